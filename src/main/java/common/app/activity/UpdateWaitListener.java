package common.app.activity;

import android.content.DialogInterface;

import com.symera.activity.Index;

/** "Wait": closes the update dialog; it shows again at the next start. */
public class UpdateWaitListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public UpdateWaitListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
