package com.symera.fragment.admin;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/** Admin page of LocalActivity: the painting review list; imageView is the host's picture viewer. */
public class AdminFragment extends Fragment {
    public ImageView imageView;

    public AdminFragment() {
    }

    public AdminFragment(ImageView imageView) {
        this.imageView = imageView;
    }
}
