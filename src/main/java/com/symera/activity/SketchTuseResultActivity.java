/*
 * Shows the finished sketch as a composed share card and lets the user sign it, save it, share it,
 * replay the strokes and view ads. onCreate reads the accuracy extra, and initViews loads the
 * signature from name.txt or asks for one; either path calls refreshResultImage, which hands a
 * random author, the accuracy and today's date to composeShareImage. The composed card goes into
 * resultBitmap, which save, qq, qzone, wechat and wechatm then use. The source pictures come from
 * the static drawBitmap and sketchBitmap fields of SketchTuseActivity, so that screen must have
 * filled them before this one starts.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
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

import app.brush.BrushSettings;

import app.ui.share.AnimationHelper;
import app.share.FullScreenAdHelper;
import app.share.ShareMenu;
import app.ui.task.BaseActivity;
import app.ui.util.AdManager;
import app.ui.util.DislikeDialog;
import app.ui.util.ToastHelper;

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

public class SketchTuseResultActivity extends BaseActivity {

    /**
     * Signature text drawn as the author line of the card; loaded from name.txt or entered in the
     * dialog, and empty until then.
     */
    public String signText = "";
    @BindView(R.id.result)
    public ImageButton result;
    /**
     * Starts as SketchTuseActivity.drawBitmap in initViews and is replaced by each composed card
     * in refreshResultImage.
     */
    public Bitmap resultBitmap = null;
    @BindView(R.id.set_sign)
    public RelativeLayout setSign;
    @BindView(R.id.set_save)
    public LinearLayout setSave;
    /**
     * Tracks whether the sign and save panels are showing, so each tap on the result image flips
     * them the other way.
     */
    public boolean signVisible = true;
    /**
     * Accuracy percentage from the launch intent; it picks the star count and fills the accuracy
     * text on the card.
     */
    public int accuracy = 0;
    /**
     * Static, so it outlives this instance; home sets it to true before finishing, and onCreate
     * resets it to false.
     */
    public static boolean fromHome = false;
    /**
     * Set once the ad download listener reports an active download; it is never set back to false
     * here.
     */
    public boolean downloadActive = false;
    /**
     * Share target code read by shareListener.onStart: 1 and 2 give the WeChat toast, 3 the QQ
     * toast and 4 the Qzone toast; 0 and any other value show nothing.
     */
    public int shareKind = 0;
    /**
     * In this file the listener is attached only by wechat and wechatm; failures show a toast,
     * while results and cancels are ignored.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            if (shareKind == 1 || shareKind == 2) {
                // Codes 1 and 2 share one toast because wechatm sets 1 and wechat sets 2, and both
                // open WeChat.
                App.getInstance().showToast(SketchTuseResultActivity.this, getString(R.string.goto_wechat));
            }
            if (shareKind == 3) {
                App.getInstance().showToast(SketchTuseResultActivity.this, getString(R.string.goto_qq));
            }
            if (shareKind == 4) {
                App.getInstance().showToast(SketchTuseResultActivity.this, getString(R.string.goto_qzone));
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Any share error gives the same toast, whatever the platform.
            App.getInstance().showToast(SketchTuseResultActivity.this, getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * Banner host view; initExpressContainer must run before loadBannerAd or the dislike
     * callbacks, all of which use it.
     */
    public FrameLayout expressContainer;

    //在需要的时候初始化TTAdNative
    public TTAdNative adNative;

    /**
     * The banner ad that was loaded; onDestroy destroys it.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Time in milliseconds of the last successful banner load.
     */
    public long lastAdTime;


    /**
     * Wires a loaded banner: a successful render swaps the rendered view into expressContainer,
     * dislike uses the default template, and download callbacks are added only for ads whose
     * interaction type is download.
     */
    public final void setupExpressAd(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                // Clearing first keeps the container to a single banner when a render success
                // arrives again.
                expressContainer.removeAllViews();
                expressContainer.addView(view);

            }
        });
        //dislike设置

        setupDislike(ad, false);

        // For ads that are not download type there is nothing more to attach, so the method
        // returns here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The guard makes only the first progress callback change the flag; later
                // callbacks leave it true.
                if (!downloadActive) {
                    downloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(SketchTuseResultActivity.this, getString(R.string.toast_download_pause));
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(SketchTuseResultActivity.this, getString(R.string.toast_download_fail));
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
     * With customize true it builds a DislikeDialog, but only when the ad has at least one filter
     * word; otherwise it returns without setting any dislike handling. With false it uses the
     * SDK's default dislike popup. Either choice clears the banner when the user picks a reason.
     */
    public final void setupDislike(TTNativeExpressAd ad, boolean customize) {
        if (customize) {
            // 自定义dislike
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // A null info, a null list or an empty list all mean there is nothing to show in the
            // custom dialog.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // Removing the views hides the banner content, but the container keeps its
                    // current visibility.
                    expressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {

                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认个性化模板中默认dislike弹出样式
            ad.setDislikeCallback(SketchTuseResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Picking any dislike reason removes the banner whatever the position or
                    // value.
                    expressContainer.removeAllViews();

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Looks up the banner container and hides it; loadBannerAd makes it visible again when a
     * request starts.
     */
    public final void initExpressContainer() {
        expressContainer = (FrameLayout) findViewById(R.id.express_container);
        expressContainer.setVisibility(View.GONE);

    }


    /**
     * Creates the ad loader and asks for the ad SDK's permissions if needed; it must run before
     * loadBannerAd, which uses adNative.
     */
    public final void initAdNative() {

        adNative = AdManager.createAdNative(this);

        AdManager.getManager().requestPermissionIfNecessary(this);

    }

    /**
     * Shows the current picture, wires the tap toggle, then loads the saved signature. If the
     * first line of name.txt is non-null, the card is composed with it right away. If signText is
     * still empty, it composes the card without a signature and opens a dialog that cannot be
     * cancelled, asking for one.
     */
    public final void initViews() {

        // Until refreshResultImage runs, the image shown is the shared drawBitmap itself.
        resultBitmap = SketchTuseActivity.drawBitmap;
        // Each tap flips signVisible and hides or shows both panels together, with out or in
        // animations to match.
        result.setOnClickListener(v -> {
            if (signVisible) {
                signVisible = false;
                setSign.setVisibility(View.GONE);
                setSave.setVisibility(View.GONE);
                setSave.setAnimation(AnimationHelper.saveOutAnimation());
                setSign.setAnimation(AnimationHelper.signOutAnimation());
            } else {
                signVisible = true;
                setSign.setVisibility(View.VISIBLE);
                setSave.setVisibility(View.VISIBLE);
                setSign.setAnimation(AnimationHelper.signInAnimation());
                setSave.setAnimation(AnimationHelper.saveInAnimation());
            }
        });
        // Shown first so the screen has a picture even if no signature is found and the dialog is
        // pending.
        result.setImageBitmap(resultBitmap);
        signText = "";
        // Only the first line is read; a file that exists but is empty gives null, leaving
        // signText empty so the dialog appears below.
        if (new File(App.getRootPath() + "/name/name.txt").exists()) {
            try {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(App.getRootPath() + "/name/name.txt"), "UTF8");
                BufferedReader br = new BufferedReader(isr);
                try {
                    String txt = br.readLine();
                    if (txt != null) {
                        signText = txt;
                        // A saved signature skips the dialog; the card is composed at once with
                        // that name.
                        refreshResultImage();
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }

                // Closing the reader also closes the file stream under it; an exception during
                // open or read skips this close.
                isr.close();
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        // The EditText is filled with signText further down, after the file has been read.
        final EditText text = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_sign_title).setIcon(
                R.drawable.logosmall).setView(text).setCancelable(false);
        // On OK the whole /name/ directory is deleted and rebuilt, name.txt is rewritten in UTF-8
        // with append off, and the card is composed again. A write failure is only logged, and the
        // card is still redrawn with the new text.
        builder.setPositiveButton(
                R.string.ok,
                (dialog, which) -> {
                    signText = text.getText().toString();
                    //将签名写进文件
                    File file = new File(App.getRootPath() + "/name/");
                    if (file.exists()) {
                        // Deleting the directory first removes any other files there, so name.txt
                        // ends up the only file.
                        App.getInstance().deleteRecursive(file);

                    }
                    file.mkdirs();

                    try {
                        Writer w = new BufferedWriter(
                                new OutputStreamWriter(
                                        new FileOutputStream(
                                                App.getRootPath() + "/name/name.txt",
                                                false), "UTF-8"));
                        w.write(signText);
                        w.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    // Runs even when the entered text is empty, giving a card with no name after
                    // the author label.
                    refreshResultImage();
                }
        );

        text.setText(signText);
        // The card is composed once before the dialog so that the pending image already has its
        // layout and date; OK composes it again.
        if (signText.equals("")) {
            refreshResultImage();
            builder.show();
        }

    }

    /**
     * Closes the screen with the left/right zoom transition.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Opens the same signature dialog as initViews, but always, and prefilled with the current
     * signature so it can be edited.
     */
    public void changeqianming(View v) {

        final EditText text = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_sign_title).setIcon(
                R.drawable.logosmall).setView(text).setCancelable(false);
        builder.setPositiveButton(
                R.string.ok,
                (dialog, which) -> {
                    signText = text.getText().toString();
                    //将签名写进文件
                    File file = new File(App.getRootPath() + "/name/");
                    if (file.exists()) {
                        App.getInstance().deleteRecursive(file);

                    }
                    file.mkdirs();

                    try {
                        Writer w = new BufferedWriter(
                                new OutputStreamWriter(
                                        new FileOutputStream(
                                                App.getRootPath() + "/name/name.txt",
                                                false), "UTF-8"));
                        w.write(signText);
                        w.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    refreshResultImage();
                }
        );

        text.setText(signText);
        // Unlike initViews, this dialog is shown whether or not a signature already exists.
        builder.show();
    }

    /**
     * Makes the container visible and requests banner ads sized viewWidth by viewHeight. On load,
     * only the first ad is used: it gets a 30 second slide interval and is wired by
     * setupExpressAd, then render() is called, and setupExpressAd's onRenderSuccess puts it on
     * screen. An error or an empty list hides the container again.
     */
    public final void loadBannerAd(String adId, int viewWidth, int viewHeight) {
        // Clearing any old banner before the request avoids showing stale content while the new
        // one loads.
        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(viewWidth, viewHeight)
                .setImageAcceptedSize(600, 90)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error code and message are shown to the user in a raw toast as well as
                // hiding the banner.
                ToastHelper.showToast(SketchTuseResultActivity.this, "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // A null or empty list means no ad, so the container is hidden to free the space.
                if (ads == null || ads.size() == 0) {
                    expressContainer.setVisibility(View.GONE);
                    return;
                }

                MobclickAgent.onEvent(SketchTuseResultActivity.this,"huatubannerad");
                // The request asks for three ads, but only the first is kept and shown.
                expressAd = ads.get(0);

                expressAd.setSlideIntervalTime(30 * 1000);
                setupExpressAd(expressAd);
                // Recorded before render, so it marks the load and not the moment the banner
                // appears.
                lastAdTime = System.currentTimeMillis();
                // The banner only appears once onRenderSuccess, set up just above, adds the view
                // to the container.
                expressAd.render();
            }
        });

    }

    /**
     * Shows a full-screen ad only when all five App flags allow it; if any one fails, the method
     * returns.
     */
    public final void showInterstitialAd() {
        boolean canShowAd = App.getInstance().columnCount == 0 &&
                App.getInstance().hasRated &&
                App.getInstance().isPaused2 &&
                App.getInstance().hasPermission2 &&
                !App.getInstance().isErasing;
        if (!canShowAd) {
            return;
        }
        FullScreenAdHelper.showFullScreenAd(this, "948955951", null);


    }

    /**
     * Composes the share card: the picture with a padded frame on a pink background, a finishline
     * strip under it, and a lower panel holding the erweima images, author, title, price,
     * accuracy, stars and date. Every size comes from weizhi and the width of the erweima image.
     * Each text bitmap is scaled to a target height with its aspect ratio kept (width equals
     * source width times target height over source height).
     */
    public final Bitmap composeShareImage(String author, String title, String priceString, String zhunquedu,String date) {
        Bitmap bgBitmap = SketchTuseActivity.drawBitmap;
        int originWidth = bgBitmap.getWidth();
        int originHeight = bgBitmap.getHeight();
        int newWidth = 0;
        int newHeight = 0;
        // Narrow pictures are scaled up to 800 wide with the ratio kept; for example 600x900 gives
        // 800x1200. Width 800 or more keeps the original size.
        if (originWidth < 800) {
            newWidth = 800;
            newHeight = newWidth * originHeight / originWidth;
        } else {
            newHeight = originHeight;
            newWidth = originWidth;
        }
        // The padding unit is 2.5% of the width; 800 gives 20, 1000 gives 25.
        int weizhi = newWidth * 5 / 200;

        int finishHeight = newHeight;

        int imageWidth = newWidth + 2 * weizhi;
        // The extra 0.45 times the card width is room for the lower panel. For 800x1200 with
        // weizhi 20: width 840, height 1200 + 378 + 40 = 1618.
        int imageHeight = (int) (newHeight + imageWidth * 0.45 + 2 * weizhi);

        // ARGB_8888 uses four bytes per pixel, so the 840x1618 example needs about 5.4 MB.
        Bitmap smallBitmap = Bitmap.createBitmap(imageWidth, (int) (imageHeight), Bitmap.Config.ARGB_8888);

        //on below line we are creating
        // a new canvas for our image.
        Canvas mCanvas = new Canvas(smallBitmap);
        Paint textPaint = new Paint();

        textPaint.setAlpha(255);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        // The pink fill shows through everywhere except where the images and the white frame are
        // drawn.
        mCanvas.drawColor(getResources().getColor(R.color.pink));

        Rect mSrcRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());  //The whole bitmap

        // Its width is imageWidth minus 2*weizhi, which equals newWidth, so the picture lands at
        // its scaled size; in the example the rectangle is 20,20 to 820,1220.
        Rect mDestRect = new Rect(weizhi, weizhi, imageWidth - weizhi, weizhi + finishHeight);

        textPaint.setColor(Color.WHITE);
        mCanvas.drawRect(mDestRect, textPaint);
        // White fills the frame first, so transparent parts of the picture show white and not
        // pink.
        mCanvas.drawBitmap(SketchTuseActivity.drawBitmap, mSrcRect, mDestRect, textPaint);
        // The sketch layer is drawn over the drawing into the same frame, using the same source
        // rectangle.
        mCanvas.drawBitmap(SketchTuseActivity.sketchBitmap, mSrcRect, mDestRect, textPaint);


        Bitmap fininshLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        Rect fininshLineRct = new Rect(0, 0, fininshLineBitmap.getWidth(), fininshLineBitmap.getHeight());
        int widthFinishline = (int) imageWidth;
        // The finishline spans the full card width and keeps its own aspect ratio for its height.
        int heightFinishline = widthFinishline * fininshLineBitmap.getHeight() / fininshLineBitmap.getWidth();
        // Placed 1.5*weizhi below the picture height, 1230 in the 800x1200 example.
        Rect finishLineRctDst = new Rect(0, finishHeight + 3 * weizhi / 2, widthFinishline, finishHeight + 3 * weizhi / 2 + heightFinishline);
        mCanvas.drawBitmap(fininshLineBitmap, fininshLineRct, finishLineRctDst, textPaint);

        Bitmap erweimaBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        int erweimaBgBitmapWidth = erweimaBgBitmap.getWidth();
        int erweimaBgBitmapHeight = erweimaBgBitmap.getHeight();
        Rect erweimaBgBitmapRct = new Rect(0, 0, erweimaBgBitmapWidth, erweimaBgBitmapHeight);
        // The erweima background is inset by weizhi on both sides and sits weizhi/2 below the
        // finishline.
        int erweimaBgBitmapDstWidth = imageWidth - 2 * weizhi;
        int erweimaBgBitmapDstHeight = erweimaBgBitmap.getHeight() * erweimaBgBitmapDstWidth / erweimaBgBitmap.getWidth();
        // Its top is finishHeight + 2*weizhi + heightFinishline; the later positions yyy1 to yyy4
        // are offsets from this area.
        Rect erweimaBgBitmapRctDst = new Rect(weizhi, finishHeight + 2 * weizhi + heightFinishline, weizhi + erweimaBgBitmapDstWidth, finishHeight + 2 * weizhi + heightFinishline + erweimaBgBitmapDstHeight);
        mCanvas.drawBitmap(erweimaBgBitmap, erweimaBgBitmapRct, erweimaBgBitmapRctDst, textPaint);


        Bitmap erweimaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        int erweimaBitmapWidth = erweimaBitmap.getWidth();
        int erweimaBitmapHeight = erweimaBitmap.getHeight();
        Rect erweimaBitmapRct = new Rect(0, 0, erweimaBitmapWidth, erweimaBitmapHeight);
        // One fifth of the card width; this size also sets the text heights and the title width
        // limit below.
        int erweimaBitmapDstWidth = imageWidth / 5;

        int erweimaBitmapDstHeight = erweimaBitmap.getHeight() * erweimaBitmapDstWidth / erweimaBitmap.getWidth();
        // Sits at x = 2*weizhi, one twelfth of the background height below the background top.
        Rect erweimaBitmapRctDst = new Rect(2 * weizhi, finishHeight + 2 * weizhi + heightFinishline + erweimaBgBitmapDstHeight / 12, 2 * weizhi + erweimaBitmapDstWidth, finishHeight + 2 * weizhi + heightFinishline + erweimaBgBitmapDstHeight / 12 + erweimaBitmapDstHeight);
        mCanvas.drawBitmap(erweimaBitmap, erweimaBitmapRct, erweimaBitmapRctDst, textPaint);


        //绘制出品人
        int xxx = erweimaBitmapDstWidth + 3 * weizhi;
        // The four row anchors: yyy1 is the author row, yyy2 and yyy3 anchor the middle row
        // (yishutianfu, title, price), and yyy4 sits 2*weizhi below the background for the
        // accuracy, stars and date row.
        int yyy1 = finishHeight + 3 * weizhi + heightFinishline + erweimaBgBitmapDstHeight / 12;
        int yyy2 = finishHeight + weizhi + heightFinishline + erweimaBgBitmapDstHeight / 12;
        int yyy3 = finishHeight + weizhi + heightFinishline;
        int yyy4 = finishHeight + 4 * weizhi + heightFinishline + erweimaBgBitmapDstHeight;
        String authorString = getString(R.string.painting_author) + author;
        Bitmap authorBitmap = App.getInstance().renderTextBitmap(authorString, getResources().getColor(R.color.colorZuozhe), 0);
        int authorBitmapWidth = authorBitmap.getWidth();
        int authorBitmapHeight = authorBitmap.getHeight();
        Rect authorBitamRct = new Rect(0, 0, authorBitmapWidth, authorBitmapHeight);
        // The author text is one third of the erweima height tall, at x = xxx, just right of the
        // erweima plus a weizhi gap.
        int authorBitamRctDstHeight = erweimaBitmapDstHeight / 3;
        int authorBitamRctDstWidth = authorBitmap.getWidth() * authorBitamRctDstHeight / authorBitmap.getHeight();
        Rect authorBitamRctDst = new Rect(xxx, yyy1, xxx + authorBitamRctDstWidth, yyy1 + authorBitamRctDstHeight);
        mCanvas.drawBitmap(authorBitmap, authorBitamRct, authorBitamRctDst, textPaint);

        //绘制艺术天幅
        String yishutianfu = getString(R.string.Painting_yishutianfu);
        Bitmap yishutianfuBitmap = App.getInstance().renderTextBitmap(yishutianfu, getResources().getColor(R.color.colorYishu), 0);
        int yishutianfuBitamWidth = yishutianfuBitmap.getWidth();
        int yishutianfuBitamHeight = yishutianfuBitmap.getHeight();
        Rect yishutianfuBitamRct = new Rect(0, 0, yishutianfuBitamWidth, yishutianfuBitamHeight);
        int yishutianfuBitamRtcDstHeight = erweimaBitmapDstHeight / 4;
        int yishutianfuBitamRctDstWidth = yishutianfuBitmap.getWidth() * yishutianfuBitamRtcDstHeight / yishutianfuBitmap.getHeight();
        // Takes the bottom quarter of the erweima's height range above yyy2; the jinxiangcha text
        // later uses the same top and bottom.
        int yishutianfuTop = yyy2 + erweimaBitmapDstHeight * 75 / 100;
        int yishutianfuBottom = yyy2 + erweimaBitmapDstHeight;
        int yishutianfuRight = xxx + yishutianfuBitamRctDstWidth;

        Rect yishutianfuBitamRctDst = new Rect(xxx, yishutianfuTop, yishutianfuRight, yishutianfuBottom);
        mCanvas.drawBitmap(yishutianfuBitmap, yishutianfuBitamRct, yishutianfuBitamRctDst, textPaint);

        //绘制画名
        Bitmap titleBitmap = App.getInstance().renderTextBitmap(title, getResources().getColor(R.color.colorName), 0);
        int titleBitamWidth = titleBitmap.getWidth();
        int titleBitmapHeight = titleBitmap.getHeight();
        Rect titleBitamRct = new Rect(0, 0, titleBitamWidth, titleBitmapHeight);
        int titleBitamRctDstHeight = erweimaBitmapDstHeight * 2 / 5;
        int titleBitmapRctDstWidth = titleBitmap.getWidth() * titleBitamRctDstHeight / titleBitmap.getHeight();

        // A long title is capped at the erweima width and its height reduced to keep the ratio, so
        // it gets smaller and does not widen the row.
        if (titleBitmapRctDstWidth > erweimaBitmapDstWidth) {
            titleBitmapRctDstWidth = erweimaBitmapDstWidth;
            titleBitamRctDstHeight = titleBitmap.getHeight() * titleBitmapRctDstWidth / titleBitmap.getWidth();
        }
        // rightMax is where the title ends before its weizhi/2 shift; the jinxiangcha text is
        // placed from here.
        int rightMax = yishutianfuRight + titleBitmapRctDstWidth;
        int titleBottom = yyy3 + erweimaBgBitmapDstHeight / 10 + erweimaBitmapDstHeight;
        // The title is bottom-aligned to titleBottom, so a title shrunk by the cap above still
        // sits on the same baseline.
        Rect titlecBitamRctDst = new Rect(yishutianfuRight + weizhi / 2, titleBottom - titleBitamRctDstHeight, rightMax + weizhi / 2, titleBottom);
        mCanvas.drawBitmap(titleBitmap, titleBitamRct, titlecBitamRctDst, textPaint);

        //绘制jinxiangcha文字
        Bitmap jinxiangchazhuangBitmap = App.getInstance().renderTextBitmap(getString(R.string.Painting_jinxiangcha), getResources().getColor(R.color.colorYishu), 0);
        int jinxiangchazhuangBitamWidth = jinxiangchazhuangBitmap.getWidth();
        int jinxiangchazhuangBitamHeight = jinxiangchazhuangBitmap.getHeight();
        Rect jinxiangchazhuangBitamRct = new Rect(0, 0, jinxiangchazhuangBitamWidth, jinxiangchazhuangBitamHeight);
        int jinxiangchazhuangBitamRctDstHeight = yishutianfuBitamRtcDstHeight;
        int jinxiangchazhuangBitamRctDstWidth = jinxiangchazhuangBitmap.getWidth() * jinxiangchazhuangBitamRctDstHeight / jinxiangchazhuangBitmap.getHeight();
        int jinxiangchazhuangRight = rightMax + jinxiangchazhuangBitamRctDstWidth;
        // Starts a full weizhi right of rightMax, which leaves a gap of weizhi/2 after the title's
        // shifted right edge.
        Rect jinxiangchazhuangBitamRctDst = new Rect(rightMax + weizhi, yishutianfuTop, jinxiangchazhuangRight + weizhi, yishutianfuBottom);
        mCanvas.drawBitmap(jinxiangchazhuangBitmap, jinxiangchazhuangBitamRct, jinxiangchazhuangBitamRctDst, textPaint);

        //绘制百分比
        Bitmap priceBitmap = App.getInstance().renderTextBitmap(priceString, getResources().getColor(R.color.colorName), 0);
        int priceBitamWidth = priceBitmap.getWidth();
        int priceBitmapHeight = priceBitmap.getHeight();
        Rect priceBitamRct = new Rect(0, 0, priceBitamWidth, priceBitmapHeight);
        int priceBitamRctDstHeight = erweimaBitmapDstHeight * 2 / 5;
        int priceBitmapRctDstWidth = priceBitmap.getWidth() * priceBitamRctDstHeight / priceBitmap.getHeight();
        int priceTop = yyy3 + erweimaBgBitmapDstHeight / 9;
        // Placed 1.5*weizhi after jinxiangchazhuangRight, filling the lower 40% of its height
        // range from priceTop.
        Rect priceBitamRctDst = new Rect(jinxiangchazhuangRight + 3 * weizhi / 2, priceTop + erweimaBitmapDstHeight * 60 / 100, jinxiangchazhuangRight + priceBitmapRctDstWidth + 3 * weizhi / 2, priceTop + erweimaBitmapDstHeight);
        mCanvas.drawBitmap(priceBitmap, priceBitamRct, priceBitamRctDst, textPaint);

        //绘制准确率
        Bitmap zhunquedubitmap = App.getInstance().renderTextBitmap(zhunquedu, getResources().getColor(R.color.colorWhite), 0);
        int zhunquedubitmapWidth = zhunquedubitmap.getWidth();
        int zhunquedubitmapHeight = zhunquedubitmap.getHeight();
        Rect zhunquedubitmapRct = new Rect(0, 0, zhunquedubitmapWidth, zhunquedubitmapHeight);
        int zhunquedubitmapRctDstHeight = erweimaBitmapDstHeight * 1 / 4;
        int zhunquedubitmapRctDstWidth = zhunquedubitmap.getWidth() * zhunquedubitmapRctDstHeight / zhunquedubitmap.getHeight();
        // The accuracy text starts the bottom row at x = weizhi, one quarter of the erweima height
        // tall.
        Rect zhunquedubitmapRctDst = new Rect(weizhi, yyy4, weizhi + zhunquedubitmapRctDstWidth, yyy4 + zhunquedubitmapRctDstHeight);
        mCanvas.drawBitmap(zhunquedubitmap, zhunquedubitmapRct, zhunquedubitmapRctDst, textPaint);

        //绘制星级评定
        int xingjiStart = 2 * weizhi + zhunquedubitmapRctDstWidth;
        Bitmap xingjiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
        int xingjiBitamWidth = xingjiBitmap.getWidth();
        int xingjiBitmapHeight = xingjiBitmap.getHeight();
        Rect xingjiBitamRct = new Rect(0, 0, xingjiBitamWidth, xingjiBitmapHeight);

        // Accuracy picks one to five stars: 90 or more gives 5, 80 to 89 gives 4, 70 to 79 gives
        // 3, 60 to 69 gives 2, and anything lower, negatives included, gives 1. For example 85
        // gives 4.
        int xingji = 4;
        if (accuracy >= 90) {
            xingji = 5;
        } else if (accuracy >= 80) {
            xingji = 4;
        } else if (accuracy >= 70) {
            xingji = 3;
        } else if (accuracy >= 60) {
            xingji = 2;
        } else {
            xingji = 1;
        }
        for (int i = 0; i < xingji; i++) {
            // Each star is a square as tall as the accuracy text, placed one after another with no
            // gap, starting weizhi past the text.
            Rect xingjiBitamRctDst = new Rect(xingjiStart + i * zhunquedubitmapRctDstHeight, yyy4, xingjiStart + (i + 1) * zhunquedubitmapRctDstHeight, yyy4 + zhunquedubitmapRctDstHeight);
            mCanvas.drawBitmap(xingjiBitmap, xingjiBitamRct, xingjiBitamRctDst, textPaint);
        }

        //绘制日期
        Bitmap dateBitmap = App.getInstance().renderTextBitmap(date, getResources().getColor(R.color.colorWhite), 0);
        int dateBitmapWidth = dateBitmap.getWidth();
        int dateBitmapHeight = dateBitmap.getHeight();
        Rect dateBitmapRct = new Rect(0, 0, dateBitmapWidth, dateBitmapHeight);
        int dateBitmapRctDstHeight = zhunquedubitmapRctDstHeight;
        int dateBitmapRctDstWidth = dateBitmap.getWidth() * dateBitmapRctDstHeight / dateBitmap.getHeight();
        // The date is right-aligned to imageWidth minus weizhi on the same row as the stars.
        Rect dateBitmapRctDst = new Rect(imageWidth - weizhi - dateBitmapRctDstWidth, yyy4, imageWidth - weizhi, yyy4 + dateBitmapRctDstHeight);
        mCanvas.drawBitmap(dateBitmap, dateBitmapRct, dateBitmapRctDst, textPaint);



        return smallBitmap;

    }

    /**
     * Rebuilds the card from signText, an author string, accuracy and today's date, then shows it.
     * If either source bitmap is missing it shows an out-of-memory toast and leaves the current
     * image as it is.
     */
    public void refreshResultImage() {

        if (resultBitmap == null || SketchTuseActivity.sketchBitmap == null) {
            App.getInstance().showToast(this, getString(R.string.Outofmemory_exitpage));
            return;
        }

        String zuoming = getString(R.string.gongqijun);
        File lydir = new File(App.getRootPath() + "/1f");
        // The /1f directory is used as a marker: the first call creates it and uses dafenqi, and
        // every later call picks at random.
        if (lydir.exists()) {
            // rand is 0 to 19: gongqijun takes three values (15%), the next five names two values
            // each (10%), and the last seven one value each (5%); for example 13 gives monai.
            int rand = (int) (Math.random() * 20);
            if (rand == 0 || rand == 1 || rand == 2) {
                zuoming =  getString(R.string.gongqijun);
            } else if (rand == 3 || rand == 4) {
                zuoming =  getString(R.string.xinhaicheng);
            } else if (rand == 5 || rand == 6) {
                zuoming =  getString(R.string.fangao);
            } else if (rand == 7 || rand == 8) {
                zuoming =  getString(R.string.dafenqi);
            } else if (rand == 9 || rand == 10) {
                zuoming =  getString(R.string.xubeihong);
            } else if (rand == 11 || rand == 12) {
                zuoming =  getString(R.string.zhangdaqian);
            } else if (rand == 13) {
                zuoming =  getString(R.string.monai);
            } else if (rand == 14) {
                zuoming =  getString(R.string.lunbolang);
            } else if (rand == 15) {
                zuoming =  getString(R.string.bijiasuo);
            } else if (rand == 16) {
                zuoming =  getString(R.string.mikailangjiluo);
            } else if (rand == 17) {
                zuoming =  getString(R.string.wudaozi);
            } else if (rand == 18) {
                zuoming =  getString(R.string.gukaizhi);
            } else if (rand == 19) {
                zuoming =  getString(R.string.baoluosaishang);
            }
        } else {
            lydir.mkdirs();
            zuoming = getString(R.string.dafenqi);
        }

        // For accuracy 85 this is the accuracy label followed by 85%.
        String zhunquedu =  getString(R.string.painting_zhunquedu) + this.accuracy + "%";

        // The date is formatted in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String datestr =  getString(R.string.painting_date);
        String date = datestr + sdf.format(new Date());
        // The price text is always "1%" here; each call creates a new bitmap and replaces the
        // reference in resultBitmap.
        resultBitmap = composeShareImage(signText,zuoming,"1%", zhunquedu, date);
        result.setImageBitmap(resultBitmap);

    }

    /**
     * Marks that the user left via home before finishing, in the static flag that onCreate clears
     * on the next launch.
     */
    public void home(View v) {
        fromHome = true;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch_result);
        ButterKnife.bind(this);
        // Without the extra, accuracy defaults to 100, which gives five stars.
        accuracy = getIntent().getIntExtra("accuracy", 100);
        fromHome = false;
        getWindow().setStatusBarColor(getResources().getColor(R.color.pink));
        initViews();
        MobclickAgent.onEvent(this,"SketchTuseResultActivity");

        // initViews has already run, so with a missing bitmap refreshResultImage may show its own
        // toast before this one, and the screen then closes.
        if (SketchTuseActivity.sketchBitmap == null || SketchTuseActivity.drawBitmap == null) {
            App.getInstance().showToast(this, getString(R.string.toast_data_error));
            finish();
            return;
        }
        initExpressContainer();

        // The banner loads only when all four App flags match; any Throwable from the ad setup is
        // swallowed so the screen still works.
        if  (App.getInstance().columnCount == 0  &&
                App.getInstance().isPaused2  &&
                App.getInstance().autoSave  &&
               !App.getInstance().hasLoaded) {
            try {
                initAdNative();
                // The width is screenWidth divided by the display density with a floor of 300; for
                // example 1080 over 3.0 gives 360. The height is 45.
                loadBannerAd("946192357", Math.max(300, (int) (screenWidth / getResources().getDisplayMetrics().density)), 45);

            } catch (Throwable e) {
                //广告加载失败时忽略
            }
        }
        // Checked on every creation, whether or not the banner was requested.
        showInterstitialAd();
    }


    @Override
    public void onDestroy() {
        // Destroying the banner releases the SDK's resources for it.
        if (expressAd != null) {
            expressAd.destroy();
        }
        // Only a live bitmap is recycled; it must not be used after this point.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        super.onDestroy();
    }


    /**
     * Gathers strokes to replay: first those saved in c.txt under the lastStatus folder, then the
     * current strokeHistory appended after them, so older strokes replay first. It does nothing if
     * the combined list is empty.
     */
    public void playback(View v) {
        List<BrushSettings> data = new ArrayList<>();
        // Without the file, data stays a fresh empty list, so only the in-memory strokes are used.
        if (new File(App.getRootPath() + "/sketch/" + App.lastStatus + "/c.txt").exists()) {
            data = App.getInstance().loadPlayback(SketchTuseResultActivity.this, App.getRootPath() + "/sketch/" + App.lastStatus + "/c.txt");
            //如果代码能运行至本部，说明没抛出异常也没OutOfMemoryError
        }

        data.addAll(SketchPaintActivity.strokeHistory);
        if (data.size() > 0) {
            // The sticky post keeps the list in EventBus after it is posted, so the playback
            // screen can still receive it once it starts.
            EventBus.getDefault().postSticky(data);
            Intent intent = new Intent(SketchTuseResultActivity.this, PaintPlayBackSketch.class);
            // The playback screen gets the sketch's pixel size, an empty mask and the sketch flag
            // as extras.
            intent.putExtra("bmWidth", SketchTuseActivity.sketchBitmap.getWidth());
            intent.putExtra("bmHeight", SketchTuseActivity.sketchBitmap.getHeight());
            intent.putExtra("maskString", "");
            intent.putExtra("sketch", true);
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }

    }

    /**
     * Opens a list of four share targets; the tapped index maps to qq, qzone, wechat and wechatm
     * in that order, and cancel does nothing.
     */
    public void share(View v) {
        //定义需要显示在菜单当中的文字数组
        final String[] menuInfoArray = {"分享到qq", "分享到qzone", "分享到微信好友", "分享到微信朋友圈"};

        String title = getString(R.string.options);
        new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.logosmall)
                .setItems(menuInfoArray, (dialog, which) -> {
                    if (which == 0) {
                        qq(null);
                    } else if (which == 1) {
                        qzone(null);
                    } else if (which == 2) {
                        wechat(null);
                    } else if (which == 3) {
                        wechatm(null);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    //do nothing. cancel menu.
                }).show();
    }

    public void save(View v) {
        // Saves the current card, which is the bare drawing if no card has been composed yet; the
        // analytics event is logged either way.
        App.getInstance().saveImageJpg(this, resultBitmap, false);
        //友盟自定义事件：记录保存
        HashMap<String, String> map = new HashMap<>();
        map.put("kind", "tuse");
        MobclickAgent.onEvent(this, "saveShare", map);
    }

    /**
     * Shares through the ShareMenu helper; shareKind is not changed here, and nothing happens if
     * resultBitmap is null.
     */
    public void qq(View v) {
        if (resultBitmap != null) {
            ShareMenu.shareImageToQQ(this, resultBitmap);
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }


    }

    public void qzone(View v) {
        if (resultBitmap != null) {
            ShareMenu.shareImageToQzone(this, resultBitmap);
            // shareKind is set only after the share call returns, so it holds 4 for the listener
            // only if onStart fires after that.
            shareKind = 4;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }

    }

    public void wechat(View v) {
        if (resultBitmap != null) {
            UMImage image = new UMImage(this, resultBitmap);
            // A copy scaled to fit 500x500 is the thumbnail; the full card is still the shared
            // media.
            Bitmap tempBitmap = App.getInstance().scaleBitmap(resultBitmap, 500, 500);//这里是分享之后显示的缩略图
            UMImage thumb = new UMImage(this, tempBitmap);
            image.setThumb(thumb);

            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello").withMedia(image).setCallback(shareListener).share();
            // 2 selects the WeChat toast in shareListener.onStart.
            shareKind = 2;

            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }

    }

    public void wechatm(View v) {
        if (resultBitmap != null) {
            UMImage image = new UMImage(this, resultBitmap);
            Bitmap tempBitmap = App.getInstance().scaleBitmap(resultBitmap, 500, 500);//这里是分享之后显示的缩略图
            UMImage thumb = new UMImage(this, tempBitmap);
            image.setThumb(thumb);

            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello").withMedia(image).setCallback(shareListener).share();

            // 1 also selects the WeChat toast, since the moments share opens WeChat as well.
            shareKind = 1;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }

    }
}
