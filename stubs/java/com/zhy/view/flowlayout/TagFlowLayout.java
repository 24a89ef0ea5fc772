// Small replacement for the flowlayout library (com.zhy:flowlayout-lib, not on Maven Central), not the library's code: a flow of tags from an adapter, reporting clicks.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    TagAdapter<?> adapter;
    OnTagClickListener listener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        fill();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.data.size(); i++) {
            View v = ((TagAdapter) adapter).getView(this, i, adapter.data.get(i));
            int position = i;
            v.setOnClickListener(c -> { if (listener != null) listener.onTagClick(c, position, this); });
            addView(v);
        }
    }
}
