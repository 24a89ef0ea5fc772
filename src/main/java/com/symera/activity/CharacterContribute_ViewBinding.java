/*
 * Binds the screen's views and releases them, ButterKnife style. The constructor looks up each
 * view by id in the source view, checks its type and stores it in the matching public field of the
 * target. unbind() later sets those same fields back to null. The fields and ids here must stay in
 * step with the @BindView annotations on the activity.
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

public class CharacterContribute_ViewBinding implements Unbinder {
  public CharacterContribute target;

  /**
   * findRequiredViewAsType fails if an id is missing from the layout or has the wrong view class;
   * the quoted field name is used in that error message.
   */
  public CharacterContribute_ViewBinding(CharacterContribute target, View source) {
    this.target = target;

    target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
    target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
    target.tuseTagRv = Utils.findRequiredViewAsType(source, R.id.tuse_tag_rv, "field 'tuseTagRv'", RecyclerView.class);
    target.tuseTag = Utils.findRequiredViewAsType(source, R.id.tuse_tag, "field 'tuseTag'", ImageButton.class);
    target.tuseTagModule = Utils.findRequiredViewAsType(source, R.id.tuse_tag_module, "field 'tuseTagModule'", RelativeLayout.class);
    target.tuseFlowlayout = Utils.findRequiredViewAsType(source, R.id.tuse_flowlayout, "field 'tuseFlowlayout'", TagFlowLayout.class);
    target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
    target.gouxianCb = Utils.findRequiredViewAsType(source, R.id.paint_cb, "field 'gouxianCb'", CheckBox.class);
    target.gouxianAgree = Utils.findRequiredViewAsType(source, R.id.paint_agree, "field 'gouxianAgree'", TextView.class);
    target.paintShenhemes = Utils.findRequiredViewAsType(source, R.id.paint_shenhemes, "field 'paintShenhemes'", EditText.class);
    target.chuangzuoYishangchuan = Utils.findRequiredViewAsType(source, R.id.paint_yishangchuan, "field 'chuangzuoYishangchuan'", TextView.class);
    target.chuangzuoShangchuan = Utils.findRequiredViewAsType(source, R.id.paint_shangchuan, "field 'chuangzuoShangchuan'", ImageView.class);
    target.guanjianziMes = Utils.findRequiredViewAsType(source, R.id.paint_guanjianzimes, "field 'guanjianziMes'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local first, so the shared reference can be cleared before the
    // fields are reset.
    CharacterContribute target = this.target;
    // A second call finds the target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.guanjianziMes = null;
  }
}
