/*
 * Draws a two-dimensional colour plane with a marker at the current colour. For each mode,
 * getPointerPosition takes the other two channels from hsv as x and y fractions. onDraw scales
 * them to the view, flipping y so that 1 sits at the top, and draws a filled circle with a white
 * outline there.
 */
package com.symera.pallette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import app.ui.palette.ColorMode;
import app.ui.palette.ColorShaderView;
import app.ui.palette.ColorShaders;

public class ColorShaderViewPlane extends ColorShaderView {

    public float[] position = new float[2];
    public Paint strokePaint;

    public ColorShaderViewPlane(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(Color.WHITE);
    }

    @Override
    public Shader createShader() {
        // the plane is drawn with the mode's axes, as getPointerPosition places the point
        return ColorShaders.createPlaneShader(hsv, mode, getWidth(), getHeight());
    }

    public float[] getPointerPosition(float[] out) {
        if (out == null) {
            out = new float[2];
        }
        // Each coordinate lies in 0 to 1: hue is divided by 360 and RGB channels by 255. In HUE
        // mode with saturation 0.25 and value 0.75, the marker lands a quarter across and a
        // quarter down. Modes not listed leave out unchanged.
        switch (mode) {
            case HUE:
                out[0] = hsv[1];
                out[1] = hsv[2];
                break;
            case SAT:
                out[0] = hsv[2];
                out[1] = hsv[0] / 360f;
                break;
            case VAL:
                out[0] = hsv[0] / 360f;
                out[1] = hsv[1];
                break;
            case RED:
                out[0] = Color.green(Color.HSVToColor(hsv)) / 255f;
                out[1] = Color.blue(Color.HSVToColor(hsv)) / 255f;
                break;
            case GREEN:
                out[0] = Color.blue(Color.HSVToColor(hsv)) / 255f;
                out[1] = Color.red(Color.HSVToColor(hsv)) / 255f;
                break;
            case BLUE:
                out[0] = Color.red(Color.HSVToColor(hsv)) / 255f;
                out[1] = Color.green(Color.HSVToColor(hsv)) / 255f;
                break;
        }
        return out;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reuses the position field so that no array is allocated each frame.
        getPointerPosition(position);
        canvas.drawCircle(position[0] * getWidth(),
                (1f - position[1]) * getHeight(), 30f, innerPaint);
        // Drawn after the fill so the 2-pixel outline sits on top of it.
        canvas.drawCircle(position[0] * getWidth(),
                (1f - position[1]) * getHeight(), 30f, strokePaint);
    }

}
