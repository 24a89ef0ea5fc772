package app.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 text of a string (no line breaks). */
public class StringCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
