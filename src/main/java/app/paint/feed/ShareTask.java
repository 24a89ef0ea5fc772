/*
 * Opens the share menu for a paint from the feed adapter, run as a Runnable. It decodes the cached
 * paint image, enlarges small pixel paints and adds the cached avatar when available. It then
 * passes everything to ShareMenu along with the source type. If the paint image can't be loaded,
 * it shows a share-failure alert.
 */
package app.paint.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symera.App;
import com.symera.internet.bean.PaintBean;

import app.share.ShareMenu;

import java.io.File;

public class ShareTask implements Runnable {
    public final PaintFeedAdapter.ShareCallback parent;
    public final int paintId;
    public final PaintBean paint;
    public final String avatarFileName;
    public final int sourceType;

    public ShareTask(PaintFeedAdapter.ShareCallback parent, int paintId,
                     PaintBean paint, String avatarFileName, int sourceType) {
        this.parent = parent;
        this.paintId = paintId;
        this.paint = paint;
        this.avatarFileName = avatarFileName;
        this.sourceType = sourceType;
    }

    @Override
    public void run() {
        Bitmap paintBitmap = null;
        if (new File(App.getStoragePath() + "/getpaint/" + paintId + "/data").exists()) {
            try {
                paintBitmap = BitmapFactory.decodeFile(App.getStoragePath() + "/getpaint/" + paintId + "/data");
            } catch (Throwable e) {
            }

        }
        if (paintBitmap != null) {
            // Only pixel paints no larger than 128×128 are enlarged. A 100×100 pixel paint goes
            // through enlargePixels with factor 10, while a 100×100 non-pixel paint is shared as
            // decoded.
            if (paint.getPixel() > 0 && paintBitmap.getWidth() <= 128 && paintBitmap.getHeight() <= 128) {
                paintBitmap = App.getInstance().enlargePixels(paintBitmap, 10);
            }

            Bitmap avatarBitmap = null;
            // A missing or undecodable avatar passes null to ShareMenu.
            if (new File(App.getStoragePath() + "/getavator/" + avatarFileName).exists()) {
                try {
                    avatarBitmap = BitmapFactory.decodeFile(App.getStoragePath() + "/getavator/" + avatarFileName);
                } catch (Throwable ignored) {

                }
            }
            ShareMenu share;
            // The fifth ShareMenu argument is true only when the adapter's mode is 6; the calls
            // are otherwise identical.
            if (PaintFeedAdapter.getMode(parent.adapter) == 6) {
                share = new ShareMenu(parent.adapter.activity, paintBitmap, paintId, sourceType, true, parent.adapter, avatarBitmap, paint.getName(), avatarFileName);
            } else {
                share = new ShareMenu(parent.adapter.activity, paintBitmap, paintId, sourceType, false, parent.adapter, avatarBitmap, paint.getName(), avatarFileName);
            }

            share.showOptionsDialog();
        } else {
            // Reached when the paint file is absent or decoding threw or returned null.
            App.getInstance().showAlertDialog(parent.adapter.activity, "分享失败！");
        }

    }
}
