/*
 * Connects SetTuxiangActivity's annotated fields to views in its layout and routes clicks on eight
 * of those views to onViewClicked. The constructor finds each required view by id and casts it to
 * the field's type. For clickable views it also keeps the View in a field of its own and installs
 * a DebouncingOnClickListener. unbind reverses this: it nulls the activity's view fields, detaches
 * each listener through the stored views and drops them. A second unbind call throws
 * IllegalStateException.
 */
package com.symera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.R;

public class SetTuxiangActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  public SetTuxiangActivity target;

  /**
   * These View fields keep each clickable view so that unbind can remove its listener after the
   * activity's typed fields have been cleared.
   */
  public View viewSetBack;

  public View viewSetOk;

  public View viewZidingyiWidth;

  public View viewWidthLessen;

  public View viewWidthAdd;

  public View viewZidingyiHeight;

  public View viewHeightLessen;

  public View viewHeightAdd;

  /**
   * source is the root searched for every id. findRequiredView throws when an id is missing, and
   * the description string names the field and method in that error.
   */
  public SetTuxiangActivity_ViewBinding(SetTuxiangActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.set_back, "field 'setBack' and method 'onViewClicked'");
    target.setBack = Utils.castView(view, R.id.set_back, "field 'setBack'", ImageButton.class);
    viewSetBack = view;
    // DebouncingOnClickListener ignores further debounced clicks until a runnable it posts
    // re-enables them, so two taps in quick succession, such as on set_ok, reach onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_ok, "field 'setOk' and method 'onViewClicked'");
    target.setOk = Utils.castView(view, R.id.set_ok, "field 'setOk'", TextView.class);
    viewSetOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which finds and casts in one step
    // and keeps no separate View reference.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.setGuding = Utils.findRequiredViewAsType(source, R.id.set_guding, "field 'setGuding'", CheckBox.class);
    target.setWidthTv = Utils.findRequiredViewAsType(source, R.id.set_width_tv, "field 'setWidthTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_zidingyi_width, "field 'setZidingyiWidth' and method 'onViewClicked'");
    target.setZidingyiWidth = Utils.castView(view, R.id.set_zidingyi_width, "field 'setZidingyiWidth'", ImageView.class);
    viewZidingyiWidth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_width_lessen, "field 'setWidthLessen' and method 'onViewClicked'");
    target.setWidthLessen = Utils.castView(view, R.id.set_width_lessen, "field 'setWidthLessen'", TextView.class);
    viewWidthLessen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The seek bars are bound here with no listener; SetTuxiangActivity attaches its own in
    // initCanvasState.
    target.setWidthbar = Utils.findRequiredViewAsType(source, R.id.set_widthbar, "field 'setWidthbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.set_width_add, "field 'setWidthAdd' and method 'onViewClicked'");
    target.setWidthAdd = Utils.castView(view, R.id.set_width_add, "field 'setWidthAdd'", TextView.class);
    viewWidthAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.setHeightTv = Utils.findRequiredViewAsType(source, R.id.set_height_tv, "field 'setHeightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_zidingyi_height, "field 'setZidingyiHeight' and method 'onViewClicked'");
    target.setZidingyiHeight = Utils.castView(view, R.id.set_zidingyi_height, "field 'setZidingyiHeight'", ImageView.class);
    viewZidingyiHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_height_lessen, "field 'setHeightLessen' and method 'onViewClicked'");
    target.setHeightLessen = Utils.castView(view, R.id.set_height_lessen, "field 'setHeightLessen'", TextView.class);
    viewHeightLessen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.setHeightbar = Utils.findRequiredViewAsType(source, R.id.set_heightbar, "field 'setHeightbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.set_height_add, "field 'setHeightAdd' and method 'onViewClicked'");
    target.setHeightAdd = Utils.castView(view, R.id.set_height_add, "field 'setHeightAdd'", TextView.class);
    viewHeightAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // previewFl is the last field bound; renderPreview reads its size.
    target.previewFl = Utils.findRequiredViewAsType(source, R.id.preview_fl, "field 'previewFl'", FrameLayout.class);
  }

  /**
   * Clears every binding made by the constructor; after this, the activity's view fields are null,
   * so none of its methods that use views may run.
   */
  @Override
  public void unbind() {
    SetTuxiangActivity target = this.target;
    // target is read into a local and nulled first, so a second call fails here before touching
    // any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setBack = null;
    target.setOk = null;
    target.imageview = null;
    target.setGuding = null;
    target.setWidthTv = null;
    target.setZidingyiWidth = null;
    target.setWidthLessen = null;
    target.setWidthbar = null;
    target.setWidthAdd = null;
    target.setHeightTv = null;
    target.setZidingyiHeight = null;
    target.setHeightLessen = null;
    target.setHeightbar = null;
    target.setHeightAdd = null;
    target.previewFl = null;

    // Listeners are removed through the stored views, which are still set at this point even
    // though the activity's fields are already null.
    viewSetBack.setOnClickListener(null);
    viewSetBack = null;
    viewSetOk.setOnClickListener(null);
    viewSetOk = null;
    viewZidingyiWidth.setOnClickListener(null);
    viewZidingyiWidth = null;
    viewWidthLessen.setOnClickListener(null);
    viewWidthLessen = null;
    viewWidthAdd.setOnClickListener(null);
    viewWidthAdd = null;
    viewZidingyiHeight.setOnClickListener(null);
    viewZidingyiHeight = null;
    viewHeightLessen.setOnClickListener(null);
    viewHeightLessen = null;
    viewHeightAdd.setOnClickListener(null);
    viewHeightAdd = null;
  }
}
