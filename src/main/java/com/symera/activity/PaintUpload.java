/*
 * Runs the screen where a finished drawing gets a caption and is published. onCreate binds the
 * views and builds a quarter-size preview from PaintActivity.paintBitmap. It also fills a tag bar
 * from the challenge list fetched through ApiClient, adds a fixed hashtag list and starts
 * NoticeThread. upload checks the caption, the agreement and the rate limits, writes the picture
 * and stroke data into an upload folder under the drawing's storage directory, and sends them with
 * the caption and the chosen challenge number. isPublishing and publishStartTime are shared by
 * upload, its callback, NoticeThread and timeoutHandler, which ends an attempt still open after 15
 * seconds. Leaving sets RESULT_OK with a boolean "finish" extra that is true only after a
 * successful publish.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.UploadBean;
import com.symera.internet.bean.search.ChallengeBean;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.TagAdapter;
import app.paint.model.SaveDirectory;
import app.share.AgreementLinks;
import app.ui.task.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the agreement checkbox, the caption's text changes and the
 * category spinner; setupAgreement, onCreate and the spinner setup attach it.
 */
@SuppressLint("ResourceType")
public class PaintUpload extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener {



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
    // 发布超时监控相关变量
    public volatile long publishStartTime = 0;
    /**
     * Both fields are volatile because NoticeThread reads them off the main thread.
     * publishStartTime also marks each attempt, so a timeout message from an earlier attempt can
     * be told apart.
     */
    public volatile boolean isPublishing = false;

    // 超时处理Handler
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22: // 发布超时
                    // Message 22 carries the publishStartTime that NoticeThread saw. The message
                    // is dropped if that attempt already ended or a newer attempt has replaced it,
                    // so a late message cannot end the wrong publish.
                    if (!isPublishing || !(msg.obj instanceof Long) || (Long) msg.obj != publishStartTime) {
                        break;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Clearing the flag lets upload accept a new click. lastPublishTime is left
                    // alone, so a timed-out attempt does not start the 60-second wait.
                    isPublishing = false;

                    App.getInstance().showToast(PaintUpload.this,getString(R.string.publish_failed_check_network));
                    break;
            }
        }
    };
    /**
     * Holds the caption being published; upload replaces it with its URL-encoded form before
     * building the request.
     */
    public String content = "";
    /**
     * Challenge titles shown in tuseFlowlayout. Index i pairs with index i of challengeNumbers,
     * because loadChallenges fills both together.
     */
    public List<String> tagList;
    public ArrayList<Integer> challengeNumbers; // 存储challenge编号，与tagList一一对应
    public com.zhy.view.flowlayout.TagAdapter<String> tagAdapter; // 添加adapter引用
    /**
     * -1 means no selection. upload uses the index only if it is in range and the caption still
     * contains that title.
     */
    public int selectedTagIndex = -1; // 记录选中的标签索引
    /**
     * Starts true, so publishing is allowed until the agreement checkbox reports unchecked.
     */
    public boolean agreed = true;
    /**
     * Static, so the 60-second limit in upload carries over to any later instance of this screen
     * in the same process. It is set on success and reset to 0 when the server reports code 6 or
     * 7.
     */
    public static long lastPublishTime = 0;
    /**
     * Time of the last accepted click on publish, used for the 500 ms debounce.
     */
    public long lastClickTime = 0;
    //记录之前的#标签
    public int previousTagFlag = 0;
    /**
     * previousTag holds a title without its leading #. The tag click handler removes "#" plus
     * previousTag only while previousTagFlag is positive.
     */
    public String previousTag = "";

    /**
     * 超时监控线程
     */
    public class NoticeThread extends Thread {
        @Override
        public void run() {
            long currentTimeMillis = 0;
            long notifiedStart = -1;
            // Polls every 300 ms while active is true, so a timeout is noticed between 15 and
            // about 15.3 seconds after publishStartTime; the loop ends only when active reads
            // false.
            while (active) {
                currentTimeMillis = System.currentTimeMillis();
                // 发布超时检查
                boolean publishing = isPublishing;
                long start = publishStartTime;
                // Example: a start of 1000 ms and a check at 16100 ms give 15100, which is at
                // least 15000, so a message is posted; the start != notifiedStart test blocks
                // repeats for the same start value.
                if (publishing && start != notifiedStart && (currentTimeMillis - start) >= 15000) {
                    Message msg = new Message();
                    msg.what = 22;
                    // Posted through timeoutHandler, which was created with the activity on the
                    // main thread, so the dialog and toast are handled there and not on this
                    // worker thread.
                    msg.obj = start;
                    timeoutHandler.sendMessage(msg);
                    // Remembered after posting, so message 22 is sent once per publish attempt;
                    // the handler clears isPublishing on the main thread if that attempt is still open.
                    notifiedStart = start;
                }

                App.getInstance().sleepMillis(300);
            }
        }
    }

    /**
     * 处理Activity返回结果
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the call to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 监听文本编辑框文字变化
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 文字变化前
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 文本变化后，限制最多100个字符
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Truncating inside afterTextChanged fires this watcher again with 100 characters, which
        // then pass unchanged. Example: pasting up to 130 characters deletes positions 100 to 129
        // and shows the limit toast.
        if (editable.length() > 100) {
            editable.delete(100, editable.length());
            Toast.makeText(this, String.format(getString(R.string.enter_most_MAXNUM_characters), 100), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回
     */
    public void back(View view) {
        // Returns RESULT_OK with finish=false, which tells the caller the drawing was not
        // published; a successful upload sends finish=true.
        Intent intent = new Intent();
        intent.putExtra("finish", false);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    //点击分类
    public void fenlei(View view) {
        // Opens the spinner's drop-down; the choice comes back through onItemSelected.
        fenleiSpinner.performClick();
    }

    //设置Spinner
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes this string array, so the array needs an entry for every spinner
        // position.
        String[] types = getResources().getStringArray(R.array.fenlei_jianbicatogery);
        gouxiantougaoFenlei.setText(types[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * 点击发布
     */
    public void upload(View view) {
        // 防止短时间内重复点击
        if (Long.valueOf((System.currentTimeMillis() - lastClickTime)) < 500){
            // Clicks within 500 ms of the last accepted one are dropped with no message;
            // lastClickTime is updated only for clicks that pass.
            return;
        }else {


        lastClickTime = System.currentTimeMillis();
        Toast toast = null;

        // Checks run in this order: non-empty caption, agreement, no attempt in progress,
        // 60-second gap, length. Each failure ends with a toast or dialog and builds no request.
        if (!TextUtils.isEmpty(tuseMes.getText().toString())) {
            if (agreed) {
                // 检查发布频率限制（60秒内只能发布一次）
                long currentTime = System.currentTimeMillis();
                if (isPublishing) {
                    App.getInstance().showToast(this, getString(R.string.publishing_can_not_click_repeatedly));
                    return;
                }
                // Example: 20 s after the last publish, the remaining 40000 ms over 60000 gives
                // 0.67, rounded up to 1 minute. Any remaining time above zero shows 1, and exactly
                // 60000 ms elapsed shows 0.
                if (currentTime - lastPublishTime <= 60 * 1000) {
                    int rest = (int) Math.ceil((lastPublishTime + 60 * 1000 - currentTime) / (60.0f * 1000));
                    String info = String.format(getString(R.string.interval_1_minute_after_last_release), rest);
                    App.getInstance().showAlertDialog(this, info);
                    return;
                }

                content = tuseMes.getText().toString();
                // Length is checked before the automatic tag is added, so the caption sent can be
                // up to 100 characters plus that tag.
                if (content.length() <= 100) {
                    // 开始发布超时监控
                    publishStartTime = System.currentTimeMillis();
                    isPublishing = true;

                    // 自动添加"临摹"标签
                    if (new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/reference").exists()
                            && !content.contains("临摹")) {
                        // Added only when the drawing folder has a reference entry and the caption
                        // lacks the word, so the tag is not sent twice.
                        content += " #临摹"; // 添加linmo标签
                    }

                    // 获取选中的challenge编号，而不是标签索引
                    int challengeNumber = 0; // 默认值
                    // A challenge number is sent only if the selected title is still in the
                    // caption. If the user deleted that text, 0 is sent.
                    if (selectedTagIndex >= 0 && selectedTagIndex < challengeNumbers.size() && content.contains(tagList.get(selectedTagIndex))) {
                        challengeNumber = challengeNumbers.get(selectedTagIndex); // 使用challenge编号
                    }



                    try {
                        // If encoding throws, the caption stays unencoded in the request.
                        content = URLEncoder.encode(content, "UTF-8");
                    } catch (Throwable e) {
                    }
                    // Only the caption is URL-encoded; the other values are appended as they are.
                    String login_str = "uid=" + App.getInstance().userId + "&token=" + App.getInstance().token + "&title=" + content + "&challenge=" + challengeNumber
                            + "&platform=" + App.marketIndex + "&code=" + App.versionCode;

                    ArrayList<File> files = new ArrayList<>();
                    File thumbFile = null;
                    try {
                        // 获取缩略图
                        SaveDirectory finder = new SaveDirectory(new File(App.getStoragePath(), "jianbi"), String.valueOf(App.lastStatus));
                        // May be null. Then no thumbnail is copied, and if there are also no
                        // strokes, slot 1 of files ends up null.
                        thumbFile = finder.findThumbnailFile();

                        // 准备上传目录
                        File uploadDir = new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/upload");
                        // The upload folder is wiped and recreated on each attempt, so it holds
                        // only the files written in this attempt.
                        App.getInstance().deleteRecursive(uploadDir);
                        uploadDir.mkdirs();

                        // 准备合并绘制数据
                        List toSaveData = new ArrayList<>();
                        // Reads the stroke list from the current PaintActivity instance. That
                        // instance and paintBitmap must exist, or the exception is caught below
                        // and the attempt ends.
                        toSaveData.addAll(PaintActivity.getInstance().stepList);
                        // pendingSteps may be null; the base stroke list is always included.
                        if (PaintActivity.pendingSteps != null) {
                            toSaveData.addAll(PaintActivity.pendingSteps);
                        }

                        // 生成绘制数据文件
                        if (toSaveData.size() > 0) {
                            if (thumbFile != null) {
                                // The thumbnail is copied to c.txt first, then saveRecords is
                                // called on the same path with the merged steps, the canvas size
                                // and the value 17. The c.txt path then replaces thumbFile as the
                                // data file.
                                App.getInstance().copyFile(thumbFile.getAbsolutePath(), App.getStoragePath() + "/jianbi/" + App.lastStatus + "/upload/c.txt");
                            }
                            App.getInstance().saveRecords(this, App.getStoragePath() + "/jianbi/" + App.lastStatus + "/upload/c.txt", true,
                                    toSaveData, PaintActivity.paintBitmap.getWidth(), PaintActivity.paintBitmap.getHeight(), (byte) 17);
                            thumbFile = new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/upload/c.txt");
                        }

                        // 生成图片文件
                        App.getInstance().saveBitmapPng(PaintActivity.paintBitmap, "/jianbi/" + App.lastStatus + "/upload/", "picture");
                        // Must match the directory and name given to saveBitmapPng above; the
                        // file has no extension.
                        File pictureFile = new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/upload/picture");

                        // 准备上传文件
                        files.add(pictureFile); // 位置0: 图片文件

                        // 位置1: 绘制数据文件（可为null）
                        if (thumbFile != null && thumbFile.exists()) {
                            files.add(thumbFile);
                        } else {
                            files.add(null);
                        }

                        // 上传作品
                        ApiClient.uploadTextWithFilesAlt(login_str, files, new ResultCallback() {
                            @Override
                            public <T> void callback(T t) {
                                UploadBean data = (UploadBean) t;
                                // A null result returns without touching the dialog or
                                // isPublishing, so the NoticeThread timeout ends the attempt after
                                // 15 seconds.
                                if (data == null) return;

                                // Code 66 is handled as success: the dialog closes, the attempt
                                // ends and lastPublishTime starts the 60-second wait.
                                if (data.getReturn_code() == 66) {
                                    // 上传成功
                                    String logInfo = "jianbi:" + data.getNumber() + " chance:" + data.getChance();

                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    isPublishing = false;
                                    lastPublishTime = System.currentTimeMillis();

                                    // The message depends on columnCount. The second form shows
                                    // data.getChance() - 1, so a chance of 3 displays 2.
                                    if (App.getInstance().columnCount > 0) {
                                        App.getInstance().showToast(PaintUpload.this, getString(R.string.publish_success_check_your_homepage));
                                    } else {
                                        App.getInstance().showToast(PaintUpload.this,
                                                String.format(getString(R.string.publish_success_check_your_homepage2), data.getChance() - 1));
                                    }

                                    // The "publish" analytics event is recorded only on this
                                    // success path.
                                    MobclickAgent.onEvent(PaintUpload.this, "publish");
                                    Intent publishIntent = new Intent();
                                    // finish=true tells the caller the work was published, unlike
                                    // the false sent by back.
                                    publishIntent.putExtra("finish", true);
                                    setResult(RESULT_OK, publishIntent);
                                    finish();
                                    overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);

                                } else if (data.getReturn_code() == 6) {
                                    // 今日发布次数用完
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    isPublishing = false;
                                    // Resetting lastPublishTime to 0 keeps the local 60-second
                                    // check from blocking the next attempt; the server's refusal
                                    // is shown instead.
                                    lastPublishTime = 0;
                                    App.getInstance().showToast(PaintUpload.this, getString(R.string.publish_failed_today_all_used));

                                } else if (data.getReturn_code() == 7) {
                                    // 发布过于频繁
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    isPublishing = false;
                                    lastPublishTime = 0;
                                    App.getInstance().showToast(PaintUpload.this, getString(R.string.publish_failed_frequently));

                                } else {
                                    // 其他错误
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    // Any other code ends the attempt but leaves lastPublishTime
                                    // unchanged.
                                    isPublishing = false;
                                    App.getInstance().showToast(PaintUpload.this, getString(R.string.publish_failed_check_network));
                                }
                            }
                        });

                    } catch (Throwable e) {
                        // A failure while preparing files or starting the request ends the attempt
                        // here, before the loading dialog is created.
                        isPublishing = false;
                        App.getInstance().showToast(this, getString(R.string.data_upload_error_publish_failed));
                        return;
                    }

                    // 设置发布状态并显示进度对话框
                    try {
                        // Reflection sets mShowing, declared on the dialog's superclass, to true
                        // before the old dialog is dismissed; any exception here is printed and
                        // the steps below still run.
                        final Field declaredField = loadingDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        declaredField.setAccessible(true);
                        declaredField.set(loadingDialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The previous dialog is passed in and the returned one replaces it, so the
                    // callback and timeoutHandler dismiss this new dialog.
                    loadingDialog = App.getInstance().createLoadingDialog(this, loadingDialog, getString(R.string.publishing) + "<（￣▽￣）>");
                    return; // 直接返回，不执行后面的代码

                } else {
                    App.getInstance().showAlertDialog(this, String.format(getString(R.string.cannot_exceed_MAXNUM_characters), 100));
                    return;
                }
            } else {
                toast = Toast.makeText(this, R.string.check_work_release_agreement, Toast.LENGTH_SHORT);
            }
        } else {
            toast = Toast.makeText(this, String.format(getString(R.string.enter_text_content), 100), Toast.LENGTH_SHORT);
        }
        // Only the empty-caption and not-agreed branches reach this point with a toast; every
        // other branch has already returned.
        if (toast != null)
            toast.show();
        }
    }

    /**
     * 同意发布协议
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Copies the checkbox state into agreed, which upload checks before anything is sent.
        agreed = isChecked;
    }

    /**
     * 标签相关按钮
     */
    public void tag(View view) {

        // Switches the tag panel between GONE and VISIBLE; a panel that is INVISIBLE becomes GONE.
        tuseTagModule.setVisibility(tuseTagModule.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paintupload);
        // Views must be bound before the setup calls below, which all use the bound fields.
        // setupTagFlowLayout must also run before loadChallenges, whose callback writes into the
        // lists and adapter it creates.
        ButterKnife.bind(this);

        // 设置输入框尺寸和预览图
        setupPreviewImage();

        // 设置TagFlowLayout适配器
        setupTagFlowLayout();

        // 加载Challenge数据
        loadChallenges();

        // 设置标签推荐RecyclerView
        setupTagRecyclerView();

        // 设置用户协议
        setupAgreement();

        // 设置文本监听器
        tuseMes.addTextChangedListener(this);
        // active must be true before NoticeThread starts, because the thread's loop exits as soon
        // as it reads false.
        active = true;

        // 启动发布超时监控线程
        new NoticeThread().start();
        // Shows a one-button notice on every creation unless the activity is already finishing;
        // the button only closes it.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tishi);
            builder.setMessage(R.string.do_not_post_low_quality_works);
            builder.setIcon(R.drawable.logosmall);
            builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            builder.show();
        }
        // From here on, spinner choices reach onItemSelected, which fills gouxiantougaoFenlei from
        // the category array.
        fenleiSpinner.setOnItemSelectedListener(this);

    }

    // 加载挑战标签（最多10个）
    public final void loadChallenges() {
        // Needs setupTagFlowLayout to have run, because the callback appends to tagList and
        // challengeNumbers and refreshes tagAdapter.
        ApiClient.fetchChallengeList(
                new ResultCallback() {
                    @Override
                    public <T> void callback(final T object) {
                        try {
                            ChallengeBean bean = (ChallengeBean) object;
                            if (bean == null) return;
                            // bean.getData() must be non-null. Any exception in this callback,
                            // including a wrong bean type, is caught and leaves the tag bar as it
                            // was.
                            if (bean != null &&!bean.getData().isEmpty()){
                                // 更新tagList和challengeNumbers并刷新适配器
                                for (int i = 0; i < Math.min(10, bean.getData().size()); i++) {
                                    tagList.add(bean.getData().get(i).getTitle()); // 显示标题
                                    challengeNumbers.add(bean.getData().get(i).getNumber());
                                }
                                tagAdapter.notifyDataChanged();
                            }
                        } catch (Throwable th) {
                        }
                    }
                }
        );


    }

    // 设置TagFlowLayout适配器
    public final void setupTagFlowLayout() {
        // Both lists are created here and the adapter wraps tagList, so titles added later appear
        // after notifyDataChanged.
        tagList = new ArrayList<>();
        challengeNumbers = new ArrayList<>(); // 初始化challenge编号列表

        tagAdapter = new com.zhy.view.flowlayout.TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout flowLayout, int position, String item) {
                // Each tag is a TextView inflated from item_tag with the flow layout as parent for
                // layout parameters but not attached to it.
                TextView tv = (TextView) LayoutInflater.from(PaintUpload.this)
                        .inflate(R.layout.item_tag, flowLayout, false);
                tv.setText(item);
                return tv;
            }

        };
        tuseFlowlayout.setAdapter(tagAdapter);

        // 设置标签点击事件
        tuseFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Locks on the class object, so clicks handled here in any instance run one at a
                // time.
                synchronized (PaintUpload.class) {


                    String originalContent = tuseMes.getText().toString(); // 始终使用原始内容
                    String newContent = originalContent;

                    // 如果之前选中过标签，先精确删除它
                    if (selectedTagIndex >= 0) {
                            // Removes every occurrence of "#" plus the previously selected title,
                            // so choosing another challenge swaps the tag. Example: caption "cat
                            // #Spring" with Spring selected, tapping Summer gives "cat #Summer".
                            String previousTag = "#" + tagList.get(selectedTagIndex);
                            if (originalContent.contains(previousTag)) {
                                newContent = newContent.replace(previousTag, "");

                            }
                    }
                    // Only while previousTagFlag is positive is "#" plus the previousTag field
                    // removed, and the flag is reset to 0 at the same time.
                    if (previousTagFlag > 0 ){
                        previousTagFlag = 0;

                        if (newContent.contains(previousTag)) {
                            newContent = newContent.replace("#" + previousTag, "");
                        }

                    }

                    // 添加新选中的标签
                    String newTag = "#" + tagList.get(position);
                    newContent = newContent + newTag;
                    tuseMes.setText(newContent);

                    // Moves the cursor to the end of the text that setText just replaced.
                    tuseMes.setSelection(tuseMes.getText().toString().length());

                    // 记录选中的标签索引和对应的challenge编号
                    int newSelectedIndex = position;
                    int challengeNumber = challengeNumbers.get(position);
                    // Stores the position, not the challenge number; upload looks the number up in
                    // challengeNumbers.
                    selectedTagIndex = newSelectedIndex;

                    // Returning false reports the click to TagFlowLayout as not consumed.
                    return false;
                }
            }
        });
    }

    /**
     * 设置标签推荐RecyclerView
     */
    public final void setupTagRecyclerView() {
        // A fixed list of hashtags for the recommendation list, each already starting with #.
        ArrayList<String> tags = new ArrayList<>();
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
        // This TagAdapter is the app's RecyclerView adapter, not the flow-layout adapter of the
        // same name used in setupTagFlowLayout.
        TagAdapter adapter = new TagAdapter(tags, this);
        tuseTagRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 处理标签点击事件：已包含的标签不重复添加
                String currentText = tuseMes.getText().toString();
                // If the tag already appears anywhere in the caption as a substring, the text is
                // left as it is; otherwise the tag is appended at the end.
                if (currentText.contains(tags.get(position))) {
                    currentText = currentText.replace(tags.get(position), tags.get(position));
                }else {
                    tuseMes.setText(currentText + tags.get(position));

                }
                // 将文本光标设置到输入框的末尾位置
                tuseMes.setSelection(tuseMes.getText().toString().length());

            }
        });
    }

    /**
     * 设置用户协议
     */
    public final void setupAgreement() {
        // Builds clickable link text for the publishing agreement; LinkMovementMethod makes the
        // links respond to taps.
        SpannableString spannableString = AgreementLinks.createLinkText(
                this, "http://app.example:51702/publishagreement.png");

        zhihuiAgree.setMovementMethod(LinkMovementMethod.getInstance());
        zhihuiAgree.setText(spannableString);

        // Checkbox changes go to onCheckedChanged, which updates agreed.
        zhihuiCb.setOnCheckedChangeListener(this);
    }

    /**
     * 设置输入框尺寸和预览图片（缩小为四分之一）
     */
    public void setupPreviewImage() {
        ViewGroup.LayoutParams layoutParams = tuseMes.getLayoutParams();
        // The caption box is screenWidth minus 130 dp wide and 160 dp tall.
        layoutParams.width = screenWidth - App.getInstance().dpToPx2(null, 130.0F);
        layoutParams.height = App.getInstance().dpToPx2(null, 160.0F);
        tuseMes.setLayoutParams(layoutParams);

        // 如果有参考图，自动添加临摹标签
        if (new File(App.getStoragePath() + "/jianbi/" + App.lastStatus + "/reference").exists()) {
            tuseMes.setText("#临摹 ");
        }

        // 创建缩小为四分之一的预览图
        Bitmap previewBitmap = Bitmap.createBitmap(
                PaintActivity.paintBitmap.getWidth() / 4,
                PaintActivity.paintBitmap.getHeight() / 4,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(previewBitmap);
        // Example: a 1080x1920 canvas gives a 270x480 preview. Sizes are floored, so paintBitmap
        // must be at least 4 pixels each way, or createBitmap rejects the zero size. The white
        // fill makes transparent parts of the drawing show as white.
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // SRC_OVER at full alpha draws the drawing over the white fill, and bitmap filtering
        // smooths the downscale.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        Rect srcRect = new Rect(0, 0, PaintActivity.paintBitmap.getWidth(), PaintActivity.paintBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, PaintActivity.paintBitmap.getWidth() / 4, PaintActivity.paintBitmap.getHeight() / 4);

        // srcRect covers the whole canvas and dstRect the quarter-size bitmap, so the full drawing
        // is scaled down in one draw.
        canvas.drawBitmap(PaintActivity.paintBitmap, srcRect, dstRect, paint);
        tuseImg.setImageBitmap(previewBitmap);

    }

    /**
     * Handles key events
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down through back(null), so it returns finish=false like the
        // on-screen back button; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
