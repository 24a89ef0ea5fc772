/*
 * Runs a two-layer drawing screen: a line layer (id 1, mainBitmap) and a colour layer (id 6,
 * auxBitmap) are edited through CanvasTouchListener with freehand, anchor-curve, lasso fill,
 * eraser, blur stamp and colour-pick tools. Each finished gesture becomes a StrokeRecord pushed
 * onto undoStack and strokeHistory. Undo copies the checkpoint bitmaps baseSourceBitmap and
 * auxBackupBitmap back into the live layers and replays the remaining records with drawCommand,
 * while undoLastStroke folds the older half of a long stack into the checkpoints with applyStroke.
 * Lifecycle callbacks save both layers through App.saveBitmapPng, write strokeHistory to c.txt and
 * keep the stroke count and drawing time as directory names.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.symera.App;
import com.symera.R;


import java.io.File;
import java.util.ArrayList;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.umeng.analytics.MobclickAgent;
import app.paint.model.StrokeRecord;
import java.util.Iterator;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import butterknife.ButterKnife;
import lib.paint.blur.BlurHelper;
import java.io.FileInputStream;
import java.util.HashMap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import app.paint.picker.ColorPickerDialog;
import app.ui.task.BaseActivity;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity owns every layer bitmap, paint and tool flag as public fields; the touch listener,
 * the dialogs, the replay methods and the lifecycle callbacks all read and write them directly, so
 * a change to one field's meaning has to be followed through all of them.
 */
@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity{
    public int brushSize;
    /**
     * Width in bitmap pixels used by the freehand, anchor and blur tools, while the eraser uses
     * four times this value. It is derived from the size seek bar and maxDotRadius in
     * onProgressChanged and again in resetCanvasState.
     */
    public float strokeWidth = 1.0F;
    public float brushRadius;
    /**
     * lastStrokeWidth through canvasHeight form the pending state: resetPendingState clears it and
     * snapshotState overwrites it from the currentState fields. lastY, lastAlpha and lastBlue are
     * also read and written by drawCommand and applyStroke as part of the anchor-curve state.
     */
    public float lastStrokeWidth;
    public float lastGestureValue;
    public int lastAlpha, lastAlphaProgress, lastBlendMode;
    public int canvasIndex;
    public int layerIndex;
    public int lastColorLayerX, lastColorLayerY;
    public int lastInputX;
    public int lastSelectedTool;
    /**
     * Set to -1 by resetPendingState; drawCommand treats a negative value here as the start of a
     * new anchor curve.
     */
    public int lastY;
    public int lastBlue;
    public int brushWidth;
    public int eraserSize;
    public int pendingWidth;
    public int cursorY; 
    public int brushStyle;
    public int canvasHeight;

	/**
	 * Timestamp shared by confirmSubmitDialog and openPlayback; either method drops a call that
	 * arrives within 1000 ms of the last accepted one, so a second tap 400 ms later does nothing.
	 */
	public long lastSaveTime = 0;
	/**
	 * Opaque white sheet shown in mainImageView beneath both layers; after loadLayers fills it,
	 * the shown code does not draw on it again.
	 */
	public Bitmap backgroundBitmap = null; 
	/**
	 * Saved copy of the layer area under the provisional tail segment of a live anchor curve,
	 * placed at patchX/patchY. The next anchor tap draws it back before redrawing; null means
	 * there is nothing to restore.
	 */
	public Bitmap tempBitmap = null;
	/**
	 * Line layer, layer id 1. It is static, so it must already be set when onCreate runs, and it
	 * outlives the activity instance until onDestroy recycles it. Density changes and swaps
	 * replace the object, so every canvas bound to it is recreated at those points.
	 */
	public static Bitmap mainBitmap;
	/**
	 * Preview layer shown by canvasView; tempCanvas draws on it the anchor marker dots and the
	 * eraser trail.
	 */
	public Bitmap bitmap = null;
	/**
	 * Scratch surface for the lasso fill preview, shown in imgLayer3 over the line layer or in
	 * cursorView over the colour layer.
	 */
	public Bitmap overlayBitmap = null;
	/**
	 * Checkpoint of the line layer: the state before the oldest record still in undoStack. undo
	 * copies it into mainBitmap and replays the stack; undoLastStroke folds records into it
	 * through lineLayerCopyCanvas.
	 */
	public Bitmap baseSourceBitmap = null;
	/**
	 * Colour layer, layer id 6; static like mainBitmap and likewise replaced by density changes
	 * and layer swaps.
	 */
	public static Bitmap auxBitmap = null;
	/**
	 * Checkpoint of the colour layer, paired with baseSourceBitmap and drawn on through
	 * auxBackupCanvas.
	 */
	public Bitmap auxBackupBitmap = null;
	/**
	 * Checkpoint counterpart of tempBitmap: the area applyStroke saved under its provisional
	 * anchor tail, placed at maskLeft/maskTop; snapshotState copies it into tempBitmap.
	 */
	public Bitmap maskBitmap = null;
	/**
	 * Canvas on mainBitmap. Code that replaces mainBitmap rebuilds this, otherwise later strokes
	 * would land on the discarded bitmap.
	 */
	public Canvas baseCanvas = null;
	/**
	 * Canvas on bitmap, the preview layer; loadLayers is the only place that creates it.
	 */
	public Canvas tempCanvas = null;
	public Canvas colorCanvas = null;
	public Canvas lineLayerCopyCanvas = null;
	public Canvas auxBackupCanvas = null;
	/**
	 * Layer receiving touch drawing: 1 for the line layer, 6 for the colour layer. The same two
	 * ids select the target in pickColorAt, applyBlurStamp and adjustLayerDensity.
	 */
	public int activeLayer = 1;
	/**
	 * Layer id (1 or 6) of the last record that undoLastStroke folded into the checkpoints; undo
	 * starts blurMode from it before replaying the stack.
	 */
	public int colorLayerDensity = 1;
	/**
	 * Layer id last drawn on, as tracked by undo, redo, xgc and ssc; xgc and ssc compare it with
	 * activeLayer when deciding whether to end an open anchor curve.
	 */
	public int blurMode = 1;
	/**
	 * Accumulated drawing time in milliseconds; onPause stores it as the name of a directory under
	 * usetime and onCreate reads it back.
	 */
	public static int drawingDurationMs = 0;

	public float minScaleStep = 0.2f;
	public float canvasScaleValue = 1.0f;

    /**
     * Checkpoint copy of the pending state: snapshotState copies these, together with brushRadius,
     * brushSize and canvasHeight, into layerIndex, brushWidth and the other pending fields, and
     * resetLayerState sets them to -1 or 0.
     */
    public int currentStateA;
    public int currentStateB;
    public int currentStateC;
    public int currentStateD;
    public int currentStateE;
    public int currentStateF;
    public int currentStateG;
    public float currentStateH;
    public int currentStateJ;
    public int currentStateK;
    public int currentStateL;
    public int currentStateM;
    public int currentStateN;
    public int currentStateO;
    public int currentStateP;

    /**
     * Holds the size seek bar progress 0..24; the label and the width formula both use progress +
     * 1.
     */
    public int brushSize2 = 9;//初始画笔大小
    /**
     * Opacity percentage 0..100 from its seek bar; paints receive opacityValue * 255 / 100, so 60
     * gives alpha 153.
     */
    public int opacityValue = 100;
    /**
     * When true the touch listener erases with the CLEAR transfer mode instead of painting;
     * xiangpica toggles it along with the eraser icon and disableEraser clears it.
     */
    public boolean blurActive = false;

    /**
     * Transfer mode object handed to linePaint through getBlendMode and setBlendMode; the eraser,
     * anchor and freehand branches of the touch listener replace it with a new SRC or CLEAR mode.
     */
    public PorterDuffXfermode srcXfermode;

    /**
     * Reference radius recomputed in resetCanvasState as one hundredth of the larger bitmap side,
     * at least 1. It scales the size seek bar into strokeWidth and caps the anchor marker dots.
     */
    public float maxDotRadius = 10;
    /**
     * Curve smoothing from the third seek bar, 0..20. Anchor curves use featherValue / 50 as the
     * control-point factor, so the default 10 gives 0.2.
     */
    public int featherValue = 10;

    /**
     * Project folder including the storage root and ending in a slash; dataDir2 is the same folder
     * without the root, as passed to App.saveBitmapPng.
     */
    public String dataDir = "";
    public String dataDir2 = "";
	
    /**
     * Committed placement of the bitmap on screen: screen = bitmap * baseScale * canvasScale +
     * offset, which the touch listener inverts as (screen - offset) / canvasScale / baseScale.
     */
    public float canvasOffsetX;
    public float canvasOffsetY;
	public float canvasScale;
	/**
	 * Fitted placement saved by fitImageToView and restored when a gesture ends zoomed out below
	 * 0.2.
	 */
	public float initialOffsetX;
	public float initialOffsetY;
	public float brushScale;
	public float initialScale;
	
	/**
	 * Matrix of the fitted view, kept so a zoom that ends too small can be reset to it.
	 */
	public Matrix imageMatrix = new Matrix();	
	/**
	 * Records newer than the checkpoints, oldest first. undo pops the last one and replays the
	 * rest; undoLastStroke keeps the size below 100 by folding the older half.
	 */
	public static ArrayList<StrokeRecord> undoStack = new ArrayList();
	/**
	 * Records removed by undo, the most recently undone at the end; each new record from a gesture
	 * or from addStroke clears the list.
	 */
	public static ArrayList<StrokeRecord> redoStrokes = new ArrayList<StrokeRecord>();
	/**
	 * Total strokes of the work: the count stored on disk plus the strokes in strokeHistory that
	 * are not written yet.
	 */
	public static int savedActionCount = 0;
	/**
	 * Records since the last saveActionHistory, in order. They are written to c.txt and the list
	 * is then replaced; undo removes the last entry and redo adds it back.
	 */
	public  static ArrayList<StrokeRecord> strokeHistory = new ArrayList<StrokeRecord>();
	/**
	 * Paint for live touch drawing; overlayPaint serves applyStroke on the checkpoints and
	 * colorPaint draws marker dots and the eraser trail on the preview layer.
	 */
	public Paint linePaint = null;
	public Paint colorPaint = null;
	public Paint overlayPaint = null;
	/**
	 * Set true in onCreate and false in onDestroy; the toolbox menu and the save dialog open only
	 * while it is true.
	 */
	public static boolean hasEdits;
	public boolean colorPickerActive = false;
	public boolean blurEnabled = false;
	public ColorPickerDialog colorDialog;
	/**
	 * Controller of the guide overlay from buildGuide, kept so saveLayers can remove it before
	 * showing a fresh one.
	 */
	public Controller brush;
	/**
	 * Set by maodianmode and cleared by tumomode and lassopen; when no earlier tool check matches,
	 * taps then extend one anchor curve until an action 2 record ends it.
	 */
	public boolean hasPendingStroke = false;
	/**
	 * Freehand flag: tumomode and resetCanvasState set it, while lasso, anchor and eraser
	 * selection clear it.
	 */
	public boolean drawNormal = true;
	/**
	 * Lasso fill flag, set by lassopen and cleared by clearSelectionFlag.
	 */
	public boolean isColorVisible = false;
	/**
	 * Visibility of the line layer, with isColorLayerVisible for the colour layer; the touch
	 * listener refuses to draw on a hidden layer.
	 */
	public boolean isOverlayVisible = true;
	public boolean isColorLayerVisible = true;
	public TextView statusText;
	public TextView hintText;
	/**
	 * While true the touch listener consumes every event without acting on it.
	 */
	public boolean historyDirty = false;
	@BindView(R.id.jianbiye)
	public TextView jianbiye; 

	@BindView(R.id.gx_tuceng_part)
	public LinearLayout gxTucengPart;
	@BindView(R.id.gx_xiangao_module)
	public LinearLayout gxXiangaoModule ; 
	@BindView(R.id.gx_shangse_module)
	public LinearLayout gxShangseModule ; 
	@BindView(R.id.gx_seekbar_module)
	public LinearLayout gxSeekbarModule ; 
	@BindView(R.id.seekbar_cuxi_module)
	public LinearLayout seekbarCuxiModule ;
	@BindView(R.id.seekbar_nongdu_module)
	public LinearLayout seekbarNongduModule ; 
	@BindView(R.id.seekbar_wanqu_module)
	public LinearLayout seekbarWanquModule ; 
	@BindView(R.id.gx_cuxizhi)
	public TextView gxCuxizhi ; 
	@BindView(R.id.gx_nongduzhi)
	public TextView gxNongduzhi ; 
	@BindView(R.id.gx_wanquzhi)
	public TextView gxWanquzhi ; 
	@BindView(R.id.zh_add_sum)
	public TextView zhAddSum ; 
    public LinearLayout backLayout;
	public ImageButton btnPickColor;
	public ImageButton penButton;
	public ImageButton blurButton;
	public ImageButton eraserButton;
	public ImageButton finishButton;
	public ImageButton redoButton;
	public ImageButton undoButton;
	public ImageButton anchorButton;
	public ImageButton lassoButton;
	public ImageButton btnTool8;
	public SeekBar sizeSeekBar;
	public SeekBar opacitySeekBar;
	public SeekBar featherSeekBar;
	public ImageView mainImageView;
	public ImageView overlayImageView;
	public ImageView brushPreviewView;
	public ImageView imgLayerPreview1;
	public ImageView imgLayerPreview2;
	/**
	 * Counts committed gestures; ACTION_UP increments it once per recorded gesture.
	 */
	public int brushMode = 0;
	/**
	 * Set at the start of undo together with lastActionTime; RefreshThread posts message 16 if it
	 * is still set more than 3000 ms after lastActionTime.
	 */
	public boolean idleTriggered = false;
	public long lastActionTime = 0;
	/**
	 * Start of the current visible period; onPause adds the time since then to drawingDurationMs.
	 */
	public long endTime = 0;
	public ImageView canvasView;
	public ImageView baseImageView;
	public ImageView imgLayer3;
	public ImageView cursorView;
	/**
	 * Lifecycle marker: 0 while editing, 2 when submit or playback has already committed history
	 * before leaving. onPause turns 0 into 1 after committing, and onResume shows the auto-save
	 * notice for 1 and resets the marker to 0.
	 */
	public int currentLayerIndex = 0;
	/**
	 * Opaque ARGB brush colour; setBrushColor and the colour dialog listener update it together
	 * with the palette button tint.
	 */
	public int brushColor = Color.BLACK;
	
    /**
     * Swaps the view background between the two drawables on press and release. Returning false
     * leaves the event unconsumed, so click handlers on the same view still run.
     */
    public static final void setPressedBackground(View v,final int upImgId,final int downImgId){
       v.setOnTouchListener(new View.OnTouchListener(){
	         @Override
	         public boolean onTouch(View v, MotionEvent event) {
	           if (event.getAction() == MotionEvent.ACTION_DOWN){
	        	   v.setBackgroundResource(downImgId);
	           }
	           else if(event.getAction() == MotionEvent.ACTION_UP){
	        	   v.setBackgroundResource(upImgId);
	           }
	           return false;
	         }
        });
	} 

	/**
	 * Receives RefreshThread messages on the main thread, where the count label and the toast can
	 * be touched.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted on every RefreshThread pass: the total is the stored count read through
			// App.getFirstFileIndex (a negative result counts as 0) plus the unsaved strokes, so
			// 120 stored and 5 pending shows 125.
			case 25:
				int a = App.getInstance().getFirstFileIndex(
						new File((new StringBuilder(dataDir)).append("action/").toString()));
				if (a < 0)
					a = 0;
				if (strokeHistory != null)
					savedActionCount = a + strokeHistory.size();
				else
					savedActionCount = a;
				zhAddSum.setText("累计"	+ savedActionCount + "笔");
				break;
			// Posted once by RefreshThread when an undo has been running for more than 3 seconds.
			case 16:
				App.getInstance().showToast(Jianbi.this,
						"\u64a4\u9500\u5361\u987f\uff0c\u5efa\u8bae\u9000\u51fa\u91cd\u8fdb\u52fe\u7ebf\uff08\u64a4\u9500\u5217\u8868\u5c06\u6e05\u7a7a\uff09");
				break;	
			default:
				break;
			}
		}
	};

	/**
	 * Shared by all three seek bars; each change rereads all three bars and updates only the
	 * labels whose value changed, or every label when called with fromUser false.
	 */
	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The previous values are kept so a change on one bar leaves the other labels alone;
			// initViews calls this with a null SeekBar and fromUser false to fill every label and
			// strokeWidth at once.
			int oldOpacity = opacityValue;
			int oldSize = brushSize2;
			int oldFeather = featherValue;
			opacityValue = opacitySeekBar.getProgress();
			brushSize2 = sizeSeekBar.getProgress();
			featherValue = featherSeekBar.getProgress();
			if (opacityValue != oldOpacity || !fromUser)
				gxNongduzhi.setText("" + opacityValue);
			if (brushSize2 != oldSize || !fromUser) {
				gxCuxizhi.setText("" + (brushSize2 + 1));
				//粗细1-10、11-20、21以上分三段换算线宽
				int size = brushSize2 + 1;
				// Size 1-10 rises by maxDotRadius/40 per step, 11-20 by three times that, and
				// above 20 by a full maxDotRadius per step. With maxDotRadius 10: size 10 gives
				// 2.5, size 11 gives 3.25, size 20 gives 10, size 21 gives 20.
				if (size <= 10)
					strokeWidth = size * maxDotRadius / 40.0F;
				else if (size <= 20)
					strokeWidth = ((size - 10) * 3 + 10) * maxDotRadius / 40.0F;
				else
					strokeWidth = maxDotRadius + (size - 20) * maxDotRadius;
			}
			if (featherValue != oldFeather || !fromUser)
				gxWanquzhi.setText("" + featherValue);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	/**
	 * Chains three dialogs: the first explains the effect and offers darker or lighter, then
	 * builder1 or builder2 asks for the layer and calls adjustLayerDensity with layer id 1 or 6.
	 * The two inner builders are prepared up front and shown only when chosen.
	 */
	public void showAdjustDialog() {

		android.app.AlertDialog.Builder builder1 = (new android.app.AlertDialog.Builder(this)).setTitle("变浓")
		.setIcon(R.drawable.logosmall).setMessage("选择变浓的图层")
		.setPositiveButton("线稿层", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int w) {
				adjustLayerDensity(true, 1);
			}

		}).setNegativeButton("上色层", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int w) {
				adjustLayerDensity(true, 6);
			}

		}).setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int w) {
			}

		});
		android.app.AlertDialog.Builder builder2 = (new android.app.AlertDialog.Builder(this)).setTitle("变淡")
		.setIcon(R.drawable.logosmall).setMessage("选择变淡的图层")
		.setPositiveButton("线稿层", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int w) {
				adjustLayerDensity(false, 1);
			}

		}).setNegativeButton("上色层", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int w) {
				adjustLayerDensity(false, 6);
			}

		}).setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int w) {
			}

		});

		(new android.app.AlertDialog.Builder(this)).setTitle("浓淡调整").setIcon(R.drawable.logosmall)
			.setMessage("变浓:所选图层画作浓度将会整体增加25%\r\n变淡:所选图层画作浓度将会整体减小25%\r\n提示:反复进行变浓或变淡操作会使清晰度下降、撤销缓慢，请谨慎操作")
			.setPositiveButton("变浓", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface d, int w) {
				builder1.show();
				}

			}).setNegativeButton("变淡", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface d, int w) {
				builder2.show();
				}

			}).setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface d, int w) {
				}

			}).show();
	}

	/**
	 * Scales the alpha of every pixel on the chosen layer by 5/4 (dense) or 3/4, keeping its RGB,
	 * then records action 3/4 for the line layer or 11/12 for the colour layer so replay repeats
	 * the change. Integer math truncates: alpha 200 becomes 250, 220 caps at 255, 100 becomes 75,
	 * alpha 1 to 3 stays the same when darkening, and alpha 1 drops to 0 when lightening.
	 */
	public void adjustLayerDensity(boolean dense, int layerId) {
		if (layerId == 1) {
			//线稿层
			if(dense) {
				// Pixels are read into one array at index row * width + column.
				int intArray[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(intArray, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
				for(int k = 0; k < mainBitmap.getHeight(); k++) {
					for(int j = 0; j < mainBitmap.getWidth(); j++) {
						int i11 = (intArray[k * mainBitmap.getWidth() + j] >> 24) & 255;
						i11 = i11 * 5 / 4;
						if(i11 > 255) {
							i11 = 255;
						} else if(i11 < 0) {
							i11 = 0;
						}
						// Masking with 16777215 keeps the low 24 colour bits and the scaled alpha
						// goes into the top byte.
						intArray[k * mainBitmap.getWidth() + j] = intArray[k * mainBitmap.getWidth() + j] & 16777215 | i11 << 24;
					}
				}

				// A bitmap created from an int array is immutable, so it is copied to a mutable
				// one before a Canvas can draw on it.
				mainBitmap = Bitmap.createBitmap(intArray, mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			
			} else 
			{
				int intArray1[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(intArray1, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
				for(int l = 0; l < mainBitmap.getHeight(); l++) {
					for(int k1 = 0; k1 < mainBitmap.getWidth(); k1++) {
						int j2 = (intArray1[l * mainBitmap.getWidth() + k1] >> 24) & 255;
						j2 = j2 * 3 / 4;
						if(j2 > 255) {
							j2 = 255;
						} else if(j2 < 0) {
							j2 = 0;
						}
						intArray1[l * mainBitmap.getWidth() + k1] = intArray1[l * mainBitmap.getWidth() + k1] & 16777215 | j2 << 24;
					}

				}
				mainBitmap = Bitmap.createBitmap(intArray1, mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			}
			// The canvas and view are rebound because mainBitmap is now a different object.
			baseCanvas = new Canvas(mainBitmap);
			baseImageView.setImageBitmap(mainBitmap);
			
		} else if(layerId == 6) {
			//上色层
			if(dense) {
				int intArrayH[] = new int[auxBitmap.getWidth() * auxBitmap.getHeight()];
				auxBitmap.getPixels(intArrayH, 0, auxBitmap.getWidth(), 0, 0, auxBitmap.getWidth(), auxBitmap.getHeight());
				for(int l = 0; l < auxBitmap.getHeight(); l++) {
					for(int i2 = 0; i2 < auxBitmap.getWidth(); i2++){
						int k4 = (intArrayH[l * auxBitmap.getWidth() + i2] >> 24) & 255;
						k4 = k4 * 5 / 4;
						if(k4 > 255) {
							k4 = 255;
						} else if(k4 < 0) {
							k4 = 0;
						}
						intArrayH[l * auxBitmap.getWidth() + i2] = intArrayH[l * auxBitmap.getWidth() + i2] & 16777215 | k4 << 24;
					}
				}
				auxBitmap = Bitmap.createBitmap(intArrayH, auxBitmap.getWidth(), auxBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			
			} else 
			{
				int[] intArrayN = new int[auxBitmap.getWidth() * auxBitmap.getHeight()];
				auxBitmap.getPixels(intArrayN, 0, auxBitmap.getWidth(), 0, 0, auxBitmap.getWidth(), auxBitmap.getHeight());
				for(int k = 0; k < auxBitmap.getHeight(); k++) {
					for(int j1= 0; j1 < auxBitmap.getWidth(); j1++) {
						int i2 = (intArrayN[k * auxBitmap.getWidth() + j1] >> 24) & 255;
						i2 = i2 * 3 / 4;
						if(i2 > 255)
							i2 = 255;
						else if(i2 < 0)
							i2 = 0;
						intArrayN[k * auxBitmap.getWidth() + j1] = intArrayN[k * auxBitmap.getWidth() + j1] & 16777215 | i2 << 24;
					}

				}

				auxBitmap = Bitmap.createBitmap(intArrayN, auxBitmap.getWidth(), auxBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			}
			colorCanvas = new Canvas(auxBitmap);
			overlayImageView.setImageBitmap(auxBitmap);
		}
		// Eraser and blur modes are turned off before the change is recorded.
		disableEraser();
		disableBlur();
		if(layerId == 1) {
			if(dense)
				addStroke((byte) 3);
			else
				addStroke((byte) 4);
		} else if(layerId == 6) {
			if(dense)
				addStroke((byte) 11);
			else
				addStroke((byte) 12);
		}
	}

	/**
	 * Removes the guide overlay held in brush and shows a freshly built one; the toolbox tutorial
	 * item calls this.
	 */
	public void saveLayers() {
		brush.remove();
		buildGuide().show();
	}

	/**
	 * Called when a tap lands in colour-pick mode: the mode ends at once, then a list dialog asks
	 * which layer to sample, item 0 sampling layer 1 and item 1 layer 6 at the same bitmap
	 * coordinates. Both buttons only close the dialog.
	 */
	public void showPickColorDialog(final int pickX, final int pickY) {
		colorPickerActive = false;
		btnPickColor.setImageResource(R.drawable.gx_quseqi);
		String mColors[] = {
			"\u7EBF\u7A3F\u5C42", "\u4E0A\u8272\u5C42"
		};
		android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
		builder1.setTitle("\u9009\u62E9\u53D6\u8272\u56FE\u5C42").setIcon(R.drawable.logosmall)
		.setItems(mColors, new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int a) {
			if(a == 0)
				pickColorAt(1, pickX, pickY);
			else
			if(a == 1)
				pickColorAt(6, pickX, pickY);
			}

		});
		builder1.setPositiveButton("\u786E\u5B9A", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int a) {
			}

		});
		builder1.setNegativeButton("\u53D6\u6D88", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int a) {
			}

		});
		builder1.show();
	}

	/**
	 * Leaves colour-pick mode and restores its icon; the tool switches call this.
	 */
	public void cancelColorPick() {
		if(colorPickerActive) {
			btnPickColor.setImageResource(R.drawable.gx_quseqi);
			colorPickerActive = false;
		}
	}

	/**
	 * Reads one pixel from layer 1 or 6 and makes its RGB the brush colour and its alpha the
	 * opacity. The coordinates must lie inside the bitmap; the touch listener checks them against
	 * mainBitmap before the dialog opens.
	 */
	public void pickColorAt(int layer, int x, int y) {
		if(layer == 1 || layer == 6) {
			int intfc = 0;
			if(layer == 1)
				intfc = mainBitmap.getPixel(x, y);
			else
			if(layer == 6)
				intfc = auxBitmap.getPixel(x, y);
			int j = intfc & 255;
			int k = 65280 & intfc;
			k >>= 8;
			int l = 0xff0000 & intfc;
			l >>= 16;
			// Shifting right by 24 keeps the sign, so alpha 128 and above comes out negative;
			// adding 256 restores it, and an opaque pixel gives -1 + 256 = 255.
			int i1 = intfc >> 24;
			if(i1 < 0)
				i1 += 256;
			// A size of 0 makes setBrushColor leave the brush size alone.
			setBrushColor(l, k, j, i1 <= 255 && i1 >= 0 ? i1 : 0, 0.0F);
			App.getInstance().showRepeatingToast(this, "\u53D6\u8272\u6210\u529F", 800);
		}
	}

	/**
	 * Commits the session and moves the checkpoints up to the current layers, after which nothing
	 * before this point can be undone. An unfinished anchor curve at the end of strokeHistory
	 * first gets an end marker (action 2), so the saved history never stops in the middle of a
	 * curve.
	 */
	@SuppressWarnings("unchecked")
	public void restoreFromHistory() {
		if (strokeHistory != null && strokeHistory.size() > 0)
		{
			if (strokeHistory.get(strokeHistory.size()-1).action == 0)
			{
				//添加记录
				addStroke((byte)2);
			}else if (strokeHistory.get(strokeHistory.size()-1).action == 6)
			{
				//添加记录
				addStroke((byte)2);
			}
		}
		
		// History is written before the stacks are cleared; the new checkpoints are copies, so
		// later live drawing leaves them untouched.
		saveActionHistory();
		baseSourceBitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
		lineLayerCopyCanvas = new Canvas(baseSourceBitmap);
		auxBackupBitmap = auxBitmap.copy(Bitmap.Config.ARGB_8888, true);
		auxBackupCanvas = new Canvas(auxBackupBitmap);
		undoStack = new ArrayList();
		redoStrokes = new ArrayList();
		maskBitmap =  null;
		resetLayerState();
		updateUndoRedoState();
	}

    /**
     * Clears the pending stroke state: positions become -1 and the remaining fields 0. lastY
     * becoming -1 is what drawCommand checks, so the next replayed anchor point starts a new
     * curve.
     */
    public void resetPendingState() {
        layerIndex = brushWidth = eraserSize = lastY
        = lastInputX = canvasIndex =lastColorLayerX = lastColorLayerY = -1;
        lastStrokeWidth = lastGestureValue = 0.0F;
        lastAlpha = lastAlphaProgress = lastBlendMode = 0;
        lastSelectedTool = cursorY = brushStyle = lastBlue = pendingWidth = 0;
    }  

	/**
	 * Resets the checkpoint copy of the pending state that snapshotState copies back on undo;
	 * positions become -1 and the radius and remaining fields 0.
	 */
	public void resetLayerState() {
		currentStateA = currentStateB = currentStateC = currentStateD = currentStateE = currentStateF = currentStateG 
		= currentStateJ = -1;
		brushRadius = currentStateH = 0.0F;
		currentStateK = currentStateM = currentStateN = currentStateL = 0;
		currentStateO = currentStateP = brushSize = canvasHeight = 0;
	} 
	/**
	 * Writes the line layer as data2 and the colour layer as data6, the names loadLayers reads
	 * back, then a combined preview as data3 through saveOverlayImage.
	 */
	public void saveProjectData() {
		try {
			App.getInstance().saveBitmapPng(mainBitmap, dataDir2,"data2");
			App.getInstance().saveBitmapPng(auxBitmap, dataDir2,"data6");

			// The overlay is saved only when both bitmaps exist; any failure in this method is
			// reported with a toast.
			if(mainBitmap != null && bitmap != null)
				saveOverlayImage();
		}
		catch(Throwable i) {
			App.getInstance().showToast(this, "保存失败");
		}
	}

    // 把较早的一半撤销记录绘制到图层上，然后从撤销栈中移除
    public void undoLastStroke() {
        // isBusy is true and these controls are unclickable while records are folded, and
        // mainImageView is hidden; the same controls are enabled again at the end.
        isBusy = true;
        backLayout.setClickable(false);
        undoButton.setClickable(false);
        redoButton.setClickable(false);
        txtLabel2.setClickable(false);
        statusText.setClickable(false);
        imgLayerPreview2.setClickable(false);
        brushPreviewView.setClickable(false);
        btnPickColor.setClickable(false);
        blurButton.setClickable(false);
        penButton.setClickable(false);
        anchorButton.setClickable(false);
        finishButton.setClickable(false);
        eraserButton.setClickable(false);
        imgLayerPreview1.setClickable(false);
        mainImageView.setVisibility(View.INVISIBLE);
        // statusnow ends as the layer id of the last folded record; action codes outside both
        // lists leave it unchanged.
        int statusnow = colorLayerDensity;
        Iterator i = undoStack.iterator();
        // Only the older half is folded: with 100 records memorySize / 2 is 50, so records 0..49
        // go into the checkpoints and 50 stay. With one record the limit is 0, but the check
        // follows the apply, so that record is still folded.
        int memorySize = undoStack.size();
        int drawnCount = 0;

        while (i.hasNext()) {
            StrokeRecord record = (StrokeRecord) i.next();
            //将该元素绘制出来
            applyStroke(record.action, record.x, record.y, record.density, record.size, record.color, record.smoothing, record.xs, record.ys);
            drawnCount++;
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

        // Removing from the front drawnCount times drops exactly the records just applied and
        // keeps the rest in order.
        for (int j = 0; j < drawnCount; ++j) {
            undoStack.remove(0);
        }
        this.colorLayerDensity = statusnow;
        refreshLayerVisibility();

        updateUndoRedoState();
        mainImageView.setVisibility(View.VISIBLE);
        backLayout.setClickable(true);
        undoButton.setClickable(true);
        redoButton.setClickable(true);
        imgLayerPreview2.setClickable(true);
        brushPreviewView.setClickable(true);
        txtLabel2.setClickable(true);
        statusText.setClickable(true);
        btnPickColor.setClickable(true);
        blurButton.setClickable(true);
        finishButton.setClickable(true);
        eraserButton.setClickable(true);
        imgLayerPreview1.setClickable(true);
        penButton.setClickable(true);
        anchorButton.setClickable(true);
        isBusy = false;
    }
    /**
     * Builds a small preview: the colour layer passed through App.scaleBitmap with 500 and 500,
     * made mutable, with the whole line layer stretched over it at full opacity, then saved as
     * data3. A failure while saving is printed and ignored.
     */
    public void saveOverlayImage() {
        Bitmap bitmap_2=App.getInstance().scaleBitmap(auxBitmap,500,500);
        bitmap_2 = bitmap_2.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap_2);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Rect mSrcRect01 = new Rect(0, 0, Jianbi.mainBitmap.getWidth(), Jianbi.mainBitmap.getHeight());
        Rect mSrcRect02 = new Rect(0, 0, bitmap_2.getWidth(), bitmap_2.getHeight());
        canvas.drawBitmap(Jianbi.mainBitmap, mSrcRect01, mSrcRect02, paint);
        try {
            App.getInstance().saveBitmapPng(bitmap_2, dataDir2, "data3");
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Writes strokeHistory to c.txt, adds its size to the stored stroke count and starts an empty
     * history. The count lives as a directory name: the old action directory is read, deleted and
     * recreated as action/<total>, so action/120 plus 5 strokes becomes action/125. Any failure is
     * swallowed; if writing c.txt throws, the count and history stay as they were.
     */
    public void saveActionHistory() {

        try {
            if (strokeHistory != null && strokeHistory.size() > 0) {

                // An unfinished anchor curve (action 0 or 6) gets an end marker with the same
                // fields addStroke uses.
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
            // The old total is read before deleteRecursive removes the directory that carries it.
            savedActionCount = App.getInstance().getFirstFileIndex(new File(dataDir + "action/"));

            if (savedActionCount < 0) {
                savedActionCount = 0;
            }
            if(strokeHistory!= null)
                savedActionCount += strokeHistory.size();
            App.getInstance().deleteRecursive(new File(dataDir + "action"));
            File mkdirs = new File(dataDir + "action/" + savedActionCount);
            mkdirs.mkdirs();
            strokeHistory = new ArrayList();
        }catch(Throwable ignored){}
    }
    /**
     * Flattens the work onto white, the colour layer under the line layer, hands it to
     * App.saveImageJpg and logs a save analytics event. Both layers are drawn into a rectangle the
     * size of the line layer.
     */
    public void confirmSaveDialog() {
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
                            canvas.drawColor(Color.WHITE);
                            Paint paint = new Paint();
                            Rect mSrcRect01 = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
                            Rect mSrcRect02 = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
                            canvas.drawBitmap(Jianbi.auxBitmap, mSrcRect01, mSrcRect02, paint);
                            canvas.drawBitmap(Jianbi.mainBitmap, mSrcRect01, mSrcRect02, paint);
                            App.getInstance().saveImageJpg(Jianbi.this, bitmap,false);
                            // The flattened copy is recycled right after saving, as nothing else
                            // holds it.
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
    /**
     * Gives the toolbox and finish buttons pressed backgrounds and swaps the undo and redo icons
     * on action 0 (down) and action 1 (up); every listener returns false so the buttons' clicks
     * still fire.
     */
    public final void setupTouchIcons() {
        setPressedBackground(imgLayerPreview1, R.drawable.gx_menu, R.drawable.gx_menu2);
        setPressedBackground(finishButton, R.drawable.gx_jiandao, R.drawable.gx_jiandao2);
        undoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
        redoButton.setOnTouchListener(new View.OnTouchListener() {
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
    public final Controller buildGuide(){
        // Builds an eleven-page guide, each page highlighting one control with its own layout and
        // a 500 ms fade in and out: freehand, anchor, lasso, eraser, undo, redo, blur, colour
        // pick, palette, layer panel and canvas. The controller is stored in brush as well as
        // returned, so saveLayers can remove it later.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setFillAfter(true);
        Animation outAnim = new AlphaAnimation(1, 0);
        outAnim.setDuration(500);
        outAnim.setFillAfter(true);
        Builder jsonGuideBuilder2 = NewbieGuide.with(this);

        jsonGuideBuilder2.setLabel("zhihui");
        jsonGuideBuilder2.setShowCounts(1);

        GuidePage jsonGuidePage40 = GuidePage.newInstance();
        jsonGuidePage40.addHighLight(penButton);
        jsonGuidePage40.setLayoutRes(R.layout.view_guide_tumo);
        jsonGuidePage40.setEnterAnimation(animation);
        jsonGuidePage40.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage40);

        GuidePage jsonGuidePage41 = GuidePage.newInstance();
        jsonGuidePage41.addHighLight(anchorButton);
        jsonGuidePage41.setLayoutRes(R.layout.view_guide_miaodian);
        jsonGuidePage41.setEnterAnimation(animation);
        jsonGuidePage41.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage41);

        GuidePage jsonGuidePage42 = GuidePage.newInstance();
        jsonGuidePage42.addHighLight(lassoButton);
        jsonGuidePage42.setLayoutRes(R.layout.view_guide_lassopen);
        jsonGuidePage42.setEnterAnimation(animation);
        jsonGuidePage42.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage42);
        GuidePage jsonGuidePage43 = GuidePage.newInstance();
        jsonGuidePage43.addHighLight(eraserButton);
        jsonGuidePage43.setLayoutRes(R.layout.view_guide_xiangpi);
        jsonGuidePage43.setEnterAnimation(animation);
        jsonGuidePage43.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage43);
        GuidePage jsonGuidePage44 = GuidePage.newInstance();
        jsonGuidePage44.addHighLight(undoButton);
        jsonGuidePage44.setLayoutRes(R.layout.view_guide_chehui);
        jsonGuidePage44.setEnterAnimation(animation);
        jsonGuidePage44.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage44);
        GuidePage jsonGuidePage45 = GuidePage.newInstance();
        jsonGuidePage45.addHighLight(redoButton);
        jsonGuidePage45.setLayoutRes(R.layout.view_guide_huifu);
        jsonGuidePage45.setEnterAnimation(animation);
        jsonGuidePage45.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage45);
        GuidePage jsonGuidePage46 = GuidePage.newInstance();
        jsonGuidePage46.addHighLight(blurButton);
        jsonGuidePage46.setLayoutRes(R.layout.view_guide_mohu);
        jsonGuidePage46.setEnterAnimation(animation);
        jsonGuidePage46.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage46);
        GuidePage jsonGuidePage47 = GuidePage.newInstance();
        jsonGuidePage47.addHighLight(btnPickColor);
        jsonGuidePage47.setLayoutRes(R.layout.view_guide_quse);
        jsonGuidePage47.setEnterAnimation(animation);
        jsonGuidePage47.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage47);
        GuidePage jsonGuidePage48 = GuidePage.newInstance();
        jsonGuidePage48.addHighLight(btnTool8, HighLight.Shape.RECTANGLE,12);
        jsonGuidePage48.setLayoutRes(R.layout.view_guide_palette);
        jsonGuidePage48.setEnterAnimation(animation);
        jsonGuidePage48.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage48);

        GuidePage jsonGuidePage49 = GuidePage.newInstance();
        jsonGuidePage49.addHighLight(gxTucengPart);
        jsonGuidePage49.setLayoutRes(R.layout.view_guide_tuceng);
        jsonGuidePage49.setEnterAnimation(animation);
        jsonGuidePage49.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage49);

        GuidePage jsonGuidePage50 = GuidePage.newInstance();
        jsonGuidePage50.addHighLight(jianbiye);
        jsonGuidePage50.setLayoutRes(R.layout.view_guide_canvas,R.id.all);
        jsonGuidePage50.setEnterAnimation(animation);
        jsonGuidePage50.setExitAnimation(outAnim);
        jsonGuideBuilder2.addGuidePage(jsonGuidePage50);

        brush = jsonGuideBuilder2.build();
        return brush;
    }
    //点击选中状态
    public final void highlightXiangaoTab(){
        // Marks the line-layer tab pink and the colour tab and seek bar panel white;
        // highlightShangseTab does the reverse for the colour tab.
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // keepToolVisible can only make finishButton visible; neither tab method hides it.
        if(keepToolVisible){
            finishButton.setVisibility(View.VISIBLE);
        }
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }
    /**
     * Mirror of highlightXiangaoTab for the colour-layer tab, called by ssc.
     */
    public final void highlightShangseTab(){
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if(keepToolVisible){
            finishButton.setVisibility(View.VISIBLE);
        }
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }
    /**
     * After the 1000 ms guard, asks for confirmation; on confirm history is committed through
     * restoreFromHistory and JianbiResult opens with request code 0, the code onActivityResult
     * checks.
     */
    public void confirmSubmitDialog() {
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
            // Setting 2 before leaving tells onPause that history is already committed, so it is
            // not committed again and onResume skips the auto-save notice.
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
    /**
     * Leaves freehand mode and shows the unselected pen icon; nothing happens when freehand was
     * already off.
     */
    public void switchToPenIcon() {

        if (drawNormal) {
            drawNormal = false;
            penButton.setImageResource(R.drawable.gx_pen);
        }
    }
    /**
     * Looks up the tool views, sets the seek bar ranges and defaults, and gives all six image
     * views the same size so they stack exactly; fitImageToView later gives them the same matrix
     * as well.
     */
    public void initViews() {

        backLayout = findViewById(R.id.back1);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);

        // Undo and redo start disabled and half transparent; updateUndoRedoState enables them once
        // the stacks hold records.
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.5f);
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.5f);
        penButton = findViewById(R.id.tumomode);
        anchorButton = findViewById(R.id.maodianmode);
        lassoButton = findViewById(R.id.lassopen);
        btnPickColor = findViewById(R.id.quseguan);
        blurButton = findViewById(R.id.blurbutton);
        imgLayerPreview2 = findViewById(R.id.xgcshow);
        brushPreviewView = findViewById(R.id.sscshow);
        txtLabel2 = findViewById(R.id.xgc);
        statusText = findViewById(R.id.ssc);
        eraserButton = findViewById(R.id.xiangpica);
        finishButton = findViewById(R.id.wcxt);
        imgLayerPreview1 = findViewById(R.id.toolbox);
        sizeSeekBar = findViewById(R.id.sizebar);
        opacitySeekBar = findViewById(R.id.nongdubar);
        featherSeekBar = findViewById(R.id.pinghuabar);

        // Size progress 0..24 maps to sizes 1..25, opacity runs 0..100 and feather 0..20.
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
        // A direct call with fromUser false fills every label and strokeWidth from the bars'
        // current values.
        seekBarListener.onProgressChanged(null, 0, false);


        btnTool8 = findViewById(R.id.palette);
        // The palette button background must be a GradientDrawable; its fill shows the brush
        // colour.
        GradientDrawable paletteBackground = (GradientDrawable) btnTool8.getBackground();
        paletteBackground.setColor(brushColor);

        // Drawing area height is the screen height minus 40 dp and 98 dp; if dpToPx returns 120
        // and 294, a 2000 px screen leaves 1586.
        canvasHeight2 = screenHeight - (App.getInstance().dpToPx(this, 40)) - (App.getInstance().dpToPx(this, 98));

        mainImageView = findViewById(R.id.imageview);
        baseImageView = findViewById(R.id.imageview2);
        imgLayer3 = findViewById(R.id.imageview2lasso);
        canvasView = findViewById(R.id.imageview3);
        overlayImageView = findViewById(R.id.imageview6);
        cursorView = findViewById(R.id.imageview6lasso);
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
        // The lasso preview views stay hidden until a lasso drag shows them.
        imgLayer3.setVisibility(View.GONE);
        cursorView.setVisibility(View.GONE);
        setupTouchIcons();
        // The guide controller goes into brush so saveLayers can remove it later.
        brush = buildGuide();
        brush.show();

    }
    // 从备份恢复状态和图层位图
    public void snapshotState() {
        // Copies the checkpoint pending state into the live pending fields, then replaces both
        // layers with copies of their checkpoints; copies are needed because the replay that
        // follows draws on the live layers and must leave the checkpoints as they are.
        layerIndex = currentStateA;
        brushWidth = currentStateB;
        eraserSize = currentStateC;
        lastY = currentStateD;
        lastInputX = currentStateE;
        canvasIndex = currentStateF;
        lastColorLayerX = currentStateG;
        lastColorLayerY = currentStateJ;
        lastStrokeWidth = brushRadius;
        lastGestureValue = currentStateH;
        lastAlpha = currentStateK;
        lastAlphaProgress = currentStateL;
        lastBlendMode = currentStateM;
        lastSelectedTool = currentStateN;
        cursorY = brushSize;
        brushStyle = canvasHeight;
        lastBlue = currentStateO;
        pendingWidth = currentStateP;
        mainBitmap = baseSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseCanvas = new Canvas(mainBitmap);
        auxBitmap = auxBackupBitmap.copy(Bitmap.Config.ARGB_8888, true);
        colorCanvas = new Canvas(auxBitmap);
        // The checkpoint's saved tail patch becomes the live one, so an anchor curve still open at
        // the checkpoint can continue; with none saved there is nothing to restore.
        if (maskBitmap == null) {
            tempBitmap = null;
        } else {
            tempBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Clearing the preview layer removes marker dots of the state being undone.
        tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
    /**
     * Enables each button only when its stack holds records, at alpha 1, and dims it to 0.5
     * otherwise; call it after every change to undoStack or redoStrokes.
     */
    public void updateUndoRedoState() {
        if (undoStack.size() > 0) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
        } else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.5f);
        }
        if (redoStrokes.size() > 0) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
        } else {
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.5f);
        }
    }
    /**
     * Rebinds each layer view to the current bitmap object before showing it, which matters after
     * a layer bitmap is replaced; a hidden layer uses INVISIBLE and its eye icon switches to
     * match.
     */
    public void refreshLayerVisibility() {
        if (isOverlayVisible) {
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
    public TextView txtLabel2;
    public boolean keepToolVisible = false;
    /**
     * True only while undoLastStroke is folding records.
     */
    public boolean isBusy = false;
    /** Keeps RefreshThread going while the screen is open. */
    public volatile boolean running;
    public float scale = 1.0F;
    /**
     * Height of the drawing area in pixels, set in initViews; fitImageToView fits the bitmap into
     * screenWidth by this height.
     */
    public int canvasHeight2;
    	// 定时向界面 Handler 发送刷新消息，空闲超过 3 秒时额外发送一次消息 16
	public class RefreshThread extends Thread
	{
		@Override
		public void run()
		{
			// Loops until onDestroy clears running; each pass posts one message 25 and then pauses
			// through App.sleep(200), so the count label refreshes about five times a second.
			while (running)
			{
				long tic = System.currentTimeMillis();
				// idleTriggered is cleared before posting, so message 16 goes out at most once per
				// undo.
				if (idleTriggered && tic - lastActionTime > 3000)
				{
					idleTriggered = false;
					Message message = new Message();
					message.what = 16;
					messageHandler.sendMessage(message);
				}
				Message message = new Message();
				message.what = 25;
				messageHandler.sendMessage(message);
				App.getInstance().sleep(200);
			}

		}
	}
    	/**
    	 * Hands the whole stroke list to GougaoPlayBack through static fields: the records saved
    	 * in c.txt (an empty list if the file is missing) followed by the unsaved strokeHistory,
    	 * plus the layer size. currentLayerIndex 2 keeps onPause from committing history while
    	 * playback is open, and the same 1000 ms guard as submit applies.
    	 */
    	public void openPlayback() {
		if (System.currentTimeMillis() - lastSaveTime < 1000) {
			return;
		}
		lastSaveTime = System.currentTimeMillis();
		File pointfile = new File(dataDir + "c.txt");
		if (pointfile.exists()) {
			GougaoPlayBack.records = App.getInstance().readActionFile(dataDir + "c.txt");
		} else {
			//创建空的记录列表
			GougaoPlayBack.records = new ArrayList<>();
		}
		if (strokeHistory != null && strokeHistory.size() > 0) {
			Iterator<StrokeRecord> it = strokeHistory.iterator();
			while (it.hasNext()) {
				((ArrayList) GougaoPlayBack.records).add(it.next());
			}
		}
		GougaoPlayBack.sourceBitmap = null;
		GougaoPlayBack.bitmapWidth = mainBitmap.getWidth();
		GougaoPlayBack.bitmapHeight = mainBitmap.getHeight();
		GougaoPlayBack.viewMode = 3;
		GougaoPlayBack.savedIndex = -1;
		currentLayerIndex = 2;
		Intent playbackIntent = new Intent(Jianbi.this, GougaoPlayBack.class);
		startActivityForResult(playbackIntent, 3);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
    	/**
    	 * Opens the colour dialog seeded with the current brush colour; the choice comes back
    	 * through the listener set in onCreate. Errors while showing are ignored, and nothing
    	 * happens if the dialog could not be created.
    	 */
    	public void palette(View view)
	{
		synchronized (this)
		{
			if (colorDialog != null)
			{
				try
				{
					colorDialog.show(getSupportFragmentManager(), "", brushColor);
				}
				catch (Throwable e)
				{

				}
			}
		}
	}
    	/**
    	 * Layout click handler; behaves like the back key.
    	 */
    	public void back(View view)
	{
		exitEditor();
	}
	/**
	 * Turns off blurActive, the eraser mode, and resets the eraser icon; no effect when it is
	 * already off.
	 */
	public void disableEraser()
	{
		if (blurActive)
		{
			blurActive = false;
			eraserButton.setImageResource(R.drawable.gx_xiangpi);
		}
	}
    	/**
    	 * Turns off blurEnabled, the blur stamp mode, and resets the blur icon.
    	 */
    	public void disableBlur()
	{
		if (blurEnabled)
		{
			blurEnabled = false;
			blurButton.setImageResource(R.drawable.gx_mohu);
		}
	}
    	/**
    	 * Records a marker action that carries no points: 2 ends an anchor curve, 3/4 and 11/12
    	 * change layer density, 13 swaps the layers. The fixed fields (-1 position, density 100,
    	 * size 10, colour 0, smoothing 10) are not used by the replay branches for these codes. As
    	 * with any new record, the preview layer is cleared and the redo list dropped.
    	 */
    	public void addStroke(byte toolType)
	{
		// Dropping tempBitmap leaves the next anchor tap with no tail patch to restore.
		tempBitmap = null;
		tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvasView.setImageBitmap(bitmap);
		refreshLayerVisibility();
		StrokeRecord record = new StrokeRecord(toolType, (short) -1, (short) -1, (byte) 100, 10.0F, 0, (byte) 10, null, null);
		undoStack.add(record);
		redoStrokes.clear();
		strokeHistory.add(record);
		// At 100 records the older half is folded into the checkpoints.
		if (undoStack.size() >= 100)
		{
			undoLastStroke();
		}
		updateUndoRedoState();
	}
    	/**
    	 * Selects blur stamp mode, or turns it off when it is already on: shows the size and
    	 * opacity bars, ends an open anchor curve and clears the pending state and the other
    	 * tools. The first activation on this storage shows a warning and creates the blurfirst
    	 * directory as a marker, so the warning is not shown again.
    	 */
    	public void blurbutton(View view)
	{
		anchorButton.setImageResource(R.drawable.gx_maodian);
		penButton.setImageResource(R.drawable.gx_pen);
		lassoButton.setImageResource(R.drawable.zh_lassopen);
		// The selected icon is set before the toggle; the else branch below reverts it when blur
		// was already on.
		blurButton.setImageResource(R.drawable.gx_mohu2);
		eraserButton.setImageResource(R.drawable.gx_xiangpi);
		btnPickColor.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.VISIBLE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.GONE);
		finishButton.setVisibility(View.GONE);
		flushPendingStroke();
		resetPendingState();
		clearSelectionFlag();
		disableEraser();
		cancelColorPick();
		if (!blurEnabled)
		{
			File file = new File(App.getStoragePath() + "/blurfirst");
			if (!file.exists())
			{
				App.getInstance().showToast(Jianbi.this, "模糊使用过多可能造成撤销卡顿，请谨慎使用哦");
				file.mkdirs();
			}
			blurButton.setImageResource(R.drawable.gx_mohu2);
			blurEnabled = true;
			disableEraser();
			btnPickColor.setImageResource(R.drawable.gx_quseqi);
		}
		else
		{
			blurButton.setImageResource(R.drawable.gx_mohu);
			blurEnabled = false;
		}
	}
    	/**
    	 * Blurs a square around one bitmap point on layer 1 or 6; blurSize carries the layer id,
    	 * and other values draw nothing yet return true. Strength is clamped to 2..20 and the
    	 * half-size is 1.5 x blurDiameter, truncated and at least 1, then shrunk to stay inside
    	 * the bitmap: diameter 4 gives 6, but a point at x = 3 gets 3. A point on the border
    	 * leaves 0, and the method returns false without drawing.
    	 */
    	public boolean applyBlurStamp(int centerX, int centerY, int blurSize, float blurDiameter, float blurStrength, boolean updateMain)
	{
		if (blurStrength < 2.0f)
		{
			blurStrength = 2.0f;
		}
		else if (blurStrength > 20.0f)
		{
			blurStrength = 20.0f;
		}
		Paint paint = new Paint();
		// SRC_ATOP keeps the destination alpha, so blurred colour only lands where the layer
		// already has paint and transparent areas stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		int margin = (int) Math.max(1.0f, 3.0f * blurDiameter / 2.0f);
		if (centerX - margin < 0)
		{
			margin = centerX;
		}
		if (centerY - margin < 0)
		{
			margin = centerY;
		}
		if (centerX + margin >= mainBitmap.getWidth())
		{
			margin = (mainBitmap.getWidth() - centerX) - 1;
		}
		if (centerY + margin >= mainBitmap.getHeight())
		{
			margin = (mainBitmap.getHeight() - centerY) - 1;
		}
		if (margin < 1)
		{
			return false;
		}
		if (blurSize == 1)
		{
			// The square is 2 x margin + 1 pixels wide and centred on the point, copied as a
			// mutable bitmap for the blur helper.
			Bitmap sourceRegion = Bitmap.createBitmap(mainBitmap, centerX - margin, centerY - margin, (margin * 2) + 1, (margin * 2) + 1).copy(Bitmap.Config.ARGB_8888, true);
			Bitmap blurredBitmap;
			// A blur engine failure falls back to radius 3 and sets BlurHelper.engine to null, so
			// later stamps go straight to the fallback.
			if (BlurHelper.engine != null)
			{
				try
				{
					blurredBitmap = BlurHelper.blur(sourceRegion, blurStrength);
				}
				catch (Throwable th)
				{
					blurredBitmap = BlurHelper.blur(sourceRegion, 3);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap = BlurHelper.blur(sourceRegion, 3);
			}
			// The result passes through App.featherEdges with the margin before it is drawn back
			// over the same square.
			Bitmap blendedBitmap = App.getInstance().featherEdges(blurredBitmap, margin);
			Rect sourceRect = new Rect(0, 0, blendedBitmap.getWidth(), blendedBitmap.getHeight());
			Rect destRect = new Rect(centerX - margin, centerY - margin, centerX + margin, centerY + margin);
			baseCanvas.drawBitmap(blendedBitmap, sourceRect, destRect, paint);
			// Live touch stamps refresh the view here; replay passes false and leaves refreshing
			// to the caller.
			if (updateMain)
			{
				baseImageView.setImageBitmap(mainBitmap);
				baseImageView.setVisibility(View.VISIBLE);
			}
		}
		else if (blurSize == 6)
		{
			Bitmap sourceRegion2 = Bitmap.createBitmap(auxBitmap, centerX - margin, centerY - margin, (margin * 2) + 1, (margin * 2) + 1).copy(Bitmap.Config.ARGB_8888, true);
			Bitmap blurredBitmap2;
			if (BlurHelper.engine != null)
			{
				try
				{
					blurredBitmap2 = BlurHelper.blur(sourceRegion2, blurStrength);
				}
				catch (Throwable th3)
				{
					blurredBitmap2 = BlurHelper.blur(sourceRegion2, 3);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap2 = BlurHelper.blur(sourceRegion2, 3);
			}
			Bitmap blendedBitmap2 = App.getInstance().featherEdges(blurredBitmap2, margin);
			Rect sourceRect2 = new Rect(0, 0, blendedBitmap2.getWidth(), blendedBitmap2.getHeight());
			Rect destRect2 = new Rect(centerX - margin, centerY - margin, centerX + margin, centerY + margin);
			colorCanvas.drawBitmap(blendedBitmap2, sourceRect2, destRect2, paint);
			if (updateMain)
			{
				overlayImageView.setImageBitmap(auxBitmap);
				overlayImageView.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
	/**
	 * Same stamp as applyBlurStamp, used by applyStroke to fold blur records into the checkpoints:
	 * bounds come from baseSourceBitmap and drawing goes to lineLayerCopyCanvas or
	 * auxBackupCanvas, with no view update.
	 */
	public boolean applyBackupBlurStamp(int centerX, int centerY, int blurSize, float blurDiameter, float blurStrength)
	{
		if (blurStrength < 2.0f)
		{
			blurStrength = 2.0f;
		}
		else if (blurStrength > 20.0f)
		{
			blurStrength = 20.0f;
		}
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		int margin = (int) Math.max(1.0f, 3.0f * blurDiameter / 2.0f);
		if (centerX - margin < 0)
		{
			margin = centerX;
		}
		if (centerY - margin < 0)
		{
			margin = centerY;
		}
		if (centerX + margin >= baseSourceBitmap.getWidth())
		{
			margin = (baseSourceBitmap.getWidth() - centerX) - 1;
		}
		if (centerY + margin >= baseSourceBitmap.getHeight())
		{
			margin = (baseSourceBitmap.getHeight() - centerY) - 1;
		}
		if (margin < 1)
		{
			return false;
		}
		if (blurSize == 1)
		{
			Bitmap sourceRegion = Bitmap.createBitmap(baseSourceBitmap, centerX - margin, centerY - margin, (margin * 2) + 1, (margin * 2) + 1).copy(Bitmap.Config.ARGB_8888, true);
			Bitmap blurredBitmap;
			if (BlurHelper.engine != null)
			{
				try
				{
					blurredBitmap = BlurHelper.blur(sourceRegion, blurStrength);
				}
				catch (Throwable th)
				{
					blurredBitmap = BlurHelper.blur(sourceRegion, 3);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap = BlurHelper.blur(sourceRegion, 3);
			}
			Bitmap blendedBitmap = App.getInstance().featherEdges(blurredBitmap, margin);
			Rect sourceRect = new Rect(0, 0, blendedBitmap.getWidth(), blendedBitmap.getHeight());
			Rect destRect = new Rect(centerX - margin, centerY - margin, centerX + margin, centerY + margin);
			lineLayerCopyCanvas.drawBitmap(blendedBitmap, sourceRect, destRect, paint);
		}
		else if (blurSize == 6)
		{
			Bitmap sourceRegion2 = Bitmap.createBitmap(auxBackupBitmap, centerX - margin, centerY - margin, (margin * 2) + 1, (margin * 2) + 1).copy(Bitmap.Config.ARGB_8888, true);
			Bitmap blurredBitmap2;
			if (BlurHelper.engine != null)
			{
				try
				{
					blurredBitmap2 = BlurHelper.blur(sourceRegion2, blurStrength);
				}
				catch (Throwable th3)
				{
					blurredBitmap2 = BlurHelper.blur(sourceRegion2, 3);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap2 = BlurHelper.blur(sourceRegion2, 3);
			}
			Bitmap blendedBitmap2 = App.getInstance().featherEdges(blurredBitmap2, margin);
			Rect sourceRect2 = new Rect(0, 0, blendedBitmap2.getWidth(), blendedBitmap2.getHeight());
			Rect destRect2 = new Rect(centerX - margin, centerY - margin, centerX + margin, centerY + margin);
			auxBackupCanvas.drawBitmap(blendedBitmap2, sourceRect2, destRect2, paint);
		}
		return true;
	}
    	// 从 data2 / data6 读取线层与颜色层，并重建其余图层
	public void loadLayers()
	{
		// Both tail patches are dropped because they belong to bitmaps about to be replaced.
		tempBitmap = null;
		maskBitmap = null;
		File mainFile = new File(dataDir + "/data2");
		// If decoding yields null, the copy call throws into the empty catch and mainBitmap keeps
		// the bitmap onCreate required to be present.
		if (mainFile.exists())
		{
			try (FileInputStream mainIn = new FileInputStream(mainFile))
			{
				mainBitmap = BitmapFactory.decodeStream(mainIn).copy(Bitmap.Config.ARGB_8888, true);
				baseCanvas = new Canvas(mainBitmap);
			}
			catch (Throwable e)
			{

			}
		}
		if (mainBitmap == null)
		{
			mainBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			baseCanvas = new Canvas(mainBitmap);
			baseCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		// resetCanvasState sets auxBitmap to null before calling this, so without a readable data6
		// the colour layer becomes a new transparent bitmap of the line layer's size.
		File colorFile = new File(dataDir + "/data6");
		if (colorFile.exists())
		{
			try (FileInputStream colorIn = new FileInputStream(colorFile))
			{
				auxBitmap = BitmapFactory.decodeStream(colorIn).copy(Bitmap.Config.ARGB_8888, true);
				colorCanvas = new Canvas(auxBitmap);
			}
			catch (Throwable e)
			{

			}
		}
		if (auxBitmap == null)
		{
			auxBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			colorCanvas = new Canvas(auxBitmap);
			colorCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		// Every derived bitmap takes the line layer's size, so views, patches and bitmap
		// coordinates line up across layers.
		bitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		tempCanvas = new Canvas(bitmap);
		tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		backgroundBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// drawColor(-1) fills the sheet with opaque white.
		new Canvas(backgroundBitmap).drawColor(-1);
		// The checkpoints start equal to the loaded layers, so undo can go back as far as the
		// state at load time.
		baseSourceBitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
		lineLayerCopyCanvas = new Canvas(baseSourceBitmap);
		auxBackupBitmap = auxBitmap.copy(Bitmap.Config.ARGB_8888, true);
		auxBackupCanvas = new Canvas(auxBackupBitmap);
		overlayBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(overlayBitmap);
		mainImageView.setImageBitmap(backgroundBitmap);
		baseImageView.setImageBitmap(mainBitmap);
		canvasView.setImageBitmap(bitmap);
		overlayImageView.setImageBitmap(auxBitmap);
	}
    	/**
    	 * Selects lasso fill mode, showing only the opacity bar; it ends an open anchor curve and
    	 * turns off the other tools. The fill uses brushColor at the current opacity.
    	 */
    	public void lassopen(View view)
	{
		anchorButton.setImageResource(R.drawable.gx_maodian);
		penButton.setImageResource(R.drawable.gx_pen);
		lassoButton.setImageResource(R.drawable.zh_lassopen2);
		blurButton.setImageResource(R.drawable.gx_mohu);
		eraserButton.setImageResource(R.drawable.gx_xiangpi);
		btnPickColor.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.GONE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.GONE);
		finishButton.setVisibility(View.GONE);
		flushPendingStroke();
		resetPendingState();
		disableBlur();
		disableEraser();
		cancelColorPick();
		isColorVisible = true;
		if (hasPendingStroke)
		{
			addStroke((byte) 2);
		}
		hasPendingStroke = false;
		drawNormal = false;
	}
    	/**
    	 * Selects anchor-curve mode and shows all three bars and the finish button. It does not
    	 * call flushPendingStroke, so a curve already open in anchor mode keeps going.
    	 */
    	public void maodianmode(View view)
	{
		anchorButton.setImageResource(R.drawable.gx_maodian2);
		penButton.setImageResource(R.drawable.gx_pen);
		lassoButton.setImageResource(R.drawable.zh_lassopen);
		blurButton.setImageResource(R.drawable.gx_mohu);
		eraserButton.setImageResource(R.drawable.gx_xiangpi);
		btnPickColor.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.VISIBLE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.VISIBLE);
		finishButton.setVisibility(View.VISIBLE);
		resetPendingState();
		clearSelectionFlag();
		disableBlur();
		disableEraser();
		cancelColorPick();
		drawNormal = false;
		// From here each short tap adds one point to the curve until wcxt or a tool switch ends
		// it.
		hasPendingStroke = true;
		isColorVisible = false;
	}
    	/**
    	 * Adds the time since endTime to drawingDurationMs and stores it as the directory
    	 * usetime/<ms>, so 60000 plus 30 s gives usetime/90000. The layers are then saved, and on
    	 * an ordinary leave (currentLayerIndex 0) history is committed and the marker set to 1 for
    	 * onResume.
    	 */
    	@Override
	public void onPause()
	{
		drawingDurationMs = (int) (drawingDurationMs + (System.currentTimeMillis() - endTime));
		endTime = System.currentTimeMillis();
		App.getInstance().deleteRecursive(new File(dataDir + "usetime"));
		new File(dataDir + "usetime/" + drawingDurationMs).mkdirs();
		try
		{
			saveProjectData();
			if (currentLayerIndex == 0)
			{
				currentLayerIndex = 1;
				restoreFromHistory();
			}
		}
		catch (Throwable tr)
		{

		}
		super.onPause();
	}
    	/**
    	 * Restarts the timing period and closes the screen if the line layer is gone, as after
    	 * onDestroy. A marker of 1 means onPause committed history, so the user is told undo was
    	 * reset; the marker then returns to 0.
    	 */
    	@Override
	public void onResume()
	{
		endTime = System.currentTimeMillis();
		updateUndoRedoState();
		if (mainBitmap == null)
		{
			App.getInstance().showToast(this, "遇到问题，退出指绘");
			finish();
		}
		if (currentLayerIndex == 1)
		{
			App.getInstance().showToast(this, "离开界面自动保存数据，撤销重置");
		}
		currentLayerIndex = 0;
		super.onResume();
	}
    	/**
    	 * The static mainBitmap has to be set before this screen starts; without it the screen
    	 * closes at once. initViews runs before resetCanvasState because the latter loads the
    	 * layers into the views it found, fits them and installs the touch listener.
    	 */
    	@Override
	public void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_jianbi);
		ButterKnife.bind(this);
		if (mainBitmap == null)
		{
			App.getInstance().showToast(this, "遇到问题，退出绘画");
			finish();
			return;
		}
		baseCanvas = new Canvas(mainBitmap);
		hasEdits = true;
		running = true;
		initViews();
		resetCanvasState();
		// The start directory is created once; its modification time is shown as the creation time
		// in the work info dialog.
		if (!new File(dataDir + "start").exists())
		{
			new File(dataDir + "start").mkdirs();
		}
		drawingDurationMs = App.getInstance().getFirstFileIndex(new File(dataDir + "usetime/"));
		if (drawingDurationMs < 0)
		{
			drawingDurationMs = 0;
		}
		new RefreshThread().start();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", String.valueOf(App.marketIndex));
		// A blur setup failure is reported and leaves engine null, which sends blur stamps down
		// the fallback path.
		if (BlurHelper.engine == null)
		{
			try
			{
				BlurHelper.init(this);
			}
			catch (Throwable t)
			{
				App.getInstance().showToast(this, "模糊功能启动失败！");
				BlurHelper.engine = null;
			}
		}

		try
		{
			colorDialog = new ColorPickerDialog();
			// Picked colours replace brushColor only; opacity and size stay as they are.
			colorDialog.setOnColorChangedListener(color ->
			{
				brushColor = color;
				// The palette button background is expected to be a GradientDrawable, and it is
				// tinted with the picked colour.
				GradientDrawable glowBackground = (GradientDrawable) btnTool8.getBackground();
				glowBackground.setColor(brushColor);
			});

		}
		catch (Throwable th)
		{

		}
	}
    	/**
    	 * Stops RefreshThread, writes pending history, then recycles and nulls the bitmaps it
    	 * holds, among them the static layers, so nothing may use mainBitmap or auxBitmap
    	 * afterwards. The hb1 and hb2 folders of the project are removed.
    	 */
    	@Override
	public void onDestroy()
	{
		running = false;
		saveActionHistory();
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (tempBitmap != null && !tempBitmap.isRecycled())
		{
			tempBitmap.recycle();
			tempBitmap = null;
		}
		if (mainBitmap != null && !mainBitmap.isRecycled())
		{
			mainBitmap.recycle();
			mainBitmap = null;
		}
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
		if (auxBitmap != null && !auxBitmap.isRecycled())
		{
			auxBitmap.recycle();
			auxBitmap = null;
		}
		if (overlayBitmap != null && !overlayBitmap.isRecycled())
		{
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		if (maskBitmap != null && !maskBitmap.isRecycled())
		{
			maskBitmap.recycle();
			maskBitmap = null;
		}
		if (baseSourceBitmap != null && !baseSourceBitmap.isRecycled())
		{
			baseSourceBitmap.recycle();
			baseSourceBitmap = null;
		}
		if (auxBackupBitmap != null && !auxBackupBitmap.isRecycled())
		{
			auxBackupBitmap.recycle();
			auxBackupBitmap = null;
		}
		hasEdits = false;
		File hb1 = new File(dataDir + "/hb1/");
		if (hb1.exists())
		{
			App.getInstance().deleteRecursive(hb1);

		}
		hb1 = new File(dataDir + "/hb2/");
		if (hb1.exists())
		{
			App.getInstance().deleteRecursive(hb1);

		}
		super.onDestroy();
	}
    	/**
    	 * Only request code 0, the submit result screen, is handled: the editor closes when
    	 * JianbiResult.goingHome is set.
    	 */
    	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0)
		{
			if (JianbiResult.goingHome)
			{
				finish();
			}
		}
	}
    	/**
    	 * Back key down leaves through exitEditor and is consumed; other keys get the default
    	 * handling.
    	 */
    	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			exitEditor();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Toggles colour-pick mode; while it is on, the release of a tap opens showPickColorDialog
	 * instead of drawing.
	 */
	public void quseguan(View view)
	{
		if (!colorPickerActive)
		{
			btnPickColor.setImageResource(R.drawable.gx_quseqi2);
			colorPickerActive = true;
		}
		else
		{
			btnPickColor.setImageResource(R.drawable.gx_quseqi);
			colorPickerActive = false;
		}
	}
    	public PorterDuffXfermode xfermode;
    /**
     * Replays one StrokeRecord onto the live layers: mainCanvas for line-layer codes, auxCanvas
     * for colour-layer codes, fuzhuCanvas for the preview layer. Codes: 2 end curve, 18/19 lasso
     * fill, 16/17 blur, 3/4 and 11/12 density, 13 swap, 14/15 copy, 5/7 freehand, 0/6 one anchor
     * point, 1/8 eraser. Anchor points depend on the state left by the previous call, so records
     * must be replayed in order. Returns the code, 1 for a point-list record without points, or -1
     * if anything throws.
     */
    public int drawCommand(byte order,short x, short y, byte pressure, float acc, int color, byte speedRate,short[] XsList,short[] YsList) {
        try {
            // Working aliases: branches that replace a layer rebuild them, and the end of the
            // method copies them back into baseCanvas and colorCanvas.
            mainCanvas = baseCanvas;
            auxCanvas = colorCanvas;
            fuzhuCanvas = tempCanvas;
            // Density is a percentage, so 50 gives alpha 127.
            mainPaint.setAlpha(255 * pressure / 100);
            Path path = new Path();
            if (order == 2) {
                // 清除
                fuzhuBitmap = null;
                // Clearing the patch and the pending state makes the next anchor point start a
                // fresh curve.
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            }else if(order == 18||order == 19) {
                // 填充
                if(XsList==null||YsList==null||XsList.length==0||YsList.length==0) return 1;
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setAlpha(255 * pressure / 100);
                Path mPath = new Path();
                // EVEN_ODD makes regions where the outline crosses itself alternate between filled
                // and empty.
                mPath.setFillType(Path.FillType.EVEN_ODD);
                mPath.reset();
                // Each interior point is a quadratic control and the midpoint to the next point
                // the end: (0,0),(10,0),(10,10),(0,10) gives curves ending at (5,0) and (10,5),
                // then a straight line to (0,10) and closure. Midpoints use integer division, so
                // (0+5)/2 gives 2.
                short x2 = XsList[0];
                short y2 = YsList[0];
                mPath.moveTo(x2,y2);
                for (int i = 1; i < XsList.length-1; i++) {
                    short x3 = XsList[i];
                    short y3 = YsList[i];
                    mPath.quadTo(x2, y2,(x2+x3)/2,(y2+y3)/2);
                    x2 = x3;
                    y2 = y3;
                }
                mPath.lineTo(XsList[XsList.length-1], YsList[YsList.length-1]);
                mPath.close();
                if(order == 18){
                    mainCanvas.drawPath(mPath,paint);
                }else {
                    auxCanvas.drawPath(mPath,paint);
                }
            }else if(order == 16){
                if(XsList==null||YsList==null||XsList.length==0||YsList.length==0) return 1;
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
                // Blur records store opacity / 10 as density, so pressure is the blur strength and
                // acc the stamp diameter here; false defers the view refresh to the caller.
                for (int i = 0; i < XsList.length; i++) {
                    applyBlurStamp(XsList[i], YsList[i], 1, acc, pressure, false);
                }
            }else if(order == 17){
                if(XsList==null||YsList==null||XsList.length==0||YsList.length==0) return 1;
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
                for (int i = 0; i < XsList.length; i++) {
                    applyBlurStamp(XsList[i], YsList[i], 6, acc, pressure, false);
                }
            } else if(order == 3){
                // 主层不透明度乘以5/4
                int[] b=new int[mainBitmap.getWidth()*mainBitmap.getHeight()];
                // 得到图像的像素数组
                mainBitmap.getPixels(b,0,mainBitmap.getWidth(),0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
                // Same alpha scaling as adjustLayerDensity, but nothing is recorded because the
                // record being replayed is already on the stack.
                for (int i = 0; i < mainBitmap.getHeight(); i++) {
                    for (int j = 0; j < mainBitmap.getWidth(); j++) {
                        int a1 = b[i * mainBitmap.getWidth() + j] >> 24&0xFF;
                        a1 = 5*a1/4;
                        if (a1>255)a1=255;
                        else if (a1<0)a1=0;
                        b[i * mainBitmap.getWidth() + j] = (b[i * mainBitmap.getWidth() + j] & 0x00FFFFFF) | (a1 << 24);
                    }
                }
                // 构建一个新的图片
                mainBitmap = Bitmap.createBitmap(b, mainBitmap.getWidth(), mainBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                // The rebuilt canvas replaces the alias so later records in the same replay draw
                // on the new bitmap.
                mainCanvas = new Canvas(mainBitmap);
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            } else if(order == 4){
                // 主层不透明度乘以3/4
                int[] b=new int[mainBitmap.getWidth()*mainBitmap.getHeight()];
                // 得到图像的像素数组
                mainBitmap.getPixels(b,0,mainBitmap.getWidth(),0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
                for (int i = 0; i < mainBitmap.getHeight(); i++) {
                    for (int j = 0; j < mainBitmap.getWidth(); j++) {
                        int a1 = b[i * mainBitmap.getWidth() + j] >> 24&0xFF;
                        a1 = 3*a1/4;
                        if (a1>255)a1=255;
                        else if (a1<0)a1=0;
                        b[i * mainBitmap.getWidth() + j] = (b[i * mainBitmap.getWidth() + j] & 0x00FFFFFF) | (a1 << 24);
                    }
                }
                // 构建一个新的图片
                mainBitmap = Bitmap.createBitmap(b, mainBitmap.getWidth(), mainBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                mainCanvas = new Canvas(mainBitmap);
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            } else if(order == 11){
                // 辅层不透明度乘以5/4
                int[] b=new int[auxBitmap.getWidth()*auxBitmap.getHeight()];
                // 得到图像的像素数组
                auxBitmap.getPixels(b,0,auxBitmap.getWidth(),0,0,auxBitmap.getWidth(),auxBitmap.getHeight());
                // Colour-layer counterpart of codes 3 and 4: 5/4 here, 3/4 under code 12.
                for (int i = 0; i < auxBitmap.getHeight(); i++) {
                    for (int j = 0; j < auxBitmap.getWidth(); j++) {
                        int a1 = b[i * auxBitmap.getWidth() + j] >> 24&0xFF;
                        a1 = 5*a1/4;
                        if (a1>255)a1=255;
                        else if (a1<0)a1=0;
                        b[i * auxBitmap.getWidth() + j] = (b[i * auxBitmap.getWidth() + j] & 0x00FFFFFF) | (a1 << 24);
                    }
                }
                // 构建一个新的图片
                auxBitmap = Bitmap.createBitmap(b, auxBitmap.getWidth(), auxBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                auxCanvas = new Canvas(auxBitmap);
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            } else if(order == 12){
                // 辅层不透明度乘以3/4
                int[] b=new int[auxBitmap.getWidth()*auxBitmap.getHeight()];
                // 得到图像的像素数组
                auxBitmap.getPixels(b,0,auxBitmap.getWidth(),0,0,auxBitmap.getWidth(),auxBitmap.getHeight());
                for (int i = 0; i < auxBitmap.getHeight(); i++) {
                    for (int j = 0; j < auxBitmap.getWidth(); j++) {
                        int a1 = b[i * auxBitmap.getWidth() + j] >> 24&0xFF;
                        a1 = 3*a1/4;
                        if (a1>255)a1=255;
                        else if (a1<0)a1=0;
                        b[i * auxBitmap.getWidth() + j] = (b[i * auxBitmap.getWidth() + j] & 0x00FFFFFF) | (a1 << 24);
                    }
                }
                // 构建一个新的图片
                auxBitmap = Bitmap.createBitmap(b, auxBitmap.getWidth(), auxBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                auxCanvas = new Canvas(auxBitmap);
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            } else if(order == 13){
                // 交换层
                Bitmap temp = mainBitmap;
                // The bitmap objects themselves are exchanged, so both canvases are rebuilt.
                mainBitmap = auxBitmap;
                auxBitmap = temp;
                mainCanvas = new Canvas(mainBitmap);
                auxCanvas = new Canvas(auxBitmap);
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            } else if(order == 14){
                // 复制到辅层
                Paint paint = new Paint();
                paint.setAlpha(255);
                Rect rect1 = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
                Rect rect2 = new Rect(0, 0, auxBitmap.getWidth(), auxBitmap.getHeight());
                // Code 14 paints the line layer over the colour layer with normal blending, so
                // colour pixels stay wherever the line layer is transparent.
                auxCanvas.drawBitmap(mainBitmap, rect1, rect2, paint);
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            } else if(order == 15){
                // 复制到主层
                Paint paint = new Paint();
                paint.setAlpha(255);
                Rect rect1 = new Rect(0, 0, auxBitmap.getWidth(), auxBitmap.getHeight());
                Rect rect2 = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
                // Code 15 is the reverse: the colour layer is drawn over the line layer.
                mainCanvas.drawBitmap(auxBitmap, rect1, rect2, paint);
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
            } else if (order == 5||order == 7) {
                // 线
                if(XsList==null||YsList==null||XsList.length==0||YsList.length==0) return 1;
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
                // mainPaint keeps the transfer mode set last, for example CLEAR after an eraser
                // record, so this branch sets SRC itself.
                mainPaint.setStrokeWidth(acc);
                mainPaint.setColor(color);
                mainPaint.setAlpha(255 * pressure / 100);

                mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                mainPaint.setXfermode(mXfermode);
                // The three point variables start at the first point, so the first segment is
                // degenerate. Each pass draws a cubic from point i-2 to point i-1: the first
                // control leans along the direction from point i-3 to i-1 and the second back
                // along i-2 to i, each offset by an eighth.
                short x1 = XsList[0];
                short y1 = YsList[0];
                short x3 = XsList[0];
                short y3 = YsList[0];
                short x2 = XsList[0];
                short y2 = YsList[0];
                short x4;
                short y4;
                path.reset();
                path.moveTo(x3,y3);
                for (int i = 1; i < XsList.length; i++) {
                    x4 = XsList[i];
                    y4 = YsList[i];
                    float factor = 8;
                    path.reset();
                    path.moveTo(x3,y3);
                    path.cubicTo(x3 + (x2-x1)/factor, y3 + (y2-y1)/factor,x2-(x4-x3)/factor,y2-(y4-y3)/factor,x2,y2);
                    x1 = x3;
                    y1 = y3;
                    x3 = x2;
                    y3 = y2;
                    x2 = x4;
                    y2 = y4;
                    // The segment ending at the final point is not drawn in the loop; after it a
                    // straight piece to the last point is appended and the path drawn once.
                    if (i!=XsList.length-1) {
                        if (order==5) {
                            mainCanvas.drawPath(path, mainPaint);
                        } else {
                            auxCanvas.drawPath(path, mainPaint);
                        }
                    }
                }
                path.lineTo(x2,y2);
                if (order == 5){
                    // When all three points coincide only a point is drawn, as for a one-point
                    // stroke where the loop never ran. With two points A and B the path is a
                    // zero-length curve at A followed by the line to B.
                    if (x2==x3&&x2==x1&&y2==y3&&y2==y1) {
                        mainCanvas.drawPoint(x2, y2, mainPaint);
                    } else {
                        mainCanvas.drawPath(path, mainPaint);
                    }
                } else {
                    if (x2==x3&&x2==x1&&y2==y3&&y2==y1) {
                        auxCanvas.drawPoint(x2, y2, mainPaint);
                    } else {
                        auxCanvas.drawPath(path, mainPaint);
                    }
                }
            } else if (order == 0||order == 6) {
                // 画笔和辅助层
                mainPaint.setStrokeWidth(acc);
                // One anchor point per record: the settled middle segment and a provisional tail
                // to the new point are drawn, and the window of the last three points advances.
                mainPaint.setColor(color);
                mainPaint.setAlpha(255 * pressure / 100);

                mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                mainPaint.setXfermode(mXfermode);
                auxPaint.setStyle(Paint.Style.FILL);
                auxPaint.setStrokeWidth(0);
                auxPaint.setAlpha(255);
                auxPaint.setColor(Color.RED);
                // Local copies of the curve window: lastX/lastY is the oldest of the three stored
                // points, lastX2/lastY2 the middle and lastX3/lastY3 the newest. Width, alpha and
                // colour pair the newest point (lastSize, lastAlpha, lastRed...) with the middle
                // one (lastSpeed, lastAlpha2, lastRed2...).
                int lastX4 = lastX, lastY4 = lastY, lastX5 = lastX2, lastY5 = lastY2, lastX6 = lastX3, lastY6 = lastY3;
                float lastWidth = lastSize, lastAccelerate = lastSpeed;
                int lastAlphaValue = lastAlpha, lastAlphaValue2 = lastAlpha2;
                int lastPrimaryRed = lastRed, lastPrimaryGreen = lastGreen, lastPrimaryBlue = lastBlue;
                int lastPreviewRed = lastRed2, lastPreviewGreen = lastGreen2, lastPreviewBlue = lastBlue2;
                // Channels of the new point's colour.
                int newBlue = color & 0x0000ff, newGreen = (color & 0x00ff00) >> 8, newRed = (color & 0xff0000) >> 16;
                // A point outside the layer is skipped and leaves the window unchanged.
                if (x < 0 || x >= mainBitmap.getWidth() || y < 0 || y >= mainBitmap.getHeight()){
                    // 点在位图外面
                }else {
                    // A negative coordinate means no curve is open, since resetPendingState sets
                    // lastY to -1, so all three points and the stored width, alpha and colour take
                    // the new point's values.
                    if (lastX6 < 0 || lastY6 < 0 || lastX5 < 0 || lastY5 < 0 || lastX4 < 0 || lastY4 < 0) {
                        // 最后一个未初始化
                        lastAlphaValue = pressure;
                        lastAlphaValue2 = lastAlphaValue;
                        lastX6 = x;
                        lastX4 = lastX6;
                        lastX5 = lastX4;
                        lastY6 = y;
                        lastY4 = lastY6;
                        lastY5 = lastY4;
                        lastPreviewRed = newRed;
                        lastPrimaryRed = lastPreviewRed;
                        lastWidth = acc;
                        lastAccelerate = lastWidth;
                        lastPreviewBlue = newBlue;
                        lastPrimaryBlue = lastPreviewBlue;
                        lastPreviewGreen = newGreen;
                        lastPrimaryGreen = lastPreviewGreen;
                    }
                    float a1 = lastX5;
                    float b1 = lastY5;
                    float f = lastX6;
                    float g = lastY6;
                    // Smoothing 10 gives factor 0.2, placing control points a fifth of the
                    // neighbouring span away.
                    float factor = speedRate / 50f;
                    // First the saved area under the previous provisional tail is copied back with
                    // SRC, erasing that tail so it can be redrawn with the new point as lookahead.
                    if (fuzhuBitmap != null && lastLeft >= 0 && lastTop >= 0) {
                        Rect rect1 = new Rect(0, 0, fuzhuBitmap.getWidth(), fuzhuBitmap.getHeight());
                        int x9 = lastLeft;
                        int y9 = lastTop;
                        if (x9 >= 0 && y9 >= 0) {
                            Rect rect2 = new Rect(x9, y9, fuzhuBitmap.getWidth() + x9, fuzhuBitmap.getHeight() + y9);
                            Paint paint = new Paint();
                            paint.setAlpha(255);
                            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                            paint.setXfermode(mXfermode);
                            if (order == 0) {
                                mainCanvas.drawBitmap(fuzhuBitmap, rect1, rect2, paint);
                            }
                            else{
                                auxCanvas.drawBitmap(fuzhuBitmap, rect1, rect2, paint);
                            }
                        }
                    }
                    // Middle segment, from the middle stored point to the newest; when the two
                    // coincide, as after the first tap, it shrinks to a dot.
                    if (lastX5 == lastX6 && lastY5 == lastY6) {
                        mainPaint.setStrokeWidth(lastWidth);
                        mainPaint.setColor((lastPreviewRed << 16) + (lastPreviewGreen << 8) + lastPreviewBlue - 0x1000000);
                        mainPaint.setAlpha(255 * lastAlphaValue / 100);
                        if (order == 0) {
                            mainCanvas.drawLine(a1, b1, f, g, mainPaint);
                        } else {
                            auxCanvas.drawLine(a1, b1, f, g, mainPaint);
                        }
                    } else {
                        path.reset();
                        path.moveTo(a1, b1);
                        // Its controls use the oldest stored point and the new point as the
                        // neighbours.
                        path.cubicTo(a1 + (lastX6 - lastX4) * factor, b1 + (lastY6 - lastY4) * factor, f - (x - lastX5) * factor, g - (y - lastY5) * factor, f, g);
                        float lineWidth = (lastWidth - lastAccelerate);
                        // When width (within 0.02), alpha and colour match at both ends one path
                        // draw is enough; otherwise the curve is cut into short pieces with
                        // interpolated values.
                        if (Math.abs(lineWidth) < 0.02F && lastAlphaValue == lastAlphaValue2 && (lastPrimaryRed == lastPreviewRed && lastPrimaryGreen == lastPreviewGreen && lastPrimaryBlue == lastPreviewBlue)) {
                            mainPaint.setStrokeWidth(lastWidth);
                            mainPaint.setColor((lastPreviewRed << 16) + (lastPreviewGreen << 8) + lastPreviewBlue - 0x1000000);
                            mainPaint.setAlpha(255 * lastAlphaValue / 100);
                            if (order == 0) {
                                mainCanvas.drawPath(path, mainPaint);
                            } else {
                                auxCanvas.drawPath(path, mainPaint);
                            }
                        } else {
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int lengthInt = (int) pathLength;
                            // Pieces: one per 5 px of length clamped to 5..25, or one per 2 px
                            // clamped to 10..100 when the colour changes, so a 60 px curve gives
                            // 12 or 30 pieces.
                            int n = lengthInt / 5;
                            if (n < 5) n = 5;
                            else if (n > 25) n = 25;
                            if ((lastPrimaryRed != lastPreviewRed || lastPrimaryGreen != lastPreviewGreen || lastPrimaryBlue != lastPreviewBlue)) {
                                n = lengthInt / 2;
                                if (n < 10) n = 10;
                                else if (n > 100) n = 100;
                            }
                            float[] now = new float[2], tan = new float[2];
                            float[] next = new float[2];
                            // The loop makes n + 1 passes; the last one starts and ends at the
                            // curve end because getPosTan pins distances to the path length.
                            for (int i = 0; i <= n; i++) {
                                measure.getPosTan(i * pathLength / n, now, tan);//获得下一条的位置以及方向
                                measure.getPosTan((i + 1) * pathLength / n, next, tan);
                                mainPaint.setStrokeWidth(lastAccelerate + (lastWidth - lastAccelerate) * i / n);
                                // Colour blends from the middle point's colour to the newest
                                // point's; subtracting 0x1000000 puts 0xFF in the alpha byte
                                // before setAlpha applies the blended alpha.
                                int newColor = ((lastPrimaryRed - lastPreviewRed) * i / n + lastPreviewRed << 16) + (lastPreviewGreen + (lastPrimaryGreen - lastPreviewGreen) * i / n << 8) + (lastPreviewBlue + (lastPrimaryBlue - lastPreviewBlue) * i / n) - 0x1000000;
                                mainPaint.setColor(newColor);//颜色
                                mainPaint.setAlpha((lastAlphaValue2 + (lastAlphaValue - lastAlphaValue2) * i / n) * 255 / 100);
                                if (order == 0) {
                                    mainCanvas.drawLine(now[0], now[1], next[0], next[1], mainPaint);
                                }else{
                                    auxCanvas.drawLine(now[0], now[1], next[0], next[1], mainPaint);
                                }
                            }// 画曲线
                        }
                    }
                    // Provisional tail from the newest stored point to the new point. If the new
                    // point repeats the newest one, a dot is drawn and no patch is kept.
                    if (lastX6 == x && lastY6 == y) {
                        fuzhuBitmap = null;
                        mainPaint.setStrokeWidth(acc);
                        mainPaint.setColor(color);
                        mainPaint.setAlpha(255 * pressure / 100);
                        if (order == 0) {
                            mainCanvas.drawLine(f, g, x, y, mainPaint);// 起点是上次的，终点是这次的
                        } else {
                            auxCanvas.drawLine(f, g, x, y, mainPaint);// 起点是上次的，终点是这次的
                        }

                    } else {
                        float x7;
                        float y7;
                        x7 = x;
                        y7 = y;
                        float g1 = y7 - (y - lastY6) * factor;
                        path.reset();
                        path.moveTo(f, g);
                        // The tail's first control leans along the direction from the middle point
                        // to the new point; the second sits back along the tail itself.
                        path.cubicTo(f + (x - lastX5) * factor, g + (y - lastY5) * factor, x7 - (x - lastX6) * factor, g1, x7, y7);

                        PathMeasure measure = new PathMeasure(path, false);
                        float pathLength = measure.getLength();
                        int lengthInt = (int) pathLength;
                        int n = lengthInt / 5;
                        if (n < 5) n = 5;
                        else if (n > 25) n = 25;
                        if ((lastPrimaryRed != newRed || lastPrimaryGreen != newGreen || lastPrimaryBlue != newBlue)) {
                            n = lengthInt / 2;
                            if (n < 10) n = 10;
                            else if (n > 100) n = 100;
                        }
                        float[] now, next, tan = new float[2];
                        // Bounding box sampled from n + 1 points along the tail.
                        float x8=10000f,x9=0f,y8=10000f,y9=0f;
                        for (int i = 0; i <= n; i++) {
                            now = new float[2];
                            measure.getPosTan(i * pathLength / n, now, tan);//获得下一条的位置以及方向
                            if (x8>now[0])x8 = now[0];
                            if (x9<now[0])x9 = now[0];
                            if (y8>now[1])y8 = now[1];
                            if (y9<now[1])y9 = now[1];
                        }
                        // The box is widened by the larger of ceil(acc) and a third of its span,
                        // then clamped to the layer: a tail spanning x 100..160 with acc 4 widens
                        // by 20 to 80..180. Width and height stay at least 1.
                        int left = (int) (x8 - Math.max(Math.ceil(acc), Math.abs(x9-x8)/3));
                        int top = (int) (y8 - Math.max(Math.ceil(acc), Math.abs(y9-y8)/3));
                        int right = (int) (x9 + Math.max(Math.ceil(acc), Math.abs(x9-x8)/3));
                        int bottom = (int) (y9 + Math.max(Math.ceil(acc), Math.abs(y9-y8)/3));
                        if (left < 0) left = 0;
                        if (top < 0) top = 0;
                        if (right >= mainBitmap.getWidth()) right = mainBitmap.getWidth() - 1;
                        if (bottom >= mainBitmap.getHeight()) bottom = mainBitmap.getHeight() - 1;
                        // 备份这段曲线将覆盖的区域
                        int newWidth = right - left;
                        int newHeight = bottom - top;
                        if (newWidth < 1) newWidth = 1;
                        if (newHeight < 1) newHeight = 1;
                        // lastLeft/lastTop and the copied area are what the next anchor point
                        // draws back before redrawing this tail.
                        lastLeft = left;
                        lastTop = top;
                        if (order == 0) {
                            fuzhuBitmap = Bitmap.createBitmap(mainBitmap, left, top, newWidth, newHeight).copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            fuzhuBitmap = Bitmap.createBitmap(auxBitmap, left, top, newWidth, newHeight).copy(Bitmap.Config.ARGB_8888, true);
                        }

                        // Same whole-path or pieces choice as above, comparing the newest stored
                        // point with the new one; the pieces blend width, colour and alpha toward
                        // the new point.
                        float lineWidth2 = (acc-lastWidth);
                        if (Math.abs(lineWidth2) < 0.02F && pressure == lastAlphaValue && (newRed == lastPrimaryRed && newGreen == lastPrimaryGreen && newBlue == lastPrimaryBlue)) {
                            mainPaint.setStrokeWidth(acc);
                            mainPaint.setColor(color);
                            mainPaint.setAlpha(255 * pressure / 100);
                            if (order == 0) {
                                mainCanvas.drawPath(path, mainPaint);
                            } else {
                                auxCanvas.drawPath(path, mainPaint);
                            }
                        } else {
                            // This loop stops before n, so no extra piece at the end.
                            for (int i = 0; i < n; i++) {
                                now = new float[2];
                                next = new float[2];
                                measure.getPosTan(i * pathLength / n, now, tan);//获得下一条的位置以及方向
                                measure.getPosTan((i + 1) * pathLength / n, next, tan);
                                mainPaint.setStrokeWidth(lastWidth + (acc-lastWidth)*i/n);
                                int newColor = ((newRed-lastPrimaryRed)*i/n + lastPrimaryRed << 16) + ((newGreen-lastPrimaryGreen)*i/n + lastPrimaryGreen << 8) + (lastPrimaryBlue+(newBlue-lastPrimaryBlue)*i/n) - 0x1000000;
                                mainPaint.setColor(newColor);//颜色
                                mainPaint.setAlpha((lastAlphaValue + (pressure-lastAlphaValue)*i/n) * 255 / 100);
                                if (order == 0) {
                                    mainCanvas.drawLine(now[0], now[1], next[0], next[1], mainPaint);
                                }else{
                                    auxCanvas.drawLine(now[0], now[1], next[0], next[1], mainPaint);
                                }
                            }// 画曲线
                        }
                    }

                    // The preview layer shows dots at the three most recent points, each radius
                    // capped at maxDotRadius.
                    fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                    fuzhuCanvas.drawCircle(a1, b1, Math.min(lastAccelerate, maxDotRadius), auxPaint);
                    fuzhuCanvas.drawCircle(f, g, Math.min(lastWidth, maxDotRadius), auxPaint);
                    fuzhuCanvas.drawCircle(x, y, Math.min(acc, maxDotRadius), auxPaint);

                    // Shift the window by one so the new point becomes the newest.
                    lastX = lastX5;
                    lastY = lastY5;
                    lastX2 = lastX6;
                    lastY2 = lastY6;
                    lastX3 = x;
                    lastY3 = y;
                    lastSize = acc;
                    lastSpeed = lastWidth;
                    lastAlpha = pressure;
                    lastAlpha2 = lastAlphaValue;
                    lastRed = newRed;
                    lastRed2 = lastPrimaryRed;
                    lastGreen = newGreen;
                    lastGreen2 = lastPrimaryGreen;
                    lastBlue = newBlue;
                    lastBlue2 = lastPrimaryBlue;
                }
            } else if (order == 1||order == 8) {
                // Eraser replay: straight lines between consecutive points with CLEAR at four
                // times the recorded width, so width 2.5 erases a 10 px band; the first pass joins
                // the first point to itself.
                if(XsList==null||YsList==null||XsList.length==0||YsList.length==0) return 1;
                fuzhuBitmap = null;
                fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                resetPendingState();
                // 橡皮擦
                mainPaint.setStrokeWidth(acc*4);
                mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                mainPaint.setXfermode(mXfermode);
                short x2 = XsList[0];
                short y2 = YsList[0];
                for (int i = 0; i < XsList.length; i++) {
                    short x3 = XsList[i];
                    short y3 = YsList[i];
                    if(order==1) {
                        mainCanvas.drawLine(x2, y2, x3, y3, mainPaint);
                    }else{
                        auxCanvas.drawLine(x2, y2, x3, y3, mainPaint);
                    }
                    x2 = x3;
                    y2 = y3;
                }
            }
            // Publish the aliases, which the density and swap branches may have rebuilt.
            baseCanvas = mainCanvas;
            colorCanvas = auxCanvas;
            return order;
        } catch (Throwable tr) {
        }
        return -1;
    }
    // 上一段曲线覆盖区域的备份，下次绘制前贴回
    public Bitmap fuzhuBitmap = null;
    // 辅助层，用于显示控制点
    public Canvas fuzhuCanvas = null;
    // 1-2号色层
    public Canvas mainCanvas = null;
    /**
     * Canvas on the colour layer used during replay, paired with mainCanvas on the line layer.
     */
    public Canvas auxCanvas = null;
    /**
     * Copy of overlayPaint made in resetCanvasState for drawCommand; auxPaint copies colorPaint
     * and draws the marker dots.
     */
    public Paint mainPaint = null;
    public Paint auxPaint = null;
    public PorterDuffXfermode mXfermode;
    /**
     * Top-left of fuzhuBitmap on the layer it was copied from.
     */
    public int lastLeft,lastTop;
    /**
     * Width at the newest anchor point; lastSpeed holds the width at the middle point.
     */
    public float lastSize;
    public float lastSpeed;
    /**
     * Alpha at the middle anchor point; lastRed2, lastGreen2 and lastBlue2 hold its colour.
     */
    public int lastAlpha2;
    /**
     * Colour channel of the newest anchor point; applyStroke also reads and writes lastRed,
     * lastGreen, lastBlue, lastAlpha, lastX and lastY.
     */
    public int lastRed;
    public int lastRed2;
    public int lastBlue2;
    public int lastGreen;
    public int lastGreen2;
    /**
     * Oldest point of drawCommand's anchor window; lastX2/lastY2 is the middle point and
     * lastX3/lastY3 the newest.
     */
    public int lastX;
    public int lastX2;
    public int lastY2;
    public int lastX3;
    public int lastY3;
    /**
     * Reapplies the most recently undone record on the live layers without replaying the stack,
     * and moves it back onto undoStack and strokeHistory; blurMode follows the record's layer.
     */
    public void redo(View v) {
        if (redoStrokes != null && redoStrokes.size() > 0) {
            // The last undone record is redone first, reversing the undo order.
            StrokeRecord op = redoStrokes.get(redoStrokes.size() - 1);
            undoStack.add(op);
            strokeHistory.add(op);
            redoStrokes.remove(redoStrokes.size() - 1);
            drawCommand(op.action, op.x, op.y, op.density, op.size, op.color, op.smoothing, op.xs, op.ys);
            // The redone tool decides which blur mode is active
            if (op.action == 0 || op.action == 1 || op.action == 3 || op.action == 4 || op.action == 5 || op.action == 9 || op.action == 16 || op.action == 18) {
                blurMode = 1;
            } else if (op.action == 6 || op.action == 8 || op.action == 7 || op.action == 11 || op.action == 12 || op.action == 10 || op.action == 17 || op.action == 19) {
                blurMode = 6;
            }
            refreshLayerVisibility();
            updateUndoRedoState();
            canvasView.setImageBitmap(bitmap);
            canvasView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Checkpoint counterpart of drawCommand, used by undoLastStroke: the same codes and geometry,
     * drawn on baseSourceBitmap through lineLayerCopyCanvas and auxBackupBitmap through
     * auxBackupCanvas, with maskBitmap at maskLeft/maskTop as the tail patch and resetLayerState
     * in place of resetPendingState. The anchor window uses prevPrevX, prevX and lastX with the
     * matching radius, alpha and colour fields. Returns the code, 1 for an empty point list, or -1
     * on an exception.
     */
    public int applyStroke(byte type, short x, short y, byte alpha, float radius, int color, byte hardness, short[] xArray, short[] yArray) {

        Paint paint;
        int currentXi=0;
        int currentYi=0;
        Path path=null;
        try {

            // alpha is a percentage, like drawCommand's pressure.
            overlayPaint.setAlpha(alpha * 255/100);
            path = new Path();
            if (type==2){//重置笔画状态
                maskBitmap=null;
                resetLayerState();
                return type;

            }else if (type==18||type==19){//填充闭合路径
                // Same midpoint quadratic outline as drawCommand's fill, into the checkpoint of
                // layer 1 for code 18 or layer 6 for code 19.
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;
                maskBitmap=null;
                resetLayerState();
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setAlpha(alpha*255/100);
                Path lssPath = new Path();
                lssPath.setFillType(Path.FillType.EVEN_ODD);
                lssPath.reset();
                currentXi=xArray[0];
                currentYi=yArray[0];
                lssPath.moveTo(xArray[0],yArray[0]);
                for (int i=1;i<xArray.length-1;i++) {


                    short cx=xArray[i];
                    short cy=yArray[i];
                    lssPath.quadTo(currentXi, currentYi, (currentXi + cx) / 2, (currentYi + cy) / 2);
                    currentXi=cx;
                    currentYi=cy;
                }

                lssPath.lineTo(xArray[xArray.length-1],yArray[yArray.length-1]);
                lssPath.close();
                if (type==18)lineLayerCopyCanvas.drawPath(lssPath, paint);
                else auxBackupCanvas.drawPath(lssPath,paint);

                return type;

            }
            else if (type==16){//沿轨迹逐点处理，模式1
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;
                maskBitmap=null;
                resetLayerState();
                // Blur records carry opacity / 10 in alpha, used here as the strength.
                for (int i=0;i<xArray.length;i++)
                    applyBackupBlurStamp(xArray[i], yArray[i], 1, radius, alpha);

                return type;

            } else if (type==17){//沿轨迹逐点处理，模式6
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;
                maskBitmap=null;
                resetLayerState();
                for (int i=0;i<xArray.length;i++)
                    applyBackupBlurStamp(xArray[i], yArray[i], 6, radius, alpha);

                return type;

            }else if (type==3){//增加图层不透明度

                // Alpha scaling on the line-layer checkpoint, as in adjustLayerDensity; the result
                // is a new bitmap, so lineLayerCopyCanvas is rebuilt.
                int[] iii=new int[baseSourceBitmap.getWidth()*baseSourceBitmap.getHeight()];
                baseSourceBitmap.getPixels(iii,0,baseSourceBitmap.getWidth(),0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                for (int j=0;j<baseSourceBitmap.getHeight();j++){
                    for (int k=0;k<baseSourceBitmap.getWidth();k++){
                        int alp=(iii[j*baseSourceBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*5/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*baseSourceBitmap.getWidth()+k]=(iii[j*baseSourceBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                baseSourceBitmap=Bitmap.createBitmap(iii,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                lineLayerCopyCanvas=new Canvas(baseSourceBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;

            }else if (type==4){//减少图层不透明度
                int[] iii=new int[baseSourceBitmap.getWidth()*baseSourceBitmap.getHeight()];
                baseSourceBitmap.getPixels(iii,0,baseSourceBitmap.getWidth(),0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                for (int j=0;j<baseSourceBitmap.getHeight();j++){
                    for (int k=0;k<baseSourceBitmap.getWidth();k++){
                        int alp=(iii[j*baseSourceBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*3/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*baseSourceBitmap.getWidth()+k]=(iii[j*baseSourceBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                baseSourceBitmap=Bitmap.createBitmap(iii,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                lineLayerCopyCanvas=new Canvas(baseSourceBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;
            }else if (type==11){//增加辅助图层不透明度
                // Colour-layer checkpoint versions of the same scaling, with auxBackupCanvas
                // rebuilt.
                int[] iii=new int[auxBackupBitmap.getWidth()*auxBackupBitmap.getHeight()];
                auxBackupBitmap.getPixels(iii,0,auxBackupBitmap.getWidth(),0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                for (int j=0;j<auxBackupBitmap.getHeight();j++){
                    for (int k=0;k<auxBackupBitmap.getWidth();k++){
                        int alp=(iii[j*auxBackupBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*5/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*auxBackupBitmap.getWidth()+k]=(iii[j*auxBackupBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                auxBackupBitmap=Bitmap.createBitmap(iii,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                auxBackupCanvas=new Canvas(auxBackupBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;

            }else if (type==12){//减少辅助图层不透明度
                int[] iii=new int[auxBackupBitmap.getWidth()*auxBackupBitmap.getHeight()];
                auxBackupBitmap.getPixels(iii,0,auxBackupBitmap.getWidth(),0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                for (int j=0;j<auxBackupBitmap.getHeight();j++){
                    for (int k=0;k<auxBackupBitmap.getWidth();k++){
                        int alp=(iii[j*auxBackupBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*3/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*auxBackupBitmap.getWidth()+k]=(iii[j*auxBackupBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                auxBackupBitmap=Bitmap.createBitmap(iii,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                auxBackupCanvas=new Canvas(auxBackupBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;
            }else if (type==13){//交换主图层与辅助图层
                // Swapping the checkpoints keeps them in step with a live swap recorded as code
                // 13.
                Bitmap tmp=baseSourceBitmap;
                baseSourceBitmap=auxBackupBitmap;
                auxBackupBitmap=tmp;
                lineLayerCopyCanvas=new Canvas(baseSourceBitmap);
                auxBackupCanvas=new Canvas(auxBackupBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;
            }
            else if (type==14){//io<img
                paint=new Paint();
                paint.setAlpha(255);
                Rect rect=new Rect(0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                Rect rectI=new Rect(0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                // Code 14 draws the line checkpoint over the colour checkpoint; code 15 below does
                // the reverse.
                auxBackupCanvas.drawBitmap(baseSourceBitmap,rect,rectI,paint);
                maskBitmap=null;
                resetLayerState();
                return type;
            }
            else if (type==15){//img<io
                paint=new Paint();
                paint.setAlpha(255);
                Rect rectI=new Rect(0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                Rect rect=new Rect(0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                lineLayerCopyCanvas.drawBitmap(auxBackupBitmap,rectI,rect,paint);
                maskBitmap=null;
                resetLayerState();
                return type;
            }
            else if (type==1||type==8){//橡皮擦操作
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;

                maskBitmap=null;
                resetLayerState();

                // Eraser width is four times the recorded width, as in drawCommand.
                overlayPaint.setStrokeWidth(radius*4);
                PorterDuffXfermode clearXfermode= new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                overlayPaint.setXfermode(clearXfermode);
                currentXi=xArray[0];
                currentYi=yArray[0];


                for (int i=0;i<xArray.length;i++) {
                    short cx=xArray[i];
                    short cy=yArray[i];
                    if (type==1) lineLayerCopyCanvas.drawLine(currentXi, currentYi, cx, cy, overlayPaint);
                    else auxBackupCanvas.drawLine(currentXi,currentYi,cx,cy,overlayPaint);
                    currentXi=cx;
                    currentYi=cy;
                }

                return type;
            }
            else if (type==5||type==7) {//笔刷操作
                if (xArray == null || yArray == null||xArray.length==0||yArray.length==0) return 1;

                maskBitmap=null;
                resetLayerState();

                // Freehand replay with the same one-point lag and eighth-span control offsets as
                // drawCommand codes 5 and 7.
                overlayPaint.setStrokeWidth(radius);
                overlayPaint.setColor(color);
                overlayPaint.setAlpha(alpha * 255/100);
                PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                overlayPaint.setXfermode(srcXfermode);

                int preX=xArray[0];
                int preY=yArray[0];
                int cX=xArray[0];
                int cY=yArray[0];
                int curX=xArray[0];int curY=yArray[0];
                path.reset();
                path.moveTo(cX, cY);
                for (int w = 1; w < xArray.length; w++) {
                    int nxtX=xArray[w];
                    int nxtY=yArray[w];

                    //线平滑
                    //原始轨迹假定为  先前点 prex ，  当前点  cx   下一个点  nx
                    //控制点偏移取相邻两点之差的1/8

                    float width = (curX - preX) / 8.0F;
                    float height = (curY - preY) / 8.0F;
                    path.reset();
                    path.moveTo(cX, cY);
                    //对这4个点求贝塞尔线
                    path.cubicTo(cX + width, cY + height, curX - (nxtX - cX) / 8.0F, curY - (nxtY - cY) / 8.0F, curX, curY);
                    if (w != xArray.length - 1) {//最后一段留到循环结束后绘制
                    //绘制路径
                        if (type==5)lineLayerCopyCanvas.drawPath(path, overlayPaint);

                        else auxBackupCanvas.drawPath(path, overlayPaint);

                    }

                    preX=cX;
                    preY=cY;
                    cX=curX;
                    cY=curY;
                    curX=nxtX;
                    curY=nxtY;
                }


                path.lineTo(curX,curY);
                if (type==5){
                    if (curX==preX&&curX==cX&&curY==preY&&curY==cY)
                        lineLayerCopyCanvas.drawPoint(curX,curY,overlayPaint);
                    else
                        lineLayerCopyCanvas.drawPath(path, overlayPaint);
                }else{
                    if (curX==preX&&curX==cX&&curY==preY&&curY==cY)
                        auxBackupCanvas.drawPoint(curX,curY,overlayPaint);
                    else
                        auxBackupCanvas.drawPath(path, overlayPaint);
                }

                return type;
            }
            else{
                // Codes not handled above, other than 0 and 6, return without drawing.
                if (type!=0 && type!=6) return type;

                overlayPaint.setStrokeWidth(radius);
                overlayPaint.setColor(color);
                overlayPaint.setAlpha(alpha*255 / 100);
                PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                overlayPaint.setXfermode(srcXfermode);

                // Local window of the anchor state: preX is the oldest point, cX the middle and
                // curX the newest; the new point (x, y) extends it.
                int preX=prevPrevX;
                int preY=prevPrevY;
                int cX=prevX;
                int cY=prevY;
                int curX=lastX;
                int curY=lastY;
                float curRadius=lastRadius;
                float preRadius=prevRadius;
                int curAlpha=lastAlpha;
                int preAlpha=prevAlpha;
                int curRed=lastRed;
                int preRed=prevRed;
                int curBlue=lastBlue;
                int preBlue=prevBlue;
                int curGreen=lastGreen;
                int preGreen=prevGreen;
                int newBlue=color & 0xff;
                int newGreen=(color & 0xff00) >> 8;
                int newRed=(color & 0xff0000) >> 16;

                // 检查x,y是否越界
                if (x < 0 ||  x >= baseSourceBitmap.getWidth() || y < 0 ||y >= baseSourceBitmap.getHeight()) return type;

                //检查是是否已经置位，未置位则所有点和笔触都取当前值
                if (curX<0||curY<0||cX<0||cY<0||preX<0||preY<0){
                    preX=curX=cX=x;
                    preY=curY=cY=y;
                    preRadius=curRadius=radius;
                    preAlpha=curAlpha=alpha;
                    preRed=curRed=newRed;
                    preGreen=curGreen=newGreen;
                    preBlue=curBlue=newBlue;
                }

                // hardness is the recorded smoothing, so 10 gives a factor of 0.2.
                float alpha_improve=hardness/50.0f;

                // Step from the middle point to the new point, used for the tail's first control.
                int width = (x - cX);
                int height = (y - cY);


                //用上次保存的遮罩图像恢复衔接部分
                if (maskBitmap!=null&&maskLeft>=0&&maskTop>=0)
                {

                    Rect rectFrom=new Rect(0,0,maskBitmap.getWidth(),maskBitmap.getHeight());
                    Rect rectDest=new Rect(maskLeft<0?0:maskLeft,maskTop<0?0:maskTop,
                            maskLeft<0?maskBitmap.getWidth():maskLeft+maskBitmap.getWidth(),
                            maskTop<0?maskBitmap.getHeight():maskTop+maskBitmap.getHeight()
                    );

                    Paint paint1=new Paint();
                    paint1.setAlpha(255);
                    paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    // Drawing the patch back erases the provisional tail left by the previous
                    // anchor record.
                    if (type==0) lineLayerCopyCanvas.drawBitmap(maskBitmap,rectFrom,rectDest,paint1);
                    else auxBackupCanvas.drawBitmap(maskBitmap,rectFrom,rectDest,paint1);
                }

                //画上笔刷
                if (cX==curX&&cY==curY){

                    // Middle segment from cX to curX, drawn as a zero-length line when they
                    // coincide.
                    overlayPaint.setStrokeWidth(curRadius);
                    int change_r=preRed;
                    int change_g=preGreen;
                    int change_b=preBlue;
                    int ccc= 0xff000000+(change_r << 16)+(change_g<<8)+change_b;
                    overlayPaint.setColor(ccc);

                    overlayPaint.setAlpha(curAlpha*255/100 );

                    if (type==0)
                    lineLayerCopyCanvas.drawLine(cX,cY,curX,curY,overlayPaint);
                    else auxBackupCanvas.drawLine(cX,cY,curX,curY,overlayPaint);
                }else {
                    //我们假设最后一个点是当前点   它的curX下一个点是一个辅助点，是为了第一段曲线和第与第二段曲线的过度

                    //对这4个点求贝塞尔线
                    path.reset();
                    path.moveTo(cX, cY);
                    path.cubicTo(cX + (curX - preX) * alpha_improve, cY + (curY - preY) * alpha_improve, curX - (x - cX) * alpha_improve, curY - (y - cY) * alpha_improve, curX, curY);
                    //我们先对比两个点的笔触是否一致，一致可以画整条线，不一致的话我们把两根本来可以渐变宽度了

                    if ((Math.abs(curRadius - preRadius) < (0.02f)) && (curAlpha == preAlpha) && (curRed == preRed) && (curGreen == preGreen) && (curBlue == preBlue)) {

                        overlayPaint.setStrokeWidth(curRadius);
                        int change_r = preRed;
                        int change_g = preGreen;
                        int change_b = preBlue;
                        int ccc = 0xff000000 + (change_r << 16) + (change_g << 8) + change_b;
                        overlayPaint.setColor(ccc);

                        overlayPaint.setAlpha(curAlpha * 255 / 100);

                        if (type==0)
                            lineLayerCopyCanvas.drawPath(path, overlayPaint);

                        else auxBackupCanvas.drawPath(path, overlayPaint);

                    } else {
                        PathMeasure pm = new PathMeasure(path, false);
                        float length = pm.getLength();

                        int divide = (int) length / 5;//每5个像素得到一个点，但是为了绘制不要太耗时
                        if (divide < 5) divide = 5;
                        else if (divide > 25)
                            divide = 25;//最多25条渐变小线端绘画 ， 最少5条

                        //如果是grad渐变的话则需绘制
                        if (preRed != curRed || preGreen != curGreen || preBlue != curBlue) {
                            divide = (int) length / 2;//每2个像素得到一个点，渐变需要更多渐变点
                            if (divide < 10) divide = 10;
                            else if (divide > 100)
                                divide = 100;//最多100条渐变小线端绘画 ， 最少10条
                        }

                        float p1[] = new float[2];
                        float pTan[] = new float[2];

                        // n + 1 pieces here, as in drawCommand's middle segment.
                        for (int j = 0; j <= divide  ; j++) {
                            float p2[] = new float[2];

                            pm.getPosTan(j * length / divide, p1, pTan);
                            pm.getPosTan((j + 1) * length / divide, p2, pTan);

                            overlayPaint.setStrokeWidth(preRadius + (curRadius - preRadius) * j / divide);
                            int change_r = preRed + ((curRed - preRed) * j) / divide;
                            int change_g = preGreen + ((curGreen - preGreen) * j) / divide;
                            int change_b = preBlue + ((curBlue - preBlue) * j) / divide;
                            int ccc = 0xff000000 + (change_r << 16) + (change_g << 8) + change_b;
                            overlayPaint.setColor(ccc);
                            overlayPaint.setAlpha((preAlpha + ((curAlpha - preAlpha) * j) / divide) * 255 / 100);
                            if (type==0)
                            lineLayerCopyCanvas.drawLine(p1[0], p1[1], p2[0], p2[1], overlayPaint);
                            else
                            auxBackupCanvas.drawLine(p1[0], p1[1], p2[0], p2[1], overlayPaint);
                        }
                    }

                }


                //更新第二根线的终点参数，更新状态
                if (curY==y&&curX==x){
                   // A repeated point keeps no tail patch, so nothing is restored on the next
                   // record.
                   maskBitmap=null;
                    overlayPaint.setStrokeWidth(radius);
                    overlayPaint.setColor(color);
                    overlayPaint.setAlpha(alpha*255/100);
                    if (type==0)
                    lineLayerCopyCanvas.drawLine(curX,curY,x,y,overlayPaint);
                    else
                    auxBackupCanvas.drawLine(curX,curY,x,y,overlayPaint);

                }else{
                    int divide;
                    float cp1x = curX + width * alpha_improve;
                    float cp1y = curY + height * alpha_improve;
                    float cp2x = x - (x - curX) * alpha_improve;
                    float cp2y = y - (y - curY) * alpha_improve;

                    path.reset();
                    path.moveTo(curX, curY);
                    path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
                    PathMeasure pm = new PathMeasure(path, false);//现在一整条线是分成两部分去绘制，一部分是当前点与之前点基本平行的线，第二部分是用来连接这条基本平行线和下一次决策点的过渡线
                    float length = pm.getLength();
                    int lll=(int) length;
                    divide = lll / 5;//每5个像素一段，5到25段
                    if (divide < 5) divide = 5;
                    else if (divide > 25) divide = 25;

                    //如果是grad渐变的话则需绘制
                    if (curRed != newRed || curGreen != newGreen || curBlue != newBlue) {
                        divide = (int) lll / 2;//每2个像素得到一个点，渐变需要更多渐变点
                        if (divide < 10) divide = 10;
                        else if (divide > 100) divide = 100;//最多100条渐变小线端绘画 ， 最少10条
                    }

                    float p1[] = new float[2];
                    float pTan[] = new float[2];

                    //替换遮罩图像：先求出过渡线的包围盒
                    float p1x=10000, p1y=10000,p2x=0,p2y=0;
                    for (int j = 0; j <= divide  ; j++) {
                        pm.getPosTan(j * length / divide, p1, pTan);
                        if (p1x > p1[0]) p1x = p1[0];
                        if (p2x < p1[0]) p2x = p1[0];
                        if (p1y > p1[1]) p1y = p1[1];
                        if (p2y < p1[1]) p2y = p1[1];
                    }

                    // Same widening as drawCommand: the larger of ceil(radius) and a third of the
                    // span, clamped to the checkpoint.
                    int left = (int) (p1x - Math.max( Math.ceil(radius),Math.abs(p2x-p1x)/3));
                    int top = (int) (p1y - Math.max(Math.ceil(radius),Math.abs(p2y-p1y)/3));
                    int right = (int) (p2x + Math.max(Math.ceil(radius),Math.abs(p2x-p1x)/3));
                    int bottom = (int) (p2y + Math.max(Math.ceil(radius),Math.abs(p2y-p1y)/3));

                    if (left < 0) left = 0;
                    if (top < 0) top= 0;
                    if (right >= baseSourceBitmap.getWidth()) right = baseSourceBitmap.getWidth() - 1;
                    if (bottom >= baseSourceBitmap.getHeight()) bottom= baseSourceBitmap.getHeight() - 1;

                    int vW = right - left;
                    int vH = bottom - top;

                    if (vW < 1) vW = 1;
                    if (vH < 1) vH = 1;

                    // The patch is copied before the tail is drawn, so it holds the pixels the
                    // tail is about to cover.
                    maskLeft=left;
                    maskTop=top;
                    if (type==0){
                        maskBitmap = Bitmap.createBitmap(baseSourceBitmap, left, top, vW, vH).copy(Bitmap.Config.ARGB_8888, true);

                    }else maskBitmap = Bitmap.createBitmap(auxBackupBitmap, left, top, vW, vH).copy(Bitmap.Config.ARGB_8888, true);


                    float radius_change=radius -curRadius;
                    if (Math.abs(radius_change) < (0.02f) && ( alpha==curAlpha ) &&( newRed==curRed) &&( newGreen==curGreen ) && ( newBlue==curBlue)     ){

                        overlayPaint.setStrokeWidth(radius);
                        overlayPaint.setColor(color);
                        overlayPaint.setAlpha(alpha*255/100);
                        if (type==0)
                        lineLayerCopyCanvas.drawPath(path,overlayPaint);
                        else
                        auxBackupCanvas.drawPath(path,overlayPaint);

                    }else {
                        for (int i = 0; i < divide; i++) {
                            float pp1[] = new float[2];
                            float p22[] = new float[2];

                            pm.getPosTan(i * length / divide, pp1, pTan);
                            pm.getPosTan((i + 1) * length / divide, p22, pTan);

                            overlayPaint.setStrokeWidth(curRadius + (radius_change) * i / divide);
                            int change_r = curRed + ((newRed - curRed) * i) / divide;
                            int change_g = curGreen + ((newGreen - curGreen) * i) / divide;
                            int change_b = curBlue + ((newBlue - curBlue) * i) / divide;
                            int ccc = 0xff000000 + (change_r << 16) + (change_g << 8) + change_b;
                            overlayPaint.setColor(ccc);
                            overlayPaint.setAlpha((curAlpha+ ((alpha - curAlpha) * i) / divide) * 255 / 100);
                            if (type==0)
                            lineLayerCopyCanvas.drawLine(pp1[0], pp1[1], p22[0], p22[1], overlayPaint);
                            else
                                auxBackupCanvas.drawLine(pp1[0], pp1[1], p22[0], p22[1], overlayPaint);
                        }
                    }


                }

                // Shift the window so the new point becomes the newest.
                prevPrevX=cX;prevPrevY=cY;
                prevX=curX; prevY=curY;
                lastX=x; lastY=y;
                lastRadius=radius;
                prevRadius=curRadius;
                lastAlpha=alpha;
                prevAlpha=curAlpha;
                lastRed=newRed;
                prevRed=curRed;
                lastGreen=newGreen;
                prevGreen=curGreen;
                lastBlue=newBlue;
                prevBlue=curBlue;
                return type;
            }



        }catch (Throwable e){
        }
        return -1;
    }
    /**
     * Anchor window for applyStroke: prevPrevX/prevPrevY is the oldest point and prevX/prevY the
     * middle one; lastX/lastY, shared with drawCommand, is the newest.
     */
    public int prevPrevX;
    public int prevPrevY;
    public int prevX;
    public int prevY;
    //遮罩图像在图层上的左上角位置
    public int maskLeft,maskTop;
    //最后一点与前一点的笔宽
    public float lastRadius,prevRadius;
    /**
     * Alpha and colour at the middle point; the newest point's values sit in lastAlpha, lastRed,
     * lastGreen and lastBlue.
     */
    public int prevAlpha;
    public int prevRed;
    public int prevGreen;
    public int prevBlue;
    /**
     * Turns touches on mainImageView into drawing, panning and pinch zoom. One finger draws with
     * the current tool, or pans when no drawing tool applies or the active layer is hidden; a
     * second finger more than 10 px away switches to pinch zoom. On release a gesture that changed
     * a layer becomes a StrokeRecord on undoStack and strokeHistory, and events that run to the
     * end apply currentMatrix to all six layer views.
     */
    public final class CanvasTouchListener implements View.OnTouchListener {
        public int prevBlue;
        /**
         * Anchor window of the live curve: startWidth and the prev colour and alpha belong to the
         * middle point, endWidth and the current values to the newest; activeX/activeY is the
         * newest point, prevX/prevY the middle and prevPrevX/prevPrevY the oldest.
         */
        public float startWidth;
        public float endWidth;
        /**
         * Canvas on overlayBitmap for the lasso preview.
         */
        public Canvas drawCanvas;
        /**
         * Pointer spacing when the pinch began; the zoom factor is the current spacing divided by
         * it.
         */
        public float startDistance;
        public PointF pinchCenter;
        /**
         * Time of ACTION_DOWN, used to tell taps (under 300 ms) from drags and to ignore the first
         * 100 ms of a drag.
         */
        public long downTime;
        public long lastMoveTime;
        public int currentAlpha;
        public int prevAlpha;
        public int currentRed;
        public int prevRed;
        public int currentGreen;
        public int prevGreen;
        public int currentBlue;
        /**
         * 1 for one-finger handling, 2 for pinch, 0 when further moves are ignored.
         */
        public int touchMode = 0;
        public PointF downPoint = new PointF();
        /**
         * Matrix applied to the layer views after each event; startMatrix is the one captured when
         * the gesture or pinch began.
         */
        public Matrix currentMatrix = new Matrix();
        public Matrix startMatrix = new Matrix();
        /**
         * Offsets and scale of the gesture in progress; ACTION_UP copies them into canvasOffsetX/Y
         * and canvasScale.
         */
        public float offsetX;
        public float offsetY;
        public int downX;
        /**
         * Last accepted lasso point, in bitmap coordinates.
         */
        public int downY;
        public float currentScale;
        public int activeX;
        public int activeY;
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        /**
         * Reused path for freehand and anchor segments; erasePath holds the lasso outline.
         */
        public Path strokePath;
        public Path erasePath;
        public Paint lassoPaint;
        /**
         * Becomes true once the gesture changed a layer, which is what makes ACTION_UP record it.
         */
        public boolean hasMoved;
        // Recorded points of the current stroke, at most 10000
        public short[] pointXs = new short[10000];
        public short[] pointYs = new short[10000];
        /**
         * Number of recorded points; points are stored only while it is below 10000.
         */
        public int pointCount;
        /**
         * Action code of the record, 2 until the gesture is classified.
         */
        public byte brushType;
        /**
         * Set by drags; together with touchMode 1 it lets ACTION_UP finish the gesture.
         */
        public boolean strokeMoved;
        /**
         * True when the active layer is hidden; the gesture then only pans.
         */
        public boolean blocked;
        /**
         * Down time, replaced at release by the gesture's duration stored in point records.
         */
        public long strokeStartTime;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While history is flagged every event is consumed and ignored.
            if (historyDirty) {
                return true;
            }
            // Masking with 0xff drops the pointer index so pointer events match their constants.
            switch (event.getAction() & 0xff) {
                case MotionEvent.ACTION_DOWN:
                    this.strokeStartTime = System.currentTimeMillis();
                    this.touchMode = 1;
                    // The view's current matrix and the committed offsets and scale are the
                    // baseline for this gesture's pan or zoom.
                    this.startMatrix.set(Jianbi.getBaseView(Jianbi.this).getImageMatrix());
                    this.downPoint.set(event.getX(), event.getY());
                    this.currentMatrix.set(this.startMatrix);
                    this.offsetX = canvasOffsetX;
                    this.offsetY = canvasOffsetY;
                    this.currentScale = canvasScale;
                    this.downTime = System.currentTimeMillis();
                    linePaint.setAlpha(opacityValue * 255 / 100);
                    this.strokeMoved = false;
                    this.brushType = 2;

                    // Drawing on a hidden layer is refused with a toast, and blocked turns the
                    // drag into a pan.
                    if (activeLayer == 6 && !isColorLayerVisible) {
                        App.getInstance().showToast(Jianbi.this,
                                "\u4e0a\u8272\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                        this.blocked = true;
                    } else if (activeLayer == 1 && !isOverlayVisible) {
                        App.getInstance().showToast(Jianbi.this,
                                "\u7ebf\u7a3f\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                        this.blocked = true;
                    } else {
                        this.blocked = false;
                    }

                    if (!this.blocked) {
                        // Tool checks run in this order and the first match wins: blur, eraser,
                        // lasso, anchor, freehand.
                        if (blurEnabled) {
                            // Blur draws only on release, so only the point buffer is reset here;
                            // -100 marks empty slots.
                            this.pointCount = 0;
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                        } else if (blurActive) {
                            this.downTime = System.currentTimeMillis();
                            // The eraser clears a band four times strokeWidth wide; colorPaint
                            // traces the same band on the preview layer.
                            linePaint.setStrokeWidth(strokeWidth * 4.0F);
                            Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            linePaint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                            colorPaint.setStyle(Paint.Style.STROKE);
                            colorPaint.setColor(-1118482);
                            colorPaint.setAlpha(200);
                            colorPaint.setStrokeWidth(strokeWidth * 4.0F);
                            // Screen to bitmap is (screen - offset) / canvasScale / baseScale: x
                            // 300 with offset 100, canvasScale 2 and baseScale 0.5 gives 200.
                            int x = this.activeX = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = this.activeY = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            this.prevX = x;
                            this.prevY = y;
                            this.pointCount = 0;
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                            int count = this.pointCount;
                            this.pointXs[count] = (short) this.activeX;
                            this.pointYs[count] = (short) this.activeY;
                            this.pointCount = count + 1;
                        } else if (isColorVisible) {
                            // Lasso fills with the brush colour at the current opacity; the
                            // EVEN_ODD outline is previewed on overlayBitmap, cleared here.
                            this.lassoPaint = new Paint();
                            this.lassoPaint.setStyle(Paint.Style.FILL);
                            this.lassoPaint.setColor(brushColor);
                            this.lassoPaint.setAlpha(opacityValue * 255 / 100);
                            this.erasePath = new Path();
                            this.erasePath.setFillType(Path.FillType.EVEN_ODD);
                            this.erasePath.reset();
                            this.drawCanvas = new Canvas(overlayBitmap);
                            this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            int x = this.downX = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = this.downY = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            this.erasePath.moveTo(x, y);
                            this.pointCount = 0;
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                            int count = this.pointCount;
                            this.pointXs[count] = (short) this.downX;
                            this.pointYs[count] = (short) this.downY;
                            this.pointCount = count + 1;
                        } else if (hasPendingStroke) {
                            // Switching layers finishes the stroke pending on the other layer
                            if (activeLayer == 1 && lastLayer == 6) {
                                // An open curve on the other layer is ended by wcxt only when the
                                // last record belongs to it: action 6 for the colour layer, action
                                // 0 for the line layer.
                                if (undoStack != null && undoStack.size() > 0
                                        && undoStack.get(undoStack.size() - 1).action == 6) {
                                    wcxt(null);
                                }
                                lastLayer = activeLayer;
                            } else if (activeLayer == 6 && lastLayer == 1) {
                                if (undoStack != null && undoStack.size() > 0
                                        && undoStack.get(undoStack.size() - 1).action == 0) {
                                    wcxt(null);
                                }
                                lastLayer = activeLayer;
                            }
                            // Anchor drawing uses linePaint with SRC; marker dots use colorPaint
                            // as a fill.
                            linePaint.setStrokeWidth(strokeWidth);
                            linePaint.setColor(brushColor);
                            linePaint.setAlpha(opacityValue * 255 / 100);
                            Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            linePaint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                            colorPaint.setStyle(Paint.Style.FILL);
                            colorPaint.setStrokeWidth(0.0F);
                            colorPaint.setAlpha(255);
                            colorPaint.setColor(-65536);
                            // The curve window is read back from the activity's saved fields,
                            // which ACTION_UP writes after each anchor tap.
                            this.prevPrevX = savedPrevPrevX;
                            this.prevPrevY = savedPrevPrevY;
                            this.prevX = savedPrevX;
                            this.prevY = savedPrevY;
                            this.activeX = savedX;
                            this.activeY = savedY;
                            this.endWidth = savedEndWidth;
                            this.startWidth = savedStartWidth;
                            this.currentAlpha = savedAlpha;
                            this.prevAlpha = savedPrevAlpha;
                            this.currentRed = savedRed;
                            this.prevRed = savedPrevRed;
                            this.currentBlue = savedBlue;
                            this.prevBlue = savedPrevBlue;
                            this.currentGreen = savedGreen;
                            this.prevGreen = savedPrevGreen;
                        } else if (drawNormal) {
                            // Freehand starts with all three points at the touch point, so the
                            // first segment is degenerate.
                            this.downTime = System.currentTimeMillis();
                            linePaint.setStrokeWidth(strokeWidth);
                            linePaint.setColor(brushColor);
                            linePaint.setAlpha(opacityValue * 255 / 100);
                            Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            linePaint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            this.activeX = x;
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            this.activeY = y;
                            this.prevX = x;
                            this.prevY = y;
                            this.prevPrevX = x;
                            this.prevPrevY = y;
                            this.strokePath = new Path();
                            this.strokePath.reset();
                            this.strokePath.moveTo(this.activeX, this.activeY);
                            this.pointCount = 0;
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                            int count = this.pointCount;
                            this.pointXs[count] = (short) this.activeX;
                            this.pointYs[count] = (short) this.activeY;
                            this.pointCount = count + 1;
                        }
                    }

                    // lastLayer keeps this gesture's layer for the next anchor layer-switch check.
                    this.hasMoved = false;
                    lastLayer = activeLayer;
                    break;
                case MotionEvent.ACTION_UP:
                    // lastMoveTime is set to now, so lastMoveTime - downTime below is the press
                    // duration.
                    this.lastMoveTime = System.currentTimeMillis();
                    // Commit the pan or zoom of this gesture.
                    canvasOffsetY = this.offsetY;
                    canvasOffsetX = this.offsetX;
                    // Zoomed out too far: reset to the initial view
                    if ((canvasScale = this.currentScale) < 0.2F) {
                        this.currentMatrix.set(imageMatrix);
                        canvasOffsetX = initialOffsetX;
                        canvasOffsetY = initialOffsetY;
                        canvasScale = 1.0F;
                        this.currentScale = 1.0F;
                    } else {
                        // Otherwise the matrix is rebuilt from the committed values, with baseScale
                        // as the base factor. Example: canvasScale 2 shows the image at 0.4.
                        Matrix matrix = this.currentMatrix = new Matrix();
                        matrix.postScale(baseScale * canvasScale, baseScale * canvasScale);
                        this.currentMatrix.postTranslate(canvasOffsetX, canvasOffsetY);
                    }

                    // Tool work runs for a one-finger gesture that was not blocked, or for one
                    // that moved; a pinch that ended leaves touchMode 0.
                    if (!this.blocked && (this.touchMode == 1 || this.strokeMoved)) {
                        // Colour pick wins over every tool; the layer to sample is chosen in the
                        // dialog.
                        if (colorPickerActive) {
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            if (x >= 0 && x < mainBitmap.getWidth() && y >= 0 && y < mainBitmap.getHeight()) {
                                showPickColorDialog(x, y);
                            }
                        } else if (blurEnabled) {
                            // Blur stamps only on taps shorter than 300 ms, with strength opacity
                            // / 10 (100 gives 10) and diameter strokeWidth; a stamp refused at the
                            // bitmap border ends the handler without recording anything.
                            if (System.currentTimeMillis() - this.downTime < 300L) {
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                                if (x >= 0 && x < mainBitmap.getWidth() && y >= 0 && y < mainBitmap.getHeight()) {
                                    if (!applyBlurStamp(x, y, activeLayer, strokeWidth, opacityValue / 10, true)) {
                                        return true;
                                    }
                                    int count = this.pointCount;
                                    if (count < 10000) {
                                        this.pointXs[count] = (short) x;
                                        this.pointYs[count] = (short) y;
                                        this.pointCount = count + 1;
                                    }
                                    this.hasMoved = true;
                                    int layer = activeLayer;
                                    if (layer == 1) {
                                        this.brushType = 16;
                                    } else if (layer == 6) {
                                        this.brushType = 17;
                                    }
                                }
                            }
                        } else if (blurActive) {
                            // Eraser release: the last segment to the release point is drawn, then
                            // the preview trail is cleared.
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            this.hasMoved = true;
                            if (this.touchMode == 1) {
                                if (activeLayer == 1) {
                                    baseCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    colorCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                this.activeX = x;
                                this.activeY = y;
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                            }
                            tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            colorPaint.setStyle(Paint.Style.FILL);
                            colorPaint.setStrokeWidth(0.0F);
                            colorPaint.setAlpha(255);
                            colorPaint.setColor(-65536);
                        } else if (isColorVisible) {
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            // Closing the outline and filling it on the active layer commits the
                            // lasso; the preview is cleared and the lasso view hidden.
                            this.erasePath.lineTo(x, y);
                            this.erasePath.close();
                            this.hasMoved = true;
                            int layer = activeLayer;
                            if (layer == 1) {
                                baseCanvas.drawPath(this.erasePath, this.lassoPaint);
                                Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                Jianbi.getLineLassoView(Jianbi.this).setVisibility(8);
                            } else if (layer == 6) {
                                colorCanvas.drawPath(this.erasePath, this.lassoPaint);
                                Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                Jianbi.getColorLassoView(Jianbi.this).setVisibility(8);
                            }
                            int count = this.pointCount;
                            if (count < 10000) {
                                this.pointXs[count] = (short) x;
                                this.pointYs[count] = (short) y;
                                this.pointCount = count + 1;
                            }
                        } else if (this.lastMoveTime - this.downTime < 300L && hasPendingStroke) {
                            // Anchor taps shorter than 300 ms add one point: restore the area
                            // under the previous provisional tail, draw the settled middle
                            // segment, draw a new tail and save the area under it. The same steps
                            // as drawCommand codes 0 and 6, so replay reproduces the curve.
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            if (x >= 0 && x < mainBitmap.getWidth() && y >= 0 && y < mainBitmap.getHeight()) {
                                this.hasMoved = true;
                                int color = brushColor;
                                int blue = color & 0xff;
                                int green = (0xff00 & color) >> 8;
                                int red = (color & 0xff0000) >> 16;
                                // Any negative window coordinate restarts the window at this point
                                // with the current width, opacity and colour.
                                if (this.activeX < 0 || this.activeY < 0 || this.prevX < 0 || this.prevY < 0
                                        || this.prevPrevX < 0 || this.prevPrevY < 0) {
                                    this.activeX = x;
                                    this.activeY = y;
                                    this.prevX = x;
                                    this.prevY = y;
                                    this.prevPrevX = x;
                                    this.prevPrevY = y;
                                    this.prevRed = red;
                                    this.prevGreen = green;
                                    this.prevBlue = blue;
                                    this.currentRed = red;
                                    this.currentGreen = green;
                                    this.currentBlue = blue;
                                    this.startWidth = this.endWidth = strokeWidth;
                                    this.prevAlpha = this.currentAlpha = opacityValue;
                                }
                                // featherValue / 50 is the control factor, matching smoothing / 50
                                // in drawCommand.
                                float smoothIn = featherValue / 50.0F;
                                float smoothOut = featherValue / 50.0F;

                                // Restore the area saved before the previous tail segment was drawn
                                if (tempBitmap != null) {
                                    Rect source = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
                                    int left = patchX;
                                    int top = patchY;
                                    if (left >= 0 && top >= 0) {
                                        Rect target = new Rect(left, top, tempBitmap.getWidth() + left,
                                                tempBitmap.getHeight() + top);
                                        Paint paint = new Paint();
                                        paint.setAlpha(255);
                                        Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                        paint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                                        if (activeLayer == 1) {
                                            baseCanvas.drawBitmap(tempBitmap, source, target, paint);
                                        } else {
                                            colorCanvas.drawBitmap(tempBitmap, source, target, paint);
                                        }
                                    }
                                }

                                // Middle segment, a zero-length line while the middle and newest
                                // points coincide.
                                if (this.prevX == this.activeX && this.prevY == this.activeY) {
                                    linePaint.setStrokeWidth(this.endWidth);
                                    int segmentColor = (this.prevRed << 16) + (this.prevGreen << 8) + this.prevBlue - 16777216;
                                    linePaint.setColor(segmentColor);
                                    linePaint.setAlpha(this.currentAlpha * 255 / 100);
                                    if (activeLayer == 1) {
                                        baseCanvas.drawLine(this.prevX, this.prevY, this.activeX, this.activeY, linePaint);
                                    } else {
                                        colorCanvas.drawLine(this.prevX, this.prevY, this.activeX, this.activeY, linePaint);
                                    }
                                } else {
                                    this.strokePath.reset();
                                    this.strokePath.moveTo(this.prevX, this.prevY);
                                    int fromX = this.prevX;
                                    int toX = this.activeX;
                                    float controlX1 = fromX + (toX - this.prevPrevX) * smoothIn;
                                    int fromY = this.prevY;
                                    int toY = this.activeY;
                                    float controlY1 = fromY + (toY - this.prevPrevY) * smoothIn;
                                    this.strokePath.cubicTo(controlX1, controlY1, toX - (x - fromX) * smoothOut,
                                            toY - (y - fromY) * smoothOut, toX, toY);
                                    if (Math.abs(this.endWidth - this.startWidth) < 0.02F && this.currentAlpha == this.prevAlpha
                                            && this.currentRed == this.prevRed && this.currentGreen == this.prevGreen
                                            && this.currentBlue == this.prevBlue) {
                                        linePaint.setStrokeWidth(this.endWidth);
                                        int segmentColor = (this.prevRed << 16) + (this.prevGreen << 8) + this.prevBlue - 16777216;
                                        linePaint.setColor(segmentColor);
                                        linePaint.setAlpha(this.currentAlpha * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawPath(this.strokePath, linePaint);
                                        } else {
                                            colorCanvas.drawPath(this.strokePath, linePaint);
                                        }
                                    } else {
                                        // Draw in short pieces, blending width, color and alpha along the curve
                                        PathMeasure measure = new PathMeasure(this.strokePath, false);
                                        float length = measure.getLength();
                                        int lengthInt = (int) length;
                                        // 5..25 pieces, or 10..100 when the colour changes, as in
                                        // drawCommand.
                                        int steps = lengthInt / 5;
                                        if (steps < 5) {
                                            steps = 5;
                                        } else if (steps > 25) {
                                            steps = 25;
                                        }
                                        if (this.currentRed != this.prevRed || this.currentGreen != this.prevGreen
                                                || this.currentBlue != this.prevBlue) {
                                            steps = lengthInt / 2;
                                            if (steps < 10) {
                                                steps = 10;
                                            } else if (steps > 100) {
                                                steps = 100;
                                            }
                                        }
                                        float[] tangent = new float[2];
                                        float[] start = new float[2];
                                        float[] end = new float[2];
                                        int next;
                                        for (int step = 0; step <= steps; step = next) {
                                            float stepF = step;
                                            float stepsF = steps;
                                            measure.getPosTan(length * stepF / stepsF, start, tangent);
                                            next = step + 1;
                                            measure.getPosTan(next * length / stepsF, end, tangent);
                                            linePaint.setStrokeWidth(this.startWidth + (this.endWidth - this.startWidth) * stepF / stepsF);
                                            int segmentRed = this.prevRed + (this.currentRed - this.prevRed) * step / steps;
                                            int segmentGreen = this.prevGreen + (this.currentGreen - this.prevGreen) * step / steps;
                                            int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                    + (this.prevBlue + (this.currentBlue - this.prevBlue) * step / steps) - 16777216;
                                            linePaint.setColor(segmentColor);
                                            linePaint.setAlpha((this.prevAlpha + (this.currentAlpha - this.prevAlpha) * step / steps) * 255 / 100);
                                            if (activeLayer == 1) {
                                                baseCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            } else {
                                                colorCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            }
                                        }
                                    }
                                }

                                // A tap on the newest point only draws a dot and drops the patch.
                                if (this.activeX == x && this.activeY == y) {
                                    tempBitmap = null;
                                    linePaint.setStrokeWidth(strokeWidth);
                                    linePaint.setColor(brushColor);
                                    linePaint.setAlpha(opacityValue * 255 / 100);
                                    if (activeLayer == 1) {
                                        baseCanvas.drawPoint(x, y, linePaint);
                                    } else {
                                        colorCanvas.drawPoint(x, y, linePaint);
                                    }
                                } else {
                                    int fromX = this.activeX;
                                    float controlX1 = fromX + (x - this.prevX) * smoothIn;
                                    int fromY = this.activeY;
                                    float controlY1 = fromY + (y - this.prevY) * smoothIn;
                                    float endX = x;
                                    float endY = y;
                                    this.strokePath.reset();
                                    this.strokePath.moveTo(this.activeX, this.activeY);
                                    this.strokePath.cubicTo(controlX1, controlY1, endX - (x - fromX) * smoothOut,
                                            endY - (y - fromY) * smoothOut, endX, endY);
                                    PathMeasure measure = new PathMeasure(this.strokePath, false);
                                    float length = measure.getLength();
                                    int lengthInt = (int) length;
                                    int steps = lengthInt / 5;
                                    if (steps < 5) {
                                        steps = 5;
                                    } else if (steps > 25) {
                                        steps = 25;
                                    }
                                    if (this.currentRed != red || (this.currentGreen != green || this.currentBlue != blue)) {
                                        steps = lengthInt / 2;
                                        if (steps < 10) {
                                            steps = 10;
                                        } else if (steps > 100) {
                                            steps = 100;
                                        }
                                    }
                                    float[] position = new float[2];
                                    float[] tangent = new float[2];
                                    float minX = 10000.0F;
                                    float maxX = 0.0F;
                                    float maxY = 0.0F;
                                    float minY = 10000.0F;
                                    for (int step = 0; step <= steps; step++) {
                                        measure.getPosTan(step * length / steps, position, tangent);
                                        if (minX > position[0]) {
                                            minX = position[0];
                                        }
                                        if (maxX < position[0]) {
                                            maxX = position[0];
                                        }
                                        if (minY > position[1]) {
                                            minY = position[1];
                                        }
                                        if (maxY < position[1]) {
                                            maxY = position[1];
                                        }
                                    }
                                    // Save the area under the tail segment so it can be redrawn on the next tap
                                    float spanX = maxX - minX;
                                    // Widen by the larger of ceil(strokeWidth) and a third of the
                                    // span, then clamp to the bitmap, matching drawCommand so
                                    // replay saves the same patch.
                                    int left = (int) (minX - Math.max(Math.ceil(strokeWidth), Math.abs(spanX) / 3.0F));
                                    float spanY = maxY - minY;
                                    int top = (int) (minY - Math.max(Math.ceil(strokeWidth), Math.abs(spanY) / 3.0F));
                                    int right = (int) (maxX + Math.max(Math.ceil(strokeWidth), Math.abs(spanX) / 3.0F));
                                    int bottom = (int) (maxY + Math.max(Math.ceil(strokeWidth), Math.abs(spanY) / 3.0F));
                                    if (left < 0) {
                                        left = 0;
                                    }
                                    if (top < 0) {
                                        top = 0;
                                    }
                                    int clampedRight = right >= mainBitmap.getWidth() ? mainBitmap.getWidth() - 1 : right;
                                    int clampedBottom = bottom >= mainBitmap.getHeight() ? mainBitmap.getHeight() - 1 : bottom;
                                    int width = clampedRight - left;
                                    int height = clampedBottom - top;
                                    if (width < 1) {
                                        width = 1;
                                    }
                                    if (height < 1) {
                                        height = 1;
                                    }
                                    // patchX/patchY and tempBitmap are read back at the start of
                                    // the next anchor tap.
                                    patchX = left;
                                    patchY = top;
                                    if (activeLayer == 1) {
                                        tempBitmap = Bitmap.createBitmap(mainBitmap, left, top, width, height)
                                                .copy(Bitmap.Config.ARGB_8888, true);
                                    } else {
                                        tempBitmap = Bitmap.createBitmap(auxBitmap, left, top, width, height)
                                                .copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    if (Math.abs(strokeWidth - this.endWidth) < 0.02F && opacityValue == this.currentAlpha
                                            && red == this.currentRed && green == this.currentGreen && blue == this.currentBlue) {
                                        linePaint.setStrokeWidth(strokeWidth);
                                        linePaint.setColor(brushColor);
                                        linePaint.setAlpha(opacityValue * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawPath(this.strokePath, linePaint);
                                        } else {
                                            colorCanvas.drawPath(this.strokePath, linePaint);
                                        }
                                    } else {
                                        int next;
                                        for (int step = 0; step < steps; step = next) {
                                            float[] start = new float[2];
                                            float[] end = new float[2];
                                            float stepF = step;
                                            float stepsF = steps;
                                            measure.getPosTan(length * stepF / stepsF, start, tangent);
                                            next = step + 1;
                                            measure.getPosTan(next * length / stepsF, end, tangent);
                                            linePaint.setStrokeWidth(this.endWidth + (strokeWidth - this.endWidth) * stepF / stepsF);
                                            int segmentRed = this.currentRed + (red - this.currentRed) * step / steps;
                                            int segmentGreen = this.currentGreen + (green - this.currentGreen) * step / steps;
                                            int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                    + (this.currentBlue + (blue - this.currentBlue) * step / steps) - 16777216;
                                            linePaint.setColor(segmentColor);
                                            linePaint.setAlpha((this.currentAlpha + (opacityValue - this.currentAlpha) * step / steps) * 255 / 100);
                                            if (activeLayer == 1) {
                                                baseCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            } else {
                                                colorCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            }
                                        }
                                    }
                                }

                                // Mark the last three tapped points
                                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                tempCanvas.drawCircle(this.prevX, this.prevY, Math.min(this.startWidth, maxDotRadius), colorPaint);
                                tempCanvas.drawCircle(this.activeX, this.activeY, Math.min(this.endWidth, maxDotRadius), colorPaint);
                                tempCanvas.drawCircle(x, y, Math.min(strokeWidth, maxDotRadius), colorPaint);
                                // Advance the window and store it on the activity for the next
                                // touch.
                                this.prevPrevX = this.prevX;
                                this.prevPrevY = this.prevY;
                                this.prevX = this.activeX;
                                this.prevY = this.activeY;
                                this.activeX = x;
                                this.activeY = y;
                                this.startWidth = this.endWidth;
                                this.endWidth = strokeWidth;
                                this.prevAlpha = this.currentAlpha;
                                this.currentAlpha = opacityValue;
                                this.prevRed = this.currentRed;
                                this.currentRed = red;
                                this.prevGreen = this.currentGreen;
                                this.currentGreen = green;
                                this.prevBlue = this.currentBlue;
                                this.currentBlue = blue;
                                savedPrevPrevX = this.prevPrevX;
                                savedPrevPrevY = this.prevPrevY;
                                savedPrevX = this.prevX;
                                savedPrevY = this.prevY;
                                savedX = x;
                                savedY = y;
                                savedEndWidth = this.endWidth;
                                savedStartWidth = this.startWidth;
                                savedAlpha = this.currentAlpha;
                                savedPrevAlpha = this.prevAlpha;
                                // savedRed and its siblings receive the newest colour, which
                                // equals currentRed after the shift.
                                savedRed = red;
                                savedPrevRed = this.prevRed;
                                savedGreen = green;
                                savedPrevGreen = this.prevGreen;
                                savedBlue = blue;
                                savedPrevBlue = this.prevBlue;
                                int layer = activeLayer;
                                if (layer == 1) {
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else if (layer == 6) {
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                            }
                        } else if (drawNormal) {
                            // Freehand release: the pending curve segment plus a straight piece to
                            // the release point, or a dot when all three points coincide, as for a
                            // tap.
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            this.hasMoved = true;
                            if (this.touchMode == 1) {
                                int fromX = this.prevX;
                                int toX = this.activeX;
                                float controlX1 = fromX + (toX - this.prevPrevX) / 8.0F;
                                int fromY = this.prevY;
                                int toY = this.activeY;
                                float controlY1 = (toY - this.prevPrevY) / 8.0F + fromY;
                                this.strokePath.reset();
                                this.strokePath.moveTo(this.prevX, this.prevY);
                                this.strokePath.cubicTo(controlX1, controlY1, toX - (x - fromX) / 8.0F,
                                        toY - (y - fromY) / 8.0F, this.activeX, this.activeY);
                                float endX = x;
                                float endY = y;
                                this.strokePath.lineTo(endX, endY);
                                if (activeLayer == 1) {
                                    if (x == this.activeX && x == this.prevX && y == this.activeY && y == this.prevY) {
                                        baseCanvas.drawPoint(endX, endY, linePaint);
                                    } else {
                                        baseCanvas.drawPath(this.strokePath, linePaint);
                                    }
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    if (x == this.activeX && x == this.prevX && y == this.activeY && y == this.prevY) {
                                        colorCanvas.drawPoint(endX, endY, linePaint);
                                    } else {
                                        colorCanvas.drawPath(this.strokePath, linePaint);
                                    }
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                            }
                        }

                        // A gesture that changed a layer is recorded. Blur keeps code 16/17 from
                        // above; otherwise the code follows layer and tool: eraser 1/8, lasso
                        // 18/19, anchor 0/6, freehand 5/7.
                        if (this.hasMoved) {
                            brushMode++;
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                            byte type = this.brushType;
                            if (type != 16 && type != 17) {
                                int layer = activeLayer;
                                if (layer == 1) {
                                    if (blurActive) {
                                        this.brushType = 1;
                                    } else if (isColorVisible) {
                                        this.brushType = 18;
                                    } else if (hasPendingStroke) {
                                        this.brushType = 0;
                                    } else if (drawNormal) {
                                        this.brushType = 5;
                                    }
                                } else if (layer == 6) {
                                    if (blurActive) {
                                        this.brushType = 8;
                                    } else if (isColorVisible) {
                                        this.brushType = 19;
                                    } else if (hasPendingStroke) {
                                        this.brushType = 6;
                                    } else if (drawNormal) {
                                        this.brushType = 7;
                                    }
                                }
                            }
                            byte finishedType = this.brushType;
                            // Anchor records keep the preview dots and tail patch; every other
                            // kind clears them.
                            if (finishedType != 0 && finishedType != 6) {
                                tempBitmap = null;
                                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                Jianbi.getPreviewView(Jianbi.this).setImageBitmap(bitmap);
                                refreshLayerVisibility();
                            }
                            this.strokeStartTime = System.currentTimeMillis() - this.strokeStartTime;
                            byte recordType = this.brushType;
                            StrokeRecord record;
                            // Anchor records store only the tapped point; the others copy the
                            // first pointCount points into arrays of exact length.
                            if (recordType != 1 && recordType != 5 && recordType != 7 && recordType != 8 && recordType != 16
                                    && recordType != 17 && recordType != 18 && recordType != 19) {
                                record = new StrokeRecord(recordType, (short) x, (short) y, (byte) opacityValue,
                                        strokeWidth, brushColor, (byte) featherValue, null, null);
                            } else {
                                int count = this.pointCount;
                                short[] xs = new short[count];
                                short[] ys = new short[count];
                                for (int index = 0; index < this.pointCount; index++) {
                                    xs[index] = this.pointXs[index];
                                    ys[index] = this.pointYs[index];
                                }
                                byte pointsType = this.brushType;
                                // Blur records store opacity / 10 as density because replay uses
                                // density as the blur strength.
                                if (pointsType != 16 && pointsType != 17) {
                                    record = new StrokeRecord(pointsType, (short) x, (short) y, (byte) opacityValue,
                                            strokeWidth, brushColor, (byte) featherValue, xs, ys, (int) this.strokeStartTime);
                                } else {
                                    record = new StrokeRecord(this.brushType, (short) x, (short) y,
                                            (byte) (opacityValue / 10), strokeWidth, brushColor,
                                            (byte) featherValue, xs, ys, (int) this.strokeStartTime);
                                }
                            }
                            undoStack.add(record);
                            strokeHistory.add(record);
                            redoStrokes.clear();
                            updateUndoRedoState();
                            // At 100 records the older half is folded. Above 50, blur points are
                            // counted from the oldest record and the fold runs early once the
                            // count passes 30, so two 20-point blur records fold at the second.
                            if (undoStack.size() >= 100) {
                                undoLastStroke();
                            } else if (undoStack.size() > 50) {
                                int fillPoints = 0;
                                for (int index = 0; index < undoStack.size(); index++) {
                                    if ((undoStack.get(index).action == 16 || undoStack.get(index).action == 17)
                                            && undoStack.get(index).xs != null) {
                                        fillPoints += undoStack.get(index).xs.length;
                                    }
                                    if (fillPoints > 30) {
                                        undoLastStroke();
                                        break;
                                    }
                                }
                            }
                        }
                        // touchMode 0 ends the gesture; moves are ignored until the next down.
                        this.touchMode = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One-finger moves pan when no drawing tool applies or the layer is hidden,
                    // and otherwise continue an eraser, lasso or freehand stroke; blur ignores
                    // moves and anchor mode pans.
                    if (this.touchMode == 1) {
                        this.lastMoveTime = System.currentTimeMillis();
                        if (!blurEnabled) {
                            if (!blurActive && !drawNormal && !isColorVisible || this.blocked) {
                                // No drawing tool applies: drag the canvas
                                float dx = event.getX() - this.downPoint.x;
                                float dy = event.getY() - this.downPoint.y;
                                this.currentMatrix.set(this.startMatrix);
                                this.currentMatrix.postTranslate(dx, dy);
                                // The new offsets stay pending until ACTION_UP commits them.
                                this.offsetX = canvasOffsetX + dx;
                                this.offsetY = canvasOffsetY + dy;
                            } else if (blurActive && !colorPickerActive) {
                                // Moves within the first 100 ms after the touch draw nothing.
                                if (this.lastMoveTime - this.downTime < 100L) {
                                    return true;
                                }
                                this.hasMoved = true;
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                                if (activeLayer == 1) {
                                    baseCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    colorCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                // The same segment is traced on the preview layer with colorPaint.
                                tempCanvas.drawLine(this.activeX, this.activeY, x, y, colorPaint);
                                this.activeX = x;
                                this.activeY = y;
                                Jianbi.getPreviewView(Jianbi.this).setImageBitmap(bitmap);
                                Jianbi.getPreviewView(Jianbi.this).setVisibility(0);
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                                this.strokeMoved = true;
                            } else if (isColorVisible && !colorPickerActive) {
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                                // A lasso point is accepted only after moving more than 4 bitmap
                                // pixels on either axis; the outline curves through midpoints with
                                // the previous point as control.
                                if (Math.abs(this.downX - x) > 4.0F || Math.abs(this.downY - y) > 4.0F) {
                                    int lastX = this.downX;
                                    int lastY = this.downY;
                                    this.erasePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                                    this.downX = x;
                                    this.downY = y;
                                    this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    this.drawCanvas.drawPath(this.erasePath, this.lassoPaint);
                                    int layer = activeLayer;
                                    if (layer == 1) {
                                        Jianbi.getLineLassoView(Jianbi.this).setImageBitmap(overlayBitmap);
                                        Jianbi.getLineLassoView(Jianbi.this).setVisibility(0);
                                    } else if (layer == 6) {
                                        Jianbi.getColorLassoView(Jianbi.this).setImageBitmap(overlayBitmap);
                                        Jianbi.getColorLassoView(Jianbi.this).setVisibility(0);
                                    }
                                    int count = this.pointCount;
                                    if (count < 10000) {
                                        this.pointXs[count] = (short) this.downX;
                                        this.pointYs[count] = (short) this.downY;
                                        this.pointCount = count + 1;
                                    }
                                    this.strokeMoved = true;
                                }
                            } else if (drawNormal && !colorPickerActive) {
                                // Same 100 ms delay as the eraser.
                                if (this.lastMoveTime - this.downTime < 100L) {
                                    return true;
                                }
                                this.hasMoved = true;
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / baseScale);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / baseScale);
                                // Draws the segment from the middle point to the newest, using
                                // this move as lookahead; control offsets are an eighth of the
                                // neighbouring spans.
                                int fromX = this.prevX;
                                int toX = this.activeX;
                                float controlX1 = fromX + (toX - this.prevPrevX) / 8.0F;
                                int fromY = this.prevY;
                                int toY = this.activeY;
                                float controlY1 = fromY + (toY - this.prevPrevY) / 8.0F;
                                this.strokePath.reset();
                                this.strokePath.moveTo(this.prevX, this.prevY);
                                this.strokePath.cubicTo(controlX1, controlY1, toX - (x - fromX) / 8.0F,
                                        toY - (y - fromY) / 8.0F, this.activeX, this.activeY);
                                if (activeLayer == 1) {
                                    baseCanvas.drawPath(this.strokePath, linePaint);
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    colorCanvas.drawPath(this.strokePath, linePaint);
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                this.prevPrevX = this.prevX;
                                this.prevPrevY = this.prevY;
                                this.prevX = this.activeX;
                                this.prevY = this.activeY;
                                this.activeX = x;
                                this.activeY = y;
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                                this.strokeMoved = true;
                            }
                        }
                    } else if (this.touchMode == 2) {
                        // Pinch: scale around the start center and follow the moving center
                        float distance = pointerDistance(event);
                        if (distance > 10.0F) {
                            // Scaling about the pinch start centre keeps the bitmap point under it
                            // fixed: centre 500, offset 100 and scale 2 give 500 - 400 x 2 = -300,
                            // and that point stays at 500. Drift of the midpoint then pans on top.
                            float scale = distance / this.startDistance;
                            this.currentScale = canvasScale * scale;
                            this.currentMatrix.set(this.startMatrix);
                            this.currentMatrix.postScale(scale, scale, this.pinchCenter.x, this.pinchCenter.y);
                            float centerX = this.pinchCenter.x;
                            this.offsetX = centerX - (centerX - canvasOffsetX) * scale;
                            float centerY = this.pinchCenter.y;
                            this.offsetY = centerY - (centerY - canvasOffsetY) * scale;
                            PointF midpoint = pointerMidpoint(event);
                            float dx = midpoint.x - this.pinchCenter.x;
                            float dy = midpoint.y - this.pinchCenter.y;
                            this.currentMatrix.postTranslate(dx, dy);
                            this.offsetX += dx;
                            this.offsetY += dy;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only a second finger more than 10 px away starts a pinch; the pending
                    // offsets and scale become its baseline.
                    if ((this.startDistance = pointerDistance(event)) > 10.0F) {
                        this.touchMode = 2;
                        this.pinchCenter = pointerMidpoint(event);
                        canvasOffsetY = this.offsetY;
                        canvasOffsetX = this.offsetX;
                        canvasScale = this.currentScale;
                        this.startMatrix.set(Jianbi.getBaseView(Jianbi.this).getImageMatrix());
                    } else {
                        this.touchMode = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger of a pinch stops handling until the next down.
                    this.touchMode = 0;
                    break;
                default:
                    break;
            }

            // All six layer views get the same matrix so they stay aligned.
            Jianbi.getBaseView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getLineLayerView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getLineLassoView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getPreviewView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getColorLayerView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getColorLassoView(Jianbi.this).setImageMatrix(this.currentMatrix);
            return true;
        }

        public int mode = 0;
        public Path previewPath;
        public Paint previewPaint;
        public boolean isDrawing;
        public Matrix matrix = new Matrix();
        public int prevPixelX;
        public int prevPixelY;
        public int stepX;
        public int stepY;
        public int scanStepX;
        public int scanStepY;
        public short[] pointsX;
        public short[] pointsY;
        public byte actionType;
        public boolean isMultiTouch;
        public boolean isMoved;
        public long lastEventTime;
        public CanvasTouchListener() {
            prevPixelX = -1;
            prevPixelY = -1;
            stepX = 1;
            stepY = -1;
            scanStepX = 1;
            scanStepY = -1;
            strokePath = new Path();
            previewPath = new Path();
            previewPaint = new Paint();
            isDrawing = false;
            pointsX = new short[10000];
            pointsY = new short[10000];
            pointCount = 0;
            actionType = 2;
            isMultiTouch = false;
            isMoved = false;
            lastEventTime = 0;
        }
        // Distance between the first two pointers
        public final float spacing(MotionEvent motionEvent) {
            float dx = motionEvent.getX(1) - motionEvent.getX(0);
            float dy = motionEvent.getY(1) - motionEvent.getY(0);
            return (float)Math.sqrt(dx * dx + dy * dy);
        }
        // Midpoint between the first two pointers
        public final PointF midPointOf(MotionEvent motionEvent) {
            float sumX = motionEvent.getX(1) + motionEvent.getX(0);
            float sumY = motionEvent.getY(1) + motionEvent.getY(0);
            return new PointF(sumX / 2.0f, sumY / 2.0f);
        }
    }
    /**
     * Top-left of tempBitmap on the layer, written by the anchor tap.
     */
    public int patchX;
    public int patchY;
    /**
     * Anchor window of the touch listener kept on the activity between touches; ACTION_UP writes
     * it and ACTION_DOWN in anchor mode reads it back.
     */
    public float savedEndWidth;
    public float savedStartWidth;
    public int savedAlpha;
    public int savedPrevAlpha;
    public int savedRed;
    public int savedPrevRed;
    public int savedBlue;
    public int savedPrevBlue;
    public int savedGreen;
    public int savedPrevGreen;
    public int counter;
    public int savedPrevPrevX;
    public int savedPrevPrevY;
    public int savedPrevX;
    public int savedPrevY;
    public int savedX;
    public int savedY;
    /**
     * Layer of the previous gesture, used to end an anchor curve left open on the other layer.
     */
    public int lastLayer = 1;
    /**
     * Switches drawing to the colour layer (id 6). An anchor curve still open on the line layer is
     * ended first, but only when the last record is an action 0 point.
     */
    public void ssc(View view) {
        highlightShangseTab();
        if ((activeLayer != 6 || blurMode != 6) && hasPendingStroke && undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).action == 0) {
            wcxt(null);
        }
        if (activeLayer != 6) {
            App.getInstance().showRepeatingToast(this, "切换到上色层", 1000);
        }
        activeLayer = 6;
        blurMode = 6;
        refreshLayerVisibility();
    }
    /**
     * Toggles the colour layer's visibility; drawing on it is refused while hidden.
     */
    public void sscshow(View view) {
        isColorLayerVisible = !isColorLayerVisible;
        refreshLayerVisibility();
    }
    /**
     * Turns off eraser and blur and closes the screen; saving happens in onPause and onDestroy.
     */
    public void exitEditor() {
        disableEraser();
        disableBlur();
        finish();
    }
    /**
     * Menu of six items mapped by index to submit, playback, work info, tutorial guide, save to
     * album and density adjustment. The index 6 branch swaps the two layers and records action 13.
     */
    public void toolbox(View view) {
        if (hasEdits) {
            String[] items = new String[]{"提交", "回放", "作品信息", "教程", "保存到相册", "浓淡调整"};
            new AlertDialog.Builder(this).setTitle("工具箱").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == 0) {
                        confirmSubmitDialog();
                    } else if (which == 1) {
                        openPlayback();
                    } else if (which == 2) {
                        File file = new File(dataDir + "start");
                        // Creation time comes from the start directory's modification time;
                        // without it the text says unknown.
                        long created = file.exists() ? file.lastModified() : 0;
                        String createdText;
                        if (created > 0) {
                            Date date = new Date(created);
                            createdText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
                        } else {
                            createdText = "未知";
                        }
                        // Under an hour shows minutes only, otherwise hours and minutes: 5,400,000
                        // ms gives 1 hour 30 minutes.
                        String durationText = drawingDurationMs < 3600000 ? drawingDurationMs / 60000 + "分钟" : drawingDurationMs / 3600000 + "小时" + drawingDurationMs % 3600000 / 60000 + "分钟";
                        // Total strokes computed as in messageHandler.
                        Jianbi.savedActionCount = App.getInstance().getFirstFileIndex(new File(dataDir + "action/"));
                        if (Jianbi.savedActionCount < 0) {
                            Jianbi.savedActionCount = 0;
                        }
                        if (strokeHistory != null) {
                            Jianbi.savedActionCount += strokeHistory.size();
                        }
                        new AlertDialog.Builder(Jianbi.this).setTitle("作品信息").setIcon(R.drawable.logosmall).setMessage("创建时间:" + createdText + "\r\n尺寸:" + Jianbi.mainBitmap.getWidth() + "×" + Jianbi.mainBitmap.getHeight() + "(宽×高)" + "\r\n总笔数:" + Jianbi.savedActionCount + "\r\n作画持续时长:" + durationText).setPositiveButton("ok", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    } else if (which == 3) {
                        saveLayers();
                    } else if (which == 4) {
                        confirmSaveDialog();
                    } else if (which == 5) {
                        showAdjustDialog();
                    } else if (which == 6) {
                        Bitmap bitmap = Jianbi.mainBitmap;
                        // Swapping the static references swaps the layers; both canvases are
                        // rebuilt and the swap recorded as action 13 so replay repeats it.
                        Jianbi.mainBitmap = Jianbi.auxBitmap;
                        Jianbi.auxBitmap = bitmap;
                        baseCanvas = new Canvas(Jianbi.mainBitmap);
                        colorCanvas = new Canvas(Jianbi.auxBitmap);
                        if (isOverlayVisible) {
                            Jianbi.getImgLineLayer(Jianbi.this).setImageBitmap(Jianbi.mainBitmap);
                            Jianbi.getImgLineLayer(Jianbi.this).setVisibility(View.VISIBLE);
                        }
                        if (isColorLayerVisible) {
                            Jianbi.getImgColorCanvas(Jianbi.this).setImageBitmap(Jianbi.auxBitmap);
                            Jianbi.getImgColorCanvas(Jianbi.this).setVisibility(View.VISIBLE);
                        }
                        addStroke((byte)13);
                        App.getInstance().showToast(Jianbi.this, "对调线稿层与上色层");
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).show();
        }
    }
    /**
     * Selects freehand mode: ends an open anchor curve and turns off the other tools.
     */
    public void tumomode(View view) {
        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton.setImageResource(R.drawable.gx_pen2);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        blurButton.setImageResource(R.drawable.gx_mohu);
        eraserButton.setImageResource(R.drawable.gx_xiangpi);
        btnPickColor.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.VISIBLE);
        seekbarWanquModule.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        flushPendingStroke();
        disableEraser();
        disableBlur();
        cancelColorPick();
        clearSelectionFlag();
        drawNormal = true;
        if (hasPendingStroke) {
            addStroke((byte)2);
        }
        // Clearing hasPendingStroke leaves anchor mode.
        hasPendingStroke = false;
        isColorVisible = false;
    }
    /**
     * Sets an opaque brush colour from RGB and, when given, moves the opacity and size bars to
     * match. Subtracting 16777216 puts 0xFF in the alpha byte.
     */
    public void setBrushColor(int red, int green, int blue, int alpha, float size) {
        this.brushColor = (red << 16) - 16777216 + (green << 8) + blue;
        ((GradientDrawable)btnTool8.getBackground()).setColor(this.brushColor);
        Color.RGBToHSV(red, green, blue, new float[3]);
        // Alpha 0..255 becomes a percentage, so 128 gives 50; it applies only when positive and
        // the opacity bar is visible.
        if (alpha > 0 && opacitySeekBar.getVisibility() == View.VISIBLE) {
            int progress = alpha * 100 / 255;
            opacitySeekBar.setProgress(progress);
        }
        // Inverts the size formula of onProgressChanged: with maxDotRadius 10, size 2.5 gives
        // progress 9, 10 gives 19 and 20 gives 20, each mapping back to the same width.
        // pickColorAt passes 0, which skips this.
        if (size > 0.0f) {
            float maxR = this.maxDotRadius;
            this.brushSize2 = size <= maxR / 4.0f ? Math.round(size * 40.0f / maxR - 1.0f) : (size <= maxR ? Math.round((size * 40.0f / maxR - 10.0f) / 3.0f + 9.0f) : Math.round(size / maxR + 18.0f));
            sizeSeekBar.setProgress(this.brushSize2);
        }
    }
    /**
     * Rebuilds the live layers from the checkpoints and every remaining record: the newest record
     * moves to redoStrokes, snapshotState copies the checkpoints in, and drawCommand replays the
     * stack from the oldest. blurMode starts from colorLayerDensity and ends as the layer of the
     * last replayed record.
     */
    public void undo(View view) {
        if (undoStack == null || undoStack.size() <= 0) {
            return;
        }
        // idleTriggered with lastActionTime lets RefreshThread warn when the replay takes over 3
        // s.
        lastActionTime = System.currentTimeMillis();
        idleTriggered = true;
        snapshotState();
        redoStrokes.add(undoStack.get(undoStack.size() - 1));
        undoStack.remove(undoStack.size() - 1);
        blurMode = colorLayerDensity;
        // Replay the remaining strokes and track which layer the last one drew on
        for (StrokeRecord stroke : undoStack) {
            drawCommand(stroke.action, stroke.x, stroke.y, stroke.density, stroke.size, stroke.color, stroke.smoothing, stroke.xs, stroke.ys);
            // 0x10 and 0x12 are codes 16 and 18, 0x11 and 0x13 are 17 and 19, and 0xa to 0xc are
            // 10 to 12.
            if (stroke.action == 0 || stroke.action == 1 || stroke.action == 3 || stroke.action == 4 || stroke.action == 5 || stroke.action == 9 || stroke.action == 0x10 || stroke.action == 0x12) {
                blurMode = 1;
                continue;
            }
            if (stroke.action == 6 || stroke.action == 8 || stroke.action == 7 || stroke.action == 0xb || stroke.action == 0xc || stroke.action == 0xa || stroke.action == 0x11 || stroke.action == 0x13) {
                blurMode = 6;
            }
        }
        // The undone record also leaves strokeHistory so it is not saved.
        strokeHistory.remove(strokeHistory.size() - 1);
        refreshLayerVisibility();
        updateUndoRedoState();
        canvasView.setImageBitmap(bitmap);
        canvasView.setVisibility(View.VISIBLE);
        idleTriggered = false;
    }
    /**
     * Ends an open anchor curve with an action 2 record; the tool switches call this.
     */
    public void flushPendingStroke() {
        if (hasPendingStroke) {
            this.addStroke((byte)2);
        }
    }
    /**
     * Brings the editor to its starting state: defaults, empty undo stacks, fresh paints, the
     * project folder from App.lastStatus, the layers from disk, brush width, fitted view and a new
     * touch listener. loadLayers runs after the folders are set, and maxDotRadius only after the
     * layers exist.
     */
    public void resetCanvasState() {
        resetPendingState();
        resetLayerState();
        activeLayer = 1;
        colorLayerDensity = 1;
        tempBitmap = null;
        bitmap = null;
        auxBitmap = null;
        maskBitmap = null;
        baseSourceBitmap = null;
        auxBackupBitmap = null;
        baseScale = 0.2f;
        canvasScale = 1.0f;
        brushSize2 = 9;
        opacityValue = 100;
        blurActive = false;
        hasPendingStroke = false;
        drawNormal = true;
        maxDotRadius = 10.0f;
        featherValue = 10;
        strokeWidth = 1.0f;
        brushMode = 0;
        isColorLayerVisible = true;
        isOverlayVisible = true;
        historyDirty = false;
        undoStack = new ArrayList<StrokeRecord>();
        redoStrokes = new ArrayList<StrokeRecord>();
        // linePaint draws live strokes, overlayPaint replays into the checkpoints and colorPaint
        // draws preview dots; mainPaint and auxPaint are copies for drawCommand.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(-16777216);
        linePaint.setStyle(Paint.Style.STROKE);
        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setDither(true);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);
        overlayPaint.setColor(-16777216);
        overlayPaint.setStyle(Paint.Style.STROKE);
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setDither(true);
        colorPaint.setColor(-65536);
        colorPaint.setStrokeCap(Paint.Cap.ROUND);
        colorPaint.setStrokeJoin(Paint.Join.ROUND);
        colorPaint.setXfermode(srcXfermode);
        colorPaint.setAlpha(255);
        colorPaint.setStrokeWidth(0.0f);
        colorPaint.setStyle(Paint.Style.FILL);
        mainPaint = new Paint(overlayPaint);
        auxPaint = new Paint(colorPaint);
        if (drawNormal) {
            penButton.setImageResource(R.drawable.gx_pen2);
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        } else {
            penButton.setImageResource(R.drawable.gx_pen);
        }
        if (hasPendingStroke) {
            anchorButton.setImageResource(R.drawable.gx_maodian2);
        } else {
            anchorButton.setImageResource(R.drawable.gx_maodian);
        }
        String storagePath = App.getStoragePath();
        App.getInstance();
        dataDir = storagePath + "/jianbi/" + App.lastStatus + "/";
        App.getInstance();
        dataDir2 = "/jianbi/" + App.lastStatus + "/";
        loadLayers();
        refreshLayerVisibility();
        strokeHistory = new ArrayList<StrokeRecord>();
        // One hundredth of the larger side, at least 1: a 2000 x 1500 layer gives 20, and the
        // default progress 9 (size 10) then gives strokeWidth 10 x 20 / 40 = 5.
        maxDotRadius = Math.max(mainBitmap.getWidth() / 100.0f, mainBitmap.getHeight() / 100.0f);
        if (maxDotRadius < 1.0f) {
            maxDotRadius = 1.0f;
        }
        int sizeStep = brushSize2 + 1;
        if (sizeStep <= 10) {
            strokeWidth = sizeStep * maxDotRadius / 40.0f;
        } else if (sizeStep <= 20) {
            strokeWidth = ((sizeStep - 10) * 3 + 10) * maxDotRadius / 40.0f;
        } else {
            float radius = maxDotRadius;
            strokeWidth = radius + (sizeStep - 20) * radius;
        }
        sizeSeekBar.setProgress(brushSize2);
        opacitySeekBar.setProgress(100);
        featherSeekBar.setProgress(10);
        fitImageToView();
        // A new listener starts with empty drawing state.
        mainImageView.setOnTouchListener(new CanvasTouchListener());
        int layer = activeLayer;
        // Selecting the tab through xgc or ssc applies its highlight and blurMode.
        if (layer == 1) {
            xgc(null);
        } else if (layer == 6) {
            ssc(null);
        }
    }
    /**
     * Finish button: ends the open anchor curve with an action 2 record; nothing happens outside
     * anchor mode.
     */
    public void wcxt(View view) {
        if (!hasPendingStroke) {
            return;
        }
        disableEraser();
        disableBlur();
        addStroke((byte)2);
    }
    /**
     * Switches drawing to the line layer (id 1), first ending an anchor curve still open on the
     * colour layer when the last record is an action 6 point.
     */
    public void xgc(View view) {
        highlightXiangaoTab();
        if ((activeLayer != 1 || blurMode != 1) && hasPendingStroke && undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).action == 6) {
            wcxt(null);
        }
        if (activeLayer != 1) {
            App.getInstance().showRepeatingToast(this, "切换到线稿层", 1000);
        }
        activeLayer = 1;
        blurMode = 1;
        refreshLayerVisibility();
    }
    /**
     * Toggles the line layer's visibility; drawing on it is refused while hidden.
     */
    public void xgcshow(View view) {
        isOverlayVisible = !isOverlayVisible;
        refreshLayerVisibility();
    }
    /**
     * Toggles the eraser, showing only the size bar; turning it on ends an open anchor curve and
     * turns off freehand, lasso, blur and colour pick.
     */
    public void xiangpica(View view) {
        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton.setImageResource(R.drawable.gx_pen);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        blurButton.setImageResource(R.drawable.gx_mohu);
        eraserButton.setImageResource(R.drawable.gx_xiangpi2);
        btnPickColor.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.GONE);
        seekbarWanquModule.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        flushPendingStroke();
        switchToPenIcon();
        clearSelectionFlag();
        disableBlur();
        cancelColorPick();
        if (blurActive) {
            blurActive = false;
            eraserButton.setImageResource(R.drawable.gx_xiangpi);
        } else {
            if (hasPendingStroke) {
                addStroke((byte)2);
            }
            disableBlur();
            blurActive = true;
            eraserButton.setImageResource(R.drawable.gx_xiangpi2);
        }
    }
    /**
     * Leaves lasso mode.
     */
    public void clearSelectionFlag() {
        if (isColorVisible) {
            isColorVisible = false;
        }
    }
    /**
     * Fits the bitmap into screenWidth x canvasHeight2 and centres it, setting baseScale and the
     * initial offsets; brushScale or releaseY keeps the fitted height or width. A 2000 x 1000
     * bitmap in a 1000 x 1500 area compares ratio 200 with 66.7, so baseScale is 0.5, the height
     * 500 and offsetY 500. The image ratio uses integer division.
     */
    public final void fitImageToView() {
        Matrix matrix = new Matrix();
        int width = mainBitmap.getWidth();
        int height = mainBitmap.getHeight();
        int viewWidth = screenWidth;
        double imageRatio = width * 100 / height;
        double viewRatio = viewWidth * 100.0 / canvasHeight2;
        if (imageRatio >= viewRatio) {
            baseScale = (float)viewWidth / width;
            brushScale = height * baseScale;
            canvasOffsetX = 0.0f;
            canvasOffsetY = (canvasHeight2 - brushScale) / 2.0f;
        } else {
            baseScale = (float)canvasHeight2 / height;
            releaseY = width * baseScale;
            canvasOffsetX = (viewWidth - releaseY) / 2.0f;
            canvasOffsetY = 0.0f;
        }
        // Every layer view gets the same matrix; imageMatrix and the initial values are kept for
        // the zoom-out reset.
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate(canvasOffsetX, canvasOffsetY);
        mainImageView.setImageMatrix(matrix);
        baseImageView.setImageMatrix(matrix);
        imgLayer3.setImageMatrix(matrix);
        canvasView.setImageMatrix(matrix);
        overlayImageView.setImageMatrix(matrix);
        cursorView.setImageMatrix(matrix);
        imageMatrix.set(matrix);
        initialScale = baseScale;
        initialOffsetX = canvasOffsetX;
        initialOffsetY = canvasOffsetY;
        canvasScale = 1.0f;
    }
    /**
     * Bitmap-to-screen scale at zoom 1, set by fitImageToView.
     */
    public float baseScale = 0.2f;
    public float releaseY;

    /**
     * Accessors used by the touch listener; the base view is mainImageView, which shows the white
     * sheet and receives the touches.
     */
    public static ImageView getBaseView(Jianbi activity) {
        return activity.mainImageView;
    }

    /**
     * Line layer view; getImgLineLayer returns the same view.
     */
    public static ImageView getLineLayerView(Jianbi activity) {
        return activity.baseImageView;
    }

    public static ImageView getImgLineLayer(Jianbi activity) {
        return activity.baseImageView;
    }

    /**
     * Lasso preview over the line layer; getColorLassoView returns the one over the colour layer.
     */
    public static ImageView getLineLassoView(Jianbi activity) {
        return activity.imgLayer3;
    }

    /**
     * Preview layer view, showing bitmap.
     */
    public static ImageView getPreviewView(Jianbi activity) {
        return activity.canvasView;
    }

    /**
     * Colour layer view; getImgColorCanvas returns the same view.
     */
    public static ImageView getColorLayerView(Jianbi activity) {
        return activity.overlayImageView;
    }

    public static ImageView getImgColorCanvas(Jianbi activity) {
        return activity.overlayImageView;
    }

    public static ImageView getColorLassoView(Jianbi activity) {
        return activity.cursorView;
    }

    /**
     * getBlendMode and setBlendMode read and replace srcXfermode; replacing it leaves paints that
     * already hold the old object unchanged.
     */
    public static PorterDuffXfermode getBlendMode(Jianbi activity) {
        return activity.srcXfermode;
    }

    public static void setBlendMode(Jianbi activity, PorterDuffXfermode mode) {
        activity.srcXfermode = mode;
    }

    /**
     * Needs at least two pointers; it is called on pointer-down and during a pinch.
     */
    public float pointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public PointF pointerMidpoint(MotionEvent event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}
