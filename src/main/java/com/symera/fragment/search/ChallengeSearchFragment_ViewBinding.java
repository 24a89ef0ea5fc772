/*
 * Finds the four views the search screen uses by id and assigns them to its public fields.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and the label string
 * names the field in that error. unbind clears the fragment reference and all four fields, and a
 * second call throws IllegalStateException.
 */
package com.symera.fragment.search;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class ChallengeSearchFragment_ViewBinding implements Unbinder {
  public ChallengeSearchFragment target;

  public ChallengeSearchFragment_ViewBinding(ChallengeSearchFragment target, View source) {
    this.target = target;

    target.challengeTab = Utils.findRequiredViewAsType(source, R.id.challenge_tab, "field 'challengeTab'", TabLayout.class);
    target.challengeVp = Utils.findRequiredViewAsType(source, R.id.challenge_vp, "field 'challengeVp'", ViewPager.class);
    target.searchRv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'searchRv'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ChallengeSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat unbind fail at the check above.
    this.target = null;

    target.challengeTab = null;
    target.challengeVp = null;
    target.searchRv = null;
    target.searchView = null;
  }
}
