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

import common.paint.base.BaseActivity;
import common.paint.model.StrokeRecord;
import common.paint.widget.ColorDialog;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity{

	public int minScale;
    public int brushSize;
    public float strokeWidth = 1.0F;
    public float brushRadius;
    public float lastStrokeWidth;
    public float lastGestureValue;
    public int lastAlpha, lastAlphaProgress, lastBlendMode;
    public int canvasIndex;
    public int layerIndex;
    public int lastColorLayerX, lastColorLayerY;
    public int lastInputX;
    public int lastSelectedTool;
    public int lastY;
    public int lastBlue;
    public int brushWidth;
    public int eraserSize;
    public int pendingWidth;
    public int cursorY; 
    public int brushStyle;
    public int canvasHeight;

	public long lastSaveTime = 0;
	public Bitmap backgroundBitmap = null; 
	public Bitmap tempBitmap = null;
	/**
	 * Static, so both layers outlive this activity instance and are shared by every instance.
	 */
	public static Bitmap mainBitmap;
	public Bitmap bitmap = null;
	public Bitmap overlayBitmap = null;
	public Bitmap baseSourceBitmap = null;
	public static Bitmap auxBitmap = null;
	public Bitmap auxBackupBitmap = null;
	public Bitmap maskBitmap = null;
	public Canvas baseCanvas = null;
	public Canvas tempCanvas = null;
	public Canvas colorCanvas = null;
	public Canvas lineLayerCopyCanvas = null;
	public Canvas auxBackupCanvas = null;
	public int activeLayer = 1;
	public int colorLayerDensity = 1;
	public int blurMode = 1;
	public static int drawingDurationMs = 0;

	public float minScaleStep = 0.2f;
	public float canvasScaleValue = 1.0f;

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

    public int brushSize2 = 9;//初始画笔大小
    public int opacityValue = 100;
    public boolean blurActive = false;

    public PorterDuffXfermode srcXfermode;

    public float maxDotRadius = 10;
    public int featherValue = 10;

    public String dataDir = "";
    public String dataDir2 = "";
	
    public float canvasOffsetX;
    public float canvasOffsetY;
	public float canvasScale;
	public float initialOffsetX;
	public float initialOffsetY;
	public float brushScale;
	public float initialScale;
	
	public Matrix imageMatrix = new Matrix();	
	/**
	 * History lists are static and outlive the activity; restoreFromHistory replaces the undo and
	 * redo lists with new ones.
	 */
	public static ArrayList<StrokeRecord> undoStack = new ArrayList();
	public static ArrayList<StrokeRecord> redoStrokes = new ArrayList<StrokeRecord>();
	public static int savedActionCount = 0;
	public  static ArrayList<StrokeRecord> strokeHistory = new ArrayList<StrokeRecord>();
	public Paint linePaint = null;
	public Paint colorPaint = null;
	public Paint overlayPaint = null;
	public static boolean hasEdits;
	public boolean colorPickerActive = false;
	public boolean blurEnabled = false;
	public ColorDialog colorDialog;
	public d.a.a.a.b.b_2 brush;
	public boolean hasPendingStroke = false;
	public boolean drawNormal = true;
	public boolean isColorVisible = false;
	public boolean isOverlayVisible = true;
	public boolean isColorLayerVisible = true;
	public TextView statusText;
	public TextView hintText;
	public boolean historyDirty = false;
	@BindView
	public TextView jianbiye; 

	@BindView 
	public LinearLayout gxTucengPart;
	@BindView 
	public LinearLayout gxXiangaoModule ; 
	@BindView
	public LinearLayout gxShangseModule ; 
	@BindView 
	public LinearLayout gxSeekbarModule ; 
	@BindView
	public LinearLayout seekbarCuxiModule ;
	@BindView
	public LinearLayout seekbarNongduModule ; 
	@BindView
	public LinearLayout seekbarWanquModule ; 
	@BindView 
	public TextView gxCuxizhi ; 
	@BindView
	public TextView gxNongduzhi ; 
	@BindView
	public TextView gxWanquzhi ; 
	@BindView 
	public TextView zhAddSum ; 
    public LinearLayout backLayout;
	public ImageButton btnPickColor;
	public ImageButton penButton;
	public ImageButton blurButton;
	public ImageButton btnRedo;
	public ImageButton btnUndo;
	public ImageButton colorButton;
	public ImageButton cancelButton;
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
	public int brushMode = 0;
	public boolean idleTriggered = false;
	public long lastActionTime = 0;
	public long endTime = 0;
	public ImageView canvasView;
	public ImageView baseImageView;
	public ImageView imgLayer3;
	public ImageView cursorView;
	public int currentLayerIndex = 0;
	public int brushColor = Color.BLACK;
	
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
	           // Returning false leaves the event unconsumed, so click listeners on the same view
	           // still fire.
	           return false;
	         }
        });
	} 

	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 25 refreshes the stroke counter; message 16 shows a fixed toast; others are
			// ignored.
			case 25:
				// Saved action files plus in-memory history give the running stroke total; a
				// negative file count is treated as 0.
				int a = App.getInstance().countFiles(
						new File((new StringBuilder(dataDir)).append("action/").toString()));
				if (a < 0)
					a = 0;
				if (strokeHistory != null)
					savedActionCount = a + strokeHistory.size();
				else
					savedActionCount = a;
				zhAddSum.setText("累计"	+ savedActionCount + "笔");
				break;
			case 16:
				App.getInstance().showToast(Jianbi.this,
						"\u64a4\u9500\u5361\u987f\uff0c\u5efa\u8bae\u9000\u51fa\u91cd\u8fdb\u52fe\u7ebf\uff08\u64a4\u9500\u5217\u8868\u5c06\u6e05\u7a7a\uff09");
				break;	
			default:
				break;
			}
		}
	};

	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// All three bars are re-read on any change, so one listener can serve every SeekBar; a
			// label is rewritten only when its value changed, or always when the change came from
			// code.
			int oldOpacity = opacityValue;
			int oldSize = brushSize2;
			int oldFeather = featherValue;
			opacityValue = opacitySeekBar.getProgress();
			brushSize2 = sizeSeekBar.getProgress();
			featherValue = featherSeekBar.getProgress();
			if (opacityValue != oldOpacity || !fromUser)
				gxNongduzhi.setText("" + opacityValue);
			if (brushSize2 != oldSize || !fromUser) {
				// Progress starts at 0, so the shown size is progress + 1; the initial progress 9
				// shows as 10.
				gxCuxizhi.setText("" + (brushSize2 + 1));
				//粗细1-10、11-20、21以上分三段换算线宽
				int size = brushSize2 + 1;
				// Size 1-10 rises by maxDotRadius/80 per step, 11-20 by seven times that, and
				// above 20 by a full maxDotRadius per step. With maxDotRadius 10: size 10 gives
				// 1.25, size 11 gives 2.125, size 20 gives 10, size 21 gives 20.
				if (size <= 10)
					strokeWidth = size * maxDotRadius / 80.0F;
				else if (size <= 20)
					strokeWidth = ((size - 10) * 7 + 10) * maxDotRadius / 80.0F;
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

	public void showAdjustDialog() {

		// Both layer-choice dialogs are built first and shown only from the buttons of the outer
		// dialog: positive picks the line layer (1), negative the color layer (6).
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

	public void adjustLayerDensity(boolean dense, int layerId) {
		// Only layer ids 1 (line layer) and 6 (color layer) change pixels; any other id still
		// turns off eraser and blur but records nothing.
		if (layerId == 1) {
			//线稿层
			if(dense) {
				int intArray[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(intArray, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
				for(int k = 0; k < mainBitmap.getHeight(); k++) {
					for(int j = 0; j < mainBitmap.getWidth(); j++) {
						// Masking with 255 after the shift keeps alpha unsigned (0..255) despite
						// sign extension. Scaling by 5/4 with integer division: 200 becomes 250,
						// 220 becomes 275 and is clamped to 255, and 0..3 stay unchanged, so fully
						// clear and very faint pixels never darken.
						int i11 = (intArray[k * mainBitmap.getWidth() + j] >> 24) & 255;
						i11 = i11 * 5 / 4;
						if(i11 > 255) {
							i11 = 255;
						} else if(i11 < 0) {
							i11 = 0;
						}
						// The low 24 bits keep the RGB, so only alpha changes.
						intArray[k * mainBitmap.getWidth() + j] = intArray[k * mainBitmap.getWidth() + j] & 16777215 | i11 << 24;
					}
				}

				// Bitmaps built from an int array are immutable, so a mutable copy is taken; the
				// static field now holds a new object.
				mainBitmap = Bitmap.createBitmap(intArray, mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			
			} else 
			{
				int intArray1[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(intArray1, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
				for(int l = 0; l < mainBitmap.getHeight(); l++) {
					for(int k1 = 0; k1 < mainBitmap.getWidth(); k1++) {
						// Scaling by 3/4 truncates: 1 becomes 0, so repeated lightening erases
						// faint pixels for good and cannot be undone by darkening.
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
			// The old canvas still targets the replaced bitmap, so it must be rebuilt and the view
			// re-pointed before further drawing.
			baseCanvas = new Canvas(mainBitmap);
			mainImageView.setImageBitmap(mainBitmap);
			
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
		disableEraser();
		disableBlur();
		// Record codes: 3/4 darken/lighten the line layer, 11/12 darken/lighten the color layer.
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

	public void saveLayers() {
		brush.m();
		buildGuide().o();
	}

	public void showPickColorDialog(final int pickX, final int pickY) {
		// Picker mode ends as soon as a point is chosen, before the layer is selected; item 0
		// reads the line layer, item 1 the color layer, and the buttons only close the dialog.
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

	public void cancelColorPick() {
		// Resets icon and flag only while picking is active, so calling this twice is harmless.
		if(colorPickerActive) {
			btnPickColor.setImageResource(R.drawable.gx_quseqi);
			colorPickerActive = false;
		}
	}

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
			// The shift sign-extends, giving -128..127; adding 256 to negatives restores 0..255,
			// so the later range check always passes.
			int i1 = intfc >> 24;
			if(i1 < 0)
				i1 += 256;
			setBrushColor(l, k, j, i1 <= 255 && i1 >= 0 ? i1 : 0, 0.0F);
			App.getInstance().showTimedToast(this, "\u53D6\u8272\u6210\u529F", 800);
		}
	}

	@SuppressWarnings("unchecked")
	public void restoreFromHistory() {
		if (strokeHistory != null && strokeHistory.size() > 0)
		{
			// A type-2 record is added only when history is non-empty and its last entry is type 0
			// or 6.
			if (strokeHistory.get(strokeHistory.size()-1).type == 0)
			{
				//添加记录
				addStroke((byte)2);
			}else if (strokeHistory.get(strokeHistory.size()-1).type == 6)
			{
				//添加记录
				addStroke((byte)2);
			}
		}
		
		// History is saved before the layer snapshots are taken and the undo/redo lists are
		// dropped.
		saveActionHistory();
		// Copies must be mutable because canvases are created on them; these become the baseline
		// after undo and redo are cleared.
		baseSourceBitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
		lineLayerCopyCanvas = new Canvas(baseSourceBitmap);
		auxBackupBitmap = auxBitmap.copy(Bitmap.Config.ARGB_8888, true);
		auxBackupCanvas = new Canvas(auxBackupBitmap);
		// Fresh lists replace the old ones, so any other holder of the previous lists keeps the
		// old entries.
		undoStack = new ArrayList();
		redoStrokes = new ArrayList();
		maskBitmap =  null;
		resetLayerState();
		updateUndoRedoState();
	}

    public void resetPendingState() {
        // -1 marks index and coordinate fields as unset; the rest reset to 0.
        layerIndex = brushWidth = eraserSize = lastY
        = lastInputX = canvasIndex =lastColorLayerX = lastColorLayerY = -1;
        lastStrokeWidth = lastGestureValue = 0.0F;
        lastAlpha = lastAlphaProgress = lastBlendMode = 0;
        lastSelectedTool = cursorY = brushStyle = lastBlue = pendingWidth = 0;
    }  

	public void resetLayerState() {
		// Same convention as resetPendingState: -1 for unset states, 0 for counters and sizes.
		currentStateA = currentStateB = currentStateC = currentStateD = currentStateE = currentStateF = currentStateG 
		= currentStateJ = -1;
		brushRadius = currentStateH = 0.0F;
		currentStateK = currentStateM = currentStateN = currentStateL = 0;
		currentStateO = currentStateP = brushSize = canvasHeight = 0;
	} 
	public void saveProjectData() {
		try {
			App.getInstance().saveBitmap(mainBitmap, dataDir2,"data2");
			App.getInstance().saveBitmap(auxBitmap, dataDir2,"data6");

			// The overlay is saved only when both bitmaps exist; any failure in this method is
			// swallowed.
			if(mainBitmap != null && bitmap != null)
				saveOverlayImage();
		}
		catch(Throwable i) {}
	}
}
