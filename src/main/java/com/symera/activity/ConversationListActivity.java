package com.symera.activity;

import android.os.Bundle;
import android.view.View;

import com.symera.R;

import app.paint.ui.BaseActivity;

public class ConversationListActivity extends BaseActivity {
public static ConversationListActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        // Holds the most recently created instance.
        instance=this;
    }

    public void back(View view){
        // Closes with the zoom animation pair.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
}
