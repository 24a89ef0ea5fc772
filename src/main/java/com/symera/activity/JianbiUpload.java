/*
 * Lets the user caption, tag, categorize and publish a drawing held in Jianbi's static auxBitmap
 * and mainBitmap, composited over white for both the preview and the uploaded PNG. onCreate binds
 * views, fills the preview and tag list, wires the agreement checkbox and starts an UploadWatchdog
 * thread. upload checks the caption, the agreement, an in-progress flag and a one-minute gap since
 * the last publish, then sends the saved picture through ApiClient and shows a loading dialog. The
 * volatile uploading flag and uploadStartTime are shared with the watchdog, which reports a
 * timeout through timeoutHandler on the main thread if no result arrives within 15 seconds.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.UploadBean;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.paint.feed.TagAdapter;
import app.api.ApiClient;
import app.share.AgreementLinks;
import app.api.ResultCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class JianbiUpload extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener {


    @BindView(R.id.tuse_back)
    public ImageView tuseBack;
    @BindView(R.id.tuse_fabu)
    public ImageView tuseFabu;
    @BindView(R.id.tuse_mes)
    public EditText tuseMes;
    @BindView(R.id.tuse_tag)
    public ImageButton tuseTag;
    @BindView(R.id.tuse_tag_rv)
    public RecyclerView tuseTagRv;
    @BindView(R.id.tuse_img)
    public ImageView tuseImg;
    @BindView(R.id.tuse_tag_module)
    public RelativeLayout tuseTagModule;
    @BindView(R.id.zhihui_cb)
    public CheckBox zhihuiCb;
    @BindView(R.id.zhihui_agree)
    public TextView zhihuiAgree;
    @BindView(R.id.gouxiantougao_fenlei)
    public TextView gouxiantougaoFenlei;
    @BindView(R.id.fenlei_spinner)
    public Spinner fenleiSpinner;
    /**
     * Static, so the one-minute gap applies across every instance of this screen in the process; 0
     * means no recent publish, which lets the first attempt through.
     */
    public static long lastUploadTime = 0;

    /**
     * Volatile because UploadWatchdog reads both on its own thread; upload sets them together, and
     * the result callback, the watchdog or timeoutHandler clears uploading.
     */
    public volatile long uploadStartTime = 0;
    public volatile boolean uploading = false;
    public String uploadContent = "";

    /**
     * Mirrors the agreement checkbox; it starts true, so publishing is allowed until the box is
     * unchecked.
     */
    public boolean agreed = true;

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the caption at 100 characters: pasting up to 120 deletes characters 100 to 119, and
        // that delete re-enters this method with length 100, so it stops there.
        if (s.length() > 100) {
            s.delete(100, s.length());
            App.getInstance().showToast(this, "最多输入100个字哦");
        }
    }

    public void back(View view) {
        Intent intent1 = new Intent();
        // The "finish" extra is false when leaving here and true after a successful publish.
        intent1.putExtra("finish", false);
        setResult(Activity.RESULT_OK, intent1);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the tag panel with a fixed list of hashtag labels; tapping one appends it to the
     * caption unless the caption already contains it, then moves the cursor to the end.
     */
    public final void setupTagList() {
        ArrayList<String> tags = new ArrayList<>();
        tags.add("#原创");
        tags.add("#二创");
        tags.add("#临摹");
        tags.add("#练习");
        tags.add("#二次元");
        tags.add("#同人");
        tags.add("#人设");
        tags.add("#趣味");
        tags.add("#文字");
        tags.add("#段子");
        tags.add("#漫画");
        tags.add("#知识");
        tags.add("#生活");
        tags.add("#游戏");
        tags.add("#装扮");
        tags.add("#美食");
        tags.add("#沙雕");
        tags.add("#手账");
        tags.add("#笔记");
        tags.add("#思考");
        tags.add("#新闻");
        tags.add("#古风");
        tags.add("#教程");
        tags.add("#故事");
        tags.add("#互动");
        tags.add("#涂鸦");
        tags.add("#表情");
        tags.add("#头像");
        tags.add("#图形");
        tags.add("#像素画");
        tags.add("#学校");
        tags.add("#老师");
        tags.add("#作业");
        tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
        TagAdapter adapter = new TagAdapter(tags, this);
        tuseTagRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                String s = tuseMes.getText().toString();
                if (s.contains(tags.get(position))) {
                    s.replace(tags.get(position), tags.get(position));
                } else {
                    // Appended text still passes through afterTextChanged, so a tag that pushes
                    // the caption past 100 characters gets cut.
                    tuseMes.setText(s + tags.get(position));

                }
                tuseMes.setSelection(tuseMes.getText().toString().length());
            }
        });
    }

    /**
     * LinkMovementMethod is what makes the link spans in the agreement text respond to taps, and
     * the checkbox listener keeps agreed in step with the box.
     */
    public final void setupAgreement() {
        SpannableString agree = AgreementLinks.createLinkText(this, "http://app.example:51702/publishagreement.png");
        zhihuiAgree.setMovementMethod(LinkMovementMethod.getInstance());
        zhihuiAgree.setText(agree);
        zhihuiCb.setOnCheckedChangeListener(this);
    }


    /**
     * Sizes the caption box to screen width minus 130dp by 160dp, then builds the preview: a white
     * ARGB_8888 canvas the size of auxBitmap with auxBitmap and then mainBitmap drawn over it.
     * Both Jianbi bitmaps must already exist, since their sizes are read directly.
     */
    public void setupPreviewImage() {
        ViewGroup.LayoutParams text_lp = tuseMes.getLayoutParams();
        text_lp.width = screenWidth - (App.getInstance().dpToPx(null, 130));
        text_lp.height = App.getInstance().dpToPx(null, 160);
        tuseMes.setLayoutParams(text_lp);
        Bitmap bm = Bitmap.createBitmap(Jianbi.auxBitmap.getWidth(), Jianbi.auxBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm); // 建立画布
        canvas.drawColor(Color.WHITE); // 填充白色
        Paint paint = new Paint();
        paint.setAlpha(255);
        // 抗锯齿
        paint.setAntiAlias(true);
        // 防抖动
        paint.setDither(true);
        // 过滤，使位图缩放后平滑
        paint.setFilterBitmap(true);
        // SRC_OVER keeps the lower layer visible wherever the upper bitmap is transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Rect srcRect = new Rect(0, 0, Jianbi.auxBitmap.getWidth(), Jianbi.auxBitmap.getHeight());
        Rect dst_r = new Rect(0, 0, Jianbi.mainBitmap.getWidth(), Jianbi.mainBitmap.getHeight());
        canvas.drawBitmap(Jianbi.auxBitmap, srcRect, dst_r, paint);
        canvas.drawBitmap(Jianbi.mainBitmap, srcRect, dst_r, paint);
        tuseImg.setImageBitmap(bm);
    }


    /**
     * Opens the category dropdown from another view by simulating a tap on the spinner.
     */
    public void fenlei(View view) {
        fenleiSpinner.performClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            agreed = true;
        } else {
            agreed = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the setup methods run, as each reads the bound fields.
        setContentView(R.layout.activity_jianbiupload);
        ButterKnife.bind(this);
        setupPreviewImage();
        setupTagList();
        setupAgreement();
        tuseMes.addTextChangedListener(this);
        // running must be true before the watchdog starts, or its loop exits at once.
        running = true;
        new UploadWatchdog().start();
        // Shows the posting rules, including the limit of three publishes per day.
        App.getInstance().showMessage(JianbiUpload.this, "请勿发布低质作品、半成品、重复发布，共同维护分享区作品质量，谢谢配合！\n发布次数：每人每天3张");

        fenleiSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes this string array, so the spinner entries must keep the same order and
        // length as the array.
        String[] levels = getResources().getStringArray(R.array.fenlei_jianbicatogery);

        gouxiantougaoFenlei.setText(levels[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back so the result extra and exit animation match the
        // on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void tag(View view) {
        // Toggles the tag panel between shown and gone.
        if (tuseTagModule.getVisibility() == View.GONE) {
            tuseTagModule.setVisibility(View.VISIBLE);
        } else {
            tuseTagModule.setVisibility(View.GONE);
        }
    }


    /**
     * Checks run in order: empty caption, unchecked agreement, a publish already in progress, the
     * one-minute gap, then length; only the first one that fails shows a message.
     */
    public void upload(View view) {
        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            App.getInstance().showToast(this, "请输入配文内容（1-100字）");

        } else if (!agreed) {
            App.getInstance().showToast(this, "请勾选作品发布协议");

        } else {
            long nt = System.currentTimeMillis();
            if (uploading) {
                App.getInstance().showToast(this, "正在发布中，请勿重复点击");
            } else if (nt - lastUploadTime <= 60000) {
                // Example: 20 s after the last publish 40000 ms remain, and 40000 / 60000 rounds
                // up to 1 minute shown.
                App.getInstance().showMessage(JianbiUpload.this, "上次发布后需间隔1分钟才能进行发布，目前还差" + (int) (Math.ceil((lastUploadTime + 60000 - nt) / 60000.0F)) + "分钟~~");
            } else if ((uploadContent = tuseMes.getText().toString()).length() <= 100) {
                // Setting the start time and uploading before sending starts the watchdog's
                // 15-second limit.
                uploadStartTime = System.currentTimeMillis();
                uploading = true;
                // Only the title is URL-encoded; the other values are joined as they are.
                String up = "uid=" + App.userId + "&token=" + App.getInstance().token + "&title=" + encodeFormValue(uploadContent) + "&platform=" + App.marketIndex + "&code=" + App.versionCode;

                ArrayList<File> filelist = new ArrayList<>();
                try {
                    // Renders the upload image like the preview: white fill, then auxBitmap, then
                    // mainBitmap, on a canvas the size of auxBitmap.
                    Bitmap bm = Bitmap.createBitmap(Jianbi.auxBitmap.getWidth(), Jianbi.auxBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm); // 建立画布
                    canvas.drawColor(Color.WHITE); // 填充白色
                    Paint paint = new Paint();
                    paint.setAlpha(255);
                    // 抗锯齿
                    paint.setAntiAlias(true);
                    // 防抖动
                    paint.setDither(true);
                    // 过滤，使位图缩放后平滑
                    paint.setFilterBitmap(true);
                    Rect srcRect = new Rect(0, 0, Jianbi.mainBitmap.getWidth(), Jianbi.mainBitmap.getHeight());
                    Rect dst_r = new Rect(0, 0, Jianbi.auxBitmap.getWidth(), Jianbi.auxBitmap.getHeight());
                    canvas.drawBitmap(Jianbi.auxBitmap, srcRect, dst_r, paint);
                    canvas.drawBitmap(Jianbi.mainBitmap, srcRect, dst_r, paint);
                    // The PNG is written under the storage path in a folder named by
                    // App.lastStatus, and the File below points to the same place so it can be
                    // attached.
                    App.getInstance().saveBitmapPng(bm, "/jianbi/" + App.lastStatus + "/", "picture");
                    File file = new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/picture");
                    File filepa = new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/c.txt");

                    filelist.add(file);
                    String nu = "file:" + file.exists() ;
                    nu+=" picnum:"+App.lastStatus;

                    // When c.txt is absent a null is added instead, so the list always has two
                    // entries with the picture first.
                    if (filepa.exists()) {
                        filelist.add(filepa);
                    } else {
                        filelist.add(null);
                    }
                    ApiClient.uploadTextWithFilesAlt(up, filelist, new ResultCallback() {
                        @Override
                        public <T> void callback(T t) {
                            // A null result changes no state here, so uploading stays set until
                            // the watchdog times it out.
                            UploadBean imagebean = (UploadBean) t;
                            if (imagebean == null) {

                            }
                            else if (imagebean.getReturn_code() == 66) {
                                // Return code 66 means success: the dialog closes, the gap starts
                                // from now, the remaining-chance count shown is getChance() minus
                                // one, a "publish" analytics event is logged, and the screen
                                // finishes with finish=true.
                                String nu = "jianbi:" + imagebean.getNumber() + " chance:" + imagebean.getChance();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                uploading = false;
                                lastUploadTime = System.currentTimeMillis();
                                App.getInstance().showToast(JianbiUpload.this, "发布成功！可以在个人主页和最新栏中查看作品，您今日还剩" + (imagebean.getChance() - 1) + "次发布机会");
                                MobclickAgent.onEvent(JianbiUpload.this, "publish");

                                Intent intent1 = new Intent();
                                intent1.putExtra("finish", true);
                                setResult(Activity.RESULT_OK, intent1);
                                finish();
                                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                            } else if (imagebean.getReturn_code() == 6) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                uploading = false;
                                lastUploadTime = 0;
                                App.getInstance().showToast(JianbiUpload.this, "发布失败！您的每日可发布次数已用完");

                            } else {
                                // Any other code leaves lastUploadTime unchanged.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                uploading = false;
                                App.getInstance().showToast(JianbiUpload.this, "发布失败！请检查网络连接");
                            }

                        }
                    });

                } catch (Throwable e) {

                    // A failure while building, saving or sending clears uploading and returns
                    // before the loading dialog is shown.
                    uploading = false;
                    App.getInstance().showToast(this, "数据上传出错，发布失败！");
                    return;
                }


                // force the dialog's showing flag before closing and reopening it
                try {
                    // A null loadingDialog or a missing field throws here and is only printed, so
                    // the flow carries on to the dismiss and re-create below.
                    Field field = loadingDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(loadingDialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The dialog is created after the request is sent; the result callback and
                // timeoutHandler dismiss whichever dialog the field holds at that time.
                loadingDialog = App.getInstance().createLoadingDialog(JianbiUpload.this, loadingDialog, "正在发布~~<（￣▽￣）>");
            } else {
                App.getInstance().showMessage(this, "不能超过100个字!");
            }
        }

    }

    /**
     * URL-encodes a form value as UTF-8; if that charset is unsupported, the raw value is returned
     * instead.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Keeps UploadWatchdog going while the screen is open. */
    public volatile boolean running;

    @Override
    public void onDestroy() {
        // Clearing running lets UploadWatchdog exit after its current 300 ms pause.
        running = false;
        super.onDestroy();
    }

    // reports a failed upload once it has been running for 15 seconds
    public class UploadWatchdog extends Thread {
        /**
         * Polls every 300 ms; once an upload has run 15000 ms or more it posts message 22 and
         * clears uploading itself, so each upload times out at most once.
         */
        @Override
        public void run() {
            while (running) {
                long nt = System.currentTimeMillis();
                if (uploading && nt - uploadStartTime >= 15000) {
                    Message msg = new Message();
                    msg.what = 22;
                    timeoutHandler.sendMessage(msg);
                    uploading = false;
                }
                App.getInstance().sleep(300);
            }
        }
    }

    /**
     * Created with no Looper argument while the activity is constructed, so it runs on the main
     * thread and can dismiss the dialog and show a toast; message 22 is the watchdog's timeout.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 22) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                uploading = false;
                App.getInstance().showToast(JianbiUpload.this, "发布失败！请检查网络连接");
            }
        }
    };
}
