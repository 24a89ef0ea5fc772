// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);
        void onSuccess(Message message);
        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
