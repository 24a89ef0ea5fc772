/*
 * Handles the response to posting a reply on DetailActivity. Return code 66 reloads the comments
 * and the paint info, then shows a success toast. Any other code shows a failure toast. Null input
 * is ignored, and any Throwable is logged rather than rethrown.
 */
package app.ui.task;

import android.util.Log;

import com.symera.App;
import com.symera.R;
import com.symera.activity.DetailActivity;
import com.symera.internet.bean.ResultBean;

import app.api.ResultCallback;

public class ReplyCallback implements ResultCallback {

        public final DetailActivity activity;
        public ReplyCallback(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public <T> void callback(T in) {
             try {
                 
                 ResultBean b = (ResultBean) in;
                 if (b == null) return;
                 if (b.getReturn_code() == 66) {
                     // Comments are reloaded through the static DetailActivity.getInstance(),
                     // while the paint info and the toasts use the activity passed to the
                     // constructor.
                     DetailActivity.getInstance().loadComments("RefreshLoad");
                     // If the comment reload throws, this line and the success toast are skipped
                     // and only the log entry remains.
                     activity.loadPaintInfo();
                     App.getInstance().showToast(activity, activity.getString(R.string.reply_successfully));
                 } else {

                     App.getInstance().showToast(activity, activity.getString(R.string.reply_failed));
                 }
             } catch (Throwable e) {
                 Log.e("ReplyCallback", "Reply callback failed", e);
             }
        }
    }
