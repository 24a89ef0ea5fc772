/*
 * A UI-thread task that decodes a saved post picture and hands it to ImageZoomHelper with the
 * poster's uid and name, or shows a toast when decoding fails.
 */
package core.common.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symera.App;
import com.symera.R;
import com.symera.activity.ShoutuActivity;

import app.share.ImageZoomHelper;

/** Runs on the UI thread once a post's picture is saved (shoutu/<number>/data): shows it full size over the list. */
public class PictureSavedTask implements Runnable {
    public ShoutuActivity activity;
    public int number;
    public String uid;
    public String name;

    public PictureSavedTask(ShoutuActivity activity, int number, String uid, String name) {
        this.activity = activity;
        this.number = number;
        this.uid = uid;
        this.name = name;
    }

    @Override
    public void run() {
        // decodeFile returns null when the file is missing or cannot be decoded, and that leads to
        // the zoom_failed toast; the decoding runs on whichever thread runs this task.
        Bitmap bitmap = BitmapFactory.decodeFile(App.getStoragePath() + "/shoutu/" + number + "/data");
        if (bitmap != null) new ImageZoomHelper().showBitmapWithButton(activity, bitmap, activity.imageview, false, uid, name, null, null);
        else App.getInstance().showToast(activity, activity.getString(R.string.zoom_failed));
    }
}
