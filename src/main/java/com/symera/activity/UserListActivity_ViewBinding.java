/*
 * Binds five views from UserListActivity's layout to the activity's public fields and nulls them
 * again on unbind. Each lookup fails with the quoted field description if the id is missing or the
 * view has the wrong type.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class UserListActivity_ViewBinding implements Unbinder
{
  public UserListActivity target;

  public UserListActivity_ViewBinding( UserListActivity target, View source )
  {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType( source, R.id.searchView, "field 'searchView'", SearchView.class );
    target.searchRv = Utils.findRequiredViewAsType( source, R.id.search_rv, "field 'searchRv'", RecyclerView.class );
    target.userlistTab = Utils.findRequiredViewAsType( source, R.id.userlist_tab, "field 'userlistTab'", TabLayout.class );
    target.userlistVp = Utils.findRequiredViewAsType( source, R.id.userlist_vp, "field 'userlistVp'", ViewPager.class );
    target.blank = Utils.findRequiredViewAsType( source, R.id.blank, "field 'blank'", ImageButton.class );
  }

  @Override
  public void unbind()
  {
    UserListActivity target = this.target;
    // A binding can be cleared only once; target is nulled here, so a second unbind call throws.
    if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
    this.target = null;

    target.searchView = null;
    target.searchRv = null;
    target.userlistTab = null;
    target.userlistVp = null;
    target.blank = null;
  }
}
