/*
 * Binds UserPage's views from its layout to public fields, failing with the quoted description if
 * an id is missing or has the wrong type. The banner and photo views additionally get debounced
 * click listeners that forward to target.onViewClicked. References to those two views are kept in
 * this object so unbind can detach their listeners after the target's fields have been cleared.
 * unbind nulls every bound field and may be called only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class UserPage_ViewBinding implements Unbinder
{
  /**
   * Nulled by unbind, which is how a repeated unbind call is detected.
   */
  public UserPage target;

  /**
   * Kept separately because unbind nulls the target's fields before removing these views' click
   * listeners.
   */
  public View viewUserBanner;
  public View viewUserPhoto;

  public UserPage_ViewBinding( final UserPage target, View source )
  {
    this.target = target;

    // The field name differs from the layout id: main_ll holds the FrameLayout with id fm_whole.
    target.main_ll = Utils.findRequiredViewAsType( source, R.id.fm_whole, "field 'main_ll'", FrameLayout.class );
    target.imageview = Utils.findRequiredViewAsType( source, R.id.imageview, "field 'imageview'", ImageView.class );
    // Bound as a plain View with no type check, unlike the other fields.
    target.achor = Utils.findRequiredView( source, R.id.achor, "field 'achor'" );
    target.numplus = Utils.findRequiredViewAsType( source, R.id.numplus, "field 'numplus'", ImageButton.class );
    target.text1 = Utils.findRequiredViewAsType( source, R.id.text1, "field 'text1'", TextView.class );
    target.text3 = Utils.findRequiredViewAsType( source, R.id.text3, "field 'text3'", TextView.class );
    target.text5 = Utils.findRequiredViewAsType( source, R.id.text5, "field 'text5'", TextView.class );
    target.text7 = Utils.findRequiredViewAsType( source, R.id.text7, "field 'text7'", TextView.class );
    // followButton and haveFollowButton are both TextViews, bound to ids follow and havefollow.
    target.followButton = Utils.findRequiredViewAsType( source, R.id.follow, "field 'followButton'", TextView.class );
    target.haveFollowButton = Utils.findRequiredViewAsType( source, R.id.havefollow, "field 'haveFollowButton'", TextView.class );
    target.giftwallShowName = Utils.findRequiredViewAsType( source, R.id.giftwall_show_name, "field 'giftwallShowName'", TextView.class );
    target.giftwallShowRv = Utils.findRequiredViewAsType( source, R.id.giftwall_show_rv, "field 'giftwallShowRv'", RecyclerView.class );
    target.giftwallShowModule = Utils.findRequiredViewAsType( source, R.id.giftwall_show_module, "field 'giftwallShowModule'", LinearLayout.class );
    target.courseRv = Utils.findRequiredViewAsType( source, R.id.course_rv, "field 'courseRv'", RecyclerView.class );
    target.courseModule = Utils.findRequiredViewAsType( source, R.id.course_module, "field 'courseModule'", LinearLayout.class );
    View view;
    // The description names both the field and the click method, so a missing view reports both
    // uses.
    view = Utils.findRequiredView( source, R.id.user_banner, "field 'userBanner' and method 'onViewClicked'" );
    target.userBanner = Utils.castView( view, R.id.user_banner, "field 'userBanner'", ImageView.class );
    viewUserBanner = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled on the
    // main thread, so a fast double tap triggers one call.
    view.setOnClickListener( new DebouncingOnClickListener()
    {
      @Override public void doClick( View p0 )
      {
        // Banner and photo share one handler; the clicked view passed in is what distinguishes
        // them.
        target.onViewClicked( p0 );
      }
    } );
    view = Utils.findRequiredView( source, R.id.user_photo, "field 'userPhoto' and method 'onViewClicked'" );
    target.userPhoto = Utils.castView( view, R.id.user_photo, "field 'userPhoto'", ImageView.class );
    viewUserPhoto = view;
    view.setOnClickListener( new DebouncingOnClickListener()
    {
      @Override public void doClick( View p0 )
      {
        target.onViewClicked( p0 );
      }
    } );
    target.userVip = Utils.findRequiredViewAsType( source, R.id.user_vip, "field 'userVip'", ImageButton.class );
    target.userName = Utils.findRequiredViewAsType( source, R.id.user_name, "field 'userName'", TextView.class );
    target.userGender = Utils.findRequiredViewAsType( source, R.id.user_gender, "field 'userGender'", ImageButton.class );
    target.userSignature = Utils.findRequiredViewAsType( source, R.id.user_signature, "field 'userSignature'", TextView.class );
    target.userId = Utils.findRequiredViewAsType( source, R.id.user_id, "field 'userId'", TextView.class );
    target.userLogindate = Utils.findRequiredViewAsType( source, R.id.user_logindate, "field 'userLogindate'", TextView.class );
    target.userChat = Utils.findRequiredViewAsType( source, R.id.user_chat, "field 'userChat'", LinearLayout.class );
    target.ellipsis = Utils.findRequiredViewAsType( source, R.id.ellipsis, "field 'ellipsis'", ImageButton.class );
    target.contentLl = Utils.findRequiredViewAsType( source, R.id.content_ll, "field 'contentLl'", LinearLayout.class );
    target.userYibaishi = Utils.findRequiredViewAsType( source, R.id.user_yibaishi, "field 'userYibaishi'", TextView.class );
    target.userBaishi = Utils.findRequiredViewAsType( source, R.id.user_baishi, "field 'userBaishi'", TextView.class );
    target.paintTab = Utils.findRequiredViewAsType( source, R.id.paint_tab, "field 'paintTab'", TabLayout.class );
    target.paintVp = Utils.findRequiredViewAsType( source, R.id.paint_vp, "field 'paintVp'", ViewPager.class );
  }

  @Override
  public void unbind()
  {
    UserPage target = this.target;
    // Same once-only rule as the constructor's target: a second call throws.
    if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
    this.target = null;

    target.main_ll = null;
    target.imageview = null;
    target.achor = null;
    target.numplus = null;
    target.text1 = null;
    target.text3 = null;
    target.text5 = null;
    target.text7 = null;
    target.followButton = null;
    target.haveFollowButton = null;
    target.giftwallShowName = null;
    target.giftwallShowRv = null;
    target.giftwallShowModule = null;
    target.courseRv = null;
    target.courseModule = null;
    target.userBanner = null;
    target.userPhoto = null;
    target.userVip = null;
    target.userName = null;
    target.userGender = null;
    target.userSignature = null;
    target.userId = null;
    target.userLogindate = null;
    target.userChat = null;
    target.ellipsis = null;
    target.contentLl = null;
    target.userYibaishi = null;
    target.userBaishi = null;
    target.paintTab = null;
    target.paintVp = null;

    // Listeners are removed through the saved view references, since the target's userBanner and
    // userPhoto fields are already null at this point.
    viewUserBanner.setOnClickListener( null );
    viewUserBanner = null;
    viewUserPhoto.setOnClickListener( null );
    viewUserPhoto = null;
  }
}
