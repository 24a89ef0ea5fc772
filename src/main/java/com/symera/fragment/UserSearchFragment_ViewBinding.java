/*
 * Connects UserSearchFragment's two view fields to views in its inflated layout and disconnects
 * them again. The constructor looks up both views by id and type, and unbind nulls them. After
 * unbind the binding holds no target, so it can be released only once.
 */
package com.symera.fragment;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class UserSearchFragment_ViewBinding implements Unbinder {
    public UserSearchFragment target;

    public UserSearchFragment_ViewBinding(UserSearchFragment target, View source) {
        this.target = target;

        // A missing view or one of the wrong type makes the lookup fail, with the quoted field
        // name in the error message.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.searchUserRv = Utils.findRequiredViewAsType(source, R.id.search_user_rv, "field 'searchUserRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any later unbind call throw instead of
        // running twice.
        this.target = null;

        target.searchView = null;
        target.searchUserRv = null;
    }
}
