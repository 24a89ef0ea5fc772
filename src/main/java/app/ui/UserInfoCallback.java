/*
 * Handles the user-data response for one uid. When the return code is 66, it waits briefly for
 * App.pendingCount, which BaseActivity raises in onResume and lowers in onPause. It then copies
 * the profile fields into a Bundle, opens UserPage for result, and dismisses the loading dialog.
 * Any other code dismisses the dialog and shows a failure toast. A null response returns without
 * touching the dialog, and every Throwable inside the try is swallowed, so nothing is shown for a
 * failure there.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.user.UserDataBean;

import app.api.ResultCallback;
import app.ui.task.BaseActivity;

public class UserInfoCallback implements ResultCallback {

        public final App outer;
        public final Activity activity;
        public final String uid;
        public UserInfoCallback(App app, Activity activity, String uid) {
            this.outer = app;
            this.activity = activity;
            this.uid = uid;
        }

        @Override
        public <T> void callback(T in) {
             UserDataBean beannow = (UserDataBean) in;
             if (beannow == null) return;
             try {
                 // Only 66 counts as success. Every other code, including a bean that parsed
                 // correctly, takes the failure branch.
                 if (beannow.getReturn_code() == 66) {
                     int count = 0;
                     // Waits for a resumed activity: polls every 50 ms, at most 60 times, blocking for up
                     // to about 3 seconds while none is resumed.
                     while (App.pendingCount < 1) {
                         outer.sleepMillis(50);
                         // The loop does not check how it exits. After 60 tries the page is opened
                         // even if no activity has resumed.
                         if (++count >= 60) break;
                     }
                     // The target is named by a string, so renaming the UserPage class is not
                     // caught at compile time.
                     Intent intent = new Intent().setClassName(activity, "com.symera.activity.UserPage");
                     Bundle bundle = new Bundle();
                     // The uid comes from the constructor, not from the bean. The other fields are
                     // read from the response.
                     bundle.putString("uid", uid);

                     bundle.putString("name", beannow.getName());
                     bundle.putString("signature", beannow.getSignature());
                     bundle.putInt("idnumber", beannow.getIdnumber());
                     bundle.putInt("likeNum", beannow.getLikeNum());
                     bundle.putInt("paintNum", beannow.getPaintNum());
                     bundle.putInt("gender", beannow.getGender());
                     bundle.putInt("loginDays", beannow.getLoginDays());
                     bundle.putInt("followNum", beannow.getFollowNum());
                     bundle.putInt("fansNum", beannow.getFansNum());
                     bundle.putInt("chatSet", beannow.getChatSet());
                     // getVip is stored under the key "uservip", so the receiver must read that
                     // key and not "vip".
                     bundle.putInt("uservip", beannow.getVip());
                     intent.putExtras(bundle);
                     
                       // The dialog is dismissed only when the page is actually started. If the
                       // activity is finishing, the dialog is left alone.
                       if (activity != null && !activity.isFinishing()) {
                           activity.startActivityForResult(intent, 1);
                           if (((BaseActivity) activity).loadingDialog != null) {
                               ((BaseActivity) activity).loadingDialog.dismiss();
                           }
                       }
                 } else {
                     // The cast happens inside the try, so for a non-BaseActivity the toast below
                     // is never shown.
                     if (((BaseActivity) activity).loadingDialog != null) {
                         ((BaseActivity) activity).loadingDialog.dismiss();
                     }
                     App.getInstance().showToast(activity, outer.getString(R.string.get_user_info_failed));
                 }
             } catch (Throwable e) {
             }
        }
    }
