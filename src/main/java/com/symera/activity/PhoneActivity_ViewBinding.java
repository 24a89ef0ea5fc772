/*
 * Binds the views of the phone-binding screen to PhoneActivity's fields and routes clicks on four
 * of them to its onViewClicked. Plain fields are found and cast in one step. Each clickable view
 * is found first, cast into its field, kept in a field of this binding and given a debouncing
 * listener. unbind reverses both halves: it clears the activity's fields, then detaches each
 * stored listener, and it may run only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.R;

public class PhoneActivity_ViewBinding implements Unbinder {
    public PhoneActivity target;

    /**
     * Kept so unbind can detach the listeners; by that point the activity's own fields are already
     * nulled and could no longer reach these views.
     */
    public View verifyPicView;
    public View sendTvView;
    public View okBtnView;
    public View relieveBtnView;

    public PhoneActivity_ViewBinding(PhoneActivity target, View source) {
        this.target = target;

        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
        target.verifypicEt = Utils.findRequiredViewAsType(source, R.id.verifypic_et, "field 'verifypicEt'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.verifypic_img, "field 'verifypicImg' and method 'onViewClicked'");
        target.verifypicImg = Utils.castView(view, R.id.verifypic_img, "field 'verifypicImg'", ImageView.class);
        verifyPicView = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled and the main thread re-enables it, so a quick double tap sends one
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    // The clicked view is passed through, and onViewClicked tells the views apart
                    // by its id.
                    target.onViewClicked(clicked);
                }
        });
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.send_tv, "field 'sendTv' and method 'onViewClicked'");
        target.sendTv = Utils.castView(view, R.id.send_tv, "field 'sendTv'", TextView.class);
        sendTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
        });
        view = Utils.findRequiredView(source, R.id.relieve_btn, "field 'relieveBtn' and method 'onViewClicked'");
        target.relieveBtn = Utils.castView(view, R.id.relieve_btn, "field 'relieveBtn'", Button.class);
        relieveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
        });
        target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PhoneActivity target = this.target;
        // The first unbind sets target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneEt = null;
        target.verifypicEt = null;
        target.verifypicImg = null;
        target.codeEt = null;
        target.sendTv = null;
        target.okBtn = null;
        target.relieveBtn = null;
        target.mainview = null;

        // Removing the listeners ends the views' references to the anonymous listeners, which hold
        // the activity through the captured target.
        verifyPicView.setOnClickListener(null);
        verifyPicView = null;
        sendTvView.setOnClickListener(null);
        sendTvView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        relieveBtnView.setOnClickListener(null);
        relieveBtnView = null;
    }
}
