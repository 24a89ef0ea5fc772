package common.app.activity;

import android.content.DialogInterface;

import com.symera.activity.Index;

/** "OK" on the permission explanation: asks for the permissions again. */
public class PermissionConfirmListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public PermissionConfirmListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkPermissions();
    }
}
