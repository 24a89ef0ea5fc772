/*
 * Handles the RongIM answer to pinning or unpinning a conversation. Success does nothing; an error
 * shows the set_failed string as a toast through App, but only while the fragment still has an
 * activity.
 */
package paint.app.rongcloud;

import com.symera.App;
import com.symera.R;
import com.symera.rongcloud.CustomConversationListFragment;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

/** Pinning or unpinning a conversation: a failure is told. */
public class SetTopCallback extends RongIMClient.ResultCallback<Boolean> {
    public final CustomConversationListFragment fragment;
    public final UIConversation conversation;

    public SetTopCallback(CustomConversationListFragment fragment, UIConversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void onSuccess(Boolean ok) {
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        // The activity check keeps a late error from toasting on a detached fragment. The error
        // code itself is never shown.
        if (fragment.getActivity() != null) App.getInstance().showToast(fragment.getActivity(), fragment.getString(R.string.set_failed));
    }
}
