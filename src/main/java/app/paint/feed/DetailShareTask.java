/*
 * Builds and shows a share menu for one paint on the detail screen, run as a Runnable. It decodes
 * the cached paint image and, when present, the cached avatar, then opens ShareMenu with the
 * detail screen's static collected flag. Collection changes made from the menu write that flag
 * back and are broadcast on EventBus. If the paint image can't be loaded, a share-failure alert is
 * shown instead.
 */
package app.paint.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symera.App;
import com.symera.R;
import com.symera.activity.DetailActivity;

import app.share.ShareMenu;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DetailShareTask implements Runnable {
    public final PaintAdapter2.ShareCallback parent;
    public final int paintId;
    public final int position;
    public final String avatarFileName;

    public DetailShareTask(PaintAdapter2.ShareCallback parent, int paintId, int position,
                           String avatarFileName) {
        this.parent = parent;
        this.paintId = paintId;
        this.position = position;
        this.avatarFileName = avatarFileName;
    }

    @Override
    public void run() {
        Bitmap paintBitmap = null;
        if (new File(App.getStoragePath() + "/getpaint/" + paintId + "/data").exists()) {
            try {
                paintBitmap = BitmapFactory.decodeFile(App.getStoragePath() + "/getpaint/" + paintId + "/data");
            } catch (Throwable ignored) {
            }

        }
        if (paintBitmap != null) {
            // Only pixel paints (getPixel() > 0) no larger than 128×128 are enlarged. The paint is
            // read from the adapter list by position when the task runs.
            if (parent.adapter.paints.get(position).getPixel() > 0 && paintBitmap.getWidth() <= 128 && paintBitmap.getHeight() <= 128) {
                paintBitmap = App.getInstance().enlargePixels(paintBitmap, 10);
            }

            // The avatar is optional; a missing or undecodable file passes null to ShareMenu.
            Bitmap avatarBitmap = null;
            if (new File(App.getStoragePath() + "/getavator/" + avatarFileName).exists()) {
                try {
                    avatarBitmap = BitmapFactory.decodeFile(App.getStoragePath() + "/getavator/" + avatarFileName);
                } catch (Throwable ignored) {
                }
            }
            ShareMenu share = new ShareMenu(PaintAdapter2.getActivity(parent.adapter), paintBitmap, paintId,
                    position,
                    DetailActivity.collected, parent.adapter,
                    avatarBitmap, parent.adapter.paints.get(position).getName(), avatarFileName);

            share.showOptionsDialog();
            // Keeps the static DetailActivity.collected in sync and posts a plain String event so
            // that EventBus subscribers for String can refresh.
            share.setListener(collected -> {
                DetailActivity.collected = collected;
                EventBus.getDefault().post("Collection has changed");

            });

        } else {
            // Reached when the paint file is absent or decoding threw or returned null.
            App.getInstance().showAlertDialog(PaintAdapter2.getActivity(parent.adapter), PaintAdapter2.getActivity(parent.adapter).getString(R.string.share_fail));
        }
    }
}
