/*
 * Callback for clearing a conversation's unread state through RongIMClient; both onSuccess and
 * onError take no action, so the outcome goes nowhere from here.
 */
package paint.app.rongcloud;

import com.symera.rongcloud.CustomConversationListFragment;

import io.rong.imlib.RongIMClient;

/** Clearing a conversation's unread mark: the list refreshes itself. */
public class ClearUnreadCallback extends RongIMClient.ResultCallback<Boolean> {
    public final CustomConversationListFragment fragment;

    public ClearUnreadCallback(CustomConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Boolean ok) {
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
    }
}
