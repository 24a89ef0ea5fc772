package com.symera.video;

import android.content.Context;
import android.util.AttributeSet;

import e.b.z;

/**
 * Adds a call to P() after the inherited o() has run.
 */
public class VideoPlayer extends z {
    public VideoPlayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public  void o() {
        super.o();
        P();
    }
}
