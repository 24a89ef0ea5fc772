// Small replacement for the flowlayout library (com.zhy:flowlayout-lib, not on Maven Central), not the library's code: the tags and their views.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    List<T> data;
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the layout's tag views from the data. */
    public void notifyDataChanged() {
        if (layout != null) layout.fill();
    }
}
