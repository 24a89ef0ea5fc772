/*
 * Cuts short a running app bar fling whenever nested scrolling resumes. The context constructor
 * swaps its own OverScroller into the parent behaviour's mScroller field, and each nested
 * pre-scroll aborts that scroller's animation. A non-touch nested scroll that arrives while the
 * bar's offset is 0 is also stopped at the target.
 */
package com.symera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior{
    public CustomBehavior() {
        super();
    }
    public CustomBehavior(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initScroller(context);
    }
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        // scroller stays null when the no-argument constructor is used, hence the check.
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        if ( type == 1 && getTopAndBottomOffset()==0) {
            //如果是非触摸引起的滚动（如惯性滚动）立即结束scroll
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    public OverScroller scroller;

    public final void initScroller(Context context) {
        if (scroller ==null){
            scroller = new OverScroller(context);
            try {
                // Looks two classes up for the field. If it cannot be set, the exception is
                // ignored and scroller is not linked to the parent's flings, so aborting it has no
                // effect on them.
                Class<?> parentBehaviorClazz = this.getClass().getSuperclass().getSuperclass();
                Field fliingRunableField = parentBehaviorClazz.getDeclaredField("mScroller");
                fliingRunableField.setAccessible(true);
                fliingRunableField.set(this, scroller);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
