// Plain stand-in for the Leonids particle library (not the library's code): only what the app calls; no particles are drawn.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public ParticleSystem setFadeOut(long duration) {
        return this;
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
    }
}
