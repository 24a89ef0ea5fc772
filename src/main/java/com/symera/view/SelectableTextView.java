/*
 * A text view that treats a touch released before the long-press timeout as a click: it calls
 * callOnClick itself and consumes the up event. Longer presses and all other events go to the
 * normal TextView handling, such as text selection.
 */
package com.symera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可选中的TextView,
 * 短按抬起时直接调用 onClick 方法
 *
 */
public class SelectableTextView  extends AppCompatTextView {

    public long lastDownTime = 0L;
    public long lastUpTime = 0L;
    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is only timed; result stays false, so the event still reaches super and
                // selection tracking can start.
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                lastUpTime = System.currentTimeMillis();
                // For example, with a 500 ms timeout a 300 ms press counts as a click, while a 600
                // ms press falls through to super.
                if (lastUpTime - lastDownTime < ViewConfiguration.getLongPressTimeout()) {
                    result = true;
                    onVisibilityChanged(this, GONE);
                     callOnClick();
                }
                break;
            default:
                break;
        }
        if (!result) return super.onTouchEvent(event);
        return true;
    }
}
