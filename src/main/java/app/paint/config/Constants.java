package app.paint.config;

/** Ids of the app's own chat partners. */
public class Constants {
    /** The official account, whose conversation has no settings. */
    public static final String officialUid = "official";
    /** The system messages' sender. */
    public static final String SYSTEM_TARGET_ID = "official_account";
}
