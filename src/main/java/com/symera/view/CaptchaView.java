/*
 * Shows a slide-puzzle captcha in which two images load through Glide and the user drags a seek
 * bar to move the slide piece across the background image. loadCaptcha starts both loads, and the
 * images appear only once both have arrived. It also places the piece at the left edge, vertically
 * centred, and enables the bar. The bar's listener moves the piece with the thumb. On release it
 * reports the piece's left edge, scaled to a 640-wide image, through the CaptchaListener, then
 * disables the bar until the next load.
 */
package com.symera.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.symera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.paint.settings.IntPair;

public class CaptchaView extends LinearLayout {
    public ImageView verifyImage, slideImage, loadingView;
    public TextSeekbar seekbar;
    public Context context;
    public IntPair slidePosition;
    /**
     * slideLoaded is set when a drag starts and cleared on that drag's first progress change.
     * verifyLoaded records whether that first change stayed at or below 10, which decides if the
     * drag is followed.
     */
    public boolean slideLoaded = false, verifyLoaded = false;
    public Drawable slideDrawable, verifyDrawable;
    public boolean slideReady = false, verifyReady = false;
    public int slideSize;
    public CaptchaListener captchaListener;
    /**
     * Kept so a new load can cancel the previous request. Otherwise an image from an older captcha
     * could still arrive and mark its half as ready.
     */
    private SimpleTarget<Drawable> slideTarget, verifyTarget;

    public CaptchaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews(context);
    }

    public interface CaptchaListener {
        void onSlideResult(int progress);
    }

    public final void initViews(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.captchaview, this);
        verifyImage = parent.findViewById(R.id.vertifyView);
        slideImage = parent.findViewById(R.id.slideView);
        loadingView = parent.findViewById(R.id.vertify_loading);
        seekbar = parent.findViewById(R.id.seekbar);
        setSeekbarEnabled(false);
        slidePosition = new IntPair(0, 0);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the first change of a drag decides whether it counts. A thumb that jumps
                // past 10 at once, such as a tap far along the bar, is rejected, and the piece is
                // snapped back to 0 on every change for the rest of that drag.
                if (slideLoaded) {
                    slideLoaded = false;
                    if (progress > 10) verifyLoaded = false;
                    else {
                        verifyLoaded = true;
                        // Refreshes slideSize and the row from the current view sizes before
                        // moveSlideTo uses them.
                        layoutSlideFromProgress(0);
                    }
                }
                if (verifyLoaded) moveSlideTo(progress);
                else resetSlidePosition(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                slideLoaded = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only an accepted drag submits. A rejected one leaves the bar enabled so the user
                // can try again.
                if (verifyLoaded) submitSlidePosition();
            }
        });
    }

    public void loadCaptcha(String vertifyCode, String slideCode) {
        resetViews(vertifyCode, slideCode);
        // Reads laid-out sizes, so it must run after the views are measured. With an image 300
        // high and a piece 100 wide, the piece's top is 300/2 - 100/2 = 100.
        slideSize = slideImage.getWidth();
        slidePosition.second = verifyImage.getHeight() / 2 - slideSize / 2;
        slidePosition.first = 0;
        resetSlidePosition(seekbar);
        setSeekbarEnabled(true);
    }

    public final void resetSlidePosition(final SeekBar seekBar) {
        seekBar.setProgress(0);
        // New params put the piece back at the left edge on its centred row, applied as
        // RelativeLayout params.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(slideImage.getLayoutParams());
        layoutParams.topMargin = slidePosition.second;
        layoutParams.leftMargin = 0;
        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(layoutParams);
        slideImage.postInvalidate();
        slideImage.setLayoutParams(sliderParams);
    }

    public void moveSlideTo(int progress) {
        // Treats progress as a fraction of 100 of the free travel width. With the image 600 wide
        // and the piece 100, progress 50 gives a left of 0.5 * 500 = 250.
        slidePosition.first = (int) (((float) progress / 100) * (verifyImage.getWidth() - slideSize));
        // slideSize is used for both width and height, so the piece is treated as square.
        slideImage.layout(slidePosition.first, slidePosition.second, slidePosition.first + slideSize,
                slidePosition.second + slideSize);//将滑块图层位移已适应滑动距离
        String progressInfo = "progress: " + progress + "left: " + slidePosition.first + "top: " + slidePosition.second;
    }

    public void submitSlidePosition() {
        if (captchaListener != null) {
            //计算出滑块在验证码图片上的实际位置
            int x = (int) ((float) slidePosition.first / (verifyImage.getWidth() - slideSize) * (verifyImage.getWidth() - slideSize)
                    / (verifyImage.getWidth() / 640f));
            // The expression reduces to left * 640 / image width, mapping view pixels onto a
            // 640-wide image. A left of 250 in a 600-wide view reports (int)(250 / 0.9375) = 266.
            captchaListener.onSlideResult(x);
        }
        setSeekbarEnabled(false);
    }

    public final void showCaptchaIfReady() {
        if (verifyReady && slideReady) {
            loadingView.setVisibility(GONE);
            verifyImage.setImageDrawable(verifyDrawable);
            slideImage.setImageDrawable(slideDrawable);
        }
    }

    public void layoutSlideFromProgress(int progress) {
        slideSize = slideImage.getWidth();
        slidePosition.first = (int) (((float) progress / 100) * (verifyImage.getWidth() - slideSize));
        slidePosition.second = verifyImage.getHeight() / 2 - slideSize / 2;
    }

    //重置图像
    public void resetViews(String vertifyCode, String slideCode) {
        loadingView.setVisibility(VISIBLE);
        verifyImage.setImageDrawable(null);
        slideImage.setImageDrawable(null);
        verifyReady = false;
        slideReady = false;
        setVertifyBitmap(vertifyCode);
        setSlideBitmap(slideCode);
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    public void setSeekbarEnabled(boolean enabled) {
        seekbar.setEnabled(enabled);
    }

    public void setSlideBitmap(String slideCode) {
        if (slideTarget != null) Glide.with(context).clear(slideTarget);
        slideTarget = Glide.with(context).load(slideCode).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                slideReady = true;
                slideDrawable = resource;
                showCaptchaIfReady();
            }
        });
    }

    public void setVertifyBitmap(String vertifyCode) {
        if (verifyTarget != null) Glide.with(context).clear(verifyTarget);
        verifyTarget = Glide.with(context).load(vertifyCode).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                verifyReady = true;
                verifyDrawable = resource;
                showCaptchaIfReady();
            }
        });
    }

}
