/*
 * Fills SearchPaintFragment's four view fields from the inflated layout and clears them again. The
 * constructor looks each view up by id and type. unbind nulls those fields, after which the
 * fragment must not use them.
 */
package com.symera.fragment.search;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class SearchPaintFragment_ViewBinding implements Unbinder {
	public SearchPaintFragment target;

	public SearchPaintFragment_ViewBinding(SearchPaintFragment target, View source) {
		this.target = target;

		// These lookups are required, so a missing or wrongly typed view fails during binding
		// rather than later.
		target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
		target.searchPaintRv = Utils.findRequiredViewAsType(source, R.id.search_paint_rv, "field 'searchPaintRv'", RecyclerView.class);
		target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
		target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
	}

	@Override
	public void unbind() {
		SearchPaintFragment target = this.target;
		// target is nulled before the fields, so a second unbind is caught by this check and
		// throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.searchView = null;
		target.searchPaintRv = null;
		target.swiperefreshlayout = null;
		target.nothing = null;
	}
}
