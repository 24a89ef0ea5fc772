/*
 * A panel of two thumbnail images with a hint label that slides the panel sideways to hide or
 * reveal it. Tapping the label flips the visible flag and calls animate. animate runs a
 * translationX animation on the container and sets the label text when the animation ends. The
 * images are supplied from outside through setFirstImage and setSecondImage, and the first one is
 * drawn at half opacity.
 */
package com.symera.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;

public class ThumbView extends RelativeLayout{

    public ImageView firstThumb, secondThumb;
    public TextView hintText;
    public RelativeLayout thumbContain;
    public Context context;
    public boolean visible = true;

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);

    }

    public final void initView(Context context){

        View view = LayoutInflater.from(context).inflate(R.layout.thumbview,this);

        hintText = view.findViewById(R.id.thumb_hint);
        thumbContain = view.findViewById(R.id.thumbview);
        firstThumb = view.findViewById(R.id.thumb_img0);
        secondThumb = view.findViewById(R.id.thumb_img1);

        firstThumb.setAlpha(0.5f);

        // visible is flipped before animating, so taps alternate between hide and show even while
        // an earlier animation is still running.
        hintText.setOnClickListener(v -> {
            String action;
            if (visible) {
                action = "hide";
                visible = false;
            } else {
                action = "show";
                visible = true;
            }
            animate(action);

        });
    }


    public final void animate(String action) {

        ObjectAnimator animator;
        // Distances are converted from dp through App: 102 dp for the hidden offset and 81 dp for
        // an intermediate keyframe.
        float airDownMoveLen = App.getInstance().dpToPx2(context, 102);
        int DURATION = 1000;
        float keyBorder = App.getInstance().dpToPx2(context, 81);
        float[] leftAndRightPx;
        float[] leftAndRightPx2 = {airDownMoveLen, 0};

        // Hiding moves from 0 to the full offset, back to keyBorder, then out to the full offset
        // again over 1000 ms; showing goes from the offset back to 0 over 300 ms.
        leftAndRightPx = new float[]{0, airDownMoveLen, keyBorder, airDownMoveLen};

        if (action.equals("hide"))
            animator = ObjectAnimator.ofFloat(thumbContain, "translationX", leftAndRightPx);
        else {
            animator = ObjectAnimator.ofFloat(thumbContain, "translationX", leftAndRightPx2);
            DURATION = 300;
        }//拖过来
        animator.setDuration(DURATION);

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // After hiding, the label shows the full-view text; after showing, it shows the
                // arrow.
                if (action.equals("hide"))
                    hintText.setText(R.string.Full_view);
                else hintText.setText("＞＞");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    public void setFirstImage(Bitmap bitmap){
        firstThumb.setImageBitmap(bitmap);
    }

    public void setSecondImage(Bitmap bitmap){
        secondThumb.setImageBitmap(bitmap);
    }

    public void setThumbListener(ThumbListener listener){

    }

    public interface ThumbListener{
    }

    public static TextView getHintText(ThumbView v){
        return v.hintText;
    }
}
