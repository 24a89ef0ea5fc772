/*
 * Plays a single video with no purchase logic. onCreate reads the static videoUrl and videoPath,
 * starts playback through JZMediaExo and sets the poster from a local file or an http source. The
 * lifecycle methods pause, resume and release the shared JZ player state, and back presses go to
 * the player first. Because the two sources are static, they must be assigned before the activity
 * starts.
 */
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

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import app.ui.task.BaseActivity;

import java.io.File;
import java.io.FileInputStream;

@SuppressLint("ResourceType")
public class VideoPage extends BaseActivity {
    public static String videoUrl = "";
    public static String videoPath = "";
    /**
     * Poster size in pixels; never assigned here, so it stays 0 unless set from outside.
     */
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
        // Removes the theme background so it is not drawn behind the layout.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_videopage);
        initViews();
        MobclickAgent.onEvent(this, "video");

 {
            try {
                videoPlayer = (VideoPlayer) findViewById(R.id.player_list_video);
                videoPlayer.fullscreenButton.setVisibility(View.GONE);
                videoPlayer.tinyBackImageView.setVisibility(View.GONE);
                // Empty title and screen 0; JZMediaExo supplies the playback engine.
                videoPlayer.setUp(videoUrl, "", 0, JZMediaExo.class);
                videoPlayer.startVideo();
                ViewGroup.LayoutParams lp = videoPlayer.posterImageView.getLayoutParams();
                lp.width = playerWidth;
                lp.height = playerHeight;
                videoPlayer.posterImageView.setLayoutParams(lp);
                videoPlayer.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // An existing local file is decoded. Otherwise only a string containing http goes
                // to Glide, and anything else leaves the poster empty.
                if (!new File(VideoPage.videoPath).exists()) {
                    if (VideoPage.videoPath.contains("http")) {
                        Glide.with(this).load(videoPath).into(videoPlayer.posterImageView);
                    }
                } else {
                    Bitmap bmp;
                    try {
                        FileInputStream in = new FileInputStream(new File(videoPath));
                        try {
                            bmp = BitmapFactory.decodeStream(in);
                        } finally {
                            // Closing in finally releases the stream even when decoding throws;
                            // errors only leave the poster empty while the video plays.
                            in.close();
                        }
                        videoPlayer.posterImageView.setImageBitmap(bmp);
                    } catch (Throwable t) {

                    }
                }
            } catch (Throwable e) {
                // Any setup failure closes the page with a toast.
                App.getInstance().showToast(VideoPage.this, getString(R.string.load_video_failed));
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        try {
            // Releasing every JZ player stops playback with the page; errors must not block
            // super.onDestroy.
            Jzvd.releaseAllVideos();
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player consumes the press first, for example to leave fullscreen.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        Jzvd.goOnPlayOnResume();

    }
}
