/*
 * Lets the user publish the drawing held in PixelActivity.pixelBitmap with a short caption.
 * onCreate binds the views, builds a quarter-size preview and a shrunk upload bitmap, fills a
 * challenge-tag strip from the server and a fixed category-tag list, and starts a polling thread.
 * Tapping a tag edits the caption text. upload runs a chain of guards, then saves the bitmap and
 * sends it with the URL-encoded caption in a query string. The volatile
 * publishing/publishStartTime pair is shared by upload, the server callback, the timeout thread
 * and the main-thread handler. A success finishes the screen with finish=true, and back finishes
 * it with finish=false.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;


import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.UploadBean;
import com.symera.internet.bean.search.ChallengeBean;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.ui.task.BaseActivity;
import app.paint.feed.TagAdapter;
import app.share.AgreementLinks;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The class acts as its own listener for the agreement checkbox, the caption editor and the
 * category spinner, so those callbacks are the methods below.
 */
@SuppressLint("ResourceType")
public class PixelUpload extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        TextWatcher, AdapterView.OnItemSelectedListener {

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
    @BindView(R.id.tuse_flowlayout)
    public TagFlowLayout tuseFlowlayout;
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
    // 发布防护
    public volatile long publishStartTime = 0;
    /**
     * Both fields are volatile because PublishTimeoutChecker reads them on its own thread.
     * publishStartTime is written just before publishing is set true, and together they identify
     * one publish attempt.
     */
    public volatile boolean publishing = false;
    /* 挑战标签名 */
    public List<String> tagNames;
    /**
     * Holds the challenge number at the same index as its title in tagNames; loadChallenges grows
     * both lists together.
     */
    public ArrayList<Integer> tagNumbers;
    public String content = "";
    /**
     * Shrunk copy of the drawing; upload saves it as the file named picture and sends it.
     */
    public Bitmap background;
    public com.zhy.view.flowlayout.TagAdapter<String> tagAdapter;
    /**
     * Index into tagNames of the last challenge tag clicked, or -1 while none has been.
     */
    public int selectedTagIndex = -1;
    /**
     * Starts true, so publishing is blocked only after the agreement box has been unchecked.
     */
    public boolean agreed = true;
    /**
     * Time of the last accepted upload tap, used for the 500 ms debounce.
     */
    public long lastClickTime = 0;
    /**
     * While this is above zero, a tag click also strips "#" + pendingTag from the caption and
     * resets this to 0.
     */
    public int tagPending = 0;
    public String pendingTag = "";
    /**
     * Static, so the one-minute spacing between publishes holds across instances of this screen in
     * the same process. Its starting value of 0 puts no wait on the first publish.
     */
    public static long lastPublishTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixelupload);
        // Binding must come before every init call below, because they all read the bound views.
        ButterKnife.bind(this);

        // Computed once here for upload to save later. PixelActivity.pixelBitmap must be non-null
        // when this screen opens, since this line and initPreview both read it.
        background = App.getInstance().shrinkBitmap(PixelActivity.pixelBitmap, 20);

        initPreview();
        // initTagFlow creates tagNames, tagNumbers and tagAdapter, which the loadChallenges
        // callback appends to, so it has to run first.
        initTagFlow();
        loadChallenges();
        initTagList();
        initAgreement();
        tuseMes.addTextChangedListener(this);

        // active must be true before the checker starts, because its loop exits as soon as it
        // reads false.
        active = true;

        PublishTimeoutChecker checker = new PublishTimeoutChecker();
        checker.start();

        // One-button notice shown on each onCreate. Its click handler is empty because the button
        // only needs to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tishi).setMessage(R.string.do_not_post_low_quality_works).setIcon(
                R.drawable.logosmall).setPositiveButton(
                "ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
        fenleiSpinner.setOnItemSelectedListener(this);
    }

    /**
     * 网络获取挑战标签
     */
    public final void loadChallenges() {
        // The callback copies at most the first 10 titles and numbers into the lists the flow
        // adapter already wraps, then calls notifyDataChanged so the strip redraws. With 25
        // entries, only indexes 0 to 9 are shown.
        ApiClient.fetchChallengeList(new ResultCallback() {
            @Override
            public <T> void callback(T o) {

                // Any exception in the callback, including a failed cast of o to ChallengeBean, is
                // swallowed and shows no error.
                try {
                    ChallengeBean bean = (ChallengeBean) o;
                    if (bean == null)
                        return;

                    if (bean != null && !bean.getData().isEmpty()) {
                        int size = Math.min(10, bean.getData().size());
                        for (int i = 0; i < size; i++) {
                            tagNames.add(bean.getData().get(i).getTitle());
                            tagNumbers.add(bean.getData().get(i).getNumber());
                        }
                        tagAdapter.notifyDataChanged();
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 挑战标签流式布局
     */
    public final void initTagFlow() {
        tagNames = new ArrayList<>();
        tagNumbers = new ArrayList<>();

        // The adapter is given these same list objects, so later additions in loadChallenges
        // appear after notifyDataChanged without a new adapter.
        tagAdapter = new com.zhy.view.flowlayout.TagAdapter<String>(tagNames) {
            @Override
            public View getView(FlowLayout parent, int position,
                          String no) {
                // Each tag is a fresh TextView inflated from item_tag, showing the title as it
                // stands, without a leading #.
                TextView tv = (TextView) LayoutInflater.from(PixelUpload.this).inflate(
                        R.layout.item_tag, parent, false);
                tv.setText(no);
                return tv;
            }
        };
        tuseFlowlayout.setAdapter(tagAdapter);
        tuseFlowlayout.setOnTagClickListener(
                new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Removes "#" plus the previously selected title, then appends "#" plus
                        // the clicked title. Example: with the caption "cat#Spring" and Spring
                        // selected, clicking Summer gives "cat#Summer" and moves selectedTagIndex
                        // to Summer's index.
                        synchronized (PixelUpload.class) {
                            String s = tuseMes.getText().toString();
                            if (selectedTagIndex >= 0 && s.contains(tagNames.get(
                                    selectedTagIndex))) {
                                s = s.replace(
                                        "#" + tagNames.get(selectedTagIndex), "");
                            }
                            if (tagPending > 0) {
                                tagPending = 0;
                                if (s.contains(pendingTag)) {
                                    s = s.replace("#" + pendingTag, "");
                                }
                            }
                            tuseMes.setText(s + "#" + tagNames.get(position));
                            // Moves the cursor to the end so further typing follows the tag.
                            tuseMes.setSelection(tuseMes.getText().toString().length());
                            tagNumbers.get(position);
                            selectedTagIndex = position;
                        }
                        return false;
                    }
                });
    }
    /**
     * Builds 32 fixed category tags, each already prefixed with #, in a vertical RecyclerView.
     * Clicking one appends it to the caption, and a caption that already contains it is left
     * unchanged.
     */
    public final void initTagList() {
        final ArrayList<String> tags = new ArrayList<>();
        tags.add("#原创");
        tags.add("#二创");
        tags.add("#临摹");
        tags.add("#练习");
        tags.add("#新闻");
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
        // This is the app's own TagAdapter, not the flow-layout one, and the local name shadows
        // the tagAdapter field.
        TagAdapter tagAdapter = new TagAdapter(tags,this);
        tuseTagRv.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String s = tuseMes.getText().toString();
                if(s.contains(tags.get(position))){
                    s.replace(tags.get(position),tags.get(position));
                } else {
                    tuseMes.setText(s+tags.get(position));
                }
                // The cursor goes to the end in both branches.
                tuseMes.setSelection(tuseMes.getText().toString().length());
            }
        });
    }
    /**
     * 发布须知
     */
    public final void initAgreement() {
        SpannableString s = AgreementLinks.createLinkText(this, "http://agreement.example:51702/publishagreement.png");
        // LinkMovementMethod is what makes the link spans from AgreementLinks respond to taps.
        zhihuiAgree.setMovementMethod(LinkMovementMethod.getInstance());
        zhihuiAgree.setText(s);
        // Checkbox changes go to onCheckedChanged, which keeps agreed in step.
        zhihuiCb.setOnCheckedChangeListener(this);
    }

    public void initPreview() {
        ViewGroup.LayoutParams layoutParams = tuseMes.getLayoutParams();
        // The caption box is the screen width minus 130 dp wide and a fixed 160 dp high.
        layoutParams.width = screenWidth - App.getInstance().dpToPx2(null, 130.0F);
        layoutParams.height = App.getInstance().dpToPx2(null, 160.0F);
        tuseMes.setLayoutParams(layoutParams);

        // The preview is a quarter of the drawing's size on each side; for example, 400×320
        // becomes 100×80. Integer division drops remainders, and a side under 4 pixels would give
        // 0, which Bitmap.createBitmap rejects with an exception.
        Bitmap output = Bitmap.createBitmap(PixelActivity.pixelBitmap.getWidth() / 4, PixelActivity.pixelBitmap.getHeight() / 4,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The white fill comes first, so transparent pixels of the drawing show as white after the
        // SRC_OVER draw.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Filtering smooths the 4:1 downscale instead of sampling single pixels.
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        final Rect rectSrc = new Rect(0, 0, PixelActivity.pixelBitmap.getWidth(),
                PixelActivity.pixelBitmap.getHeight());
        final Rect rect = new Rect(0, 0, PixelActivity.pixelBitmap.getWidth() / 4,
                PixelActivity.pixelBitmap.getHeight() / 4);

        // Drawing the full source rect into the smaller destination rect is what does the scaling.
        canvas.drawBitmap(PixelActivity.pixelBitmap, rectSrc, rect, paint);
        tuseImg.setImageBitmap(output);
    }

    public void fenlei(View view) {
        // Opens the category spinner's list from another view's click; the choice then arrives in
        // onItemSelected.
        fenleiSpinner.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 用户可输入文字字数
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the caption at 100 characters; pasting 120 characters deletes indexes 100 to 119
        // and shows the limit toast. The delete fires this method again, but at length 100 it
        // makes no further change.
        if (s.length() > 100) {
            s.delete(100, s.length());
            App.getInstance().showToast(PixelUpload.this,
                    String.format(getString(R.string.enter_most_MAXNUM_characters), 100));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into this array, so the spinner must not have more
        // entries than the array.
        String[] fenlei = getResources().getStringArray(R.array.fenlei_jianbicatogery);
        gouxiantougaoFenlei.setText(fenlei[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Polls every 300 ms while active is true. Once an attempt has been open for 15000 ms, it
     * posts message 22 with that attempt's start time. Example: for a start of 1000, the first
     * poll at 16000 or later sends the message, and notifiedStart=1000 then blocks any repeat.
     */
    public class PublishTimeoutChecker extends Thread {
        @Override
        public void run() {
            // -1 matches no real start time, so the first open attempt is eligible.
            long notifiedStart = -1;
            while (PixelUpload.this.active) {
                long now = System.currentTimeMillis();
                // Read once into a local, so the check and the message use the same value even if
                // upload begins a new attempt in the meantime.
                long start = PixelUpload.this.publishStartTime;
                // 超过15s将会超时
                if (PixelUpload.this.publishing && start != notifiedStart
                        && now - start >= 15000) {
                    // 发消息告知肯定超时，失败
                    Message m = new Message();
                    m.what = 22;
                    m.obj = start;
                    PixelUpload.this.handler.sendMessage(m);
                    // Remembered here, so each attempt sends at most one timeout message; the
                    // handler clears publishing on the main thread if that attempt is still open.
                    notifiedStart = start;
                }
                App.getInstance().sleepMillis(300);
            }
        }
    }

    /**
     * Built with the no-argument constructor during field initialization, so it runs on the looper
     * of the thread that constructs the activity, the main thread. The dialog and toast calls need
     * that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 22:
                    // Drops a stale timeout whose attempt has ended or been replaced. Example: a
                    // timeout for start 1000 that arrives after a retry began at 5000 is ignored.
                    if (!PixelUpload.this.publishing || !(msg.obj instanceof Long)
                            || (Long) msg.obj != PixelUpload.this.publishStartTime) {
                        break;
                    }
                    if (PixelUpload.this.loadingDialog != null) {
                        PixelUpload.this.loadingDialog.dismiss();
                    }
                    PixelUpload.this.publishing = false;
                    // 发布失败
                    App.getInstance().showToast(PixelUpload.this, getString(R.string.publish_failed_check_network));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key goes through back(null), so it gives the same result and animation as
            // back(View); returning true stops the default handling.
            back(null);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back(View view) {
        Intent intent = new Intent();
        intent.putExtra("finish", false);
        // -1 is Activity.RESULT_OK. The finish extra is false here and true only on a successful
        // publish.
        setResult(-1, intent);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);

    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
    }

    public void tag(View v) {
        // Toggles the tag panel; any state other than GONE, including INVISIBLE, switches to GONE.
        if (tuseTagModule.getVisibility() == View.GONE) tuseTagModule.setVisibility(View.VISIBLE);
        else tuseTagModule.setVisibility(View.GONE);
    }

    public void upload(View v) {
        long nowClickTime = System.currentTimeMillis();
        // The checks run in this order, each returning early: taps under 500 ms apart, an empty
        // caption, an unchecked agreement, a publish already open, under a minute since the last
        // success, and over 100 characters.
        if (nowClickTime - lastClickTime < 500) return;
        lastClickTime = nowClickTime;

        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            App.getInstance().showToast(PixelUpload.this,
                    String.format(getString(R.string.enter_text_content), 100));
            return;
        }

        if (!agreed) {
            App.getInstance().showToast(PixelUpload.this, getString(R.string.check_work_release_agreement));
            return;
        }

        long now = System.currentTimeMillis();
        if (this.publishing) {
            App.getInstance().showToast(PixelUpload.this,
                    getString(R.string.publishing_can_not_click_repeatedly));
            return;
        }
        // 防止一分钟内多次发布的机制

        if (now - lastPublishTime <= 60000) {
            App.getInstance().showMessage(PixelUpload.this, String.format(
                    getString(R.string.interval_1_minute_after_last_release),
                    (int) Math.ceil((lastPublishTime + 60000 - now) / (float) 60000)
            ));
            return;
        }
        content = tuseMes.getText().toString();

        if (content.length() > 100) {
            App.getInstance().showMessage(PixelUpload.this,
                    String.format(getString(R.string.cannot_exceed_MAXNUM_characters), 100));
            return;
        }
        // From here the attempt is open. The catch below, each non-null callback branch and the
        // timeout handler clear publishing again.
        this.publishStartTime = System.currentTimeMillis();
        this.publishing = true;

        int challenge = 0;
        // The challenge number is sent only if the caption still contains the selected title;
        // otherwise challenge stays 0. The size check keeps the index within tagNumbers.
        if (selectedTagIndex >= 0 && selectedTagIndex < tagNumbers.size() && content.contains(
                tagNames.get(selectedTagIndex))) {
            challenge = tagNumbers.get(selectedTagIndex);
        }

        try {
            // Encoding keeps & or = in the caption from splitting the query parameters; if
            // encoding throws, the raw text is sent.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (Throwable ignored) {
        }

        String typePara = "uid=" + App.userId + "&token=" + App.getInstance().token + "&title=" + content
                + "&challenge=" + challenge +
                "&platform=" + App.marketIndex + "&code=" + App.versionCode;

        ArrayList<File> fileList = new ArrayList<>();
        try {
            App.getInstance().saveBitmapPng(PixelUpload.this.background,
                    "/jianbi/" + App.lastStatus + "/", "picture");

            // task and c are built from the same folder under the storage path that the save above
            // was given, keyed by App.lastStatus.
            File task = new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/picture");
            File c = new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/c.txt");

            fileList.add(task);
            if (c.exists()) {
                fileList.add(c);
            } else {
                // A null entry takes c.txt's place when that file is absent, so the list always
                // has two slots with the picture first.
                fileList.add(null);
            }

            ApiClient.uploadTextWithPictureList(typePara, fileList,
                    new ResultCallback() {
                        @Override
                        public <T> void callback(T o) {
                            // A null reply returns without clearing publishing, which leaves the
                            // attempt to the timeout handler 15 seconds after it started.
                            UploadBean uploadBean = (UploadBean) o;
                            if (uploadBean == null)
                                return;

                            // Return code 66 takes the success path: close the dialog, end the
                            // attempt, start the one-minute cooldown, log a publish event and
                            // finish with finish=true.
                            if (uploadBean.getReturn_code() == 66) {

                                String mes = "jianbi:" + uploadBean.getNumber() + " chance:"
                                        + uploadBean.getChance();

                                if (PixelUpload.this.loadingDialog != null) {
                                    PixelUpload.this.loadingDialog.dismiss();
                                }
                                PixelUpload.this.publishing = false;
                                lastPublishTime = System.currentTimeMillis();

                                // With columnCount above zero a plain success toast is shown;
                                // otherwise the toast includes getChance() minus 1.
                                if (App.getInstance().columnCount > 0) {
                                    App.getInstance().showToast(PixelUpload.this,
                                            getString(R.string.publish_success_check_your_homepage));
                                } else {
                                    App.getInstance().showToast(PixelUpload.this,
                                            String.format(getString(R.string.publish_success_check_your_homepage2),
                                                    uploadBean.getChance() - 1));
                                }

                                MobclickAgent.onEvent(PixelUpload.this, "publish");
                                Intent intent = new Intent();
                                intent.putExtra("finish", true);
                                setResult(-1, intent);
                                finish();
                                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                            } else if (uploadBean.getReturn_code() == 6) {
                                if (PixelUpload.this.loadingDialog != null) {
                                    PixelUpload.this.loadingDialog.dismiss();
                                }
                                PixelUpload.this.publishing = false;
                                // Codes 6 and 7 reset lastPublishTime to 0, so a later try is not
                                // held back by the one-minute cooldown; other failure codes leave
                                // it unchanged.
                                lastPublishTime = 0;
                                App.getInstance().showToast(PixelUpload.this,
                                        getString(R.string.publish_failed_today_all_used));
                            } else if (uploadBean.getReturn_code() == 7) {
                                if (PixelUpload.this.loadingDialog != null) {
                                    PixelUpload.this.loadingDialog.dismiss();
                                }
                                PixelUpload.this.publishing = false;
                                lastPublishTime = 0;
                                App.getInstance().showToast(PixelUpload.this,
                                        getString(R.string.publish_failed_frequently));
                            } else {
                                if (PixelUpload.this.loadingDialog != null) {
                                    PixelUpload.this.loadingDialog.dismiss();
                                }
                                PixelUpload.this.publishing = false;
                                App.getInstance().showToast(PixelUpload.this,
                                        getString(R.string.publish_failed_check_network));
                            }
                        }
                    });
        } catch (Throwable ex) {
            // Reached if saving or starting the upload throws. publishing is cleared so the next
            // tap is accepted, and no loading dialog is created.
            App.getInstance().showToast(PixelUpload.this, getString(R.string.data_upload_error_publish_failed));
            this.publishing = false;
            return;
        }

        // 通过反射把旧对话框标记为显示中，以便随后能将其关闭
        try {
            // If loadingDialog is still null, getClass throws a NullPointerException, which this
            // catch takes, and the null check below skips the dismiss.
            Field mShowing = loadingDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            mShowing.set(loadingDialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The new loading dialog is stored in loadingDialog, which is where the callback branches
        // and the timeout handler look to dismiss it.
        loadingDialog = App.getInstance().createLoadingDialog(this, loadingDialog,
                getString(R.string.publishing) + "<（￣▽￣）>");
    }
}
