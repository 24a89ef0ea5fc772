/*
 * Shows the finished sketch and turns it into a share card that adds a signature, a randomly
 * picked painter name, an accuracy line with stars and the date, then offers saving, sharing,
 * stroke playback and an optional banner ad. onCreate reads the accuracy, then initResultView
 * loads the saved signature or asks for one, and both paths end in refreshResultImage, which calls
 * composeShareImage and replaces resultBitmap. The signature lives in name.txt under the app
 * storage path, so later visits reuse it. The share handlers store a platform code that the share
 * listener reads to pick its toast.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;

import app.ui.util.AdManager;
import app.ui.util.DislikeDialog;
import app.ui.util.ToastHelper;
import app.ui.share.AnimationHelper;
import app.share.ShareMenu;
import app.ui.task.BaseActivity;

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
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SketchResultActivity extends BaseActivity {
    /**
     * Static, so it outlives this instance; onCreate resets it to false and only home() sets it to
     * true.
     */
    public static boolean backToHome = false;
    @BindView(R.id.result)
    public ImageButton result;
    @BindView(R.id.set_save)
    public LinearLayout setSave;
    @BindView(R.id.set_sign)
    public RelativeLayout setSign;
    public FrameLayout adContainer;
    public String signText = ""; // signature drawn on the result image
    /**
     * Tracks whether the setSign and setSave panels are shown; each tap on the result image flips
     * it.
     */
    public boolean panelsVisible = true;
    /**
     * Wall-clock milliseconds taken just before the loaded banner is rendered.
     */
    public long adLoadTime;
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    /**
     * Becomes true on the first onDownloadActive callback and is not reset in this class.
     */
    public boolean downloadStarted = false;
    /**
     * Until the first refreshResultImage it is the same object as SketchPaintActivity.baseBitmap;
     * after that it holds the latest composed card, which onDestroy recycles.
     */
    public Bitmap resultBitmap = null; // composed result image
    /**
     * Percentage from the intent extra; it sets the accuracy text and the star count in
     * composeShareImage.
     */
    public int accuracy = 0;
    public int sharePlatform = 0; // 1: WeChat moments, 2: WeChat, 3: QQ, 4: Qzone
    /**
     * Gives share feedback: onStart shows a toast for the target app chosen by sharePlatform, and
     * onError shows a failure toast; result and cancel do nothing.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Codes 1 and 2 both come from the WeChat handlers, wechatm and wechat, so they share
            // one toast.
            if (sharePlatform == 1 || sharePlatform == 2) {
                App.getInstance().showToast(SketchResultActivity.this, getString(R.string.goto_wechat));
            }

            if (sharePlatform == 3) {
                App.getInstance().showToast(SketchResultActivity.this, getString(R.string.goto_qq));
            }
            if (sharePlatform == 4) {
                App.getInstance().showToast(SketchResultActivity.this, getString(R.string.goto_qzone));
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().showToast(SketchResultActivity.this, getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Calling overridePendingTransition right after finish makes the reverse zoom play as this
     * screen closes.
     */
    public void back(View v) {
        this.finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Wires a loaded banner so that a successful render puts its view into adContainer, dislike
     * uses the SDK's default callback, and download toasts are added only for app-download ads.
     */
    public final void setupExpressAd(TTNativeExpressAd express) {

        // interaction listener
        express.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clears any earlier ad view so the container holds only the one just rendered.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });
        // bind dislike with the default callback
        setupDislike(express, false);
        // download listener only for app-download ads (interaction type 4)
        if (express.getInteractionType() != 4) {
            return;
        }
        express.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(SketchResultActivity.this, getString(R.string.toast_download_pause));
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(SketchResultActivity.this, getString(R.string.toast_download_fail));
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With customerDislike true it attaches the app's DislikeDialog built from the ad's filter
     * words, otherwise the SDK's own dislike callback; in both modes choosing a reason empties
     * adContainer.
     */
    public final void setupDislike(TTNativeExpressAd express, boolean customerDislike) {
        if (customerDislike) {
            DislikeInfo dislikeInfo = express.getDislikeInfo();
            // Without filter words there is nothing to list, so no dialog is attached and the ad
            // keeps no dislike handler from this branch.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(SketchResultActivity.this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    adContainer.removeAllViews();
                }
            });

            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            express.setDislikeDialog(dislikeDialog);
            return;
        } // else

        express.setDislikeCallback(SketchResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                adContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });

    }

    /**
     * Lets the user change the signature: the dialog is prefilled with the current text and, being
     * non-cancellable, is dismissed through its OK button, which saves and redraws.
     */
    public void changeqianming(View v) {
        final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall)
                .setView(editText).setCancelable(false);
        inputDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
            signText = editText.getText().toString();
            // Deleting the whole name directory and recreating it leaves name.txt as its only
            // file; the writer opens with append false, so the text replaces any old content.
            File cookiesDir = new File(App.getStoragePath() + "/name/");
            if (cookiesDir.exists()) {
                App.getInstance().deleteRecursive(cookiesDir);
            }
            cookiesDir.mkdirs();
            try {
                Writer outFile = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(App.getStoragePath() + "/name/" + "name.txt", false), "UTF-8"));
                outFile.write(signText);
                outFile.close();
            } catch (IOException e) {
                // A write failure is only printed; signText is already updated in memory, so the
                // card below still shows the new signature.
                e.printStackTrace();

            }

            // Redraws the card so the new signature appears at once.
            refreshResultImage();
        });

        editText.setText(signText);

        inputDialog.show();
    }

    /**
     * @param adCodeId ad slot code id
     * @param width    accepted express view width
     * @param height   accepted express view height
     */
    public final void loadBannerAd(String adCodeId, int width, int height) {
        // Empties and shows the container first; onError and an empty result hide it again, and a
        // successful render fills it.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);

        // Asks for up to three ads at the given view size, but only the first returned ad is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(600, 90)

                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {


            @Override
            public void onError(int code, String message) {
                // Shows the SDK error code and message, then hides the container so no empty ad
                // area remains.
                ToastHelper.showToast(SketchResultActivity.this, "load error : " + code + ", " + message);
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    adContainer.setVisibility(View.GONE);
                    return;
                }

                MobclickAgent.onEvent(SketchResultActivity.this, "huatubannerad");

                // Slides every 30 000 ms; setupExpressAd must run before render so the
                // render-success listener is in place to add the view.
                expressAd = ads.get(0);
                expressAd.setSlideIntervalTime(30 * 1000);
                setupExpressAd(expressAd);
                adLoadTime = System.currentTimeMillis();
                expressAd.render();

            }
        });

    }

    public final void initAdContainer() {
        // Must run before loadBannerAd, which uses adContainer; the container stays hidden until
        // an ad is requested.
        adContainer = findViewById(R.id.express_container);
        adContainer.setVisibility(View.GONE);
    }

    // shows the finished sketch and asks for a signature when none has been saved
    public final void initResultView() {
        // Starts from the painted bitmap shared with SketchPaintActivity; refreshResultImage later
        // swaps in the composed card.
        resultBitmap = SketchPaintActivity.baseBitmap;

        // A tap hides both panels with out-animations or shows them with in-animations, depending
        // on panelsVisible.
        result.setOnClickListener(v -> {
            if (panelsVisible) {
                panelsVisible = false;
                setSign.setVisibility(View.GONE);
                setSave.setVisibility(View.GONE);
                setSave.setAnimation(AnimationHelper.saveOutAnimation());
                setSign.setAnimation(AnimationHelper.signOutAnimation());
            } else {
                panelsVisible = true;
                setSign.setVisibility(View.VISIBLE);
                setSave.setVisibility(View.VISIBLE);
                setSign.setAnimation(AnimationHelper.signInAnimation());
                setSave.setAnimation(AnimationHelper.saveInAnimation());
            }
        });

        result.setImageBitmap(resultBitmap);

        // Only the first line of name.txt is used; a missing file, an empty file or a read error
        // leaves the signature empty.
        signText = "";

        File file2 = new File(App.getStoragePath() + "/name/" + "name.txt");
        if (file2.exists()) {
            try {
                InputStreamReader inputReader2 = new InputStreamReader(new FileInputStream(App.getStoragePath() + "/name/" + "name.txt"), "UTF8");
                BufferedReader bf2 = new BufferedReader(inputReader2);
                String str;
                try {
                    if ((str = bf2.readLine()) != null) {
                        signText = str;
                        // A saved signature means the card is drawn right away and no dialog is
                        // shown.
                        refreshResultImage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputReader2.close();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Same save-and-redraw dialog as changeqianming, but shown only when no signature was
        // found.
        final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall)
                .setView(editText).setCancelable(false);
        inputDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
            signText = editText.getText().toString();
            File cookiesDir = new File(App.getStoragePath() + "/name/");
            if (cookiesDir.exists()) {
                App.getInstance().deleteRecursive(cookiesDir);
            }
            cookiesDir.mkdirs();
            try {
                Writer outFile = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(App.getStoragePath() + "/name/" + "name.txt", false), "UTF-8"));
                outFile.write(signText);
                outFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            refreshResultImage();
        });

        editText.setText(signText);
        // With no signature the card is composed first, so a full card sits behind the dialog, and
        // OK redraws it with the entered text.
        if (signText.equals("")) {
            refreshResultImage();
            inputDialog.show();
        }
    }

    /**
     * Draws the sketch on a pink card with a divider, a footer panel, a QR code, the text
     * parameters rendered by App.renderTextBitmap, accuracy stars and the date. Every size is
     * scaled from the card width. It reads SketchPaintActivity.baseBitmap rather than
     * resultBitmap, so repeated refreshes never put a card inside a card.
     */
    public final Bitmap composeShareImage(
            String dizhu,
            String yishu,
            String jincha,
            String zhunquedu,
            String date) {
        Bitmap bitmap1 = SketchPaintActivity.baseBitmap;

        int dsbwidth3 = bitmap1.getWidth();
        int dsbheight3 = bitmap1.getHeight();

        // narrow sketches are scaled up to a width of 800
        if (dsbwidth3 < 800) {
            // Only the target size grows; the bitmap itself is scaled when drawn into its rect.
            // Example: 600x900 becomes 800x1200.
            dsbheight3 = dsbheight3 * 800 / bitmap1.getWidth();
            dsbwidth3 = 800;
        }

        // The margin is 2.5 percent of the width: 800 gives 20.
        int thumbwidth = dsbwidth3 * 5 / 200;

        int dstW2 = dsbwidth3 + 2 * thumbwidth;
        // Continuing the 800x1200 example: the card width is 800 + 40 = 840 and the height is 378
        // + 1200 + 40 = 1618, the 0.45 share of the width leaving room for the footer.
        int dstH2 = (int) (dstW2 * 0.45 + dsbheight3 + 2 * thumbwidth);

        Bitmap result = Bitmap.createBitmap(dstW2, dstH2, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(result);
        Paint p = new Paint();

        p.setAlpha(255);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);

        // A white rect goes under the sketch so its transparent pixels show white instead of pink.
        cs.drawColor(getResources().getColor(R.color.pink));
        Rect src0 = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
        int right = dstW2 - thumbwidth;
        int sketchBottom = dsbheight3 + thumbwidth;
        Rect dst0 = new Rect(thumbwidth, thumbwidth, right, sketchBottom);
        p.setColor(0xFFFFFFFF);
        cs.drawRect(dst0, p);

        cs.drawBitmap(SketchPaintActivity.baseBitmap, src0, dst0, p);

        // divider line below the sketch
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        Rect src1 = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        // The divider spans the full card width with its aspect ratio kept; lineOffset is 30 when
        // the margin is 20.
        int lineHeight = bm.getHeight() * dstW2 / bm.getWidth();
        int lineOffset = thumbwidth * 3 / 2;
        cs.drawBitmap(bm, src1, new Rect(0, dsbheight3 + lineOffset, dstW2, lineHeight + dsbheight3 + lineOffset), p);

        // background panel of the footer
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        src1 = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        // The panel spans the width between the margins, 800 in the example, with its aspect ratio
        // kept.
        int panelHeight = bm.getHeight() * (dstW2 - 2 * thumbwidth) / bm.getWidth();
        int panelTop = dsbheight3 + 2 * thumbwidth + lineHeight;
        int panelBottom = panelTop + panelHeight;
        cs.drawBitmap(bm, src1, new Rect(thumbwidth, panelTop, right, panelBottom), p);

        // QR code
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        src1 = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        // The QR code is one fifth of the card width, 168 for 840, and rowOffset is one twelfth of
        // the panel height.
        int codeWidth = dstW2 / 5;
        int codeHeight = bm.getHeight() * codeWidth / bm.getWidth();
        int rowOffset = panelHeight / 12;
        int codeTop = panelTop + rowOffset;
        cs.drawBitmap(bm, src1, new Rect(2 * thumbwidth, codeTop, 2 * thumbwidth + codeWidth, codeTop + codeHeight), p);

        int textLeft = codeWidth + 3 * thumbwidth;

        // author line
        Bitmap bm2 = App.getInstance().renderTextBitmap(getString(R.string.painting_author) + dizhu, getResources().getColor(R.color.colorZuozhe), 0);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        int authorHeight = codeHeight / 3;
        int authorWidth = bm2.getWidth() * authorHeight / bm2.getHeight();
        // This equals panelTop + thumbwidth + rowOffset, so the author line starts one margin
        // below the top of the QR code.
        int authorTop = dsbheight3 + 3 * thumbwidth + lineHeight + rowOffset;
        cs.drawBitmap(bm2, src1, new Rect(textLeft, authorTop, authorWidth + textLeft, authorHeight + authorTop), p);

        // "art talent" label
        bm2 = App.getInstance().renderTextBitmap(getString(R.string.Painting_yishutianfu), getResources().getColor(R.color.colorYishu), 0);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        int labelHeight = codeHeight / 4;
        int labelWidth = bm2.getWidth() * labelHeight / bm2.getHeight();
        // panelBase lies one margin above panelTop, and the label fills the last quarter of a
        // codeHeight-tall row starting at rowTop.
        int panelBase = sketchBottom + lineHeight;
        int rowTop = panelBase + rowOffset;
        int labelTop = rowTop + codeHeight * 75 / 100;
        int labelRight = labelWidth + textLeft;
        int labelBottom = rowTop + codeHeight;
        cs.drawBitmap(bm2, src1, new Rect(textLeft, labelTop, labelRight, labelBottom), p);

        // painter name, shrunk to the width of the QR code when it is wider
        bm2 = App.getInstance().renderTextBitmap(yishu, getResources().getColor(R.color.colorName), 0);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        int nameHeight = codeHeight * 2 / 5;
        int nameWidth = bm2.getWidth() * nameHeight / bm2.getHeight();
        int nameDrawWidth;
        int nameDrawHeight;
        // Caps the name at the QR code's width, keeping its aspect ratio. Example: codeHeight 168
        // gives nameHeight 67; a 400x50 text bitmap would be 536 wide, so it is drawn at 168x21.
        if (nameWidth > codeWidth) {
            nameDrawWidth = codeWidth;
            nameDrawHeight = bm2.getHeight() * codeWidth / bm2.getWidth();
        } else {
            nameDrawWidth = nameWidth;
            nameDrawHeight = nameHeight;
        }
        int halfMargin = thumbwidth / 2;
        // The name is bottom-aligned at a fixed nameBottom, so a shrunk name stays on the same
        // baseline.
        int nameBottom = panelBase + panelHeight / 10 + codeHeight;
        int nameRight = labelRight + nameDrawWidth;
        cs.drawBitmap(bm2, src1, new Rect(labelRight + halfMargin, nameBottom - nameDrawHeight, nameRight + halfMargin, nameBottom), p);

        // "only a little short of" label
        bm2 = App.getInstance().renderTextBitmap(getString(R.string.Painting_jinxiangcha), getResources().getColor(R.color.colorYishu), 0);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        // label2Right starts from nameRight without a gap; the rect below shifts both edges by
        // thumbwidth, so the label keeps its width.
        int label2Right = nameRight + bm2.getWidth() * labelHeight / bm2.getHeight();
        cs.drawBitmap(bm2, src1, new Rect(nameRight + thumbwidth, labelTop, label2Right + thumbwidth, labelBottom), p);

        // difference value
        bm2 = App.getInstance().renderTextBitmap(jincha, getResources().getColor(R.color.colorName), 0);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        int gapWidth = bm2.getWidth() * nameHeight / bm2.getHeight();
        int gapRowTop = panelBase + panelHeight / 9;
        int gapTop = codeHeight * 60 / 100 + gapRowTop;
        // The value fills the last 40 percent of a codeHeight-tall row, about nameHeight, with its
        // width scaled to nameHeight.
        cs.drawBitmap(bm2, src1, new Rect(label2Right + lineOffset, gapTop, label2Right + gapWidth + lineOffset, gapRowTop + codeHeight), p);

        // accuracy text in the bottom row
        bm2 = App.getInstance().renderTextBitmap(zhunquedu, getResources().getColor(R.color.colorWhite), 0);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        // Footer items are codeHeight / 4 tall, and each star is a square of that side.
        int footerHeight = codeHeight * 1 / 4;
        int accuracyWidth = bm2.getWidth() * footerHeight / bm2.getHeight();
        int footerTop = panelBottom + 2 * thumbwidth;
        int accuracyRight = accuracyWidth + thumbwidth;
        int footerBottom = footerTop + footerHeight;
        cs.drawBitmap(bm2, src1, new Rect(thumbwidth, footerTop, accuracyRight, footerBottom), p);

        // rating stars after the accuracy text
        bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        int starLeft = accuracyRight + thumbwidth;

        // Maps accuracy to stars: 90 or more gives 5, 80–89 gives 4, 70–79 gives 3, 60–69 gives 2,
        // and anything lower gives 1; the default of 100 gives 5.
        int temp = 4;
        if (accuracy >= 90) temp = 5;
        else if (accuracy >= 80) temp = 4;
        else if (accuracy >= 70) temp = 3;
        else if (accuracy >= 60) temp = 2;
        else temp = 1;

        // Stars are placed edge to edge, each starting where the one before ended.
        for (int i = 0; i < temp; i++) {
            int starRight = starLeft + footerHeight;
            cs.drawBitmap(bm2, src1, new Rect(starLeft, footerTop, starRight, footerBottom), p);
            starLeft = starRight;
        }

        // date, right aligned
        bm2 = App.getInstance().renderTextBitmap(date, getResources().getColor(R.color.colorWhite), 0);
        src1 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        // The date's right edge lines up with the sketch's right edge, and its width follows from
        // scaling to footerHeight.
        int dateLeft = right - bm2.getWidth() * footerHeight / bm2.getHeight();
        cs.drawBitmap(bm2, src1, new Rect(dateLeft, footerTop, right, footerBottom), p);
        return result;
    }

    /**
     * Builds the card's text values and replaces resultBitmap with a newly composed card; with no
     * current bitmap it only shows an out-of-memory toast.
     */
    public void refreshResultImage() {
        if (resultBitmap == null) {
            App.getInstance().showToast(this, getString(R.string.Outofmemory_exitpage));
            return;
        }
        String yishu1 = getString(R.string.gongqijun);
        // a random painter once the /1f marker directory exists, otherwise create it and use a fixed one
        File xiaofudir = new File(App.getStoragePath() + "/1f");
        // On the first call the /1f directory is missing, so it is created and the dafenqi string
        // is used; later calls pick from 0..19. Values 0–2 give gongqijun (3 in 20), 3–12 give one
        // name per pair (2 in 20 each), and 13–19 give one name each (1 in 20).
        if (xiaofudir.exists()) {
            int tutorialdigit = (int) (Math.random() * 20);

            switch (tutorialdigit) {
                case 0:
                case 1:
                case 2:
                    yishu1 = getString(R.string.gongqijun);
                    break;
                case 3:
                case 4:
                    yishu1 = getString(R.string.xinhaicheng);
                    break;
                case 5:
                case 6:
                    yishu1 = getString(R.string.fangao);
                    break;
                case 7:
                case 8:
                    yishu1 = getString(R.string.dafenqi);
                    break;
                case 9:
                case 10:
                    yishu1 = getString(R.string.xubeihong);
                    break;
                case 11:
                case 12:
                    yishu1 = getString(R.string.zhangdaqian);
                    break;
                case 13:
                    yishu1 = getString(R.string.monai);
                    break;
                case 14:
                    yishu1 = getString(R.string.lunbolang);
                    break;
                case 15:
                    yishu1 = getString(R.string.bijiasuo);
                    break;
                case 16:
                    yishu1 = getString(R.string.mikailangjiluo);
                    break;
                case 17:
                    yishu1 = getString(R.string.wudaozi);
                    break;
                case 18:
                    yishu1 = getString(R.string.gukaizhi);
                    break;
                case 19:
                    yishu1 = getString(R.string.baoluosaishang);
                    break;
                default:
                    break;
            }
        } else {
            xiaofudir.mkdirs();
            yishu1 = getString(R.string.dafenqi);
        }

        // For example, accuracy 85 gives the label followed by 85%.
        String zhunquedu1 = getString(R.string.painting_zhunquedu) + accuracy + "%";

        // Formats today's date as yyyy-MM-dd in the default locale, after the painting_date label.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String dateresult = getString(R.string.painting_date) + (formatter.format(curDate));

        // The difference value is passed as the fixed text 1%.
        resultBitmap = composeShareImage(signText, yishu1, "1%", zhunquedu1, dateresult);
        result.setImageBitmap(resultBitmap);
    }

    /**
     * Finishes without overriding the transition and leaves backToHome set for code that reads the
     * static flag.
     */
    public void home(View v) {
        backToHome = true;
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch_result);
        // ButterKnife.bind must come before initResultView, which uses the bound result, setSign
        // and setSave views.
        ButterKnife.bind(this);

        // A missing extra counts as 100, which gives five stars.
        accuracy = getIntent().getIntExtra("accuracy", 100);

        backToHome = false;

        getWindow().setStatusBarColor(getResources().getColor(R.color.pink));

        initResultView();

        initAdContainer();
        // A banner is requested only when columnCount is 0, isPaused2 and autoSave are true and
        // hasLoaded is false; any Throwable from setup or loading is swallowed, so the screen
        // opens without an ad.
        if (App.getInstance().columnCount == 0 && App.getInstance().isPaused2 && App.getInstance().autoSave && !App.getInstance().hasLoaded) {
            try {
                initAdNative();
                loadBannerAd("YOUR_BANNER_CODE_ID", Math.max(300, (int) (screenWidth / getResources().getDisplayMetrics().density)), 45);
            } catch (Throwable ignored) { }
        }

        MobclickAgent.onEvent(this, "SketchResultActivity");
    }

    public final void initAdNative() {
        adNative = AdManager.createAdNative(this);
        AdManager.getManager().requestPermissionIfNecessary(this);
    }

    @Override
    public void onDestroy() {
        // The image is detached before the bitmap is recycled, so the button never draws a
        // recycled bitmap.
        result.setImageBitmap(null);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        super.onDestroy();
    }

    /**
     * Collects strokes from the saved c.txt of the last sketch, if present, and appends the
     * in-memory strokeHistory. When any exist, it posts them as a sticky EventBus event, which
     * stays available after PaintPlayBackSketch starts, and passes the base bitmap's size; with no
     * strokes nothing happens.
     */
    public void playback(View v) {
        List allStrokes = new ArrayList<>();
        if (new File(App.getStoragePath() + "/sketch/" + App.lastStatus + "/c.txt").exists()) {
            allStrokes = App.getInstance().loadPlayback(this, App.getStoragePath() + "/sketch/" + App.lastStatus + "/c.txt");
        }
        allStrokes.addAll(SketchPaintActivity.strokeHistory);
        if (allStrokes.size() > 0) {
            EventBus.getDefault().postSticky(allStrokes);
            Intent intent = new Intent(this, PaintPlayBackSketch.class);
            intent.putExtra("bmWidth", SketchPaintActivity.baseBitmap.getWidth());
            intent.putExtra("bmHeight", SketchPaintActivity.baseBitmap.getHeight());
            startActivity(intent);
            this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
        }
    }

    /**
     * Shares only when a card exists, then sets code 3 for the listener toast and logs the target.
     */
    public void qq(View v) {
        if (resultBitmap != null) {
            ShareMenu.shareImageToQQ(SketchResultActivity.this, resultBitmap);
            sharePlatform = 3;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qq");
            MobclickAgent.onEvent(SketchResultActivity.this, "fenxiangresult", map);
        }
    }

    /**
     * Same as qq, but for Qzone, with code 4.
     */
    public void qzone(View v) {
        if (resultBitmap != null) {
            ShareMenu.shareImageToQzone(SketchResultActivity.this, resultBitmap);
            sharePlatform = 4;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qzone");
            MobclickAgent.onEvent(SketchResultActivity.this, "fenxiangresult", map);
        }
    }

    public void save(View v) {
        // Saves the current card as a JPEG through App.saveImageJpg and logs a saveShare event
        // tagged sketch.
        App.getInstance().saveImageJpg(this, resultBitmap, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("kind", "sketch");
        MobclickAgent.onEvent(SketchResultActivity.this, "saveShare", map);
    }

    public void share(View v) {
        // Item indices 0 to 3 map, in order, to qq, qzone, wechat and wechatm, which ignore their
        // view argument, so null is passed.
        String[] arrayOfString = {"\u5206\u4eab\u5230qq", "\u5206\u4eab\u5230qzone", "\u5206\u4eab\u5230\u5fae\u4fe1\u597d\u53cb",
                "\u5206\u4eab\u5230\u5fae\u4fe1\u670b\u53cb\u5708"};
        String message = getString(R.string.options);
        new AlertDialog.Builder(this).setTitle(message).setIcon(R.drawable.logosmall).setItems(arrayOfString, (dialog, which) -> {
            if (which == 0) {
                qq(null);
            } else if (which == 1) {
                qzone(null);
            } else if (which == 2) {
                wechat(null);
            } else if (which == 3) {
                wechatm(null);
            }
        }).setNegativeButton(R.string.cancel, (dialog, which) -> {}).show();
    }

    /**
     * Attaches a thumbnail scaled by App.scaleBitmapToArea with the 500 by 500 bounds and shares
     * the card with shareListener as callback; code 2 selects the WeChat toast.
     */
    public void wechat(View v) {
        if (resultBitmap != null) {
            UMImage image = new UMImage(this, resultBitmap);
            Bitmap thumBmp = App.getInstance().scaleBitmapToArea(resultBitmap, 500, 500);
            UMImage thumImage = new UMImage(this, thumBmp);
            image.setThumb(thumImage);
            new ShareAction(SketchResultActivity.this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
            sharePlatform = 2;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechat");
            MobclickAgent.onEvent(SketchResultActivity.this, "fenxiangresult", map);
        }
    }

    /**
     * Same as wechat but targets WEIXIN_CIRCLE and sets code 1.
     */
    public void wechatm(View v) {
        if (resultBitmap != null) {
            UMImage image = new UMImage(this, resultBitmap);
            Bitmap thumBmp = App.getInstance().scaleBitmapToArea(resultBitmap, 500, 500);
            UMImage thumImage = new UMImage(this, thumBmp);
            image.setThumb(thumImage);

            new ShareAction(SketchResultActivity.this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
            sharePlatform = 1;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechatm");
            MobclickAgent.onEvent(SketchResultActivity.this, "fenxiangresult", map);
        }
    }
}
