package common.app.activity;

import android.content.DialogInterface;

import com.symera.App;
import com.symera.activity.Index;

/** "Download now" on the modified-copy warning: opens the app's page in the market. */
public class PiracyDownloadListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public PiracyDownloadListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().rateInMarket();
    }
}
