/*
 * Reports the local outcome of clearing a conversation's history to a ClearHistoryResult through
 * the static reportLocal, passing the fragment's activity along.
 */
package paint.app.rongcloud;

import com.symera.rongcloud.CustomConversationListFragment;

import io.rong.imlib.RongIMClient;

/** The local half of clearing a conversation's history. */
public class LocalClearCallback extends RongIMClient.ResultCallback<Boolean> {
    public final CustomConversationListFragment fragment;
    public final CustomConversationListFragment.ClearHistoryResult result;

    public LocalClearCallback(CustomConversationListFragment fragment, CustomConversationListFragment.ClearHistoryResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onSuccess(Boolean ok) {
        CustomConversationListFragment.ClearHistoryResult.reportLocal(result, fragment.getActivity(), ok);
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        // An error is reported as false, so result gets a local outcome whether the call succeeds
        // or fails; getActivity may return null if the fragment is detached by then.
        CustomConversationListFragment.ClearHistoryResult.reportLocal(result, fragment.getActivity(), false);
    }
}
