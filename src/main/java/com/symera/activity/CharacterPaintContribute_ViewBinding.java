/*
 * Binds the thirteen views of a CharacterPaintContribute layout to fields of that target, checking
 * each view's type as it is found. unbind resets the stored target and every one of those fields
 * to null. The constructor must come first, and unbind may be called only once per binding object,
 * because a second call throws.
 */
package com.symera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class CharacterPaintContribute_ViewBinding implements Unbinder {
  public CharacterPaintContribute target;

  public CharacterPaintContribute_ViewBinding(CharacterPaintContribute target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is absent or the view is not of the stated class. A
    // layout change that drops or retypes any of these views fails here rather than at first use.
    target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
    target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
    target.tuseTagRv = Utils.findRequiredViewAsType(source, R.id.tuse_tag_rv, "field 'tuseTagRv'", RecyclerView.class);
    target.tuseTag = Utils.findRequiredViewAsType(source, R.id.tuse_tag, "field 'tuseTag'", ImageButton.class);
    target.tuseTagModule = Utils.findRequiredViewAsType(source, R.id.tuse_tag_module, "field 'tuseTagModule'", RelativeLayout.class);
    target.tuseFlowlayout = Utils.findRequiredViewAsType(source, R.id.tuse_flowlayout, "field 'tuseFlowlayout'", TagFlowLayout.class);
    target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
    // From this line on, field names and ids no longer match. gouxianCb, gouxianAgree,
    // chuangzuoYishangchuan and chuangzuoShangchuan read paint_ ids, so renaming a field or an id
    // must keep these pairings.
    target.gouxianCb = Utils.findRequiredViewAsType(source, R.id.paint_cb, "field 'gouxianCb'", CheckBox.class);
    target.gouxianAgree = Utils.findRequiredViewAsType(source, R.id.paint_agree, "field 'gouxianAgree'", TextView.class);
    target.paintShenhemes = Utils.findRequiredViewAsType(source, R.id.paint_shenhemes, "field 'paintShenhemes'", EditText.class);
    target.chuangzuoYishangchuan = Utils.findRequiredViewAsType(source, R.id.paint_yishangchuan, "field 'chuangzuoYishangchuan'", TextView.class);
    target.chuangzuoShangchuan = Utils.findRequiredViewAsType(source, R.id.paint_shangchuan, "field 'chuangzuoShangchuan'", ImageView.class);
  }

  @Override
  public void unbind() {
    CharacterPaintContribute target = this.target;
    // The null target marks an already-unbound object, and a repeat call is rejected with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding object holds no reference to the
    // activity once unbind returns.
    this.target = null;

    // Every field set in the constructor is nulled here. A field added there must also be cleared
    // here, or the activity keeps that view.
    target.tuseBack = null;
    target.tuseFabu = null;
    target.tuseMes = null;
    target.tuseTagRv = null;
    target.tuseTag = null;
    target.tuseTagModule = null;
    target.tuseFlowlayout = null;
    target.tuseImg = null;
    target.gouxianCb = null;
    target.gouxianAgree = null;
    target.paintShenhemes = null;
    target.chuangzuoYishangchuan = null;
    target.chuangzuoShangchuan = null;
  }
}
