/*
 * Replays a list of strokes by drawing them straight onto its own bitmap. onCreate takes the
 * strokes from a sticky EventBus event and allocates the bitmap. restart clears the bitmap and
 * starts the tick, which draws up to speed strokes with step() every 40 ms while isPlaying and
 * raises the fade-in alpha. Screen updates are not done inline but posted to the same main-thread
 * handler as small runnables. bitmap, canvas, playIndex and alpha are shared between step, redraw
 * and the buttons.
 */
package com.symera.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.brush.BrushSettings;
import app.ui.task.BaseActivity;
import butterknife.ButterKnife;

/**
 * Replays a sketch's strokes (posted sticky on EventBus as a list of BrushSettings) on a blank
 * bmWidth x bmHeight canvas; the posted runnables (RedrawNow, ResetAlpha...) bring each frame to
 * the screen.
 */
public class PaintPlayBackSketch extends BaseActivity {
    public TextView mask, title, tvBf, tvKuaijin, tvHouyi;
    public ImageButton bofang, kuaijin, houyi, restoreBtton;
    public LinearLayout bottom;
    public FrameLayout imgFrameLayout;
    public ImageView imgTrans, imgTransMask, imageviewResult;

    public List<BrushSettings> strokes = new ArrayList<>();
    public Bitmap bitmap;
    public Canvas canvas;
    public int playIndex;
    /** Strokes per frame: 1, 2, 4 ... 32 (kuaijin cycles through them); groupIndex counts those of the frame drawn. */
    public int speed = 1, groupIndex;
    /** Alpha of the picture on screen: a replay fades in from 0 to 255. */
    public int alpha = 255;
    public boolean isPlaying;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying) return;
            // groupIndex is the loop counter itself, so after the loop it holds how many strokes
            // this frame drew.
            for (groupIndex = 0; groupIndex < speed && playIndex < strokes.size(); groupIndex++) step();
            // Adds 51 per frame, so after restart alpha runs 0, 51, 102, 153, 204, 255. The fade
            // therefore takes five frames whatever the speed.
            if (alpha < 255) alpha = Math.min(255, alpha + 51);
            handler.post(new RedrawNow(PaintPlayBackSketch.this));
            if (playIndex < strokes.size()) handler.postDelayed(this, 40);
            else {
                setPlaying(false);
                // Posted after setPlaying(false) and behind the RedrawNow just queued on the same
                // handler, so it runs after that one.
                handler.post(new ResetAlphaRedraw(PaintPlayBackSketch.this));
                App.getInstance().showToast(PaintPlayBackSketch.this, getString(R.string.sketch_playback_done));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_play_back_sketch);
        ButterKnife.bind(this);
        int width = getIntent().getIntExtra("bmWidth", 0), height = getIntent().getIntExtra("bmHeight", 0);
        // Removing the sticky event consumes it so it is not replayed on a later opening. Entries
        // that are not BrushSettings are dropped.
        List<?> posted = EventBus.getDefault().removeStickyEvent(ArrayList.class);
        if (posted != null) for (Object o : posted) if (o instanceof BrushSettings) strokes.add((BrushSettings) o);
        if (width <= 0 || height <= 0 || strokes.isEmpty()) {
            App.getInstance().showToast(this, getString(R.string.sketch_playback_no_data));
            finish();
            return;
        }
        String maskString = getIntent().getStringExtra("maskString");
        mask.setText(maskString == null ? "" : maskString);
        // The bitmap and canvas must exist before restart() below, which clears and reuses them
        // rather than allocating new ones.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        imageviewResult.setVisibility(View.GONE);
        // On this screen the restore button replays from the start instead of saving.
        restoreBtton.setOnClickListener(v -> restart());
        restart();
        MobclickAgent.onEvent(this, "paintPlayBackSketch");
    }

    /** Draws the next stroke: its points joined by a smooth line, an eraser stroke (tag 1) clearing. */
    public void step() {
        // playIndex moves on before the empty check, so a stroke with no points is still counted.
        BrushSettings s = strokes.get(playIndex++);
        if (s.xPoints.isEmpty()) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A tag-35 stroke takes its width, colour and alpha from the first entries of weights,
        // colorIndexes and indexList. Any other stroke uses radius as the width and its width
        // field as the alpha, falling back to 255 outside 1..255. setAlpha comes after setColor
        // because setColor also sets the alpha.
        if (s.tag == 35 && !s.weights.isEmpty()) {
            paint.setStrokeWidth(s.weights.get(0));
            paint.setColor(s.colorIndexes.get(0));
            paint.setAlpha(s.indexList.get(0));
        } else {
            paint.setStrokeWidth(Math.max(1, s.radius));
            paint.setColor(s.color);
            paint.setAlpha(s.width > 0 && s.width <= 255 ? s.width : 255);
        }
        // CLEAR makes an eraser stroke remove pixels from the bitmap, leaving them transparent.
        if (s.tag == 1) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Path path = new Path();
        float x = s.xPoints.get(0), y = s.yPoints.get(0);
        path.moveTo(x, y);
        // A zero-length segment at the first point, so a one-point stroke still draws as a dot
        // with its round cap.
        path.lineTo(x, y);
        for (int i = 1; i < s.xPoints.size(); i++) {
            float nx = s.xPoints.get(i), ny = s.yPoints.get(i);
            // Each point becomes a control point and the curve ends halfway to the next point,
            // smoothing the corners. For (0,0), (10,0), (20,0), the curves end at (5,0) and
            // (15,0), and the final lineTo reaches (20,0).
            path.quadTo(x, y, (x + nx) / 2, (y + ny) / 2);
            x = nx;
            y = ny;
        }
        path.lineTo(x, y);
        canvas.drawPath(path, paint);
    }

    /** Brings the picture drawn so far to the screen, fitted into the frame. */
    public void redraw() {
        imgTrans.setImageBitmap(bitmap);
        imgTrans.setImageAlpha(alpha);
        Matrix m = new Matrix();
        // Fits the bitmap into the frame, centred and keeping its aspect ratio. Math.max(1, ...)
        // keeps the target rectangle non-empty before layout.
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, Math.max(1, imgFrameLayout.getWidth()), Math.max(1, imgFrameLayout.getHeight())), Matrix.ScaleToFit.CENTER);
        imgTrans.setImageMatrix(m);
        title.setText(getString(R.string.sketch_playback_progress, playIndex, strokes.size()));
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
        tvBf.setText(playing ? R.string.sketch_playback_pause : R.string.sketch_playback_play);
        // Removing first keeps a single tick queued even if play is pressed repeatedly.
        handler.removeCallbacks(tick);
        if (playing) handler.postDelayed(tick, 40);
    }

    /** From a blank canvas again, fading in. */
    public void restart() {
        playIndex = 0;
        alpha = 0;
        // CLEAR resets every pixel to transparent; drawing a transparent colour in the default
        // mode would leave the old strokes in place.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        handler.post(new ResetAlphaClearGroupRedraw(this));
        setPlaying(true);
    }

    /** Plays, or pauses; playing again after the end starts over. */
    public void bofang(View view) {
        // restart already starts playing, so only one of the two branches may run.
        if (!isPlaying && playIndex >= strokes.size()) restart();
        else setPlaying(!isPlaying);
    }

    public void kuaijin(View view) {
        // Doubles up to 32, then wraps to 1.
        speed = speed >= 32 ? 1 : speed * 2;
        tvKuaijin.setText(speed == 1 ? getString(R.string.sketch_playback_fast) : getString(R.string.sketch_playback_fast) + "×" + speed);
    }

    /** One stroke on, while paused. */
    public void houyi(View view) {
        // Refused while playing because tick advances the same playIndex and canvas.
        if (isPlaying) {
            App.getInstance().showToast(this, getString(R.string.sketch_playback_pause_first));
        } else if (playIndex < strokes.size()) {
            step();
            handler.post(new RedrawLater(this));
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every callback and message, so the queued tick and every posted
        // redraw runnable are dropped too.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
