/*
 * Connects the detail screen's views to DetailActivity's fields and routes clicks on the comment
 * button to its onViewClicked. The comment button is looked up once, cast to a TextView for its
 * field and given a DebouncingOnClickListener, which drops repeated clicks arriving in quick
 * succession. The raw view is kept so unbind can detach that listener, and unbind clears every
 * field and may run only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.R;

public class DetailActivity_ViewBinding implements Unbinder {
    private DetailActivity target;
    private View doCommentView;

    public DetailActivity_ViewBinding(DetailActivity target, View source) {
        this.target = target;
        target.detail_pic_rv = Utils.findRequiredViewAsType(source, R.id.detail_pic_rv, "field 'detail_pic_rv'", RecyclerView.class);
        target.detail_comment_rv = Utils.findRequiredViewAsType(source, R.id.detail_comment_rv, "field 'detail_comment_rv'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.detail_page_do_comment, "field 'detailPageDoComment' and method 'onViewClicked'");
        target.detailPageDoComment = Utils.castView(view, R.id.detail_page_do_comment, "field 'detailPageDoComment'", TextView.class);
        this.doCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // achor is bound as a plain View, with no cast.
        target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
        target.numplus = Utils.findRequiredViewAsType(source, R.id.numplus, "field 'numplus'", ImageButton.class);
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    }

    @Override
    public void unbind() {
        DetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detail_pic_rv = null;
        target.detail_comment_rv = null;
        target.detailPageDoComment = null;
        target.achor = null;
        target.numplus = null;
        target.imageview = null;

        // Detaching the listener stops later clicks from calling onViewClicked on an activity
        // whose bindings are gone.
        this.doCommentView.setOnClickListener(null);
        this.doCommentView = null;
    }
}
