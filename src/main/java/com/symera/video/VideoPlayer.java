package com.symera.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Starts the video again once it has played to its end.
 */
public class VideoPlayer extends JzvdStd {
    public VideoPlayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public  void onCompletion() {
        super.onCompletion();
        startVideo();
    }
}
