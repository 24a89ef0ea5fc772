/*
 * Passes the outcome of the RongIM operation on to ClearHistoryResult.reportRemote, together with
 * the fragment's current activity. Success is reported as true and any error as false.
 */
package paint.app.rongcloud;

import com.symera.rongcloud.CustomConversationListFragment;

import io.rong.imlib.RongIMClient;

/** The server half of clearing a conversation's history. */
public class RemoteClearCallback extends RongIMClient.OperationCallback {
    public final CustomConversationListFragment fragment;
    public final CustomConversationListFragment.ClearHistoryResult result;

    /**
     * Both the fragment and the result object are held until the RongIM client answers.
     */
    public RemoteClearCallback(CustomConversationListFragment fragment, CustomConversationListFragment.ClearHistoryResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onSuccess() {
        // getActivity is read when the answer arrives, not when the callback is made, so it is
        // null if the fragment has been detached by then.
        CustomConversationListFragment.ClearHistoryResult.reportRemote(result, fragment.getActivity(), true);
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        // The error code is dropped, so only the false flag reaches reportRemote.
        CustomConversationListFragment.ClearHistoryResult.reportRemote(result, fragment.getActivity(), false);
    }
}
