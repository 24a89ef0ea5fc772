/*
 * Draws a horizontal pill-shaped slider for one colour channel, chosen by mode. getPointerPosition
 * turns the shared hsv value into a 0 to 1 fraction along the bar. onDraw paints the rounded
 * background, then a ring and a filled disc at that fraction. onSizeChanged must run before
 * drawing, because it sets the bounds, the thumb radius and the paths.
 */
package com.symera.pallette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.math.MathUtils;

import app.ui.palette.ColorMode;
import app.ui.palette.ColorShaderView;
import app.ui.palette.ColorShaders;

public class ColorShaderViewBar extends ColorShaderView {

    public Paint fillPaint;
    public Path outerPath, innerPath;
    public RectF bounds;

    public float centerY, radius, travelEnd;

    public ColorShaderViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        outerPath = new Path();
        innerPath = new Path();
        bounds = new RectF();
    }

    @Override
    public Shader createShader() {
        // Hue uses a gradient that ignores the current hsv. Every other mode builds the bar from
        // hsv, so its colours follow the current selection.
        switch (mode) {
            case HUE:
                return ColorShaders.createModeShader(ColorMode.HUE,
                        getWidth(), getHeight(),
                        false);
            default:
                return ColorShaders.createColorBarShader(hsv, mode,
                        getWidth(), getHeight(),
                        false);
        }
    }

    /**
     * Maps each channel onto 0 to 1. For example, hue 180 gives 0.5. The RGB modes first convert
     * hsv to a colour, so a red channel of 51 gives 0.2. For a mode that is not listed, out[0]
     * keeps its prior value.
     */
    public float[] getPointerPosition(float[] out) {
        if (out == null) {
            out = new float[2];
        }
        out[1] = getHeight() * 0.5f;
        final int red, green, blue;
        switch (mode) {
            case HUE:
                //hue range [0, 360]
                out[0] = hsv[0] / 360f;
                break;
            case SAT:
                //sat range [0, 1]
                out[0] = hsv[1];
                break;
            case VAL:
                //val range [0, 1]
                out[0] = hsv[2];
                break;
            case RED:
                //red range [0, 255]
                red = Color.red(Color.HSVToColor(hsv));
                out[0] = red / 255f;
                break;
            case GREEN:
                //green range [0, 255]
                green = Color.green(Color.HSVToColor(hsv));
                out[0] = green / 255f;
                break;
            case BLUE:
                //blue range [0, 255]
                blue = Color.blue(Color.HSVToColor(hsv));
                out[0] = blue / 255f;
                break;
        }
        return out;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bounds,
                getHeight() * 0.5f,
                getHeight() * 0.5f, backgroundPaint);
        final float position
                = getPointerPosition(null)[0] * getWidth();
        // Clamping keeps the thumb fully inside the bar. With width 400 and height 50, radius is
        // 20 and travelEnd is 380, so a fraction of 0 draws at 20 rather than 0.
        final float dX = MathUtils.clamp(position,
                radius,
                travelEnd);

        outerPath.offset(dX, 0);
        canvas.drawPath(outerPath, fillPaint);
        // Shifting back restores the path at x 0. The path persists between frames, so skipping
        // this would push the thumb further on every draw.
        outerPath.offset(-dX, 0);

        innerPath.offset(dX, 0);
        canvas.drawPath(innerPath, innerPaint);
        innerPath.offset(-dX, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        radius = h * 0.4f;
        travelEnd = w - radius;
        centerY = h * 0.5f;

        outerPath.reset();
        // The two circles wind in opposite directions, so under the default winding fill the
        // smaller one cuts a hole. That leaves a ring from 0.4h to 0.45h, which is 20 to 22.5 for
        // a height of 50.
        outerPath.addCircle(0, centerY,
                centerY * 0.9f, Path.Direction.CCW);
        outerPath.addCircle(0, centerY, radius, Path.Direction.CW);

        innerPath.reset();
        innerPath.addCircle(0, centerY, radius, Path.Direction.CCW);
    }

}
