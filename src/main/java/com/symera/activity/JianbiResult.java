/*
 * Shows the finished drawing from the Jianbi screen as a shareable poster, and lets the user save,
 * replay, publish or share it. onCreate sizes the views, loads the stored signature or asks for
 * one, and starts a PollThread. Whenever signatureSaved becomes 1, that thread posts message 2,
 * and the main-thread handler then calls refreshPoster, which builds posterBitmap with
 * composePoster and shows it. The drawing and its stats come from static fields of Jianbi. When
 * Jianbi.mainBitmap is missing, several entry points set lowMemory, so the thread posts message
 * 404 and the page closes. The share buttons hand posterBitmap to the share SDK, and
 * onActivityResult forwards results to that SDK.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.ui.task.BaseActivity;
import app.paint.model.StrokeRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("ResourceType")
public class JianbiResult extends BaseActivity {
    /**
     * Built once in onCreate with its own EditText, and shown there only when no signature was
     * stored.
     */
    public AlertDialog.Builder signDialog;

    /**
     * Set true in onCreate and false in onDestroy. PollThread loops while it is true, and the
     * share tips pass it to showTip.
     */
    public static boolean alive;
    /**
     * Set true by home and reset to false in onCreate.
     */
    public static boolean goingHome;

    /**
     * Time of the last accepted fabu tap in milliseconds, used for its one-second debounce.
     */
    public long lastClickTime = 0;
    public ImageButton qqButton;
    public ImageButton qzoneButton;
    public ImageButton resultView;
    /**
     * Author name printed on the poster. It is loaded from the first line of name/name.txt and
     * replaced by either signature dialog.
     */
    public String signature = "";
    public ImageButton wechatButton;

    public ImageButton wechatMomentsButton;
    /**
     * Last chosen share target: 1 WeChat moments, 2 WeChat friend, 3 QQ, 4 Qzone.
     * shareListener.onStart picks its tip from it.
     */
    public int shareKind = 0;
    /**
     * The composed poster. It is null until refreshPoster first runs, replaced on each refresh,
     * and recycled in onDestroy.
     */
    public Bitmap posterBitmap = null;
    /**
     * Handshake between the UI and PollThread. onCreate or a signature dialog sets it to 1, and
     * the thread resets it to 0 after posting a redraw.
     */
    public int signatureSaved = 0;
    /**
     * Set when Jianbi.mainBitmap is missing. PollThread then waits about two seconds, posts
     * message 404 to finish the page, and clears the flag.
     */
    public boolean lowMemory = false;
    /**
     * Copied from Jianbi.savedActionCount in layoutViews. It gates publishing and appears both in
     * the stats text and on the poster.
     */
    public int strokeCount = 0;
    /**
     * Folder of the current drawing, built from App.lastStatus in onCreate. playback reads c.txt
     * from it.
     */
    public String workDir = "";

    /**
     * Finishes with the zoom-out-to-the-right transition; the back key is routed here too.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Asks again for a signature, prefilled with the current one. The dialog cannot be cancelled,
     * so only its confirm button closes it.
     */
    public void changesignature(View view) {
        EditText editText1 = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(editText1).setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i1) {
                        signature = editText1.getText().toString();

                        // The name folder is deleted and recreated so name.txt is written from
                        // scratch. The full text is written, but onCreate reads back only its
                        // first line.
                        File folder = new File(App.getRootPath() + "/name/");

                        if (folder.exists()) {
                            App.getInstance().deleteRecursive(folder);
                        }

                        folder.mkdirs();

                        try {
                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                                    App.getRootPath() + "/name/name.txt", false), "UTF-8"));
                            bufferedWriter.write(signature);
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // PollThread sees this, posts message 2, and refreshPoster then redraws
                        // the poster with the new name on the main thread.
                        signatureSaved = 1;
                    }
                });

        editText1.setText(signature);

        builder.show();
    }

    /**
     * Sizes the poster view and the buttons from screenWidth and screenHeight, and fills in the
     * stroke and time stats.
     */
    public void layoutViews() {
        // Nothing can be laid out without the drawing; lowMemory asks PollThread to close the
        // page.
        if (Jianbi.mainBitmap == null) {

            App.getInstance().showToast(JianbiResult.this, "手机内存不足，退出页面");

            lowMemory = true;
            return;
        }

        resultView = (ImageButton) findViewById(R.id.result);

        // posterBitmap is still null when onCreate calls this, so the view stays empty until
        // refreshPoster sets the poster.
        resultView.setImageBitmap(this.posterBitmap);


        // Fits the view inside a screenWidth x 2.65*screenWidth box at the poster's aspect ratio.
        // Example: screenWidth 1080 and a 1000x1500 drawing give margin 25, width 1050, height
        // 1500+50+472=2022 and ratio 0.519. The box ratio is 0.377, so the width stays 1080 and
        // the height becomes 1080/0.519 = 2080.
        ViewGroup.LayoutParams layoutParams = resultView.getLayoutParams();

        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 265 / 100;

        // These steps repeat composePoster's size math so the view gets the same aspect as the
        // bitmap it will show; a change to one must be made in both.
        int drawingWidth = Jianbi.mainBitmap.getWidth();
        int drawingHeight = Jianbi.mainBitmap.getHeight();
        // Narrow drawings are scaled up to 800 wide, keeping their aspect: a 600x900 drawing
        // counts as 800x1200.
        if (drawingWidth < 800) {
            drawingHeight = drawingHeight * 800 / drawingWidth;
            drawingWidth = 800;
        }
        int hengxiangjiange = drawingWidth * 5 / 200;
        float mubanbitmapwidth = drawingWidth + hengxiangjiange * 2;
        int mubanbitmapheight = (int) (drawingHeight + hengxiangjiange * 2
                + mubanbitmapwidth * 0.45);
        float widthxdivideheight = mubanbitmapwidth / mubanbitmapheight;

        if (((float) layoutParams.width) / layoutParams.height >= widthxdivideheight) {
            layoutParams.width = (int) (layoutParams.height * widthxdivideheight);
        } else {
            layoutParams.height = (int) (layoutParams.width / widthxdivideheight);
        }

        resultView.setLayoutParams(layoutParams);
        resultView.setMaxWidth(layoutParams.width);
        resultView.setMaxHeight(layoutParams.height);

        ImageButton backView = (ImageButton) findViewById(R.id.back);

        ViewGroup.LayoutParams layoutParams_back = backView.getLayoutParams();

        // The back button gets about a seventh of the width and 8% of the height, then shrinks to
        // a 1.5:1 box. On a 1080x1920 screen that is 133 by 153, a ratio of 0.87, so the height
        // drops to 133/1.5 = 88.
        layoutParams_back.width = screenWidth * 2 / 14 - screenWidth / 50;
        layoutParams_back.height = screenHeight * 8 / 100;

        if (((float) layoutParams_back.width) / layoutParams_back.height >= 1.5f) {
            layoutParams_back.width = (int) (1.5f * layoutParams_back.height);
        } else {
            layoutParams_back.height = (int) (layoutParams_back.width / 1.5f);
        }

        backView.setLayoutParams(layoutParams_back);
        backView.setMaxWidth(layoutParams_back.width);
        backView.setMaxHeight(layoutParams_back.height);

        ImageButton signatureView = (ImageButton) findViewById(R.id.save);
        ImageButton signatureView2 = (ImageButton) findViewById(R.id.home);
        ImageButton signatureView3 = (ImageButton) findViewById(R.id.playback);
        ImageButton signatureView4 = (ImageButton) findViewById(R.id.changesignature);
        ImageButton signatureView5 = (ImageButton) findViewById(R.id.fabu);

        ViewGroup.LayoutParams layoutParams_signature = signatureView.getLayoutParams();

        // Each action button gets about three fourteenths of the width at a 2.2:1 box. On
        // 1080x1920 that is 221 by 153, so the height becomes 221/2.2 = 100.
        layoutParams_signature.width = screenWidth * 3 / 14 - screenWidth / 100;
        layoutParams_signature.height = screenHeight * 8 / 100;

        if (((float) layoutParams_signature.width) / layoutParams_signature.height >= 2.2f) {
            layoutParams_signature.width = (int) (2.2f * layoutParams_signature.height);
        } else {
            layoutParams_signature.height = (int) (layoutParams_signature.width / 2.2f);
        }

        signatureView.setLayoutParams(layoutParams_signature);
        signatureView.setMaxWidth(layoutParams_signature.width);
        signatureView.setMaxHeight(layoutParams_signature.height);

        // The same LayoutParams object is set on all five buttons, so any later change to it
        // affects each of them.
        signatureView2.setLayoutParams(layoutParams_signature);
        signatureView2.setMaxWidth(layoutParams_signature.width);
        signatureView2.setMaxHeight(layoutParams_signature.height);

        signatureView4.setLayoutParams(layoutParams_signature);
        signatureView4.setMaxWidth(layoutParams_signature.width);
        signatureView4.setMaxHeight(layoutParams_signature.height);

        signatureView3.setLayoutParams(layoutParams_signature);
        signatureView3.setMaxWidth(layoutParams_signature.width);
        signatureView3.setMaxHeight(layoutParams_signature.height);

        signatureView5.setLayoutParams(layoutParams_signature);
        signatureView5.setMaxWidth(layoutParams_signature.width);
        signatureView5.setMaxHeight(layoutParams_signature.height);

        // The home button is sized with the others but hidden.
        signatureView2.setVisibility(View.GONE);

        wechatButton = (ImageButton) findViewById(R.id.wechat);
        wechatMomentsButton = (ImageButton) findViewById(R.id.wechatm);
        qqButton = (ImageButton) findViewById(R.id.qq);
        qzoneButton = (ImageButton) findViewById(R.id.qzone);

        // Set before the poster is composed, since refreshPoster prints strokeCount and fabu
        // checks it.
        strokeCount = Jianbi.savedActionCount;

        TextView tv2 = (TextView) findViewById(R.id.myTextView);

        String drawD;

        // Rounds to the nearest minute. 89,000 ms shows 1分钟; 5,430,000 ms is 90.5 minutes, which
        // rounds to 91 and shows 1小时31分钟.
        if (Jianbi.drawingDurationMs < 3600000) {
            drawD = Math.round(Jianbi.drawingDurationMs * 1f / 60000) + "分钟";
        } else {
            long totalMinutes = Math.round(Jianbi.drawingDurationMs * 1f / 60000);
            drawD = (totalMinutes / 60) + "小时";

            drawD += (totalMinutes % 60) + "分钟";
        }

        // At 200 strokes or more, a third line asking the user to share is added.
        if (strokeCount < 200) {
            tv2.setText("您的绘画总笔数：" + strokeCount + "笔\r\n"
                    + "总作画时长:" + drawD);
        } else {
            tv2.setText("您的绘画总笔数：" + strokeCount + "笔\n"
                    + "总作画时长:" + drawD
                    + "\n分享给朋友，让大家看看你的杰作！");
        }

    }

    /**
     * Draws the poster onto a new ARGB_8888 bitmap: the drawing on white inside a margin, then a
     * decorative strip, a framed QR code with text beside it, and a bottom row of three texts.
     * Every size derives from the margin, which is 1/40 of the drawing width after narrow drawings
     * are scaled to 800, and from the QR code's scaled height. For example, a 600x900 drawing
     * gives a margin of 20 and a poster 840 wide and 840*0.45+1200+40 = 1618 high. The caller owns
     * the returned bitmap.
     */
    public final Bitmap composePoster(String name, String swordName, String score, String time, String num, String persent) {
        int mubanbitmapwidth = Jianbi.mainBitmap.getWidth();
        int drawingHeight = Jianbi.mainBitmap.getHeight();

        if (mubanbitmapwidth < 800) {

            drawingHeight = drawingHeight * 800 / Jianbi.mainBitmap.getWidth();

            mubanbitmapwidth = 800;
        }

        int hengxiangjiange = mubanbitmapwidth * 5 / 200;

        mubanbitmapwidth = hengxiangjiange * 2 + mubanbitmapwidth;

        int mubanbitmapheight = (int) (mubanbitmapwidth * 0.45 + drawingHeight + hengxiangjiange * 2);

        Bitmap combined = Bitmap.createBitmap(mubanbitmapwidth, mubanbitmapheight,
                Bitmap.Config.ARGB_8888);

        Canvas combineCanvas = new Canvas(combined);

        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        //将大的bitmap画到combined上面去

        combineCanvas.drawColor(getResources().getColor(R.color.colorBg));

        // Both drawing bitmaps are read over mainBitmap's full size, so auxBitmap must have the
        // same dimensions for the two layers to line up.
        Rect src = new Rect(0, 0, Jianbi.mainBitmap.getWidth(), Jianbi.mainBitmap.getHeight());

        int drawingRight = mubanbitmapwidth - hengxiangjiange;
        int drawingBottom = drawingHeight + hengxiangjiange;

        Rect dst = new Rect(hengxiangjiange, hengxiangjiange, drawingRight, drawingBottom);

        // A white fill goes under the drawing, so its transparent parts show white instead of the
        // background colour.
        paint.setColor(Color.WHITE);

        combineCanvas.drawRect(dst, paint);

        // auxBitmap is drawn first, so mainBitmap lies on top of it.
        combineCanvas.drawBitmap(Jianbi.auxBitmap, src, dst, paint);
        combineCanvas.drawBitmap(Jianbi.mainBitmap, src, dst, paint);

        //花边
        Bitmap fbmap = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.finishline);

        src = new Rect(0, 0, fbmap.getWidth(),
                fbmap.getHeight());

        // The strip is scaled to the full poster width, keeping its aspect. It starts 1.5 margins
        // below the drawing's scaled height, which is half a margin under the drawing's bottom
        // edge.
        int huabianHeight = fbmap.getHeight() * mubanbitmapwidth / fbmap.getWidth();
        int halfMargin = hengxiangjiange * 3 / 2;

        Rect dst2 = new Rect(0, drawingHeight + halfMargin,
                mubanbitmapwidth, huabianHeight + drawingHeight + halfMargin);


        combineCanvas.drawBitmap(fbmap, src, dst2, paint);

        //二维码边框

        Bitmap bmbg = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.erweima_bg);

        Rect src4 = new Rect(0, 0, bmbg.getWidth(),
                bmbg.getHeight());

        // Holds the frame's scaled height: the frame image's aspect applied to the inner width
        // between the two side margins.
        int erweimaHuabianWidth = bmbg.getHeight() * (mubanbitmapwidth - hengxiangjiange * 2) / bmbg.getWidth();

        // The frame starts half a margin below the strip's bottom edge.
        int erweimaTop = drawingHeight + hengxiangjiange * 2 + huabianHeight;
        int erweimaBottom = erweimaTop + erweimaHuabianWidth;

        Rect dstS4 = new Rect(hengxiangjiange, erweimaTop, drawingRight, erweimaBottom);

        combineCanvas.drawBitmap(bmbg, src4, dstS4, paint);

        //二维码
        Bitmap bm = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.erweima);

        Rect src3 = new Rect(0, 0, bm.getWidth(),
                bm.getHeight());

        // The QR code is a fifth of the poster wide, and erweimaWidth holds its height from the
        // image's aspect. It sits two margins in from the left and a twelfth of the frame height
        // below the frame's top.
        int erweimaSide = mubanbitmapwidth / 5;

        int erweimaWidth = bm.getHeight() * erweimaSide / bm.getWidth();

        int erweimaOffset = erweimaHuabianWidth / 12;
        int erweimaInnerTop = erweimaTop + erweimaOffset;

        Rect dstS3 = new Rect(hengxiangjiange * 2, erweimaInnerTop,
                hengxiangjiange * 2 + erweimaSide, erweimaInnerTop + erweimaWidth);

        combineCanvas.drawBitmap(bm, src3, dstS3, paint);

        // Texts start one margin to the right of the QR code. On an 840-wide poster that is 2
        // margins plus 168 plus 1 margin, giving 228.
        int textLeft = erweimaSide + hengxiangjiange * 3;

        // Each text is rendered to a bitmap and then scaled to a target height, with its width
        // following its aspect.
        Bitmap textBitmap = App.getInstance().renderTextBitmap("作者：" + name, this
                .getResources().getColor(R.color.colorZuozhe), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        // The author line is a third of the QR height tall, and its top is one margin below the QR
        // code's top.
        int authorHeight = erweimaWidth / 3;
        int authorWidth = textBitmap.getWidth() * authorHeight / textBitmap.getHeight();
        int authorTop = drawingHeight + hengxiangjiange * 3 + huabianHeight + erweimaOffset;

        dstS4 = new Rect(textLeft, authorTop, authorWidth + textLeft, authorHeight + authorTop);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);

        textBitmap = App.getInstance().renderTextBitmap("的艺术天赋与", this
                .getResources().getColor(R.color.colorYishu), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        // The small texts fill the bottom quarter of a band as tall as the QR code. That band
        // starts at lineTop, which lies one margin above the QR code's top.
        int smallTextHeight = erweimaWidth / 4;
        int yishuWidth = textBitmap.getWidth() * smallTextHeight / textBitmap.getHeight();
        int lineBase = drawingBottom + huabianHeight;
        int lineTop = lineBase + erweimaOffset;
        int smallTop = lineTop + erweimaWidth * 75 / 100;
        int yishuRight = yishuWidth + textLeft;
        int smallBottom = lineTop + erweimaWidth;

        dstS4 = new Rect(textLeft, smallTop, yishuRight, smallBottom);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);

        textBitmap = App.getInstance().renderTextBitmap(swordName, this
                .getResources().getColor(R.color.colorName), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        // The second argument is drawn at two fifths of the QR height. If it would be wider than
        // the QR code, it is squeezed to erweimaSide wide and its height is recomputed from its
        // aspect so it keeps its shape. Its bottom stays on nameBottom either way.
        int nameHeight = erweimaWidth * 2 / 5;

        int temp1 = textBitmap.getWidth() * nameHeight / textBitmap.getHeight();

        int temp2;

        // the artist name is limited to the width of the QR code
        if (temp1 > erweimaSide) {
            temp1 = erweimaSide;

            temp2 = textBitmap.getHeight() * (temp1) / textBitmap.getWidth();
        } else {
            temp2 = nameHeight;
        }

        int nameBottom = lineBase + erweimaHuabianWidth / 10 + erweimaWidth;
        int nameRight = yishuRight + temp1;

        // The name starts half a margin after the small text. nameRight leaves out that half
        // margin, so the next text starts half a margin past the name's drawn right edge.
        dstS4 = new Rect(yishuRight + hengxiangjiange / 2, nameBottom - temp2,
                nameRight + hengxiangjiange / 2, nameBottom);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);

        textBitmap = App.getInstance().renderTextBitmap("仅相差", this
                .getResources().getColor(R.color.colorYishu), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        // Like nameRight, xiangchaRight leaves out the one-margin shift used when this text is
        // drawn.
        int xiangchaRight = nameRight + textBitmap.getWidth() * smallTextHeight / textBitmap.getHeight();

        dstS4 = new Rect(nameRight + hengxiangjiange, smallTop, xiangchaRight + hengxiangjiange, smallBottom);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);

        textBitmap = App.getInstance().renderTextBitmap(score, this
                .getResources().getColor(R.color.colorName), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        // The third argument uses the name height. Its box is the lower 40% of a QR-height band
        // starting at scoreTop, and it begins 1.5 margins after xiangchaRight.
        int temp3 = textBitmap.getWidth() * nameHeight / textBitmap.getHeight();

        int scoreTop = lineBase + erweimaHuabianWidth / 9;

        dstS4 = new Rect(xiangchaRight + halfMargin, erweimaWidth * 60 / 100 + scoreTop,
                xiangchaRight + temp3 + halfMargin, scoreTop + erweimaWidth);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);

        textBitmap = App.getInstance().renderTextBitmap(time, this
                .getResources().getColor(R.color.colorWhite), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        // The bottom row is a quarter of the QR height tall and starts two margins below the
        // frame. The fourth argument goes at the left margin, the fifth at a third of the width
        // plus three margins, and the sixth against the drawing's right edge.
        temp2 = erweimaWidth * 1 / 4;

        temp1 = textBitmap.getWidth() * temp2 / textBitmap.getHeight();

        int bottomTop = erweimaBottom + hengxiangjiange * 2;
        int bottomBottom = bottomTop + temp2;

        dstS4 = new Rect(hengxiangjiange, bottomTop, temp1 + hengxiangjiange, bottomBottom);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);

        textBitmap = App.getInstance().renderTextBitmap(num, this
                .getResources().getColor(R.color.colorWhite), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        temp1 = textBitmap.getWidth() * temp2 / textBitmap.getHeight();

        int middleLeft = mubanbitmapwidth / 3 + hengxiangjiange * 3;

        dstS4 = new Rect(middleLeft, bottomTop, temp1 + middleLeft, bottomBottom);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);

        textBitmap = App.getInstance().renderTextBitmap(persent, this
                .getResources().getColor(R.color.colorWhite), 0);

        src4 = new Rect(0, 0, textBitmap.getWidth(),
                textBitmap.getHeight());

        temp1 = textBitmap.getWidth() * temp2 / textBitmap.getHeight();

        // Right-aligned by subtracting its scaled width from drawingRight.
        dstS4 = new Rect(drawingRight - temp1, bottomTop, drawingRight, bottomBottom);

        combineCanvas.drawBitmap(textBitmap, src4, dstS4, paint);
        return combined;
    }

    /**
     * Gathers the poster texts and replaces posterBitmap. It runs on the main thread through
     * handler message 2 after a signature is stored.
     */
    public void refreshPoster() {
        String name;
        String score;
        String swordName;
        String persent;
        String time;
        String num;

        if (Jianbi.mainBitmap == null) {

            App.getInstance().showToast(JianbiResult.this, "手机内存不足，退出页面");

            lowMemory = true;
            return;
        }

        // On the first call the flag path is missing, so the fixed name is used and mkdirs creates
        // first_finish as a directory. Every later call finds it and picks a name at random.
        File file = new File(App.getRootPath() + "/flag/first_finish");

        if (file.exists()) {

            // level is 0 to 19. The first name therefore has a 3 in 20 chance, the next five names
            // 2 in 20 each, and the last seven 1 in 20 each.
            int level = (int) (Math.random() * 20);

            switch (level) {
                case 0:
                case 1:
                case 2:
                    swordName = "宫崎骏";
                    break;
                case 3:
                case 4:
                    swordName = "新海诚";
                    break;
                case 5:
                case 6:
                    swordName = "梵高";
                    break;
                case 7:
                case 8:
                    swordName = "达·芬奇";
                    break;
                case 9:
                case 10:
                    swordName = "徐悲鸿";
                    break;
                case 11:
                case 12:
                    swordName = "张大千";
                    break;
                case 13:
                    swordName = "莫奈";
                    break;
                case 14:
                    swordName = "伦勃朗";
                    break;
                case 15:
                    swordName = "毕加索";
                    break;
                case 16:
                    swordName = "米开朗基罗";
                    break;
                case 17:
                    swordName = "吴道子";
                    break;
                case 18:
                    swordName = "顾恺之";
                    break;
                case 19:
                    swordName = "保罗·塞尚";
                    break;
                default:
                    swordName = "宫崎骏";
                    break;
            }
        } else {
            swordName = "达·芬奇";

            file.mkdirs();
        }

        persent = "1%";

        // Truncates to whole minutes, unlike layoutViews: 5,430,000 ms gives 1小时30分钟 here.
        if (Jianbi.drawingDurationMs < 3600000) {
            time = "作画时长：" + (Jianbi.drawingDurationMs / 60000) + "分钟";
        } else {
            time = "作画时长：" + (Jianbi.drawingDurationMs / 3600000) + "小时" + (Jianbi.drawingDurationMs % 3600000 /
                    60000) + "分钟";
        }

        num = "笔数：" + strokeCount + "笔";

        // SimpleDateFormat with only a pattern uses the device's default locale and time zone.
        score = "日期:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        name = signature;

        // persent fills the third slot, so 1% follows 仅相差. score fills the last slot, so the date
        // sits at the right end of the bottom row.
        posterBitmap = composePoster(name, swordName, persent, time, num, score);

        resultView.setImageBitmap(posterBitmap);
    }

    /**
     * Opens JianbiUpload with request 61 only when there are at least 100 strokes and App reports
     * collectState 2 with a 32-character token. With enough strokes but no such login state, the
     * login screen opens instead.
     */
    public void fabu(View v) {
        // Taps less than one second after the last accepted one are ignored.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        // The stroke tip is shown through showTip along with the alive flag.
        if (JianbiResult.alive) {
            if (strokeCount < 100) {
                App.getInstance().showTip(JianbiResult.this, JianbiResult.alive, "笔数需要大于100才能发布");
            } else {
                if (App.getInstance().collectState == 2 && App.getInstance().token.length() == 32) {
                    Intent intent = new Intent(JianbiResult.this, JianbiUpload.class);
                    startActivityForResult(intent, 61);

                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                } else {
                    App.getInstance().startLoginActivity(JianbiResult.this, this);
                }
            }
        }
    }

    /**
     * Item indexes map, in order, to qq, wechat, wechatm and qzone. Those methods ignore their
     * View argument, so null is passed.
     */
    public void fenxiang(View v) {
        String[] items = new String[]{"分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("选项").setIcon(R.drawable.logosmall);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    qq(null);
                } else if (which == 1) {
                    wechat(null);
                } else if (which == 2) {
                    wechatm(null);
                } else if (which == 3) {
                    qzone(null);
                }
            }
        });
        listDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    /**
     * Same exit as back, but it first sets the static goingHome flag.
     */
    public void home(View v) {
        goingHome = true;
        finish();

        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);

        // Results for request 61 from JianbiUpload stop here. All other results, including
        // playback's request 3, are forwarded to the share SDK.
        if (reqCode == 61) {

            intent.getBooleanExtra("finish", false);

            return;
        }

        UMShareAPI.get(this).onActivityResult(reqCode, resCode, intent);
    }


    /**
     * Builds the page and starts the polling thread that drives poster redraws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianbiresult);

        // Without a drawing, the page shows a toast and posts message 404 directly with a
        // two-second delay. PollThread is never started on this path.
        if (Jianbi.mainBitmap == null) {

            App.getInstance().showToast(JianbiResult.this, "手机内存不足，退出页面");

            lowMemory = true;
            handler.sendEmptyMessageDelayed(404, 2000);
            return;
        }

        workDir = App.getRootPath() + "/jianbi/" + App.lastStatus + "/";

        JianbiResult.goingHome = false;
        JianbiResult.alive = true;

        layoutViews();

        signature = "";

        // Only the first line of name.txt is used. A missing file or a read error leaves the
        // signature empty, which opens the dialog below.
        File file = new File(App.getRootPath() + "/name/name.txt");
        if (file.exists()) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(App.getRootPath()
                        + "/name/name.txt"), "UTF8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String tempstring;

                try {
                    if ((tempstring = bufferedReader.readLine()) != null) {
                        signature = tempstring;
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }

                inputStreamReader.close();
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        // This dialog's confirm handler matches changesignature's, so the two must be changed
        // together.
        final EditText editText = new EditText(this);

        signDialog = new AlertDialog.Builder(this);

        signDialog.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(editText)
                .setCancelable(false);
        signDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        signature = editText.getText().toString();

                        File folder = new File(App.getRootPath() + "/name/");

                        if (folder.exists()) {
                            App.getInstance().deleteRecursive(folder);
                        }

                        folder.mkdirs();

                        try {
                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                                    App.getRootPath() + "/name/name.txt", false), "UTF-8"));
                            bufferedWriter.write(signature);
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        signatureSaved = 1;
                    }
                });

        editText.setText(signature);

        // An empty signature forces the non-cancellable dialog. Otherwise signatureSaved=1 makes
        // PollThread trigger the first poster draw right away.
        if (signature.equals("")) {
            signDialog.show();
        } else {
            signatureSaved = 1;
        }

        alive = true;

        // The thread must start after alive is true, or its loop would end at once. It runs until
        // onDestroy clears alive.
        PollThread newPollThread = new PollThread();

        newPollThread.start();
    }

    @Override
    public void onDestroy() {

        // Recycling frees the poster's pixels, so posterBitmap must not be drawn or shared
        // afterwards.
        if (posterBitmap != null) {
            if (!posterBitmap.isRecycled()) {
                posterBitmap.recycle();
            }
        }

        // Ends PollThread's loop on its next check, within about one 100 ms cycle.
        alive = false;

        // Releases the share SDK for this activity before the base class tears down.
        UMShareAPI.get(this).release();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to back() so the custom transition plays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            back(null);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Flags low memory if Jianbi's bitmap was released while the page was away; a running
        // PollThread then closes the page.
        if (Jianbi.mainBitmap == null) {

            App.getInstance().showToast(JianbiResult.this, "手机内存不足，退出页面");

            lowMemory = true;
        }
    }

    /**
     * Builds the replay list, with saved actions from c.txt first and Jianbi.strokeHistory
     * appended after them. It hands the list and the drawing size to GougaoPlayBack through static
     * fields, then starts it with request 3.
     */
    public void playback(View v) {
        if (Jianbi.mainBitmap == null) {

            App.getInstance().showToast(JianbiResult.this, "手机内存不足，退出页面");

            lowMemory = true;
            return;
        }

        if (new File(workDir + "c.txt").exists()) {
            GougaoPlayBack.records = App.getInstance().readActionFile(workDir + "c.txt");
        } else {
            GougaoPlayBack.records = new ArrayList<>();
        }

        if (Jianbi.strokeHistory != null && Jianbi.strokeHistory.size() > 0) {
            // The cast requires records to be an ArrayList. This holds for the new empty list and
            // must hold for readActionFile's result.
            for (StrokeRecord record : Jianbi.strokeHistory) {
                ((ArrayList<StrokeRecord>) GougaoPlayBack.records).add(record);
            }
        }

        GougaoPlayBack.sourceBitmap = null;

        GougaoPlayBack.bitmapWidth = Jianbi.mainBitmap.getWidth();

        GougaoPlayBack.bitmapHeight = Jianbi.mainBitmap.getHeight();

        GougaoPlayBack.viewMode = 3;

        GougaoPlayBack.savedIndex = -1;

        startActivityForResult(new Intent(this, GougaoPlayBack.class), 3);

        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Shares the poster as an image with a thumbnail scaled to 500x500, and does nothing until a
     * poster exists. It also records shareKind 3 and logs a fenxiangresult analytics event with
     * kind qq.
     */
    public void qq(View v) {
        if (posterBitmap != null) {
            UMImage image = new UMImage(this, posterBitmap);
            Bitmap smallBitmap = App.getInstance().scaleBitmap(this.posterBitmap, 500, 500);
            UMImage thumb = new UMImage(this, smallBitmap);
            image.setThumb(thumb);

            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener).share();

            shareKind = 3;

            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qq");

            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    /**
     * On start, shows a tip naming the target app chosen from shareKind; on error, shows a failure
     * tip. Success and cancel do nothing.
     */
    public UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

            // Kinds 1 and 2 share the WeChat tip, and a shareKind of 0 shows no tip.
            if (shareKind == 1 || shareKind == 2) {
                App.getInstance().showTip(JianbiResult.this, JianbiResult.alive, "正在跳转到微信，请稍后~~");
            }

            if (shareKind == 3) {
                App.getInstance().showTip(JianbiResult.this, JianbiResult.alive, "正在跳转到qq，请稍后~~");
            } else if (shareKind == 4) {
                App.getInstance().showTip(JianbiResult.this, JianbiResult.alive, "正在跳转到qzone，请稍后~~");
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().showTip(JianbiResult.this, JianbiResult.alive, "分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Same flow as qq for Qzone, with shareKind 4 and analytics kind qzone.
     */
    public void qzone(View v) {
        if (posterBitmap != null) {
            UMImage image = new UMImage(this, posterBitmap);
            Bitmap smallBitmap = App.getInstance().scaleBitmap(this.posterBitmap, 500, 500);
            UMImage thumb = new UMImage(this, smallBitmap);
            image.setThumb(thumb);

            new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener).share();

            shareKind = 4;

            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qzone");

            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    /**
     * Writes the current poster through App's JPEG helper.
     */
    public void save(View v) {
        App.getInstance().saveImageJpg(this, this.posterBitmap, false);
    }

    // Background loop: redraws the poster after a signature change and closes the page on low memory
    public class PollThread extends Thread {

        @Override
        public void run() {
            // Polls the two flags on roughly a 100 ms cycle while the activity is alive.
            while (alive) {
                long curTime = System.currentTimeMillis();

                // After the 20 ms sleep call, posts message 2 so refreshPoster runs on the main
                // thread, then clears the flag.
                if (signatureSaved == 1) {
                    App.getInstance().sleep(20);

                    Message message = new Message();
                    message.what = 2;

                    handler.sendMessage(message);

                    signatureSaved = 0;
                }

                // Waits about two seconds, posts message 404 to finish the page, and clears the
                // flag so the page is asked to close only once per flagging.
                if (lowMemory) {
                    App.getInstance().sleep(2000);

                    Message message = new Message();
                    message.what = 404;

                    handler.sendMessage(message);

                    lowMemory = false;
                }

                App.getInstance().sleep(100);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from PollThread
     * are handled there: 2 redraws the poster and 404 finishes the page.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case 2:
                    refreshPoster();
                    break;
                case 404:
                    finish();
                    overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    break;
            }
        }
    };

    /**
     * Same flow as qq for a WeChat friend, with shareKind 2 and analytics kind wechat.
     */
    public void wechat(View v) {
        if (posterBitmap != null) {
            UMImage image = new UMImage(this, posterBitmap);
            Bitmap smallBitmap = App.getInstance().scaleBitmap(this.posterBitmap, 500, 500);
            UMImage thumb = new UMImage(this, smallBitmap);
            image.setThumb(thumb);

            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener).share();

            shareKind = 2;

            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechat");

            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    /**
     * Same flow as qq for WeChat moments, with shareKind 1 and analytics kind wechatm.
     */
    public void wechatm(View v) {
        if (posterBitmap != null) {
            UMImage image = new UMImage(this, posterBitmap);
            Bitmap smallBitmap = App.getInstance().scaleBitmap(this.posterBitmap, 500, 500);
            UMImage thumb = new UMImage(this, smallBitmap);
            image.setThumb(thumb);

            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener).share();

            shareKind = 1;

            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechatm");

            MobclickAgent.onEvent(this,"fenxiangresult",map);
        }
    }
}
