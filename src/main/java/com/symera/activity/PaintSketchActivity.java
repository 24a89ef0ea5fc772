/*
 * Lets the user draw with pen and eraser over a fixed sketch on up to five layers, keeping every
 * stroke as a BrushSettings step. A touch gesture collects canvas-space points into currentStroke,
 * draws them onto the selected layer when the finger lifts, adds the step to the static strokes
 * list and recomposes the layers with refreshCanvas. Undo and redo move steps between strokes and
 * redoStrokes and rebuild every layer from the steps. The layer callbacks keep each step's
 * layerIndex in line with the layer order. playback hands a copy of the steps to
 * PaintPlayBackSketch, and back writes the steps and the picture to storage.
 */
package com.symera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.symera.App;
import com.symera.R;
import com.symera.view.LayerView;
import com.symera.view.StrokeTextView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.brush.BrushSettings;
import app.paint.picker.ColorPickerDialog;
import app.paint.settings.LayerItem;
import app.ui.task.BaseActivity;
import app.ui.task.FinishActivityTask;
import app.ui.task.LayerRefreshTask;
import app.ui.task.ShowBannerTask;
import butterknife.ButterKnife;

/**
 * Free drawing over a sketch (the twin of PaintActivity, with the sketch as a background layer
 * under the drawing layers). Each stroke is kept as a BrushSettings step (tag 0 pen, 1 eraser) so
 * PaintPlayBackSketch can replay the drawing; back saves the steps and the picture under
 * jianbi/<App.lastStatus>/.
 */
public class PaintSketchActivity extends BaseActivity implements LayerView.LayerListener {
    /** The sketch to draw over, set by LocalActivity and LocalFragment before they open this screen. */
    public static Bitmap pendingSketchBitmap;
    /** The layer being drawn on. */
    public static Bitmap mainBitmap;
    /** The steps of the drawing, in order, for the replay. */
    public static ArrayList<BrushSettings> strokes = new ArrayList<>();

    public ImageView imgBackGround, imgTrans, imgTransMask, imgTouch, imageviewSample, undoButton, redoButton, moreButton, undoButton2, redoButton2, resetButton, setButton, backButton, seekbarImg, quseColor;
    public TextView rotateTv, sumTxt, filterTitle1, filterTitle2, filterTitle3, filterName, xuanquMoveText, xuanquLayerText;
    public ImageButton paletteButton, paletteButton2, penBtn, penChoose, eraserChoose, eraserBtn, geometryChoose;
    public FrameLayout geometryArray, lassoFrame, lineFrame, rectFrame, circleFrame, blurFrame, fillFrame, textFrame, maodianFrame, xuanquFrame, imgFrameLayout, bottomcenter;
    public LinearLayout bottomleftLayout, bottomrightLayout, bottomrightLayout2, bottomleftLayout2, bottomleftLayout3, bottomleftLayout4, bottomleftLayout5, filterAdjust, filterAdjust1, filterAdjust2, filterAdjust3, filterAdjust0;
    public SeekBar filterBar1, filterBar2, filterBar3;
    public VerticalSeekBar sizebar, nongdubar;
    public VerticalSeekBarWrapper sizebarProgressBg, nongdubarProgressBg;
    public StrokeTextView seekbarTv;
    public RelativeLayout seekbarMesRl, quseGuide;
    public LayerView layerView;
    public Spinner moveSpinner, layerSpinner;
    /** The drawing layers, top first, and the composite of them that imgLoaded shows. */
    public ArrayList<LayerItem> layerList = new ArrayList<>();
    /**
     * Set to imgTrans in onCreate, so the composite of the layers shows in that view.
     */
    public ImageView imgLoaded;
    public Bitmap backgroundBitmap, loadedBitmap, touchBitmap;
    public Canvas touchCanvas;
    public int canvasWidth, canvasHeight, layerCount, currentLayer, backgroundColor = Color.WHITE;
    /**
     * erasing chooses which of penSize and eraserSize the size bar edits, and the tag of the next
     * stroke.
     */
    public boolean backgroundVisible = true, refreshingLayers, overlayLoading, erasing;
    /** The view transform: rotation, zoom over the fitted scale, and offset. */
    public float viewAngle, viewScale = 1, fitScale = 1, viewX, viewY;
    /**
     * Undone steps, with the most recently undone last; any new stroke clears this list.
     */
    public ArrayList<BrushSettings> redoStrokes = new ArrayList<>();
    /**
     * The gesture in progress. It is null outside a gesture, which makes stray MOVE and UP events
     * return false.
     */
    public BrushSettings currentStroke;
    /**
     * penAlpha travels in each step's width field.
     */
    public int penColor = Color.BLACK, penSize = 10, penAlpha = 255, eraserSize = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_sketch);
        ButterKnife.bind(this);
        // The static sketch must be set before this screen opens. Its size fixes the size of the
        // layers, the composite and the saved picture.
        if (pendingSketchBitmap == null) {
            App.getInstance().showToast(this, getString(R.string.paint_sketch_no_picture));
            finish();
            return;
        }
        canvasWidth = pendingSketchBitmap.getWidth();
        canvasHeight = pendingSketchBitmap.getHeight();
        backgroundBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        imgLoaded = imgTrans;
        imgTransMask.setImageBitmap(pendingSketchBitmap);
        layerList.add(new LayerItem("layer1", Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888), true));
        mainBitmap = layerList.get(0).bitmap;
        // strokes is static, so it is replaced here to start each session without the previous
        // drawing's steps.
        strokes = new ArrayList<>();
        layerView.setListener(this);
        imgFrameLayout.setOnTouchListener((v, e) -> onCanvasTouch(e));
        penBtn.setOnClickListener(v -> erasing = false);
        eraserBtn.setOnClickListener(v -> erasing = true);
        View.OnClickListener undo = v -> undo(), redo = v -> redo(), palette = v -> palette();
        undoButton.setOnClickListener(undo);
        undoButton2.setOnClickListener(undo);
        redoButton.setOnClickListener(redo);
        redoButton2.setOnClickListener(redo);
        paletteButton.setOnClickListener(palette);
        paletteButton2.setOnClickListener(palette);
        backButton.setOnClickListener(v -> back());
        moreButton.setOnClickListener(v -> playback());
        resetButton.setOnClickListener(v -> updateViewTransform(0, fitScale, 0, 0));
        sizebar.setMax(100);
        sizebar.setProgress(penSize);
        sizebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // One bar sets whichever size the current tool uses. A progress of 0 becomes 1 so
                // the stroke width stays positive.
                if (erasing) eraserSize = Math.max(1, progress);
                else penSize = Math.max(1, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        refreshingLayers = true;
        new LayerRefreshTask(this, false).run();
        overlayLoading = true;
        new ShowBannerTask(this).run();
        MobclickAgent.onEvent(this, "paintSketchActivity");
    }

    /** layerCount and mainBitmap from the layer list; the selected layer stays in range. */
    public void syncLayers() {
        layerCount = layerList.size();
        // Clamps into 0..layerCount-1; with two layers, a currentLayer of 3 becomes 1. An empty
        // list would still give 0 and get(0) would throw, so at least one layer must exist, which
        // onLayerRemoved ensures.
        currentLayer = Math.max(0, Math.min(currentLayer, layerCount - 1));
        mainBitmap = layerList.get(currentLayer).bitmap;
    }

    public static ArrayList getLayerList(PaintSketchActivity activity) {
        return activity.layerList;
    }

    public static void onCanvasResized(PaintSketchActivity activity) {
        activity.fitScale = 1;
        activity.updateViewTransform(0, 1, 0, 0);
    }

    /** Shows the canvas rotated by angle, scaled by scale (relative to fitting the frame) and moved by (x, y). */
    public void updateViewTransform(float angle, float scale, float x, float y) {
        viewAngle = angle;
        // scale is relative to the fitted size, so it is divided by fitScale, with a 0.0001 floor
        // to avoid dividing by zero. resetButton passes fitScale itself, which gives a viewScale
        // of 1.
        viewScale = scale / Math.max(fitScale, 0.0001f);
        viewX = x;
        viewY = y;
        Matrix m = displayMatrix();
        // The same matrix goes to all four stacked views so they stay aligned.
        for (ImageView v : new ImageView[]{imgBackGround, imgTrans, imgTransMask, imgTouch}) {
            v.setScaleType(ImageView.ScaleType.MATRIX);
            v.setImageMatrix(m);
        }
    }

    public Matrix displayMatrix() {
        // Fits the canvas inside the frame: a 1000x500 canvas in a 500x500 frame gives min(0.5, 1)
        // = 0.5. The matrix scales, then rotates about the top-left origin, then translates, in
        // that order. onCanvasTouch inverts this same matrix.
        float fit = Math.min(Math.max(1, imgFrameLayout.getWidth()) / (float) canvasWidth, Math.max(1, imgFrameLayout.getHeight()) / (float) canvasHeight);
        Matrix m = new Matrix();
        m.postScale(fit * viewScale, fit * viewScale);
        m.postRotate(viewAngle);
        m.postTranslate(viewX, viewY);
        return m;
    }

    /** The visible layers, bottom first, into loadedBitmap, which imgLoaded shows. */
    public void refreshCanvas() {
        // Reallocated only when the canvas size has changed. Otherwise the bitmap is reused, which
        // is why it is cleared first.
        if (loadedBitmap == null || loadedBitmap.getWidth() != canvasWidth || loadedBitmap.getHeight() != canvasHeight)
            loadedBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(loadedBitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Layers are drawn from the last index to the first, so index 0 ends up on top; hidden
        // layers are skipped.
        for (int i = layerList.size() - 1; i >= 0; i--) if (layerList.get(i).visible) c.drawBitmap(layerList.get(i).bitmap, 0, 0, null);
        imgLoaded.setImageBitmap(loadedBitmap);
        sumTxt.setText(String.valueOf(strokes.size()));
    }

    public boolean onCanvasTouch(MotionEvent e) {
        float[] p = {e.getX(), e.getY()};
        Matrix inverse = new Matrix();
        displayMatrix().invert(inverse);
        // Maps the touch from screen to canvas coordinates with the inverse of the display matrix.
        // This makes strokes land on the right pixels whatever the zoom, rotation or offset.
        inverse.mapPoints(p);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new BrushSettings((byte) (erasing ? 1 : 0), penColor);
                currentStroke.radius = erasing ? eraserSize : penSize;
                currentStroke.width = (short) penAlpha;
                // The step remembers its layer so redrawStrokes puts it back on the same one.
                currentStroke.layerIndex = (byte) currentLayer;
                // falls through: the first point
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) return false;
                // Coordinates are cast to short, which drops the fraction.
                currentStroke.xPoints.add((short) p[0]);
                currentStroke.yPoints.add((short) p[1]);
                return true;
            case MotionEvent.ACTION_UP:
                if (currentStroke == null) return false;
                // The layer is drawn only once the finger lifts, and the UP event's own position
                // is not added as a point. Any other action, such as a cancel, returns false and
                // leaves currentStroke for the next DOWN to replace.
                drawStroke(layerList.get(currentLayer).bitmap, currentStroke);
                strokes.add(currentStroke);
                redoStrokes.clear();
                currentStroke = null;
                refreshCanvas();
                return true;
        }
        return false;
    }

    /** Draws a step onto a layer: its points joined by round-capped lines; an eraser step (tag 1) clears. */
    public static void drawStroke(Bitmap layer, BrushSettings s) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(1, s.radius));
        paint.setColor(s.color);
        // Setting alpha after the colour overrides the colour's own alpha. Stored values outside
        // 1..255 fall back to opaque.
        paint.setAlpha(s.width > 0 && s.width <= 255 ? s.width : 255);
        if (s.tag == 1) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Canvas c = new Canvas(layer);
        for (int i = 0; i < s.xPoints.size(); i++) {
            // For the first point j is 0, giving a zero-length line that draws a round dot, so
            // single-point strokes show. Later points join their predecessor with straight lines,
            // whereas PaintPlayBackSketch draws smoothed curves.
            int j = Math.max(0, i - 1);
            c.drawLine(s.xPoints.get(j), s.yPoints.get(j), s.xPoints.get(i), s.yPoints.get(i), paint);
        }
    }

    /** Redraws every layer from the steps. */
    public void redrawStrokes() {
        // Every layer is cleared and every step redrawn in order, so the cost grows with the
        // number of steps. Steps whose layer index is out of range, such as -1 after their layer
        // was removed, are skipped.
        for (LayerItem l : layerList) l.bitmap.eraseColor(Color.TRANSPARENT);
        for (BrushSettings s : strokes) if (s.layerIndex >= 0 && s.layerIndex < layerList.size()) drawStroke(layerList.get(s.layerIndex).bitmap, s);
        refreshCanvas();
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        // Works as a stack: with strokes [a, b, c], undo leaves [a, b] and redoStrokes [c]. Redo
        // then restores [a, b, c].
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        redrawStrokes();
    }

    public void redo() {
        if (redoStrokes.isEmpty()) return;
        strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
        redrawStrokes();
    }

    public void palette() {
        ColorPickerDialog picker = new ColorPickerDialog();
        // The chosen colour applies only to strokes started after it.
        picker.setOnColorChangedListener(color -> penColor = color);
        picker.show(getSupportFragmentManager(), "color", penColor);
    }

    /** Replays the drawing so far. */
    public void playback() {
        if (strokes.isEmpty()) {
            App.getInstance().showToast(this, getString(R.string.sketch_playback_no_data));
            return;
        }
        // Sticky so that PaintPlayBackSketch can still take it in onCreate, after this post. The
        // list is copied, so later edits here don't change the replay's list, though the step
        // objects themselves are shared.
        EventBus.getDefault().postSticky(new ArrayList<>(strokes));
        startActivity(new Intent(this, PaintPlayBackSketch.class).putExtra("bmWidth", canvasWidth).putExtra("bmHeight", canvasHeight));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /** Saves the steps (c.txt) and the picture over its sketch (picture) under jianbi/<App.lastStatus>/, then closes. */
    public void back() {
        loadingDialog = App.getInstance().createLoadingDialog(this, loadingDialog, getString(R.string.loading));
        String dir = "/jianbi/" + App.lastStatus + "/";
        if (!strokes.isEmpty()) {
            // Only saved when there are steps. In that case loadedBitmap is set, because every
            // path that adds a step (lifting the finger, redo) calls refreshCanvas.
            App.getInstance().saveRecords(this, App.getStoragePath() + dir + "c.txt", false, strokes, canvasWidth, canvasHeight, (byte) 17);
            // A mutable copy, so the static sketch stays unchanged while the layer composite is
            // drawn over it.
            Bitmap picture = pendingSketchBitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(picture).drawBitmap(loadedBitmap, 0, 0, null);
            App.getInstance().saveBitmapPng(picture, dir, "picture");
        }
        setResult(RESULT_OK);
        runOnUiThread(new FinishActivityTask(this));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key goes through back() and its save.
        back();
    }

    @Override
    public void onLayerSelected(int position) {
        currentLayer = position;
        syncLayers();
    }

    @Override
    public void onLayerVisibilityChanged(int position, boolean visible) {
        layerList.get(position).visible = visible;
        refreshCanvas();
    }

    @Override
    public void onLayerMoved(int from, int to) {
        // For example, layers [A, B, C] moved from 0 to 2 become [B, C, A]. remapLayerIndex(0, 2)
        // then turns step indexes 0, 1, 2 into 2, 0, 1.
        layerList.add(to, layerList.remove(from));
        remapLayerIndex(from, to);
        syncLayers();
        refreshCanvas();
    }

    @Override
    public void onLayerAdded(int position) {
        layerList.add(position, new LayerItem("layer" + (layerList.size() + 1), Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888), true));
        // A from of -1 means no layer was taken out, so every step at index position or above
        // moves up by one.
        remapLayerIndex(-1, position);
        currentLayer = position;
        new LayerRefreshTask(this, backgroundVisible).run();
    }

    @Override
    public void onLayerRemoved(int position) {
        // The last remaining layer is never removed.
        if (layerList.size() <= 1) return;
        layerList.remove(position);
        // Steps on the removed layer get -1, which redrawStrokes skips; steps above it move down
        // one.
        remapLayerIndex(position, -1);
        new LayerRefreshTask(this, backgroundVisible).run();
    }

    /** Moves the layer index of every step from `from` to `to`; -1 stands for no layer (added or removed). */
    private void remapLayerIndex(int from, int to) {
        // redoStrokes is remapped too, so a redone step goes back onto its moved layer.
        ArrayList<BrushSettings> all = new ArrayList<>(strokes);
        all.addAll(redoStrokes);
        for (BrushSettings s : all) {
            int i = s.layerIndex;
            // A step on the moved layer takes the new index. The others close the gap left at from
            // and open one at to.
            if (from >= 0 && i == from) i = to;
            else {
                if (from >= 0 && i > from) i--;
                if (to >= 0 && i >= to) i++;
            }
            s.layerIndex = (byte) i;
        }
    }

    @Override
    public boolean canAddLayer() {
        // At most five layers.
        return layerList.size() < 5;
    }

    @Override
    public void onLayerLockChanged(int position, boolean isLocked) {
        layerList.get(position).locked = isLocked;
    }

    @Override
    public void onLayerAlphaLockChanged(int position, boolean locked) {
        layerList.get(position).alphaLocked = locked;
    }

    @Override
    public void onLayerFlagChanged(int position, boolean clipped) {
        layerList.get(position).clipped = clipped;
    }

    @Override
    public void onBackgroundClick() {
        backgroundVisible = !backgroundVisible;
        new LayerRefreshTask(this, !backgroundVisible).run();
    }
}
