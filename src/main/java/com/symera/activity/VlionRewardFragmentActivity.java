/*
 * Activity whose onCreate only sets fragment_vlion as its layout, so its content comes from that
 * layout. onDestroy adds nothing beyond the superclass call.
 */
package com.symera.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.symera.R;

public class VlionRewardFragmentActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vlion);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
