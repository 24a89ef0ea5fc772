/*
 * Loads a paint's cached image file from app storage and shows it on an image button, run as a
 * Runnable. Small images are enlarged first; a missing or undecodable file leaves the button
 * unchanged.
 */
package app.paint.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageButton;

import com.symera.App;
import com.symera.internet.bean.PaintBean;

import java.io.File;

public class AvatarLoadTask implements Runnable {
    public final ImageButton button;
    public final PaintBean paint;


    public AvatarLoadTask(PaintFeedAdapter c, PaintBean paint, ImageButton button) {

        this.paint = paint;
        this.button = button;
    }

    @Override
    public void run() {
        if (new File(App.getStoragePath() + "/getpaint/" + paint.getNumber() + "/data").exists()) {
            Bitmap avatar = null;
            try {
                avatar = BitmapFactory.decodeFile(App.getStoragePath() + "/getpaint/" + paint.getNumber() + "/data");
            } catch (Throwable e) {
            }

            // A decode failure either throws, which is swallowed, or returns null; both cases end
            // here without touching the button.
            if (avatar == null) {
                return;
            }
            // Images up to 128×128, such as 64×48, go through enlargePixels with factor 10; larger
            // images are shown as decoded.
            if (avatar.getWidth() <= 128 && avatar.getHeight() <= 128) {
                avatar = App.getInstance().enlargePixels(avatar, 10);
            }
            Bitmap finalAvatar = avatar;

            button.setImageBitmap(finalAvatar);
        }
    }
}
