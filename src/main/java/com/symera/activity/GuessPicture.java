/*
 * Runs a guess-the-picture screen: it fetches a question, plays that question's clip in a muted
 * player, checks typed answers, reveals answer prefixes after a reward video, and shows a
 * leaderboard image. Question state (answer, number, hintCount, solved, finished,
 * questionStartTime) is set by loadQuestion and read by showHint, showTipAndReport and
 * submitAnswer. The leaderboard path is loadRank, which fills the parallel arrays and myRank, then
 * RankBitmapLoader, which fetches avatars in the background and repeatedly calls drawRankImage.
 * RankTouchListener maps taps on that image back to the same array slots through openUserProfile.
 * Page changes from the arrow buttons and the spinner all go through currentPage and loadRank.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.GuessBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.rank.RankBean;
import com.symera.view.txplayer.TxPlayerView;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.common.player.config.PlayerSettings;
import app.common.reward.RewardVideo;
import app.ui.task.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.config.ServerConfig;

@SuppressLint("ResourceType")
public class GuessPicture extends BaseActivity {

    @BindView(R.id.tx_video)
    public TxPlayerView player;
    @BindView(R.id.change_picture)
    public ImageButton changePic;
    @BindView(R.id.get_tip)
    public ImageButton getTips;
    @BindView(R.id.answer)
    public EditText answerInput;
    @BindView(R.id.answering)
    public ImageButton answerSubmit;//提交答案
    /**
     * Question number from the server; it builds the clip URL and is sent with every statistics
     * and result report.
     */
    public int number=1;
    /**
     * answer is compared exactly by submitAnswer and sliced by the hint methods; an empty answer
     * makes showHint do nothing.
     */
    public String notice="提示：", answer="";
    public int soundId = 0;
    public SoundPool soundPool;
    /**
     * Time to first correct answer in hundredths of a second, kept after solving so repeat correct
     * submissions show the same time.
     */
    public int solveTime = 0;
    /**
     * solved is true once the current question is answered correctly and is reset by loadQuestion;
     * finished mirrors the server's flag that no questions remain.
     */
    public boolean solved = false, finished = false;
    /**
     * Number of hint steps already revealed for the current question; reset to 0 for each new
     * question.
     */
    public int hintCount = 0;
    /**
     * Wall-clock millis when the current clip started loading, used as the start point for
     * solveTime.
     */
    public long questionStartTime = 0;


    @BindView(R.id.guess_notice)
    public TextView guessNoticeTV;
    public TXVodPlayer vodPlayer;


    @BindView(R.id.restart)
    public ImageButton restartBtn;
    @BindView(R.id.lastpic)
    public ImageButton lastPicBtn;

    /**
     * The running RankBitmapLoader, kept so a page change or onDestroy can cancel it before it
     * redraws with stale avatars.
     */
    public AsyncTask loadTask;

    @BindView(R.id.phb)
    public ImageButton phb;
    @BindView(R.id.yxzptext)
    public TextView yxzptext;
    @BindView(R.id.yxzpback)
    public ImageButton yxzpback;
    @BindView(R.id.yxzpforward)
    public ImageButton yxzpforward;
    @BindView(R.id.yxzpbackground)
    public ImageButton yxzpbackground;
    @BindView(R.id.spinner)
    public Spinner spinner;
    /**
     * Leaderboard page, 1-based and kept between 1 and 100 by the arrow handlers.
     */
    public int currentPage = 1;
    /**
     * Parallel leaderboard slots: indices 0 to 9 hold the ten ranked users of the current page,
     * and indices 10 to 12 hold the three winners drawn at the top of the image.
     */
    public String[] names = new String[20];
    public int[] vipFlags = new int[20];
    public int[] answerCounts = new int[20];
    public String[] uids = new String[20];
    /**
     * The user's own rank from the server; 0 means not on the list and selects different text in
     * drawRankImage.
     */
    public int myRank = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guesspicture);
        // Views must be bound before adjustLayout, which reads and resizes them.
        ButterKnife.bind(this);
        adjustLayout();
        // The player must exist before loadQuestion's response arrives, because playVideo passes
        // vodPlayer to the view.
        initPlayer();//初始化播放器
        loadQuestion();
        // SoundPool holds up to 10 streams; the loaded sound is played only when an answer is
        // correct.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundId = soundPool.load(GuessPicture.this, R.raw.finishall, 2);

        //打开页面时默认查询第一页
        spinner.setVisibility(View.GONE);
        yxzptext.setVisibility(View.VISIBLE);
        yxzptext.setText(R.string.getting);
        currentPage = 1;
        // Shows the loading text in place of the spinner while page 1 of the leaderboard is
        // fetched.
        loadRank(1);

        MobclickAgent.onEvent(GuessPicture.this,"GuessPicture");
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getInstance().uid + "");
        // Device key is brand and model joined with an underscore and stripped of spaces, the same
        // form as in every other statistics report here.
        map.put("keywords", (App.getInstance().brand + "_" + App.getInstance().deviceModel).replace(" ","") );
        map.put("kind", "1");//查看猜画页面
        map.put("platform",""+ App.marketIndex);
        ApiClient.reportStatistics(map, new ResultCallback() {
            @Override
            public  <T> void callback(T response) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sets up the shared VOD player: caching goes to a txcache folder under the app's external
     * files directory when that directory is available, the cache item limit comes from
     * PlayerSettings, and the clip plays once with volume 0 so it is silent.
     */
    public final void initPlayer() {
        vodPlayer = new TXVodPlayer(this);
        PlayerSettings settings = PlayerSettings.getInstance();

        TXVodPlayConfig config = new TXVodPlayConfig();
        File httpCacheFolder = getExternalFilesDir(null);
        if (httpCacheFolder != null) {
            config.setCacheFolderPath(httpCacheFolder.getPath() + "/txcache");
        }
        config.setMaxCacheItems(settings.maxCacheItems);
        vodPlayer.setConfig(config);
        vodPlayer.setLoop(false);
        vodPlayer.setAudioPlayoutVolume(0);
    }

    /**
     * Routes every bound button on the screen; leaderboard paging is handled by yxzpback and
     * yxzpforward instead.
     */
    @OnClick({R.id.back, R.id.change_picture, R.id.get_tip, R.id.answering, R.id.lastpic, R.id.restart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                closePage();
                break;

            case R.id.change_picture:
                loadQuestion();
                break;

            case R.id.get_tip:
                showHint();
                break;

            case R.id.answering:
                submitAnswer();
                break;

            case R.id.lastpic:
                seekLastFrame();
                break;

            case R.id.restart:
                restartVideo();//重新播放
                break;
            default:
                break;
        }
    }

    /**
     * Replays the clip from the start; resume is needed because a clip that ended or was paused
     * stays stopped after the seek.
     */
    public void restartVideo() {
        vodPlayer.seek(0);
        vodPlayer.resume();
        MobclickAgent.onEvent(GuessPicture.this,"GuessRestart");
    }

    /**
     * Jumps to just before the end of the clip so the final frame is shown, pausing first if it is
     * still playing.
     */
    public void seekLastFrame() {
        if (vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }
        vodPlayer.seek(vodPlayer.getDuration()-1);
        vodPlayer.resume();
        MobclickAgent.onEvent(GuessPicture.this,"GuessLastPic");
    }



    /**
     * Clears the hint and solved state, shows a loading dialog, and asks the server for a
     * question; the dialog is dismissed on every response path, including a null response.
     */
    public void loadQuestion() {
        hintCount = 0;
        solved = false;
        loadingDialog = App.getInstance().createLoadingDialog(GuessPicture.this, loadingDialog, "正在加载~~<（￣▽￣）>");

        Map<String, String> map = new HashMap<>();
        map.put("uid", App.userId);
        map.put("token", App.getInstance().token);
        ApiClient.getGuessQuestion(map, new ResultCallback() {
            @Override
            public  <T> void callback(T response) {
                GuessBean data = (GuessBean) response;
                if (data == null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    return;
                }

                try {
                    int code = data.getReturn_code();
                    // Only return code 66 is handled as a valid question; any other code shows a
                    // failure toast and leaves the previous question in place.
                    if (code == 66) {
                        answer = data.getAnswer();
                        notice = data.getNotice();
                        number = data.getNumber();
                        // Keeps the previous finished value so the all-done message appears only
                        // when the flag turns from false to true, not on every later load.
                        boolean isFinished = finished;
                        finished = data.getFinish();
                        guessNoticeTV.setText(notice);
                        String url = ServerConfig.url("https://video-bucket.example/guess-video/" + number + ".mp4");
                        playVideo(url);
                        // The timer starts when the clip is requested, so load time counts toward
                        // solveTime.
                        questionStartTime = System.currentTimeMillis();

                        if (finished && !isFinished) {
                            App.getInstance().showMessage(GuessPicture.this, "您已经答完题库中的所有题了！题库会不定期更新哦~");
                        }

                        MobclickAgent.onEvent(GuessPicture.this, "getQuestion");
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", App.getInstance().uid + "");
                        map.put("keywords", (App.getInstance().brand + "_" + App.getInstance().deviceModel).replace(" ", ""));
                        map.put("kind", "2");//加载题目
                        map.put("number", number + "");
                        map.put("platform", App.marketIndex+"");
                        ApiClient.reportStatistics(map, new ResultCallback() {
                            @Override
                            public <T> void callback(T response) {

                            }
                        });
                    } else {
                        App.getInstance().showToast(GuessPicture.this, "数据获取失败");
                    }
                } catch (Throwable e) {
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Starts the clip in the bound player view; a failure only shows a toast and leaves the screen
     * usable.
     */
    public void playVideo(String url) {
        try {
            player.startPlay(url, vodPlayer);
        } catch (Throwable e) {
            App.getInstance().showToast(GuessPicture.this, "加载视频失败");
        }
    }

    /**
     * Decides how a hint is given: once only the last character would remain hidden, it shows the
     * answer with the last character masked and needs no video; the first time ever it asks for
     * confirmation before a reward video; afterwards it starts the video directly. For a
     * 4-character answer with hintCount 3, the dialog shows the first 3 characters and a star.
     */
    public void showHint() {
        final int l = answer.length();
        if (l == 0) {
            return;
        }
        if (hintCount >= l - 1) {//已经提示到只剩最后一个字时，不再继续提示
            String tt = answer.substring(0, l - 1) + "*";
            new AlertDialog.Builder(GuessPicture.this)
                    .setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setCancelable(false)
                    .setMessage("答案是：" + tt)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        } else if ((boolean)App.getInstance().dialogHelper.get(GuessPicture.this, "guessNotice", true)) {
            //第一次获取提示时先弹框说明需要看视频，之后不再弹框
            App.getInstance().dialogHelper.put(GuessPicture.this, "guessNotice", false);
            new AlertDialog.Builder(GuessPicture.this)
                    .setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setCancelable(false)
                    .setMessage("去看一段可以几秒钟跳过的视频，获取提示吗？")
                    .setPositiveButton("获取提示", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //播放视频后显示提示
                            if (App.getInstance().isReady && App.getInstance().isLoading) {
                                try {
                                    (new RewardVideo(GuessPicture.this, GuessPicture.this, "REWARD_VIDEO_SLOT_ID_1", 1)).show(new Runnable() {
                                        public void run() {
                                            showTipAndReport();
                                        }
                                    });
                                } catch (Throwable e) {
                                    showTipAndReport();
                                }
                            } else {
                                App.getInstance().showToast(GuessPicture.this, "视频播放失败");
                            }
                        }
                    })
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //放弃提示
                        }
                    })
                    .show();
        } else {
            if (App.getInstance().isReady && App.getInstance().isLoading) {
                try {
                    (new RewardVideo(GuessPicture.this, GuessPicture.this, "REWARD_VIDEO_SLOT_ID_2", 1)).show(new Runnable() {
                        public void run() {
                            showTipAndReport();
                        }
                    });
                } catch (Throwable e) {
                    showTipAndReport();
                }
            } else {
                App.getInstance().showToast(GuessPicture.this, "视频播放失败");
            }
        }
    }

    /**
     * Checks the typed text against the answer with an exact, case- and space-sensitive
     * comparison. Empty input only shows a toast. A wrong guess gives a short vibration and
     * reports the guess; a correct one plays the sound, vibrates longer, and on the first solve
     * records the time, submits the result, counts it and reloads the leaderboard.
     */
    public void submitAnswer() {
        String input = answerInput.getText().toString();
        boolean correct;
        if (input.length() == 0) {
            App.getInstance().showToast(GuessPicture.this, "请输入内容");
        } else {
            correct = input.equals(answer);
            Map<String, String> map;

            MobclickAgent.onEvent(GuessPicture.this, "GuessAnswer");
            if (!correct) {
                App.getInstance().showCenteredToast(GuessPicture.this, "答错了，再猜猜吧");
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                map = new HashMap<>();
                map.put("uid", App.getInstance().uid + "");
                map.put("keywords", (App.getInstance().brand + "_" + App.getInstance().deviceModel).replace(" ", ""));
                map.put("kind", "3");//提交答案
                map.put("number", number + "");
                map.put("name", input);
                map.put("platform", App.marketIndex+"");
                ApiClient.reportStatistics(map, new ResultCallback() {
                    @Override
                    public <T> void callback(T response) {

                    }
                });
            } else {
                try {
                    soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                } catch (Throwable e) {
                }
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(200);
                if (!solved) {//第一次完成本题，上报答案并统计时间
                    // Elapsed millis divided by 10 gives hundredths: 12345 ms becomes 1234, shown
                    // as 12.34 seconds.
                    solveTime = (int) ((System.currentTimeMillis() - questionStartTime) / 10);
                    reportResult();
                    ++App.getInstance().guessCorrectCount;
                    // Setting solved after the first correct answer keeps later correct submits
                    // from reporting, counting or timing again.
                    solved = true;

                    // Returns to page 1 because the user's own rank has probably changed.
                    currentPage = 1;
                    spinner.setVisibility(View.GONE);
                    yxzptext.setVisibility(View.VISIBLE);
                    loadRank(currentPage);//猜对了以后重新刷新排名
                    MobclickAgent.onEvent(GuessPicture.this, "GuessCorrect");
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("uid", App.getInstance().uid + "");
                    map1.put("keywords", (App.getInstance().brand + "_" + App.getInstance().deviceModel).replace(" ", ""));
                    map1.put("kind", "4");//首次猜对
                    map1.put("number", number + "");
                    map1.put("platform", App.marketIndex+"");
                    ApiClient.reportStatistics(map1, new ResultCallback() {
                        @Override
                        public <T> void callback(T response) {

                        }
                    });
                }



                // Shown after every correct submit. Seconds are solveTime / 100 and the fraction
                // is solveTime % 100, padded with a zero below 10: 1005 ms gives 100, shown as
                // 1.00.
                new AlertDialog.Builder(GuessPicture.this)
                        .setTitle(R.string.tishi).setIcon(R.drawable.logosmall)
                        .setMessage("猜对啦！答案：" + answer + "\r\n用时：" + solveTime / 100 + "." + (solveTime % 100 < 10 ? "0" : "") + solveTime % 100 + "秒\r\n累计猜对" + App.getInstance().guessCorrectCount + "张")
                        .setCancelable(false)
                        .setPositiveButton("再猜一张",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        answerInput.setText("");
                                        // The input is cleared before the next question so the old
                                        // answer is not matched against the new one.
                                        loadQuestion();
                                    }
                                }
                        )
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }
                        )
                        .show();

                // The submitted text is reported with kind 3 for correct guesses too, after the
                // dialog has been opened.
                map = new HashMap<>();
                map.put("uid", App.getInstance().uid + "");
                map.put("keywords", (App.getInstance().brand + "_" + App.getInstance().deviceModel).replace(" ", ""));
                map.put("kind", "3");//提交答案
                map.put("number", number + "");
                map.put("name", input);
                map.put("platform", App.marketIndex+"");
                ApiClient.reportStatistics(map, new ResultCallback() {
                    @Override
                    public <T> void callback(T response) {

                    }
                });
            }
        }
    }


    /**
     * Finishes the activity and plays the left/right zoom transition instead of the default one.
     */
    public void closePage() {
        GuessPicture.this.finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    /**
     * Submits the solved question number with the user id and token; the response is only read for
     * its return code inside a try, and nothing on the screen depends on it.
     */
    public void reportResult() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.userId);
        map.put("token", App.getInstance().token);
        map.put("number", number + "");
        ApiClient.submitGuessResult(map, new ResultCallback() {
            @Override
            public  <T> void callback(T response) {
                ResultBean data = (ResultBean) response;
                if (data == null) return;

                try {
                    data.getReturn_code();
                } catch (Throwable e) {
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through closePage so the same exit animation is used as for the back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the clip while the screen is hidden; onResume resumes it.
        vodPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        vodPlayer.resume();
    }

    @Override
    public void onDestroy() {
        // Releases audio and player resources and cancels the avatar task so it stops posting
        // redraws to a destroyed activity.
        if (soundPool != null) {
            soundPool.release();
        }
        vodPlayer.stopPlay(true);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
    /**
     * Sizes the screen from screenWidth: a square player 40dp narrower than the screen, an answer
     * box 140dp narrower and 50dp tall, and a leaderboard pager bar 95% of the width. It also
     * installs the page spinner listener.
     */
    public void adjustLayout() {
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        int size = screenWidth- App.getInstance().dpToPx2(GuessPicture.this, 40);
        lp.width = lp.height = size;
        player.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = answerInput.getLayoutParams();
        lp1.width = screenWidth- App.getInstance().dpToPx2(GuessPicture.this, 140);
        lp1.height = App.getInstance().dpToPx2(GuessPicture.this, 50);
        answerInput.setLayoutParams(lp1);

        /////////////////////////////
        ViewGroup.LayoutParams lp2 = yxzpbackground.getLayoutParams();
        ViewGroup.LayoutParams lp3 = yxzpback.getLayoutParams();
        ViewGroup.LayoutParams lp4 = yxzpforward.getLayoutParams();
        lp2.width = screenWidth *95/ 100;
        // Bar height follows from a fixed width-to-height ratio; for a 1080px screen the width is
        // 1026 and the height is about 129.
        lp2.height = (int) (lp2.width / 7.9365077f);
        float d = App.getInstance().dpToPx2(GuessPicture.this, 40);
        // A minimum height of 40dp keeps the bar usable on narrow screens.
        if (lp2.height < d) {
            lp2.height = (int) d;
        }
        yxzpbackground.setLayoutParams(lp2);
        yxzpbackground.setMaxWidth(lp2.width);
        yxzpbackground.setMaxHeight(lp2.height);

        //翻页按钮为正方形
        lp3.height = lp2.height * 8 / 10;
        lp3.width = lp3.height;
        float side = lp3.height;
        if ((float) lp3.height / lp3.width >= 1) {
            lp3.width = (int) (side * 1);
        } else {
            lp3.height = (int) (side / 1);
        }

        lp4.width = lp3.width;
        lp4.height = lp3.height;

        yxzpback.setLayoutParams(lp3);
        yxzpback.setMaxWidth(lp3.width);
        yxzpback.setMaxHeight(lp3.height);

        yxzpforward.setLayoutParams(lp4);
        yxzpforward.setMaxWidth(lp4.width);
        yxzpforward.setMaxHeight(lp4.height);

        //添加自定义监听器
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            // The spinner fires once when it is set up for the page already shown, so that first
            // event is ignored.
            public boolean first = true; // 因为在设置Spinner时已经显示第一个页码的结果, 所以此处忽略第一次触发的事件

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (first) {
                    first = false;
                } else {
                    // Spinner positions are 0-based and pages are 1-based, so position 2 means
                    // page 3; selecting the current page does not reload.
                    if (currentPage != arg2 + 1) {
                        spinner.setVisibility(View.GONE);
                        yxzptext.setVisibility(View.VISIBLE);
                        yxzptext.setText(R.string.getting);
                        currentPage = arg2 + 1;
                        loadRank(currentPage);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Turns taps on the leaderboard image into profile opens. Touch points are scaled back to the
     * image's 720-pixel-wide coordinate space and matched against the same regions drawRankImage
     * paints into.
     */
    public final class RankTouchListener implements View.OnTouchListener {
        PointF startPoint = new PointF();
        Matrix matrix = new Matrix();
        Matrix currentMaritx = new Matrix();
        public long downTime;
        public long upTime;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    // Only a press released within 1000 ms counts as a tap.
                    if ((upTime - downTime) <= 1000) {// 短按时打开点中用户的主页
                        float x = event.getX();
                        float y = event.getY();
                        // 换算为720宽的排行榜图片上的坐标
                        float width = screenWidth - 20;
                        x = x * 720 / width;
                        y = y * 720 / width;
                        // The three winner regions map to slots 10, 11 and 12 and are checked
                        // before the ranked grid. A user id must be 32 characters long, which also
                        // skips slots reset to an empty string.
                        if (x >= 280 && x <= 390 && y >= 490 && y <= 581 && uids != null && uids[10] != null && uids[10].length() == 32) {
                            openUserProfile(11);
                            return true;
                        }
                        if (x >= 170 && x <= 275 && y >= 520 && y <= 610 && uids != null && uids[11] != null && uids[11].length() == 32) {
                            openUserProfile(12);
                            return true;
                        }
                        if (x >= 395 && x <= 505 && y >= 536 && y <= 630 && uids != null && uids[12] != null && uids[12].length() == 32) {
                            openUserProfile(13);
                            return true;
                        }
                        // The ranked grid has two columns and five rows 146 units apart; for i =
                        // 3, row 1 spans y 889 to 994 in the left column x 93 to 304 and opens
                        // uids[2].
                        for (int i = 1; i <= 10; i++) {
                            int row = (i - 1) / 2;
                            int DY = 743 + 146 * row;
                            int TDY = 848 + 146 * row;
                            int LX, RX;
                            if (i % 2 == 0) {
                                LX = 406;
                                RX = 617;
                            } else {
                                LX = 93;
                                RX = 304;
                            }
                            if (x >= LX && x <= RX && y >= DY && y <= TDY && uids != null && uids[(i - 1)] != null && uids[(i - 1)].length() == 32) {
                                openUserProfile(i);
                                break;
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    }


    /**
     * Goes back one leaderboard page, not below page 1; the running avatar task is cancelled first
     * so it cannot draw old avatars over the new page.
     */
    public void yxzpback(View view) {
        if (currentPage > 1) {
            currentPage--;
            spinner.setVisibility(View.GONE);
            yxzptext.setVisibility(View.VISIBLE);
            yxzptext.setText(R.string.getting);
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadRank(currentPage);
        } else {
            App.getInstance().showMessage(GuessPicture.this, getString(R.string.already_page_one));
        }

    }

    /**
     * Goes forward one page up to page 100, the same limit the spinner is built with.
     */
    public void yxzpforward(View view) {
        if (currentPage < 100) {
            currentPage++;
            spinner.setVisibility(View.GONE);
            yxzptext.setVisibility(View.VISIBLE);
            yxzptext.setText(R.string.getting);
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadRank(currentPage);
        } else {
            App.getInstance().showMessage(GuessPicture.this, getString(R.string.last_page));
        }
    }

    /**
     * Requests ten entries per page plus the winners for the given page. On a response it resets
     * all 20 slots, fills the ranked slots 0 to 9 and winner slots from 10, and starts the avatar
     * loader. It then draws once with no avatars so names and counts appear at once. A null
     * response leaves the previous board on screen.
     */
    public final void loadRank(int page) {
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", App.userId);
        parmas.put("page", page + "");
        parmas.put("number", "10");
        parmas.put("spare", "winner");

        ApiClient.getGuessRank(parmas, new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T response) {
                RankBean data = (RankBean) response;
                if (data == null) {
                    return;
                }
                // A newer response replaces any avatar task still working on older data.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Resetting every slot first keeps entries from a fuller previous page from
                // showing on a shorter one.
                for (int i = 0; i < 20; i++) {
                    answerCounts[i] = 0;
                    names[i] = "";
                    uids[i] = "";//uids为真实的id
                    vipFlags[i] = 0;
                }
                int len = data.getUidarray().size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        // Counts, names and user ids come from parallel server lists indexed by
                        // the uid list, so those lists are expected to be at least as long as it.
                        answerCounts[i] = (Integer) data.getNumberarray().get(i);
                        names[i] = (String) data.getNamearray().get(i);
                        uids[i] = (String) data.getUidarray().get(i);
                    }
                }
                List<Integer> vipList = data.getVipArray();
                if (!vipList.isEmpty()) {
                    for (int i = 0; i < vipList.size(); i++) {
                        vipFlags[i] = vipList.get(i);
                    }
                }
                // Winners fill from slot 10, so with 20 slots at most ten fit; only slots 10 to 12
                // are drawn and clickable.
                len = data.getWinner().size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        uids[i + 10] = (String) data.getWinner().get(i);
                    }
                }
                List<Integer> vipList2 = data.getWinnerVipArray();
                if (!vipList2.isEmpty()) {
                    for (int i = 0; i < vipList2.size(); i++) {
                        vipFlags[i + 10] = vipList2.get(i);
                    }
                }

                myRank = data.getRank();
                // The loader gets the ranked and winner uid lists in that order; doInBackground
                // reads them as index 0 and 1.
                loadTask = new RankBitmapLoader().execute(data.getUidarray(), data.getWinner());
                MobclickAgent.onEvent(GuessPicture.this, "giftphb");
                drawRankImage(new Bitmap[13]);
            }
        });
    }


    /**
     * Fetches avatars one at a time in the background into a 13-slot array that uses the same
     * layout as the leaderboard slots. After each avatar it posts a redraw, so the image fills in
     * as downloads finish. Cancellation is checked before each fetch and inside each posted
     * redraw.
     */
    public class RankBitmapLoader extends AsyncTask<List<String>, Integer, Void> {
        public Bitmap[] profilePics = null;

        @Override
        public Void doInBackground(List<String>... rankUidArr) {
            List<String> rankUid = rankUidArr[0];
            List<String> WinnerUid = rankUidArr[1];
            profilePics = new Bitmap[13];
            try {
                for (int i = 0; i < rankUid.size(); i++) {
                    if (isCancelled()) {
                        return null;
                    }
                    profilePics[i] = App.getInstance().cropCircle(loadAvatarOrPlaceholder(rankUid.get(i)));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (isCancelled()) {
                                return;
                            }
                            drawRankImage(profilePics);
                        }
                    });
                }
                for (int i = 0; i < WinnerUid.size(); i++) {
                    if (isCancelled()) {
                        return null;
                    }
                    // Writes the winner uids again so the touch targets match the avatars being
                    // drawn.
                    uids[i + 10] = WinnerUid.get(i);
                    profilePics[10 + i] = App.getInstance().cropCircle(loadAvatarOrPlaceholder(WinnerUid.get(i)));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (isCancelled()) {
                                return;
                            }
                            drawRankImage(profilePics);
                        }
                    });
                }
            } catch (Throwable e) {
            }
            return null;
        }

        /**
         * Downloads and decodes one avatar with a 3-second connect timeout; it returns null on an
         * I/O error, and decodeStream can also give null for data it cannot decode.
         */
        public final Bitmap fetchAvatar(String uid) {
            URL Url;
            URLConnection httpUrl;
            InputStream getdate;
            Bitmap bm;
            try {
                Url = new URL(ServerConfig.url("http://avatar.example/pic/profile?uid=" + uid));
                httpUrl = Url.openConnection();
                httpUrl.setConnectTimeout(3000);
                httpUrl.connect();
                getdate = httpUrl.getInputStream();
                bm = BitmapFactory.decodeStream(getdate);
                getdate.close();
                return bm;
            } catch (IOException e) {
            }

            return null;
        }

        /**
         * Tries the download twice, then falls back to a 1x1 bitmap so cropCircle always gets a
         * non-null bitmap.
         */
        public final Bitmap loadAvatarOrPlaceholder(String uid) {
            Bitmap b = fetchAvatar(uid);
            if (b == null) {
                b = fetchAvatar(uid);
            }
            if (b == null) {
                // 1x1 placeholder when both attempts fail
                b = Bitmap.createBitmap(new int[1], 1, 1, Bitmap.Config.ARGB_8888);
            }
            return b;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Void result) {
            // A cancelled task must not draw, because a newer page may already be shown.
            if (isCancelled()) {
                return;
            }
            drawRankImage(profilePics);
        }
    }

    ;

    /**
     * Opens the profile for a 1-based slot, so slots 11 to 13 are the winners at indices 10 to 12.
     * Calls within one second of the last one are ignored; Math.abs keeps this working if the
     * clock goes backwards.
     */
    public void openUserProfile(int i) {
        if (Math.abs(System.currentTimeMillis() - lastTipTime) < 1000) {
            return;
        }
        lastTipTime = System.currentTimeMillis();
        if (uids[i - 1].length() == 32) {
            App.getInstance().loadAvatar(GuessPicture.this, uids[i - 1], 2);
        } else {
            App.getInstance().showCenteredToast(GuessPicture.this, getString(R.string.Incorrect_user_information_jump_failed));
        }
    }

    /**
     * Redraws the whole leaderboard onto a fresh copy of the background. Positions are in the
     * 720-pixel-wide image space used by RankTouchListener, and text is rendered to bitmaps scaled
     * to a target height. A null entry in profiles skips that avatar, so the same method serves
     * both the first draw without avatars and each later redraw. At the end it shows the image and
     * swaps the loading text for the page spinner.
     */
    public void drawRankImage(Bitmap[] profiles) {
        //绘制得分排名
        ViewGroup.LayoutParams lp = phb.getLayoutParams();
        lp.width = (int) (screenWidth - 20);
        // Height keeps the 720x1703 background ratio; a 1060px width gives 2507px.
        lp.height = lp.width * 1703 / 720;//图片的长宽比
        phb.setLayoutParams(lp);
        phb.setMaxWidth(lp.width);
        phb.setMaxHeight(lp.height);
        phb.setOnTouchListener(new RankTouchListener());

        Bitmap b = App.decodeRaw(this, R.drawable.phb);
        // The decoded background is copied as a mutable bitmap because Canvas can only draw into a
        // mutable one; b is then reused for the VIP badge.
        Bitmap bm = b.copy(Bitmap.Config.ARGB_8888, true);
        b = ((BitmapDrawable) getDrawable(R.drawable.vip)).getBitmap();
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        String drawingString = getString(R.string.guess_rank);
        Bitmap drawingtext = App.getInstance().renderTextBitmap(drawingString, -8575744, 0);
        Rect src = new Rect(0, 0, drawingtext.getWidth(), drawingtext.getHeight());
        int h = 50;
        // Text is drawn 50 units tall, with its width scaled to keep its aspect ratio, starting at
        // x 190.
        Rect dst = new Rect(190, 275, drawingtext.getWidth() * h / drawingtext.getHeight() + 190, 325);
        canvas.drawBitmap(drawingtext, src, dst, paint);

        // The personal line shows only when collectState is 2 and a user id is set; otherwise the
        // not-logged-in text is drawn.
        if (App.getInstance().collectState == 2 && !App.userId.equals("")) {
            // myRank 0 means the user is not on the list, so only the solved count is shown.
            if (myRank == 0) {
                drawingtext = App.getInstance().renderTextBitmap("累计猜对" + App.getInstance().guessCorrectCount + "道" + " "+ " "+ " "+   getString(R.string.weirubang), -8575744, 0);
                src = new Rect(0, 0, drawingtext.getWidth(), drawingtext.getHeight());
                h = 45;
                dst = new Rect(110, 361, drawingtext.getWidth() * h / drawingtext.getHeight() + 110, 405);
                canvas.drawBitmap(drawingtext, src, dst, paint);
            } else {
                drawingtext = App.getInstance().renderTextBitmap(getString(R.string.my_ranking) + myRank +" "+ " "+ " " +
                        "累计猜对" + App.getInstance().guessCorrectCount + "道", -8575744, 0);
                src = new Rect(0, 0, drawingtext.getWidth(), drawingtext.getHeight());
                h = 45;
                dst = new Rect(110, 361, drawingtext.getWidth() * h / drawingtext.getHeight() + 110, 405);
                canvas.drawBitmap(drawingtext, src, dst, paint);
            }
        } else {
            drawingString = getString(R.string.not_logged_in);
            drawingtext = App.getInstance().renderTextBitmap(drawingString, -8575744, 0);
            src = new Rect(0, 0, drawingtext.getWidth(), drawingtext.getHeight());
            h = 49;
            dst = new Rect(190, 359, drawingtext.getWidth() * h / drawingtext.getHeight() + 190, 407);
            canvas.drawBitmap(drawingtext, src, dst, paint);
        }
        try {

            // Winner avatars are placed at fixed centers with a VIP badge at the lower right when
            // the matching flag is 1 or more; a failure here is swallowed so the ranked grid is
            // still drawn.
            if (profiles[10] != null) {
                src = new Rect(0, 0, profiles[10].getWidth(), profiles[10].getHeight());
                h = 64;
                dst = new Rect(298, 505, 298 + h, 505 + h);
                canvas.drawBitmap(profiles[10], src, dst, paint);
                if (vipFlags[10] >= 1) {
                    src = new Rect(0, 0, b.getWidth(), b.getHeight());
                    dst = new Rect(338, 545, 338 + 24, 545 + 24);
                    canvas.drawBitmap(b, src, dst, paint);
                }
            }
            if (profiles[11] != null) {
                src = new Rect(0, 0, profiles[11].getWidth(), profiles[11].getHeight());
                h = 63;
                int w = profiles[11].getWidth() * h / profiles[11].getHeight();
                dst = new Rect(221 - w / 2, 534, 221 + w / 2, 520 + 76);
                canvas.drawBitmap(profiles[11], src, dst, paint);
                if (vipFlags[11] >= 1) {
                    src = new Rect(0, 0, b.getWidth(), b.getHeight());
                    dst = new Rect(221 + w / 8, 572, 221 + w / 2, 572 + 24);
                    canvas.drawBitmap(b, src, dst, paint);
                }
            }
            if (profiles[12] != null) {
                src = new Rect(0, 0, profiles[12].getWidth(), profiles[12].getHeight());
                h = 60;
                int w = profiles[12].getWidth() * h / profiles[12].getHeight();
                dst = new Rect(449 - w / 2, 552, 449 + w / 2, 552 + 60);
                canvas.drawBitmap(profiles[12], src, dst, paint);
                if (vipFlags[12] >= 1) {
                    src = new Rect(0, 0, b.getWidth(), b.getHeight());
                    dst = new Rect(449 + w / 8, 589, 449 + w / 2, 589 + 23);
                    canvas.drawBitmap(b, src, dst, paint);
                }
            }
        } catch (Throwable e) {
        }

        for (int i = 1; i <= 10; i++) {

            // Slots with a zero count are left blank, which covers pages with fewer than ten
            // entries.
            if (answerCounts[i - 1] > 0) {
                // The global rank is the page offset plus the slot: page 3, slot 4 gives NO.24.
                drawingString = "NO." + ((currentPage - 1) * 10 + i);
                drawingtext = App.getInstance().renderTextBitmap(drawingString, -8575744, 0);
                src = new Rect(0, 0, drawingtext.getWidth(), drawingtext.getHeight());
                h = 25;
                int row = (i - 1) / 2;// 0,1,2,3 -> 0,0,1,1
                // Each row's center is 796 + 146 * row; the rank label sits 65 units above it.
                int DY = 796 + row * 73 * 2 - h * 2 - 15;
                int LX;
                if (i % 2 == 0) {
                    LX = 406;
                } else {
                    LX = 93;
                }
                dst = new Rect(LX, DY - h / 2, LX + drawingtext.getWidth() * h / drawingtext.getHeight(), DY + h / 2);
                canvas.drawBitmap(drawingtext, src, dst, paint);
                // Each text bitmap is recycled once drawn to limit memory, since a redraw can run
                // once per downloaded avatar.
                if (!drawingtext.isRecycled()) {
                    drawingtext.recycle();
                }

                drawingString = "答对" + answerCounts[i - 1] + "道";
                drawingtext = App.getInstance().renderTextBitmap(drawingString, -8575744, 0);
                src = new Rect(0, 0, drawingtext.getWidth(), drawingtext.getHeight());
                h = 25;
                if (i % 2 == 0) {
                    LX = 406 + 50 + 54;
                } else {
                    LX = 93 + 50 + 55;
                }
                // The count goes 40 units below the row center, and the name 42 units above it,
                // both centered on the column's avatar x.
                DY = 796 + row * 73 * 2 + 40;

                dst = new Rect(LX - drawingtext.getWidth() * h / drawingtext.getHeight() / 2,
                        DY - h / 2,
                        LX + drawingtext.getWidth() * h / drawingtext.getHeight() / 2,
                        DY + h / 2);
                canvas.drawBitmap(drawingtext, src, dst, paint);
                if (!drawingtext.isRecycled()) {
                    drawingtext.recycle();
                }

                drawingString = names[i - 1] + "";
                drawingtext = App.getInstance().renderTextBitmap(drawingString, -8575744, 0);
                src = new Rect(0, 0, drawingtext.getWidth(), drawingtext.getHeight());
                h = 25;
                if (i % 2 == 0) {
                    LX = 406 + 50 + 54;
                } else {
                    LX = 93 + 50 + 55;
                }
                DY = 796 + row * 73 * 2 - 42;

                // Names are capped at 200 wide: text 500x50 scaled to height 25 would be 250 wide,
                // so the height becomes 200 * 50 / 500 = 20 instead.
                if (drawingtext.getWidth() * h / drawingtext.getHeight() <= 200) {
                    dst = new Rect(LX - drawingtext.getWidth() * h / drawingtext.getHeight() / 2,
                            DY - h / 2,
                            LX + drawingtext.getWidth() * h / drawingtext.getHeight() / 2,
                            DY + h / 2);
                } else {// 名字过长时限制宽度为200
                    h = 200 * drawingtext.getHeight() / drawingtext.getWidth();
                    int w = 200;
                    dst = new Rect(LX - w / 2, DY - h / 2, LX + w / 2, DY + h / 2);

                }
                canvas.drawBitmap(drawingtext, src, dst, paint);
                if (profiles[i - 1] != null) {
                    src = new Rect(0, 0, profiles[i - 1].getWidth(), profiles[i - 1].getHeight());
                    h = 56;
                    int w = profiles[i - 1].getWidth() * h / profiles[i - 1].getHeight();
                    // The avatar is 56 units tall and centered on the row, between the name and
                    // the count.
                    dst = new Rect(LX - w / 2, 796 + row * 73 * 2 - 28, LX + w / 2, 796 + row * 73 * 2 + 28);
                    canvas.drawBitmap(profiles[i - 1], src, dst, paint);
                    if (vipFlags[i - 1] >= 1) {
                        src = new Rect(0, 0, b.getWidth(), b.getHeight());
                        dst = new Rect(LX + w / 6, 796 + row * 73 * 2 + 9, LX + w / 2, 796 + row * 73 * 2 + 28);
                        canvas.drawBitmap(b, src, dst, paint);
                    }
                }
                if (!drawingtext.isRecycled()) {
                    drawingtext.recycle();
                }


            }
        }
        phb.setImageBitmap(bm);
        phb.setVisibility(View.VISIBLE);
        yxzptext.setVisibility(View.GONE);
        // The spinner offers 100 pages, with its selection set to the 0-based current page.
        App.getInstance().setupPageSpinner(GuessPicture.this, 100, spinner, currentPage - 1);
        spinner.setVisibility(View.VISIBLE);
    }
    /**
     * Time of the last accepted profile open, used by openUserProfile to ignore taps less than a
     * second apart.
     */
    public long lastTipTime = 0;

    /**
     * Reveals one more leading character of the answer, masking the rest with stars, but never the
     * last character; it then advances hintCount and reports the hint. For "ABCD" with hintCount 0
     * it shows A*** and adds the can-continue note; with hintCount 2 it shows ABC* without the
     * note and hintCount becomes 3, so the next showHint gives the final dialog without a video.
     */
    public void showTipAndReport() {
        int l = answer.length();
        int shown = hintCount + 1;
        // The cap keeps at least one character hidden, even if hints are asked for repeatedly.
        if (shown >= l) {
            shown = l - 1;
        }

        String tt = answer.substring(0, shown);
        for (int i = 0; i < l - shown; ++i) {
            tt += "*";
        }

        // l now marks the longest prefix allowed, which decides both the continue note and whether
        // hintCount may grow.
        l -= 1;
        if (shown < l) {
            tt += " （可以继续看提示，解锁后面的字）";
        }

        new AlertDialog.Builder(GuessPicture.this)
                .setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setCancelable(false)
                .setMessage("答案是：" + tt)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
        if (hintCount < l) {
            ++hintCount;
        }
        MobclickAgent.onEvent(GuessPicture.this,"GuessGetTips");
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getInstance().uid + "");
        map.put("keywords", (App.getInstance().brand + "_" + App.getInstance().deviceModel).replace(" ", ""));
        map.put("kind", "5");//获取提示
        map.put("number", number + "");
        map.put("platform", App.marketIndex + "");
        ApiClient.reportStatistics(map, new ResultCallback() {
            @Override
            public <T> void callback(T response) {

            }
        });
    }


}
