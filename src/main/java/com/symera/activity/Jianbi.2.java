package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.paint.base.BaseActivity;
import app.paint.model.StrokeRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {

    @BindView(R.id.gx_xiangao_module)
    public LinearLayout gxXiangaoModule;
    @BindView(R.id.gx_shangse_module)
    public LinearLayout gxShangseModule;
    @BindView(R.id.gx_seekbar_module)
    public LinearLayout gxSeekbarModule;
    @BindView(R.id.gx_tuceng_part)
    public LinearLayout gxTucengPart;
    @BindView(R.id.jianbiye)
    public TextView jianbiye;
    public long lastSaveTime = 0L;//用来记录上一次保存进行确定提交的时间

    public TextView statusText;
    public LinearLayout backLayout;
    public ImageButton cancelButton;
    public ImageButton colorButton;
    public ImageButton penButton;
    public ImageButton anchorButton;
    public ImageButton lassoButton;
    public ImageButton btnPickColor;
    public ImageButton blurButton;
    public ImageButton btnRedo;
    public ImageButton btnUndo;
    public ImageButton btnTool8;
    public ImageView brushPreviewView;
    public ImageView imgLayerPreview1;
    public ImageView imgLayerPreview2;
    public TextView txtLabel2;
    public SeekBar sizeSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar featherSeekBar;
    public ImageView mainImageView;
    public ImageView baseImageView;
    public ImageView imgLayer3;
    public ImageView canvasView;
    public ImageView overlayImageView;
    public ImageView cursorView;
    /**
     * These bitmaps and the stroke lists are static, so they are shared by every instance of this
     * class.
     */
    public static Bitmap mainBitmap;
    public static Bitmap auxBitmap;
    public Bitmap tempBitmap = null;
    public Bitmap maskBitmap = null;
    public Bitmap baseSourceBitmap = null;
    public Bitmap auxBackupBitmap = null;
    public Bitmap extraBitmap = null;
    public Canvas baseCanvas = null;
    public Canvas tempCanvas = null;
    public Canvas colorCanvas = null;
    /**
     * -16777216 is 0xFF000000, fully opaque black.
     */
    public int brushColor = -16777216;
    public int pendingWidth;
    public int currentLayerIndex = 0;
    public int brushSize2 = 9;
    public int opacityValue = 100;
    public int featherValue = 10;
    public d.a.a.a.b.b_2 brush;
    public String dataDir = "";
    public String dataDir2 = "";
    public boolean colorPickerActive = false;
    public boolean keepToolVisible = false;
    public boolean isBusy = false;
    public int lastAlpha;
    public float minScale = 0.2F;
    public float scale = 1.0F;

    public int colorLayerDensity = 1;
    public boolean drawNormal = true;
    public int canvasHeight2;
    public boolean isOverlayVisible = true;
    public boolean isColorLayerVisible = true;
    public int cursorY;
    public int brushSize;
    public float brushRadius;
    public int lastInputX;
    public int brushStyle;
    public int canvasHeight;
    public int lastBlue;
    public float lastStrokeWidth;
    public int lastSelectedTool;
    public int lastAlphaProgress;
    public int lastBlendMode;
    public float lastGestureValue;
    public int canvasIndex;
    public int lastColorLayerY;
    public int lastColorLayerX;
    public int lastY;
    public int brushWidth;

    public int layerIndex;
    public int eraserSize;
    public static boolean hasEdits;

// 撤销重做笔画跟存储
    public static ArrayList<StrokeRecord> undoStack = new ArrayList<StrokeRecord>();
    public static ArrayList<StrokeRecord> redoStrokes = new ArrayList<>();// 重做笔画容器
    public static int savedActionCount = 0;
    public static ArrayList<StrokeRecord> strokeHistory = new ArrayList<StrokeRecord>();
    public int currentStateA;
    public int currentStateB;
    public int currentStateC;
    public int currentStateD;
    public int currentStateE;
    public int currentStateF;
    public int currentStateG;
    public int currentStateH;
    public float currentStateJ;
    public int currentStateK;
    public int currentStateL;
    public int currentStateM;
    public int currentStateN;
    public int currentStateO;
    public int currentStateP;

    // 把较早的一半撤销记录绘制到图层上，然后从撤销栈中移除
    public void undoLastStroke() {
        // While the layers are redrawn, the tool buttons stay unclickable and isBusy is set. Every
        // button disabled here is re-enabled at the end of the method.
        isBusy = true;
        backLayout.setClickable(false);
        cancelButton.setClickable(false);
        colorButton.setClickable(false);
        txtLabel2.setClickable(false);
        statusText.setClickable(false);
        imgLayerPreview2.setClickable(false);
        brushPreviewView.setClickable(false);
        btnPickColor.setClickable(false);
        blurButton.setClickable(false);
        penButton.setClickable(false);
        anchorButton.setClickable(false);
        btnUndo.setClickable(false);
        btnRedo.setClickable(false);
        imgLayerPreview1.setClickable(false);
        mainImageView.setVisibility(View.INVISIBLE);
        int statusnow = colorLayerDensity;
        // Draws the oldest records onto the layers first, stopping at half the stack (rounded
        // down). With 7 records, 3 are drawn and removed and 4 stay undoable. With 1 record, 1/2
        // is 0, so that single record is still drawn. An empty stack draws nothing.
        Iterator i = undoStack.iterator();
        int memorySize = undoStack.size();
        int drawnCount = 0;

        while (i.hasNext()) {
            StrokeRecord record = (StrokeRecord) i.next();
            //将该元素绘制出来
            drawCommand(record.action, record.x, record.y, record.density, record.size, record.color, record.smoothing, record.xs, record.ys);
            drawnCount++;
            // colorLayerDensity follows the last drawn record whose action is in one of these two
            // groups. Actions in neither group keep the previous value, which starts as the
            // current density.
            if (record.action == 0 || record.action == 1 || record.action == 3 || record.action == 4 || record.action == 5 || record.action == 9 || record.action == 16 || record.action == 18) {
                statusnow = 1;
            } else if (record.action == 6 || record.action == 8 || record.action == 7 || record.action == 11 || record.action == 12 || record.action == 10 || record.action == 17 || record.action == 19) {
                statusnow = 6;
            }

            if (drawnCount >= memorySize / 2)
            {
                break;
            }
        }

        // The drawn records are removed only after the loop, because removing them during
        // iteration would throw ConcurrentModificationException. The loop walked from index 0, so
        // removing index 0 drawnCount times removes exactly the records that were drawn.
        for (int j = 0; j < drawnCount; ++j) {
            undoStack.remove(0);
        }
        this.colorLayerDensity = statusnow;
        refreshLayerVisibility();

        // This must run after the removal so the undo button matches the smaller stack.
        updateUndoRedoState();
        mainImageView.setVisibility(View.VISIBLE);
        backLayout.setClickable(true);
        cancelButton.setClickable(true);
        colorButton.setClickable(true);
        imgLayerPreview2.setClickable(true);
        brushPreviewView.setClickable(true);
        txtLabel2.setClickable(true);
        statusText.setClickable(true);
        btnPickColor.setClickable(true);
        blurButton.setClickable(true);
        btnUndo.setClickable(true);
        btnRedo.setClickable(true);
        imgLayerPreview1.setClickable(true);
        penButton.setClickable(true);
        anchorButton.setClickable(true);
        isBusy = false;
    }
    public void saveOverlayImage() {
        Bitmap bitmap_2=App.getInstance().scaleBitmap(auxBitmap,500,500);
        // Canvas needs a mutable bitmap, so the scaled result is copied as mutable ARGB_8888
        // before drawing on it.
        bitmap_2 = bitmap_2.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap_2);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Rect mSrcRect01 = new Rect(0, 0, Jianbi.mainBitmap.getWidth(), Jianbi.mainBitmap.getHeight());
        Rect mSrcRect02 = new Rect(0, 0, bitmap_2.getWidth(), bitmap_2.getHeight());
        // mainBitmap is stretched over the whole 500x500 target, so it lands on top of auxBitmap
        // at the same scale. Save errors are only printed.
        canvas.drawBitmap(Jianbi.mainBitmap, mSrcRect01, mSrcRect02, paint);
        try {
            App.getInstance().saveBitmapFile(bitmap_2, dataDir2, "data3");
        }catch (Exception e){e.printStackTrace();}
    }
    public void saveActionHistory() {

        try {
            if (strokeHistory != null && strokeHistory.size() > 0) {

                // When the history ends in action 0 or 6, a record with action 2 is appended
                // before writing, so the written file never ends on those actions.
                if (strokeHistory.get(strokeHistory.size() - 1).action == 0 || strokeHistory.get(strokeHistory.size() - 1).action == 6) {

                    byte action = (byte) 2;
                    short y = -1;
                    short x = -1;
                    byte density = 100;
                    float size = 10.0F;
                    StrokeRecord item = new StrokeRecord(action, x, y, density, size, 0, (byte) 10, null, null);
                    strokeHistory.add(item);
                }

                App.getInstance().writeActionFile(Jianbi.this, dataDir + "/c.txt", true, strokeHistory);

            }
            // The count must be read before deleteFolder below wipes the action directory. The
            // total is then stored as the name of a fresh subfolder. For example, 3 existing files
            // plus 5 history records gives a folder named 8. The record appended above is included
            // in that count.
            savedActionCount = App.getInstance().countFiles(new File(dataDir + "action/"));

            if (savedActionCount < 0) {
                savedActionCount = 0;
            }
            if(strokeHistory!= null)
                savedActionCount += strokeHistory.size();
            App.getInstance().deleteFolder(new File(dataDir + "action"));
            File mkdirs = new File(dataDir + "action/" + savedActionCount);
            mkdirs.mkdirs();
            // The history is cleared only after it has been written and counted. Any Throwable
            // before this line skips the reset and the history is kept.
            strokeHistory = new ArrayList();
        }catch(Throwable ignored){}
    }
    public void confirmSaveDialog() {
        // The save dialog is only offered when hasEdits is set; otherwise nothing happens.
        if(hasEdits==true) {
            new AlertDialog.Builder(this)
                    .setTitle("保存")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("保存当前作品到手机吗？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bitmap bitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            // The white fill goes under both layers, so transparent areas come out
                            // white in the saved image. auxBitmap is drawn first and mainBitmap on
                            // top. Both use mainBitmap's size as the source rectangle.
                            canvas.drawColor(Color.WHITE);
                            Paint paint = new Paint();
                            Rect mSrcRect01 = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
                            Rect mSrcRect02 = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
                            canvas.drawBitmap(Jianbi.auxBitmap, mSrcRect01, mSrcRect02, paint);
                            canvas.drawBitmap(Jianbi.mainBitmap, mSrcRect01, mSrcRect02, paint);
                            App.getInstance().saveToAlbum(Jianbi.this, bitmap,false);
                            // The bitmap is recycled as soon as saveToAlbum returns, so that call
                            // must be finished with it by then.
                            if (bitmap != null && (!bitmap.isRecycled())) {
                                bitmap.recycle();
                            }
                            MobclickAgent.onEvent(Jianbi.this, "save");//统计
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .show();
        }
    }

    public final void setupTouchIcons() {
        setPressedBackground(imgLayerPreview1, R.drawable.gx_menu, R.drawable.gx_menu2);
        setPressedBackground(btnUndo, R.drawable.gx_jiandao, R.drawable.gx_jiandao2);
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning false lets the normal
                // click still reach the button.
                if (motionEvent.getAction() == 0) {
                    ((ImageButton) view).setImageResource(R.drawable.gx_chexiao2);
                    return false;
                }
                if (motionEvent.getAction() == 1) {
                    ((ImageButton) view).setImageResource(R.drawable.gx_chexiao);
                    return false;
                }
                return false;
            }
        });
        colorButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 0) {
                    ((ImageButton) view).setImageResource(R.drawable.gx_huifu2);
                    return false;
                }
                if (motionEvent.getAction() == 1) {
                    ((ImageButton) view).setImageResource(R.drawable.gx_huifu);
                    return false;
                }
                return false;
            }
        });
    }

    //新手指引
    public final d.a.a.a.b.b_2 buildGuide(){
        // Every guide page reuses these two 500 ms fade animations. fillAfter keeps the end alpha
        // once each one finishes.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setFillAfter(true);
        Animation outAnim = new AlphaAnimation(1, 0);
        outAnim.setDuration(500);
        outAnim.setFillAfter(true);
        d.a.a.a.b.a_2 jsonGuideBuilder2 = d.a.a.a.a_2.a(this);

        jsonGuideBuilder2.d("zhihui");
        jsonGuideBuilder2.e(1);

        d.a.a.a.e.a_2 jsonGuidePage40 = d.a.a.a.e.a_2.m();
        jsonGuidePage40.a(penButton);
        jsonGuidePage40.p(R.layout.view_guide_tumo);
        jsonGuidePage40.n(animation);
        jsonGuidePage40.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage40);

        d.a.a.a.e.a_2 jsonGuidePage41 = d.a.a.a.e.a_2.m();
        jsonGuidePage41.a(anchorButton);
        jsonGuidePage41.p(R.layout.view_guide_miaodian);
        jsonGuidePage41.n(animation);
        jsonGuidePage41.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage41);

        d.a.a.a.e.a_2 jsonGuidePage42 = d.a.a.a.e.a_2.m();
        jsonGuidePage42.a(lassoButton);
        jsonGuidePage42.p(R.layout.view_guide_lassopen);
        jsonGuidePage42.n(animation);
        jsonGuidePage42.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage42);
        d.a.a.a.e.a_2 jsonGuidePage43 = d.a.a.a.e.a_2.m();
        jsonGuidePage43.a(btnRedo);
        jsonGuidePage43.p(R.layout.view_guide_xiangpi);
        jsonGuidePage43.n(animation);
        jsonGuidePage43.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage43);
        d.a.a.a.e.a_2 jsonGuidePage44 = d.a.a.a.e.a_2.m();
        jsonGuidePage44.a(cancelButton);
        jsonGuidePage44.p(R.layout.view_guide_chehui);
        jsonGuidePage44.n(animation);
        jsonGuidePage44.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage44);
        d.a.a.a.e.a_2 jsonGuidePage45 = d.a.a.a.e.a_2.m();
        jsonGuidePage45.a(colorButton);
        jsonGuidePage45.p(R.layout.view_guide_huifu);
        jsonGuidePage45.n(animation);
        jsonGuidePage45.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage45);
        d.a.a.a.e.a_2 jsonGuidePage46 = d.a.a.a.e.a_2.m();
        jsonGuidePage46.a(blurButton);
        jsonGuidePage46.p(R.layout.view_guide_mohu);
        jsonGuidePage46.n(animation);
        jsonGuidePage46.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage46);
        d.a.a.a.e.a_2 jsonGuidePage47 = d.a.a.a.e.a_2.m();
        jsonGuidePage47.a(btnPickColor);
        jsonGuidePage47.p(R.layout.view_guide_quse);
        jsonGuidePage47.n(animation);
        jsonGuidePage47.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage47);
        d.a.a.a.e.a_2 jsonGuidePage48 = d.a.a.a.e.a_2.m();
        jsonGuidePage48.b(btnTool8, d.a.a.a.e.b_2.a_2.RECTANGLE,12);
        jsonGuidePage48.p(R.layout.view_guide_palette);
        jsonGuidePage48.n(animation);
        jsonGuidePage48.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage48);

        d.a.a.a.e.a_2 jsonGuidePage49 = d.a.a.a.e.a_2.m();
        jsonGuidePage49.a(gxTucengPart);
        jsonGuidePage49.p(R.layout.view_guide_tuceng);
        jsonGuidePage49.n(animation);
        jsonGuidePage49.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage49);

        d.a.a.a.e.a_2 jsonGuidePage50 = d.a.a.a.e.a_2.m();
        jsonGuidePage50.a(jianbiye);
        jsonGuidePage50.p(R.layout.view_guide_canvas,R.id.all);
        jsonGuidePage50.n(animation);
        jsonGuidePage50.o(outAnim);
        jsonGuideBuilder2.a(jsonGuidePage50);

        brush = jsonGuideBuilder2.b();
        return brush;
    }

    //点击选中状态
    public final void highlightXiangaoTab(){
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // keepToolVisible can only make btnUndo visible; neither tab method hides it.
        if(keepToolVisible){
            btnUndo.setVisibility(View.VISIBLE);
        }
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }
    public final void highlightShangseTab(){
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if(keepToolVisible){
            btnUndo.setVisibility(View.VISIBLE);
        }
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }
    public void confirmSubmitDialog() {
        // Taps less than 1000 ms after the previous one are ignored. The time is recorded before
        // the dialog appears, so a cancelled dialog still blocks a second tap within that second.
        if (System.currentTimeMillis() - lastSaveTime < 1000){
            return;
        }
        lastSaveTime = System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提交")
                .setIcon(R.drawable.logosmall)
                .setMessage("提交后撤销功能将重置，确定提交吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            // The layer index is set to 2 before restoreFromHistory runs and before the result
            // screen starts.
            currentLayerIndex = 2;
            restoreFromHistory();
            Intent intent = new Intent(Jianbi.this, JianbiResult.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    public void switchToPenIcon() {

        // The icon is switched only on the first call. After that, drawNormal stays false.
        if (drawNormal) {
            drawNormal = false;
            penButton.setImageResource(R.drawable.gx_pen);
        }
    }
    public void initViews() {

        backLayout = findViewById(R.id.back1);
        cancelButton = findViewById(R.id.undo);
        colorButton = findViewById(R.id.redo);

        // Undo and redo start disabled at half alpha. This is the same look updateUndoRedoState
        // gives an empty stack.
        cancelButton.setEnabled(false);
        cancelButton.setAlpha(0.5f);
        colorButton.setEnabled(false);
        colorButton.setAlpha(0.5f);
        penButton = findViewById(R.id.tumomode);
        anchorButton = findViewById(R.id.maodianmode);
        lassoButton = findViewById(R.id.lassopen);
        btnPickColor = findViewById(R.id.quseguan);
        blurButton = findViewById(R.id.blurbutton);
        imgLayerPreview2 = findViewById(R.id.xgcshow);
        brushPreviewView = findViewById(R.id.sscshow);
        txtLabel2 = findViewById(R.id.xgc);
        statusText = findViewById(R.id.ssc);
        btnRedo = findViewById(R.id.xiangpica);
        btnUndo = findViewById(R.id.wcxt);
        imgLayerPreview1 = findViewById(R.id.toolbox);
        sizeSeekBar = findViewById(R.id.sizebar);
        opacitySeekBar = findViewById(R.id.nongdubar);
        featherSeekBar = findViewById(R.id.pinghuabar);

        // The size bar runs 0 to 24, opacity 0 to 100 and feather 0 to 20. The fields are set to
        // the same starting values, so they match the bars before any callback fires.
        sizeSeekBar.setMax(24);
        sizeSeekBar.setProgress(9);
        brushSize2 = 9;
        opacitySeekBar.setMax(100);
        opacitySeekBar.setProgress(100);
        opacityValue = 100;
        featherSeekBar.setMax(20);
        featherSeekBar.setProgress(10);
        featherValue = 10;

        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        featherSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The listener is invoked once with a null SeekBar, so it has to handle a null bar.
        seekBarListener.onProgressChanged(null, 0, false);


        btnTool8 = findViewById(R.id.palette);
        // The cast fails with ClassCastException unless the palette background is a
        // GradientDrawable.
        GradientDrawable paletteBackground = (GradientDrawable) btnTool8.getBackground();
        paletteBackground.setColor(brushColor);

        // The canvas height is the screen height minus 40 dp and 98 dp in pixels. At 1920 px with
        // 120 and 294 px for those two, it is 1506.
        canvasHeight2 = screenHeight - (App.getInstance().dp2px(this, 40)) - (App.getInstance().dp2px(this, 98));

        mainImageView = findViewById(R.id.imageview);
        baseImageView = findViewById(R.id.imageview2);
        imgLayer3 = findViewById(R.id.imageview2lasso);
        canvasView = findViewById(R.id.imageview3);
        overlayImageView = findViewById(R.id.imageview6);
        cursorView = findViewById(R.id.imageview6lasso);
        // All six image views share this one LayoutParams object. Changing its width or height
        // later changes all of them.
        ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = canvasHeight2;
        mainImageView.setLayoutParams(layoutParams);
        mainImageView.setMaxWidth(layoutParams.width);
        mainImageView.setMaxHeight(layoutParams.height);
        baseImageView.setLayoutParams(layoutParams);
        baseImageView.setMaxWidth(layoutParams.width);
        baseImageView.setMaxHeight(layoutParams.height);
        imgLayer3.setLayoutParams(layoutParams);
        imgLayer3.setMaxWidth(layoutParams.width);
        imgLayer3.setMaxHeight(layoutParams.height);
        canvasView.setLayoutParams(layoutParams);
        canvasView.setMaxWidth(layoutParams.width);
        canvasView.setMaxHeight(layoutParams.height);
        overlayImageView.setLayoutParams(layoutParams);
        overlayImageView.setMaxWidth(layoutParams.width);
        overlayImageView.setMaxHeight(layoutParams.height);
        cursorView.setLayoutParams(layoutParams);
        cursorView.setMaxWidth(layoutParams.width);
        cursorView.setMaxHeight(layoutParams.height);
        imgLayer3.setVisibility(View.GONE);
        cursorView.setVisibility(View.GONE);
        setupTouchIcons();
        // The guide is built only after every button and view it points at has been looked up.
        brush = buildGuide();
        brush.o();

    }
    // 从备份恢复状态和图层位图
    public void snapshotState() {
        layerIndex = currentStateA;
        brushWidth = currentStateB;
        eraserSize = currentStateC;
        lastY = currentStateD;
        lastInputX = currentStateE;
        canvasIndex = currentStateF;
        lastColorLayerX = currentStateG;
        lastColorLayerY = currentStateH;
        lastStrokeWidth = brushRadius;
        lastGestureValue = currentStateJ;
        lastAlpha = currentStateK;
        lastAlphaProgress = currentStateL;
        lastBlendMode = currentStateM;
        lastSelectedTool = currentStateN;
        cursorY = brushSize;
        brushStyle = canvasHeight;
        lastBlue = currentStateO;
        pendingWidth = currentStateP;
        // The bitmaps are rebuilt from the backups as mutable copies, so later drawing never
        // touches the backups. baseSourceBitmap and auxBackupBitmap must be non-null here. New
        // canvases are created because the old ones stay bound to the replaced bitmaps.
        mainBitmap = baseSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseCanvas = new Canvas(mainBitmap);
        auxBitmap = auxBackupBitmap.copy(Bitmap.Config.ARGB_8888, true);
        colorCanvas = new Canvas(auxBitmap);
        if (maskBitmap == null) {
            tempBitmap = null;
        } else {
            tempBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // tempCanvas is not recreated here. It must already be non-null, and it clears whatever
        // bitmap it is currently bound to.
        tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }


    public void updateUndoRedoState() {
        if (undoStack.size() > 0) {
            cancelButton.setEnabled(true);
            cancelButton.setAlpha(1.0f);
        } else {
            cancelButton.setEnabled(false);
            cancelButton.setAlpha(0.5f);
        }
        if (redoStrokes.size() > 0) {
            colorButton.setEnabled(true);
            colorButton.setAlpha(1.0f);
        } else {
            colorButton.setEnabled(false);
            colorButton.setAlpha(0.5f);
        }
    }

    public void refreshLayerVisibility() {
        if (isOverlayVisible) {
            // The bitmap is rebound on every refresh, so a mainBitmap or auxBitmap replaced in
            // snapshotState is what gets shown.
            baseImageView.setImageBitmap(mainBitmap);
            baseImageView.setVisibility(View.VISIBLE);
            imgLayerPreview2.setImageResource(R.drawable.gx_visible);
        } else {
            baseImageView.setVisibility(View.INVISIBLE);
            imgLayerPreview2.setImageResource(R.drawable.gx_invisible);
        }
        if (isColorLayerVisible) {
            overlayImageView.setImageBitmap(auxBitmap);
            overlayImageView.setVisibility(View.VISIBLE);
            brushPreviewView.setImageResource(R.drawable.gx_visible);
        } else {
            overlayImageView.setVisibility(View.INVISIBLE);
            brushPreviewView.setImageResource(R.drawable.gx_invisible);
        }
    }
}
