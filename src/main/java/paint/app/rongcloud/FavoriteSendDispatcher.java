package paint.app.rongcloud;

import io.rong.imlib.model.MessageContent;

/** Hands a favourite picked elsewhere to the open conversation. */
public class FavoriteSendDispatcher {
    public interface Listener {
        void onSendFavorite(MessageContent content);
    }

    public static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void clearListener() {
        listener = null;
    }
}
