/*
 * Draws a count onto a copy of a button image and sets the result on an ImageButton. Both methods
 * follow the same path: copy the drawable into a mutable ARGB_8888 bitmap, render the count text
 * through renderTextBitmapCentered, scale it into a fixed box, and draw it onto the copy. The like
 * variant picks one of two button images, depending on whether a file named by the id exists in
 * the like directory under the storage path.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageButton;

import com.symera.App;
import com.symera.R;

import java.io.File;

@SuppressLint("ResourceType")
public class LikeCountRenderer {

    public void drawLikeCount(Context context, int id, int likeCount, ImageButton btn) {

        File fileHeat = new File(App.getInstance().getStoragePath() + "/like/" + id);
        Bitmap hb;
        if (fileHeat.exists()) {
            // copy with true yields a mutable bitmap, which the Canvas needs in order to draw into
            // it.
            hb = App.decodeRaw(context, R.drawable.likebuttonj).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            hb = App.decodeRaw(context, R.drawable.likebutton).copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(hb);
        Paint paint = new Paint();
        paint.setAlpha(0xFF);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Bitmap c;
        if(likeCount<0){
            likeCount = 0;
        }
        // Counts from 10000 upward are shown in units of ten thousand with one truncated decimal.
        // 123456 gives 12, and 123456 / 1000 % 10 = 3, so the text is 12.3w. 19999 shows as 1.9w.
        if (likeCount < 10000) {
            c = App.getInstance().renderTextBitmapCentered("" + likeCount, -4996653, 0);
        } else {
            int like = likeCount / 10000;
            int like00 = likeCount / 1000 % 10;

            c = App.getInstance().renderTextBitmapCentered("" + like + "." + like00 + "w", -4996653, 0);
        }

        int w = c.getWidth();
        int h = c.getHeight();
        // Specify rectangle which we want draw
        Rect rectf = new Rect(0, 0, w, h);

        int gao = (int) (55f);
        // The text is scaled to height 55 at its own aspect ratio and capped at width 135, with
        // the height recomputed. A 300x50 text gives 330, so it is drawn 135 wide and 50 * 135 /
        // 300 = 22 high.
        int geshu = c.getWidth() * gao / c.getHeight();

        int ddddd = (int) (135f);

        if (geshu >= ddddd) {
            gao = c.getHeight() * ddddd / c.getWidth();
            geshu = ddddd;
        }
        // The text is centred on x = 110 unless its left edge would fall before 75. A 110-wide
        // text gives 55, so it starts at 75 instead.
        int snsn = 110 - geshu / 2;
        if (snsn <= 75) {
            snsn = 75;
        }

        // Vertically centred on y = 34. With height 55, the integer halves give a span from 7 to
        // 61.
        Rect dada = new Rect(snsn, 34 - gao / 2, snsn + geshu, 34 + gao / 2);

        // Draw our Rect with texture
        canvas.drawBitmap(c, rectf, dada, paint);

        if (c != null && !c.isRecycled()) {
            c.recycle(); // 回收图片所占的内存
        }

        // 更新控件Bitmap
        btn.setImageBitmap(hb);
    }

    /**
     * Uses the same scaling and placement as drawLikeCount, always on the comment image.
     */
    public void drawCommentCount(Context context, int id, int likeCount, ImageButton btn) {
        Bitmap hb;
        hb = App.decodeRaw(context, R.drawable.comment).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(hb);
        Paint paint = new Paint();
        paint.setAlpha(0xFF);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Bitmap c;
        if(likeCount<0){
            likeCount = 0;
        }
        if (likeCount < 10000) {
            c = App.getInstance().renderTextBitmapCentered("" + likeCount, -4996653, 0);
        } else {
            int like = likeCount / 10000;
            int like00 = likeCount / 1000 % 10;
            c = App.getInstance().renderTextBitmapCentered("" + like + "." + like00 + "w", -4996653, 0);
        }

        int w = c.getWidth();
        int h = c.getHeight();
        // Specify rectangle which we want draw
        Rect rectf = new Rect(0, 0, w, h);

        int gao = (int) (55f);
        int geshu = c.getWidth() * gao / c.getHeight();

        int ddddd = (int) (135f);

        if (geshu >= ddddd) {
            gao = c.getHeight() * ddddd / c.getWidth();
            geshu = ddddd;
        }

        int snsn = 110 - geshu / 2;
        if (snsn <= 75) {
            snsn = 75;
        }
        Rect dada = new Rect(snsn, 34 - gao / 2, snsn + geshu, 34 + gao / 2);

        // Draw our Rect with texture
        canvas.drawBitmap(c, rectf, dada, paint);

        if (c != null && !c.isRecycled()) {
            c.recycle(); // 回收图片所占的内存
        }

        // 更新控件Bitmap
        btn.setImageBitmap(hb);
    }


}
