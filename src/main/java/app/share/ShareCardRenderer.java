/*
 * Composes a profile card bitmap and sets it on an ImageButton. It copies the base drawable into a
 * mutable bitmap and layers onto it a banner behind the base, an avatar, an optional VIP badge,
 * the nickname with a gender icon, the code, the login-day count, two fixed labels, an edit icon
 * for the current user and the signature. Each piece is scaled to a fixed target height at fixed
 * pixel positions, and pieces that can be long are capped at a maximum width. Each temporary
 * bitmap is recycled right after it is drawn.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageButton;

import com.symera.App;
import com.symera.R;

import java.io.File;

@SuppressLint("ResourceType")
public class ShareCardRenderer {

    /**
     * userId and signature must be non-null, because length() and equals() are called on them. A
     * null nickname is concatenated and drawn as the text null.
     */
    public void drawShareCard(Context context, ImageButton btn, String userId, String nickname, int gender, String signature, int code, int logindays, int vip) {
        Bitmap hb = App.decodeRaw(context, R.drawable.userpagebanner).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(hb);
        // This paint draws every layer except the banner, fully opaque and with filtering on
        // scaled bitmaps.
        Paint paint = new Paint();
        paint.setAlpha(0xFF);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        File banner = new File(App.getInstance().getStoragePath() + "/banner/" + userId);
        Bitmap morentu = null;
        Bitmap touxiang = null;

        // A cached banner is used only for a 32-character userId whose file exists. A decode error
        // is swallowed and leaves morentu null, in which case no banner is drawn.
        if (userId.length() == 32 && banner.exists()) {
            try {
                morentu = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/banner/" + userId);
            } catch (Throwable t0) {
            }
        } else {
            morentu = App.decodeRaw(context, R.drawable.banner).copy(Bitmap.Config.ARGB_8888, true);
        }
        File y = new File(App.getInstance().getStoragePath() + "/getavator/" + userId);
        // The avatar follows the same rule and falls back to the mrtx drawable.
        if (userId.length() == 32 && y.exists()) {
            try {
                touxiang = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getavator/" + userId);
            } catch (Throwable t1) {
            }
        } else {
            touxiang = App.decodeRaw(context, R.drawable.mrtx).copy(Bitmap.Config.ARGB_8888, true);
        }

        if (morentu != null) {
            int w = morentu.getWidth();
            int h = morentu.getHeight();
            // Specify rectangle which we want draw
            Rect rectf = new Rect(0, 0, w, h);

            int geshu = (int) (1080f);
            // The banner is scaled to width 1080 unless that makes it shorter than 600; in that
            // case it is scaled to height 600. A 1000x500 image gives 540, so it becomes 1200x600.
            int gao = morentu.getHeight() * geshu / morentu.getWidth();

            int ddddd = (int) (600f);

            if (gao < ddddd) {
                geshu = morentu.getWidth() * ddddd / morentu.getHeight();
                gao = ddddd;
            }
            // Specify rectangle in our texture, where object will be placed
            Rect zuanshitu = new Rect(0, 0, geshu, gao);

            // Draw our Rect with texture
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setDither(true);
            paint1.setFilterBitmap(true);
            // DST_OVER draws the banner beneath the pixels already in hb, so it shows only where
            // the base image is transparent or translucent.
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(morentu, rectf, zuanshitu, paint1);
        }
        if (morentu != null && !morentu.isRecycled()) {
            morentu.recycle(); // 回收图片所占的内存
        }
        if (touxiang != null) {
            touxiang = App.getInstance().cropCircle(touxiang);

            int w = touxiang.getWidth();
            int h = touxiang.getHeight();
            // Specify rectangle which we want draw
            Rect rectf1 = new Rect(0, 0, w, h);

            int ww = (int) (540f);
            int hh = (int) (600f);

            // The avatar box is centred on (540, 600) with half sizes 91 and 95 after integer
            // division. It spans 449 to 631 across and 505 to 695 down.
            int dp35a = (int) (183f) / 2;
            int dp35b = (int) (190f) / 2;
            // Specify rectangle in our texture, where object will be placed
            Rect zuanshitu1 = new Rect(ww - dp35a, hh - dp35b, ww + dp35a, hh + dp35b);

            // Draw our Rect with texture
            canvas.drawBitmap(touxiang, rectf1, zuanshitu1, paint);
        }
        if (touxiang != null && !touxiang.isRecycled()) {
            touxiang.recycle(); // 回收图片所占的内存
        }

        if (vip > 0) {
            Bitmap haha = App.decodeRaw(context, R.drawable.vip).copy(Bitmap.Config.ARGB_8888, true);
            int www = haha.getWidth();
            int hhhh = haha.getHeight();
            // Specify rectangle which we want draw
            Rect hhhhhd = new Rect(0, 0, www, hhhh);

            int wwqq = (int) (600f);
            int hhqq = (int) (667f);

            int dpaa = (int) (52f);
            int dpbb = (int) (52f);
            // Specify rectangle in our texture, where object will be placed
            Rect qqqqwww1 = new Rect(wwqq - (haha.getWidth() * dpaa / haha.getHeight() / 2), hhqq - dpbb / 2, wwqq + (haha.getWidth() * dpaa / haha.getHeight() / 2), hhqq + dpbb / 2);

            // Draw our Rect with texture
            canvas.drawBitmap(haha, hhhhhd, qqqqwww1, paint);

            if (haha != null && !haha.isRecycled()) {
                haha.recycle(); // 回收图片所占的内存
            }
        }

        // Each text layer comes from renderTextBitmapCentered and is stretched into its
        // destination rectangle. Only its aspect ratio matters, not its pixel size.
        Bitmap f = App.getInstance().renderTextBitmapCentered("" + nickname, context.getResources().getColor(R.color.darkblue), 0);

        int ww = f.getWidth();
        int hh = f.getHeight();
        // Specify rectangle which we want draw
        Rect rectf = new Rect(0, 0, ww, hh);

        int xx = (int) (540f);
        // Specify rectangle in our texture, where object will be placed
        int gao = (int) (740f);

        int geshu = (int) (56f);
        int ddddd = (int) (330f);

        // The nickname is 56 high at its aspect ratio, capped at 330 wide with a reduced height. A
        // 400x40 text gives 560, so it is drawn 330 by 33.
        int kuan = f.getWidth() * geshu / f.getHeight();

        if (kuan > ddddd) {
            geshu = f.getHeight() * ddddd / f.getWidth();
            kuan = ddddd;
        }
        // The halves use integer division, so an odd width loses one pixel.
        Rect ggggsdsdsds = new Rect(xx - kuan / 2, gao - geshu / 2, xx + kuan / 2, gao + geshu / 2);

        // Draw our Rect with texture
        canvas.drawBitmap(f, rectf, ggggsdsdsds, paint);

        if (f != null && !f.isRecycled()) {
            f.recycle(); // 回收图片所占的内存
        }

        Bitmap biaojisName;
        // Any gender other than 1 gets the female icon.
        if (gender == 1) {
            biaojisName = App.decodeRaw(context, R.drawable.male).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            biaojisName = App.decodeRaw(context, R.drawable.female).copy(Bitmap.Config.ARGB_8888, true);
        }

        int dp20a = (int) (39f);
        int dpadasa = (int) (10f);
        if (biaojisName != null) {
            // The icon starts 10 px to the right of the nickname's drawn box and is 39 high,
            // centred on the same y = 740. This way it follows the name's actual width.
            int ccc = ggggsdsdsds.right + dpadasa;

            int ccc0 = ccc + (biaojisName.getWidth() * dp20a / biaojisName.getHeight());

            int w0 = biaojisName.getWidth();
            int h0 = biaojisName.getHeight();
            // Specify rectangle which we want draw
            Rect rectf0 = new Rect(0, 0, w0, h0);

            // Specify rectangle in our texture, where object will be placed
            Rect zuanshitu0 = new Rect(ccc, gao - dp20a / 2, ccc0, gao + dp20a / 2);
            canvas.drawBitmap(biaojisName, rectf0, zuanshitu0, paint);
        }
        if (biaojisName != null && !biaojisName.isRecycled()) {
            biaojisName.recycle(); // 回收图片所占的内存
        }

        int www1 = (int) (867f);
        Bitmap wwwwwwww;
        if (code > 0) {
            // Positive codes are zero-padded to six digits, so 42 shows as 000042. Zero or
            // negative codes show -- in black.
            wwwwwwww = App.getInstance().renderTextBitmapCentered("" + String.format("%06d", code), context.getResources().getColor(R.color.dark2), 0);
        } else {
            wwwwwwww = App.getInstance().renderTextBitmapCentered("--", Color.BLACK, 0);
        }

        int wwwwwq = wwwwwwww.getWidth();
        int hhhhq = wwwwwwww.getHeight();
        // Specify rectangle which we want draw
        Rect rectf1 = new Rect(0, 0, wwwwwq, hhhhq);

        int geshu1 = (int) (60f);
        int hhh1 = (int) (690f);
        int dp35 = (int) (390f);
        int kuan1 = wwwwwwww.getWidth() * geshu1 / wwwwwwww.getHeight();
        int ggg1;

        // Uses the same capping as the nickname, at height 60 and width 390, centred on (867,
        // 690).
        if (kuan1 > dp35) {
            ggg1 = wwwwwwww.getHeight() * dp35 / wwwwwwww.getWidth();
            kuan1 = dp35;
        } else {
            ggg1 = geshu1;
        }
        Rect qqqqwww = new Rect(www1 - kuan1 / 2, hhh1 - ggg1 / 2, www1 + kuan1 / 2, hhh1 + ggg1 / 2);

        // Draw our Rect with texture
        canvas.drawBitmap(wwwwwwww, rectf1, qqqqwww, paint);

        if (wwwwwwww != null && !wwwwwwww.isRecycled()) {
            wwwwwwww.recycle(); // 回收图片所占的内存
        }

        int www11 = (int) (215f);

        Bitmap dddddddddd = App.getInstance().renderTextBitmapCentered("" + logindays + context.getString(R.string.day2), context.getResources().getColor(R.color.dark2), 0);
        int wwwwwq1 = dddddddddd.getWidth();
        int hhhhq1 = dddddddddd.getHeight();
        // Specify rectangle which we want draw
        Rect rectf2 = new Rect(0, 0, wwwwwq1, hhhhq1);

        // The login-day text shares the 60 height and the 390 cap, centred on (215, 690) on the
        // same line as the code.
        int geshu11 = geshu1;

        int ggggsdsdsadasdasas = dddddddddd.getWidth() * geshu11 / dddddddddd.getHeight();

        if (ggggsdsdsadasdasas > dp35) {
            ggggsdsdsadasdasas = dp35;
            geshu11 = dddddddddd.getHeight() * dp35 / dddddddddd.getWidth();
        }

        Rect qqqqwww11 = new Rect(www11 - ggggsdsdsadasdasas / 2, hhh1 - geshu11 / 2, www11 + ggggsdsdsadasdasas / 2, hhh1 + geshu11 / 2);

        canvas.drawBitmap(dddddddddd, rectf2, qqqqwww11, paint);


        if (dddddddddd != null && !dddddddddd.isRecycled()) {
            dddddddddd.recycle(); // 回收图片所占的内存
        }
        Bitmap wwwwwwww1 = App.getInstance().renderTextBitmapCentered(context.getString(R.string.continuous_login), context.getResources().getColor(R.color.dark2), 0);
        int wwwwwq11 = wwwwwwww1.getWidth();
        int hhhhq11 = wwwwwwww1.getHeight();
        // Specify rectangle which we want draw
        Rect rectf11 = new Rect(0, 0, wwwwwq11, hhhhq11);

        int www111 = (int) (775f);
        int hhh11 = (int) (50f);
        int xx11 = (int) (214f);

        // The two labels are 50 high at their own aspect ratio, centred on y = 775 at x = 214 and
        // x = 864, under the day count and the code. Neither has a width cap.
        Rect qqqq123 = new Rect(xx11 - ((wwwwwwww1.getWidth() * hhh11 / wwwwwwww1.getHeight()) / 2), www111 - hhh11 / 2, xx11 + ((wwwwwwww1.getWidth() * hhh11 / wwwwwwww1.getHeight()) / 2), www111 + hhh11 / 2);

        // Draw our Rect with texture
        canvas.drawBitmap(wwwwwwww1, rectf11, qqqq123, paint);

        if (wwwwwwww1 != null && !wwwwwwww1.isRecycled()) {
            wwwwwwww1.recycle(); // 回收图片所占的内存
        }

        Bitmap wwwwwwww2 = App.getInstance().renderTextBitmapCentered(context.getString(R.string.my_code), context.getResources().getColor(R.color.dark2), 0);
        int wwwwwq112 = wwwwwwww2.getWidth();
        int hhhhq112 = wwwwwwww2.getHeight();
        // Specify rectangle which we want draw
        Rect rectf112 = new Rect(0, 0, wwwwwq112, hhhhq112);

        int xx1122 = (int) (864f);

        Rect qqqqwwww1 = new Rect(xx1122 - ((wwwwwwww2.getWidth() * hhh11 / wwwwwwww2.getHeight()) / 2), www111 - hhh11 / 2, xx1122 + ((wwwwwwww2.getWidth() * hhh11 / wwwwwwww2.getHeight()) / 2), www111 + hhh11 / 2);

        // Draw our Rect with texture
        canvas.drawBitmap(wwwwwwww2, rectf112, qqqqwwww1, paint);

        if (wwwwwwww2 != null && !wwwwwwww2.isRecycled()) {
            wwwwwwww2.recycle(); // 回收图片所占的内存
        }


        // The edit icon appears only when collectState is 2 and the card belongs to the signed-in
        // userId of 32 characters.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.equals(userId) && userId.length() == 32) {

            // This bitmap is drawn as decoded, without a mutable copy, because nothing draws into
            // it.
            Bitmap bdas = App.decodeRaw(context, R.drawable.editdata);

            int wwwww0 = bdas.getWidth();
            int hhhhh0 = bdas.getHeight();
            // Specify rectangle which we want draw
            Rect rectf_0 = new Rect(0, 0, wwwww0, hhhhh0);

            int ggg01 = (int) (585f);
            int dp200 = (int) (50f);
            int www0 = (int) (1070f * 1f);

            // The icon is right-aligned to x = 1070 and runs 50 high from y = 585, with its width
            // following the icon's aspect ratio.
            int www00 = www0 - (bdas.getWidth() * dp200 / bdas.getHeight());

            Rect qqqqwww110 = new Rect(www00, ggg01, www0, ggg01 + dp200);

            canvas.drawBitmap(bdas, rectf_0, qqqqwww110, paint);

            if (bdas != null && !bdas.isRecycled()) {
                bdas.recycle(); // 回收图片所占的内存
            }
        }

        // Only non-empty signatures of at most 32 characters are drawn. Line breaks become spaces
        // so the text renders as one line.
        if (!signature.equals("") && signature.length() <= 32) {
            String showAllThisContent = signature.replaceAll("\n", " ").replaceAll("\r", " ");

            Bitmap gonggao = App.getInstance().renderTextBitmapCentered("" + showAllThisContent, context.getResources().getColor(R.color.dark2), 0);
            int ghfj = gonggao.getWidth();
            int sdfafgg = gonggao.getHeight();
            // Specify rectangle which we want draw
            Rect gggh = new Rect(0, 0, ghfj, sdfafgg);

            int ttet = (int) (540f);
            // Specify rectangle in our texture, where object will be placed
            int qqfdf = (int) (830f);

            int uuuujjjj = (int) (42f);
            int aaass = (int) (750f);

            int ggg3323 = gonggao.getWidth() * uuuujjjj / gonggao.getHeight();

            // The signature starts from height 42, is capped at 750 wide, and is centred on (540,
            // 830).
            if (ggg3323 > aaass) {
                uuuujjjj = gonggao.getHeight() * aaass / gonggao.getWidth();
                ggg3323 = aaass;
            }
            Rect sss = new Rect(ttet - ggg3323 / 2, qqfdf - uuuujjjj / 2, ttet + ggg3323 / 2, qqfdf + uuuujjjj / 2);

            // Draw our Rect with texture
            canvas.drawBitmap(gonggao, gggh, sss, paint);
            if (gonggao != null && !gonggao.isRecycled()) {
                gonggao.recycle(); // 回收图片所占的内存
            }
        }
        // hb is not recycled, because the button keeps displaying it.
        btn.setImageBitmap(hb);
    }
}
