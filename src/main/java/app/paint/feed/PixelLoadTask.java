/*
 * Decodes the cached image of the paint at a list position and sets it on that holder's picture
 * view, run as a Runnable. Images up to 128×128 are enlarged by factor 10 first, and a missing or
 * undecodable file leaves the view untouched.
 */
package app.paint.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symera.App;

import java.io.File;

public class PixelLoadTask implements Runnable {
    public final PaintAdapter2.ViewHolder holder;
    public final PaintAdapter2 adapter;
    public final int position;

    public PixelLoadTask(PaintAdapter2 adapter, int position, PaintAdapter2.ViewHolder holder) {

        this.adapter = adapter;
        this.position = position;
        this.holder = holder;

    }

    @Override
    public void run() {
        String KEY_NICK = "pixel:" + adapter.paints.get(position).getNumber();

        // The paint is looked up by position when the task runs, not when it is built, so it
        // reflects the adapter list at that moment.
        if (new File(App.getStoragePath() + "/getpaint/" + adapter.paints.get(position).getNumber() + "/data").exists()) {
            Bitmap pixel = null;
            try {
                pixel = BitmapFactory.decodeFile(App.getStoragePath() + "/getpaint/" + adapter.paints.get(position).getNumber() + "/data");
            } catch (Throwable e) {

            }


            if (pixel != null) {
                if (pixel.getWidth() <= 128 && pixel.getHeight() <= 128) {
                    pixel = App.getInstance().enlargePixels(pixel, 10);
                }
                PaintAdapter2.ViewHolder.getPicture(holder).setImageBitmap(pixel);
            }
        }
    }
}
