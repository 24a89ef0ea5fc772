/*
 * Two-image toggle: inflates a layout holding an open image and a closed image and shows one of
 * them at a time. The drawables and the starting state come from SwitchButton styleable
 * attributes. setIsOn switches between the two states; no separate on/off field exists, so the
 * visible image is the state.
 */
package com.symera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symera.R;

public class SwitchButton extends FrameLayout {
    public ImageView openImage;
    public ImageView closeImage;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        //去style里面找, 记得清理...
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // Styleable attributes are read by index: 1 for the open image, 0 for the closed image, 2
        // for the initial state.
        Drawable openDrawable = ta.getDrawable(1);
        Drawable closeDrawable = ta.getDrawable(0);
        // A state value of 1 starts the view closed; any other value, including the default 0,
        // keeps the visibility set in the layout.
        int isOn = ta.getInt(2, 0); //0 on
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.switch_button, this, true);
        openImage = findViewById(R.id.iv_switch_open);
        closeImage = findViewById(R.id.iv_switch_close);
        // Null drawables keep the images defined in the layout.
        if (openDrawable != null)
            openImage.setImageDrawable(openDrawable);
        if (closeDrawable != null)
            closeImage.setImageDrawable(closeDrawable);

        if (isOn == 1)
            showCloseState();
    }

    public void showCloseState() {
        openImage.setVisibility(GONE);
        closeImage.setVisibility(VISIBLE);
    }

    public void showOpenState() {
        openImage.setVisibility(VISIBLE);
        closeImage.setVisibility(GONE);
    }


    public void setIsOn(boolean isOpen) {
        if (isOpen)
            showOpenState();
        else
            showCloseState();
    }
}
