package app.ui.view.player;

/** State of a video player view. */
public enum PlayerState {
    PLAYING, PAUSE, END
}
