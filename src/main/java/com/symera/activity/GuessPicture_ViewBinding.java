/*
 * Looks up the GuessPicture screen's views in a source view, stores them in the activity's fields,
 * and sends clicks from six of them to the activity's single onViewClicked method. The constructor
 * does all lookups and listener wiring in one pass, and unbind undoes it. The binding keeps each
 * clickable view in its own field because unbind nulls the activity's fields first and then still
 * needs those views to detach their listeners. unbind may run only once per binding; a second call
 * throws.
 */
package com.symera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;
import com.symera.view.txplayer.TxPlayerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuessPicture_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks this binding as already cleared.
   */
  public GuessPicture target;

  /**
   * This and the other View fields below hold the clickable views so unbind can remove their
   * listeners after the activity's own references have been cleared.
   */
  public View changePicView;

  public View lastPicView;

  public View getTipsView;

  public View answerSubmitView;

  public View backView;

  public View restartView;

  public GuessPicture_ViewBinding(final GuessPicture target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws an IllegalStateException naming the quoted field when the id
    // is absent from source, so a layout missing any of these views fails here rather than on
    // later use.
    target.guessNoticeTV = Utils.findRequiredViewAsType(source, R.id.guess_notice, "field 'guessNoticeTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_picture, "field 'changePic' and method 'onViewClicked'");
    target.changePic = Utils.castView(view, R.id.change_picture, "field 'changePic'", ImageButton.class);
    changePicView = view;
    // Every click listener forwards to the same onViewClicked, so that method must tell the
    // buttons apart from the View it receives. The debouncing listener drops a second click that
    // arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_tip, "field 'getTips' and method 'onViewClicked'");
    target.getTips = Utils.castView(view, R.id.get_tip, "field 'getTips'", ImageButton.class);
    getTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.answering, "field 'answerSubmit' and method 'onViewClicked'");
    target.answerSubmit = Utils.castView(view, R.id.answering, "field 'answerSubmit'", ImageButton.class);
    answerSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.restart, "field 'restartBtn' and method 'onViewClicked'");
    target.restartBtn = Utils.castView(view, R.id.restart, "field 'restartBtn'", ImageButton.class);
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lastpic, "field 'lastPicBtn' and method 'onViewClicked'");
    target.lastPicBtn = Utils.castView(view, R.id.lastpic, "field 'lastPicBtn'", ImageButton.class);
    lastPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.answerInput = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answerInput'", EditText.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.tx_video, "field 'player'", TxPlayerView.class);
    target.phb = Utils.findRequiredViewAsType(source, R.id.phb, "field 'phb'", ImageButton.class);
    target.yxzpback = Utils.findRequiredViewAsType(source, R.id.yxzpback, "field 'yxzpback'", ImageButton.class);
    target.yxzpforward = Utils.findRequiredViewAsType(source, R.id.yxzpforward, "field 'yxzpforward'", ImageButton.class);
    target.yxzpbackground = Utils.findRequiredViewAsType(source, R.id.yxzpbackground, "field 'yxzpbackground'", ImageButton.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.yxzptext = Utils.findRequiredViewAsType(source, R.id.yxzptext, "field 'yxzptext'", TextView.class);
    // The back view is not stored on the activity; it only gets a click listener, and backView
    // keeps it so unbind can detach that listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GuessPicture target = this.target;
    // Guards against a second unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guessNoticeTV = null;
    target.changePic = null;
    target.getTips = null;
    target.answerSubmit = null;
    target.restartBtn = null;
    target.lastPicBtn = null;
    target.answerInput = null;
    target.player = null;
    target.phb = null;
    target.yxzpback = null;
    target.yxzpforward = null;
    target.yxzpbackground = null;
    target.spinner = null;
    target.yxzptext = null;

    // Removing the listeners drops the views' references to the anonymous classes, which capture
    // the activity through target.
    changePicView.setOnClickListener(null);
    changePicView = null;
    getTipsView.setOnClickListener(null);
    getTipsView = null;
    answerSubmitView.setOnClickListener(null);
    answerSubmitView = null;
    restartView.setOnClickListener(null);
    restartView = null;
    lastPicView.setOnClickListener(null);
    lastPicView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
