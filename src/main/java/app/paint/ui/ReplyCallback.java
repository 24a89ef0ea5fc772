/*
 * Handles the server's reply to posting a comment on a character painting. Return code 66 reloads
 * the comment list and the painting's details and shows a success toast. Any other code shows a
 * failure toast, and a null reply does nothing.
 */
package app.paint.ui;

import com.symera.App;
import com.symera.R;
import com.symera.activity.CharacterPaintDetailActivity;
import com.symera.internet.bean.ResultBean;

import app.api.ResultCallback;

/** The answer to a reply on a character painting's page: reloads the comments and the painting. */
public class ReplyCallback implements ResultCallback {
    public final CharacterPaintDetailActivity activity;

    public ReplyCallback(CharacterPaintDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void callback(T in) {
        // Any throwable, such as a failed cast of the reply, is caught and dropped, so no toast
        // appears in that case.
        try {
            ResultBean b = (ResultBean) in;
            if (b == null) return;
            if (b.getReturn_code() == 66) {
                activity.loadComments("RefreshLoad");
                CharacterPaintDetailActivity.refreshPaintDetail(activity);
                App.getInstance().showToast(activity, activity.getString(R.string.reply_successfully));
            } else {
                App.getInstance().showToast(activity, activity.getString(R.string.reply_failed));
            }
        } catch (Throwable e) {
        }
    }
}
