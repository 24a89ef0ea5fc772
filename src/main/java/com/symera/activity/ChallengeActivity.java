/*
 * Shows a challenge page: a header filled from server data, an optional image, and a pager with
 * three tabs of NewPaintFragment lists. onCreate reads the challenge number first, because the
 * fragments and the data fetch both use it. loadChallenge passes the fetched bean to bindData,
 * which fills the string fields, sets visibility and sizes the image. The click handlers taking a
 * View (link, participate, pic, showResult, tx) then read those fields. The back key first hides
 * the zoomed image view if it is showing, and only otherwise closes the page.
 */
package com.symera.activity;

import app.config.ServerConfig;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.symera.App;
import com.symera.R;
import com.symera.fragment.NewPaintFragment;
import com.symera.internet.bean.search.ChallengeDataBean;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.paint.feed.FragmentListPagerAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.ui.task.BaseActivity;
import app.share.ImageZoomHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChallengeActivity extends BaseActivity {
    /**
     * Full-size zoom view; pic() shows the downloaded image in it and the back key hides it.
     */
    @BindView(R.id.imageview)
    public ImageView imageview;
    /**
     * Handed to each of the three fragments.
     */
    @BindView(R.id.achor)
    public View achor;

    public CoordinatorLayout scrollLayout;
    public TextView titleView;
    public TextView nameView;
    public TextView introduceView;
    public TextView introduceDateView;
    public TextView introduceBonuView;
    public TextView introduceStandardView;
    public ImageButton standardImageButton;
    public ImageButton bonuImageButton;
    public ImageButton dateImageButton;
    public ImageButton showResultButton;
    public ImageButton numPlusButton;
    public ImageButton picButton;
    public TextView showResultText;
    public TextView adView;
    public ViewGroup picParent;
    /**
     * Filled in initViews before createTabView indexes it; order matches the three fragments.
     */
    public String[] tabTitles;

    public String title = "";
    public String challengerName = "";
    public String uid = "";
    public String introduce = "";
    public String introduceDate = "";
    public String introduceBonu = "";
    public String introduceStandard = "";
    public String result = "";
    public String url = "";
    /**
     * 0 if the "number" extra is missing; set in onCreate before initViews, since each fragment
     * receives the value when it is constructed.
     */
    public int challengeNumber = 0;
    /**
     * 0 hides the ad label; any other value shows the ad string.
     */
    public int adFlag = 0;

    public final void initViews() {
        tabTitles = new String[]{getString(R.string.hot), getString(R.string.newest), getString(R.string.ruxuan)};
        titleView = (TextView) findViewById(R.id.title);
        nameView = (TextView) findViewById(R.id.name);
        introduceView = (TextView) findViewById(R.id.introduce);
        introduceDateView = (TextView) findViewById(R.id.introduce_date);
        introduceBonuView = (TextView) findViewById(R.id.introduce_bonu);
        introduceStandardView = (TextView) findViewById(R.id.introduce_standard);

        bonuImageButton = (ImageButton) findViewById(R.id.img_bonu);
        dateImageButton = (ImageButton) findViewById(R.id.img_date);
        standardImageButton = (ImageButton) findViewById(R.id.img_standard);
        showResultButton = (ImageButton) findViewById(R.id.showresult);
        showResultText = (TextView) findViewById(R.id.showresulttext);

        adView = findViewById(R.id.ad);
        numPlusButton = findViewById(R.id.numplus);
        picButton = findViewById(R.id.pic);
        picParent = findViewById(R.id.pic_parent);
        scrollLayout = findViewById(R.id.hscrol);

        TabLayout tabLayout = findViewById(R.id.hot_newest_tab);
        ViewPager viewPager = findViewById(R.id.hot_newest_vp);
        ArrayList<Fragment> fragmentList = new ArrayList<>(); //要显示的页列表
        // Each fragment gets its own code (101, 102, 105) plus the shared anchor, plus-button and
        // challenge number; fragment i is shown under tabTitles[i].
        Fragment fragment = new NewPaintFragment(101, achor, numPlusButton, challengeNumber);
        Fragment fragment1 = new NewPaintFragment(102, achor, numPlusButton, challengeNumber);
        Fragment fragment2 = new NewPaintFragment(105, achor, numPlusButton, challengeNumber);
        fragmentList.add(fragment);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList));
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) below has a tab for
        // each fragment index.
        tabLayout.setupWithViewPager(viewPager);
        // With a zero-height indicator, the selected tab shows only through its text color.
        tabLayout.setSelectedTabIndicatorHeight(0);
        //创建选项卡
        for (int i = 0; i < fragmentList.size(); i++)
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        //选中选项卡
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Select and unselect both keep size 16; only the color differs, pink when selected
            // and dark blue when not.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(ChallengeActivity.this, R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(ChallengeActivity.this, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public View createTabView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tvTabTitle = (TextView) view.findViewById(R.id.tab_tv);
        tvTabTitle.setText(tabTitles[i]);
        tvTabTitle.setTextSize(16);
        // Tab 0 starts pink because the pager opens on its first page, matching what onTabSelected
        // would set.
        final int colorId = i == 0 ? R.color.pink : R.color.darkblue;
        int color = androidx.core.content.ContextCompat.getColor(this, colorId);
        tvTabTitle.setTextColor(color);
        return view;
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Static bridge that lets the anonymous callback in loadChallenge reach bindData.
     */
    public static void handleChallengeData(ChallengeActivity thr, ChallengeDataBean result) {
        thr.bindData(result);
    }

    public static ViewGroup getPicParent(ChallengeActivity activity) {
        return activity.picParent;
    }

    public final void loadChallenge() {
        // The fetched bean reaches bindData; a failed cast or a failure inside bindData is caught
        // in the callback.
        ApiClient.fetchChallengeData(challengeNumber, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    ChallengeDataBean data = (ChallengeDataBean) result;
                    ChallengeActivity.handleChallengeData(ChallengeActivity.this, data);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public void link(View view) {
        // Opens the in-app Webview only when url contains ServerConfig.url("http"), the same test
        // bindData uses to hide the link view; request code 42.
        if ( url.contains(ServerConfig.url("http"))) {
            Intent intent = new Intent(this, Webview.class);
            intent.putExtra("url", url);
            intent.putExtra("title",title);
            startActivityForResult(intent, 42);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        ButterKnife.bind(this);

        // Must come before initViews and loadChallenge, which both read challengeNumber.
        challengeNumber = getIntent().getIntExtra("number", 0);
        initViews();
        loadChallenge();
        // Logs an analytics event each time the page is created.
        MobclickAgent.onEvent(this,"challengeActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press hides the zoom view; a later one closes with the reverse animation.
        // Both paths return true, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//表面按了返回键
            if (imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
                return true;
            } else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Calls length() and equals() on the string fields, so it expects the bean's title, introduce
     * fields and result to be non-null.
     */
    public final void bindData(ChallengeDataBean data) {
        title = data.getTitle();
        challengerName = data.getName();
        uid = data.getUid();
        introduce = data.getIntroduce();
        introduceDate = data.getIntroduce_date();
        introduceBonu = data.getIntroduce_bonu();
        introduceStandard = data.getIntroduce_standard();
        result = data.getResult();
        url = data.getUrl();
        adFlag = data.getAd();
        // pic 0 hides the image button; otherwise Glide loads the image as a bitmap and sizes the
        // button to it.
        if (data.getPic() == 0) {
            picButton.setVisibility(View.GONE);
        } else {
            picButton.setVisibility(View.VISIBLE);
            Glide
                    .with(this).asBitmap()
                    .load(ServerConfig.url("http://cdn.example/pic/challenge?number=" + challengeNumber))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            //计算图片自适应框架宽度放大或缩小后的高度值
                            int resourceWidth = resource.getWidth();
                            int resourceHeight = resource.getHeight();
                            ViewGroup.LayoutParams params = picButton.getLayoutParams();
                            // Keeps the aspect ratio at the button's current width, with integer
                            // division: an 800x600 image in a 400 px wide button gives 600 * 400 /
                            // 800 = 300 px.
                            int scaledHeight = params.height = resourceHeight * picButton.getWidth() / resourceWidth;
                            picButton.setLayoutParams(params);
                            // The parent's height is capped at 300dp converted by dpToPx2: a
                            // scaled height of 1200 with a 900 px cap gives 900, while 300 stays
                            // 300.
                            params = ChallengeActivity.getPicParent(ChallengeActivity.this).getLayoutParams();
                            //父容器高度不超过300dp
                            params.height = Math.min(scaledHeight, App.getInstance().dpToPx2(ChallengeActivity.this, 300));
                            ChallengeActivity.getPicParent(ChallengeActivity.this).setLayoutParams(params);
                            picButton.setImageBitmap(resource);
                        }
                    });
            // Starts hidden; only pic() makes it visible.
            imageview.setVisibility(View.GONE);
        }

        titleView.setText(title);
        // The challenge_by string is used as a format pattern with the challenger's name.
        nameView.setText(String.format(getString(R.string.challenge_by), challengerName));
        introduceView.setText(introduce);
        // This and the two checks below share one rule: empty text hides both the section's icon
        // and its text view.
        if (introduceBonu.length() == 0) {
            bonuImageButton.setVisibility(View.GONE);
            introduceBonuView.setVisibility(View.GONE);
        } else
            introduceBonuView.setText(introduceBonu);
        if (introduceDate.length() == 0) {
            dateImageButton.setVisibility(View.GONE);
            introduceDateView.setVisibility(View.GONE);
        } else
            introduceDateView.setText(introduceDate);
        if (introduceStandard.length() == 0) {
            standardImageButton.setVisibility(View.GONE);
            introduceStandardView.setVisibility(View.GONE);
        } else
            introduceStandardView.setText(introduceStandard);
        // The scroll area gets the inherited screen width and the screen height minus 40dp.
        ViewGroup.LayoutParams Layoutparams = scrollLayout.getLayoutParams();
        Layoutparams.width = screenWidth;
        Layoutparams.height = screenHeight - App.getInstance().dpToPx2(this, 40);
        scrollLayout.setLayoutParams(Layoutparams);
        if (adFlag == 0) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setText(R.string.ad);
        }
        //如果活动介绍中有超链接,配置超链接textview可见
        TextView linkView = findViewById(R.id.link);
        // The link view stays visible only when url passes the same test link() applies.
        if(!url.contains(ServerConfig.url("http"))){
            linkView.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the button's layout space; the fragments also hold this button.
        numPlusButton.setVisibility(View.INVISIBLE);
        // An empty result hides the result button and its label; otherwise showResult displays the
        // text.
        if (result.equals("")) {
            showResultButton.setVisibility(View.GONE);
            showResultText.setVisibility(View.GONE);
        }
    }

    /*点击参与学习，进入详情介绍页JoinChallengeActivity*/
    public void participate(View view) {
        // Opens the join page only when collectState is 2 and userId is 32 characters; any other
        // state goes to login.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            Intent intent = new Intent(this, JoinChallengeActivity.class);
            intent.putExtra("challengetitle", title);
            intent.putExtra("challengenumber", challengeNumber);
            startActivity(intent);
        } else {
            App.getInstance().startLoginActivity(this, this);
        }
    }

    //下载活动图片并放大显示
    public void pic(View view) {
        // The download runs on a new thread, and the decode and display run afterwards on the UI
        // thread.
        new Thread(() -> {
            App.getInstance().downloadToFile(
                    ServerConfig.url("http://cdn.example/pic/challenge"
                            + "?number=" + challengeNumber),
                    App.getStoragePath() + "/challenge/" + challengeNumber + "/data"
            );
            runOnUiThread(() -> {
                String challengePhotoPath = App.getInstance().getStoragePath() + "/challenge/" + challengeNumber + "/data";
                Bitmap bitmap = null;
                // The bitmap stays null if the file is absent or decoding throws, which leads to
                // the failure dialog below.
                if (new File(challengePhotoPath).exists()) {
                    try {
                        bitmap = BitmapFactory.decodeFile(
                                App.getInstance().getStoragePath() + "/challenge/" + challengeNumber + "/data"
                        );
                    } catch (Throwable ignored) {
                    }
                }
                if (bitmap != null) {
                    // Shows the image in imageview, which the back key then hides.
                    new ImageZoomHelper().showBitmapWithButton(
                            ChallengeActivity.this,
                            bitmap,
                            imageview,
                            false,
                            uid,
                            challengerName,
                            null,
                            null
                    );
                } else {
                    App.getInstance().showAlertDialog(ChallengeActivity.this, getString(R.string.zoom_failed));
                }
            });
        }).start();
    }

    public void showResult(View view) {
        // The OK button only dismisses the dialog.
        new AlertDialog.Builder(ChallengeActivity.this).setTitle(R.string.winning_results).setIcon(R.drawable.logosmall).setMessage(result + "")
                .setPositiveButton("ok", (dialog, which) -> {
                }).show();
    }

    public void tx(View view) {
        // Loads the avatar only for a 32-character uid, the same length test participate applies
        // to userId.
        if (uid.length() == 32) {
            App.getInstance().loadAvatar(this, uid, 2);
        }
    }
}
