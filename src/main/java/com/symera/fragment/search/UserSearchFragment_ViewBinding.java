/*
 * Implements ButterKnife's Unbinder for UserSearchFragment. The constructor finds each of the four
 * views in the inflated root by id and assigns it to the matching fragment field, and unbind
 * clears those fields again. findRequiredViewAsType fails when a view is missing or has the wrong
 * type, and its message names the field.
 */
package com.symera.fragment.search;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class UserSearchFragment_ViewBinding implements Unbinder {
  public UserSearchFragment target;

  @UiThread
  public UserSearchFragment_ViewBinding(UserSearchFragment target, View source) {
    this.target = target;

    // Each string is only the field name used in the error message when the lookup fails.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.searchUserRv = Utils.findRequiredViewAsType(source, R.id.search_user_rv, "field 'searchUserRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSearchFragment target = this.target;
    // target is nulled on the first call, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.searchUserRv = null;
    target.swiperefreshlayout = null;
    target.nothing = null;
  }
}
