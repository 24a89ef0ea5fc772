/*
 * Assigns JoinChallengeActivity's RecyclerView and empty-state ImageView from views found by id
 * and type in the given root. unbind nulls both fields and the target, so calling it twice throws
 * IllegalStateException.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class JoinChallengeActivity_ViewBinding implements Unbinder {
  public JoinChallengeActivity target;

  public JoinChallengeActivity_ViewBinding(JoinChallengeActivity target, View source) {
    this.target = target;

    target.joinRv = Utils.findRequiredViewAsType(source, R.id.join_rv, "field 'joinRv'", RecyclerView.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
  }

  @Override
  public void unbind() {
    JoinChallengeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinRv = null;
    target.nothing = null;
  }
}
