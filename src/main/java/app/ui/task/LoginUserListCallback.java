/*
 * Adds the uids of a user-list response to App.recentItems. Null input or an empty uid list leaves
 * it unchanged, and the constructor argument is ignored.
 */
package app.ui.task;

import com.symera.App;
import com.symera.internet.bean.UserListBean;

import app.api.ResultCallback;

public class LoginUserListCallback implements ResultCallback {

    public LoginUserListCallback(Object holder) {}

    @Override
    public <T> void callback(T in) {
        UserListBean beannow = (UserListBean) in;

        if (beannow == null) return;

        // The null test repeats the return above, so only the isEmpty check decides here.
        if (beannow != null && !beannow.getUid().isEmpty()) {
            App.getInstance().recentItems.addAll(beannow.getUid());
        }

    }
}
