/*
 * Binds NewUser's five views from the given root view and routes clicks on back, next and photo to
 * onViewClicked. unbind clears those fields and click listeners, and a binding can be unbound only
 * once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewUser_ViewBinding implements Unbinder {
  public NewUser target;

  public View view2131296438;

  public View view2131296439;

  public View view2131296460;

  /**
   * findRequiredView throws when an id is missing from source, and castView throws when the view
   * is not the given class. In both cases the quoted description becomes part of the error
   * message.
   */
  public NewUser_ViewBinding(final NewUser target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reg_back, "field 'regBack' and method 'onViewClicked'");
    target.regBack = Utils.castView(view, R.id.reg_back, "field 'regBack'", ImageView.class);
    // The three clickable views are kept in these numbered fields so unbind can remove their
    // listeners later.
    view2131296460 = view;
    // The listener passes the tapped view to onViewClicked, whose switch on getId() tells the
    // three buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_next, "field 'regNext' and method 'onViewClicked'");
    target.regNext = Utils.castView(view, R.id.reg_next, "field 'regNext'", ImageView.class);
    view2131296439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_photo, "field 'regPhoto' and method 'onViewClicked'");
    target.regPhoto = Utils.castView(view, R.id.reg_photo, "field 'regPhoto'", ImageView.class);
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.regName = Utils.findRequiredViewAsType(source, R.id.reg_name, "field 'regName'", EditText.class);
    target.regRg = Utils.findRequiredViewAsType(source, R.id.reg_rg, "field 'regRg'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    NewUser target = this.target;
    // A second call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regBack = null;
    target.regNext = null;
    target.regPhoto = null;
    target.regName = null;
    target.regRg = null;

    view2131296460.setOnClickListener(null);
    view2131296460 = null;
    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
  }
}
