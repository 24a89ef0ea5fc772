package com.symera.fragment.admin;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/** Admin page of LocalActivity: the line-art (gouxian) review list; imageView is the host's picture viewer. */
public class GouxianFragment extends Fragment {
    public ImageView imageView;

    public GouxianFragment() {
    }

    public GouxianFragment(ImageView imageView) {
        this.imageView = imageView;
    }
}
