package lib.paint.ui;

import com.symera.activity.PixelJielongActivity;

/** Runs on the UI thread once the relay's original picture has loaded: shows it in its view. */
public class UiUpdateTask implements Runnable {
    public PixelJielongActivity activity;

    public UiUpdateTask(PixelJielongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.oriBitmap != null && activity.imageViewOri != null) activity.imageViewOri.setImageBitmap(activity.oriBitmap);
    }
}
