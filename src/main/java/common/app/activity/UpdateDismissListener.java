package common.app.activity;

import android.content.DialogInterface;

import com.symera.App;
import com.symera.activity.Index;

/** "Got it": the update notice is not shown again while the app runs. */
public class UpdateDismissListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public UpdateDismissListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().updateIgnored = true;
        dialog.dismiss();
    }
}
