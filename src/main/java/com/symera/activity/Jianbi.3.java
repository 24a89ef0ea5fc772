package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;

import lib.paint.base.BaseActivity;
import lib.paint.blur.BlurHelper;
import lib.paint.dialog.ColorPicker;
import lib.paint.record.StrokeRecord;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity
{

	/**
	 * Static state outlives a single activity instance and is shared with other screens.
	 */
	public static boolean hasEdits;
	public static Bitmap mainBitmap;
	//用于保存颜色
	public static Bitmap auxBitmap;
	public static ArrayList<StrokeRecord> undoStack = new ArrayList<StrokeRecord>();
	public static ArrayList<StrokeRecord> redoStrokes = new ArrayList<StrokeRecord>();
	public static int drawingDurationMs = 0;
	public static ArrayList<StrokeRecord> strokeHistory = new ArrayList<StrokeRecord>();

	public ImageButton btnUndo;
	public ImageButton btnPickColor;
	public ImageButton btnTool8;
	public ImageButton blurButton;
	public ImageButton penButton;
	public int brushStyle;
	public ImageButton anchorButton;
	public ImageButton lassoButton;
	public float lastGestureValue;
	public ImageButton colorButton;
	public float maxDotRadius;
	public int pointMode;
	public int curveMode;
	public int fillMode;
	public int textMode;
	public int layerIndex;
	public int lastAlpha;
	public ImageView mainImageView;
	public ImageView baseImageView;
	public ImageView canvasView;
	public ImageView overlayImageView;
	public PorterDuffXfermode xfermode;
	public int eraserSize;
	public int dotSize;

	@BindView(R.id.seekbar2_ll)
	public LinearLayout seekbarCuxiModule;
	@BindView(R.id.seekbar_ll)
	public LinearLayout seekbarNongduModule;
	@BindView(R.id.seekbar3_ll)
	public LinearLayout seekbarWanquModule;

	public int cursorY;
	public ColorPicker colorDialog;
	public int lastY;
	public int strokeCount;
	public int blurMode;

	public long lastSaveTime = 0L;
	public Bitmap backgroundBitmap = null;
	public Bitmap tempBitmap = null;
	public Bitmap bitmap = null;
	public Bitmap maskBitmap = null;
	public Bitmap baseSourceBitmap = null;
	public Bitmap auxBackupBitmap = null;
	public Bitmap overlayBitmap = null;
	public Canvas baseCanvas = null;
	public Canvas tempCanvas = null;
	public Canvas colorCanvas = null;
	public Canvas lineLayerCopyCanvas = null;
	public Canvas auxBackupCanvas = null;
	public int colorLayerDensity = 1;
	public int lineLayerDensity = 1;
	//放大倍数
	public float canvasScale = 1.0F;
	public int brushSize = 9;
	public int opacityValue = 100;
	public boolean blurActive = false;
	public float brushRadius = 10.0F;

	//文件路径
	public String dataDir = "";
	public boolean colorPickerActive = false;
	public boolean blurEnabled = false;
	public boolean hasPendingStroke = false;
	public boolean drawNormal = true;
	public boolean isColorVisible = false;
	public boolean idleTriggered = false;
	public long lastActionTime = 0L;
	public long endTime = 0L;
	public int currentLayerIndex = 0;
	/**
	 * Opaque black (0xFF000000).
	 */
	public int brushColor = -16777216;

	// 定时向界面 Handler 发送刷新消息，空闲超过 3 秒时额外发送一次消息 16
	public class RefreshThread extends Thread
	{
		@Override
		public void run()
		{
			while (running)
			{
				long tic = System.currentTimeMillis();
				// The idle message 16 is sent once per idle spell because the flag is cleared
				// here. Message 25 is posted about every 200 ms regardless.
				if (idleTriggered && tic - lastActionTime > 3000)
				{
					idleTriggered = false;
					Message message = new Message();
					message.what = 16;
					uiHandler.sendMessage(message);
				}
				Message message = new Message();
				message.what = 25;
				uiHandler.sendMessage(message);
				App.getInstance().sleep(200);
			}

		}
	}

	public void openPlayback() {
		// Calls within 1000 ms of the previous one are ignored.
		if (System.currentTimeMillis() - lastSaveTime < 1000) {
			return;
		}
		lastSaveTime = System.currentTimeMillis();
		File pointfile = new File(dataDir + "c.txt");
		if (pointfile.exists()) {
			App.getInstance().loadPlaybackRecords(this, null, dataDir, false);
		} else {
			//创建空的记录列表
			GougaoPlayBack.records = new ArrayList<>();
		}
		// Strokes from this session are appended after the records loaded from disk, or after an
		// empty list when c.txt is absent.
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
		// A value of 2 keeps onPause from resetting history while playback covers this screen.
		// onResume then sets it back to 0 without the reset toast.
		currentLayerIndex = 2;
		Intent playbackIntent = new Intent(Jianbi.this, GougaoPlayBack.class);
		startActivityForResult(playbackIntent, 3);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	public void palette(View view)
	{
		synchronized (this)
		{
			if (colorDialog != null)
			{
				try
				{
					// Any failure showing the dialog is swallowed. The current brushColor is
					// passed as the starting colour.
					colorDialog.show(getSupportFragmentManager(), "", brushColor);
				}
				catch (Throwable e)
				{

				}
			}
		}
	}

	public void back(View view)
	{
		exitEditor();
	}

	/**
	 * Clears blurActive and restores the plain eraser icon. It does nothing if the flag is already
	 * off.
	 */
	public void disableEraser()
	{
		if (blurActive)
		{
			blurActive = false;
			btnPickColor.setImageResource(R.drawable.gx_xiangpi);
		}
	}

	public void disableBlur()
	{
		if (blurEnabled)
		{
			blurEnabled = false;
			blurButton.setImageResource(R.drawable.gx_mohu);
		}
	}

	public void addStroke(byte toolType)
	{
		tempBitmap = null;
		tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvasView.setImageBitmap(bitmap);
		refreshCanvas();
		// The record carries only the tool type. Coordinates are -1 and the other fields are
		// fixed.
		StrokeRecord record = new StrokeRecord(toolType, (short) -1, (short) -1, (byte) 100, 10.0F, 0, (byte) 10, null, null);
		undoStack.add(record);
		// A new stroke makes any redo entries invalid.
		redoStrokes.clear();
		strokeHistory.add(record);
		// Reaching 100 undo entries triggers undoBatch.
		if (undoStack.size() >= 100)
		{
			undoBatch();
		}
		updateUndoRedoState();
	}

	public void blurbutton(View view)
	{
		anchorButton.setImageResource(R.drawable.gx_maodian);
		penButton.setImageResource(R.drawable.gx_pen);
		lassoButton.setImageResource(R.drawable.zh_lassopen);
		blurButton.setImageResource(R.drawable.gx_mohu2);
		btnPickColor.setImageResource(R.drawable.gx_xiangpi);
		btnTool8.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.VISIBLE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.GONE);
		btnUndo.setVisibility(View.GONE);
		flushPendingStroke();
		resetPendingState();
		clearSelectionFlag();
		disableEraser();
		cancelColorPick();
		if (!blurEnabled)
		{
			// The blurfirst directory marks that the warning was shown, so it appears only on the
			// first use.
			File file = new File(App.getAppDir() + "/blurfirst");
			if (!file.exists())
			{
				App.getInstance().showTip(Jianbi.this, "模糊使用过多可能造成撤销卡顿，请谨慎使用哦");
				file.mkdirs();
			}
			blurButton.setImageResource(R.drawable.gx_mohu2);
			blurEnabled = true;
			disableEraser();
			btnTool8.setImageResource(R.drawable.gx_quseqi);
		}
		else
		{
			blurButton.setImageResource(R.drawable.gx_mohu);
			blurEnabled = false;
		}
	}

	public boolean applyBlurStamp(int centerX, int centerY, int blurSize, float blurDiameter, float blurStrength, boolean updateMain)
	{
		// Blur strength is clamped to the range 2 to 20 before use.
		if (blurStrength < 2.0f)
		{
			blurStrength = 2.0f;
		}
		else if (blurStrength > 20.0f)
		{
			blurStrength = 20.0f;
		}
		Paint paint = new Paint();
		// SRC_ATOP keeps the destination alpha, so the blurred patch only shows where the layer
		// already has pixels and transparent areas stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		// Margin is the stamp half-width, 1.5 times the diameter and at least 1; a diameter of 10
		// gives margin 15 and a 31x31 sample region. The margin is then shrunk so the square stays
		// inside the bitmap: with width 100 and centerX 95 it becomes 4. A centre on the border
		// leaves margin 0 and the stamp is refused.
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
		// blurSize 1 targets the line layer (mainBitmap via baseCanvas) and 6 targets the colour
		// layer (auxBitmap via colorCanvas). Any other value draws nothing but still returns true.
		if (blurSize == 1)
		{
			Bitmap sourceRegion = Bitmap.createBitmap(mainBitmap, centerX - margin, centerY - margin, (margin * 2) + 1, (margin * 2) + 1).copy(Bitmap.Config.ARGB_8888, true);
			Bitmap blurredBitmap;
			if (BlurHelper.engine != null)
			{
				try
				{
					blurredBitmap = BlurHelper.blur(sourceRegion, blurStrength);
				}
				catch (Throwable th)
				{
					blurredBitmap = App.getInstance().fastBlur(sourceRegion, 3, false);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap = App.getInstance().fastBlur(sourceRegion, 3, false);
			}
			Bitmap blendedBitmap = App.getInstance().featherEdges(blurredBitmap, margin);
			Rect sourceRect = new Rect(0, 0, blendedBitmap.getWidth(), blendedBitmap.getHeight());
			Rect destRect = new Rect(centerX - margin, centerY - margin, centerX + margin, centerY + margin);
			baseCanvas.drawBitmap(blendedBitmap, sourceRect, destRect, paint);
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
					blurredBitmap2 = App.getInstance().fastBlur(sourceRegion2, 3, false);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap2 = App.getInstance().fastBlur(sourceRegion2, 3, false);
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
	 * Same stamp as applyBlurStamp, but bounds come from baseSourceBitmap and the result goes into
	 * the backup copies made in loadLayers. No view is updated.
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
					blurredBitmap = App.getInstance().fastBlur(sourceRegion, 3, false);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap = App.getInstance().fastBlur(sourceRegion, 3, false);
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
					blurredBitmap2 = App.getInstance().fastBlur(sourceRegion2, 3, false);
					BlurHelper.engine = null;
				}
			}
			else
			{
				blurredBitmap2 = App.getInstance().fastBlur(sourceRegion2, 3, false);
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
		tempBitmap = null;
		maskBitmap = null;
		File mainFile = new File(dataDir + "/data2");
		if (mainFile.exists())
		{
			try
			{
				// A decode failure is swallowed and leaves mainBitmap and baseCanvas as they were.
				mainBitmap = BitmapFactory.decodeStream(new FileInputStream(mainFile)).copy(Bitmap.Config.ARGB_8888, true);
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
		File colorFile = new File(dataDir + "/data6");
		if (colorFile.exists())
		{
			try
			{
				auxBitmap = BitmapFactory.decodeStream(new FileInputStream(colorFile)).copy(Bitmap.Config.ARGB_8888, true);
				colorCanvas = new Canvas(auxBitmap);
			}
			catch (Throwable e)
			{

			}
		}
		if (auxBitmap == null)
		{
			// The colour layer falls back to an empty bitmap the size of the line layer.
			auxBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			colorCanvas = new Canvas(auxBitmap);
			colorCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		bitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		tempCanvas = new Canvas(bitmap);
		tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		backgroundBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// -1 is opaque white, the fixed background under both layers.
		new Canvas(backgroundBitmap).drawColor(-1);
		// Snapshots of both layers taken at load time. applyBackupBlurStamp draws into these.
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

	public void lassopen(View view)
	{
		anchorButton.setImageResource(R.drawable.gx_maodian);
		penButton.setImageResource(R.drawable.gx_pen);
		lassoButton.setImageResource(R.drawable.zh_lassopen2);
		blurButton.setImageResource(R.drawable.gx_mohu);
		btnPickColor.setImageResource(R.drawable.gx_xiangpi);
		btnTool8.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.GONE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.GONE);
		btnUndo.setVisibility(View.GONE);
		flushPendingStroke();
		resetPendingState();
		disableBlur();
		disableEraser();
		cancelColorPick();
		isColorVisible = true;
		// hasPendingStroke is set by maodianmode. Switching to lasso records a type-2 stroke for
		// it before the flag is cleared.
		if (hasPendingStroke)
		{
			addStroke((byte) 2);
		}
		hasPendingStroke = false;
		drawNormal = false;
	}

	public void maodianmode(View view)
	{
		anchorButton.setImageResource(R.drawable.gx_maodian2);
		penButton.setImageResource(R.drawable.gx_pen);
		lassoButton.setImageResource(R.drawable.zh_lassopen);
		blurButton.setImageResource(R.drawable.gx_mohu);
		btnPickColor.setImageResource(R.drawable.gx_xiangpi);
		btnTool8.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.VISIBLE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.VISIBLE);
		btnUndo.setVisibility(View.VISIBLE);
		resetPendingState();
		clearSelectionFlag();
		disableBlur();
		disableEraser();
		cancelColorPick();
		drawNormal = false;
		hasPendingStroke = true;
		isColorVisible = false;
	}

	@Override
	public void onPause()
	{
		// Adds the time since the last resume to the running total. The total is stored as the
		// name of the only directory under usetime, which is deleted first. onCreate reads it
		// back.
		drawingDurationMs = (int) (drawingDurationMs + (System.currentTimeMillis() - endTime));
		endTime = System.currentTimeMillis();
		App.getInstance().deleteDir(new File(dataDir + "usetime"));
		new File(dataDir + "usetime/" + drawingDurationMs).mkdirs();
		try
		{
			saveProjectData();
			// 0 means the editor was visible. Leaving sets 1 and restores from history, and
			// onResume shows the "saved, undo reset" toast when it sees 1.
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

	@Override
	public void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_jianbi);
		ButterKnife.bind(this);
		// The static mainBitmap must be set before this activity starts. Without it the screen
		// closes at once.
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
		if (!new File(dataDir + "start").exists())
		{
			new File(dataDir + "start").mkdirs();
		}
		// A missing or unreadable duration reads as negative and is treated as 0.
		drawingDurationMs = App.getInstance().readNumberFromDir(new File(dataDir + "usetime/"));
		if (drawingDurationMs < 0)
		{
			drawingDurationMs = 0;
		}
		new RefreshThread().start();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", String.valueOf(App.getInstance().appKind));
		// The blur engine is initialised only once across instances. On failure it stays null and
		// blur stamps use fastBlur.
		if (BlurHelper.engine == null)
		{
			try
			{
				BlurHelper.init(this);
			}
			catch (Throwable t)
			{
				App.getInstance().showTip(this, "模糊功能启动失败！");
				BlurHelper.engine = null;
			}
		}

		try
		{
			colorDialog = new ColorPicker();
			colorDialog.setOnColorChangedListener(color ->
			{
				brushColor = color;
				// The colour button background is expected to be a GradientDrawable, and it is
				// tinted with the picked colour.
				GradientDrawable glowBackground = (GradientDrawable) colorButton.getBackground();
				glowBackground.setColor(brushColor);
			});

		}
		catch (Throwable th)
		{

		}
	}

	@Override
	public void onDestroy()
	{

		saveActionHistory();
		// Static mainBitmap and auxBitmap are recycled and nulled too. A later onCreate therefore
		// finishes unless they are set again.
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
		// The hb1 and hb2 directories under dataDir are removed when the editor is destroyed.
		File hb1 = new File(dataDir + "/hb1/");
		if (hb1.exists())
		{
			App.getInstance().deleteDir(hb1);

		}
		hb1 = new File(dataDir + "/hb2/");
		if (hb1.exists())
		{
			App.getInstance().deleteDir(hb1);

		}
		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request 0 with goingHome set closes this editor as well.
		if (requestCode == 0)
		{
			if (JianbiResult.goingHome)
			{
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through exitEditor instead of the default finish.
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
	 * Toggles colour-pick mode and its button icon.
	 */
	public void quseguan(View view)
	{
		if (!colorPickerActive)
		{
			btnTool8.setImageResource(R.drawable.gx_quseqi2);
			colorPickerActive = true;
		}
		else
		{
			btnTool8.setImageResource(R.drawable.gx_quseqi);
			colorPickerActive = false;
		}
	}

}
