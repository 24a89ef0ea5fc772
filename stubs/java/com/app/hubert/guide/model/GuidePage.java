// Plain stand-in for the NewbieGuide library (not the library's code): only what the app calls; guides are not shown.
package com.app.hubert.guide.model;

import android.view.View;
import android.view.animation.Animation;

public class GuidePage {
    public View highLight;
    public int layoutRes;
    public Animation enterAnimation, exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        highLight = view;
        return this;
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int round) {
        highLight = view;
        return this;
    }

    public GuidePage setLayoutRes(int resId, int... clickIds) {
        layoutRes = resId;
        return this;
    }

    public GuidePage setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public GuidePage setExitAnimation(Animation animation) {
        exitAnimation = animation;
        return this;
    }
}
