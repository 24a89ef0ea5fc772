/*
 * Image view whose height follows its measured width through a stored width-to-height ratio, which
 * defaults to square.
 */
package com.symera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {

    public Float aspectRatio = 1.0f;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Non-positive sides fall back to 1, a square, instead of producing a zero or infinite ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width > 0 && height > 0) {
            aspectRatio = width / (float) height;
        } else {
            aspectRatio = 1.0f;
        }
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A NaN or infinite ratio, reachable only through the public field, falls back to normal
        // image-view measuring.
        if (aspectRatio.isNaN() || aspectRatio.isInfinite()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored; e.g. setAspectRatio(800, 400) gives 2, so a width of 720
            // yields a height of 360.
            int height = (int) (width / aspectRatio);
            setMeasuredDimension(width, height);
        }
    }
}
