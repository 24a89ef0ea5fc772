/*
 * Runs a profile setup screen where the user picks a gender, types a name of up to 12 characters
 * and may choose an avatar, then sends each choice to the server and closes. The avatar passes
 * through two activity results: a system image picker (request 3), then ImageCropActivity (request
 * 20), after which the scaled bitmap is kept in avatar and shown in regPhoto. Pressing next
 * validates the input, then calls uploadAvatar (only when an avatar exists), updateName and
 * updateGender before finish(). Each request's callback writes into the App singleton only when
 * the returned code is 66.
 */
package com.symera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.view.CropView;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.ui.task.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import com.bumptech.glide.Glide;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewUser extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.reg_back)
    public ImageView regBack;
    @BindView(R.id.reg_next)
    public ImageView regNext;
    @BindView(R.id.reg_photo)
    public ImageView regPhoto;
    @BindView(R.id.reg_name)
    public EditText regName;
    @BindView(R.id.reg_rg)
    public RadioGroup regRg;

    /**
     * 2 means no gender chosen yet; onCheckedChanged sets 1 for rb_boy and 0 for rb_girl, and the
     * next button will not continue while it is still 2.
     */
    public int gender = 2;
    /**
     * Stays null until a crop result is decoded; uploadAvatar dereferences it, so the next handler
     * calls it only after a null check.
     */
    public Bitmap avatar = null;
    public String userName = "小可爱";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newuser);

        // Must come before the listener setup below, because regName and regRg stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);

        regName.addTextChangedListener(this);
        regRg.setOnCheckedChangeListener(this);

        MobclickAgent.onEvent(this, "NewUser");
    }

    @OnClick({R.id.reg_back, R.id.reg_next, R.id.reg_photo})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.reg_back:
                finish();
                break;
            case R.id.reg_photo:
                skipSplash = true;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 3 marks the picker result; onActivityResult answers it by launching
                // the crop step.
                startActivityForResult(intent, 3);
                break;
            case R.id.reg_next:
                // The checks run in order: gender, then empty name, then length. The first failure
                // shows its toast and returns without sending anything; with no gender and an
                // empty name, only the gender toast appears.
                userName = regName.getText().toString();
                if (gender == 2) {
                    App.getInstance().showToast(this, getString(R.string.please_select_gender));
                    return;
                }
                if (userName.length() == 0) {
                    App.getInstance().showToast(this, getString(R.string.please_enter_name));
                    return;
                }
                // afterTextChanged already trims the field to 12 characters, so this check still
                // enforces the limit here even without that watcher.
                if (userName.length() > 12) {
                    App.getInstance().showToast(this, getString(R.string.name_max_12_character));
                    return;
                }

                if (avatar != null) {
                    uploadAvatar();
                }

                updateName(userName);
                updateGender(gender);

                // finish() runs right after the requests are issued and does not depend on any of
                // their callback results.
                finish();
                break;
        }
    }

    /**
     * Sends the gender together with the stored user id and token. On code 66 it copies the
     * activity's gender field, not the gendertemp argument, into App.likeCount. A null result or
     * any thrown error leaves App untouched.
     */
    public final void updateGender(final int gendertemp) {
        ApiClient.postResultStrIntB(App.getInstance().userId, App.getInstance().token, gendertemp, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    ResultBean resultBean = (ResultBean) t;
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.getReturn_code() == 66) {
                        App.getInstance().likeCount = NewUser.this.gender;
                    }
                } catch (Throwable e) {
                }
            }
        });

    }

    /**
     * On code 66, App.guestName receives the activity's userName field, which the next handler set
     * to the same text just before this call.
     */
    public final void updateName(final String userName) {
        ApiClient.postStringsForResult(App.getInstance().userId, App.getInstance().token, userName, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    ResultBean resultBean = (ResultBean) t;
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.getReturn_code() == 66) {
                        App.getInstance().guestName = NewUser.this.userName;
                    }
                } catch (Throwable e) {
                }
            }
        });

    }

    /**
     * Encodes avatar as a JPEG at quality 90 and posts the bytes with uid and token parameters.
     */
    public final void uploadAvatar() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        byte[] file = bos.toByteArray();
        HashMap paras = new HashMap();
        paras.put("uid", App.getInstance().userId);
        paras.put("token", App.getInstance().token);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        ApiClient.postBodyForResult(paras, requestBody, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    ResultBean resultBean = (ResultBean) t;
                    if (resultBean.getReturn_code() == 66) {
                        // On code 66 the avatar is drawn onto a new black ARGB_8888 bitmap of the
                        // same size, so any transparent pixels come out black. Source and
                        // destination rects are equal, so there is no scaling. That copy becomes
                        // App.previewBitmap and is saved as a PNG under "/getavator/", named by
                        // the user id.
                        App.getInstance().previewBitmap = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(App.getInstance().previewBitmap);
                        canvas.drawColor(Color.BLACK);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setFilterBitmap(true);
                        final Rect src = new Rect(0, 0, avatar.getWidth(), avatar.getHeight());
                        canvas.drawBitmap(avatar, src, src, paint);
                        App.getInstance().saveBitmapPng(App.getInstance().previewBitmap, "/getavator/", App.getInstance().userId);
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trims everything past 12 characters and warns; pasting 15 characters deletes positions
        // 12 to 15 and leaves 12. The delete edits the same Editable, so this watcher runs again,
        // finds length 12 and does nothing.
        if (s.length() > 12) {
            s.delete(12, s.length());
            App.getInstance().showToast(this, getString(R.string.maxenter_12));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();
                // The static CropView.cropScale is set to 1.0 before the crop screen starts; being
                // static, it stays set for any later CropView use until changed.
                CropView.cropScale = 1.0F;
                Intent intent1 = ImageCropActivity.createIntent(this, uri);
                startActivityForResult(intent1, 20);
            }
        } else if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = ImageCropActivity.getImageUri(intent);
                    // Decodes with a 300 by 300 target, then scales to 150 by 150. Any failure is
                    // swallowed and leaves avatar as it was, possibly null.
                    avatar = App.getInstance().scaleBitmap(App.getInstance().decodeSampledBitmap(uri, 300, 300), 150.0, 150.0);
                    try {
                        // A display failure is only logged; avatar keeps the decoded bitmap and is
                        // still uploaded on next.
                        Glide.with(this).load(avatar).into(regPhoto);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {

                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_boy:
                gender = 1;
                break;
            case R.id.rb_girl:
                gender = 0;
                break;
        }
    }
}
