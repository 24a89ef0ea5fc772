package paint.app.rongcloud;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Message;

/** A send callback where only the failure matters. */
public abstract class SimpleSendMessageCallback implements IRongCallback.ISendMessageCallback {
    @Override
    public void onAttached(Message message) {
    }

    @Override
    public void onSuccess(Message message) {
    }
}
