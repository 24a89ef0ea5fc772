/*
 * Shows a landing page and sends the user to an external target through UriJumper. The page's
 * number, title, notice and jump token all arrive as intent extras. onCreate binds the views and
 * calls loadPageInfo, which stores the extras, loads the page image by number and shows the title.
 * landingPage is a View click handler: it shows the notice in a confirm dialog first when there is
 * one. jumpToQq then tries the jump and shows a failure toast if it does not go through.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.paint.util.UriJumper;
import app.config.ServerConfig;

/**
 * 跳转外链【落地页】
 */
public class LandingPageActivity extends AppCompatActivity {

    //落地页图片
    @BindView(R.id.landingpage_img)
    public ImageView landingpageImg;
    //qq文字标题
    @BindView(R.id.landingpage_qq_title)
    public TextView landingpageQqTitle;
    //qq去使用底部按钮
    @BindView(R.id.landingpage_qq_ll)
    public LinearLayout landingpageQqLl;

    //当前落地页编号
    public int pageNumber;

    //落地页标题
    public String pageTitle;

    //注意事项
    public String pageNotice;

    //qq路由
    public String qqToken;

    //qq跳转
    public UriJumper qqJumper;

    /**
     * 获取落地页信息
     */
    public final void loadPageInfo() {
        Intent intent = getIntent();
        pageNumber = intent.getIntExtra("landingpageNumber", 0);
        pageTitle = intent.getStringExtra("landingpageTitle");
        pageNotice = intent.getStringExtra("landingpageNotice");
        qqToken = intent.getStringExtra("qqToken");

        qqJumper = new UriJumper(this);
        //加载落地页图片
        String url = ServerConfig.url("http://media.example/pic/landingpage?number=" + pageNumber);
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image loads at its source size. The
        // URL embeds pageNumber, which is 0 when the extra is missing.
        Glide.with(this).load(url).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(landingpageImg);
        //加载落地页文字
        landingpageQqTitle.setText(pageTitle);
    }

    /**
     * 跳转到qq
     */
    public final void jumpToQq() {
        // Only a token longer than 10 characters is tried. A token of exactly 10 characters goes
        // straight to the failure toast, as does any throwable from parsing or jumping.
        if (qqToken.length() > 10) {
            try {
                qqJumper.jump(Uri.parse(qqToken));
                //友盟统计点击去使用
                MobclickAgent.onEvent(LandingPageActivity.this, "gotoqq_xingshuai2");
                // This early return, after the jump and the analytics event, is what stops the
                // failure toast below from showing on success.
                return;
            } catch (Throwable e) {

            }
        }
        App.getInstance().showToast(this, getString(R.string.jump_failed));
    }

    /**
     * 返回按键
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    public void landingPage(View view) {
        // TextUtils.isEmpty treats null and "" the same way, so a missing notice skips the dialog
        // and jumps at once.
        if (!TextUtils.isEmpty(pageNotice)) {
            //如果有注意事项则弹窗
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tishi)
                    .setMessage(pageNotice)
                    .setIcon(R.drawable.logosmall)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        //点击“确认”后调到qq跳转
                        jumpToQq();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        //点击“返回”后的操作,这里不设置没有任何操作
                    }).show();
        } else {
            //没有注意事项直接跳转
            jumpToQq();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        ButterKnife.bind(this);
        loadPageInfo();
    }

}
