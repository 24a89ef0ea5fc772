package com.symera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * PaintPlayBack's progress line: the part of its width that the playback has reached.
 */
public class TestView extends View {
    public float progress;
    public Paint paint = new Paint();

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6F91);
    }

    /** progress from 0 (start) to 1 (end). */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
