package app.common.player.config;

/** The video player's settings, one instance for the app. */
public class PlayerSettings {
    public static final PlayerSettings instance = new PlayerSettings();
    /** How many videos the player keeps in its cache. */
    public int maxCacheItems = 5;

    public static PlayerSettings getInstance() {
        return instance;
    }
}
