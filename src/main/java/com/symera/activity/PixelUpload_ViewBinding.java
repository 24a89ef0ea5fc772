/*
 * Looks up the twelve views of the publish screen in the given root view and stores each in the
 * matching PixelUpload field. unbind drops the activity reference and then nulls every field, so
 * only the first call succeeds. Each lookup is required, so the constructor must run after the
 * layout holding all twelve ids has been inflated.
 */
package com.symera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.symera.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.internal.Utils;

public class PixelUpload_ViewBinding implements Unbinder {
  public PixelUpload target;

  /**
   * The quoted string names the field in the error raised when a view is missing or has a
   * different type.
   */
  public PixelUpload_ViewBinding(PixelUpload target, View source) {
    this.target = target;

    target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
    target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
    target.tuseTag = Utils.findRequiredViewAsType(source, R.id.tuse_tag, "field 'tuseTag'", ImageButton.class);
    target.tuseTagRv = Utils.findRequiredViewAsType(source, R.id.tuse_tag_rv, "field 'tuseTagRv'", RecyclerView.class);
    target.tuseFlowlayout = Utils.findRequiredViewAsType(source, R.id.tuse_flowlayout, "field 'tuseFlowlayout'", TagFlowLayout.class);
    target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
    target.tuseTagModule = Utils.findRequiredViewAsType(source, R.id.tuse_tag_module, "field 'tuseTagModule'", RelativeLayout.class);
    target.zhihuiCb = Utils.findRequiredViewAsType(source, R.id.zhihui_cb, "field 'zhihuiCb'", CheckBox.class);
    target.zhihuiAgree = Utils.findRequiredViewAsType(source, R.id.zhihui_agree, "field 'zhihuiAgree'", TextView.class);
    target.gouxiantougaoFenlei = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_fenlei, "field 'gouxiantougaoFenlei'", TextView.class);
    target.fenleiSpinner = Utils.findRequiredViewAsType(source, R.id.fenlei_spinner, "field 'fenleiSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    PixelUpload target = this.target;
    // Copying target into a local before nulling the field lets the views still be cleared, while
    // a repeated call is detected and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuseBack = null;
    target.tuseFabu = null;
    target.tuseMes = null;
    target.tuseTag = null;
    target.tuseTagRv = null;
    target.tuseFlowlayout = null;
    target.tuseImg = null;
    target.tuseTagModule = null;
    target.zhihuiCb = null;
    target.zhihuiAgree = null;
    target.gouxiantougaoFenlei = null;
    target.fenleiSpinner = null;
  }
}
