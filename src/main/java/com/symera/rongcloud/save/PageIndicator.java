/*
 * Draws a row of filled circles, one per page, with the current page in a darker gray. onMeasure
 * derives the dot radius from the height and a horizontal start offset from the width. onDraw uses
 * both values, so drawing depends on a measure pass having run first. setCurrent redraws; setMax
 * changes the dot count and, once a radius is known, resizes the layout width to fit.
 */
package com.symera.rongcloud.save;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PageIndicator extends View {
    public Paint normalPaint, selectedPaint;
    public int currentPage = 0, pageCount = 1;
    public float dotRadius = 0
            ,startOffset = 0;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(Color.LTGRAY);
        normalPaint.setStyle(Paint.Style.FILL);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(Color.GRAY);
        selectedPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Dots are centred vertically.
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; ++i) {
            Paint selectedDotPaint = i == currentPage ? selectedPaint : normalPaint;
            // Each dot takes 2*radius of width plus an 8px gap. For example, with radius 6 and
            // offset 0 the centres are i=0 at 6, i=1 at 18+8=26 and i=2 at 30+16=46.
            float x = ((1 + 2 * i) * dotRadius) + (8 * i) + startOffset;
            canvas.drawCircle(x, y, dotRadius, selectedDotPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = 0;
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact or at-most height, the view takes the whole given height and the dot
        // diameter equals it.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSpecSize;
            dotRadius = measuredHeight / 2f;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            measuredHeight = heightSpecSize;
            dotRadius = measuredHeight / 2f;
        } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            // default to a height of 12px
            dotRadius = 6;
            measuredHeight = (int) (dotRadius * 2);
        }

        int measuredWidth = 0;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // Row width is pageCount diameters plus an 8px gap between neighbours; with radius 6 and 3
        // pages that is 36+16=52.
        int desiredWidth = (int) Math.ceil(2 * dotRadius * pageCount + 8 * (pageCount - 1));
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSpecSize;
            // Centres the row in the given width; with width 100 and desired width 52 the offset
            // is 24. When the row is wider than the view, the offset is negative and the end dots
            // extend past both edges.
            startOffset = (measuredWidth - desiredWidth) / 2f;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            // When the row fits, the view shrinks to exactly the row width, so no offset is
            // needed.
            if (widthSpecSize >= desiredWidth) {
                measuredWidth = desiredWidth;
                startOffset = 0;
            } else {
                measuredWidth = widthSpecSize;
                startOffset = (measuredWidth - desiredWidth) / 2f;
            }
        } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            measuredWidth = desiredWidth;
            startOffset = 0;
        }
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setCurrent(int current) {
        // Valid pages are in [0, pageCount); anything else throws before the state changes.
        if (current < 0 || current >= pageCount) {
            throw new IndexOutOfBoundsException(
                    "Current set to: " + current + ", while it must be in [0, " + pageCount + ")."
            );
        }
        this.currentPage = current;
        this.invalidate();
    }

    public void setMax(int max) {
        // At least one dot is required, so pageCount never drops below 1.
        if (max <= 0) {
            throw new IllegalArgumentException("max must > 0");
        }
        this.pageCount = max;
        // dotRadius stays 0 until the first measure, so before then only pageCount changes and the
        // width comes from the next onMeasure. After that, the view needs layout params, meaning
        // it must already belong to a parent.
        if (dotRadius > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = (int) Math.ceil(2 * dotRadius * pageCount + 8 * (pageCount - 1));
            setLayoutParams(params);
        }
    }


}
