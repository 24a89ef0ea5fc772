/*
 * A Handler bound to the main looper, so its messages run on the UI thread whichever thread
 * creates it.
 */
package common.app.activity;

import android.os.Handler;
import android.os.Looper;

import com.symera.activity.Index;

/** Index's handler on the main thread. */
public class IndexHandler extends Handler {
    public final Index activity;

    public IndexHandler(Index activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
