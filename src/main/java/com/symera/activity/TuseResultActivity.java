/*
 * Builds a shareable poster from the finished colouring and offers saving, sharing and ad
 * placements around it. onCreate reads the painting's statistics from the intent extras, then
 * calls setSign, which wires the menu toggle and loads the stored signature or asks for one;
 * either path ends in refreshPage. refreshPage picks a title string, counts the distinct region
 * colours and passes everything to drawSharePoster, which composes one bitmap kept in the `bitmap`
 * field and shown in the result button. The share methods send that bitmap, the save listeners
 * re-read cache files or the static Huatu.canvasBitmap and Huatu.lineBitmap, and onDestroy
 * recycles the poster.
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
import android.net.Uri;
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

import app.ui.task.BaseActivity;
import app.ui.util.AdManager;
import app.ui.util.DislikeDialog;
import app.ui.util.ToastHelper;
import app.ui.share.AnimationHelper;
import app.share.ShareMenu;
import app.share.FullScreenAdHelper;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TuseResultActivity extends BaseActivity
{
    /**
     * Created in initAdNative and used by loadExpressAdUseTT, so onCreate must call initAdNative
     * before any banner load.
     */
    public TTAdNative adNative;//准备banner广告
    /**
     * Holds the rendered banner view. It is hidden at start, made visible when a load begins, and
     * hidden again when the load fails or returns no ads.
     */
    public FrameLayout expressContainer;

    /**
     * The first ad of the most recent successful banner load. Its listeners are attached in
     * bindExpressAd before it is rendered.
     */
    public TTNativeExpressAd expressAd;

    /**
     * Set to System.currentTimeMillis() each time a banner load succeeds.
     */
    public long lastAdLoadTime ;
    /**
     * Opacity of the line-art overlay as a percentage, overwritten from the "xgsd" extra in
     * onCreate. It is turned into a 0..255 paint alpha by watermarkAlpha*255/100, so 100 gives 255
     * and 40 gives 102. Because it is static, the last value persists across instances.
     */
    public static int watermarkAlpha=100;



    /**
     * The save and sign menu panels, hidden and shown together when the result image is tapped.
     */
    @BindView(R.id.menu_setSave)
    public LinearLayout setSave;

    @BindView(R.id.menu_setSign)
    public RelativeLayout setSign;
    @BindView(R.id.activity_drawphoto_setting_result)
    public ImageButton result;

    /**
     * Signature text, loaded from name/name.txt or typed into the signature dialog. It is drawn on
     * the poster after the Painter label.
     */
    public String qianming="";
    /**
     * Latest poster produced by refreshPage. It stays null until the first successful refresh, and
     * the share methods do nothing while it is null.
     */
    public Bitmap bitmap=null;
    /**
     * True while the two menu panels are visible. Each tap on the result image flips it and
     * animates the panels accordingly.
     */
    public boolean isShowLinear=true;
    /**
     * Reset to false in onCreate and set to true by home() just before finish. It is static, so
     * the value outlives this instance.
     */
    public static boolean goHomeRequested;

    /**
     * innovationPer and similarity0 come from the "chuangxin" and "xiangsi" extras and are printed
     * as percentages. regionNum comes from "totalquyu0" (default 10) and sets how many colour
     * buckets the distinct-colour count in refreshPage examines.
     */
    public int innovationPer = 0, similarity0 = 0, regionNum = 10;
    /**
     * Read from the "js" extra and printed on the poster after the click-count label.
     */
    public int colorNum = 0;
    /**
     * Selects the cache folder piccache/<picNumber>/ that save0 and save2 read from.
     */
    public int picNumber= 0;

    /**
     * Switched to true by the first onDownloadActive callback of a download-type banner and never
     * reset.
     */
    public boolean mHasShowDownloadActive=false;
    /**
     * Set by qq, qzone, wechat and wechatm to record which target was chosen.
     * umShareListener.onStart reads it to decide which "going to" toast to show.
     */
    public int shareMedia = 0x00;	//0x01:微信朋友圈 0x02:微信 0x03:qq 0x04:qq空间

    /**
     * Passed as the share callback only by wechat and wechatm. qq and qzone go through ShareMenu
     * and do not use this listener.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Codes 0x01 and 0x02 are both WeChat targets, so they share one toast. A code of 0
            // shows nothing.
            if(shareMedia == 0x01 || shareMedia == 0x02)
                App.getInstance().showToast(TuseResultActivity.this, getString(R.string.goto_wechat));
            if(shareMedia == 0x03)
                App.getInstance().showToast(TuseResultActivity.this, getString(R.string.goto_qq));
            if(shareMedia == 0x04)
                App.getInstance().showToast(TuseResultActivity.this, getString(R.string.goto_qzone));
        }


        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的监听

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的监听
            App.getInstance().showToast(TuseResultActivity.this, getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的监听

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuse_result);
        ButterKnife.bind(this);
        goHomeRequested=false;
        // getExtras() returns null when the intent has no extras. The empty catch then leaves
        // every field at its default, for example regionNum 10 and watermarkAlpha 100, so the page
        // still opens.
        try {
            Bundle bundle = getIntent().getExtras();
            picNumber=bundle.getInt("picnum",0);
            regionNum=bundle.getInt("totalquyu0",10);
            bundle.getInt("totalquyu",10);
            bundle.getInt("colornum",0);
            colorNum =bundle.getInt("js",0);
            innovationPer =bundle.getInt("chuangxin",0);
            similarity0 =bundle.getInt("xiangsi",0);
            watermarkAlpha=bundle.getInt("xgsd",100);


        } catch (Throwable err) {
        }

        // Gives the status bar the same pink the poster uses as its background.
        getWindow().setStatusBarColor(getResources().getColor(R.color.pink));
        // Must come after ButterKnife.bind, because setSign uses the bound result, setSign and
        // setSave views.
        setSign();

        MobclickAgent.onEvent(this,"TuseResultActivity");

		// Reads the stored "not remind again" flag, defaulting to FALSE. The dialog appears only
		// if it has not already been shown during this App instance, the user has not opted out,
		// and isLoading2 is false.
		boolean hasShowDownloadDialog = (Boolean) App.getInstance().dialogHelper.get(this, "tuseNoMoreNotice", Boolean.FALSE);
        if(!App.getInstance().tuseNoticeShown
				&& !hasShowDownloadDialog
				&& !App.getInstance().isLoading2)
        {
            showDownloadDialog();
            // Setting this flag right after showing the dialog limits it to once per App instance,
            // even if this activity is opened again.
            App.getInstance().tuseNoticeShown = true;
        }
        //广告 start
        expressContainer = findViewById(R.id.express_container);//显示banner广告
        // The container stays hidden unless a banner load actually starts.
        expressContainer.setVisibility(View.GONE);
        //Banner广告
        if(App.getInstance().columnCount ==0 && App.getInstance().isPaused2  && App.getInstance().autoSave
                &&  !App.getInstance().hasLoaded)
        {
            // A banner is requested only when columnCount is 0, isPaused2 and autoSave are true,
            // and hasLoaded is false. Any throw from SDK setup or the request is swallowed so the
            // page still opens.
            try {
                initAdNative();
                // The width is the screenWidth value passed through px2dp and raised to at least
                // 300. For example, 1080 px at density 3 gives 360 dp; a 720 px screen at density
                // 3 gives 240, which is raised to 300. The height is fixed at 45 dp.
                loadExpressAdUseTT("YOUR_BANNER_CODE_ID",Math.max(300,App.getInstance().px2dp(this,screenWidth)),45);

            } catch (Throwable err) {
            }
        }

        //广告 end

        showFullScreenVideoAd();
    }

    /**
     * Creates the ad client and asks for any permissions the ad manager needs. It must run before
     * loadExpressAdUseTT uses adNative.
     */
    public final void initAdNative() {

        adNative = AdManager.createAdNative(this);
        AdManager.getManager().requestPermissionIfNecessary(this);
    }

    /**
     * Clears and reveals the container, then asks for up to three template banners of w×h dp. The
     * result arrives asynchronously through the listener below, and only the first ad returned is
     * displayed.
     */
    public final void loadExpressAdUseTT(String codeid,int w,int h) {
        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);
        AdSlot adSlot = new AdSlot.Builder()

                .setCodeId(codeid)
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(w,h) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600,90)//这个参数设置即可，不影响模板广告的size
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Shows the SDK error code and message as a toast, then clears and hides the
                // container so no empty space remains.
                ToastHelper.showToast(TuseResultActivity.this, "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Treats a null or empty list like a failure and hides the container.
                if (ads == null || ads.size() == 0) {
                    expressContainer.setVisibility(View.GONE);
                    return;
                }
                MobclickAgent.onEvent(TuseResultActivity.this,"huatubannerad");
                // Only the first ad is kept, even though up to three were requested.
                expressAd = ads.get(0);
                // Sets the banner carousel interval to 30 seconds (30*1000 ms).
                expressAd.setSlideIntervalTime(30*1000);//设置轮播时间
                bindExpressAd(expressAd);
                lastAdLoadTime = System.currentTimeMillis();
                // Rendering triggers onRenderSuccess in the listener set by bindExpressAd, which
                // is what inserts the view. That is why bindExpressAd must run before render.
                expressAd.render();
            }
        });

    }

    /**
     * Attaches the render, dislike and, for download-type ads only, download listeners. The ad
     * view reaches the screen only through onRenderSuccess.
     */
    public final void bindExpressAd(TTNativeExpressAd ad) {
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
                // Clearing first keeps a re-render from stacking a second ad view in the
                // container.
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });
        //dislike设置
        setupDislike(ad, false);

        //appDownload监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Non-download ads return here without a download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download callback changes the flag; later progress
                // callbacks leave it as is.
                if (!mHasShowDownloadActive)
                {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // Paused and failed downloads each show a toast; the other download states do
                // nothing.
                ToastHelper.showToast(TuseResultActivity.this, getString(R.string.toast_download_pause));
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(TuseResultActivity.this, getString(R.string.toast_download_fail));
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
     * With isOpenDislike true, installs a custom DislikeDialog, but only when the ad offers at
     * least one filter word. With false, uses the SDK's own dislike callback. In both modes,
     * choosing a reason empties the container. This file calls it only with false.
     */
    public final void setupDislike(TTNativeExpressAd ad, boolean isOpenDislike) {
        if (isOpenDislike) {
            DislikeInfo info = ad.getDislikeInfo();
            // Without filter words the custom dialog has nothing to list, so no dialog is
            // attached.
            if (null != info && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(this, info);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterword) {
                        //用户选择不喜欢原因后，移除广告展示
                        expressContainer.removeAllViews();
                    }
                });
                dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                    @Override
                    public void onClick(PersonalizationPrompt personalizationPrompt) {

                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
            // Returning here keeps the SDK callback from also being installed on top of the custom
            // dialog.
            return;
        }
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                expressContainer.removeAllViews();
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
     * Sets up the tap toggle for the menus and builds the signature dialog. It then restores the
     * saved signature from name/name.txt and refreshes the poster. If no non-empty signature
     * exists, it renders the poster without a name and opens the dialog.
     */
    public final void setSign()
    {
        // Each tap hides both panels with out-animations or shows them with in-animations,
        // depending on isShowLinear.
        result.setOnClickListener(v -> {
            if(isShowLinear){
                isShowLinear=false;
                setSign.setVisibility(View.GONE);
                setSave.setVisibility(View.GONE);
                setSave.setAnimation(AnimationHelper.saveOutAnimation());
                setSign.setAnimation(AnimationHelper.signOutAnimation());
            }else{
                isShowLinear=true;
                setSign.setVisibility(View.VISIBLE);
                setSave.setVisibility(View.VISIBLE);
                setSign.setAnimation(AnimationHelper.signInAnimation());
                setSave.setAnimation(AnimationHelper.saveInAnimation());
            }
        });
        final EditText editText = new EditText(TuseResultActivity.this);
        AlertDialog.Builder alertdialoginfo=new AlertDialog.Builder(TuseResultActivity.this);
        // Not cancelable, so the dialog can only be dismissed with OK, which always stores the
        // entered text.
        alertdialoginfo.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall).setView(editText).setCancelable(false);
        alertdialoginfo.setPositiveButton(R.string.ok,(dialog, which) -> {
            qianming= editText.getText().toString();
            // Deleting the whole name directory and recreating it leaves name.txt as its only
            // file. The false append flag also truncates any old content.
            File f=new File(App.getStoragePath()+"/name/");
            if(f.exists())
                App.getInstance().deleteRecursive(f);
            f.mkdirs();
            // try-with-resources closes the writer even if write throws. A write failure is only
            // logged, and the poster is still refreshed with the new name.
            try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(App.getStoragePath()+"/name/name.txt", false), "UTF-8"))) {
                out.write(qianming);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Redraws the poster so the new signature appears right away.
            refreshPage();
        });

        // bitmap is still null at this point, so this clears the image until a refresh produces a
        // poster.
        result.setImageBitmap(bitmap);

        // Starts from an empty signature, so a missing or empty file leads to the prompt below.
        qianming="";
        File f = new File(App.getStoragePath() +"/name/name.txt");
        if (f.exists())
        {
            try {
                // "UTF8" is an accepted alias of the UTF-8 charset, matching how the file is
                // written.
                InputStreamReader read = new InputStreamReader(new FileInputStream(App.getStoragePath() +"/name/name.txt"), "UTF8");
                BufferedReader reader = new BufferedReader(read);
                try {
                    // Only the first line is restored, so anything after a line break is dropped.
                    // An empty file makes readLine return null and leaves qianming empty.
                    String txt = reader.readLine();
                    if (txt != null) {
                        qianming= txt;
                        refreshPage();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Closing the reader here closes the file stream. The readLine failure is already
                // caught inside, so this close still runs.
                read.close();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        editText.setText(qianming);
        // Reached when there is no file, the file is empty, or the saved name was empty. The page
        // still gets a poster before the user is asked for a name.
        if(qianming.equals(""))
        {
            refreshPage();
            alertdialoginfo.show();
        }
    }


    /**
     * Click handler that reopens the signature dialog, prefilled with the current signature. On OK
     * it replaces name/name.txt with the same delete-and-rewrite steps as setSign, then redraws
     * the poster.
     */
    public void changeqianming(View v)
    {
        final EditText editText = new EditText(TuseResultActivity.this);
        AlertDialog.Builder alertdialoginfo=new AlertDialog.Builder(TuseResultActivity.this);

        alertdialoginfo.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall).setView(editText).setCancelable(false);
        alertdialoginfo.setPositiveButton(R.string.ok,(dialog, which) -> {
            {
                qianming= editText.getText().toString();
                File f=new File(App.getStoragePath()+"/name/");
                if(f.exists())
                    App.getInstance().deleteRecursive(f);
                f.mkdirs();
                try {
                    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(App.getStoragePath()+"/name/name.txt", false), "UTF-8"));
                    out.write(qianming);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            refreshPage();
        });
        editText.setText(qianming);
        alertdialoginfo.show();
    }

    /**
     * Offers three choices: open the download link in a browser, rate or download through the app
     * store via rateTianTianApp, or never show this notice again. The first two log a
     * "downTuseApp" event tagged with the channel.
     */
    public void showDownloadDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(TuseResultActivity.this);

        builder.setTitle(R.string.myt_tuse).setIcon(R.drawable.logosmall).setMessage((R.string.myt_tuse_content));

        builder.setPositiveButton(R.string.web_download,new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                // An ACTION_VIEW intent with the download link lets the system pick a browser to
                // open it.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.paint-app.example/tuse.apk");
                intent.setData(content_url);
                startActivity(intent);
                HashMap map = new HashMap<String,String>();
                map.put("kind","liulanqi");
                MobclickAgent.onEvent(TuseResultActivity.this,"downTuseApp",map);
            }
        });
		builder.setNegativeButton(R.string.appstore_download,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				App.getInstance().rateTianTianApp();

				HashMap map = new HashMap<String,String>();
				map.put("kind","market");
				MobclickAgent.onEvent(TuseResultActivity.this,"downTuseApp",map);
			}
		});
		builder.setNeutralButton(R.string.not_remind_again,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Stores TRUE under "tuseNoMoreNotice", the same key onCreate checks before
				// showing this dialog.
				App.getInstance().dialogHelper.put(TuseResultActivity.this,"tuseNoMoreNotice", Boolean.TRUE);  //不再提醒

			}
		});

        builder.show();
    }


    /**
     * Rebuilds the poster from the shared canvas bitmap and replaces the bitmap field. If
     * Huatu.canvasBitmap is null, it shows an out-of-memory toast and returns, leaving any earlier
     * poster in place.
     */
    public void refreshPage()
    {

        if(Huatu.canvasBitmap == null)
        {
            App.getInstance().showToast(TuseResultActivity.this,getString(R.string.Outofmemory_exitpage));
            return;
        }
        String curGongji = getString(R.string.gongqijun);
        // The "1f" directory under the storage path marks that the poster has been drawn before.
        // The first run always uses the dafenqi string and creates the marker; later runs pick a
        // string at random.
        File f = new File(App.getStoragePath() + "/1f");
        if(f.exists())
        {
            // Math.random()*20 truncated gives 0..19 with equal chances, and every value has a
            // case. 0–2 together have a 3/20 chance, each pair from 3 to 12 has 2/20, and 13–19
            // have 1/20 each. For example, 0.62*20 = 12.4 gives 12, which selects zhangdaqian.
            int xh = (int) (Math.random()*20);
            switch(xh)
            {
                case 1:case 2:case 0:
                    curGongji=getString(R.string.gongqijun);
                    break;
                case 3:case 4:
                    curGongji=getString(R.string.xinhaicheng);
                    break;
                case 5:case 6:
                    curGongji=getString(R.string.fangao);
                    break;
                case 7:case 8:
                    curGongji=getString(R.string.dafenqi);
                    break;
                case 9:case 10:
                    curGongji=getString(R.string.xubeihong);
                    break;
                case 11:case 12:
                    curGongji=getString(R.string.zhangdaqian);
                    break;
                case 13:
                    curGongji=getString(R.string.monai);
                    break;
                case 14:
                    curGongji=getString(R.string.lunbolang);
                    break;
                case 15:
                    curGongji=getString(R.string.bijiasuo);
                    break;
                case 16:
                    curGongji=getString(R.string.mikailangjiluo);
                    break;
                case 17:
                    curGongji=getString(R.string.wudaozi);
                    break;
                case 18:
                    curGongji=getString(R.string.gukaizhi);
                    break;
                case 19:
                    curGongji=getString(R.string.baoluosaishang);
                    break;
            }
        }
        else
        {
            // mkdirs creates "1f" as a directory, so exists() is true on the next call.
            f.mkdirs();
            curGongji=getString(R.string.dafenqi);
        }
        // 统计不重复的颜色数量
        int hasuseNum = regionNum;
        // Counts distinct colours: each region whose bucket triple equals an earlier counted
        // region is marked unused and subtracted once. For example, colours A, B, A, C over four
        // regions give 4 - 1 = 3. The bucket arrays must hold at least regionNum entries; a
        // regionNum of 0 yields 0.
        boolean hasuse[] = new boolean[hasuseNum];
        for(int aa = 0;aa<regionNum;aa++)
        {
            hasuse[aa] = true;
            for(int bb = 0;bb<aa;bb++)
            {
                if(hasuse[bb])
                    if(Huatu.bucketFirst[aa] == Huatu.bucketFirst[bb] &&
                            Huatu.bucketSecond[aa] == Huatu.bucketSecond[bb] &&
                            Huatu.bucketThird[aa] == Huatu.bucketThird[bb])
                    {
                        hasuse[aa] = false;
                        hasuseNum--;
                        break;
                    }
            }
        }
        // Each line is a label resource followed by its value. The percent argument passed to
        // drawSharePoster is the fixed text "1%".
        String str0 = getString(R.string.Painting_chuangxin)+innovationPer+"%";
        String str1 = getString(R.string.Painting_jingdian)+similarity0+"%";
        String str2 = getString(R.string.Painting_use_num)+hasuseNum;
        String str3 = getString(R.string.Painting_click_num)+colorNum;
        // Today's date in the device's default time zone, for example 2-digit month and day after
        // a 4-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String str4 = getString(R.string.painting_date)+dateFormat.format(new Date());
        // The signature and the chosen title string become text on the poster, and the result
        // replaces the field shown in the result button.
        bitmap = drawSharePoster(Huatu.canvasBitmap,qianming,curGongji,"1%",str0,str1,str2,str3,str4);
        result.setImageBitmap(bitmap);
    }

    /**
     * Lays out the poster top to bottom: the painting with its line art, a divider image, a
     * background panel with a QR image, text for the painter, title and percentages, then two rows
     * of statistics and the date. Every text or image is scaled into place from its own size. The
     * returned bitmap is the caller's, and all intermediate bitmaps are recycled.
     */
    public final Bitmap drawSharePoster(Bitmap p_bitmap,String p_qianming,String plzxj,String p_runningLvCiBiLi,String p_chuangxinBiLi,String p_jingdiansimilarity0,String use_num,String js,String dateStr)
    {
        int width = p_bitmap.getWidth();
        int height = p_bitmap.getHeight();
        // Narrow paintings are scaled up to width 800 with the aspect ratio kept. For example,
        // 600x900 becomes 800x1200 for layout, while the source rect still covers the original
        // pixels.
        if(width <800)
        {
            height=height*800/p_bitmap.getWidth();
            width = 800;
        }

        // The margin is 2.5% of the width. For width 800 that gives margin 20 and totalWidth 840,
        // so the canvas height is 840*0.5 + 1200 + 40 = 1660.
        int margin=width*5/200;
        int totalWidth = width + 2 * margin;
        Bitmap result = Bitmap.createBitmap(totalWidth, (int)(totalWidth*0.5+height+2*margin), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawColor(getResources().getColor(R.color.pink));

        Rect src = null;
        Rect dst = null;

        //画涂色图和线稿
        src = new Rect(0,0,p_bitmap.getWidth(),p_bitmap.getHeight());
        // innerWidth equals width, so photoHeight equals height; the painting fills the area
        // inside the margins.
        int innerWidth = totalWidth - 2*margin;
        int photoHeight = height*innerWidth/width;
        int right = totalWidth - margin;
        dst = new Rect(margin,margin,right,photoHeight+margin);
        canvas.drawBitmap(p_bitmap,src,dst,paint);

        // The line art is drawn over the colours at the watermark alpha, reusing the colour
        // bitmap's source rect, so the same pixel area is sampled. The alpha is reset to 255
        // afterwards so the decorations draw opaque.
        paint.setAlpha(watermarkAlpha*255/100);
        canvas.drawBitmap(Huatu.lineBitmap,src,dst,paint);
        paint.setAlpha(255);

        //画最后一条线
        Bitmap lastLine = BitmapFactory.decodeResource(getResources(),R.drawable.finishline);
        src = new Rect(0,0,lastLine.getWidth(),lastLine.getHeight());
        // The divider is stretched to the full poster width with its height scaled in proportion.
        // For example, a 1000x50 image over width 840 gets height 42.
        int lastLineHeight = lastLine.getHeight()*totalWidth/lastLine.getWidth();
        // gap is three margins and halfGap one and a half. With margin 20 that gives 60 and 30.
        int gap = margin*3;
        int halfGap = gap/2;
        dst = new Rect(0,photoHeight+halfGap,totalWidth,lastLineHeight+height+halfGap);

        canvas.drawBitmap(lastLine,src,dst,paint);

        //画二维码背景
        Bitmap side = BitmapFactory.decodeResource(getResources(),R.drawable.erweima_bg);
        src = new Rect(0,0,side.getWidth(),side.getHeight());
        // The panel background is scaled to innerWidth and placed below the divider, starting at
        // sideTop.
        int sideHeight = side.getHeight()*innerWidth/side.getWidth();
        int sideTop = height+2*margin+lastLineHeight;
        dst = new Rect(margin,sideTop,right,sideTop+sideHeight);

        canvas.drawBitmap(side,src,dst,paint);
        //画二维码
        Bitmap sideErweima = BitmapFactory.decodeResource(getResources(),R.drawable.erweima);
        src = new Rect(0,0,sideErweima.getWidth(),sideErweima.getHeight());
        int erweimaOriginHeight = sideErweima.getHeight();
        // The QR image is one fifth of totalWidth wide, 168 for 840, with its height scaled in
        // proportion. sideOffset pushes it down by 1/12 of the panel height.
        int lastSideWidth = totalWidth/5;
        int sideErweimaHeight = erweimaOriginHeight*lastSideWidth/sideErweima.getWidth();
        int sideOffset = sideHeight/12;
        int erweimaTop = sideTop+sideOffset;
        dst = new Rect(2*margin,erweimaTop,2*margin+lastSideWidth,erweimaTop+sideErweimaHeight);

        canvas.drawBitmap(sideErweima,src,dst,paint);

        // Left x of the text column, placed right of the QR image plus a gap. For example, 168 +
        // 60 = 228.
        int textWidth = lastSideWidth+gap;
        //画-作者
        Bitmap name1 = App.getInstance().renderTextBitmap(getString(R.string.Painter)+p_qianming,getResources().getColor(R.color.colorZuozhe),0);
        // renderTextBitmap turns a string into a bitmap. The painter line is scaled to a third of
        // the QR height, keeping its aspect ratio.
        src = new Rect(0,0,name1.getWidth(),name1.getHeight());
        int name1Height = sideErweimaHeight/3;
        int name1Width = name1.getWidth()*name1Height/name1.getHeight();
        int infoTop = height+gap+lastLineHeight;
        int name1Top = infoTop+sideOffset;
        dst = new Rect(textWidth,name1Top,name1Width+textWidth,name1Height+name1Top);

        canvas.drawBitmap(name1,src,dst,paint);

        //画-艺术
        Bitmap art = App.getInstance().renderTextBitmap(getString(R.string.Painting_yishutianfu),getResources().getColor(R.color.colorYishu),0);
        src = new Rect(0,0,art.getWidth(),art.getHeight());
        // Small text is a quarter of the QR height. The label occupies the bottom quarter of the
        // QR block, from 75% to 100% of its height.
        int smallTextHeight = sideErweimaHeight/4;
        int artWidth = art.getWidth()*smallTextHeight/art.getHeight();
        int rowTop = height+margin+lastLineHeight;
        int rowOffsetTop = rowTop+sideOffset;
        int smallTextTop = rowOffsetTop+sideErweimaHeight*75/100;
        int artRight = artWidth+textWidth;
        int smallTextBottom = rowOffsetTop+sideErweimaHeight;
        dst = new Rect(textWidth,smallTextTop,artRight,smallTextBottom);

        canvas.drawBitmap(art,src,dst,paint);
        //画-主题
        Bitmap name2 = App.getInstance().renderTextBitmap(plzxj,getResources().getColor(R.color.colorName),0);
        src = new Rect(0,0,name2.getWidth(),name2.getHeight());
        int bigTextHeight = sideErweimaHeight*2/5;
        int name2Width = name2.getWidth()*bigTextHeight/name2.getHeight();
        int name2Height;
        // The title is first sized to 2/5 of the QR height. If that makes it wider than
        // lastSideWidth, its height is recomputed to fit that width instead. For example, a 300x50
        // text with QR 168 gives bigTextHeight 67 and width 402, which exceeds 168, so the height
        // becomes 50*168/300 = 28.
        if(name2Width > lastSideWidth)
        {
            // 太宽时按宽度缩放
            name2Height = name2.getHeight()*lastSideWidth/name2.getWidth();
        }
        else
        {
            // Narrowing lastSideWidth to the title's width moves name2Right left, and with it the
            // later koi and percent texts.
            lastSideWidth = name2Width;
            name2Height = bigTextHeight;
        }
        int halfMargin = margin/2;
        int name2Bottom = rowTop+sideHeight/10+sideErweimaHeight;
        int name2Right = artRight+lastSideWidth;
        // Bottom-aligned at name2Bottom, starting half a margin after the label's right edge.
        dst = new Rect(artRight+halfMargin,name2Bottom-name2Height,name2Right+halfMargin,name2Bottom);

        canvas.drawBitmap(name2,src,dst,paint);
        //画-锦鲤
        Bitmap koi = App.getInstance().renderTextBitmap(getString(R.string.Painting_jinxiangcha),getResources().getColor(R.color.colorYishu),0);
        src = new Rect(0,0,koi.getWidth(),koi.getHeight());
        int koiWidth = koi.getWidth()*smallTextHeight/koi.getHeight();
        int koiRight = name2Right+koiWidth;
        // Placed right of the title, one margin apart, on the same small-text band as the earlier
        // label.
        dst = new Rect(name2Right+margin,smallTextTop,koiRight+margin,smallTextBottom);

        canvas.drawBitmap(koi,src,dst,paint);
        //用%多少绘图
        Bitmap percent = App.getInstance().renderTextBitmap(p_runningLvCiBiLi,getResources().getColor(R.color.colorName),0);
        src = new Rect(0,0,percent.getWidth(),percent.getHeight());
        int percentWidth = percent.getWidth()*bigTextHeight/percent.getHeight();
        int percentTop = rowTop+sideHeight/9;
        // The percentage is bottom-aligned at percentTop plus the QR height, with its top at 60%
        // of that height, so it is 40% of the QR height tall.
        dst = new Rect(koiRight+halfGap,percentTop+sideErweimaHeight*60/100,koiRight+percentWidth+halfGap,percentTop+sideErweimaHeight);

        canvas.drawBitmap(percent,src,dst,paint);

        //创新度
        Bitmap innovation = App.getInstance().renderTextBitmap(p_chuangxinBiLi,getResources().getColor(R.color.colorWhite),0);
        src = new Rect(0,0,innovation.getWidth(),innovation.getHeight());
        // Statistic rows are a quarter of the QR height tall. The first row sits under the panel,
        // and the second row sits one line lower, with its own base offset.
        int lineBase = sideErweimaHeight*1;
        int lineheight = lineBase/4;
        int innovationWidth = innovation.getWidth()*lineheight/innovation.getHeight();
        int firstLineTop = infoTop+sideHeight;
        int firstLineBottom = firstLineTop+lineheight;
        dst = new Rect(margin,firstLineTop,innovationWidth+margin,firstLineBottom);

        canvas.drawBitmap(innovation,src,dst,paint);
        //颜色数量
        Bitmap useNum = App.getInstance().renderTextBitmap(use_num,getResources().getColor(R.color.colorWhite),0);
        src = new Rect(0,0,useNum.getWidth(),useNum.getHeight());
        int useNumWidth = useNum.getWidth()*lineheight/useNum.getHeight();
        int secondRowBase = height+margin*5+lastLineHeight;
        int secondLineTop = secondRowBase+sideHeight+lineheight;
        int secondLineBottom = secondRowBase+lineheight+sideHeight+lineheight;
        dst = new Rect(margin,secondLineTop,useNumWidth+margin,secondLineBottom);

        canvas.drawBitmap(useNum,src,dst,paint);
        //相同度
        Bitmap similarity = App.getInstance().renderTextBitmap(p_jingdiansimilarity0,getResources().getColor(R.color.colorWhite),0);
        src = new Rect(0,0,similarity.getWidth(),similarity.getHeight());
        int similarityWidth = similarity.getWidth()*lineheight/similarity.getHeight();
        // The second statistic column starts a third of the way across plus two margins. For width
        // 840 and margin 20 that is 280 + 40 = 320.
        int secondColumn = totalWidth/3+2*margin;
        dst = new Rect(secondColumn,firstLineTop,similarityWidth+secondColumn,firstLineBottom);

        canvas.drawBitmap(similarity,src,dst,paint);
        //点击次数
        Bitmap clicks = App.getInstance().renderTextBitmap(js,getResources().getColor(R.color.colorWhite),0);
        src = new Rect(0,0,clicks.getWidth(),clicks.getHeight());
        int clicksWidth = clicks.getWidth()*lineheight/clicks.getHeight();
        dst = new Rect(secondColumn,secondLineTop,clicksWidth+secondColumn,secondLineBottom);

        canvas.drawBitmap(clicks,src,dst,paint);

        //时间
        Bitmap date = App.getInstance().renderTextBitmap(dateStr,getResources().getColor(R.color.colorWhite),0);
        src = new Rect(0,0,date.getWidth(),date.getHeight());
        int dateWidth = date.getWidth()*lineheight/date.getHeight();
        // The date is right-aligned to `right` and centred vertically on dateCenter. Its height is
        // 2*(lineBase/8), which is about one line height.
        int dateCenter = height+margin*4+lastLineHeight+sideHeight+lineheight;
        int dateHalfHeight = lineBase/8;
        dst = new Rect(right-dateWidth,dateCenter-dateHalfHeight,right,dateCenter+dateHalfHeight);

        canvas.drawBitmap(date,src,dst,paint);


        // All intermediate text and resource bitmaps are recycled only after every draw call,
        // since their pixels have already been copied into result. The returned result is not
        // recycled.
        if(!date.isRecycled())
            date.recycle();
        if(!clicks.isRecycled())
            clicks.recycle();
        if(!similarity.isRecycled())
            similarity.recycle();
        if(!useNum.isRecycled())
            useNum.recycle();
        if(!innovation.isRecycled())
            innovation.recycle();
        if(!percent.isRecycled())
            percent.recycle();
        if(!koi.isRecycled())
            koi.recycle();
        if(!name2.isRecycled())
            name2.recycle();
        if(!art.isRecycled())
            art.recycle();
        if(!name1.isRecycled())
            name1.recycle();
        if(!sideErweima.isRecycled())
            sideErweima.recycle();
        if(!side.isRecycled())
            side.recycle();
        if(!lastLine.isRecycled())
            lastLine.recycle();


        return result;
    }
    /**
     * Closes the page with the zoom-left and zoom-right transition instead of the default one.
     */
    public void back(View view)
    {
        finish();
        overridePendingTransition( R.anim.zoominleft, R.anim.zoomoutright);

    }
    /**
     * Positive saves the colouring (save1), negative saves the line draft (save0), and neutral
     * saves the original image (save2).
     */
    public void save(View view)
    {
        AlertDialog.Builder alertdialoginfo = new AlertDialog.Builder(this)
                .setTitle(R.string.save).setIcon(R.drawable.logosmall).setMessage(R.string.Select_save_type).setPositiveButton(R.string.Coloring, save1)
                .setNegativeButton(R.string.line_draft,  save0);
        alertdialoginfo.setNeutralButton(R.string.Original_image, save2);
        alertdialoginfo.show();
    }
    /**
     * Decodes the cached outline file of the current picture and saves it as a JPEG. decodeStream
     * yields null for unreadable data, which, like an IOException, leaves bm null.
     */
    android.content.DialogInterface.OnClickListener save0 =new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
                Bitmap bm = null;//保存线到图库
                try (FileInputStream lineIn = new FileInputStream(App.getStoragePath() + "/piccache/"+picNumber+"/lunkuodata")) {
                    Bitmap decoded = BitmapFactory.decodeStream(lineIn);
                    if (decoded != null)
                        bm = decoded.copy(Bitmap.Config.ARGB_8888, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Null when the file was missing or could not be decoded, so a failure toast is
                // shown instead of saving.
                if (bm == null)
                {
                    App.getInstance().showToast(TuseResultActivity.this,getString(R.string.save_failed));
                }
                else {
                    // The mutable copy is used only for saving and is recycled right after.
                    App.getInstance().saveImageJpg(TuseResultActivity.this,bm, false);
                    if (!bm.isRecycled())
                        bm.recycle();
                }
        }
    };
    /**
     * Draws on a mutable copy of the shared canvas bitmap, so the on-screen painting is not
     * changed. The line art is stretched over the full canvas at the watermark alpha, and the copy
     * is saved and then recycled.
     */
    android.content.DialogInterface.OnClickListener save1 =new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {

                //保存涂色图
                if (Huatu.canvasBitmap == null) {
                    App.getInstance().showToast(TuseResultActivity.this,getString(R.string.save_failed));
                    return;
                }

                // 创建Bitmap，保存绘图
                Bitmap newbit = Huatu.canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas c = new Canvas(newbit);
                Paint paint = new Paint();
                paint.setAlpha(255);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);

                // src covers the whole line bitmap and dst the whole canvas, so differing sizes
                // are scaled to fit. For example, a 500x500 line image over a 1000x1000 canvas is
                // doubled.
                Rect src = new Rect(0,0,Huatu.lineBitmap.getWidth(),Huatu.lineBitmap.getHeight());
                Rect dst = new Rect(0,0,Huatu.canvasBitmap.getWidth(),Huatu.canvasBitmap.getHeight());
                paint.setAlpha(watermarkAlpha*255/100);
                c.drawBitmap(Huatu.lineBitmap,src,dst,paint);
                App.getInstance().saveImageJpg(TuseResultActivity.this, newbit, false);

                if (!newbit.isRecycled())
                    newbit.recycle();
        }
    };
    /**
     * Saves the cached original picture. A missing cache file returns quietly without a toast,
     * while any throw during decoding or saving is caught and reported with the save-failed toast.
     */
    android.content.DialogInterface.OnClickListener save2 =new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            //保存原图
                    File mCacheLocation = new File(App.getStoragePath() + "/piccache/"+picNumber+"//shilidata");
                    if (!mCacheLocation.exists()) {
                        return;
                    }
                    try (FileInputStream mFi = new FileInputStream(mCacheLocation)) {
                        Bitmap newbit = BitmapFactory.decodeStream(mFi);
                        App.getInstance().saveImageJpg(TuseResultActivity.this, newbit, false);
                        if(!newbit.isRecycled())
                            newbit.recycle();
                        mFi.close();
                    }
                    catch (Throwable err)
                    {
                        err.printStackTrace();
                        App.getInstance().showToast(TuseResultActivity.this,getString(R.string.save_failed));
                    }
        }
    };


    /**
     * Shows the full-screen ad only when columnCount is 0, hasRated, isPaused2 and hasPermission2
     * are true, and isErasing is false.
     */
    public final void showFullScreenVideoAd() {
        if(App.getInstance().columnCount == 0 && App.getInstance().hasRated && App.getInstance().isPaused2
                && App.getInstance().hasPermission2 && !App.getInstance().isErasing)
        {
            FullScreenAdHelper.showFullScreenAd(this, "YOUR_FULLSCREEN_CODE_ID", null);
        }

    }
    /**
     * Records that the user asked to go home, then closes the page.
     */
    public void home(View view)
    {
        goHomeRequested=true;
        finish();

    }
    /**
     * Sends the poster through ShareMenu to QQ, records the target code and logs a
     * "fenxiangresult" event. It does nothing if no poster has been built.
     */
    public void qq(View view)
    {
        if(bitmap != null)
        {
            ShareMenu.shareImageToQQ(TuseResultActivity.this,bitmap);
			shareMedia = 0x03;
            HashMap map = new HashMap<String,String>();
            map.put("kind","qq");
            MobclickAgent.onEvent(TuseResultActivity.this,"fenxiangresult",map);
        }
    }
    /**
     * Same as qq, but for Qzone with code 0x04.
     */
    public void qzone(View view)
    {
        if(bitmap != null)
        {
            ShareMenu.shareImageToQzone(TuseResultActivity.this,bitmap);
			shareMedia = 0x04;
            HashMap map = new HashMap<String,String>();
            map.put("kind","qzone");
            MobclickAgent.onEvent(TuseResultActivity.this,"fenxiangresult",map);

        }
    }
    /**
     * Shares the poster to a WeChat contact with a 500x500 thumbnail from scaleBitmap and the
     * fixed text "hello". Progress and errors come back through umShareListener.
     */
    public void wechat(View view)
    {
        if(bitmap != null)
        {
            UMImage image = new UMImage(this,bitmap);
            Bitmap thumb = App.getInstance().scaleBitmap(bitmap,500,500);
            image.setThumb(new UMImage(this,thumb));
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(umShareListener)
                    .share();
            shareMedia = 0x02;
            HashMap map = new HashMap<String,String>();
            map.put("kind","wechat");
            MobclickAgent.onEvent(TuseResultActivity.this,"fenxiangresult",map);
        }
    }
    /**
     * Same as wechat, but for WeChat Moments (WEIXIN_CIRCLE) with code 0x01.
     */
    public void wechatm(View view)
    {
        if(bitmap != null)
        {
            UMImage image = new UMImage(this,bitmap);
            Bitmap thumb = App.getInstance().scaleBitmap(bitmap,500,500);
            image.setThumb(new UMImage(this,thumb));
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(umShareListener)
                    .share();
            shareMedia = 0x01;
            HashMap map = new HashMap<String,String>();
            map.put("kind","wechatm");
            MobclickAgent.onEvent(TuseResultActivity.this,"fenxiangresult",map);

        }
    }

    /**
     * The list positions 0–3 map to qq, qzone, wechat and wechatm. They are called with a null
     * view because none of them reads it. Cancel only closes the dialog.
     */
    public void share(View view)
    {
        String[] datas0 = {
                "分享到qq",	"分享到qzone",  "分享到微信好友", "分享到微信朋友圈",
        };
        String title = getString(R.string.options);
        new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.logosmall).setItems(datas0, (dialog, which) -> {
            if(which == 0)
            {
                qq(null);
            }
            else if(which == 1)
            {
                qzone(null);
            }
            else if(which == 2)
            {
                wechat(null);
            }
            else if(which == 3)
            {
                wechatm(null);
            }
        }).setNegativeButton(R.string.cancel, (arg0, arg1) -> {
        })
                .show();
    }



    /**
     * Clearing the image first keeps the button from drawing a recycled bitmap. The null check
     * covers a page that never built a poster.
     */
    @Override
    public void onDestroy() {
        result.setImageBitmap(null);
        if(bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        super.onDestroy();
    }


}
