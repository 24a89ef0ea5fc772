/*
 * Connects a CharacterPaintContributeActivity to its layout. The constructor looks up seven views
 * by id in the given root view and stores each one in a field of the target. unbind then clears
 * both the link to the target and those fields. The constructor must run before unbind, and unbind
 * may run only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class CharacterPaintContributeActivity_ViewBinding implements Unbinder {
  public CharacterPaintContributeActivity target;

  public CharacterPaintContributeActivity_ViewBinding(CharacterPaintContributeActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different class. The
    // quoted text names the field in that error, so a layout without any of these ids fails at
    // bind time rather than later.
    target.localTab = Utils.findRequiredViewAsType(source, R.id.local_tab, "field 'localTab'", TabLayout.class);
    target.localVp = Utils.findRequiredViewAsType(source, R.id.local_vp, "field 'localVp'", ViewPager.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plus'", FloatingActionButton.class);
    target.qiandao2 = Utils.findRequiredViewAsType(source, R.id.qiandao2, "field 'qiandao2'", ImageButton.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.imageviewall = Utils.findRequiredViewAsType(source, R.id.imageviewall, "field 'imageviewall'", ImageView.class);
    target.imageviewallParent = Utils.findRequiredViewAsType(source, R.id.imageviewall_parent, "field 'imageviewallParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CharacterPaintContributeActivity target = this.target;
    // A second call sees target already null and throws, so each binding must be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views, so these fields no
    // longer keep the view tree reachable after unbinding.
    target.localTab = null;
    target.localVp = null;
    target.plus = null;
    target.qiandao2 = null;
    target.imageview = null;
    target.imageviewall = null;
    target.imageviewallParent = null;
  }
}
