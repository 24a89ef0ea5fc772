/*
 * Starts PixelJielongActivity with the relay's number, its current and original sizes, and its
 * time and count limits, then plays a zoom transition.
 */
package app.core.activity;

import android.content.Intent;

import com.symera.R;
import com.symera.activity.JielongDetailActivity;
import com.symera.activity.PixelJielongActivity;

/** Runs on the UI thread once the relay's current picture is downloaded: opens the screen that draws its next part. */
public class PictureDownloadedRunnable implements Runnable {
    public JielongDetailActivity activity;

    public PictureDownloadedRunnable(JielongDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, PixelJielongActivity.class);
        // The values are read from the activity's fields when run executes, not when the runnable
        // is built, so those fields must be set by then.
        intent.putExtra("number", activity.number);
        intent.putExtra("width", activity.width);
        intent.putExtra("height", activity.height);
        intent.putExtra("ori_width", activity.oriWidth);
        intent.putExtra("ori_height", activity.oriHeight);
        intent.putExtra("limitTime", activity.limitTime);
        intent.putExtra("limitCount", activity.limitCount);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
