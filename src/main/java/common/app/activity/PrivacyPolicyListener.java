/*
 * Dialog button handler that opens the privacy policy page in the app's Webview screen.
 */
package common.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.symera.R;
import com.symera.activity.Index;
import com.symera.activity.Webview;

/** "User agreement and privacy policy": opens the policy page. */
public class PrivacyPolicyListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public PrivacyPolicyListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent carries the page address under url and the localized title under title, and
        // the activity, not the dialog, serves as the context that starts it.
        Intent intent = new Intent(activity, Webview.class);
        intent.putExtra("url", "http://paint.example:51702/privatepolicy.png");
        intent.putExtra("title", activity.getString(R.string.privacy_policy));
        activity.startActivity(intent);
    }
}
