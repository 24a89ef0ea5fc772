/*
 * Connects MyPageFragment's view fields to the views of an inflated layout and routes clicks on
 * four of those views to the fragment's onViewClicked. The constructor finds each view by id in
 * source and stores it in the matching target field. unbind reverses this: it clears those fields
 * and detaches the click listeners. Each instance binds once and may be unbound once; a second
 * unbind throws.
 */
package com.symera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyPageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  public MyPageFragment target;

  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can still reach
   * them to remove listeners after those fields are nulled.
   */
  public View viewUserBanner;

  public View viewUserPhoto;

  public View viewUserSignature;

  public View viewUserLogindate;

  /**
   * findRequiredView and findRequiredViewAsType throw when the id is missing from source, and the
   * typed form also throws when the view has another class. The quoted strings name the field in
   * that error message.
   */
  public MyPageFragment_ViewBinding(final MyPageFragment target, View source) {
    this.target = target;

    View view;
    // achor is stored as a plain View with no cast.
    target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
    target.numplus = Utils.findRequiredViewAsType(source, R.id.numplus, "field 'numplus'", ImageButton.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.text5 = Utils.findRequiredViewAsType(source, R.id.text5, "field 'text5'", TextView.class);
    target.text7 = Utils.findRequiredViewAsType(source, R.id.text7, "field 'text7'", TextView.class);
    target.loginModel = Utils.findRequiredViewAsType(source, R.id.loginModel, "field 'loginModel'", LinearLayout.class);
    target.shop = Utils.findRequiredViewAsType(source, R.id.shop, "field 'shop'", TextView.class);
    target.shopbtnParent = Utils.findRequiredViewAsType(source, R.id.shopbtn_parent, "field 'shopbtnParent'", LinearLayout.class);
    target.paintTab = Utils.findRequiredViewAsType(source, R.id.paint_tab, "field 'paintTab'", TabLayout.class);
    target.paintVp = Utils.findRequiredViewAsType(source, R.id.paint_vp, "field 'paintVp'", ViewPager.class);
    target.set = Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", ImageButton.class);
    target.set2 = Utils.findRequiredViewAsType(source, R.id.set2, "field 'set2'", ImageButton.class);
    target.userChangeData = Utils.findRequiredViewAsType(source, R.id.user_changedata, "field 'userChangeData'", LinearLayout.class);
    target.frame3 = Utils.findRequiredViewAsType(source, R.id.frame3, "field 'frame3'", FrameLayout.class);
    target.frame4 = Utils.findRequiredViewAsType(source, R.id.frame4, "field 'frame4'", FrameLayout.class);
    target.main_ll = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'main_ll'", FrameLayout.class);
    target.loginPic = Utils.findRequiredViewAsType(source, R.id.loginPic, "field 'loginPic'", ImageButton.class);
    // For a clickable view, the view is looked up once, cast into the target field, saved here,
    // and given a listener, all on the same View object.
    view = Utils.findRequiredView(source, R.id.user_banner, "field 'userBanner' and method 'onViewClicked'");
    target.userBanner = Utils.castView(view, R.id.user_banner, "field 'userBanner'", ImageView.class);
    viewUserBanner = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
    // handled. It then passes the clicked view to target.onViewClicked, which receives that view
    // as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_photo, "field 'userPhoto' and method 'onViewClicked'");
    target.userPhoto = Utils.castView(view, R.id.user_photo, "field 'userPhoto'", ImageView.class);
    viewUserPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_signature, "field 'userSignature' and method 'onViewClicked'");
    target.userSignature = Utils.castView(view, R.id.user_signature, "field 'userSignature'", TextView.class);
    viewUserSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_logindate, "field 'userLogindate' and method 'onViewClicked'");
    target.userLogindate = Utils.castView(view, R.id.user_logindate, "field 'userLogindate'", TextView.class);
    viewUserLogindate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userVip = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'userVip'", ImageButton.class);
    target.userGender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'userGender'", ImageButton.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.hscrol = Utils.findRequiredViewAsType(source, R.id.hscrol, "field 'hscrol'", CoordinatorLayout.class);
    target.logOutModule = Utils.findRequiredViewAsType(source, R.id.log_out_module, "field 'logOutModule'", NestedScrollView.class);
    target.courseRv = Utils.findRequiredViewAsType(source, R.id.course_rv, "field 'courseRv'", RecyclerView.class);
    target.courseModule = Utils.findRequiredViewAsType(source, R.id.course_module, "field 'courseModule'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyPageFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching fields
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the fragment keeps no reference
    // to this layout's views through them.
    target.achor = null;
    target.numplus = null;
    target.text1 = null;
    target.text3 = null;
    target.text5 = null;
    target.text7 = null;
    target.loginModel = null;
    target.shop = null;
    target.shopbtnParent = null;
    target.paintTab = null;
    target.paintVp = null;
    target.set = null;
    target.set2 = null;
    target.userChangeData = null;
    target.frame3 = null;
    target.frame4 = null;
    target.main_ll = null;
    target.loginPic = null;
    target.userBanner = null;
    target.userPhoto = null;
    target.userName = null;
    target.userSignature = null;
    target.userId = null;
    target.userLogindate = null;
    target.userVip = null;
    target.userGender = null;
    target.contentLl = null;
    target.hscrol = null;
    target.logOutModule = null;
    target.courseRv = null;
    target.courseModule = null;

    // Listeners are removed through the saved views because the target's own references were
    // nulled above. This also releases each listener's captured reference to the target.
    viewUserBanner.setOnClickListener(null);
    viewUserBanner = null;
    viewUserPhoto.setOnClickListener(null);
    viewUserPhoto = null;
    viewUserSignature.setOnClickListener(null);
    viewUserSignature = null;
    viewUserLogindate.setOnClickListener(null);
    viewUserLogindate = null;
  }
}
