/*
 * Binds CharacterPaintDetailActivity's views and wires its comment button. The constructor looks
 * up six views, routes clicks on the comment button through a debouncing listener to
 * onViewClicked, and keeps that button in doCommentView. unbind needs doCommentView to detach the
 * listener, and unbind must run only once.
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

public class CharacterPaintDetailActivity_ViewBinding implements Unbinder {
  public CharacterPaintDetailActivity target;

  public View doCommentView;

  public CharacterPaintDetailActivity_ViewBinding(final CharacterPaintDetailActivity target,
      View source) {
    this.target = target;

    target.detail_pic_rv = Utils.findRequiredViewAsType(source, R.id.detail_pic_rv, "field 'detail_pic_rv'", RecyclerView.class);
    target.detail_comment_rv = Utils.findRequiredViewAsType(source, R.id.detail_comment_rv, "field 'detail_comment_rv'", RecyclerView.class);
    View view;
    // The view is found once as a plain View and then cast, because the same instance serves both
    // as the typed field and as the click source.
    view = Utils.findRequiredView(source, R.id.detail_page_do_comment, "field 'detailPageDoComment' and method 'onViewClicked'");
    target.detailPageDoComment = Utils.castView(view, R.id.detail_page_do_comment, "field 'detailPageDoComment'", TextView.class);
    doCommentView = view;
    // The debouncing listener drops a click that arrives before the previous accepted click has
    // been reset, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    // achor is stored as a plain View, so no type check is made for it.
    target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
    target.numplus = Utils.findRequiredViewAsType(source, R.id.numplus, "field 'numplus'", ImageButton.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    CharacterPaintDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detail_pic_rv = null;
    target.detail_comment_rv = null;
    target.detailPageDoComment = null;
    target.achor = null;
    target.numplus = null;
    target.imageview = null;

    // Removing the listener stops the button from keeping a reference to the activity through the
    // anonymous listener.
    doCommentView.setOnClickListener(null);
    doCommentView = null;
  }
}
