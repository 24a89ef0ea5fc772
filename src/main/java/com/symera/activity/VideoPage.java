package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.video.JZMediaExo;
import com.symera.video.VideoPlayer;
import com.umeng.analytics.MobclickAgent;

import e.b.y;

import f.c.a.c_2;
import app.ui.task.BaseActivity;

import java.io.File;
import java.io.FileInputStream;

@SuppressLint("ResourceType")
public class VideoPage extends BaseActivity {
    public static String videoUrl = "";
    public static String videoPath = "";
    public int playerWidth;
    public int playerHeight;

    public VideoPlayer videoPlayer;

    public void initViews() {

    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_videopage);
        initViews();
        MobclickAgent.onEvent(this, "video");

 {
            try {
                videoPlayer = (VideoPlayer) findViewById(R.id.player_list_video);
                videoPlayer.n.setVisibility(View.GONE);
                videoPlayer.g0.setVisibility(View.GONE);
                videoPlayer.J(videoUrl, "", 0, JZMediaExo.class);
                videoPlayer.P();
                ViewGroup.LayoutParams lp = videoPlayer.f0.getLayoutParams();
                lp.width = playerWidth;
                lp.height = playerHeight;
                videoPlayer.f0.setLayoutParams(lp);
                videoPlayer.f0.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (!new File(VideoPage.videoPath).exists()) {
                    if (VideoPage.videoPath.contains("http")) {
                        c_2.w(this).s(videoPath).x0(videoPlayer.f0);
                    }
                } else {
                    Bitmap bmp;
                    try {
                        bmp = BitmapFactory.decodeStream(new FileInputStream(new File(videoPath)));
                        videoPlayer.f0.setImageBitmap(bmp);
                    } catch (Throwable t) {

                    }
                }
            } catch (Throwable e) {
                App.getInstance().showToast(VideoPage.this, getString(R.string.load_video_failed));
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        y.j();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        try {
            y.B();
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (y.b()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        y.k();

    }
}
