/*
 * Finds MentorActivity's six views in the layout by id and stores them in its fields. Three of
 * them, the candy, rules and submit views, get debounced listeners that forward to
 * target.onViewClicked. The binder keeps its own references to those three views so unbind can
 * remove the listeners after nulling the target's fields. Any missing or wrongly typed view throws
 * at bind time, and a second unbind throws.
 */
package com.symera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MentorActivity_ViewBinding implements Unbinder {
  public MentorActivity target;

  /**
   * candyView, rulesView and submitView outlive the target's fields so their listeners can be
   * detached in unbind.
   */
  public View candyView;

  public View rulesView;

  public View submitView;

  public MentorActivity_ViewBinding(final MentorActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up, cast and then given a listener; the click routing itself
    // is in MentorActivity.onViewClicked.
    view = Utils.findRequiredView(source, R.id.mentor_candy, "field 'mentorCandy' and method 'onViewClicked'");
    target.mentorCandy = Utils.castView(view, R.id.mentor_candy, "field 'mentorCandy'", TextView.class);
    candyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mentor_rules, "field 'mentorRules' and method 'onViewClicked'");
    target.mentorRules = Utils.castView(view, R.id.mentor_rules, "field 'mentorRules'", TextView.class);
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The counter text and the two input fields are bound without listeners.
    target.mentorUserApplyNumber = Utils.findRequiredViewAsType(source, R.id.mentor_user_apply_number, "field 'mentorUserApplyNumber'", TextView.class);
    target.mentorEtCandy = Utils.findRequiredViewAsType(source, R.id.mentor_et_candy, "field 'mentorEtCandy'", EditText.class);
    target.mentorEtMes = Utils.findRequiredViewAsType(source, R.id.mentor_et_mes, "field 'mentorEtMes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.mentor_submit, "field 'mentorSubmit' and method 'onViewClicked'");
    target.mentorSubmit = Utils.castView(view, R.id.mentor_submit, "field 'mentorSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MentorActivity target = this.target;
    // target is read and cleared first, so a repeated call throws here instead of touching views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mentorCandy = null;
    target.mentorRules = null;
    target.mentorUserApplyNumber = null;
    target.mentorEtCandy = null;
    target.mentorEtMes = null;
    target.mentorSubmit = null;

    // Removing the listeners stops later taps from reaching an activity whose fields are already
    // null.
    candyView.setOnClickListener(null);
    candyView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
