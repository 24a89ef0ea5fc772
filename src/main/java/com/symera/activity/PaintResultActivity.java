/*
 * Shows the finished painting as one composed picture and offers actions on it: signing,
 * publishing, sharing, saving, playback and leaving. onCreate reads the size extras, calls
 * finishPainting on the live PaintActivity instance, and then runs initViews, which sizes the
 * preview from PaintActivity.paintBitmap, loads the stored signature and asks updateResult for the
 * first render. updateResult builds the painter, time, step and date texts and passes them to
 * drawResultBitmap, whose output is kept in resultBitmap. The share and save handlers read
 * resultBitmap, and onDestroy recycles it. Confirming either sign dialog rewrites name.txt under
 * App.getStoragePath() and then renders the picture again.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.ui.task.BaseActivity;
import app.paint.model.SaveDirectory;
import app.ui.share.AnimationHelper;
import app.share.AppUtil;
import app.share.ShareMenu;
import app.share.FullScreenAdHelper;
import app.statusbar.tint.StatusBarTint;
import org.greenrobot.eventbus.EventBus;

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
import java.util.List;

public class PaintResultActivity extends BaseActivity {
    /**
     * Preview of the composed picture; tapping it toggles the sign and save panels.
     */
    public ImageButton resultImage;
    /**
     * Latest picture from updateResult, and null until the first render; the share handlers do
     * nothing while it is null.
     */
    public Bitmap resultBitmap = null;
    /**
     * bmWidth and bmHeight come from the launching intent (0 when absent) and are passed unchanged
     * to PaintPlayBack.
     */
    public int bmWidth;
    public int bmHeight;
    /**
     * Copied from PaintActivity.stepCount in initViews; fabu needs at least 10, and the footer
     * count text shows it.
     */
    public int stepCount = 0;
    /**
     * Author text drawn on the picture; an empty value makes initViews open the sign dialog by
     * itself.
     */
    public String signature = "";
    /**
     * Time of the last accepted fabu tap, used to ignore taps that come within 1000 ms of it.
     */
    public long lastPublishTime = 0;
    public boolean panelsVisible = true;
    /**
     * Reset to false on every onCreate and set only by home, so it records whether this screen was
     * closed through home.
     */
    public static boolean backToHome;
    public AlertDialog.Builder signDialog;
    /**
     * Last share target: 1 for WEIXIN_CIRCLE, 2 for WEIXIN, 3 for QQ, 4 for Qzone;
     * shareListener.onStart chooses its toast from it.
     */
    public int sharePlatform = 0;
    /**
     * Attached only by wechat and wechatm; only errors and starts give feedback, while results and
     * cancels are ignored.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            App.getInstance().showToast(PaintResultActivity.this, PaintResultActivity.this.getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Values 1 and 2 share one message, because both go to the same WEIXIN app.
            if (PaintResultActivity.this.sharePlatform == 1 || PaintResultActivity.this.sharePlatform == 2) {
                App.getInstance().showToast(PaintResultActivity.this, PaintResultActivity.this.getString(R.string.goto_wechat));
            }
            if (PaintResultActivity.this.sharePlatform == 3) {
                App.getInstance().showToast(PaintResultActivity.this, PaintResultActivity.this.getString(R.string.goto_qq));
            }
            if (PaintResultActivity.this.sharePlatform == 4) {
                App.getInstance().showToast(PaintResultActivity.this, PaintResultActivity.this.getString(R.string.goto_qzone));
            }
        }
    };
    /**
     * setSign and setSave are filled by ButterKnife.bind in onCreate, which must run before
     * initViews touches them.
     */
    @BindView(R.id.set_sign)
    public RelativeLayout setSign;
    @BindView(R.id.set_save)
    public LinearLayout setSave;

    /**
     * Every size here comes from PaintActivity.paintBitmap, so a null bitmap ends the screen
     * through the exit dialog before any view is set up.
     */
    public final void initViews() {
        if (PaintActivity.paintBitmap == null) {
            App.getInstance().showExitDialog(this, getString(R.string.Outofmemory_exitpage));
            return;
        }
        this.resultImage = (ImageButton) findViewById(R.id.result);
        this.resultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility 8 is View.GONE and 0 is View.VISIBLE; each tap flips panelsVisible
                // and plays the matching out or in animations.
                if (PaintResultActivity.this.panelsVisible) {
                    PaintResultActivity.this.panelsVisible = false;
                    PaintResultActivity.this.setSign.setVisibility(8);
                    PaintResultActivity.this.setSave.setVisibility(8);
                    PaintResultActivity.this.setSave.setAnimation(AnimationHelper.saveOutAnimation());
                    PaintResultActivity.this.setSign.setAnimation(AnimationHelper.signOutAnimation());
                    return;
                }
                PaintResultActivity.this.panelsVisible = true;
                PaintResultActivity.this.setSign.setVisibility(0);
                PaintResultActivity.this.setSave.setVisibility(0);
                PaintResultActivity.this.setSign.setAnimation(AnimationHelper.signInAnimation());
                PaintResultActivity.this.setSave.setAnimation(AnimationHelper.saveInAnimation());
            }
        });
        // On the onCreate path resultBitmap is still null here; the real picture arrives from
        // refreshResult at the end of this method.
        this.resultImage.setImageBitmap(this.resultBitmap);
        ViewGroup.LayoutParams layoutParams = this.resultImage.getLayoutParams();
        layoutParams.width = this.screenWidth;
        // Starts with a box as wide as the screen and 2.65 times as tall, then shrinks one side to
        // match the picture's ratio.
        layoutParams.height = (layoutParams.width * 265) / 100;
        // Fit the preview to the aspect ratio of the composed result picture
        int margin = (PaintActivity.paintBitmap.getWidth() * 5) / 200;
        int totalWidth = PaintActivity.paintBitmap.getWidth() + (margin * 2);
        // The int cast truncates the sum before it is stored as a float.
        float totalHeight = (int) ((totalWidth * 0.5d) + (PaintActivity.paintBitmap.getHeight() + (margin * 2)));
        float ratio = totalWidth / totalHeight;
        // Only the side that is too long is reduced, so the box never grows beyond the starting
        // size.
        if ((float) layoutParams.width / layoutParams.height >= ratio) {
            layoutParams.width = (int) (layoutParams.height * ratio);
        } else {
            layoutParams.height = (int) (layoutParams.width / ratio);
        }
        this.resultImage.setLayoutParams(layoutParams);
        this.resultImage.setMaxWidth(layoutParams.width);
        this.resultImage.setMaxHeight(layoutParams.height);
        this.stepCount = PaintActivity.stepCount;
        this.signature = "";
        // Only the first line of name.txt is used; a missing file, an empty file or a read error
        // leaves the signature as the empty string.
        if (new File(App.getStoragePath() + "/name/name.txt").exists()) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(App.getStoragePath() + "/name/name.txt"), "UTF8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                try {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        this.signature = readLine;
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
        // The dialog cannot be cancelled, so it closes only through OK, which accepts any text,
        // including an empty one.
        final EditText editText = new EditText(this);
        this.signDialog = new AlertDialog.Builder(this);
        this.signDialog.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall).setView(editText).setCancelable(false);
        this.signDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PaintResultActivity.this.signature = editText.getText().toString();
                File nameDir = new File(App.getStoragePath() + "/name/");
                // The whole name folder is deleted and created again, and the stream is opened
                // with append false, so name.txt holds only the new signature.
                if (nameDir.exists()) {
                    App.getInstance();
                    App.deleteRecursive(nameDir);
                }
                nameDir.mkdirs();
                try {
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(App.getStoragePath() + "/name/name.txt", false), "UTF-8"));
                    try {
                        bufferedWriter.write(PaintResultActivity.this.signature);
                    } finally {
                        bufferedWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Re-renders so the new signature appears on the picture at once.
                PaintResultActivity.refreshResult(PaintResultActivity.this);
            }
        });
        editText.setText(this.signature);
        // The dialog opens only when nothing was stored; otherwise the stored name is used without
        // asking.
        if (this.signature.equals("")) {
            this.signDialog.show();
        }
        refreshResult(this);
    }

    /**
     * The full-screen ad is shown only when all five App flags have the listed values; otherwise
     * nothing happens.
     */
    public final void showAd() {
        if (App.getInstance().columnCount == 0 && App.getInstance().hasRated && App.getInstance().isPaused2 && App.getInstance().isSoundOn && !App.getInstance().isErasing) {
            FullScreenAdHelper.showFullScreenAd(this, "YOUR_AD_CODE_ID", null);
        }
    }

    // Composes the painting with the decorative line, QR code panel and the text lines into one shareable picture
    public final Bitmap drawResultBitmap(String author, String painterName, String similarity, String timeText, String countText, String dateText) {
        // Every size in the layout is derived from the painting width. Boxes for text and images
        // keep their aspect ratio by fixing one side and scaling the other from the source bitmap.
        int width = PaintActivity.paintBitmap.getWidth();
        int height = PaintActivity.paintBitmap.getHeight();
        // Narrow paintings are scaled up to 800 wide with their aspect kept; for example, 400×600
        // becomes 800×1200.
        if (width < 800) {
            height = (height * 800) / PaintActivity.paintBitmap.getWidth();
            width = 800;
        }
        // With width 800 the margin is 20 and totalWidth is 840. The canvas is then 378 + height +
        // 40 tall, leaving 0.45×totalWidth below the painting for the line, the QR panel and the
        // footer.
        int margin = (width * 5) / 200;
        int doubleMargin = margin * 2;
        int totalWidth = width + doubleMargin;
        Bitmap createBitmap = Bitmap.createBitmap(totalWidth, (int) ((totalWidth * 0.45d) + height + doubleMargin), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // The pink fill shows around everything. The white rectangle under paintRect makes
        // transparent painting pixels appear white, and the painting is stretched into that
        // rectangle.
        canvas.drawColor(getResources().getColor(R.color.pink));
        Rect paintSrc = new Rect(0, 0, PaintActivity.paintBitmap.getWidth(), PaintActivity.paintBitmap.getHeight());
        int right = totalWidth - margin;
        int paintBottom = height + margin;
        Rect paintRect = new Rect(margin, margin, right, paintBottom);
        // -1 is opaque white (0xFFFFFFFF) as an ARGB int.
        paint.setColor(-1);
        canvas.drawRect(paintRect, paint);
        canvas.drawBitmap(PaintActivity.paintBitmap, paintSrc, paintRect, paint);
        Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        Rect lineSrc = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
        // The line spans the full canvas width. Its top is at height + 1.5 margins, which is half
        // a margin below the painting's bottom edge at height + margin.
        int lineHeight = (lineBitmap.getHeight() * totalWidth) / lineBitmap.getWidth();
        int tripleMargin = margin * 3;
        int lineOffset = tripleMargin / 2;
        canvas.drawBitmap(lineBitmap, lineSrc, new Rect(0, height + lineOffset, totalWidth, lineHeight + height + lineOffset), paint);
        Bitmap qrBackground = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        Rect qrBackgroundSrc = new Rect(0, 0, qrBackground.getWidth(), qrBackground.getHeight());
        // The QR panel is as wide as the painting area. It starts at height + 2 margins +
        // lineHeight, which leaves half a margin below the line.
        int qrBackgroundHeight = (qrBackground.getHeight() * (totalWidth - doubleMargin)) / qrBackground.getWidth();
        int qrBackgroundTop = height + doubleMargin + lineHeight;
        int qrBackgroundBottom = qrBackgroundTop + qrBackgroundHeight;
        canvas.drawBitmap(qrBackground, qrBackgroundSrc, new Rect(margin, qrBackgroundTop, right, qrBackgroundBottom), paint);
        Bitmap qrCode = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        Rect qrCodeSrc = new Rect(0, 0, qrCode.getWidth(), qrCode.getHeight());
        // The QR code is one fifth of the canvas wide, sits two margins from the left edge, and is
        // moved down by one twelfth of the panel height.
        int qrWidth = totalWidth / 5;
        int qrHeight = (qrCode.getHeight() * qrWidth) / qrCode.getWidth();
        int qrOffset = qrBackgroundHeight / 12;
        int qrTop = qrBackgroundTop + qrOffset;
        canvas.drawBitmap(qrCode, qrCodeSrc, new Rect(doubleMargin, qrTop, doubleMargin + qrWidth, qrTop + qrHeight), paint);
        // Text starts one margin to the right of the QR code, whose right edge is doubleMargin +
        // qrWidth.
        int textLeft = qrWidth + tripleMargin;
        // Each text is rendered into a bitmap by App.renderTextBitmap and then scaled to a chosen
        // height. The author line is a third of qrHeight tall, and its top is one margin below
        // qrTop.
        Bitmap authorBitmap = App.getInstance().renderTextBitmap(getString(R.string.painting_author) + author, getResources().getColor(R.color.colorZuozhe), 0);
        Rect authorSrc = new Rect(0, 0, authorBitmap.getWidth(), authorBitmap.getHeight());
        int authorHeight = qrHeight / 3;
        int authorWidth = (authorBitmap.getWidth() * authorHeight) / authorBitmap.getHeight();
        int authorTop = height + tripleMargin + lineHeight + qrOffset;
        canvas.drawBitmap(authorBitmap, authorSrc, new Rect(textLeft, authorTop, authorWidth + textLeft, authorHeight + authorTop), paint);
        Bitmap talentBitmap = App.getInstance().renderTextBitmap(getString(R.string.Painting_yishutianfu), getResources().getColor(R.color.colorYishu), 0);
        Rect talentSrc = new Rect(0, 0, talentBitmap.getWidth(), talentBitmap.getHeight());
        int labelHeight = qrHeight / 4;
        int talentWidth = (talentBitmap.getWidth() * labelHeight) / talentBitmap.getHeight();
        // infoTop is one margin above qrTop. The label band spans from 75% to 100% of qrHeight
        // below it, and the talent label and similarity label both use that band.
        int lineBottom = paintBottom + lineHeight;
        int infoTop = lineBottom + qrOffset;
        int labelTop = infoTop + ((qrHeight * 75) / 100);
        int talentRight = talentWidth + textLeft;
        int labelBottom = infoTop + qrHeight;
        canvas.drawBitmap(talentBitmap, talentSrc, new Rect(textLeft, labelTop, talentRight, labelBottom), paint);
        Bitmap nameBitmap = App.getInstance().renderTextBitmap(painterName, getResources().getColor(R.color.colorName), 0);
        Rect nameSrc = new Rect(0, 0, nameBitmap.getWidth(), nameBitmap.getHeight());
        int nameHeight = (qrHeight * 2) / 5;
        int nameWidth = (nameBitmap.getWidth() * nameHeight) / nameBitmap.getHeight();
        int nameDrawWidth;
        int nameDrawHeight;
        // Example: a 300×50 name bitmap with qrHeight 200 gives nameHeight 80 and nameWidth 480.
        // If qrWidth is 168, the name is drawn at 168×28.
        if (nameWidth > qrWidth) {
            // Too wide: clamp to the QR code width and shrink the height accordingly
            nameDrawWidth = qrWidth;
            nameDrawHeight = (nameBitmap.getHeight() * qrWidth) / nameBitmap.getWidth();
        } else {
            nameDrawWidth = nameWidth;
            nameDrawHeight = nameHeight;
        }
        int halfMargin = margin / 2;
        // The name is bottom-aligned on nameBottom and starts half a margin to the right of the
        // talent label.
        int nameBottom = lineBottom + (qrBackgroundHeight / 10) + qrHeight;
        int nameRight = talentRight + nameDrawWidth;
        canvas.drawBitmap(nameBitmap, nameSrc, new Rect(talentRight + halfMargin, nameBottom - nameDrawHeight, nameRight + halfMargin, nameBottom), paint);
        Bitmap similarLabelBitmap = App.getInstance().renderTextBitmap(getString(R.string.Painting_jinxiangcha), getResources().getColor(R.color.colorYishu), 0);
        Rect similarLabelSrc = new Rect(0, 0, similarLabelBitmap.getWidth(), similarLabelBitmap.getHeight());
        // The similarity label uses the same label band and is placed one margin to the right of
        // the name's unshifted right edge.
        int similarLabelRight = nameRight + ((similarLabelBitmap.getWidth() * labelHeight) / similarLabelBitmap.getHeight());
        canvas.drawBitmap(similarLabelBitmap, similarLabelSrc, new Rect(nameRight + margin, labelTop, similarLabelRight + margin, labelBottom), paint);
        Bitmap similarityBitmap = App.getInstance().renderTextBitmap(similarity, getResources().getColor(R.color.colorName), 0);
        Rect similaritySrc = new Rect(0, 0, similarityBitmap.getWidth(), similarityBitmap.getHeight());
        int similarityWidth = (similarityBitmap.getWidth() * nameHeight) / similarityBitmap.getHeight();
        // The value box spans from 60% to 100% of qrHeight below similarityBase. That is 40% of
        // qrHeight, the same as nameHeight, so the width computed from nameHeight keeps the text
        // undistorted.
        int similarityBase = lineBottom + (qrBackgroundHeight / 9);
        int similarityTop = ((qrHeight * 60) / 100) + similarityBase;
        canvas.drawBitmap(similarityBitmap, similaritySrc, new Rect(similarLabelRight + lineOffset, similarityTop, similarLabelRight + similarityWidth + lineOffset, similarityBase + qrHeight), paint);
        Bitmap timeBitmap = App.getInstance().renderTextBitmap(timeText, getResources().getColor(R.color.colorWhite), 0);
        Rect timeSrc = new Rect(0, 0, timeBitmap.getWidth(), timeBitmap.getHeight());
        // Footer: three white texts, each a quarter of qrHeight tall, two margins below the QR
        // panel. The time sits at the left margin, the count at a third of the width plus three
        // margins, and the date is right-aligned to the painting edge.
        int footerHeight = (qrHeight * 1) / 4;
        int timeWidth = (timeBitmap.getWidth() * footerHeight) / timeBitmap.getHeight();
        int footerTop = qrBackgroundBottom + doubleMargin;
        int footerBottom = footerTop + footerHeight;
        canvas.drawBitmap(timeBitmap, timeSrc, new Rect(margin, footerTop, timeWidth + margin, footerBottom), paint);
        Bitmap countBitmap = App.getInstance().renderTextBitmap(countText, getResources().getColor(R.color.colorWhite), 0);
        Rect countSrc = new Rect(0, 0, countBitmap.getWidth(), countBitmap.getHeight());
        int countWidth = (countBitmap.getWidth() * footerHeight) / countBitmap.getHeight();
        int countLeft = (totalWidth / 3) + tripleMargin;
        canvas.drawBitmap(countBitmap, countSrc, new Rect(countLeft, footerTop, countWidth + countLeft, footerBottom), paint);
        Bitmap dateBitmap = App.getInstance().renderTextBitmap(dateText, getResources().getColor(R.color.colorWhite), 0);
        Rect dateSrc = new Rect(0, 0, dateBitmap.getWidth(), dateBitmap.getHeight());
        // The date's left edge is found by subtracting its scaled width from right, so its end
        // lines up with the painting's right edge.
        int dateLeft = right - ((dateBitmap.getWidth() * footerHeight) / dateBitmap.getHeight());
        canvas.drawBitmap(dateBitmap, dateSrc, new Rect(dateLeft, footerTop, right, footerBottom), paint);
        // The returned bitmap is new on every call; the decoded resource and text bitmaps are not
        // kept.
        return createBitmap;
    }

    /**
     * Static relay so that dialog listeners and initViews can all trigger a re-render through one
     * entry point.
     */
    public static void refreshResult(PaintResultActivity paintResultActivity) {
        paintResultActivity.updateResult();
    }

    /**
     * Builds the texts for drawResultBitmap and swaps the result into resultBitmap and the
     * preview. A missing painting bitmap ends the screen, as in initViews.
     */
    public final void updateResult() {
        if (PaintActivity.paintBitmap == null) {
            App.getInstance().showExitDialog(this, getString(R.string.Outofmemory_exitpage));
            return;
        }
        String painter = getString(R.string.gongqijun);
        // The marker folder exists after the first result; the first result always names the same painter
        File file = new File(App.getStoragePath() + "/1f");
        // random is 0 to 19, since Math.random()*20 is truncated. The gongqijun string gets 3 of
        // the 20 values (15%), the next five strings get 2 each (10%), and the last seven get 1
        // each (5%).
        if (file.exists()) {
            int random = (int) (Math.random() * 20.0d);
            if (random == 0 || random == 1 || random == 2) {
                painter = getString(R.string.gongqijun);
            } else if (random == 3 || random == 4) {
                painter = getString(R.string.xinhaicheng);
            } else if (random == 5 || random == 6) {
                painter = getString(R.string.fangao);
            } else if (random == 7 || random == 8) {
                painter = getString(R.string.dafenqi);
            } else if (random == 9 || random == 10) {
                painter = getString(R.string.xubeihong);
            } else if (random == 11 || random == 12) {
                painter = getString(R.string.zhangdaqian);
            } else if (random == 13) {
                painter = getString(R.string.monai);
            } else if (random == 14) {
                painter = getString(R.string.lunbolang);
            } else if (random == 15) {
                painter = getString(R.string.bijiasuo);
            } else if (random == 16) {
                painter = getString(R.string.mikailangjiluo);
            } else if (random == 17) {
                painter = getString(R.string.wudaozi);
            } else if (random == 18) {
                painter = getString(R.string.gukaizhi);
            } else if (random == 19) {
                painter = getString(R.string.baoluosaishang);
            }
        } else {
            // Creating the marker folder makes every later result take the random branch.
            file.mkdirs();
            painter = getString(R.string.dafenqi);
        }
        getString(R.string.unknown);
        // Under one hour, the time is whole minutes, truncated; for example, 150000 ms gives 2
        // minutes. Otherwise it is hours plus the remaining minutes; for example, 5400000 ms gives
        // 1 hour 30 minutes.
        String time = PaintActivity.paintTimeMillis < 3600000 ? (PaintActivity.paintTimeMillis / 60000) + getString(R.string.minute) : (PaintActivity.paintTimeMillis / 3600000) + getString(R.string.hour) + ((PaintActivity.paintTimeMillis % 3600000) / 60000) + getString(R.string.minute);
        String timeText = getString(R.string.painting_time) + time;
        String format = String.format(getString(R.string.result_count), Integer.valueOf(this.stepCount));
        // The date uses the device's default time zone and locale.
        String dateText = getString(R.string.painting_date) + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The stored signature is passed as the author text.
        this.resultBitmap = drawResultBitmap(this.signature, painter, "1%", timeText, format, dateText);
        this.resultImage.setImageBitmap(this.resultBitmap);
    }

    /**
     * Leaves the screen without setting backToHome.
     */
    public void back(final View view) {
        finish();
    }

    /**
     * Same flow as the dialog in initViews, but a new builder is made and shown on every call,
     * with the current signature filled in.
     */
    public void changeqianming(final View view) {
        final EditText editText = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall).setView(editText).setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PaintResultActivity.this.signature = editText.getText().toString();
                File file = new File(App.getStoragePath() + "/name/");
                if (file.exists()) {
                    App.getInstance();
                    App.deleteRecursive(file);
                }
                file.mkdirs();
                try {
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(App.getStoragePath() + "/name/name.txt", false), "UTF-8"));
                    bufferedWriter.write(PaintResultActivity.this.signature);
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The picture is redrawn with the new signature after the file write, whether or
                // not the write succeeded.
                PaintResultActivity.refreshResult(PaintResultActivity.this);
            }
        });
        editText.setText(this.signature);
        builder.show();
    }

    /**
     * Checks run in order: the debounce, then at least 10 steps, then App.collectState must equal
     * 2 and App.userId must be 32 characters long, then a non-empty nickname. Only when all pass
     * does PaintUpload open, with request code 61.
     */
    public void fabu(final View view) {
        if (Math.abs(System.currentTimeMillis() - this.lastPublishTime) < 1000) {
            return;
        }
        this.lastPublishTime = System.currentTimeMillis();
        if (this.stepCount < 10) {
            App.getInstance().showTip(this, true, getString(R.string.least_ten_publish));
        } else if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(this, this);
        } else if (App.getInstance().nickname.isEmpty()) {
            AppUtil.showBindPhoneDialog(this);
        } else {
            startActivityForResult(new Intent(this, PaintUpload.class), 61);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * The four item labels must stay in the same order as the index dispatch below: 0 qq, 1 qzone,
     * 2 wechat, 3 wechatm.
     */
    public void fenxiang(final View view) {
        String[] items = {"\u5206\u4eab\u5230qq", "\u5206\u4eab\u5230qzone", "\u5206\u4eab\u5230\u5fae\u4fe1\u597d\u53cb",
                "\u5206\u4eab\u5230\u5fae\u4fe1\u670b\u53cb\u5708"};
        String title = getString(R.string.options);
        new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    PaintResultActivity.this.qq(null);
                } else if (which == 1) {
                    PaintResultActivity.this.qzone(null);
                } else if (which == 2) {
                    PaintResultActivity.this.wechat(null);
                } else if (which == 3) {
                    PaintResultActivity.this.wechatm(null);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).show();
    }

    /**
     * Sets backToHome before finishing, so the flag is already true while this screen closes.
     */
    public void home(final View view) {
        backToHome = true;
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_paint_result_new);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        this.bmWidth = intent.getIntExtra("bmWidth", 0);
        this.bmHeight = intent.getIntExtra("bmHeight", 0);
        backToHome = false;
        StatusBarTint.setColor(this, getResources().getColor(R.color.pink), 0);
        if (PaintActivity.getInstance() == null) {
            finish();
            return;
        }
        PaintActivity.getInstance().finishPainting();
        initViews();
        MobclickAgent.onEvent(this, "paintResultActivity");
        showAd();
    }

    @Override
    public void onDestroy() {
        // The bitmap is removed from the view before it is recycled, so the view never draws a
        // recycled bitmap. Any Throwable is swallowed so that super.onDestroy always runs.
        try {
            if (this.resultImage != null) {
                this.resultImage.setImageBitmap(null);
            }
            if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
                this.resultBitmap.recycle();
            }
        } catch (Throwable unused) {
        }
        super.onDestroy();
    }

    /**
     * Collects steps in this order: steps loaded from the saved thumbnail (when one is found),
     * then PaintActivity's live stepList, then pendingSteps. The list is posted as a sticky
     * EventBus event for PaintPlayBack, and nothing happens if the list is empty.
     */
    public void playback(View view) {
        File findThumbnailFile = new SaveDirectory(new File(App.getStoragePath(), "jianbi"), String.valueOf(App.lastStatus)).findThumbnailFile();
        List arrayList = new ArrayList();
        if (findThumbnailFile != null) {
            arrayList.addAll(App.getInstance().loadPlayback(this, findThumbnailFile.getAbsolutePath()));
        }
        arrayList.addAll(PaintActivity.getInstance().stepList);
        arrayList.addAll(PaintActivity.pendingSteps);
        if (arrayList.size() > 0) {
            EventBus.getDefault().postSticky(arrayList);
            Intent intent = new Intent(this, PaintPlayBack.class);
            intent.putExtra("bmWidth", this.bmWidth);
            intent.putExtra("bmHeight", this.bmHeight);
            intent.putExtra("maskString", "");
            intent.putExtra("reference", new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/reference").exists());
            // Without a thumbnail file the code extra is the fixed byte 17; otherwise it is the
            // header byte read from that file.
            if (findThumbnailFile == null || !findThumbnailFile.exists()) {
                intent.putExtra("code", (byte) 17);
            } else {
                intent.putExtra("code", App.getInstance().readHeaderByte(findThumbnailFile.getAbsolutePath()));
            }
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * Shares through ShareMenu instead of shareListener, so the toast in onStart depends on
     * ShareMenu. The analytics event records the chosen target.
     */
    public void qq(View view) {
        Bitmap bitmap = this.resultBitmap;
        if (bitmap != null) {
            ShareMenu.shareImageToQQ(this, bitmap);
            this.sharePlatform = 3;
            HashMap hashMap = new HashMap();
            hashMap.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangresult", hashMap);
        }
    }

    /**
     * Same pattern as qq, with sharePlatform 4 and kind "qzone".
     */
    public void qzone(View view) {
        Bitmap bitmap = this.resultBitmap;
        if (bitmap != null) {
            ShareMenu.shareImageToQzone(this, bitmap);
            this.sharePlatform = 4;
            HashMap hashMap = new HashMap();
            hashMap.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangresult", hashMap);
        }
    }

    /**
     * Passes resultBitmap to saveImageJpg without a null check, then logs a saveShare event.
     */
    public void save(View view) {
        App.getInstance().saveImageJpg(this, this.resultBitmap, false);
        HashMap hashMap = new HashMap();
        hashMap.put("kind", "paint");
        MobclickAgent.onEvent(this, "saveShare", hashMap);
    }

    /**
     * Sends the full picture with a 500×500 thumbnail to SHARE_MEDIA.WEIXIN through shareListener.
     * sharePlatform is set after share() is called.
     */
    public void wechat(View view) {
        Bitmap bitmap = this.resultBitmap;
        if (bitmap != null) {
            UMImage uMImage = new UMImage(this, bitmap);
            uMImage.setThumb(new UMImage(this, App.getInstance().scaleBitmap(this.resultBitmap, 500, 500)));
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(uMImage).setCallback(this.shareListener).share();
            this.sharePlatform = 2;
            HashMap hashMap = new HashMap();
            hashMap.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangresult", hashMap);
        }
    }

    /**
     * Same as wechat, but the target is SHARE_MEDIA.WEIXIN_CIRCLE and sharePlatform is 1.
     */
    public void wechatm(View view) {
        Bitmap bitmap = this.resultBitmap;
        if (bitmap != null) {
            UMImage uMImage = new UMImage(this, bitmap);
            uMImage.setThumb(new UMImage(this, App.getInstance().scaleBitmap(this.resultBitmap, 500, 500)));
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(uMImage).setCallback(this.shareListener).share();
            this.sharePlatform = 1;
            HashMap hashMap = new HashMap();
            hashMap.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangresult", hashMap);
        }
    }
}
