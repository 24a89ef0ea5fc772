/*
 * Binds ShopActivity's view fields to views in its layout by id, with no click handling. The
 * constructor finds and casts 21 views from source, and each lookup throws when its id is missing.
 * unbind sets the same fields back to null. Calling unbind a second time throws
 * IllegalStateException because target has already been cleared.
 */
package com.symera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class ShopActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null to mark the binding as cleared.
   */
  public ShopActivity target;

  /**
   * source is the root view searched for every id; the description strings name the field in the
   * error raised when a view is missing or has the wrong type.
   */
  public ShopActivity_ViewBinding(ShopActivity target, View source) {
    this.target = target;

    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userVipTime = Utils.findRequiredViewAsType(source, R.id.user_vip_time, "field 'userVipTime'", TextView.class);
    target.userVipHuiyuan = Utils.findRequiredViewAsType(source, R.id.user_vip_huiyuan, "field 'userVipHuiyuan'", LinearLayout.class);
    target.userVipFeihuiyuan = Utils.findRequiredViewAsType(source, R.id.user_vip_feihuiyuan, "field 'userVipFeihuiyuan'", TextView.class);
    target.userVip = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'userVip'", Button.class);
    target.candyThree = Utils.findRequiredViewAsType(source, R.id.candy_three, "field 'candyThree'", ImageView.class);
    target.candyFive = Utils.findRequiredViewAsType(source, R.id.candy_five, "field 'candyFive'", ImageView.class);
    target.candyEight = Utils.findRequiredViewAsType(source, R.id.candy_eight, "field 'candyEight'", ImageView.class);
    target.candyFourteen = Utils.findRequiredViewAsType(source, R.id.candy_fourteen, "field 'candyFourteen'", ImageView.class);
    target.candyFortynine = Utils.findRequiredViewAsType(source, R.id.candy_fortynine, "field 'candyFortynine'", ImageView.class);
    target.userCandySum = Utils.findRequiredViewAsType(source, R.id.user_candy_sum, "field 'userCandySum'", TextView.class);
    target.userVipMycandySum = Utils.findRequiredViewAsType(source, R.id.user_vip_mycandy_sum, "field 'userVipMycandySum'", TextView.class);
    // The field name registerdate differs from its id, R.id.register; a layout change must keep
    // that id.
    target.registerdate = Utils.findRequiredViewAsType(source, R.id.register, "field 'registerdate'", TextView.class);
    // The id here is mscrollView, in lower case, while the field is mScrollView.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mscrollView, "field 'mScrollView'", ScrollView.class);
    target.wodetangguo = Utils.findRequiredViewAsType(source, R.id.wodetangguo, "field 'wodetangguo'", ImageView.class);
    target.daoju = Utils.findRequiredViewAsType(source, R.id.daoju, "field 'daoju'", ImageView.class);
    target.main_ll = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'main_ll'", LinearLayout.class);
    target.userGetcandy = Utils.findRequiredViewAsType(source, R.id.user_getcandy, "field 'userGetcandy'", Button.class);
    // The parent RelativeLayout and the ImageView inside it are bound separately, so each can be
    // handled on its own.
    target.imageviewallParent = Utils.findRequiredViewAsType(source, R.id.imageviewall_parent, "field 'imageviewallParent'", RelativeLayout.class);
    target.imageviewall = Utils.findRequiredViewAsType(source, R.id.imageviewall, "field 'imageviewall'", ImageView.class);
  }

  @Override
  public void unbind() {
    // target is read into a local and nulled before any field is cleared, so a repeated call
    // throws before touching the activity.
    ShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPhoto = null;
    target.userName = null;
    target.userVipTime = null;
    target.userVipHuiyuan = null;
    target.userVipFeihuiyuan = null;
    target.userVip = null;
    target.candyThree = null;
    target.candyFive = null;
    target.candyEight = null;
    target.candyFourteen = null;
    target.candyFortynine = null;
    target.userCandySum = null;
    target.userVipMycandySum = null;
    target.registerdate = null;
    target.mScrollView = null;
    target.wodetangguo = null;
    target.daoju = null;
    target.main_ll = null;
    target.userGetcandy = null;
    target.imageviewallParent = null;
    target.imageviewall = null;
  }
}
