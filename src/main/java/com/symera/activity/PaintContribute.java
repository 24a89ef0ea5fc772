/*
 * Lets the user publish the picture held in LocalActivity's bitmap, with a title, a message field,
 * a gallery-picked proof image and a rules checkbox. onCreate binds the views, sizes the layout,
 * fills the quick-tag list and wires the checkbox and the text watchers; it finishes at once if
 * that bitmap is missing. The handlers leave their results in the fields agreed, proofSelected,
 * proofBitmap and uploading, which upload checks before it saves both images as files and sends
 * them with the text in one request. The static lastUploadTime keeps publishes at least a minute
 * apart, and the reply callback decides between finishing with RESULT_OK or showing an error
 * toast.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.UploadBean;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.ui.task.BaseActivity;
import app.paint.feed.TagAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.share.AgreementLinks;
import app.widget.dialog.loading.LoadingDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class PaintContribute extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Static, so the value outlives any one instance of this screen. The upload callback resets it
     * to 0, and a successful upload sets it to the time of the reply.
     */
    public static long lastUploadTime = 0L;

    /**
     * Title text: upload refuses to run while it is empty, sends it as the title parameter, and
     * the quick-tag list appends into it.
     */
    @BindView(R.id.tuse_mes)
    public EditText tuseMes;
    /**
     * Lists the quick tags built in initTagList, inside the panel that tag() shows and hides.
     */
    @BindView(R.id.tuse_tag_rv)
    public RecyclerView tuseTagRv;
    @BindView(R.id.tuse_tag_module)
    public RelativeLayout tuseTagModule;
    /**
     * Hidden in onCreate and not used again on this screen.
     */
    @BindView(R.id.tuse_flowlayout)
    public TagFlowLayout tuseFlowlayout;
    @BindView(R.id.tuse_back)
    public ImageView tuseBack;
    @BindView(R.id.tuse_fabu)
    public ImageView tuseFabu;
    @BindView(R.id.tuse_img)
    public ImageView tuseImg;
    /**
     * Its checked state is copied into agreed by onCheckedChanged.
     */
    @BindView(R.id.paint_cb)
    public CheckBox gouxianCb;
    @BindView(R.id.paint_agree)
    public TextView gouxianAgree;
    /**
     * Sent URL-encoded as the message parameter; upload does not require it to be filled.
     */
    @BindView(R.id.paint_shenhemes)
    public EditText paintShenhemes;
    /**
     * Shows whether a proof image has been picked; onActivityResult sets its text.
     */
    @BindView(R.id.paint_yishangchuan)
    public TextView chuangzuoYishangchuan;
    @BindView(R.id.paint_shangchuan)
    public ImageView chuangzuoShangchuan;
    @BindView(R.id.tuse_tag)
    public ImageButton tuseTag;

    /**
     * Starts true, so the agreement check in upload passes until the box is unchecked.
     */
    public boolean agreed = true;//是否阅读并勾选 画作发布规则
    /**
     * Set to 1 after a successful gallery pick and back to 0 on any other result; upload needs
     * exactly 1.
     */
    public int proofSelected = 0;//是否选择了证明图片
    /**
     * Recreated on each upload; dismissed by the reply callback or by the failure path.
     */
    public LoadingDialog loadingDialog2 = null;
    /**
     * Scaled proof image that upload saves as the "proof" file; it is recycled in onDestroy.
     */
    public Bitmap proofBitmap;
    /**
     * True from the start of a request until its reply or a thrown error, so a second tap
     * meanwhile is turned away.
     */
    public boolean uploading = false;


    /**
     * 初始化体裁
     */
    public final void initTagList() {
        // The order of this list is the position that the click listener reads back through
        // tags.get(position).
        ArrayList<String> tags = new ArrayList<>();
        tags.add("#\u539f\u521b");
        tags.add("#\u4e8c\u521b");
        tags.add("#\u4e34\u6479");
        tags.add("#\u7ec3\u4e60");
        tags.add("#\u540c\u4eba");
        tags.add("#\u65b0\u95fb");
        tags.add("#\u4eba\u8bbe");
        tags.add("#\u8da3\u5473");
        tags.add("#\u6587\u5b57");
        tags.add("#\u6bb5\u5b50");
        tags.add("#\u6f2b\u753b");
        tags.add("#\u77e5\u8bc6");
        tags.add("#\u751f\u6d3b");
        tags.add("#\u624b\u5de5");
        tags.add("#\u7d20\u63cf");
        tags.add("#\u7167\u7247");
        tags.add("#\u6e38\u620f");
        tags.add("#\u88c5\u626e");
        tags.add("#\u7f8e\u98df");
        tags.add("#\u6c99\u96d5");
        tags.add("#\u624b\u8d26");
        tags.add("#\u7b14\u8bb0");
        tags.add("#\u601d\u8003");
        tags.add("#\u53e4\u98ce");
        tags.add("#\u6559\u7a0b");
        tags.add("#\u6545\u4e8b");
        tags.add("#\u4e92\u52a8");
        tags.add("#\u6d82\u9e26");
        tags.add("#\u8868\u60c5");
        tags.add("#\u5934\u50cf");
        tags.add("#\u56fe\u5f62");
        tags.add("#\u50cf\u7d20\u753b");
        tags.add("#\u5b66\u6821");
        tags.add("#\u8001\u5e08");
        tags.add("#\u4f5c\u4e1a");
        tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
        TagAdapter adapter = new TagAdapter(tags, this);
        tuseTagRv.setAdapter(adapter);
        // A tag not yet in the title is appended through setText, which runs afterTextChanged
        // again, so the length cap still applies; a tag already present leaves the title as it is.
        adapter.setOnItemClickListener(position -> {
            String content = tuseMes.getText().toString();
            if (content.contains(tags.get(position))) {
                content.replace(tags.get(position), tags.get(position));
            } else {
                content += tags.get(position);
                tuseMes.setText(content);
            }
            // Puts the cursor after the last character, so typing continues after the appended
            // tag.
            tuseMes.setSelection(tuseMes.getText().toString().length());
        });
    }

    /**
     * 创建勾选是否同意 意见 的文案
     */
    public final void initAgreement() {
        SpannableString ss = AgreementLinks.createLinkText(this, "http://paint.example:51702/publishagreement.png");
        // LinkMovementMethod is needed for taps on the link spans in the agreement text to be
        // handled.
        gouxianAgree.setMovementMethod(LinkMovementMethod.getInstance());
        gouxianAgree.setText(ss);
        gouxianCb.setOnCheckedChangeListener(this);
    }

    public void initLayout() {
        ViewGroup.LayoutParams lp = tuseMes.getLayoutParams();
        // Width is the screen width less the pixel value dpToPx2 returns for 130; height is the
        // value it returns for 160.
        lp.width = screenWidth - App.getInstance().dpToPx2(null, 130.0f);
        lp.height = App.getInstance().dpToPx2(null, 160.0f);
        tuseMes.setLayoutParams(lp);

        // Shows the same shared bitmap that upload later saves as the "pic" file.
        tuseImg.setImageBitmap(LocalActivity.getInstance().bitmap);
    }


    /**
     * Both edit texts share this watcher, so s is whichever field changed; the title is checked
     * first, and a title of 61 characters becomes delete(60, 61), which drops the last character.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (tuseMes.getText().toString().length() > 60) {
            s.delete(60, s.length());
            App.getInstance().showToast(this, getString(R.string.enter_max_60_characters));
        } else if (paintShenhemes.getText().toString().length() > 30) {
            s.delete(30, s.length());
            App.getInstance().showToast(this, getString(R.string.enter_max_30_characters));
        }
    }

    /**
     * 点击返回按钮
     *
     * @param v
     */
    public void back(View v) {
        // Result code 22 is the same one onCreate returns when the bitmap is missing.
        setResult(22);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 点击图片ImageView
     *
     * @param v
     */
    public void img(View v) {
        // Sets the inherited skipSplash flag before the app leaves for the gallery.
        skipSplash = true;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // Request code 2 is the one onActivityResult matches.
        startActivityForResult(i, 2);
    }

    /**
     * 打开图库选择证明图片回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //select image for proof
        super.onActivityResult(requestCode, resultCode, data);
        // Any failure while decoding is swallowed, so the label and proofSelected keep their
        // previous values.
        try {
            // -1 is Activity.RESULT_OK; a cancelled pick falls to the else branch.
            if (requestCode == 2 && resultCode == -1) {
                if (data == null) {
                    return;
                }
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri == null) {
                    return;
                }
                // Decoded with the bounds 2000 by 2000, then passed to scaleBitmapToArea with 900
                // by 900 before it is stored.
                Bitmap decoded = App.getInstance().decodeSampledBitmap(mImageCaptureUri, 2000, 2000);
                proofBitmap = App.getInstance().scaleBitmapToArea(decoded, 900, 900);
                chuangzuoYishangchuan.setText(R.string.selected);
                proofSelected = 1;
            } else {
                // A cancelled or failed pick clears an earlier selection, so upload asks for a
                // proof image again.
                chuangzuoYishangchuan.setText(R.string.please_select_proof_image);
                proofSelected = 0;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
    }

    /**
     * 创建 Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paintcontribute);
        // Binding must come before initLayout and the other init calls, because they dereference
        // the bound views.
        ButterKnife.bind(this);
        initLayout();
        tuseFlowlayout.setVisibility(View.GONE);
        initTagList();
        initAgreement();
        tuseMes.addTextChangedListener(this);
        paintShenhemes.addTextChangedListener(this);
        App.getInstance().showAlertDialog(this, getString(R.string.confirm_paint_create_by_youself));
        // Checked after the views are set up; without the shared bitmap the screen returns 22 and
        // closes.
        if (LocalActivity.getInstance().bitmap == null) {
            App.getInstance().showToast(this, getString(R.string.data_wrong));
            setResult(22);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the shown bitmap from the view before this screen's own proof bitmap is
        // recycled.
        tuseImg.setImageBitmap(null);
        if (proofBitmap != null && !proofBitmap.isRecycled()) {
            proofBitmap.recycle();
            proofBitmap = null;
        }
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends a back-key press through back(), so it returns 22 with the same animation;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 点击快捷tag按钮
     *
     * @param v
     */
    public void tag(View v) {
        // Toggles the quick-tag panel between GONE and VISIBLE.
        tuseTagModule.setVisibility(tuseTagModule.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * 发布按钮
     *
     * @param v
     */
    public void upload(View v) {
        // The checks run in this order: title, agreement, proof image, request in flight, then the
        // one-minute gap; the first one that fails shows its toast and stops.
        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            App.getInstance().showToast(this, getString(R.string.please_enter_text_content_1_60));
            return;
        }
        if (!agreed) {
            App.getInstance().showToast(this, getString(R.string.check_work_release_agreement));
            return;
        }
        if (proofSelected != 1) {
            App.getInstance().showToast(this, getString(R.string.please_select_proof_image));
            return;
        }

        long timeNow = System.currentTimeMillis();
        if (uploading) {
            App.getInstance().showToast(this, getString(R.string.publishing_can_not_click_repeatedly));
            return;
        } else {
            // Example: a publish 20 s ago gives mSpace 20000, which is at most 60000, so the wait
            // shown is ceil(40000 / 60000) = 1 minute; an exact 60000 gap is still refused, and
            // the initial 0 always passes.
            long mSpace = timeNow - lastUploadTime;
            if (mSpace <= 60 * 1000) {
                App.getInstance().showAlertDialog(this, String.format(getString(R.string.interval_1_minute_after_last_release),
                        (int) Math.ceil((lastUploadTime + 60 * 1000 - timeNow) / (60.0f * 1000))));
                return;
            }
        }

        String mes = tuseMes.getText().toString();


        // Dismisses any earlier dialog before a new one takes its place in the field.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        loadingDialog2 = App.getInstance().createLoadingDialog(PaintContribute.this, loadingDialog2, getString(R.string.contributing) + "<\uff08\uffe3\u25bd\uffe3\uff09>");
        System.currentTimeMillis();
        // Set before the request starts, so a tap during the request hits the uploading check.
        uploading = true;
        String userId = App.userId;
        String token = App.token;
        // Form-style parameters: title and message are URL-encoded, while uid, token, code and
        // platform are joined as they are.
        String para = "uid=" + userId + "&token=" + token + "&title=" + ApiClient.urlEncode(mes)
                + "&message=" + ApiClient.urlEncode(paintShenhemes.getText().toString())
                + "&code=" + App.versionCode + "&platform=" + App.marketIndex;
        ArrayList<File> files = new ArrayList<>();
        try {
            // The folder is deleted and recreated, so files from an earlier attempt are removed
            // before the new ones are saved.
            File filepathFile = new File(App.getStoragePath() + "/contribute");
            App.deleteRecursive(filepathFile);
            filepathFile.mkdirs();

            // Both images are stored as PNG. The files list keeps the order pic,
            // then proof.
            App.getInstance().saveBitmapPng(LocalActivity.getInstance().bitmap, "/contribute/", "pic");
            App.getInstance().saveBitmapPng(proofBitmap, "/contribute/", "proof");

            // These paths are built from the same directory and names given to saveBitmapPng; the
            // list order is pic first, then proof.
            File pic = new File(App.getStoragePath() + "/contribute/pic");
            File proofImg = new File(App.getStoragePath() + "/contribute/proof");
            files.add(pic);
            files.add(proofImg);
            ApiClient.uploadTextWithFiles(para, files,
                    new ResultCallback() {
                        @Override
                        public <T> void callback(T result) {
                            // Every reply, even a null one, clears uploading and resets
                            // lastUploadTime to 0, so a failed attempt does not start the
                            // one-minute wait.
                            if (loadingDialog2 != null) {
                                loadingDialog2.dismiss();
                            }
                            uploading = false;
                            lastUploadTime = 0;
                            UploadBean response = (UploadBean) result;
                            if (response == null) {
                                return;
                            }
                            // Return code 66 is success: it stamps the time, shows getChance()
                            // minus one (a chance of 3 shows 2), and finishes with RESULT_OK and a
                            // "finish" extra.
                            if (response.getReturn_code() == 66) {
                                lastUploadTime = System.currentTimeMillis();
                                App.getInstance().showToast(PaintContribute.this, String.format(getString(R.string.contribute_success_), response.getChance() - 1));
                                Intent intent = new Intent();
                                intent.putExtra("finish", true);
                                setResult(Activity.RESULT_OK, intent);
                                MobclickAgent.onEvent(PaintContribute.this, "contributeUpload");
                                finish();
                                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                            } else {
                                // Return code 4 gets its own toast; every other code gets the
                                // network-failure toast.
                                if (response.getReturn_code() == 4) {//每日上传受限
                                    App.getInstance().showToast(PaintContribute.this, getString(R.string.contribute_failed_today_all_used));
                                } else {
                                    App.getInstance().showToast(PaintContribute.this, getString(R.string.contribute_failed_check_network));
                                }
                            }
                        }
                    });

        } catch (Throwable ignored) {
            // Reached if saving the files or starting the request throws; lastUploadTime keeps its
            // old value here.
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            uploading = false;
            App.getInstance().showToast(this, getString(R.string.data_upload_error_publish_failed));
        }

        try {
            // Sets the field "mShowing", declared on the dialog's direct superclass, to true; a
            // null dialog or a missing field ends in the catch, which only prints the stack trace.
            Field field = loadingDialog2.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(loadingDialog2, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
