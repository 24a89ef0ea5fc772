/*
 * Records one item's bounds (left, top, right, bottom), its view, whether it is visible, and a
 * ShowLoadingRunnable reference.
 */
package app.video;

import android.view.View;

import app.ui.ShowLoadingRunnable;

    public class ItemState {
        public int left;
        public int top;
        public int right;
        public int bottom;
        public View view;
        public boolean visible;
        
        public ShowLoadingRunnable loader;
    }
