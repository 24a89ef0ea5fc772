/*
 * Lets the user apply to a target user, offering a chosen number of candies plus a message.
 * onCreate binds the views, then reads the candy range, request counts and target uid from the
 * launching Intent. On submit, submitApplication checks the message, the candy range and the local
 * balance in App.getInstance().lastCode. Only then does applyMentor post the form. The server's
 * return code picks which dialog or toast is shown. A success also lowers the local balance. Each
 * result dialog closes the activity when its OK button is pressed.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;
import app.api.ResultCallback;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MentorActivity extends AppCompatActivity {
    //数据
    public String targetUid;
    /**
     * maxCandy and minCandy bound the accepted candy input inclusively and default to 0 when the
     * Intent lacks them.
     */
    public int maxCandy;
    public int minCandy;
    /**
     * requestCount and maxRequests are only shown to the user; neither limits submission here.
     */
    public int requestCount;
    public int maxRequests;
    //UI
    @BindView(R.id.mentor_candy)
    public TextView mentorCandy;
    @BindView(R.id.mentor_rules)
    public TextView mentorRules;
    @BindView(R.id.mentor_user_apply_number)
    public TextView mentorUserApplyNumber;
    @BindView(R.id.mentor_et_candy)
    public EditText mentorEtCandy;
    @BindView(R.id.mentor_et_mes)
    public EditText mentorEtMes;
    @BindView(R.id.mentor_submit)
    public TextView mentorSubmit;

    //申请达人，参数：愿意付出的糖果个数，达人申请语
    public final void applyMentor(final int candyCount, String keyword) {
        // Every value is sent as a string: the candy count is concatenated with an empty string,
        // and uid and token come from App's static fields.
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.userId);
        map.put("token", App.token);
        map.put("uidtarget", targetUid);
        map.put("number", candyCount + "");
        map.put("keywords", keyword);
        // The callback receives the parsed response; it is cast to ResultBean, and any failure in
        // the handling is caught and logged.
        ApiClient.postFormResult(map, new ResultCallback() {
            @Override
            public <T> void callback(T object) {
                try {
                    ResultBean data = (ResultBean) object;
                    // A null response ends handling with no message to the user.
                    if (data == null)
                        return;
                    //服务器返回状态码判断
                    if (data.getReturn_code() == 66) {//数据提交成功
                        MobclickAgent.onEvent(MentorActivity.this, "mentorApply");
                        // Keeps the local balance in step after a successful charge, clamped at
                        // zero: a balance of 20 minus an offer of 30 gives -10, stored as 0.
                        App.getInstance().lastCode -= candyCount;
                        if (App.getInstance().lastCode < 0) {
                            App.getInstance().lastCode = 0;
                        }
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_successfull));
                    } else if (data.getReturn_code() == 4) {
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_4));
                    } else if(data.getReturn_code() == 5){
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_5));
                    } else if(data.getReturn_code() == 6){
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_6));
                    } else if (data.getReturn_code() == 7) {
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_7));
                    } else if (data.getReturn_code() == 8) {
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_8));
                    } else if (data.getReturn_code() == 9) {
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_9));
                    } else if (data.getReturn_code() == 10) {
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_10));
                    } else if (data.getReturn_code() == 11) {
                        showResultDialog(MentorActivity.this, MentorActivity.this.getString(R.string.mentor_apply_failed_11));
                    }else {
                        // Any other code gets only a short toast, and the activity stays open so
                        // the user can retry.
                        Toast.makeText(MentorActivity.this,MentorActivity.this.getString(R.string.request_failed_data_error),Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    Log.e("MentorActivity", "Failed to handle mentor apply result", e);
                }
            }
        });
    }

    public final void submitApplication() {
        // An empty message stops submission before the candy value is even read.
        if(mentorEtMes.getText().toString().isEmpty()){
            Toast.makeText(this,R.string.enter_mentor_apply_text,Toast.LENGTH_SHORT).show();
            return;
        }
        // Unparseable text, such as a number too large for an int, also leaves value at 0, which
        // fails the range check whenever minCandy is above 0.
        int value=0;
        //糖果值为空或无法解析时按0处理
        if (!mentorEtCandy.getText().toString().isEmpty()) {
            try {
                value = Integer.parseInt(mentorEtCandy.getText().toString());
            } catch (Throwable e) {
            }
        }
        String applyMentorText=mentorEtMes.getText().toString();
        //判断输入的糖果数是否满足区间，不满足区间则提示用户
        if (value < minCandy || value>maxCandy) {
            mentorEtCandy.setText("");
            Toast.makeText(this,String.format(getString(R.string.mentor_send_candy_EditText_hint),minCandy,maxCandy),Toast.LENGTH_SHORT).show();
            return;
        }
        // The balance check runs only after the range check: an offer of 30 with lastCode 20 opens
        // a dialog that cannot be dismissed by tapping outside, and its cancel button just closes
        // it.
        if (value>App.getInstance().lastCode) {//申请糖果>当前余额
            //弹窗提示用户是否充值糖果
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tishi)
                    .setIcon(R.drawable.logosmall)
                    .setCancelable(false)
                    .setMessage(R.string.not_enough_candies_recharge_candies_first)
                    .setPositiveButton(R.string.recharge_candy, (dialog1, which) -> {
                        Intent intent = new Intent(this, ShopActivity.class);
                        intent.putExtra("kind", 1);
                        // The recharge path opens the shop with kind 1 under request code 66, the
                        // same request as the candy view's shortcut.
                        startActivityForResult(intent, 66);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }).setNegativeButton(R.string.cancel, (dialog1, which) -> {

            }).show();
            return;
        }
        // Reached only when the message is non-empty, the value is in range and the balance covers
        // it.
        applyMentor(value,applyMentorText);
    }

    /**
     * Static wrapper so the network callback can show the dialog through the activity it is
     * handed.
     */
    public static void showResultDialog(MentorActivity activity,String message){
        activity.showAlertDialog(message);
    }

    //从Intent中加载控件信息
    public final void loadIntentData(){
        Intent intent=getIntent();
        // Must run after ButterKnife.bind, since it writes to mentorEtCandy and
        // mentorUserApplyNumber.
        minCandy=intent.getIntExtra("mentorMinCoin",0);
        maxCandy=intent.getIntExtra("mentorMaxCoin",0);
        maxRequests=intent.getIntExtra("requestMax",0);
        requestCount=intent.getIntExtra("requestNum",0);
        targetUid=intent.getStringExtra("uidtarget");
        mentorEtCandy.setHint(String.format(getString(R.string.mentor_send_candy_EditText_hint),minCandy,maxCandy));
        // A zero in either count hides the line; for example 3 and 10 show it formatted with both
        // values.
        if(requestCount==0||maxRequests==0){//申请人数或最大申请人数为0时隐藏UI，否则加载申请人数控件
            mentorUserApplyNumber.setVisibility(View.GONE);
        }else{
            mentorUserApplyNumber.setVisibility(View.VISIBLE);
            mentorUserApplyNumber.setText(String.format(getString(R.string.mentor_user_apply_number),requestCount,maxRequests));
        }
    }

    //弹窗提示用户申请结果，关闭当前Activity
    public final void showAlertDialog(String text){
        // Only the OK button finishes the activity; since the dialog is cancelable by default,
        // dismissing it with back leaves the screen open.
        new AlertDialog.Builder(this)
                .setTitle(R.string.tishi)
                .setMessage(text)
                .setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.ok,(dialog,which)->{
                    finish();
                }).show();
    }

    //返回按钮点击
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentor);
        // Binding comes before loadIntentData, which needs the bound views.
        ButterKnife.bind(this);
        loadIntentData();
        MobclickAgent.onEvent(this,"mentorActivity");
    }

    @OnClick({R.id.mentor_candy, R.id.mentor_rules, R.id.mentor_submit})
    public void onViewClicked(View view) {
        Intent intent;
        // Each branch that falls through to startActivityForResult sets its own code, 66 for the
        // shop and 42 for the rules page.
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.mentor_candy:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("kind", 1);
                requestCode=66;
                break;
            case R.id.mentor_rules:
                intent = new Intent(this, Webview.class);
                intent.putExtra("url", "http://app.example/mentor.html");
                intent.putExtra("title", getString(R.string.mentor_rules_));
                requestCode=42;
                break;
            // Submit returns early, since it launches no activity and needs no transition.
            case R.id.mentor_submit:
                submitApplication();
                return;
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
