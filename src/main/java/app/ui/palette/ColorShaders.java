package app.ui.palette;

import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;

/**
 * Gradients for the colour shader views: along a bar (across, or up when vertical) or over a plane.
 */
public final class ColorShaders {

    static LinearGradient gradient(int[] colors, int w, int h, boolean vertical) {
        return new LinearGradient(0, vertical ? h : 0, vertical ? 0 : w, 0, colors, null, Shader.TileMode.CLAMP);
    }

    /** The whole range of the component: the hue circle for HUE, black to full for a channel. */
    public static Shader createModeShader(ColorMode mode, int w, int h, boolean vertical) {
        switch (mode) {
            case RED: return gradient(new int[]{Color.BLACK, Color.RED}, w, h, vertical);
            case GREEN: return gradient(new int[]{Color.BLACK, Color.GREEN}, w, h, vertical);
            case BLUE: return gradient(new int[]{Color.BLACK, Color.BLUE}, w, h, vertical);
            default: return gradient(hues(1f, 1f), w, h, vertical);
        }
    }

    /** The hue circle in seven steps at saturation s and value v. */
    static int[] hues(float s, float v) {
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f, s, v});
        return hues;
    }

    /** The colour hsv with the component mode running from its least to its most. */
    public static Shader createColorBarShader(float[] hsv, ColorMode mode, int w, int h, boolean vertical) {
        int c = Color.HSVToColor(hsv);
        switch (mode) {
            case RED: return gradient(new int[]{c & 0xFF00FFFF, c | 0x00FF0000}, w, h, vertical);
            case GREEN: return gradient(new int[]{c & 0xFFFF00FF, c | 0x0000FF00}, w, h, vertical);
            case BLUE: return gradient(new int[]{c & 0xFFFFFF00, c | 0x000000FF}, w, h, vertical);
            case SAT: return gradient(new int[]{Color.HSVToColor(new float[]{hsv[0], 0f, hsv[2]}), Color.HSVToColor(new float[]{hsv[0], 1f, hsv[2]})}, w, h, vertical);
            case VAL: return gradient(new int[]{Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f})}, w, h, vertical);
            default: return createModeShader(ColorMode.HUE, w, h, vertical);
        }
    }

    /**
     * The plane of the colour hsv with its mode component held: for HUE saturation (across) and
     * value (up), for SAT value and hue, for VAL hue and saturation, for RED green and blue, for
     * GREEN blue and red, for BLUE red and green.
     */
    public static Shader createPlaneShader(float[] hsv, ColorMode mode, int w, int h) {
        int c = Color.HSVToColor(hsv);
        switch (mode) {
            case SAT: return new ComposeShader(gradient(new int[]{Color.BLACK, Color.WHITE}, w, h, false), gradient(hues(hsv[1], 1f), w, h, true), PorterDuff.Mode.MULTIPLY);
            case VAL:
                int grey = Color.HSVToColor(new float[]{0f, 0f, hsv[2]});
                return new ComposeShader(gradient(hues(1f, hsv[2]), w, h, false), gradient(new int[]{grey, grey & 0x00FFFFFF}, w, h, true), PorterDuff.Mode.SRC_OVER);
            case RED: return new ComposeShader(gradient(new int[]{c & 0xFFFF0000, c & 0xFFFF0000 | 0x0000FF00}, w, h, false), createModeShader(ColorMode.BLUE, w, h, true), PorterDuff.Mode.ADD);
            case GREEN: return new ComposeShader(gradient(new int[]{c & 0xFF00FF00, c & 0xFF00FF00 | 0x000000FF}, w, h, false), createModeShader(ColorMode.RED, w, h, true), PorterDuff.Mode.ADD);
            case BLUE: return new ComposeShader(gradient(new int[]{c & 0xFF0000FF, c & 0xFF0000FF | 0x00FF0000}, w, h, false), createModeShader(ColorMode.GREEN, w, h, true), PorterDuff.Mode.ADD);
            default:
                Shader saturation = gradient(new int[]{Color.WHITE, Color.HSVToColor(new float[]{hsv[0], 1f, 1f})}, w, h, false);
                Shader value = gradient(new int[]{Color.BLACK, Color.WHITE}, w, h, true);
                return new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY);
        }
    }
}
