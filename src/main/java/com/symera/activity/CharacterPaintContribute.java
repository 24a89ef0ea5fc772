/*
 * Collects a submission for a picked character image: a title with tags, a review note, a proof
 * image and agreement to the release terms, then uploads the image and the proof with those
 * fields. The image itself comes from pickedBitmap on the static CharacterPaintContributeActivity
 * instance, which must be set before this screen opens; the proof is picked here through the
 * system picker. upload checks the inputs in order, blocks repeat taps with the publishing flag
 * and enforces a one-minute gap through the static lastUploadTime, then writes both bitmaps as
 * files and sends them. Closing the screen returns result 22, while a successful upload returns
 * RESULT_OK with a finish extra.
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

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.TagAdapter;
import app.share.AgreementLinks;
import app.ui.task.BaseActivity;
import app.widget.dialog.loading.LoadingDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own checkbox and text listener: onCheckedChanged mirrors the agreement box into
 * agreeChecked, and afterTextChanged enforces the length limits on both edit texts.
 */
@SuppressLint("ResourceType")
public class CharacterPaintContribute extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher {

    @BindView(R.id.tuse_back)
    public ImageView tuseBack;
    @BindView(R.id.tuse_fabu)
    public ImageView tuseFabu;
    @BindView(R.id.tuse_flowlayout)
    public TagFlowLayout tuseFlowlayout;
    @BindView(R.id.tuse_img)
    public ImageView tuseImg;
    @BindView(R.id.tuse_mes)
    public EditText tuseMes;
    @BindView(R.id.paint_shenhemes)
    public EditText paintShenhemes;
    @BindView(R.id.tuse_tag)
    public ImageButton tuseTag;
    @BindView(R.id.paint_cb)
    public CheckBox gouxianCb;
    @BindView(R.id.paint_agree)
    public TextView gouxianAgree;
    @BindView(R.id.tuse_tag_rv)
    public RecyclerView tuseTagRv;
    @BindView(R.id.tuse_tag_module)
    public RelativeLayout tuseTagModule;

    @BindView(R.id.paint_shangchuan)
    public ImageView chuangzuoShangchuan;
    @BindView(R.id.paint_yishangchuan)
    public TextView chuangzuoYishangchuan;

    /**
     * Starts true, so upload passes the agreement check until the box is unchecked; only
     * onCheckedChanged changes it.
     */
    public boolean agreeChecked = true;
    /**
     * Set to 1 once a proof image has been decoded and 0 otherwise; upload requires exactly 1.
     */
    public int proofSelected = 0;
    public LoadingDialog loadingDialog = null;
    /**
     * The proof image picked in this screen; this activity owns it and recycles it in onDestroy.
     */
    public Bitmap proofBitmap;
    /**
     * True from the moment upload starts a request until its callback or its failure path clears
     * it; a second tap in between only shows a toast.
     */
    public boolean publishing = false;

    /**
     * Static, so the one-minute gap between uploads applies across instances of this screen within
     * the process. A value of 0 means no recent upload; it is set to the current time only after a
     * successful upload.
     */
    public static long lastUploadTime = 0;

    /**
     * Filled from the number extra that CharacterPaintContributeActivity passes, and sent as the
     * number parameter of the upload.
     */
    public int workNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_paint_contribute);
        ButterKnife.bind(this);

        workNumber = getIntent().getIntExtra("number", 0);

        initPreview();

        tuseFlowlayout.setVisibility(View.GONE);
        initTags();

        initAgreement();

        // Both edit texts share this activity as their watcher, so afterTextChanged has to tell
        // them apart.
        tuseMes.addTextChangedListener(this);
        paintShenhemes.addTextChangedListener(this);

        // The notice is shown on every creation, even when the check below closes the screen right
        // away.
        App.getInstance().showMessage(CharacterPaintContribute.this, "请确认您提交的作品属于该设子，并且已经拥有版权或者获得了作者授权，禁止盗图、搬运，否则将删除相关内容并封号，由此带来的侵权问题，由上传者自负，本app不承担任何责任。");

        // The image to submit lives on the parent activity. If it is null, the screen returns
        // result 22 and closes; initPreview above has already read the same field.
        if(CharacterPaintContributeActivity.getInstance().pickedBitmap==null){
            App.getInstance().showToast(this,getString(R.string.data_wrong));
            setResult(22);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through back so the result code and the exit animation match the
        // on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back(View view){
        // Result 22 is returned both here and when the image is missing; the parent's handler for
        // request 63 refreshes its fragment whatever the result code.
        setResult(22);
        finish();
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }

    @Override
    public void onDestroy() {
        // Detaches the preview, which shows the parent's pickedBitmap; that bitmap is left to its
        // owner, and only the proof bitmap made here is recycled.
        tuseImg.setImageBitmap(null);

        if(proofBitmap!=null&&!proofBitmap.isRecycled()){
            proofBitmap.recycle();
            proofBitmap = null;
        }

        App.getInstance().removeActivity(this);
        super.onDestroy();
    }


    /**
     * Fills the tag list with a fixed set of hashtag strings. Tapping one appends it to the title
     * unless the title already contains it, so repeated taps on the same tag leave the text
     * unchanged.
     */
    public final void initTags(){
        final ArrayList<String> arr =  new ArrayList<>();
        arr.add("#原创");
        arr.add("#练习");
        arr.add("#同人");
        arr.add("#人设");
        arr.add("#趣味");
        arr.add("#文字");
        arr.add("#段子");
        arr.add("#漫画");
        arr.add("#知识");
        arr.add("#生活");
        arr.add("#手工");
        arr.add("#素描");
        arr.add("#照片");
        arr.add("#新闻");
        arr.add("#游戏");
        arr.add("#装扮");
        arr.add("#美食");
        arr.add("#沙雕");
        arr.add("#手账");
        arr.add("#笔记");
        arr.add("#思考");
        arr.add("#古风");
        arr.add("#教程");
        arr.add("#故事");
        arr.add("#互动");
        arr.add("#涂鸦");
        arr.add("#表情");
        arr.add("#头像");
        arr.add("#图形");
        arr.add("#像素画");
        arr.add("#学校");
        arr.add("#老师");
        arr.add("#作业");
        tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
        TagAdapter baseQuickAdapter2 = new TagAdapter(arr,CharacterPaintContribute.this);
        tuseTagRv.setAdapter(baseQuickAdapter2);
        baseQuickAdapter2.setOnItemClickListener(position -> {
            String tagsText = tuseMes.getText().toString();
            if (tagsText.contains(arr.get(position))) {
                tagsText.replace(arr.get(position),arr.get(position));
            } else {
                tuseMes.setText(tagsText + arr.get(position));
            }
            // Moves the cursor to the end so typing continues after the appended tag.
            tuseMes.setSelection(tuseMes.getText().toString().length());
        });
    }


    public final void initAgreement(){
        SpannableString clickableHtmlBuilder = AgreementLinks.createLinkText(this, "http://app.example:51702/publishagreement.png");
        // LinkMovementMethod is what lets the link spans in the agreement text respond to taps.
        gouxianAgree.setMovementMethod(LinkMovementMethod.getInstance());
        gouxianAgree.setText(clickableHtmlBuilder);

        gouxianCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.agreeChecked = true;
        } else {
            this.agreeChecked = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is whichever field just changed, but the branch is chosen by the fields' lengths: the
        // title's 60-character limit is tested first, and the review note's 30-character limit
        // only when the title is within its limit. Deleting from s triggers this method again with
        // the shortened text.
        if (tuseMes.getText().toString().length()>60) {
            s.delete(60, s.length());
            App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.enter_max_60_characters));
        }else if (paintShenhemes.getText().toString().length()>30){
            s.delete(30, s.length());
            App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.enter_max_30_characters));
        }
    }



    public void initPreview() {
        ViewGroup.LayoutParams layoutParams = tuseMes.getLayoutParams();
        // With a 1080 px screen and 130 dp converting to 390 px, the title box is 1080 − 390 = 690
        // px wide.
        layoutParams.width = screenWidth - App.getInstance().dpToPx(null, 130);
        layoutParams.height = App.getInstance().dpToPx(null, 160);
        tuseMes.setLayoutParams(layoutParams);

        // The image is read through the parent's static instance, so that activity must still
        // exist when this screen is created.
        tuseImg.setImageBitmap(CharacterPaintContributeActivity.getInstance().pickedBitmap);
    }

    public void img(View view){
        skipSplash = true;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 is matched in onActivityResult below.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under request 2 updates the proof; any other result, including a
        // cancelled pick, clears the selection flag and the label, though proofBitmap keeps any
        // earlier image.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                final Uri uri = data.getData();

                if (uri == null) {
                    return;
                }

                // Sampling is bounded by 2000 by 2000, and the result is then scaled to fit an
                // area of 900 by 900, so the proof is much smaller than the submitted image. A
                // failure here leaves proofSelected and the label as they were.
                Bitmap bmap = App.getInstance().decodeSampledBitmap(uri,2000,2000);
                bmap = App.getInstance().scaleBitmapToArea(bmap,900,900);

                proofBitmap = bmap;

                chuangzuoYishangchuan.setText(R.string.selected);
                proofSelected = 1;
            }catch (Throwable throwable){

            }
        } else {
            try {
                chuangzuoYishangchuan.setText(R.string.please_select_proof_image);
                proofSelected = 0;
            } catch (Throwable throwable) {

            }
        }
    }

    public void tag(View view) {
        // Toggles the tag list panel between shown and gone.
        tuseTagModule.setVisibility(tuseTagModule.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
    }

    public void upload(View view) {
        // Checks run in order: a non-empty title, the agreement, a proof image, no upload in
        // progress, then the one-minute gap. The first check that fails shows its message and
        // returns.
        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.please_enter_text_content_1_60));
            return;
        }
        if (!agreeChecked) {
            App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.check_work_release_agreement));
            return;
        }
        if(proofSelected!=1){
            App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.please_select_proof_image));
            return;
        }

        long nowTime = System.currentTimeMillis();
        if(publishing){
            App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.publishing_can_not_click_repeatedly));
            return;
        }else if(nowTime - lastUploadTime > 60000){
            //可以投稿
        }else {
            // Minutes remaining, rounded up: a last upload 20 s ago leaves 40000 ms, and
            // ceil(40000 / 60000) gives 1.
            int timeLeft = (int) Math.ceil(((60000 + lastUploadTime) - nowTime) / (60000 + 0f));
            App.getInstance().showMessage(CharacterPaintContribute.this,
                    String.format(getString(R.string.interval_1_minute_after_last_release), timeLeft));
            return;
        }

        final String content = tuseMes.getText().toString();
        // Any earlier dialog is dismissed before a new one is created, and the old reference is
        // handed to createLoadingDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = App.getInstance().createLoadingDialog(CharacterPaintContribute.this, loadingDialog,getString(R.string.contributing)+"<（￣▽￣）>");

        System.currentTimeMillis();
        publishing = true;


        // A form string in which the title and the review note are URL-encoded, while the other
        // values are appended as they are.
        final String url = "uid=" + App.getInstance().userId + "&token=" + App.getInstance().token + "&title=" + ApiClient.urlEncode(content) + "&" +
                "message=" + ApiClient.urlEncode(paintShenhemes.getText().toString()) + "&number=" + workNumber + "&code=" + App.versionCode+"&platform="+App.marketIndex;

        ArrayList<File> files = new ArrayList<>();
        try {
            // The folder is emptied and recreated on each upload, so it holds only the two files
            // written next.
            File dir = new File(App.getStoragePath() + "/character_paint_contribute");
            App.deleteRecursive(dir);
            dir.mkdirs();

            App.getInstance().saveBitmapPng(CharacterPaintContributeActivity.getInstance().pickedBitmap, "/character_paint_contribute/", "pic");
            // The submitted image and the proof are saved under the names "pic" and "proof" read
            // back below.
            App.getInstance().saveBitmapPng(proofBitmap, "/character_paint_contribute/", "proof");

            File map = new File(App.getStoragePath() + "/character_paint_contribute" + "/pic");
            File proof = new File(App.getStoragePath() + "/character_paint_contribute" + "/proof");

            // The list carries the submitted image first and the proof second.
            files.add(map);
            files.add(proof);

            ApiClient.uploadCharacterPaint(url, files, new ResultCallback() {
                @Override
                public <T> void callback(T object) {
                    // The callback dismisses the dialog and clears publishing for every response,
                    // so a failed or null response lets the user try again at once.
                    if(loadingDialog != null)
                        loadingDialog.dismiss();

                    publishing = false;

                    // The gap timer is reset before the response is read; only return code 66 sets
                    // it again, so a failure starts no cooldown.
                    lastUploadTime = 0;

                    final UploadBean uploadBean = (UploadBean)object;
                    if(uploadBean==null)
                        return;

                    if(uploadBean.getReturn_code()==66){
                        lastUploadTime = System.currentTimeMillis();
                        // The toast shows getChance() minus one as the count left; a chance value
                        // of 3 shows 2.
                        App.getInstance().showToast(CharacterPaintContribute.this,String.format(getString(R.string.contribute_success_),uploadBean.getChance()-1));

                        Intent intent = new Intent();
                        intent.putExtra("finish",true);
                        setResult(Activity.RESULT_OK, intent);

                        MobclickAgent.onEvent(CharacterPaintContribute.this,"characterPaintContributeUpload");

                        finish();
                        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    }else if(uploadBean.getReturn_code()==4){
                        App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.contribute_failed_today_all_used));
                    }else {
                        App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.contribute_failed_check_network));
                    }
                }
            });
        } catch (Throwable throwable) {
            // Reached if creating the folder, writing either bitmap or starting the request
            // throws; it restores the state so the user can retry.
            publishing = false;
            if (loadingDialog != null)
                loadingDialog.dismiss();
            App.getInstance().showToast(CharacterPaintContribute.this,getString(R.string.data_upload_error_publish_failed));
            return;
        }

        //通过反射把对话框的 mShowing 标记为 true
        try {
            // The field is looked up only on the immediate superclass of the dialog's class. If it
            // is not there, or loadingDialog is null, the exception is printed and the method ends
            // normally.
            Field field = loadingDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(loadingDialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
