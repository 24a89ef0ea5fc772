package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.animation.Frame;
import app.brush.BrushSettings;
import app.config.ServerConfig;
import app.paint.model.FileSaveAccess;
import app.paint.model.LayerOperation;
import app.paint.model.PaintStorage;
import app.paint.model.SaveDirectory;
import app.paint.picker.ColorPickerDialog;
import app.paint.settings.LayerItem;
import app.paint.settings.LayerSettingsDialog;
import app.paint.settings.PaintSettingsDialog;
import app.psd.ChannelImage;
import app.psd.PsdHeader;
import app.psd.PsdLayers;
import app.psd.ZeroBlock;
import app.psd.ZeroMarker;
import app.ui.task.BaseActivity;
import app.ui.task.ExportFailedTask;
import app.ui.task.ExportPsdTask;
import butterknife.ButterKnife;
import kotlin.io.FilesKt;

/**
 * The painting canvas. Its picture is a Board: drawing layers (LayerItem, top first) over a
 * background colour. Every change is a step (BrushSettings) that Board.apply carries out, which is
 * how PaintPlayBack replays a picture. Steps are kept for undo and redo, saved with PaintStorage
 * under jianbi/<App.lastStatus> and read back with SaveDirectory.
 */
public class PaintActivity extends BaseActivity implements LayerView.LayerListener, LayerSettingsDialog.LayerListener, PaintSettingsDialog.PaintSettingListener {
    /** Step tags of the brush and the eraser; layer steps use the LayerOperation codes. */
    public static final byte PEN = 1, ERASER = 2;
    public static final int REQUEST_CANVAS_SIZE = 41, REQUEST_IMAGE_SIZE = 42, REQUEST_RESULT = 43;
    /** Blend modes by LayerSettingsDialog's index: normal, multiply, add (glow), screen. */
    public static final PorterDuff.Mode[] BLEND_MODES = {PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.ADD, PorterDuff.Mode.SCREEN};
    /**
     * Brush kinds by PaintSettingsDialog's row (its own type numbers): pen, ballpoint, marker,
     * crayon, charcoal, pixel, spray, blur, pencil, bristle, watercolour.
     */
    public static final int[] BRUSH_KINDS = {0, 21, 22, 23, 24, 25, 30, 31, 32, 33, 34};
    public static final int BALLPOINT = 21, MARKER = 22, CRAYON = 23, CHARCOAL = 24, PIXEL = 25, SPRAY = 30, BLUR = 31, PENCIL = 32, BRISTLE = 33, WATERCOLOR = 34;
    /** The pictures the textured brushes stamp, read once. */
    public static Bitmap[] brushPictures = new Bitmap[4];

    public static PaintActivity instance;
    /** The picture to open with: a blank canvas from LocalActivity, or bm0 of a draft from LocalFragment. */
    public static Bitmap pendingPaintBitmap;
    /** The merged picture, for SetHuabuActivity and SetTuxiangActivity. */
    public static Bitmap canvasBitmap;
    /** The finished picture and its painting time, for PaintResultActivity. */
    public static Bitmap paintBitmap;
    public static long paintTimeMillis;
    public static int stepCount;
    /** Steps not yet in stepList (every step goes to stepList at once, so this stays empty). */
    public static List<BrushSettings> pendingSteps = new ArrayList<>();

    public ImageView imgTrans, imgTransMask, imgTouch, imageviewSample;
    public TextView rotateTv, sumTxt, filterTitle1, filterTitle2, filterTitle3, filterName, xuanquMoveText, xuanquLayerText;
    public ImageButton paletteButton, paletteButton2, penBtn, penChoose, eraserChoose, eraserBtn, geometryChoose;
    public ImageView undoButton, redoButton, moreButton, undoButton2, redoButton2, resetButton, setButton, backButton, seekbarImg, quseColor;
    public FrameLayout geometryArray, lassoFrame, lineFrame, rectFrame, circleFrame, blurFrame, fillFrame, textFrame, maodianFrame, xuanquFrame, imgFrameLayout, bottomcenter;
    public LinearLayout bottomleftLayout, bottomrightLayout, bottomrightLayout2, bottomleftLayout2, bottomleftLayout3, bottomleftLayout4, bottomleftLayout5;
    public LinearLayout filterAdjust, filterAdjust0, filterAdjust1, filterAdjust2, filterAdjust3;
    public SeekBar filterBar1, filterBar2, filterBar3;
    public VerticalSeekBar sizebar, nongdubar;
    public VerticalSeekBarWrapper sizebarProgressBg, nongdubarProgressBg;
    public StrokeTextView seekbarTv;
    public RelativeLayout seekbarMesRl, quseGuide;
    public LayerView layerView;
    public Spinner moveSpinner, layerSpinner;
    public GLSurfaceView surfaceView;

    /** Brush textures that PaintSettingsDialog previews when present; plain strokes need none. */
    public Bitmap crayonBitmap, charcoalBitmap, airbrushBitmap, blurBitmap, pencilBitmap, bristleBitmap, sprayBitmap, watercolorBitmap;
    public Bitmap bitmapCacheA, bitmapCacheC, bitmapCacheD, bitmapCacheE;

    public Board board;
    public boolean erasing;
    public int penColor = Color.BLACK, penSize = 10, penOpacity = 100, eraserSize = 30, eraserOpacity = 100;
    /** Steps since the last save; they go to the next edition's playback. */
    public List<BrushSettings> stepList = new ArrayList<>();
    public ArrayList<Board> undoBoards = new ArrayList<>(), redoBoards = new ArrayList<>();
    public ArrayList<BrushSettings> undoSteps = new ArrayList<>(), redoSteps = new ArrayList<>();
    public static final int MAX_UNDO = 30;
    /** The edition the open picture came from ("" for the legacy top level, null for a new one). */
    public String baseEdition;
    public long usedTimeMillis, resumedAt;
    /** Steps the picture is made of: those of its save and those done since. */
    public int totalSteps;
    public Matrix viewMatrix = new Matrix();
    public BrushSettings currentStroke;
    public Bitmap displayBitmap;
    /** The pen's brush (a BRUSH_KINDS value, kept in each stroke's kind) and its row in PaintSettingsDialog. */
    public int brushKind, brushPosition;
    /** The touch under way: the stroke's points as touched, the most fingers down, whether they moved, where. */
    public ArrayList<Float> rawX = new ArrayList<>(), rawY = new ArrayList<>();
    public int gestureFingers;
    public boolean gestureMoved;
    public float downX, downY, lastX, lastY;
    public Runnable longPress;
    /** The two fingers that move the view (ids, places at the start) and the view then. */
    public int[] anchorIds = new int[2];
    public float[] anchorPoints = new float[4];
    public Matrix anchorMatrix = new Matrix();

    public static PaintActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_paint);
        ButterKnife.bind(this);
        surfaceView.setVisibility(View.GONE);
        board = openBoard();
        if (board == null) {
            App.getInstance().showToast(this, getString(R.string.draft_data_error_open_failed));
            finish();
            return;
        }
        layerView.setListener(this);
        layerView.setDialogListener(this);
        // pen mode is kept per picture, as the folder that PaintSet makes for it
        App.getInstance().isMirrored = new File(App.getStoragePath(), "jianbi/" + App.lastStatus + "/penMode").isDirectory();
        crayonBitmap = brushPicture(CRAYON);
        charcoalBitmap = brushPicture(CHARCOAL);
        bristleBitmap = brushPicture(BRISTLE);
        watercolorBitmap = brushPicture(WATERCOLOR);
        refreshLayers();
        // the frame has its size only once laid out: the picture is fitted into it then
        imgFrameLayout.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> imgTrans.setImageMatrix(displayMatrix()));
        imgFrameLayout.setOnTouchListener((v, e) -> onCanvasTouch(e));
        penBtn.setOnClickListener(v -> setErasing(false));
        eraserBtn.setOnClickListener(v -> setErasing(true));
        penChoose.setOnClickListener(v -> showBrushDialog(false));
        eraserChoose.setOnClickListener(v -> showBrushDialog(true));
        View.OnClickListener undo = v -> undo(), redo = v -> redo(), palette = v -> showPalette();
        undoButton.setOnClickListener(undo);
        undoButton2.setOnClickListener(undo);
        redoButton.setOnClickListener(redo);
        redoButton2.setOnClickListener(redo);
        paletteButton.setOnClickListener(palette);
        paletteButton2.setOnClickListener(palette);
        backButton.setOnClickListener(v -> onBackPressed());
        setButton.setOnClickListener(v -> startActivity(new Intent(this, PaintSet.class)));
        moreButton.setOnClickListener(v -> showMoreMenu());
        resetButton.setOnClickListener(v -> { viewMatrix.reset(); refreshCanvas(); });
        sizebar.setMax(100);
        nongdubar.setMax(100);
        SeekBar.OnSeekBarChangeListener bars = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) return;
                if (bar == sizebar) { if (erasing) eraserSize = Math.max(1, progress); else penSize = Math.max(1, progress); }
                else if (erasing) eraserOpacity = progress; else penOpacity = progress;
                seekbarTv.setText(bar == sizebar ? String.valueOf(Math.max(1, progress)) : progress + "%");
                seekbarMesRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seekbarMesRl.setVisibility(View.GONE);
            }
        };
        sizebar.setOnSeekBarChangeListener(bars);
        nongdubar.setOnSeekBarChangeListener(bars);
        setErasing(false);
        resumedAt = System.currentTimeMillis();
        MobclickAgent.onEvent(this, "paintActivity");
    }

    /**
     * The saved layers when LocalFragment names a save version, else pendingPaintBitmap as the one
     * layer of a new picture.
     */
    public Board openBoard() {
        Intent intent = getIntent();
        if (intent.hasExtra("EXTRA_BASE_SAVE_STRUCTURE_VERSION")) {
            try {
                SaveDirectory.SaveContent content = new SaveDirectory(new File(App.getStoragePath(), "jianbi"), String.valueOf(App.lastStatus)).loadContent();
                Board b = new Board();
                // bm0 is the bottom layer
                for (SaveDirectory.LayerContent l : content.getLayers()) {
                    Bitmap bm = BitmapFactory.decodeFile(l.getSrcFile().getAbsolutePath());
                    if (bm == null) throw new IOException("Cannot read " + l.getSrcFile());
                    b.layers.add(0, new LayerItem("layer" + (b.layers.size() + 1), bm.copy(Bitmap.Config.ARGB_8888, true), !l.isInvisible(),
                            l.getAlpha() * 100 / 255, l.isLocked(), l.getMixedMode(), l.isAlphaLocked(), l.isNotClippingBase()));
                }
                b.width = b.layers.get(0).bitmap.getWidth();
                b.height = b.layers.get(0).bitmap.getHeight();
                b.background = content.getBackgroundColor() == -1 ? Color.WHITE : content.getBackgroundColor();
                b.backgroundVisible = content.isBackgroundVisible();
                baseEdition = content.versionIdentifier == null ? "" : content.versionIdentifier;
                usedTimeMillis = content.getUsedTimeMillis();
                totalSteps = content.getPaintActionCount();
                return b;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pendingPaintBitmap == null) return null;
        Board b = new Board();
        b.width = pendingPaintBitmap.getWidth();
        b.height = pendingPaintBitmap.getHeight();
        b.layers.add(new LayerItem("layer1", pendingPaintBitmap.copy(Bitmap.Config.ARGB_8888, true), true));
        return b;
    }

    // ---- drawing ----

    /**
     * A touch on the canvas. One finger (in pen mode only a stylus; a finger there moves the view)
     * draws a stroke of the chosen brush; two fingers move, zoom and (when App.isSnapToGrid) turn
     * the view; a two-finger tap undoes and a three-finger tap redoes when PaintSet allows it; a
     * finger held still picks the colour under it when App.isEnabled.
     */
    public boolean onCanvasTouch(MotionEvent e) {
        App app = App.getInstance();
        float[] p = {e.getX(), e.getY()};
        Matrix inverse = new Matrix();
        displayMatrix().invert(inverse);
        inverse.mapPoints(p);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureFingers = 1;
                gestureMoved = false;
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                currentStroke = null;
                if (app.isMirrored && e.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS && e.getToolType(0) != MotionEvent.TOOL_TYPE_ERASER) return true;
                int layer = currentLayer();
                if (layer < 0 || board.layers.get(layer).isLocked()) {
                    App.getInstance().showToast(this, getString(R.string.the_layer_locked_cannot_change));
                    return true;
                }
                currentStroke = new BrushSettings(erasing ? ERASER : PEN);
                currentStroke.width = (short) (erasing ? eraserSize : penSize);
                currentStroke.opacity = (byte) (erasing ? eraserOpacity : penOpacity);
                currentStroke.color = penColor;
                currentStroke.layerIndex = (byte) layer;
                if (!erasing) currentStroke.kind = (byte) brushKind;
                rawX.clear();
                rawY.clear();
                addPoint(e, p);
                if (app.isEnabled) {
                    longPress = () -> pickColor(p[0], p[1]);
                    imgFrameLayout.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                cancelLongPress();
                currentStroke = null;
                gestureFingers = Math.max(gestureFingers, e.getPointerCount());
                anchorFingers(e, e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    gestureMoved = true;
                    cancelLongPress();
                }
                if (e.getPointerCount() >= 2) {
                    moveView(e);
                } else if (currentStroke != null) {
                    addPoint(e, p);
                } else if (gestureFingers == 1 && app.isMirrored) {
                    viewMatrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
                    refreshCanvas();
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                cancelLongPress();
                if (gestureFingers > 1) {
                    if (!gestureMoved && e.getEventTime() - e.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                        if (gestureFingers == 2 && app.isFlipEnabled) undo();
                        else if (gestureFingers == 3 && app.isFilterOn) redo();
                    }
                    return true;
                }
                if (currentStroke == null) return false;
                addPoint(e, p);
                BrushSettings stroke = currentStroke;
                currentStroke = null;
                doStep(stroke);
                return true;
            default:
                cancelLongPress();
                currentStroke = null;
                return false;
        }
    }

    /**
     * Adds the point p (picture coordinates) of e to the stroke: the mean of the last
     * App.gridColumns + 1 points when the tremble correction is on, and its pressure when PaintSet's
     * pressure switch is on.
     */
    public void addPoint(MotionEvent e, float[] p) {
        rawX.add(p[0]);
        rawY.add(p[1]);
        int n = Math.min(rawX.size(), App.getInstance().gridColumns + 1);
        float x = 0, y = 0;
        for (int k = rawX.size() - n; k < rawX.size(); k++) {
            x += rawX.get(k);
            y += rawY.get(k);
        }
        currentStroke.xPoints.add((short) (x / n));
        currentStroke.yPoints.add((short) (y / n));
        if (App.getInstance().isEdgeSmooth) currentStroke.pressures.add((byte) Math.max(1, Math.min(100, Math.round(e.getPressure() * 100))));
    }

    /** Long press: the colour of the picture at (x, y) becomes the pen's, and the stroke is dropped. */
    public void pickColor(float x, float y) {
        longPress = null;
        currentStroke = null;
        if (x < 0 || y < 0 || x >= board.width || y >= board.height) return;
        penColor = displayBitmap.getPixel((int) x, (int) y) | 0xff000000;
        setErasing(false);
    }

    public void cancelLongPress() {
        if (longPress != null) imgFrameLayout.removeCallbacks(longPress);
        longPress = null;
    }

    /** Keeps the view and the places of two of e's fingers (not the one at index skip) as the start of a view move. */
    public void anchorFingers(MotionEvent e, int skip) {
        int found = 0;
        for (int i = 0; i < e.getPointerCount() && found < 2; i++) {
            if (i == skip) continue;
            anchorIds[found] = e.getPointerId(i);
            anchorPoints[2 * found] = e.getX(i);
            anchorPoints[2 * found + 1] = e.getY(i);
            found++;
        }
        anchorIds[1] = found < 2 ? -1 : anchorIds[1];
        anchorMatrix.set(viewMatrix);
    }

    /** The view moved and zoomed with the two anchored fingers, and turned with them when App.isSnapToGrid. */
    public void moveView(MotionEvent e) {
        int i = e.findPointerIndex(anchorIds[0]), j = anchorIds[1] < 0 ? -1 : e.findPointerIndex(anchorIds[1]);
        if (i < 0 || j < 0) return;
        float[] s = anchorPoints, n = {e.getX(i), e.getY(i), e.getX(j), e.getY(j)};
        int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        if (Math.hypot(n[0] - s[0], n[1] - s[1]) > slop || Math.hypot(n[2] - s[2], n[3] - s[3]) > slop) gestureMoved = true;
        float midX = (n[0] + n[2]) / 2, midY = (n[1] + n[3]) / 2;
        float scale = (float) (Math.hypot(n[2] - n[0], n[3] - n[1]) / Math.max(1, Math.hypot(s[2] - s[0], s[3] - s[1])));
        viewMatrix.set(anchorMatrix);
        viewMatrix.postTranslate(midX - (s[0] + s[2]) / 2, midY - (s[1] + s[3]) / 2);
        viewMatrix.postScale(scale, scale, midX, midY);
        if (App.getInstance().isSnapToGrid) {
            viewMatrix.postRotate((float) Math.toDegrees(Math.atan2(n[3] - n[1], n[2] - n[0]) - Math.atan2(s[3] - s[1], s[2] - s[0])), midX, midY);
        }
        refreshCanvas();
    }

    /** Applies step to the picture, keeping the picture before it for undo. */
    public void doStep(BrushSettings step) {
        undoBoards.add(board.copy());
        undoSteps.add(step);
        if (undoBoards.size() > MAX_UNDO) {
            undoBoards.remove(0);
            undoSteps.remove(0);
        }
        redoBoards.clear();
        redoSteps.clear();
        board.apply(step);
        stepList.add(step);
        totalSteps++;
        refreshLayers();
    }

    public void undo() {
        if (undoBoards.isEmpty()) return;
        redoBoards.add(board);
        redoSteps.add(undoSteps.remove(undoSteps.size() - 1));
        board = undoBoards.remove(undoBoards.size() - 1);
        if (!stepList.isEmpty()) stepList.remove(stepList.size() - 1);
        totalSteps--;
        refreshLayers();
    }

    public void redo() {
        if (redoBoards.isEmpty()) return;
        undoBoards.add(board);
        BrushSettings step = redoSteps.remove(redoSteps.size() - 1);
        undoSteps.add(step);
        stepList.add(step);
        totalSteps++;
        board = redoBoards.remove(redoBoards.size() - 1);
        refreshLayers();
    }

    public void setErasing(boolean erasing) {
        this.erasing = erasing;
        penBtn.setSelected(!erasing);
        eraserBtn.setSelected(erasing);
        sizebar.setProgress(erasing ? eraserSize : penSize);
        nongdubar.setProgress(erasing ? eraserOpacity : penOpacity);
    }

    public void showBrushDialog(boolean eraser) {
        setErasing(eraser);
        PaintSettingsDialog dialog = new PaintSettingsDialog(this);
        dialog.setListener(this);
        dialog.show(getString(eraser ? R.string.eraser : R.string.huabi), eraser ? eraserSize : penSize, eraser ? eraserOpacity : penOpacity, eraser ? 0 : brushKind, 100, 100, eraser ? 0 : brushPosition, penColor);
    }

    @Override
    public void onBrushChanged(int width, int opacity) {
        if (erasing) { eraserSize = Math.max(1, width); eraserOpacity = opacity; } else { penSize = Math.max(1, width); penOpacity = opacity; }
        setErasing(erasing);
    }

    @Override
    public void onBrushSelected(String name, int selectPosition) {
        // the eraser's rows are not pen brushes; rows past the kinds keep the brush, as the dialog does
        if (erasing || selectPosition >= BRUSH_KINDS.length) return;
        brushPosition = selectPosition;
        brushKind = BRUSH_KINDS[selectPosition];
    }

    /** The picture that a textured brush kind stamps (crayon, charcoal, bristle, watercolour), tinted when drawn. */
    public static Bitmap brushPicture(int kind) {
        int i = kind == CRAYON ? 0 : kind == CHARCOAL ? 1 : kind == BRISTLE ? 2 : 3;
        if (brushPictures[i] == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            int[] ids = {R.drawable.brush_lb, R.drawable.brush_tb, R.drawable.brushms, R.drawable.brush_shuicai};
            brushPictures[i] = BitmapFactory.decodeResource(App.getInstance().getResources(), ids[i], options);
        }
        return brushPictures[i];
    }

    public void showPalette() {
        ColorPickerDialog picker = new ColorPickerDialog();
        picker.setOnColorChangedListener(color -> { penColor = color; setErasing(false); });
        picker.show(getSupportFragmentManager(), "color", penColor);
    }

    // ---- display ----

    /** Canvas to view: the picture fitted into imgFrameLayout, then the user's view matrix. */
    public Matrix displayMatrix() {
        Matrix m = new Matrix();
        int w = Math.max(1, imgFrameLayout.getWidth()), h = Math.max(1, imgFrameLayout.getHeight());
        m.setRectToRect(new RectF(0, 0, board.width, board.height), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        m.postConcat(viewMatrix);
        return m;
    }

    public void refreshCanvas() {
        displayBitmap = board.composite(true);
        imgTrans.setScaleType(ImageView.ScaleType.MATRIX);
        imgTrans.setImageMatrix(displayMatrix());
        imgTrans.setImageBitmap(displayBitmap);
        sumTxt.setText(String.valueOf(stepList.size()));
        undoButton.setEnabled(!undoBoards.isEmpty());
        redoButton.setEnabled(!redoBoards.isEmpty());
    }

    /** Shows the layers in layerView (the background row last) and redraws the picture. */
    public void refreshLayers() {
        int selected = Math.min(Math.max(layerView.selectedPosition, 0), board.layers.size() - 1);
        // copies: LayerView changes its rows before it tells the change, which doStep then makes
        ArrayList<LayerItem> rows = new ArrayList<>();
        for (LayerItem l : board.layers) rows.add(Board.copyItem(l, l.bitmap));
        Bitmap bg = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bg.eraseColor(board.background);
        rows.add(new LayerItem("background", bg, board.backgroundVisible));
        layerView.setData(rows);
        layerView.selectLayer(selected);
        refreshCanvas();
    }

    public int currentLayer() {
        int i = layerView.selectedPosition;
        return i >= 0 && i < board.layers.size() ? i : -1;
    }

    public BrushSettings layerStep(LayerOperation op, int layer) {
        BrushSettings s = new BrushSettings((byte) op.getCode());
        s.layerIndex = (byte) layer;
        return s;
    }

    // ---- LayerView.LayerListener ----

    @Override
    public void onLayerSelected(int position) {
    }

    @Override
    public void onLayerVisibilityChanged(int position, boolean visible) {
        if (position >= board.layers.size()) {
            board.backgroundVisible = visible;
            refreshCanvas();
            return;
        }
        BrushSettings s = layerStep(LayerOperation.SET_LAYER_PROPERTY_VISIBILITY, position);
        s.visible = visible;
        doStep(s);
    }

    @Override
    public void onLayerMoved(int from, int to) {
        BrushSettings s = layerStep(LayerOperation.LAYER_STRUCTURE_MOVE, from);
        s.marginX = (short) from;
        s.marginY = (short) to;
        doStep(s);
    }

    @Override
    public void onLayerAdded(int position) {
        doStep(layerStep(LayerOperation.LAYER_STRUCTURE_INSERT, position));
    }

    @Override
    public void onLayerRemoved(int position) {
        doStep(layerStep(LayerOperation.LAYER_STRUCTURE_DELETE, position));
    }

    @Override
    public boolean canAddLayer() {
        // Each layer costs 4 bytes a pixel; at most 20 layers
        return board.layers.size() < 20;
    }

    @Override
    public void onLayerLockChanged(int position, boolean isLocked) {
        board.layers.get(position).setLocked(isLocked);
    }

    @Override
    public void onLayerAlphaLockChanged(int position, boolean locked) {
        BrushSettings s = layerStep(LayerOperation.SET_LAYER_PROPERTY_LOCK_ALPHA, position);
        s.locked = locked;
        doStep(s);
    }

    @Override
    public void onLayerFlagChanged(int position, boolean clipped) {
        BrushSettings s = layerStep(LayerOperation.SET_LAYER_PROPERTY_CLIPPING_MASK, position);
        s.visible = clipped;
        doStep(s);
    }

    @Override
    public void onBackgroundClick() {
        ColorPickerDialog picker = new ColorPickerDialog();
        picker.setOnColorChangedListener(color -> {
            BrushSettings s = new BrushSettings((byte) LayerOperation.SET_BACKGROUND_COLOR.getCode());
            s.color = color;
            doStep(s);
        });
        picker.show(getSupportFragmentManager(), "background", board.background);
    }

    // ---- LayerSettingsDialog.LayerListener (the selected layer) ----

    @Override
    public void onRename(String newName) {
        board.layers.get(currentLayer()).name = newName;
        refreshLayers();
    }

    /** The layer dialog's opacity becomes the selected layer's, as one step, when it differs. */
    @Override
    public void onDialogClosed(int opacity) {
        int i = currentLayer();
        if (i >= 0 && opacity != board.layers.get(i).getAlpha()) onOpacityCommitted(opacity);
    }

    @Override
    public void onMixedModeShown(int blendMode) {
    }

    @Override
    public void onFilterSelected(String filterName, int filterId) {
        BrushSettings s = layerStep(LayerOperation.ADJUST_LAYER_IMAGE_FILTER, currentLayer());
        s.kind = (byte) filterId;
        doStep(s);
    }

    /** Shows the picture with the selected layer at opacity, while the dialog's buttons or bar move it. */
    @Override
    public void onOpacityChanging(int opacity) {
        int i = currentLayer();
        if (i < 0) return;
        LayerItem l = board.layers.get(i);
        int was = l.alpha;
        l.alpha = opacity;
        refreshCanvas();
        l.alpha = was;
    }

    @Override
    public void onOpacityShown(int opacity) {
    }

    @Override
    public void onMove() {
        // Moves the layer one place down (towards the background)
        int i = currentLayer();
        if (i + 1 < board.layers.size()) {
            onLayerMoved(i, i + 1);
            layerView.selectLayer(i + 1);
        }
    }

    @Override
    public void onCopy() {
        doStep(layerStep(LayerOperation.LAYER_STRUCTURE_COPY_UP, currentLayer()));
    }

    @Override
    public void onClear() {
        doStep(layerStep(LayerOperation.ADJUST_LAYER_IMAGE_CLEAR, currentLayer()));
    }

    @Override
    public void onFlip() {
        doStep(layerStep(LayerOperation.ADJUST_LAYER_IMAGE_FLIP, currentLayer()));
    }

    @Override
    public void onMerge() {
        int i = currentLayer();
        if (i + 1 >= board.layers.size()) {
            App.getInstance().showToast(this, getString(R.string.no_layer_below));
            return;
        }
        doStep(layerStep(LayerOperation.LAYER_STRUCTURE_MERGE_DOWN, i));
    }

    @Override
    public void onMixedModeDismissed(int blendModeId) {
    }

    @Override
    public void onBlendModeSelected(int blendMode) {
        BrushSettings s = layerStep(LayerOperation.SET_LAYER_PROPERTY_MIXED_MODE, currentLayer());
        s.kind = (byte) blendMode;
        doStep(s);
    }

    @Override
    public void onDelete() {
        if (board.layers.size() < 2) {
            App.getInstance().showToast(this, getString(R.string.keep_least_one_drawing_layer));
            return;
        }
        layerView.removeLayer(true);
    }

    @Override
    public void onOpacityCommitted(int opacity) {
        BrushSettings s = layerStep(LayerOperation.SET_LAYER_PROPERTY_ALPHA, currentLayer());
        s.width = (short) opacity;
        doStep(s);
    }

    // ---- whole picture ----

    public void showMoreMenu() {
        String[] items = getResources().getStringArray(R.array.paint_more_menu);
        new AlertDialog.Builder(this).setItems(items, (d, which) -> {
            switch (which) {
                case 0: case 1: case 2: case 3:
                    BrushSettings s = new BrushSettings((byte) LayerOperation.ADJUST_IMAGES_FLIP_OR_ROTATE.getCode());
                    s.kind = (byte) which;
                    doStep(s);
                    break;
                case 4:
                    startActivityForResult(SetHuabuActivity.IntentFactory.newIntent(this, maxPixels()), REQUEST_CANVAS_SIZE);
                    break;
                case 5:
                    startActivityForResult(SetTuxiangActivity.IntentFactory.createIntent(this, maxPixels()), REQUEST_IMAGE_SIZE);
                    break;
                case 6:
                    save(true);
                    break;
                case 7:
                    exportPsd();
                    break;
                default:
                    finishAndShowResult();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    public int maxPixels() {
        return ServerConfig.maxCanvasSide * ServerConfig.maxCanvasSide;
    }

    /** Puts the merged picture in canvasBitmap for SetHuabuActivity. */
    public void prepareCanvasBitmap() {
        canvasBitmap = board.composite(true);
    }

    /** Puts the merged picture in canvasBitmap for SetTuxiangActivity. */
    public void refreshCanvasBitmap() {
        canvasBitmap = board.composite(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CANVAS_SIZE || requestCode == REQUEST_IMAGE_SIZE) {
            BrushSettings s = new BrushSettings((byte) (requestCode == REQUEST_CANVAS_SIZE ? LayerOperation.ADJUST_IMAGES_CANVAS_SIZE : LayerOperation.ADJUST_IMAGES_IMAGE_SIZE).getCode());
            s.endX = (short) data.getIntExtra("width", board.width);
            s.endY = (short) data.getIntExtra("height", board.height);
            s.shape = (byte) data.getIntExtra("achor", 4);
            doStep(s);
        }
    }

    /**
     * Writes a new edition of the picture under jianbi/<App.lastStatus> (a new save slot for a new
     * picture). Returns false, with a toast, when it fails.
     */
    public boolean save(boolean tell) {
        File root = new File(App.getStoragePath(), "jianbi");
        try {
            // a new picture's folder may hold only the pen mode that PaintSet made for it
            File slot = new File(root, String.valueOf(App.lastStatus));
            boolean unsaved = !new File(slot, "paint").exists();
            if (!slot.isDirectory() || baseEdition == null && (unsaved || new File(slot, "SaveVersion").exists())) {
                root.mkdirs();
                App.lastStatus = Integer.parseInt(PaintStorage.createSaveSlot(root, (short) board.width, (short) board.height));
                // that pen mode goes with the picture to its slot, and the never-saved folder goes
                if (unsaved) {
                    new File(slot, "penMode").renameTo(new File(root, App.lastStatus + "/penMode"));
                    slot.delete();
                }
            }
            File dir = new File(root, String.valueOf(App.lastStatus));
            long now = System.currentTimeMillis();
            usedTimeMillis += now - resumedAt;
            resumedAt = now;
            FilesKt.deleteRecursively(new File(dir, "usetime"));
            FileSaveAccess.INSTANCE.write(new File(dir, "usetime"), usedTimeMillis);
            baseEdition = saveBoard(root, App.lastStatus, baseEdition, board, stepList, getCacheDir());
            stepList.clear();
            if (tell) App.getInstance().showToast(this, getString(R.string.saved));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            App.getInstance().showToast(this, getString(R.string.save_failed));
            return false;
        }
    }

    /**
     * Writes board and steps as a new edition of save slot (bm0 the bottom layer), on top of
     * baseEdition; returns the new edition's name.
     */
    public static String saveBoard(File root, int slot, String baseEdition, Board board, List<BrushSettings> steps, File tempDir) throws Exception {
        List<File> files = new ArrayList<>();
        List<Boolean> loaded = new ArrayList<>(), visible = new ArrayList<>(), alphaLocked = new ArrayList<>(), locked = new ArrayList<>(), clipUnder = new ArrayList<>();
        List<Integer> modes = new ArrayList<>(), alphas = new ArrayList<>();
        for (int i = board.layers.size() - 1; i >= 0; i--) {
            LayerItem l = board.layers.get(i);
            File f = File.createTempFile("layer", ".png", tempDir);
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
                l.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.add(f);
            loaded.add(true);
            visible.add(l.isVisible());
            alphaLocked.add(l.isAlphaLocked());
            locked.add(l.isLocked());
            clipUnder.add(!l.isClipped());
            modes.add(l.getBlendMode());
            alphas.add(l.getAlpha() * 255 / 100);
        }
        return PaintStorage.savePainting(root, String.valueOf(slot), baseEdition, (byte) 17, (short) board.width, (short) board.height,
                steps, board.backgroundVisible, board.background, files, loaded, visible, alphaLocked, locked, modes, alphas, clipUnder, board.composite(true), true, false);
    }

    /** Writes the layers as a PSD file psd/<n>.psd in the background; ExportPsdTask tells the number. */
    public void exportPsd() {
        loadingDialog = App.getInstance().createLoadingDialog(this, loadingDialog, getString(R.string.exporting));
        Board b = board.copy();
        new Thread(() -> {
            try {
                File dir = new File(App.getStoragePath(), "psd");
                dir.mkdirs();
                int n = 1;
                while (new File(dir, n + ".psd").exists()) n++;
                writePsd(b, new File(dir, n + ".psd"));
                runOnUiThread(new ExportPsdTask(this, n));
            } catch (Throwable e) {
                e.printStackTrace();
                runOnUiThread(new ExportFailedTask(this));
            }
        }).start();
    }

    /** Header, empty colour mode data and image resources, the layers (bottom first), then the merged image. */
    public static void writePsd(Board b, File file) throws IOException {
        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            new PsdHeader(b.width, b.height).writeTo(out);
            new ZeroBlock().writeTo(out);
            new ZeroMarker().writeTo(out);
            PsdLayers layers = new PsdLayers();
            for (int i = b.layers.size() - 1; i >= 0; i--) {
                LayerItem l = b.layers.get(i);
                Frame frame = new Frame(l.getName(), l.bitmap, b.width, b.height, true, l.isClipped());
                frame.visible = l.isVisible();
                layers.layers.add(frame);
            }
            layers.writeTo(out);
            new ChannelImage(b.composite(true)).writeTo(out);
        }
    }

    /** Saves, then shows the finished picture in PaintResultActivity. */
    public void finishAndShowResult() {
        if (!save(false)) return;
        Intent intent = new Intent(this, PaintResultActivity.class);
        intent.putExtra("bmWidth", board.width);
        intent.putExtra("bmHeight", board.height);
        startActivityForResult(intent, REQUEST_RESULT);
    }

    /** Called by PaintResultActivity: the finished picture and the time spent on it. */
    public void finishPainting() {
        paintBitmap = board.composite(true);
        paintTimeMillis = usedTimeMillis + System.currentTimeMillis() - resumedAt;
        stepCount = totalSteps;
    }

    @Override
    public void onBackPressed() {
        // a new picture (not a draft) left never saved takes its folder (PaintSet's pen mode) with it
        Runnable leave = () -> { if (baseEdition == null && !getIntent().hasExtra("EXTRA_BASE_SAVE_STRUCTURE_VERSION")) App.deleteRecursive(new File(App.getStoragePath(), "jianbi/" + App.lastStatus)); finish(); };
        if (stepList.isEmpty()) {
            leave.run();
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.tishi).setMessage(R.string.save_before_leaving)
                .setPositiveButton(R.string.ok, (d, w) -> { if (save(false)) finish(); })
                .setNegativeButton(R.string.discard, (d, w) -> leave.run())
                .setNeutralButton(R.string.cancel, null).show();
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * A picture: drawing layers (top first) over a background colour, and the steps that change it.
     */
    public static class Board {
        public ArrayList<LayerItem> layers = new ArrayList<>();
        public int width, height, background = Color.WHITE;
        public boolean backgroundVisible = true;

        /** A copy whose layers can change without touching this one (bitmaps are copied when changed). */
        public Board copy() {
            Board b = new Board();
            for (LayerItem l : layers) b.layers.add(copyItem(l, l.bitmap));
            b.width = width;
            b.height = height;
            b.background = background;
            b.backgroundVisible = backgroundVisible;
            return b;
        }

        static LayerItem copyItem(LayerItem l, Bitmap bitmap) {
            return new LayerItem(l.name, bitmap, l.visible, l.alpha, l.locked, l.blendMode, l.alphaLocked, l.clipped);
        }

        /** The layer's bitmap, replaced by a copy first, so that copies of this board keep theirs. */
        Bitmap own(int i) {
            LayerItem l = layers.get(i);
            l.bitmap = l.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            return l.bitmap;
        }

        Bitmap blank() {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public void apply(BrushSettings s) {
            int i = s.layerIndex;
            switch (s.tag) {
                case PEN: case ERASER: stroke(own(i), s, layers.get(i).isAlphaLocked()); return;
                case 12: layers.add(i, new LayerItem("layer" + (layers.size() + 1), blank(), true)); return;
                case 13: layers.remove(i); return;
                case 14: layers.add(s.marginY, layers.remove(s.marginX)); return;
                case 19: layers.add(i, copyItem(layers.get(i), layers.get(i).bitmap)); return;
                case 20: mergeDown(i); return;
                case 15: layers.get(i).visible = s.visible; return;
                case 16: layers.get(i).alpha = s.width; return;
                case 26: layers.get(i).blendMode = s.kind; return;
                case 27: layers.get(i).alphaLocked = s.locked; return;
                case 52: layers.get(i).clipped = s.visible; return;
                case 17: own(i).eraseColor(Color.TRANSPARENT); return;
                case 18: layers.get(i).bitmap = App.flipBitmap(layers.get(i).bitmap); return;
                case 50: layers.get(i).bitmap = filter(layers.get(i).bitmap, s.kind); return;
                case 29: background = s.color; return;
                case 40: transform(s.kind); return;
                case 11: case 10: resize(s.endX, s.endY, s.tag == 10, s.shape); return;
                default:
            }
        }

        /**
         * Draws a stroke in its brush kind: round ends (pen), flat ends (ballpoint), a
         * half-transparent square-ended line (marker), a blurred edge (blur), a thin line (pencil),
         * or stamps along its points: squares on a grid without anti-aliasing (pixel), scattered
         * dots (spray), the brush's picture (crayon, charcoal, bristle, watercolour). With
         * pressures the width follows them.
         */
        static void stroke(Bitmap bitmap, BrushSettings s, boolean keepAlpha) {
            Paint paint = new Paint(s.kind == PIXEL ? 0 : Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(s.width);
            paint.setColor(s.color);
            paint.setAlpha(s.opacity * 255 / 100);
            if (s.tag == ERASER) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            else if (keepAlpha) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            Canvas canvas = new Canvas(bitmap);
            switch (s.kind) {
                case BALLPOINT: paint.setStrokeCap(Paint.Cap.BUTT); break;
                case MARKER: paint.setStrokeCap(Paint.Cap.SQUARE); paint.setAlpha(paint.getAlpha() / 2); break;
                case BLUR: paint.setMaskFilter(new BlurMaskFilter(Math.max(1, s.width / 2f), BlurMaskFilter.Blur.NORMAL)); break;
                case PENCIL: paint.setStrokeWidth(Math.max(1, s.width / 4f)); break;
                case PIXEL: case SPRAY: case CRAYON: case CHARCOAL: case BRISTLE: case WATERCOLOR:
                    stamp(canvas, s, paint);
                    return;
                default:
            }
            float width = paint.getStrokeWidth();
            if (s.xPoints.size() == 1) {
                if (!s.pressures.isEmpty()) paint.setStrokeWidth(Math.max(1, width * s.pressures.get(0) / 100f));
                canvas.drawPoint(s.xPoints.get(0), s.yPoints.get(0), paint);
                return;
            }
            if (!s.pressures.isEmpty()) {
                // each piece as wide as the pressure at its end
                for (int k = 1; k < s.xPoints.size(); k++) {
                    paint.setStrokeWidth(Math.max(1, width * s.pressures.get(k) / 100f));
                    canvas.drawLine(s.xPoints.get(k - 1), s.yPoints.get(k - 1), s.xPoints.get(k), s.yPoints.get(k), paint);
                }
                return;
            }
            Path path = new Path();
            for (int k = 0; k < s.xPoints.size(); k++) {
                if (k == 0) path.moveTo(s.xPoints.get(k), s.yPoints.get(k));
                else path.lineTo(s.xPoints.get(k), s.yPoints.get(k));
            }
            canvas.drawPath(path, paint);
        }

        /** Stamps along the stroke's points, a quarter of the width apart; the stroke's points seed the scatter, so it redraws the same. */
        static void stamp(Canvas canvas, BrushSettings s, Paint paint) {
            Random random = new Random(31L * s.xPoints.hashCode() + s.yPoints.hashCode());
            Bitmap picture = s.kind == PIXEL || s.kind == SPRAY ? null : brushPicture(s.kind);
            paint.setStyle(Paint.Style.FILL);
            paint.setColorFilter(new PorterDuffColorFilter(s.color, PorterDuff.Mode.SRC_IN));
            for (int k = 0; k < s.xPoints.size(); k++) {
                float x0 = s.xPoints.get(Math.max(0, k - 1)), y0 = s.yPoints.get(Math.max(0, k - 1)), x1 = s.xPoints.get(k), y1 = s.yPoints.get(k);
                float size = s.pressures.isEmpty() ? s.width : Math.max(1, s.width * s.pressures.get(k) / 100f);
                int n = Math.max(1, (int) (Math.hypot(x1 - x0, y1 - y0) / Math.max(1, size / 4)));
                float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
                for (int j = k == 0 ? n : 1; j <= n; j++) {
                    float x = x0 + (x1 - x0) * j / n, y = y0 + (y1 - y0) * j / n;
                    if (s.kind == PIXEL) {
                        float cell = Math.max(1, Math.round(size));
                        float left = (float) Math.floor(x / cell) * cell, top = (float) Math.floor(y / cell) * cell;
                        canvas.drawRect(left, top, left + cell, top + cell, paint);
                    } else if (s.kind == SPRAY) {
                        for (int d = 0; d < 4; d++) {
                            double a = random.nextDouble() * 2 * Math.PI, r = random.nextDouble() * size / 2;
                            canvas.drawRect((float) (x + Math.cos(a) * r), (float) (y + Math.sin(a) * r), (float) (x + Math.cos(a) * r) + 1, (float) (y + Math.sin(a) * r) + 1, paint);
                        }
                    } else {
                        // crayon lies across the stroke, bristle along it, charcoal and watercolour turn at random
                        canvas.save();
                        canvas.translate(x, y);
                        canvas.rotate(s.kind == CRAYON ? 90 : s.kind == BRISTLE ? angle : random.nextInt(360));
                        float h = s.kind == CRAYON ? size / 3 : size / 2;
                        canvas.drawBitmap(picture, null, new RectF(-size / 2, -h, size / 2, h), paint);
                        canvas.restore();
                    }
                }
            }
        }

        void mergeDown(int i) {
            LayerItem top = layers.remove(i);
            Bitmap lower = own(i);
            if (top.isVisible()) new Canvas(lower).drawBitmap(top.bitmap, 0, 0, layerPaint(top));
        }

        static Paint layerPaint(LayerItem l) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(l.alpha * 255 / 100);
            paint.setXfermode(new PorterDuffXfermode(BLEND_MODES[l.blendMode >= 0 && l.blendMode < BLEND_MODES.length ? l.blendMode : 0]));
            return paint;
        }

        /** 0 flip left-right, 1 flip top-bottom, 2 turn clockwise, 3 turn anticlockwise: every layer. */
        void transform(int kind) {
            for (LayerItem l : layers) {
                l.bitmap = kind == 0 ? App.flipBitmap(l.bitmap) : kind == 1 ? App.verticalBitmap(l.bitmap) : kind == 2 ? App.clockwiseBitmap(l.bitmap) : App.antiClockwiseBitmap(l.bitmap);
            }
            if (kind >= 2) {
                int w = width;
                width = height;
                height = w;
            }
        }

        /**
         * New size w x h: scaled (image size) or cut/extended (canvas size), the old picture placed
         * by anchor (0..8: left/centre/right of top, middle, bottom rows as SetHuabuActivity's list).
         */
        void resize(int w, int h, boolean scale, int anchor) {
            for (LayerItem l : layers) {
                if (scale) {
                    l.bitmap = Bitmap.createScaledBitmap(l.bitmap, w, h, true);
                } else {
                    Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    float x = (w - width) * (anchor % 3) / 2f, y = (h - height) * (anchor / 3) / 2f;
                    new Canvas(out).drawBitmap(l.bitmap, x, y, null);
                    l.bitmap = out;
                }
            }
            width = w;
            height = h;
        }

        /** LayerSettingsDialog's filters, by id (0 brightness ... 9 swirl). */
        static Bitmap filter(Bitmap src, int id) {
            Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix cm = new ColorMatrix();
            switch (id) {
                case 0: cm.setScale(1.2f, 1.2f, 1.2f, 1); break;
                case 1: cm.setSaturation(1.5f); break;
                case 5: cm.setSaturation(0); break;
                case 6: cm.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break;
                case 2: return convolve(src, new float[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16);
                case 3: return convolve(src, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 1);
                case 7: return convolve(src, new float[]{-1, -1, -1, -1, 8, -1, -1, -1, -1}, 1);
                case 8: return convolve(src, new float[]{-2, -1, 0, -1, 1, 1, 0, 1, 2}, 1);
                case 4: {
                    Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 8), Math.max(1, src.getHeight() / 8), false);
                    return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), false);
                }
                default: return swirl(src);
            }
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            new Canvas(out).drawBitmap(src, 0, 0, paint);
            return out;
        }

        static Bitmap convolve(Bitmap src, float[] k, float div) {
            int w = src.getWidth(), h = src.getHeight();
            int[] in = new int[w * h], out = new int[w * h];
            src.getPixels(in, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float r = 0, g = 0, b = 0;
                    for (int j = 0; j < 9; j++) {
                        int c = in[Math.min(h - 1, Math.max(0, y + j / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + j % 3 - 1))];
                        r += Color.red(c) * k[j];
                        g += Color.green(c) * k[j];
                        b += Color.blue(c) * k[j];
                    }
                    out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), clamp(r / div), clamp(g / div), clamp(b / div));
                }
            }
            return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        }

        static int clamp(float v) {
            return Math.max(0, Math.min(255, Math.round(v)));
        }

        /** Turns each pixel about the centre, more the nearer it is to the centre. */
        static Bitmap swirl(Bitmap src) {
            int w = src.getWidth(), h = src.getHeight();
            int[] in = new int[w * h], out = new int[w * h];
            src.getPixels(in, 0, w, 0, 0, w, h);
            double cx = w / 2.0, cy = h / 2.0, radius = Math.min(cx, cy);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double dx = x - cx, dy = y - cy, d = Math.hypot(dx, dy), a = d < radius ? (1 - d / radius) * Math.PI : 0;
                    int sx = (int) Math.round(cx + dx * Math.cos(a) - dy * Math.sin(a)), sy = (int) Math.round(cy + dx * Math.sin(a) + dy * Math.cos(a));
                    out[y * w + x] = sx >= 0 && sy >= 0 && sx < w && sy < h ? in[sy * w + sx] : in[y * w + x];
                }
            }
            return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        }

        /** The layers drawn bottom to top with their opacity and blend mode (and the background when asked). */
        public Bitmap composite(boolean withBackground) {
            Bitmap out = blank();
            Canvas canvas = new Canvas(out);
            if (withBackground && backgroundVisible) canvas.drawColor(background);
            for (int i = layers.size() - 1; i >= 0; i--) {
                LayerItem l = layers.get(i);
                if (!l.isVisible()) continue;
                Bitmap bitmap = l.bitmap;
                if (l.isClipped() && i + 1 < layers.size()) {
                    // clipped to the layer below: only where that layer has paint
                    bitmap = l.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Paint mask = new Paint();
                    mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    new Canvas(bitmap).drawBitmap(layers.get(i + 1).bitmap, 0, 0, mask);
                }
                canvas.drawBitmap(bitmap, 0, 0, layerPaint(l));
            }
            return out;
        }

        /** The steps replayed one by one on a blank width x height picture of one layer. */
        public static Board replay(int width, int height, List<BrushSettings> steps, int count) {
            Board b = new Board();
            b.width = width;
            b.height = height;
            b.layers.add(new LayerItem("layer1", b.blank(), true));
            for (BrushSettings s : steps.subList(0, Math.min(count, steps.size()))) {
                try {
                    b.apply(s);
                } catch (RuntimeException e) {
                    // a step that doesn't fit the picture (a layer index past the end) is skipped
                }
            }
            return b;
        }
    }
}
