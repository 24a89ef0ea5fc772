// Small replacement for the flowlayout library (com.zhy:flowlayout-lib, not on Maven Central), not the library's code: lays children out in rows.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int max = MeasureSpec.getSize(widthSpec), x = 0, y = 0, row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthSpec, heightSpec);
            if (x > 0 && x + c.getMeasuredWidth() > max) { x = 0; y += row; row = 0; }
            x += c.getMeasuredWidth();
            row = Math.max(row, c.getMeasuredHeight());
        }
        setMeasuredDimension(max, resolveSize(y + row, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows start at the view's top-left edge and ignore padding and child margins, which the
        // library's FlowLayout adds in.
        int max = r - l, x = 0, y = 0, row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x > 0 && x + c.getMeasuredWidth() > max) { x = 0; y += row; row = 0; }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth();
            row = Math.max(row, c.getMeasuredHeight());
        }
    }
}
