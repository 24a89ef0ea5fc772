package app.ui.share;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slides of the result screens' panels: the sign panel at the top, the save panel at the bottom. */
public class AnimationHelper {
    static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(300);
        return a;
    }

    public static Animation signInAnimation() { return slide(-1, 0); }
    public static Animation signOutAnimation() { return slide(0, -1); }
    public static Animation saveInAnimation() { return slide(1, 0); }
    public static Animation saveOutAnimation() { return slide(0, 1); }
}
