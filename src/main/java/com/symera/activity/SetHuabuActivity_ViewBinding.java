/*
 * Connects SetHuabuActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up each id in the source view, casts the view to the field's type and assigns
 * it to the activity. For the nine clickable views it also installs a listener that forwards to
 * onViewClicked. Those nine views are kept in fields so that unbind can remove their listeners;
 * unbind then clears every view field on the activity and may be called only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.R;

public class SetHuabuActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private SetHuabuActivity target;

  /**
   * These view fields exist only so that unbind can detach each click listener.
   */
  private View setBackView;

  private View setOkView;

  private View maodianTvView;

  private View setZidingyiWidthView;

  private View setWidthLessenView;

  private View setWidthAddView;

  private View setZidingyiHeightView;

  private View setHeightLessenView;

  private View setHeightAddView;

  /**
   * source must already hold the inflated layout, so this runs after setContentView.
   * findRequiredView throws an IllegalStateException naming the field when an id is missing, and
   * castView throws when the view has another type, so a layout mismatch fails here rather than
   * later.
   */
  public SetHuabuActivity_ViewBinding(final SetHuabuActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.set_back, "field 'setBack' and method 'onViewClicked'");
    target.setBack = Utils.castView(view, R.id.set_back, "field 'setBack'", ImageButton.class);
    setBackView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession. Each
    // accepted click reaches onViewClicked with the view itself, whose id selects the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_ok, "field 'setOk' and method 'onViewClicked'");
    target.setOk = Utils.castView(view, R.id.set_ok, "field 'setOk'", TextView.class);
    setOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.maodian = Utils.findRequiredViewAsType(source, R.id.maodian, "field 'maodian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.maodian_tv, "field 'maodianTv' and method 'onViewClicked'");
    target.maodianTv = Utils.castView(view, R.id.maodian_tv, "field 'maodianTv'", TextView.class);
    maodianTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.maodianSpinner = Utils.findRequiredViewAsType(source, R.id.maodian_spinner, "field 'maodianSpinner'", Spinner.class);
    target.setGuding = Utils.findRequiredViewAsType(source, R.id.set_guding, "field 'setGuding'", CheckBox.class);
    target.setWidthTv = Utils.findRequiredViewAsType(source, R.id.set_width_tv, "field 'setWidthTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_zidingyi_width, "field 'setZidingyiWidth' and method 'onViewClicked'");
    target.setZidingyiWidth = Utils.castView(view, R.id.set_zidingyi_width, "field 'setZidingyiWidth'", ImageView.class);
    setZidingyiWidthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_width_lessen, "field 'setWidthLessen' and method 'onViewClicked'");
    target.setWidthLessen = Utils.castView(view, R.id.set_width_lessen, "field 'setWidthLessen'", TextView.class);
    setWidthLessenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setWidthbar = Utils.findRequiredViewAsType(source, R.id.set_widthbar, "field 'setWidthbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.set_width_add, "field 'setWidthAdd' and method 'onViewClicked'");
    target.setWidthAdd = Utils.castView(view, R.id.set_width_add, "field 'setWidthAdd'", TextView.class);
    setWidthAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setHeightTv = Utils.findRequiredViewAsType(source, R.id.set_height_tv, "field 'setHeightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_zidingyi_height, "field 'setZidingyiHeight' and method 'onViewClicked'");
    target.setZidingyiHeight = Utils.castView(view, R.id.set_zidingyi_height, "field 'setZidingyiHeight'", ImageView.class);
    setZidingyiHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_height_lessen, "field 'setHeightLessen' and method 'onViewClicked'");
    target.setHeightLessen = Utils.castView(view, R.id.set_height_lessen, "field 'setHeightLessen'", TextView.class);
    setHeightLessenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setHeightbar = Utils.findRequiredViewAsType(source, R.id.set_heightbar, "field 'setHeightbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.set_height_add, "field 'setHeightAdd' and method 'onViewClicked'");
    target.setHeightAdd = Utils.castView(view, R.id.set_height_add, "field 'setHeightAdd'", TextView.class);
    setHeightAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageHuabu = Utils.findRequiredViewAsType(source, R.id.image_huabu, "field 'imageHuabu'", FrameLayout.class);
    target.previewFl = Utils.findRequiredViewAsType(source, R.id.preview_fl, "field 'previewFl'", FrameLayout.class);
  }

  /**
   * Reverses the constructor: it clears the activity's view fields, then detaches and drops the
   * nine click listeners.
   */
  @Override
  public void unbind() {
    SetHuabuActivity target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setBack = null;
    target.setOk = null;
    target.imageview = null;
    target.maodian = null;
    target.maodianTv = null;
    target.maodianSpinner = null;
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
    target.imageHuabu = null;
    target.previewFl = null;

    // Removing the listeners drops their hold on the activity, which each one reaches through the
    // captured target.
    setBackView.setOnClickListener(null);
    setBackView = null;
    setOkView.setOnClickListener(null);
    setOkView = null;
    maodianTvView.setOnClickListener(null);
    maodianTvView = null;
    setZidingyiWidthView.setOnClickListener(null);
    setZidingyiWidthView = null;
    setWidthLessenView.setOnClickListener(null);
    setWidthLessenView = null;
    setWidthAddView.setOnClickListener(null);
    setWidthAddView = null;
    setZidingyiHeightView.setOnClickListener(null);
    setZidingyiHeightView = null;
    setHeightLessenView.setOnClickListener(null);
    setHeightLessenView = null;
    setHeightAddView.setOnClickListener(null);
    setHeightAddView = null;
  }
}
