package paint.app.rongcloud;

import com.symera.internet.bean.ResultBean;
import com.symera.rongcloud.BqmmConversationFragment;

import app.api.ResultCallback;

/** The server's answer whether the two may chat freely: code 66 lifts the stranger limits. */
public class ChatPermissionCallback implements ResultCallback {
    public final BqmmConversationFragment fragment;

    public ChatPermissionCallback(BqmmConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public <T> void callback(T data) {
        ResultBean bean = (ResultBean) data;
        if (bean != null && bean.getReturn_code() == 66) BqmmConversationFragment.setLimitEnabled(fragment, false);
    }
}
