/*
 * Runs a screen where the user submits the image held by LocalActivity, together with a
 * description, a name, a short message, a proof image picked from the gallery and an agreement
 * checkbox. onCreate binds the views, sizes the description box, shows the image and builds a tag
 * list whose taps append to the description. One TextWatcher caps the length of all three text
 * fields. img() opens the picker, and onActivityResult stores a scaled proof bitmap and sets
 * proofState. upload() checks the inputs, the publishing flag and the static one-minute throttle,
 * writes both bitmaps as PNG files and sends them through ApiClient, whose callback clears the
 * flags and handles the return code.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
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

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.TagAdapter;
import app.share.AgreementLinks;
import app.ui.task.BaseActivity;
import app.widget.dialog.loading.LoadingDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class CharacterContribute extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher {

    @BindView(R.id.tuse_back)
    public ImageView tuseBack;
    @BindView(R.id.tuse_fabu)
    public ImageView tuseFabu;
    @BindView(R.id.tuse_mes)
    public EditText tuseMes;
    @BindView(R.id.tuse_tag_rv)
    public RecyclerView tuseTagRv;
    @BindView(R.id.tuse_tag)
    public ImageButton tuseTag;
    @BindView(R.id.tuse_tag_module)
    public RelativeLayout tuseTagModule;
    @BindView(R.id.tuse_flowlayout)
    public TagFlowLayout tuseFlowlayout;
    @BindView(R.id.tuse_img)
    public ImageView tuseImg;
    @BindView(R.id.paint_cb)
    public CheckBox gouxianCb;
    @BindView(R.id.paint_agree)
    public TextView gouxianAgree;
    @BindView(R.id.paint_shenhemes)
    public EditText paintShenhemes;
    @BindView(R.id.paint_yishangchuan)
    public TextView chuangzuoYishangchuan;
    @BindView(R.id.paint_shangchuan)
    public ImageView chuangzuoShangchuan;
    @BindView(R.id.paint_guanjianzimes)
    public EditText guanjianziMes;

    /**
     * Decoded and scaled in onActivityResult from the picked image, saved as the "proof" file in
     * upload(), and recycled in onDestroy.
     */
    public Bitmap proofBitmap;
    /**
     * Mirrors the checkbox through onCheckedChanged and starts as true, so upload() only refuses
     * when the user has unchecked the box.
     */
    public boolean agreed = true;
    /**
     * Set to 1 only after a proof image is decoded, and back to 0 when a pick is cancelled;
     * upload() requires 1.
     */
    public int proofState = 0;
    /**
     * Static, so the throttle holds across instances of this screen in the same process; only a
     * response with return code 66 sets it.
     */
    public static long lastUploadTime;
    public LoadingDialog progressDialog = null;

    /**
     * Set just before the request is sent and cleared in the callback or in the catch block, so
     * taps while a request is pending are refused.
     */
    public boolean publishing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_contribute);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because it reads the layout params of the bound
        // description field.
        initImageLayout();
        tuseFlowlayout.setVisibility(View.GONE);
        initTagList();
        initAgreement();
        // A single watcher serves all three fields, so afterTextChanged has to work out which
        // limit applies.
        tuseMes.addTextChangedListener(this);
        guanjianziMes.addTextChangedListener(this);
        paintShenhemes.addTextChangedListener(this);
        String s = "请确认您提交的设子已经拥有版权，禁止盗图、搬运，" +
                "否则将删除相关内容并封号，由此带来的侵权问题，" +
                "由上传者自负，本app不承担任何责任。";
        App.getInstance().showMessage(this, s);
        // The check runs after setup, so the image view has already been given a null bitmap.
        // Finishing with result 22 matches what back() returns.
        if(LocalActivity.getInstance().bitmap == null) {
            App.getInstance().showToast(this, getString(R.string.data_wrong));
            setResult(22);
            finish();
        }
    }

    /**
     * Builds a fixed, vertical tag list. Tapping a tag appends it to the description only when the
     * text does not already contain it, then moves the cursor to the end.
     */
    public final void initTagList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("#原创");
        list.add("#练习");
        list.add("#同人");
        list.add("#人设");
        list.add("#趣味");
        list.add("#文字");
        list.add("#段子");
        list.add("#漫画");
        list.add("#知识");
        list.add("#生活");
        list.add("#手工");
        list.add("#素描");
        list.add("#照片");
        list.add("#新闻");
        list.add("#游戏");
        list.add("#装扮");
        list.add("#美食");
        list.add("#沙雕");
        list.add("#手账");
        list.add("#笔记");
        list.add("#思考");
        list.add("#古风");
        list.add("#教程");
        list.add("#故事");
        list.add("#互动");
        list.add("#涂鸦");
        list.add("#表情");
        list.add("#头像");
        list.add("#图形");
        list.add("#像素画");
        list.add("#学校");
        list.add("#老师");
        list.add("#作业");
        tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
        TagAdapter adapter = new TagAdapter(list, this);
        tuseTagRv.setAdapter(adapter);
        adapter.setOnItemClickListener(i -> {
            String s = tuseMes.getText().toString();
            if (s.contains(list.get(i))) {
                s.replace(list.get(i),list.get(i));
            } else {
                tuseMes.setText(s+list.get(i));
            }
            tuseMes.setSelection(tuseMes.getText().toString().length());
        });
    }

    /**
     * Puts the agreement link text in a clickable TextView; LinkMovementMethod is needed for the
     * spans to react to taps.
     */
    public final void initAgreement() {
        SpannableString spanText = AgreementLinks.createLinkText(this, "http://server.example:51702/publishagreement.png");
        gouxianAgree.setMovementMethod(LinkMovementMethod.getInstance());
        gouxianAgree.setText(spanText);
        gouxianCb.setOnCheckedChangeListener(this);
    }

    /**
     * Returns result code 22 and plays the zoom exit animation; onKeyDown also routes the hardware
     * back key here.
     */
    public void back(View view) {
        setResult(22);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Request code 2 is the code that onActivityResult looks for, and skipSplash, inherited from
     * BaseActivity, is set before leaving for the picker.
     */
    public void img(View view) {
        skipSplash = true;
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, 2);
    }

    /**
     * Width is the screen width minus 130 dp and height is 160 dp. For example, with 130 dp at 390
     * px, a 1080 px screen gives a 690 px wide box.
     */
    public void initImageLayout() {
        ViewGroup.LayoutParams layoutParams = tuseMes.getLayoutParams();
        layoutParams.width = screenWidth - App.getInstance().dpToPx(null, 130);
        layoutParams.height = App.getInstance().dpToPx(null, 160);
        tuseMes.setLayoutParams(layoutParams);
        tuseImg.setImageBitmap(LocalActivity.getInstance().bitmap);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (requestCode == 2 && resultCode == RESULT_OK) {
                // A missing intent or URI returns early and leaves the current proof untouched.
                if (intent == null) return;
                Uri dataUri = intent.getData();
                if (dataUri == null) return;
                // The picked image is first decoded with sampling bounded by 2000 × 2000 and then
                // scaled to fit an area of 900 × 900.
                proofBitmap = App.getInstance().scaleBitmapToArea(App.getInstance().decodeSampledBitmap(dataUri, 2000, 2000), 900, 900);
                chuangzuoYishangchuan.setText(R.string.selected);
                proofState = 1;
            } else {
                chuangzuoYishangchuan.setText(R.string.please_select_proof_image);
                proofState = 0;
            }
        } catch (Throwable e) {
            // keep the previous proof state
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onDestroy() {
        // The image view is detached first, and only proofBitmap is recycled here. bitmap
        // comes from LocalActivity and is left alone.
        tuseImg.setImageBitmap(null);
        if (proofBitmap != null && !proofBitmap.isRecycled()) {
            proofBitmap.recycle();
            proofBitmap = null;
        }
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        agreed = b;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (tuseMes.getText().toString().length() > 500) {
            editable.delete(500, editable.length());
            App.getInstance().showToast(this, "最多输入500个字符哦");
            return;
        }
        if (guanjianziMes.getText().toString().length() > 20) {
            editable.delete(20, editable.length());
            App.getInstance().showToast(this, "最多输入20个字符哦");
            return;
        }
        if (paintShenhemes.getText().toString().length() > 30) {
            editable.delete(30, editable.length());
            App.getInstance().showToast(this, getString(R.string.enter_max_30_characters));
        }
    }

    public void tag(View view) {
        // Toggles the tag panel between GONE and VISIBLE.
        tuseTagModule.setVisibility(tuseTagModule.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks run in a fixed order: description, name, agreement, proof, then the pending request
     * and the throttle; the first one that fails shows its message and stops.
     */
    public void upload(View view) {
        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            App.getInstance().showToast(this, "请输入设子介绍，1-500字");
            return;
        }
        if (TextUtils.isEmpty(guanjianziMes.getText().toString())) {
            App.getInstance().showToast(this, "请输入设子名称，不超过20字哦");
            return;
        }
        if (!agreed) {
            App.getInstance().showToast(this, getString(R.string.check_work_release_agreement));
            return;
        }
        if (proofState != 1) {
            App.getInstance().showToast(this, getString(R.string.please_select_proof_image));
            return;
        }
        long l = System.currentTimeMillis();
        if (publishing) {
            App.getInstance().showToast(this,getString(R.string.publishing_can_not_click_repeatedly));
            return;
        } else if (l - lastUploadTime <= 60000L) {
            // Example: last success at t, now t + 15000 ms, so the remaining 45000 ms divided by
            // 60000 gives 0.75, and the ceiling gives 1 for the message.
            int seconds = (int) Math.ceil((lastUploadTime + 60000L - l) / 60000.0f);
            App.getInstance().showMessage(this, String.format(getString(R.string.interval_1_minute_after_last_release), seconds));
            return;
        }
        final String description = tuseMes.getText().toString();
        // Any earlier dialog is dismissed first, and the old reference is passed into
        // createLoadingDialog.
        if (progressDialog != null) {progressDialog.dismiss();}
        progressDialog = App.getInstance().createLoadingDialog(this, progressDialog, getString(R.string.contributing)+"<（￣▽￣）>");
        long now = System.currentTimeMillis();
        publishing = true;
        // Title, message and description are passed through ApiClient.urlEncode because they are free
        // text placed into a query string. The uid, token, code and platform values are not
        // encoded.
        String info = "uid=" + App.getInstance().userId + "&token=" + App.getInstance().token + "&title=" + ApiClient.urlEncode(guanjianziMes.getText().toString())
                + "&message=" + ApiClient.urlEncode(paintShenhemes.getText().toString()) + "&descript=" + ApiClient.urlEncode(description) + "&code=" + App.versionCode+ "&platform=" + App.marketIndex;
        ArrayList<File> files = new ArrayList<>();
        try {
            File contributeFile = new File(App.getStoragePath() + "/character_contribute");
            // The folder is wiped and recreated so that no files from an earlier attempt remain
            // beside the new pair.
            App.deleteRecursive(contributeFile);
            contributeFile.mkdirs();
            // The File objects below must use the same folder and the same names, pic and proof.
            App.getInstance().saveBitmapPng(LocalActivity.getInstance().bitmap, "/character_contribute/", "pic");
            App.getInstance().saveBitmapPng(proofBitmap, "/character_contribute/", "proof");
            File uploadFileBig = new File(App.getStoragePath() +"/character_contribute/pic");
            File uploadFileProof = new File(App.getStoragePath() +"/character_contribute/proof");
            // The list order is pic first, then proof.
            files.add(uploadFileBig);
            files.add(uploadFileProof);
            ApiClient.uploadCharacter(info, files, new ResultCallback() {
                @Override
                public <T> void callback(T t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    publishing = false;
                    // Every response, success or failure, clears the throttle; only a success
                    // sets it again below, so only a success holds the next attempt back a minute.
                    lastUploadTime = 0;
                    UploadBean uploadBean = (UploadBean) t;
                    // A null bean returns after the dialog and flags have already been reset, so
                    // no message is shown.
                    if (uploadBean == null) return;
                    // Code 66 counts as success: the toast shows getChance() minus 1, and the
                    // screen finishes with RESULT_OK (-1) and a "finish" extra after logging the
                    // analytics event. Code 4 means today's quota is used up, and any other code
                    // shows the network message.
                    if (uploadBean.getReturn_code() == 66) {
                        lastUploadTime = System.currentTimeMillis();
                        App.getInstance().showToast(CharacterContribute.this, String.format(getString(R.string.contribute_success_), uploadBean.getChance()-1));
                        Intent intent = new Intent();
                        intent.putExtra("finish", true);
                        setResult(-1, intent);
                        MobclickAgent.onEvent(CharacterContribute.this, "characterPaintContributeUpload");
                        finish();
                        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    } else if (uploadBean.getReturn_code() == 4) {
                        App.getInstance().showToast(CharacterContribute.this, getString(R.string.contribute_failed_today_all_used));
                    }else {
                        App.getInstance().showToast(CharacterContribute.this, getString(R.string.contribute_failed_check_network));
                    }
                }
            });
        } catch (Throwable throwable) {
            // Reached when saving the PNGs or starting the request throws; the dialog and the
            // publishing flag are reset because no callback will follow.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            publishing = false;
            App.getInstance().showToast(this, getString(R.string.data_upload_error_publish_failed));
            return;
        }
        // Reached only when the request was started. The field is looked up on the dialog's direct
        // superclass, and any reflection failure is printed and ignored.
        try {
            // Force the dialog's mShowing flag on via reflection
            Field mShowing = progressDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            mShowing.set(progressDialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
