/*
 * Sizes itself to the width it is offered and twice that height, and makes every child exactly
 * that size, filling the whole view.
 */
package com.symera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PaintAdView extends ViewGroup {
    public PaintAdView(Context ctx, AttributeSet atts) {
        super(ctx, atts);
    }

    @Override
    public void onLayout(boolean b, int l, int t, int r, int b2) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b2 - t);
        }
    }

    @Override
    public void onMeasure(int w, int h) {
        // Height is always double the width, e.g. 540 gives 1080; the incoming height spec is not
        // consulted.
        int width = View.MeasureSpec.getSize(w);
        int height = width * 2;
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }
}
