/*
 * Handles the server's reply to publishing a commission post. A null reply is ignored. Return code
 * 66 reloads the activity's fragments and shows a success dialog, and any other code shows a
 * failure dialog.
 */
package app.core.base;

import com.symera.App;
import com.symera.R;
import com.symera.activity.CommissionActivity;
import com.symera.internet.bean.ResultBean;

import app.api.ResultCallback;

/** The server's answer to publishing a commission post of a kind: on success both lists reload. */
public class PublishCallback implements ResultCallback {
    public CommissionActivity activity;
    public int kind;

    public PublishCallback(CommissionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public <T> void callback(T value) {
        ResultBean bean = (ResultBean) value;
        if (bean == null) return;
        if (bean.getReturn_code() == 66) {
            activity.refreshFragments();
            App.getInstance().showAlertDialog(activity, activity.getString(R.string.commission_publish_done));
        } else {
            App.getInstance().showAlertDialog(activity, activity.getString(R.string.commission_publish_failed));
        }
    }
}
