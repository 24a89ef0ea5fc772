package app.ui.palette;

/**
 * The component a colour shader view shows: hue, saturation or value, or a red, green or blue channel.
 */
public enum ColorMode {
    HUE, SAT, VAL, RED, GREEN, BLUE
}
