/*
 * Implements ButterKnife's Unbinder for ChallengeFragment. The constructor finds each of the three
 * views in the inflated root by id and assigns it to the matching fragment field, failing when a
 * view is missing or of the wrong type. unbind nulls those fields and may be called once.
 */
package com.symera.fragment.search.challenge;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class ChallengeFragment_ViewBinding implements Unbinder {
  public ChallengeFragment target;

  @UiThread
  public ChallengeFragment_ViewBinding(ChallengeFragment target, View source) {
    this.target = target;

    target.challengeRv = Utils.findRequiredViewAsType(source, R.id.challenge_rv, "field 'challengeRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeFragment target = this.target;
    // The first call nulls target, so any repeat call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.challengeRv = null;
    target.swiperefreshlayout = null;
    target.nothing = null;
  }
}
