/*
 * Replays a recorded drawing record by record onto two layer bitmaps, line and top, plus an
 * overlay bitmap for brush-tip circles and eraser tracks and a bitmap for lasso previews, each
 * shown in a stacked ImageView sharing one pan/zoom matrix. The static fields are read in
 * onCreate, which may shrink the canvas, builds the layers with resetCanvases and fits them on
 * screen. PlaybackThread calls drawStroke per record and posts each result to uiHandler, which
 * refreshes the views and shows hints; houyi does one record on the UI thread instead. The active
 * flag, polled between records and between points of multi-point strokes, stops playback.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import lib.paint.blur.BlurHelper;
import app.paint.model.StrokeRecord;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity whose layer bitmaps are built in onCreate and recycled in onDestroy; most instance
 * fields below are read and written both by the UI thread and by PlaybackThread.
 */
@SuppressLint("ResourceType")
public class GougaoPlayBack extends BaseActivity {
	// ==========================
	// 静态共享字段（由外部设置）
	// ==========================
	public static int savedIndex;
	/**
	 * When non-null its size becomes bitmapWidth and bitmapHeight in onCreate, it is replaced by a
	 * scaled copy when the canvas is shrunk, and onDestroy recycles it and sets it to null; while
	 * it is null the map/board toggles are hidden.
	 */
	public static Bitmap sourceBitmap;
	// 为 true 时隐藏底图 / 画板切换按钮
	public static boolean toolsHidden;
	// 小于 74 时模糊笔按十分之一的强度回放
	public static int progressCount;
	/**
	 * Read by index from the UI thread and from PlaybackThread; onDestroy replaces it with a new
	 * empty list, so it has to be filled again before each launch. PlaybackThread skips records
	 * whose action is outside 0..19.
	 */
	public static ArrayList<StrokeRecord> records = new ArrayList<>();
	// 底部掩码文本
	public static String maskText = "";
	// 回放画布尺寸
	public static int bitmapWidth = 0;
	/**
	 * Both sizes are overwritten from sourceBitmap when one is given and then divided by
	 * scaleFactor in onCreate; a non-positive result ends the activity. drawStroke ignores type
	 * 0/6 points outside this size.
	 */
	public static int bitmapHeight = 0;
	// 为 3 或 4 时不显示底图
	public static int viewMode = 0;

	// ==========================
	// 视图相关：缩放 / 偏移
	// ==========================
	public float offsetY;
	/**
	 * Offsets produced by fitImageToView, restored by ZoomTouchListener when a gesture ends below
	 * the fitted zoom.
	 */
	public float savedOffsetX;
	public float savedOffsetY;
	/**
	 * fitImageToView sets only one of scaledWidth/scaledHeight, depending on which side is fitted.
	 */
	public float scaledWidth;
	public float scaledHeight;
	public ImageView canvasView;     // 底图显示层
	public ImageView lineLayerView;  // 线稿层
	public ImageView lineLassoView;  // 线稿层套索预览
	public ImageView mistLayerView;  // 笔头圆圈 / 橡皮轨迹层
	public ImageView topLayerView;   // 上色层
	public ImageView topLassoView;   // 上色层套索预览
	/**
	 * Reassigned each time drawStroke picks a transfer mode; onCreate hands the initial SRC
	 * instance to circlePaint.
	 */
	public PorterDuffXfermode modeXfermode;

	// ==========================
	// 连笔缓存：最近三个点及其宽度、透明度、颜色
	// ==========================
	public int prevStartX;
	public int prevStartY;
	public int prevEndX;
	public int prevEndY;
	/**
	 * Point cache for continuous strokes (types 0 and 6): lastEnd holds the newest point of the
	 * previous call, prevEnd the one before it and prevStart the one before that, with the
	 * matching last/prev width, alpha and colour channels. A negative coordinate in any slot makes
	 * drawStroke seed all three from the current point.
	 */
	public int lastEndX;
	public int lastEndY;
	// 上一段临时线段覆盖区域的左上角
	public int patchX;
	/**
	 * -1 means no patch is held; drawStroke only restores patchBitmap when both are non-negative.
	 */
	public int patchY;
	public float lastWidth;
	public float prevWidth;
	public int lastAlpha;
	public int prevAlpha;
	public int lastColorR;
	public int prevColorR;
	public int lastColorB;
	/**
	 * Set in bindViews to the screen height minus the toggle bar and a 125dp allowance; all six
	 * image views use it as their height.
	 */
	public int viewHeight;
	public int prevColorB;
	public int lastColorG;
	public int prevColorG;

	// ==========================
	// UI 控件
	// ==========================
	public ImageButton playButton;        // 播放按钮
	public ImageButton fastForwardButton; // 加速按钮
	public ImageButton moveBackButton;    // 后移按钮
	public TextView titleText;            // 标题，显示当前进度
	public TextView playText;             // 播放按钮文字
	public TextView fastForwardText;      // 加速按钮文字
	public TextView moveBackText;         // 后移按钮文字
	public TextView mapText;              // 查看底图按钮
	public TextView drawBoardText;        // 查看画板按钮
	public TextView maskView;             // 底部掩码文本
	/**
	 * Current horizontal translation of the layer matrix; ZoomTouchListener reads it at gesture
	 * start and writes it back when the gesture ends.
	 */
	public float offsetX;

	// ==========================
	// Bitmap / Canvas / Paint
	// ==========================
	public Bitmap lineBitmap = null;    // 线稿层
	public Bitmap topBitmap = null;     // 上色层
	/**
	 * One preview bitmap serves both lasso views; the handler decides which view shows it from the
	 * message code.
	 */
	public Bitmap tempBitmap = null;    // 套索填充预览
	/**
	 * Pixels under the provisional end segment of a type 0/6 stroke, saved before that segment is
	 * drawn; patchX/patchY give where to paste them back. Any other stroke type sets it to null so
	 * the provisional segment stays as drawn.
	 */
	public Bitmap patchBitmap = null;   // 上一段临时线段覆盖前的像素
	public Bitmap overlayBitmap = null; // 笔头圆圈 / 橡皮轨迹
	/**
	 * Screen pixels per canvas pixel at the fitted view; scale is the extra zoom on top of it, 1
	 * meaning fitted.
	 */
	public float fitScale = 0.2F;
	public float scale = 1.0F;
	// 保存适配后的 matrix，便于重置
	public Matrix savedMatrix = new Matrix();
	/**
	 * Each canvas is bound to one bitmap, so whenever drawStroke or resetCanvases replaces a layer
	 * bitmap the canvas must be rebuilt, otherwise later drawing would land in the discarded
	 * bitmap.
	 */
	public Canvas lineCanvas = null;
	public Canvas overlayCanvas = null;
	public Canvas topCanvas = null;
	public Canvas tempCanvas = null;
	public Paint strokePaint = null;    // 画线用 paint
	public Paint circlePaint = null;    // 画笔头圆圈 / 橡皮轨迹
	public boolean isFinishing = false;

	// ==========================
	// 播放控制
	// ==========================
	public String cacheDir = "";
	/**
	 * Index of the next record to draw; advanced by PlaybackThread and houyi, set to 0 by
	 * resetCanvases and shown in the title as the count of strokes drawn.
	 */
	public int playIndex = 0;
	/**
	 * Levels 1 to 3 also animate inside a stroke with per-point delays; level 7 suppresses the
	 * hint toasts.
	 */
	public int speedLevel = 6;                 // 播放速度 1-7（值越大越快）
	public boolean isPlaying = false;          // 是否在播放
	/**
	 * Set only inside PlaybackThread.run, true while its loop is active; exitPlayback waits for it
	 * to drop and bofang will not start a second thread while it is set.
	 */
	public boolean isPlaybackRunning = false;  // 播放线程是否在运行
	/**
	 * onCreate sets this to one hundredth of the longer canvas side, at least 1.
	 */
	public float maxCircleRadius = 10.0F;      // 笔头圆圈最大半径
	/**
	 * Divisor applied to every recorded coordinate and width so records made on the full-size
	 * image land on the shrunk canvas; 1 when no shrinking was needed.
	 */
	public float scaleFactor = 1.0F;           // 分辨率缩放因子
	public boolean isStepping = false;         // 是否单步播放中

	// 接收播放线程的消息，在 UI 线程更新控件
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -1 is what drawStroke returns when it catches a Throwable or is interrupted;
			// PlaybackThread forwards it only while active is set.
			if (msg.what == -1) {
				App.getInstance().showToast(GougaoPlayBack.this, "播放出错，自动退出");
				finish();
				overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
			} else if (msg.what == 20) {
				App.getInstance().showToast(GougaoPlayBack.this, "账号信息有误，登录失败");
			} else if (msg.what == 21) {
				App.getInstance().showToast(GougaoPlayBack.this, "登录超时，请检查网络连接");
			} else if (msg.what >= 0) {
				// 处理播放线程发来的绘制类型提示
				if (speedLevel < 7) {
					if (msg.what == 2)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "结束线条", 1000);
					else if (msg.what == 1 || msg.what == 8)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "使用橡皮", 1000);
					else if (msg.what == 3)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "线稿层变浓", 1000);
					else if (msg.what == 4)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "线稿层变淡", 1000);
					else if (msg.what == 9 || msg.what == 10)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "模糊工具", 1000);
					else if (msg.what == 11)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "上色层变浓", 1000);
					else if (msg.what == 12)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "上色层变淡", 1000);
					else if (msg.what == 13)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "对调图层", 1000);
					else if (msg.what == 14)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "复制线稿层到上色层", 1000);
					else if (msg.what == 15)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "复制上色层到线稿层", 1000);
					else if (msg.what == 16 || msg.what == 17)
						App.getInstance().showRepeatingToast(GougaoPlayBack.this, "模糊工具", 1000);
				}

				// The bitmaps are reassigned on every refresh because drawStroke may have swapped
				// or rebuilt lineBitmap and topBitmap, which would leave the views showing the old
				// objects. Lasso previews are hidden since a finished fill is already in its
				// layer.
				getLineLayerView(GougaoPlayBack.this).setImageBitmap(lineBitmap);
				getLineLayerView(GougaoPlayBack.this).setVisibility(View.VISIBLE);
				getTopLayerView(GougaoPlayBack.this).setImageBitmap(topBitmap);
				getTopLayerView(GougaoPlayBack.this).setVisibility(View.VISIBLE);
				getMistLayerView(GougaoPlayBack.this).setImageBitmap(overlayBitmap);
				getMistLayerView(GougaoPlayBack.this).setVisibility(View.VISIBLE);
				getLineLassoView(GougaoPlayBack.this).setVisibility(View.GONE);
				getTopLassoView(GougaoPlayBack.this).setVisibility(View.GONE);
				titleText.setText("作品回放:第" + playIndex + "笔(共" + records.size() + "笔)");
			} else if (msg.what == -11) {// 恢复播放
				// bofang toggles, so the guard keeps a resume request from pausing a running
				// playback.
				if (!isPlaying)
					bofang(null);
			} else if (msg.what == -18) {// 线稿层套索填充预览
				// tempBitmap is drawn on the playback thread and only shown here, above the line
				// layer.
				getLineLassoView(GougaoPlayBack.this).setImageBitmap(tempBitmap);
				getLineLassoView(GougaoPlayBack.this).setVisibility(View.VISIBLE);
			} else if (msg.what == -19) {// 上色层套索填充预览
				getTopLassoView(GougaoPlayBack.this).setImageBitmap(tempBitmap);
				getTopLassoView(GougaoPlayBack.this).setVisibility(View.VISIBLE);
			} else if (msg.what == -2) {// 停止播放
				// Sent by PlaybackThread after the last record and by houyi on reaching the end;
				// the done toast and overlay hiding depend only on playIndex having reached
				// records.size().
				if (isPlaying) {
					isPlaying = false;
					playButton.setImageResource(R.drawable.bf_xml);
					playText.setText("播放");
				}
				if (playIndex >= records.size()) {
					App.getInstance().showToast(GougaoPlayBack.this, "回放完毕");
					getMistLayerView(GougaoPlayBack.this).setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	public static ImageView getCanvasView(GougaoPlayBack activity) {
		return activity.canvasView;
	}

	public static ImageView getLineLayerView(GougaoPlayBack activity) {
		return activity.lineLayerView;
	}

	public static ImageView getMistLayerView(GougaoPlayBack activity) {
		return activity.mistLayerView;
	}

	public static ImageView getTopLayerView(GougaoPlayBack activity) {
		return activity.topLayerView;
	}

	public static ImageView getLineLassoView(GougaoPlayBack activity) {
		return activity.lineLassoView;
	}

	public static ImageView getTopLassoView(GougaoPlayBack activity) {
		return activity.topLassoView;
	}

	/**
	 * The on-screen back button and the hardware back key both route here.
	 */
	public void back(View view) {
		exitPlayback();
	}

	// 播放或暂停
	public void bofang(View view) {
		if (isPlaying) {
			// 暂停播放（保持当前位置）
			isPlaying = false;
			playButton.setImageResource(R.drawable.bf_xml);
			playText.setText("播放");
			// The thread checks active before each record, so it stops after the stroke in
			// progress.
			active = false;
		} else if (!isPlaybackRunning) {// 开始播放
			isPlaying = true;
			playButton.setImageResource(R.drawable.zanting_xml);
			playText.setText("暂停");
			// When every record has been drawn, the layers are rebuilt and playIndex returns to 0
			// so playback starts over.
			if (playIndex >= records.size()) // 重头开始回放
				resetCanvases();
			active = true;
			// A fresh thread is created per start; it resumes from playIndex, so a pause and
			// restart continue where the last one stopped.
			new PlaybackThread().start();
		}
	}

	// 显示底图
	public void ditu(View view) {
		// onCreate scales sourceBitmap to the canvas size, so the same matrix lines it up with the
		// layers.
		if (sourceBitmap != null) {
			canvasView.setImageBitmap(sourceBitmap);
			drawBoardText.setBackgroundResource(R.drawable.buttonbackgroundtrans);
			mapText.setBackgroundResource(R.drawable.bg_pink);
			drawBoardText.setTextColor(0xfffa7296);
			mapText.setTextColor(0xffffffff);
			canvasView.setVisibility(View.VISIBLE);
		}
	}

	// 单步播放（后移一笔）
	public void houyi(View view) {
		if (isPlaying || isPlaybackRunning) {
			App.getInstance().showToast(this, "请先暂停才能后移~~");
		} else if (playIndex < records.size()) {
			isStepping = true;
			// playIndex is advanced only after drawStroke returns, so the title shows the number
			// of records drawn.
			int playType = drawStroke(records.get(playIndex).action, records.get(playIndex).x,
					records.get(playIndex).y, records.get(playIndex).density, records.get(playIndex).size,
					records.get(playIndex).color, records.get(playIndex).smoothing, records.get(playIndex).xs,
					records.get(playIndex).ys, false);
			playIndex++;
			isStepping = false;
			if (playType == 2)
				App.getInstance().showRepeatingToast(this, "结束线条", 1000);
			else if (playType == 1)
				App.getInstance().showRepeatingToast(this, "使用橡皮", 1000);
			else if (playType == 3)
				App.getInstance().showRepeatingToast(this, "线稿层变浓", 1000);
			else if (playType == 4)
				App.getInstance().showRepeatingToast(this, "线稿层变淡", 1000);
			else if (playType == 9 || playType == 10)
				App.getInstance().showRepeatingToast(this, "模糊工具", 1000);
			else if (playType == 11)
				App.getInstance().showRepeatingToast(this, "上色层变浓", 1000);
			else if (playType == 12)
				App.getInstance().showRepeatingToast(this, "上色层变淡", 1000);
			else if (playType == 13)
				App.getInstance().showRepeatingToast(this, "对调图层", 1000);
			else if (playType == 14)
				App.getInstance().showRepeatingToast(this, "复制线稿层到上色层", 1000);
			else if (playType == 15)
				App.getInstance().showRepeatingToast(this, "复制上色层到线稿层", 1000);
			else if (playType == 16 || playType == 17)
				App.getInstance().showRepeatingToast(this, "模糊工具", 1000);
			else if (playType == -1) {
				// A -1 here comes only from a caught Throwable, since the interruption checks in
				// drawStroke require isPlaying, which is false whenever this branch runs.
				App.getInstance().showToast(this, "播放出错，自动退出");
				finish();
				overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
			}
			// Same refresh as the handler's stroke branch, done directly because this already runs
			// on the UI thread.
			lineLayerView.setImageBitmap(lineBitmap);
			lineLayerView.setVisibility(View.VISIBLE);
			topLayerView.setImageBitmap(topBitmap);
			topLayerView.setVisibility(View.VISIBLE);
			mistLayerView.setImageBitmap(overlayBitmap);
			mistLayerView.setVisibility(View.VISIBLE);
			lineLassoView.setVisibility(View.GONE);
			topLassoView.setVisibility(View.GONE);
			titleText.setText("作品回放:第" + playIndex + "笔(共" + records.size() + "笔)");
			// Posting -2 lets the handler show the done toast and hide the overlay; isPlaying is
			// already false, so its play-button reset is skipped.
			if (playIndex == records.size()) {// 已到最后一笔
				Message m2 = new Message();
				m2.what = -2;
				uiHandler.sendMessage(m2);
			}
		} else {// 已经到最后了，从头开始
			// After resetCanvases playIndex is 0, so the recursive call draws the first record;
			// with an empty list only the reset happens.
			resetCanvases();
			if (records.size() > 0)
				houyi(null);
		}
	}

	// 对 (centerX, centerY) 周围做圆形模糊；layer 为 1 时作用于线稿层，为 6 时作用于上色层
	public boolean applyBlurStamp(int centerX, int centerY, int layer, float strokeWidth, float blurStrength) {
		// Clamps the strength to 2..20; callers pass recorded alpha or alpha/10, both of which may
		// fall outside that range.
		if (blurStrength < 2.0F)
			blurStrength = 2.0F;
		else if (blurStrength > 20.0F)
			blurStrength = 20.0F;

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		// Radius is 1.5 times the stroke width, at least 1, then shrunk so the square of side 2r+1
		// stays inside the bitmap. Example: width 4 gives 6; at centerX 3 it drops to 3; at
		// centerX 0 it becomes 0 and the method returns false.
		int radius = (int) Math.max(1.0F, strokeWidth * 3.0F / 2.0F);
		if (centerX - radius < 0)
			radius = centerX;
		if (centerY - radius < 0)
			radius = centerY;
		if (centerX + radius >= lineBitmap.getWidth())
			radius = lineBitmap.getWidth() - centerX - 1;
		if (centerY + radius >= lineBitmap.getHeight())
			radius = lineBitmap.getHeight() - centerY - 1;
		if (radius < 1)
			return false;

		if (layer == 1) {// 模糊线稿层
			// The region is copied to a mutable ARGB_8888 bitmap before being handed to the blur
			// helper.
			Bitmap ssb = Bitmap.createBitmap(lineBitmap, centerX - radius, centerY - radius, radius * 2 + 1, radius * 2 + 1);
			Bitmap blurredBitmap = ssb.copy(Bitmap.Config.ARGB_8888, true);
			if (BlurHelper.engine != null) {
				try {
					// On any failure the patch is blurred again with strength 3 and the engine is
					// cleared, so every later call goes straight to the strength-3 path.
					blurredBitmap = BlurHelper.blur(blurredBitmap, blurStrength);
				} catch (Throwable e) {
					blurredBitmap = BlurHelper.blur(blurredBitmap, 3);
					BlurHelper.engine = null;
				}
			} else {
				blurredBitmap = BlurHelper.blur(blurredBitmap, 3);
			}
			// 裁成圆形后贴回原位置
			blurredBitmap = App.getInstance().cropCircle(blurredBitmap);
			Rect ssbSrcRect = new Rect(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
			Rect ssbToRect = new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
			lineCanvas.drawBitmap(blurredBitmap, ssbSrcRect, ssbToRect, paint);
		} else if (layer == 6) {// 模糊上色层
			Bitmap ssb = Bitmap.createBitmap(topBitmap, centerX - radius, centerY - radius, radius * 2 + 1, radius * 2 + 1);
			Bitmap blurredBitmap = ssb.copy(Bitmap.Config.ARGB_8888, true);
			if (BlurHelper.engine != null) {
				try {
					blurredBitmap = BlurHelper.blur(blurredBitmap, blurStrength);
				} catch (Throwable e) {
					blurredBitmap = BlurHelper.blur(blurredBitmap, 3);
					BlurHelper.engine = null;
				}
			} else {
				blurredBitmap = BlurHelper.blur(blurredBitmap, 3);
			}
			// 裁成圆形后贴回原位置
			blurredBitmap = App.getInstance().cropCircle(blurredBitmap);
			Rect ssbSrcRect = new Rect(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
			Rect ssbToRect = new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
			topCanvas.drawBitmap(blurredBitmap, ssbSrcRect, ssbToRect, paint);
		}
		return true;
	}

	// 回放一笔，返回笔画类型（-1 表示出错或被中断）
	public int drawStroke(byte type, short opx, short opy, byte alpha, float size, int color, byte speed, short[] xs,
			short[] ys, boolean playmode) {
		try {
			// 将坐标和笔宽按比例缩放到回放画布尺寸
			short x = (short) (int) (opx / scaleFactor);
			short y = (short) (int) (opy / scaleFactor);
			float width = size / scaleFactor;
			short[] xss;
			if (xs != null) {
				xss = new short[xs.length];
				for (int i = 0; i < xs.length; i++) {
					xss[i] = (short) (int) (xs[i] / scaleFactor);
				}
			} else {
				xss = null;
			}
			short[] yss;
			if (ys != null) {
				yss = new short[ys.length];
				for (int i = 0; i < ys.length; i++) {
					yss[i] = (short) (int) (ys[i] / scaleFactor);
				}
			} else {
				yss = null;
			}
			// Recorded alpha is a percentage; 50 becomes 127 and 100 becomes 255.
			strokePaint.setAlpha(alpha * 255 / 100);
			Path linePath = new Path();
			// Ends a continuous line: dropping the patch keeps the last provisional segment as it
			// stands.
			if (type == 2) {// 结束线条
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 18 || type == 19) {// 套索填充：18 线稿层，19 上色层
				if (xss == null || yss == null || xss.length == 0 || yss.length == 0)
					return 1;
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
				Paint fillPaint = new Paint();
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setColor(color);
				fillPaint.setAlpha(alpha * 255 / 100);
				Path fillPath = new Path();
				// EVEN_ODD leaves regions where the outline crosses itself unfilled.
				fillPath.setFillType(Path.FillType.EVEN_ODD);
				fillPath.reset();
				short px = xss[0];
				short py = yss[0];
				fillPath.moveTo(px, py);
				// Every point after the first except the last is used as a quadTo control point,
				// with the curve ending at the midpoint towards the next point, which rounds the
				// corners. Example with (0,0), (10,0), (10,10): one iteration adds quadTo(0,0,
				// 5,0), then lineTo(10,10) closes the outline. With two points the loop never runs
				// and the outline is a single line.
				for (int i = 1; i < xss.length - 1; i++) {
					// This fires only when exiting during playback, where active is false while
					// isPlaying is still true. A pause clears isPlaying first, so the current
					// stroke finishes before the thread stops.
					if (!active && isPlaying)// 人为强制中断
						return -1;
					short cx = xss[i];
					short cy = yss[i];
					fillPath.quadTo(px, py, (px + cx) / 2, (py + cy) / 2);
					// In slow playback the growing outline is redrawn on tempBitmap and -18 or -19
					// asks the handler to show it; the real fill is committed after the loop, and
					// the next stroke refresh hides the preview.
					if (playmode && speedLevel <= 3) {
						tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						tempCanvas.drawPath(fillPath, fillPaint);
						if (type == 18) {
							Message m2 = new Message();
							m2.what = -18;
							uiHandler.sendMessage(m2);
						} else if (type == 19) {
							Message m2 = new Message();
							m2.what = -19;
							uiHandler.sendMessage(m2);
						}
						int delay;
						if (speedLevel == 1)
							delay = 50;
						else if (speedLevel == 2)
							delay = 35;
						else if (speedLevel == 3)
							delay = 25;
						else
							delay = 50;
						if (delay > 0) {
							App.getInstance().sleep(delay);
						}
					}
					px = cx;
					py = cy;
				}
				fillPath.lineTo(xss[xss.length - 1], yss[yss.length - 1]);
				fillPath.close();
				if (type == 18)
					lineCanvas.drawPath(fillPath, fillPaint);
				else
					topCanvas.drawPath(fillPath, fillPaint);
			} else if (type == 9) {// 线稿层单点模糊
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
				applyBlurStamp(x, y, 1, width, 2.0F);
			} else if (type == 10) {// 上色层单点模糊
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
				applyBlurStamp(x, y, 6, width, 2.0F);
			} else if (type == 16) {// 线稿层模糊笔
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
				if (xss == null || yss == null || xss.length == 0 || yss.length == 0)
					return 1;
				circlePaint.setAlpha(200);
				circlePaint.setColor(0xffeeeeee);
				for (int i = 0; i < xss.length; i++) {
					if (!active && isPlaying)// 人为强制中断
						return -1;
					// Integer division: alpha 80 with progressCount under 74 gives 8; anything
					// under 20 gives less than 2 and is raised to 2 by applyBlurStamp.
					if (progressCount < 74)
						applyBlurStamp(xss[i], yss[i], 1, width, alpha / 10);
					else
						applyBlurStamp(xss[i], yss[i], 1, width, alpha);
					overlayCanvas.drawCircle(xss[i], yss[i], width, circlePaint);
					if (playmode && speedLevel <= 3) {
						// Code 16 makes the handler refresh after each point so the blur appears
						// step by step.
						Message m2 = new Message();
						m2.what = 16;
						uiHandler.sendMessage(m2);
						int delay;
						if (speedLevel == 1)
							delay = 50;
						else
							delay = 0;
						if (delay > 0) {
							App.getInstance().sleep(delay);
						}
					}
				}
				circlePaint.setAlpha(255);
				circlePaint.setColor(0xffff0000);
			} else if (type == 17) {// 上色层模糊笔
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
				if (xss == null || yss == null || xss.length == 0 || yss.length == 0)
					return 1;
				circlePaint.setAlpha(200);
				circlePaint.setColor(0xffeeeeee);
				for (int i = 0; i < xss.length; i++) {
					if (!active && isPlaying)// 人为强制中断
						return -1;
					if (progressCount < 74)
						applyBlurStamp(xss[i], yss[i], 6, width, alpha / 10);
					else
						applyBlurStamp(xss[i], yss[i], 6, width, alpha);
					overlayCanvas.drawCircle(xss[i], yss[i], width, circlePaint);
					if (playmode && speedLevel <= 3) {
						Message m2 = new Message();
						m2.what = 17;
						uiHandler.sendMessage(m2);
						int delay = 50;
						if (speedLevel == 1)
							delay = 50;
						else if (speedLevel == 2)
							delay = 25;
						else if (speedLevel == 3)
							delay = 12;
						if (delay > 0) {
							App.getInstance().sleep(delay);
						}
					}
				}
				circlePaint.setAlpha(255);
				circlePaint.setColor(0xffff0000);
			} else if (type == 3) {// 线稿层变浓
				int[] pixels = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];
				lineBitmap.getPixels(pixels, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
				for (int i = 0; i < lineBitmap.getHeight(); i++) {
					for (int j = 0; j < lineBitmap.getWidth(); j++) {
						// The right shift on a negative int carries the sign bit, so the mask is
						// needed to read alpha as 0..255.
						int alphaxt = ((pixels[lineBitmap.getWidth() * i + j] >> 24) & 0xFF) * 5 / 4;
						if (alphaxt > 255)
							alphaxt = 255;
						else if (alphaxt < 0)
							alphaxt = 0;
						pixels[lineBitmap.getWidth() * i + j] = (alphaxt << 24)
								| (pixels[lineBitmap.getWidth() * i + j] & 0x00FFFFFF);
					}
				}
				// A bitmap built from an int array is immutable, so it is copied to a mutable one
				// and lineCanvas is rebuilt around it.
				lineBitmap = Bitmap.createBitmap(pixels, lineBitmap.getWidth(), lineBitmap.getHeight(), Bitmap.Config.ARGB_8888)
						.copy(Bitmap.Config.ARGB_8888, true);
				lineCanvas = new Canvas(lineBitmap);
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 4) {// 线稿层变淡
				int[] pixels = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];
				lineBitmap.getPixels(pixels, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
				for (int i = 0; i < lineBitmap.getHeight(); i++) {
					for (int j = 0; j < lineBitmap.getWidth(); j++) {
						int alphaxt = ((pixels[lineBitmap.getWidth() * i + j] >> 24) & 0xFF) * 3 / 4;
						if (alphaxt > 255)
							alphaxt = 255;
						else if (alphaxt < 0)
							alphaxt = 0;
						pixels[lineBitmap.getWidth() * i + j] = (alphaxt << 24)
								| (pixels[lineBitmap.getWidth() * i + j] & 0x00FFFFFF);
					}
				}
				lineBitmap = Bitmap.createBitmap(pixels, lineBitmap.getWidth(), lineBitmap.getHeight(), Bitmap.Config.ARGB_8888)
						.copy(Bitmap.Config.ARGB_8888, true);
				lineCanvas = new Canvas(lineBitmap);
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 11) {// 上色层变浓
				int[] pixels = new int[topBitmap.getWidth() * topBitmap.getHeight()];
				topBitmap.getPixels(pixels, 0, topBitmap.getWidth(), 0, 0, topBitmap.getWidth(), topBitmap.getHeight());
				for (int i = 0; i < topBitmap.getHeight(); i++) {
					for (int j = 0; j < topBitmap.getWidth(); j++) {
						int alphaxt = ((pixels[topBitmap.getWidth() * i + j] >> 24) & 0xFF) * 5 / 4;
						if (alphaxt > 255)
							alphaxt = 255;
						else if (alphaxt < 0)
							alphaxt = 0;
						pixels[topBitmap.getWidth() * i + j] = (alphaxt << 24)
								| (pixels[topBitmap.getWidth() * i + j] & 0x00FFFFFF);
					}
				}
				topBitmap = Bitmap.createBitmap(pixels, topBitmap.getWidth(), topBitmap.getHeight(), Bitmap.Config.ARGB_8888)
						.copy(Bitmap.Config.ARGB_8888, true);
				topCanvas = new Canvas(topBitmap);
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 12) {// 上色层变淡
				int[] pixels = new int[topBitmap.getWidth() * topBitmap.getHeight()];
				topBitmap.getPixels(pixels, 0, topBitmap.getWidth(), 0, 0, topBitmap.getWidth(), topBitmap.getHeight());
				for (int i = 0; i < topBitmap.getHeight(); i++) {
					for (int j = 0; j < topBitmap.getWidth(); j++) {
						int alphaxt = ((pixels[topBitmap.getWidth() * i + j] >> 24) & 0xFF) * 3 / 4;
						if (alphaxt > 255)
							alphaxt = 255;
						else if (alphaxt < 0)
							alphaxt = 0;
						pixels[topBitmap.getWidth() * i + j] = (alphaxt << 24)
								| (pixels[topBitmap.getWidth() * i + j] & 0x00FFFFFF);
					}
				}
				topBitmap = Bitmap.createBitmap(pixels, topBitmap.getWidth(), topBitmap.getHeight(), Bitmap.Config.ARGB_8888)
						.copy(Bitmap.Config.ARGB_8888, true);
				topCanvas = new Canvas(topBitmap);
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 13) {// 对调图层
				Bitmap tmp = lineBitmap;
				lineBitmap = topBitmap;
				topBitmap = tmp;
				lineCanvas = new Canvas(lineBitmap);
				topCanvas = new Canvas(topBitmap);
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 14) {// 复制线稿层到上色层
				Paint linePaint = new Paint();
				linePaint.setAlpha(255);
				Rect srcRect = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
				Rect desRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
				topCanvas.drawBitmap(lineBitmap, srcRect, desRect, linePaint);
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 15) {// 复制上色层到线稿层
				Paint linePaint = new Paint();
				linePaint.setAlpha(255);
				Rect srcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
				Rect desRect = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
				lineCanvas.drawBitmap(topBitmap, srcRect, desRect, linePaint);
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
			} else if (type == 1 || type == 8) {// 橡皮：1 线稿层，8 上色层
				if (xss != null && yss != null && xss.length != 0 && yss.length != 0) {
					patchBitmap = null;
					overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					resetDrawState();
					strokePaint.setStrokeWidth(width * 4.0F);
					strokePaint.setXfermode(modeXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					circlePaint.setStyle(Paint.Style.STROKE);
					circlePaint.setColor(0xffeeeeee);
					circlePaint.setAlpha(200);
					circlePaint.setStrokeWidth(width * 4.0F);
					short px1 = xss[0];
					short py1 = yss[0];
					for (int i = 0; i < xss.length; i++) {
						if (!active && isPlaying)// 人为强制中断
							return -1;
						short cx1 = xss[i];
						short cy1 = yss[i];
						if (type == 1)
							lineCanvas.drawLine(px1, py1, cx1, cy1, strokePaint);
						else
							topCanvas.drawLine(px1, py1, cx1, cy1, strokePaint);
						overlayCanvas.drawLine(px1, py1, cx1, cy1, circlePaint);
						if (playmode && speedLevel <= 3) {
							Message m2 = new Message();
							// Code 5 carries no hint, so each message only refreshes the views.
							m2.what = 5;
							uiHandler.sendMessage(m2);
							int delay = 20;
							if (speedLevel == 1)
								delay = 20;
							else if (speedLevel == 2)
								delay = 10;
							else if (speedLevel == 3)
								delay = 5;
							if (delay > 0) {
								App.getInstance().sleep(delay);
							}
						}
						px1 = cx1;
						py1 = cy1;
					}
					circlePaint.setStyle(Paint.Style.FILL);
					circlePaint.setStrokeWidth(0.0F);
					circlePaint.setAlpha(255);
					circlePaint.setColor(0xffff0000);
					return type;
				}
				return 1;
			} else if (type == 5 || type == 7) {// 平滑曲线笔：5 线稿层，7 上色层
				if (xss == null || yss == null || xss.length == 0 || yss.length == 0)
					return 1;
				patchBitmap = null;
				overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				resetDrawState();
				strokePaint.setStrokeWidth(width);
				strokePaint.setColor(color);
				strokePaint.setAlpha(alpha * 255 / 100);
				strokePaint.setXfermode(modeXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC));
				// o：前一个点，p：当前段起点，c：当前段终点，n：下一个点
				short ox = xss[0];
				short oy = yss[0];
				short px = xss[0];
				short py = yss[0];
				short cx = xss[0];
				short cy = yss[0];
				linePath.reset();
				linePath.moveTo(px, py);
				for (int i = 1; i < xss.length; i++) {
					if (!active && isPlaying)// 人为强制中断
						return -1;
					short nx = xss[i];
					short ny = yss[i];
					short oldPx = px;
					linePath.reset();
					linePath.moveTo(px, py);
					linePath.cubicTo((cx - ox) / 8.0F + px, (cy - oy) / 8.0F + py, cx - (nx - px) / 8.0F,
							cy - (ny - py) / 8.0F, cx, cy);
					// The segment built in the last iteration is held back; after the loop a
					// straight lineTo the last point is appended and both are drawn together. With
					// points A, B, C the final draw is the curve A→B plus the line B→C.
					if (i != xss.length - 1) {
						if (type == 5)
							lineCanvas.drawPath(linePath, strokePaint);
						else
							topCanvas.drawPath(linePath, strokePaint);
					}
					if (playmode && speedLevel <= 3) {
						Message m2 = new Message();
						m2.what = 5;
						uiHandler.sendMessage(m2);
						int delay;
						if (speedLevel == 1)
							delay = 20;
						else if (speedLevel == 2)
							delay = 10;
						else if (speedLevel == 3)
							delay = 5;
						else
							delay = 0;
						if (delay > 0) {
							App.getInstance().sleep(delay);
						}
					}
					oy = py;
					py = cy;
					cy = ny;
					px = cx;
					cx = nx;
					ox = oldPx;
				}
				linePath.lineTo(cx, cy);
				if (type == 5) {
					// When every cached point is the same, as with a single-point stroke, a dot is
					// drawn with drawPoint instead of the degenerate path.
					if (cx == px && cx == ox && cy == py && cy == oy)
						lineCanvas.drawPoint(cx, cy, strokePaint);
					else
						lineCanvas.drawPath(linePath, strokePaint);
				} else {
					if (cx == px && cx == ox && cy == py && cy == oy)
						topCanvas.drawPoint(cx, cy, strokePaint);
					else
						topCanvas.drawPath(linePath, strokePaint);
				}
			} else if (type == 0 || type == 6) {// 逐点连笔：0 线稿层，6 上色层
				strokePaint.setStrokeWidth(width);
				strokePaint.setColor(color);
				strokePaint.setAlpha(alpha * 255 / 100);
				strokePaint.setXfermode(modeXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC));
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setStrokeWidth(0.0F);
				circlePaint.setAlpha(255);
				circlePaint.setColor(0xffff0000);
				// 缓存的三个点：old（最早）、mid、end（上一次的新点）
				int oldX = prevStartX;
				int oldY = prevStartY;
				int midX = prevEndX;
				int midY = prevEndY;
				int endX = lastEndX;
				int endY = lastEndY;
				float endWidth = lastWidth;
				float midWidth = prevWidth;
				int endAlpha = lastAlpha;
				int midAlpha = prevAlpha;
				int endR = lastColorR;
				int midR = prevColorR;
				int endB = lastColorB;
				int midB = prevColorB;
				int endG = lastColorG;
				int midG = prevColorG;
				int green = (color & 0xff00) >> 8;
				int blue = color & 0xff;
				int red = (color & 0xff0000) >> 16;
				// A point outside the canvas is ignored entirely: nothing is drawn and the cache
				// keeps its previous points.
				if (x >= 0 && x < bitmapWidth && y >= 0 && y < bitmapHeight) {
					// 没有缓存点时，全部以当前点初始化
					if (endX < 0 || endY < 0 || midX < 0 || midY < 0 || oldX < 0 || oldY < 0) {
						endAlpha = alpha;
						midAlpha = endAlpha;
						midX = x;
						oldX = midX;
						midY = y;
						oldY = midY;
						midR = red;
						endR = midR;
						endWidth = width;
						midWidth = endWidth;
						midG = green;
						endG = midG;
						midB = blue;
						endB = midB;
						endX = oldX;
						endY = oldY;
					}
					float mx = midX;
					float my = midY;
					float ex = endX;
					float ey = endY;
					// Recorded smoothing of 10 gives 0.2, the fraction of the neighbour span used
					// for control-point offsets.
					float smooth = speed / 50.0F;
					// 还原上一次临时画出的末段
					if (patchBitmap != null && patchX >= 0 && patchY >= 0) {
						Rect srcRect = new Rect(0, 0, patchBitmap.getWidth(), patchBitmap.getHeight());
						int left = patchX;
						int top = patchY;
						if (left >= 0 && top >= 0) {
							Rect dstRect = new Rect(left, top, patchBitmap.getWidth() + left, patchBitmap.getHeight() + top);
							Paint patchPaint = new Paint();
							patchPaint.setAlpha(255);
							patchPaint.setXfermode(modeXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC));
							if (type == 0)
								lineCanvas.drawBitmap(patchBitmap, srcRect, dstRect, patchPaint);
							else
								topCanvas.drawBitmap(patchBitmap, srcRect, dstRect, patchPaint);
						}
					}
					// 画 mid -> end 的定稿段
					if (midX == endX && midY == endY) {
						strokePaint.setStrokeWidth(endWidth);
						// Subtracting 0x1000000 from a 24-bit colour yields the int 0xFFrrggbb, an
						// opaque colour: 0x102030 becomes 0xFF102030.
						strokePaint.setColor((midR << 16) + (midG << 8) + midB - 16777216);
						strokePaint.setAlpha(endAlpha * 255 / 100);
						if (type == 0)
							lineCanvas.drawLine(mx, my, ex, ey, strokePaint);
						else
							topCanvas.drawLine(mx, my, ex, ey, strokePaint);
					} else {
						linePath.reset();
						linePath.moveTo(mx, my);
						// Controls are mid + (end − old)·smooth and end − (current − mid)·smooth.
						// Example with smooth 0.2 and points at x 0, 10, 20, 30: the controls are
						// at x 12 and 16.
						linePath.cubicTo(mx + (endX - oldX) * smooth, my + (endY - oldY) * smooth,
								ex - (x - midX) * smooth, ey - (y - midY) * smooth, ex, ey);
						float widthDiff = endWidth - midWidth;
						// Width within 0.02 and identical alpha and colour allow one path;
						// otherwise the segment is cut into short lines with interpolated values.
						if (Math.abs(widthDiff) < 0.02F && endAlpha == midAlpha && endR == midR && endG == midG
								&& endB == midB) {
							strokePaint.setStrokeWidth(endWidth);
							strokePaint.setColor((midR << 16) + (midG << 8) + midB - 16777216);
							strokePaint.setAlpha(endAlpha * 255 / 100);
							if (type == 0)
								lineCanvas.drawPath(linePath, strokePaint);
							else
								topCanvas.drawPath(linePath, strokePaint);
						} else {
							// 宽度、颜色或透明度变化时分段渐变绘制
							PathMeasure measure = new PathMeasure(linePath, false);
							float length = measure.getLength();
							int lengthInt = (int) length;
							// Steps are length/5 clamped to 5..25, or length/2 clamped to 10..100
							// when the colour changes. Example: length 60 gives 12, or 30 with a
							// colour change.
							int steps = lengthInt / 5;
							if (steps < 5)
								steps = 5;
							else if (steps > 25)
								steps = 25;
							if (endR != midR || endG != midG || endB != midB) {
								steps = lengthInt / 2;
								if (steps < 10)
									steps = 10;
								else if (steps > 100)
									steps = 100;
							}
							float[] tan = new float[2];
							float[] from = new float[2];
							float[] to = new float[2];
							// The loop runs steps+1 times; PathMeasure pins distances to the path
							// length, so the final pass draws a zero-length line at the end point.
							for (int step = 0; step <= steps; step++) {
								float stepF = step;
								float stepsF = steps;
								measure.getPosTan(length * stepF / stepsF, from, tan);
								measure.getPosTan((step + 1) * length / stepsF, to, tan);
								strokePaint.setStrokeWidth(midWidth + stepF * widthDiff / stepsF);
								// Channels are interpolated with integer division: from red 0 to
								// 100 over 12 steps, step 6 gives 50.
								int stepColor = ((midR + (endR - midR) * step / steps) << 16)
										+ ((midG + (endG - midG) * step / steps) << 8)
										+ (midB + (endB - midB) * step / steps) - 16777216;
								strokePaint.setColor(stepColor);
								strokePaint.setAlpha((midAlpha + (endAlpha - midAlpha) * step / steps) * 255 / 100);
								if (type == 0)
									lineCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
								else
									topCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
							}
						}
					}
					// 画 end -> 当前点的临时段，下一笔时会被还原后重画
					if (endX == x && endY == y) {
						// When the new point repeats the end point there is nothing to patch, and
						// a zero-length line is drawn at the current width and colour.
						patchBitmap = null;
						strokePaint.setStrokeWidth(width);
						strokePaint.setColor(color);
						strokePaint.setAlpha(alpha * 255 / 100);
						if (type == 0)
							lineCanvas.drawLine(ex, ey, x, y, strokePaint);
						else
							topCanvas.drawLine(ex, ey, x, y, strokePaint);
					} else {
						// Controls are end + (current − mid)·smooth and current − (current −
						// end)·smooth, mirroring the finalised segment.
						float ctrl1Y = ey + (y - midY) * smooth;
						float nx = x;
						float ctrl2X = nx - (x - endX) * smooth;
						float ny = y;
						float ctrl2Y = ny - (y - endY) * smooth;
						linePath.reset();
						linePath.moveTo(ex, ey);
						linePath.cubicTo(ex + (x - midX) * smooth, ctrl1Y, ctrl2X, ctrl2Y, nx, ny);
						PathMeasure measure = new PathMeasure(linePath, false);
						float length = measure.getLength();
						int lengthInt = (int) length;
						int steps = lengthInt / 5;
						if (steps < 5)
							steps = 5;
						else if (steps > 25)
							steps = 25;
						if (endR != red || endG != green || endB != blue) {
							int half = lengthInt / 2;
							steps = 10;
							if (half >= 10) {
								if (half > 100)
									steps = 100;
								else
									steps = half;
							}
						}
						float[] pos = new float[2];
						float[] tan = new float[2];
						// Bounding box of the provisional segment from sampled positions; the
						// start values assume coordinates below 10000.
						float minX = 10000.0F;
						float minY = 10000.0F;
						float maxY = 0.0F;
						float maxX = 0.0F;
						for (int step = 0; step <= steps; step++) {
							measure.getPosTan(step * length / steps, pos, tan);
							if (minX > pos[0])
								minX = pos[0];
							if (maxX < pos[0])
								maxX = pos[0];
							if (minY > pos[1])
								minY = pos[1];
							if (maxY < pos[1])
								maxY = pos[1];
						}
						// 保存临时段覆盖区域的原像素
						double widthD = width;
						float spanX = maxX - minX;
						// Each side is widened by the larger of the rounded-up width and a third
						// of the box span, then clamped to the bitmap. Example: x from 100 to 130
						// with width 4 widens by 10, giving left 90 and a patch 50 wide.
						int left = (int) (minX - Math.max(Math.ceil(widthD), Math.abs(spanX) / 3.0F));
						float spanY = maxY - minY;
						int top = (int) (minY - Math.max(Math.ceil(widthD), Math.abs(spanY) / 3.0F));
						int right = (int) (maxX + Math.max(Math.ceil(widthD), Math.abs(spanX) / 3.0F));
						int bottom = (int) (maxY + Math.max(Math.ceil(widthD), Math.abs(spanY) / 3.0F));
						if (left < 0)
							left = 0;
						if (top < 0)
							top = 0;
						if (right >= lineBitmap.getWidth())
							right = lineBitmap.getWidth() - 1;
						if (bottom >= lineBitmap.getHeight())
							bottom = lineBitmap.getHeight() - 1;
						int patchWidth = right - left;
						int patchHeight = bottom - top;
						if (patchWidth < 1)
							patchWidth = 1;
						if (patchHeight < 1)
							patchHeight = 1;
						patchX = left;
						patchY = top;
						if (type == 0) {
							patchBitmap = Bitmap.createBitmap(lineBitmap, left, top, patchWidth, patchHeight)
									.copy(Bitmap.Config.ARGB_8888, true);
						} else {
							patchBitmap = Bitmap.createBitmap(topBitmap, left, top, patchWidth, patchHeight)
									.copy(Bitmap.Config.ARGB_8888, true);
						}
						float lastDiff = width - endWidth;
						if (Math.abs(lastDiff) < 0.02F && alpha == endAlpha && red == endR && green == endG
								&& blue == endB) {
							strokePaint.setStrokeWidth(width);
							strokePaint.setColor(color);
							strokePaint.setAlpha(alpha * 255 / 100);
							if (type == 0)
								lineCanvas.drawPath(linePath, strokePaint);
							else
								topCanvas.drawPath(linePath, strokePaint);
						} else {
							// Unlike the finalised segment this loop stops before steps, so the
							// last piece ends exactly at the new point.
							for (int step = 0; step < steps; step++) {
								float[] from = new float[2];
								float[] to = new float[2];
								float stepF = step;
								float stepsF = steps;
								measure.getPosTan(length * stepF / stepsF, from, tan);
								measure.getPosTan((step + 1) * length / stepsF, to, tan);
								strokePaint.setStrokeWidth(endWidth + stepF * lastDiff / stepsF);
								int stepColor = ((endR + (red - endR) * step / steps) << 16)
										+ (((green - endG) * step / steps + endG) << 8)
										+ ((blue - endB) * step / steps + endB) - 16777216;
								strokePaint.setColor(stepColor);
								strokePaint.setAlpha((endAlpha + (alpha - endAlpha) * step / steps) * 255 / 100);
								if (type == 0)
									lineCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
								else
									topCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
							}
						}
					}
					// 画笔头的红圈
					overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					overlayCanvas.drawCircle(mx, my, Math.min(6.0F * midWidth, maxCircleRadius), circlePaint);
					overlayCanvas.drawCircle(ex, ey, Math.min(6.0F * endWidth, maxCircleRadius), circlePaint);
					overlayCanvas.drawCircle(x, y, Math.min(6.0F * width, maxCircleRadius), circlePaint);
					// 更新缓存值，供下一笔画平滑曲线使用
					prevStartX = midX;
					prevStartY = midY;
					prevEndX = endX;
					prevEndY = endY;
					lastEndX = x;
					lastEndY = y;
					lastWidth = width;
					prevWidth = endWidth;
					lastAlpha = alpha;
					prevAlpha = endAlpha;
					lastColorR = red;
					prevColorR = endR;
					lastColorG = green;
					prevColorG = endG;
					lastColorB = blue;
					prevColorB = endB;
				}
			}
			// Types with no branch here fall through and return unchanged without drawing.
			return type;
		} catch (Throwable e) {
			return -1;
		}
	}

	// 加速（速度等级循环）
	public void kuaijin(View view) {
		speedLevel++;
		if (speedLevel > 7)
			speedLevel = 1;
		if (speedLevel == 1) { // 1倍
			fastForwardButton.setImageResource(R.drawable.kuaijin1_xml);
			fastForwardText.setText("快进");
		} else if (speedLevel == 2) { // 2倍
			fastForwardButton.setImageResource(R.drawable.kuaijin2_xml);
			fastForwardText.setText("快进×2");
		} else if (speedLevel == 3) { // 4倍
			fastForwardButton.setImageResource(R.drawable.kuaijin4_xml);
			fastForwardText.setText("快进×4");
		} else if (speedLevel == 4) { // 8倍
			fastForwardButton.setImageResource(R.drawable.kuaijin8_xml);
			fastForwardText.setText("快进×8");
		} else if (speedLevel == 5) { // 16倍
			fastForwardButton.setImageResource(R.drawable.kuaijin16_xml);
			fastForwardText.setText("快进×16");
		} else if (speedLevel == 6) { // 32倍
			fastForwardButton.setImageResource(R.drawable.kuaijin32_xml);
			fastForwardText.setText("快进×32");
		} else if (speedLevel == 7) { // 不限速 即为最快
			fastForwardButton.setImageResource(R.drawable.kuaijinwuxian_xml);
			fastForwardText.setText("最快速");
		}
	}

	// 退出回放
	public void exitPlayback() {
		active = false;
		// 等待单步播放和播放线程完成
		while (isStepping || isPlaybackRunning) {
			App.getInstance().sleep(10);
		}
		clearFinishing();
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	// 重建线稿层、上色层、圆圈层和预览层
	public void resetCanvases() {
		prevStartX = -1;
		prevStartY = -1;
		prevEndX = -1;
		prevEndY = -1;
		lastEndX = -1;
		lastEndY = -1;
		patchX = -1;
		patchY = -1;
		lastWidth = 0.0F;
		prevWidth = 0.0F;
		lastAlpha = 0;
		prevAlpha = 0;
		lastColorR = 0;
		prevColorR = 0;
		lastColorG = 0;
		prevColorG = 0;
		lastColorB = 0;
		prevColorB = 0;

		File removefile = new File(cacheDir);
		App.deleteRecursive(removefile);
		removefile.mkdirs();

		// 线稿层
		lineBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		lineCanvas = new Canvas(lineBitmap);
		lineCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		patchBitmap = null;
		// 圆圈层
		overlayBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		overlayCanvas = new Canvas(overlayBitmap);
		overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 上色层
		topBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		topCanvas = new Canvas(topBitmap);
		topCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 套索预览层
		tempBitmap = Bitmap.createBitmap(lineBitmap.getWidth(), lineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		tempCanvas = new Canvas(tempBitmap);

		lineLayerView.setImageBitmap(lineBitmap);
		topLayerView.setImageBitmap(topBitmap);
		mistLayerView.setImageBitmap(overlayBitmap);
		playIndex = 0;
	}

	// 让画布适配显示区域并居中
	public final void fitImageToView() {
		Matrix matrix = new Matrix();
		if ((bitmapWidth * 100 / bitmapHeight) >= (screenWidth * 100.0 / viewHeight)) {
			fitScale = (float) screenWidth / bitmapWidth;
			scaledHeight = bitmapHeight * fitScale;
			offsetX = 0;
			offsetY = (viewHeight - scaledHeight) / 2;
		} else {
			fitScale = (float) viewHeight / bitmapHeight;
			scaledWidth = bitmapWidth * fitScale;
			offsetX = (screenWidth - scaledWidth) / 2;
			offsetY = 0;
		}
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate(offsetX, offsetY);
		canvasView.setImageMatrix(matrix);
		lineLayerView.setImageMatrix(matrix);
		mistLayerView.setImageMatrix(matrix);
		topLayerView.setImageMatrix(matrix);
		lineLassoView.setImageMatrix(matrix);
		topLassoView.setImageMatrix(matrix);
		savedMatrix.set(matrix);
		savedOffsetX = offsetX;
		savedOffsetY = offsetY;
		scale = 1f;
	}

	// 清空连笔缓存
	public void resetDrawState() {
		prevStartX = -1;
		prevStartY = -1;
		prevEndX = -1;
		prevEndY = -1;
		lastEndX = -1;
		lastEndY = -1;
		lastWidth = 0;
		prevWidth = 0;
		lastAlpha = 0;
		prevAlpha = 0;
		patchX = -1;
		patchY = -1;
		lastColorR = 0;
		prevColorR = 0;
		lastColorG = 0;
		prevColorG = 0;
		lastColorB = 0;
		prevColorB = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gougaoplayback);
		// Set on creation so a later pause or exit from an earlier instance does not block the
		// first playback.
		active = true;
		patchBitmap = null;
		lineBitmap = null;
		overlayBitmap = null;

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		modeXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setColor(0xff000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setDither(true);
		circlePaint.setColor(0xffff0000);
		circlePaint.setStrokeCap(Paint.Cap.ROUND);
		circlePaint.setStrokeJoin(Paint.Join.ROUND);
		circlePaint.setXfermode(modeXfermode);
		circlePaint.setAlpha(255);
		circlePaint.setStrokeWidth(0);
		circlePaint.setStyle(Paint.Style.FILL);

		if (sourceBitmap != null) {
			bitmapWidth = sourceBitmap.getWidth();
			bitmapHeight = sourceBitmap.getHeight();
		}

		// Also protects fitImageToView, which divides by bitmapHeight.
		if (bitmapWidth <= 0 || bitmapHeight <= 0) {
			App.getInstance().showToast(this, "数据出错!");
			finish();
			return;
		}
		bindViews();

		cacheDir = App.getStoragePath() + "/gougaobf/";

		// 大图且笔数多时压到 700x700 像素量，否则大图压到 900x900 像素量
		if (bitmapWidth * bitmapHeight > 700 * 700 && records.size() > 5000) {
			scaleFactor = (float) Math.sqrt((bitmapHeight * bitmapWidth) / (700f * 700f));
			bitmapWidth = (int) (bitmapWidth / scaleFactor);
			bitmapHeight = (int) (bitmapHeight / scaleFactor);
			if (sourceBitmap != null)
				sourceBitmap = App.scaleBitmap(sourceBitmap, bitmapWidth, bitmapHeight);
		} else if (bitmapWidth * bitmapHeight > 900 * 900) {
			scaleFactor = (float) Math.sqrt((bitmapHeight * bitmapWidth) / (900f * 900f));
			bitmapWidth = (int) (bitmapWidth / scaleFactor);
			bitmapHeight = (int) (bitmapHeight / scaleFactor);
			if (sourceBitmap != null)
				sourceBitmap = App.scaleBitmap(sourceBitmap, bitmapWidth, bitmapHeight);
		} else
			scaleFactor = 1;
		// 根据位图尺寸计算笔头圆圈最大半径
		maxCircleRadius = Math.max(bitmapWidth / 100f, bitmapHeight / 100f);
		if (maxCircleRadius < 1f)
			maxCircleRadius = 1f;

		// Playback starts at level 6, about 31 ms per record; the chain below only updates the
		// button to match.
		speedLevel = 6;
		// 初始化速度按钮
		if (speedLevel == 1) {
			fastForwardButton.setImageResource(R.drawable.kuaijin1_xml);
			fastForwardText.setText("快进");
		} else if (speedLevel == 2) {
			fastForwardButton.setImageResource(R.drawable.kuaijin2_xml);
			fastForwardText.setText("快进×2");
		} else if (speedLevel == 3) {
			fastForwardButton.setImageResource(R.drawable.kuaijin4_xml);
			fastForwardText.setText("快进×4");
		} else if (speedLevel == 4) {
			fastForwardButton.setImageResource(R.drawable.kuaijin8_xml);
			fastForwardText.setText("快进×8");
		} else if (speedLevel == 5) {
			fastForwardButton.setImageResource(R.drawable.kuaijin16_xml);
			fastForwardText.setText("快进×16");
		} else if (speedLevel == 6) {
			fastForwardButton.setImageResource(R.drawable.kuaijin32_xml);
			fastForwardText.setText("快进×32");
		} else if (speedLevel == 7) {
			fastForwardButton.setImageResource(R.drawable.kuaijinwuxian_xml);
			fastForwardText.setText("最快速");
		}

		// Runs before the background is chosen because the white background bitmap takes
		// lineBitmap's size.
		resetCanvases();

		// 显示底图（如果有）
		if (sourceBitmap != null && viewMode != 3 && viewMode != 4)
			canvasView.setImageBitmap(sourceBitmap);
		else {// 没有底图时显示白色背景
			// Without a usable source, or when viewMode is 3 or 4, the base view shows a white
			// canvas-sized bitmap.
			Bitmap bitmap = Bitmap.createBitmap(lineBitmap.getWidth(), lineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0xffffffff);
			canvasView.setImageBitmap(bitmap);
		}
		fitImageToView();
		// The listener applies every pan and zoom to all six views, so they stay aligned.
		lineLayerView.setOnTouchListener(new ZoomTouchListener());
		// With a source bitmap this replaces it with the white board right away, so playback opens
		// in board mode and ditu switches to the source.
		zuotuban(null);
		MobclickAgent.onEvent(this, "playbackActivity");
		// 初始化模糊功能
		if (BlurHelper.engine == null) {
			try {
				BlurHelper.init(this);
			} catch (Throwable e) {
				App.getInstance().showTip(this, true, "模糊功能启动失败！");
				BlurHelper.engine = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		// 回收位图
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (patchBitmap != null && !patchBitmap.isRecycled()) {
			patchBitmap.recycle();
			patchBitmap = null;
		}
		if (lineBitmap != null && !lineBitmap.isRecycled()) {
			lineBitmap.recycle();
			lineBitmap = null;
		}
		if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		if (topBitmap != null && !topBitmap.isRecycled()) {
			topBitmap.recycle();
			topBitmap = null;
		}
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		// 清空记录列表
		records = new ArrayList<>();
		// 删除缓存目录
		File cacheFolder = new File(cacheDir);
		App.deleteRecursive(cacheFolder);
		maskText = "";
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the activity closes through exitPlayback, which waits for playback
		// to stop.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 绑定 UI 控件
	public void bindViews() {
		playButton = (ImageButton) findViewById(R.id.bofang);
		fastForwardButton = (ImageButton) findViewById(R.id.kuaijin);
		moveBackButton = (ImageButton) findViewById(R.id.houyi);
		playText = (TextView) findViewById(R.id.tv_bf);
		moveBackText = (TextView) findViewById(R.id.tv_houyi);
		fastForwardText = (TextView) findViewById(R.id.tv_kuaijin);
		mapText = (TextView) findViewById(R.id.ditu);
		drawBoardText = (TextView) findViewById(R.id.zuotuban);
		// 40dp is reserved for the map/board toggles and released when they are hidden because
		// there is no source or toolsHidden is set.
		int barHeight = App.getInstance().dpToPx(this, 40.0F);
		if (sourceBitmap == null || toolsHidden) {
			FrameLayout hb22 = (FrameLayout) findViewById(R.id.huatu22);
			FrameLayout hb23 = (FrameLayout) findViewById(R.id.huatu23);
			drawBoardText.setVisibility(View.GONE);
			mapText.setVisibility(View.GONE);
			barHeight = 0;
		}
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("作品回放(共" + records.size() + "笔)");

		viewHeight = screenHeight - barHeight - App.getInstance().dpToPx(this, 125.0F);

		canvasView = (ImageView) findViewById(R.id.imageview);
		lineLayerView = (ImageView) findViewById(R.id.imageview2);
		lineLassoView = (ImageView) findViewById(R.id.imageview2lasso);
		mistLayerView = (ImageView) findViewById(R.id.imageview3);
		topLayerView = (ImageView) findViewById(R.id.imageview6);
		topLassoView = (ImageView) findViewById(R.id.imageview6lasso);
		// One LayoutParams object sized screenWidth × viewHeight is given to all six views so they
		// overlap exactly.
		ViewGroup.LayoutParams param1 = canvasView.getLayoutParams();
		param1.width = screenWidth;
		param1.height = viewHeight;
		canvasView.setLayoutParams(param1);
		canvasView.setMaxWidth(param1.width);
		canvasView.setMaxHeight(param1.height);
		lineLayerView.setLayoutParams(param1);
		lineLayerView.setMaxWidth(param1.width);
		lineLayerView.setMaxHeight(param1.height);
		lineLassoView.setLayoutParams(param1);
		lineLassoView.setMaxWidth(param1.width);
		lineLassoView.setMaxHeight(param1.height);
		mistLayerView.setLayoutParams(param1);
		mistLayerView.setMaxWidth(param1.width);
		mistLayerView.setMaxHeight(param1.height);
		topLayerView.setLayoutParams(param1);
		topLayerView.setMaxWidth(param1.width);
		topLayerView.setMaxHeight(param1.height);
		topLassoView.setLayoutParams(param1);
		topLassoView.setMaxWidth(param1.width);
		topLassoView.setMaxHeight(param1.height);
		lineLassoView.setVisibility(View.GONE);
		topLassoView.setVisibility(View.GONE);

		maskView = (TextView) findViewById(R.id.mask);
		if (maskText.length() == 0)
			maskView.setVisibility(View.GONE);
		else
			maskView.setText(maskText);
	}

	public void clearFinishing() {
		if (isFinishing)
			isFinishing = false;
	}

	// 显示画板（白色背景）
	public void zuotuban(View view) {
		if (sourceBitmap != null) {
			drawBoardText.setBackgroundResource(R.drawable.bg_pink);
			mapText.setBackgroundResource(R.drawable.buttonbackgroundtrans);
			drawBoardText.setTextColor(0xffffffff);
			mapText.setTextColor(0xfffa7296);

			Bitmap bitmap = Bitmap.createBitmap(lineBitmap.getWidth(), lineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0xffffffff);
			canvasView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 忽略其他页面返回的结果
	}

	/**
	 * Draws records from playIndex to the end with playmode true, advancing playIndex once per
	 * record, including skipped ones, and checks active before each. After each record it sleeps
	 * to pad the record to the current level's target time; when active is cleared it returns
	 * without posting -2.
	 */
	public class PlaybackThread extends Thread {
		@Override
		public void run() {
			isPlaybackRunning = true;
			for (int i = playIndex; i < records.size(); i++) {
				if (!active) {
					isPlaybackRunning = false;
					return;
				}
				// Out-of-range actions are skipped without drawing or posting a message.
				if (records.get(i).action < 0 || records.get(i).action > 19) {
					playIndex++;
					continue;
				}

				long start = System.currentTimeMillis();

				int playType = drawStroke(records.get(i).action, records.get(i).x, records.get(i).y, records.get(i).density,
						records.get(i).size, records.get(i).color, records.get(i).smoothing, records.get(i).xs,
						records.get(i).ys, true);

				playIndex++;

				// Results are posted only while active, so after a pause or exit no refresh is
				// requested for the record just finished.
				if (active) {
					Message m2 = new Message();
					m2.what = playType;
					uiHandler.sendMessage(m2);
				}

				// 按速度等级补足每笔的间隔
				long end = System.currentTimeMillis();
				// Example: at level 3 a record taking 40 ms leaves 210 ms of sleep; a record
				// slower than its target gets no sleep.
				int drl = (int) (end - start);
				int delay = 1000 - drl;

				if (speedLevel == 2)
					delay = 500 - drl;
				else if (speedLevel == 3)
					delay = 250 - drl;
				else if (speedLevel == 4)
					delay = 125 - drl;
				else if (speedLevel == 5)
					delay = 62 - drl;
				else if (speedLevel == 6)
					delay = 31 - drl;
				else if (speedLevel == 7)
					delay = 1 - drl;

				if (delay > 0) {
					App.getInstance().sleep(delay);
				}
			}
			// -2 is sent only after the last record; stopping through active returns above
			// without it.
			Message m = new Message();
			m.what = -2;
			uiHandler.sendMessage(m);
			isPlaybackRunning = false;
		}
	}

	// 单指拖动、双指缩放画布
	public final class ZoomTouchListener implements View.OnTouchListener {
		private static final int INIT = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;

		public float oldDistance;
		public PointF midPoint;
		public long downTime;
		public long upTime;
		public int touchMode = INIT;
		public PointF startPoint = new PointF();
		public Matrix matrix = new Matrix();
		public Matrix startMatrix = new Matrix();
		public float transX;
		public float transY;
		public float zoomScale;

		/**
		 * Seeds the pending values from the offset and scale left by fitImageToView, which runs
		 * before this listener is attached.
		 */
		public ZoomTouchListener() {
			transX = offsetX;
			transY = offsetY;
			zoomScale = scale;
		}

		// 两个触摸点的距离
		public final float spacing(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		// 两个触摸点的中点
		public final PointF midPoint(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(x, y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView imgv = (ImageView) v;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchMode = DRAG;
				startMatrix.set(imgv.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				matrix.set(startMatrix);
				transX = offsetX;
				transY = offsetY;
				zoomScale = scale;
				downTime = System.currentTimeMillis();
				break;
			// 已有触摸点时再按下新的触摸点
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger less than 10 px from the first cancels the gesture. Otherwise
				// the drag so far is committed to offsetX, offsetY and scale, and the current view
				// matrix becomes the base for the pinch.
				oldDistance = spacing(event);
				if (oldDistance > 10f) {
					touchMode = ZOOM;
					midPoint = midPoint(event);
					offsetY = transY;
					offsetX = transX;
					scale = zoomScale;
					startMatrix.set(imgv.getImageMatrix());
				} else {
					touchMode = INIT;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == DRAG) {
					float ffx = event.getX() - startPoint.x;
					float ffy = event.getY() - startPoint.y;
					matrix.set(startMatrix);
					matrix.postTranslate(ffx, ffy);
					transX = offsetX + ffx;
					transY = offsetY + ffy;
				} else if (touchMode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						// The ratio is relative to the distance when the second finger went down:
						// 200 px growing to 300 px gives 1.5, and from scale 1 zoomScale becomes
						// 1.5.
						float tScale = newDist / oldDistance;
						zoomScale = scale * tScale;

						matrix.set(startMatrix);
						// 以两指中点为缩放基准点
						matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);

						// Scaling about the midpoint keeps the point under it fixed: midpoint 500
						// and offset 100 at ratio 1.5 give 500 − 400 × 1.5 = −100.
						transX = midPoint.x - (midPoint.x - offsetX) * tScale;
						transY = midPoint.y - (midPoint.y - offsetY) * tScale;
						PointF midPoint2 = midPoint(event);
						// 双指中点的位移
						float ffx = midPoint2.x - midPoint.x;
						float ffy = midPoint2.y - midPoint.y;
						// Moving both fingers together also pans, by the shift of their midpoint
						// since the pinch began.
						matrix.postTranslate(ffx, ffy);
						transX += ffx;
						transY += ffy;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				upTime = System.currentTimeMillis();
				offsetY = transY;
				offsetX = transX;
				scale = zoomScale;
				// 缩得比适配尺寸还小时恢复适配状态
				if (scale < 1) {
					matrix.set(savedMatrix);
					offsetX = savedOffsetX;
					offsetY = savedOffsetY;
					scale = 1;
					zoomScale = 1;
				}
				touchMode = INIT;
				break;
			// Lifting one of two fingers stops further moves from changing the matrix until the
			// next gesture; the pending values are still committed on ACTION_UP.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = INIT;
				break;
			default:
				break;
			}
			// The matrix is reapplied after every event; on ACTION_DOWN it was just copied from
			// the view, so the first touch does not make the layers jump.
			getCanvasView(GougaoPlayBack.this).setImageMatrix(matrix);
			getLineLayerView(GougaoPlayBack.this).setImageMatrix(matrix);
			getMistLayerView(GougaoPlayBack.this).setImageMatrix(matrix);
			getTopLayerView(GougaoPlayBack.this).setImageMatrix(matrix);
			getLineLassoView(GougaoPlayBack.this).setImageMatrix(matrix);
			getTopLassoView(GougaoPlayBack.this).setImageMatrix(matrix);
			return true;
		}
	}
}
