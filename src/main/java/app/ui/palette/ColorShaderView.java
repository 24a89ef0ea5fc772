package app.ui.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view painted with a colour shader (createShader) for the colour hsv, in the component mode.
 * backgroundPaint carries the shader, innerPaint the colour itself.
 */
public abstract class ColorShaderView extends View {
    public ColorMode mode = ColorMode.HUE;
    public float[] hsv = {0f, 1f, 1f};
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerPaint.setColor(Color.HSVToColor(hsv));
    }

    public abstract Shader createShader();

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        innerPaint.setColor(color);
        if (getWidth() > 0 && getHeight() > 0) backgroundPaint.setShader(createShader());
        invalidate();
    }

    /** Sets the colour by hue, saturation and value, so that a grey or black keeps its hue. */
    public void setHsv(float[] hsv) {
        System.arraycopy(hsv, 0, this.hsv, 0, 3);
        innerPaint.setColor(getColor());
        if (getWidth() > 0 && getHeight() > 0) backgroundPaint.setShader(createShader());
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) backgroundPaint.setShader(createShader());
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
    }
}
