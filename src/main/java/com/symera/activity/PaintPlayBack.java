/*
 * Replays a list of drawing steps frame by frame. onCreate takes the steps from a sticky EventBus
 * event and builds the board. tick is posted on the main-thread handler every 40 ms while
 * isPlaying, applies up to speed steps through step(), and shows the result with show().
 * setPlaying is the only place that starts or stops the tick. The play, fast-forward and
 * single-step buttons change playIndex, speed and board between ticks. restore builds a separate
 * board with every step applied and writes it to a new save slot.
 */
package com.symera.activity;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.view.TestView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.brush.BrushSettings;
import app.paint.model.PaintStorage;
import app.ui.task.BaseActivity;
import butterknife.ButterKnife;

/**
 * Replays a picture's steps (posted sticky on EventBus as a list of BrushSettings) on a blank
 * bmWidth x bmHeight canvas with PaintActivity.Board, step by step. Restore writes the replayed
 * picture as a new save.
 */
public class PaintPlayBack extends BaseActivity {
    public TextView mask, title, tvBf, tvKuaijin, tvHouyi;
    public ImageButton bofang, kuaijin, houyi, restoreBtton, createVideoBtton;
    public LinearLayout bottom;
    public FrameLayout imgFrameLayout;
    public ImageView imgTrans, imgTransMask;
    public TestView testView;

    public List<BrushSettings> steps = new ArrayList<>();
    public int bmWidth, bmHeight, playIndex;
    /** Steps per frame: 1, 2, 4 ... 64 (kuaijin cycles through them). */
    public int speed = 1;
    public boolean isPlaying;
    public PaintActivity.Board board;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run applies up to speed steps and stops early at the end. With 10 steps at speed 4, the
     * frames apply 4, 4 and 2 steps, then playback stops and the done toast shows. The tick
     * reposts itself only while steps remain, so nothing runs after the end.
     */
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying) return;
            for (int i = 0; i < speed && playIndex < steps.size(); i++) step();
            show();
            if (playIndex < steps.size()) handler.postDelayed(this, 40);
            else {
                setPlaying(false);
                App.getInstance().showToast(PaintPlayBack.this, getString(R.string.playback_done));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_playback);
        ButterKnife.bind(this);
        bmWidth = getIntent().getIntExtra("bmWidth", 0);
        bmHeight = getIntent().getIntExtra("bmHeight", 0);
        // Removing the sticky event consumes it, so a later opening of this screen does not replay
        // the same list. Entries that are not BrushSettings are dropped.
        List<?> posted = EventBus.getDefault().removeStickyEvent(ArrayList.class);
        if (posted != null) for (Object o : posted) if (o instanceof BrushSettings) steps.add((BrushSettings) o);
        // This check runs before any view or board is touched, and the return is needed because
        // finish() alone would not stop the rest of onCreate. It also keeps steps.size() non-zero
        // for the progress division in show().
        if (bmWidth <= 0 || bmHeight <= 0 || steps.isEmpty()) {
            App.getInstance().showToast(this, getString(R.string.paint_save_playback_data_corrupted));
            finish();
            return;
        }
        String maskString = getIntent().getStringExtra("maskString");
        mask.setText(maskString == null ? "" : maskString);
        createVideoBtton.setVisibility(View.GONE);
        restoreBtton.setOnClickListener(v -> restore());
        // The last argument is 0 here, matching playIndex at the start; restore passes
        // steps.size() instead.
        board = PaintActivity.Board.replay(bmWidth, bmHeight, steps, 0);
        show();
        setPlaying(true);
        MobclickAgent.onEvent(this, "paintPlayBack");
    }

    /**
     * A step whose apply throws is still counted, so playIndex always advances and the replay
     * cannot stall on it.
     */
    public void step() {
        try {
            board.apply(steps.get(playIndex));
        } catch (RuntimeException e) {
            // a step that doesn't fit the picture is passed over
        }
        playIndex++;
    }

    public void show() {
        imgTrans.setImageBitmap(board.composite(true));
        Matrix m = new Matrix();
        // Fits the whole board into the frame, centred and keeping its aspect ratio. For example,
        // a 200x100 board in a 400x400 frame scales by 2 and sits 100 pixels down. Math.max(1,
        // ...) keeps the target rectangle non-empty before layout has given the frame a size.
        m.setRectToRect(new RectF(0, 0, board.width, board.height), new RectF(0, 0, Math.max(1, imgFrameLayout.getWidth()), Math.max(1, imgFrameLayout.getHeight())), Matrix.ScaleToFit.CENTER);
        imgTrans.setImageMatrix(m);
        title.setText(getString(R.string.playback_progress, playIndex, steps.size()));
        testView.setProgress((float) playIndex / steps.size());
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
        tvBf.setText(playing ? R.string.pause : R.string.play);
        // Removing first keeps at most one tick queued, so pressing play twice cannot double the
        // frame rate.
        handler.removeCallbacks(tick);
        if (playing) handler.postDelayed(tick, 40);
    }

    /** Plays, or pauses; playing again after the end starts from a blank canvas. */
    public void bofang(View view) {
        // At the end the board already holds every step, so it is rebuilt empty before playing
        // again.
        if (!isPlaying && playIndex >= steps.size()) {
            playIndex = 0;
            board = PaintActivity.Board.replay(bmWidth, bmHeight, steps, 0);
        }
        setPlaying(!isPlaying);
    }

    public void kuaijin(View view) {
        // Doubles up to 64, then wraps: 1, 2, 4, 8, 16, 32, 64, 1.
        speed = speed >= 64 ? 1 : speed * 2;
        tvKuaijin.setText(speed == 1 ? getString(R.string.fast_forward) : getString(R.string.fast_forward) + "×" + speed);
    }

    /** One step on, while paused. */
    public void houyi(View view) {
        // Stepping while playing is refused because tick advances the same playIndex and board.
        if (isPlaying) {
            App.getInstance().showToast(this, getString(R.string.pause_before_step));
        } else if (playIndex < steps.size()) {
            step();
            show();
        }
    }

    public void back(View view) {
        finish();
    }

    /** Writes the picture the steps make as a new save, with the steps as its playback. */
    public void restore() {
        try {
            // A fresh board with all steps applied, independent of how far the shown replay has
            // got.
            PaintActivity.Board done = PaintActivity.Board.replay(bmWidth, bmHeight, steps, steps.size());
            File root = new File(App.getStoragePath(), "jianbi");
            root.mkdirs();
            // createSaveSlot returns the slot as a string. If it is not a number, parseInt throws
            // into the catch below, which leaves this screen open with a failure toast.
            int slot = Integer.parseInt(PaintStorage.createSaveSlot(root, (short) bmWidth, (short) bmHeight));
            PaintActivity.saveBoard(root, slot, null, done, steps, getCacheDir());
            App.getInstance().showToast(this, getString(R.string.restore_succeeded));
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            App.getInstance().showToast(this, getString(R.string.paint_save_creating_save_failed));
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending tick so it cannot run against a destroyed activity.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
