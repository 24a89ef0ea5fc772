package paint.app.rongcloud.gif;

import com.ixdetec.bqmmsdk.bean.BQMMGif;

/** Hands a GIF picked from the suggestions to the open conversation. */
public class GifSendDispatcher {
    public interface Listener {
        void onSendFace(BQMMGif gif);
    }

    public static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void send(BQMMGif gif) {
        if (listener != null) listener.onSendFace(gif);
    }
}
