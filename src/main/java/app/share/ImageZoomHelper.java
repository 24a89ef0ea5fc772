/*
 * Shows a bitmap in an ImageView scaled to screen width, and lets the user drag it vertically,
 * pinch-zoom, tap to dismiss and long-press to open a save popup. The outer helper holds the
 * committed state: offsetX/offsetY, scale relative to the fitted size, the fitted image height,
 * and the fit matrix with its offsets in savedMatrix/savedX/savedY. ZoomTouchListener holds the
 * state of the gesture in progress (translateX/translateY, zoom, its own matrix) and copies it
 * back into the helper on finger up or second finger down. fitBitmap runs before the listener is
 * built, because the listener reads offset and scale when it is constructed. Releasing at a zoom
 * below 1 snaps back to the fit matrix.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/*
 * 图像手势缩放帮助类
 */
public class ImageZoomHelper {

	/**
	 * Fit matrix from fitBitmap, restored when a gesture ends at a zoom below 1.
	 */
	public Matrix savedMatrix = new Matrix();

	/**
	 * Committed top-left of the image in view pixels.
	 */
	public float offsetX;
	public float offsetY;
	/**
	 * Bitmap height at fitScale, used as the unzoomed height in the drag bounds.
	 */
	public float imageHeight;
	/**
	 * Screen width divided by bitmap width, so the image always spans the screen width.
	 */
	public float fitScale = 0.2f;
	public float savedX;
	public float savedY;
	/**
	 * Zoom relative to the fitted size; 1 means fitted.
	 */
	public float scale = 1f;

	public void fitBitmap(ImageView imageView, Bitmap bitmap) {
		// Fit bitmap to screen, and center it
		// 适应屏幕, 并居中显示
		Matrix matrix = new Matrix();
		int x = bitmap.getWidth();
		int y = bitmap.getHeight();
		int vx=App.getInstance().screenWidth;
		int vy=App.getInstance().screenHeight;

		// Despite the names, viewRatio is the bitmap's width/height ×100 and bitmapRatio is the
		// screen's, both truncated by integer division. Example: bitmap 1000x2000 gives 50 and
		// screen 1080x2340 gives 46, so fitScale is 1.08, imageHeight 2160 and offsetY
		// (2340-2160)/2 = 90.
		double viewRatio = x * 100 / y;
		double bitmapRatio = vx * 100 / vy;

		// 计算好缩放倍数和居中偏移 
		fitScale = (vx + .0f) / x;
		imageHeight = y * fitScale;
		offsetX = 0;

		// When the bitmap is relatively no taller than the screen it is centred vertically;
		// otherwise it is top-aligned and extends below the screen.
		if (viewRatio >= bitmapRatio) {
			offsetY = ((float) (vy - imageHeight)) / 2;
		} else {
			offsetY = 0;
		}

		// Scale first, then translate, so the offset is in screen pixels rather than being scaled.
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate(offsetX, offsetY);
		imageView.setImageMatrix(matrix);
		savedMatrix.set(matrix);
		savedX = offsetX;
		savedY = offsetY;
		scale = 1;
	}

	/**
	 * Fits the bitmap and attaches a listener with needPrompt true; a null bitmap or any throw
	 * gives a 500 ms failure toast.
	 */
	public void showBitmap(final Context context, Bitmap bitmap, ImageView imageView, boolean enableSaveImageFile) {
		try {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				fitBitmap(imageView, bitmap);
				imageView.setOnTouchListener(new ZoomTouchListener(context, bitmap, enableSaveImageFile, true));
				imageView.setVisibility(View.VISIBLE);
			} else {
				App.getInstance().showRepeatingToast( context, context.getString(R.string.toast_fail_to_load),500);
			}
		} catch (Throwable ex) {
			// 图片加载失败!
			App.getInstance().showRepeatingToast( context, context.getString(R.string.toast_fail_to_load),500);
		}
	}

	public void showBitmapWithButton(final Context context, Bitmap bitmap, ImageView imageView, boolean enableSaveImageFile, String desc, String date, Bitmap logoBitmap, FloatingActionButton fab) {
		try {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				App.getInstance().showRepeatingToast( context, context.getString(R.string.toast_fail_to_load),500);
				return;
			}
		} catch (Throwable ex) {
			// 图片加载失败!
			App.getInstance().showRepeatingToast( context, context.getString(R.string.toast_fail_to_load),500);
			return;			
		}
		// The action button is hidden with alpha 0 while the image shows; a tap that dismisses the
		// image sets it back to 1.
		try {
			fitBitmap(imageView, bitmap);
			imageView.setOnTouchListener(new ZoomTouchListener(context, bitmap, enableSaveImageFile, true, desc, date, logoBitmap, fab));
			imageView.setVisibility(View.VISIBLE);
			if (fab != null)
				fab.setAlpha(0);
		} catch (Throwable ex) {
			
			App.getInstance().showRepeatingToast( context, context.getString(R.string.toast_fail_to_load),500);
		}
	}

	/**
	 * Gesture state machine: DOWN starts DRAG, a second finger more than 10 px away starts ZOOM,
	 * lifting a second finger gives NONE, and the final UP commits the state into the helper.
	 */
	public final class ZoomTouchListener implements View.OnTouchListener {
		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		public int mode = NONE;
		public PointF downPoint = new PointF();
		public PointF midPoint;
		public float startDistance;
		public Matrix matrix = new Matrix();
		/**
		 * Image matrix at the start of the current drag or zoom; each move is applied to a fresh
		 * copy of it.
		 */
		public Matrix savedMatrix = new Matrix();
		public float translateX;
		public float translateY;
		public float zoom;//当前缩放倍数
		public Context context;
		public boolean enableSaveImageFile = false;
		public boolean needPrompt = false;
		public Bitmap bitmap;
		public long lastDownTime;
		public long lastUpTime;
		/**
		 * True while a save popup is open, so one hold cannot open a second one.
		 */
		public boolean needShowPopupwindow;
		/**
		 * Cleared once the finger moves more than 66 px, which rules out a long press.
		 */
		public boolean isSingleTapUp;
		public String desc = "";
		public String date = "";
		public Bitmap logoBitmap = null;
		public FloatingActionButton fab = null;
		/**
		 * Vertical drag bound, refreshed on each down to the larger of the view height and the
		 * screen height.
		 */
		public int maxSize;

		public ZoomTouchListener(Context context, Bitmap bitmap, boolean enableSaveImageFile, boolean needPrompt, String desc, String date, Bitmap logoBitmap, FloatingActionButton fab) {
			// Starts from the helper's committed offset and scale, so fitBitmap must have run
			// first.
			this.translateX = offsetX;
			this.translateY = offsetY;
			this.zoom = scale;
			this.enableSaveImageFile = false;
			this.needPrompt = false;
			this.needShowPopupwindow = false;
			this.isSingleTapUp = true;
			this.maxSize = App.getInstance().screenHeight;
			int maxSize2 = App.getInstance().screenWidth;
			this.context = context;
			this.bitmap = bitmap;
			this.enableSaveImageFile = enableSaveImageFile;
			this.needPrompt = needPrompt;
			this.date = date;
			this.desc = desc;
			this.logoBitmap = logoBitmap;
			this.fab = fab;
		}

		public ZoomTouchListener(Context context, Bitmap bitmap, boolean enableSaveImageFile, boolean needPrompt) {
			this.translateX = offsetX;
			this.translateY = offsetY;
			this.zoom = scale;
			this.enableSaveImageFile = false;
			this.needPrompt = false;
			this.needShowPopupwindow = false;
			this.isSingleTapUp = true;
			this.maxSize = App.getInstance().screenHeight;
			int maxSize2 = App.getInstance().screenWidth;
			this.context = context;
			this.bitmap = bitmap;
			this.enableSaveImageFile = enableSaveImageFile;
			this.needPrompt = needPrompt;
		}

		/**
		 * Distance between the first two pointers; only valid when at least two pointers are down.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		private PointF midPoint(MotionEvent event) {
			float x = event.getX(1) + event.getX(0);
			float y = event.getY(1) + event.getY(0);
			x /= 2;
			y /= 2;
			return new PointF(x, y);
		}

		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			float dist, tx = 0, ty = 0;

			// Masked so second-finger down and up are recognised whatever the pointer index.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				maxSize = Math.max(view.getHeight(), App.getInstance().screenHeight);
				int maxSize2 = Math.max(view.getWidth(), App.getInstance().screenWidth);
				// Each gesture starts from the matrix currently on the view, and the helper's
				// committed offset and scale.
				savedMatrix.set(view.getImageMatrix());
				downPoint.set(event.getX(), event.getY());
				tx = event.getX();
				ty = event.getY();
				matrix.set(savedMatrix);
				translateX = offsetX;
				translateY = offsetY;
				zoom = scale;
				lastDownTime = System.currentTimeMillis();
				isSingleTapUp = true;
				needShowPopupwindow = false;
				break;
			case MotionEvent.ACTION_UP:
				lastUpTime = System.currentTimeMillis();
				if (mode == DRAG) {//如果是单手指滑动松开手
					// A tap is a release under 200 ms after down that moved at most 50 px on each
					// axis; it hides the image and shows the action button again.
					if (lastUpTime-lastDownTime<200 && Math.abs(translateX - offsetX) <= 50 && Math.abs(translateY - offsetY) <= 50) {
						if (fab != null)
							fab.setAlpha(1f);
						view.setVisibility(View.GONE);
					}
				}
				// The gesture's result becomes the helper's committed state.
				offsetY = translateY;
				offsetX = translateX;
				scale = zoom;
				// Zoomed smaller than the fit: reset to the fit matrix and offsets with scale 1.
				if (scale < 1) {//如果缩放成小图并松开了手
					matrix.set(ImageZoomHelper.this.savedMatrix);
					offsetX = savedX;
					offsetY = savedY;
					scale = 1;
					zoom = scale;
				}
				mode = NONE;
				break;
			// After a second finger lifts, the remaining finger does not drag until a new down.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				dist = spacing(event);
				// Pointers 10 px or less apart are ignored, which also keeps startDistance away
				// from tiny values in the later division.
				if (dist > 10f) {
					mode = ZOOM;
					startDistance = dist;
					midPoint = midPoint(event);
					// The state is committed before zooming so that the zoom starts from the
					// current position.
					offsetY = translateY;
					offsetX = translateX;
					scale = zoom;
					savedMatrix.set(view.getImageMatrix());
				} else {
					mode = NONE;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					float dx = event.getX() - downPoint.x;
					float dy = event.getY() - downPoint.y;
					// Within 0.05 of the fitted zoom, horizontal movement is dropped.
					if (Math.abs(zoom - 1) <= 0.05f)//未缩放时不能水平滑动
						dx = 0;
					// With imageHeight 2160 and maxSize 2340: at zoom 1 the image fits, so its top
					// stays at or below 0 and its bottom at or above 2340; at zoom 2 (4320 px)
					// minH is -1980 and the bottom may not go past 4320, so the image keeps
					// covering the screen.
					float minH = imageHeight * zoom <= maxSize ? 0 : maxSize - imageHeight * zoom;
					float maxH = imageHeight * zoom <= maxSize ? maxSize : imageHeight * zoom;
					if (offsetY + dy >= minH && offsetY + dy + imageHeight
							* zoom <= maxH) {
					} else if (offsetY + dy < minH) {//放大后滑动到超过边缘
						dy = minH - offsetY;
					} else if (offsetY + dy + imageHeight * zoom > maxH) {//放大后滑动到超过边缘
						dy = maxH - offsetY - imageHeight * zoom;
					}
					// The matrix is only updated when the clamped vertical move exceeds 0.1 px, so
					// purely horizontal motion changes nothing.
					if (Math.abs(dy) > 0.1f) {//滑动必须大于0.1像素
						matrix.set(savedMatrix);
						matrix.postTranslate(dx, dy);
						translateX = offsetX + dx;
						translateY = offsetY + dy;
					}
					if (Math.abs(translateX - offsetX) > 66
							|| Math.abs(translateY - offsetY) > 66) {//长按必须是原地不动
						isSingleTapUp = false;
					}

					// 原地长按时弹出保存图片菜单
					if (!needShowPopupwindow && mode == DRAG && (System.currentTimeMillis() - lastDownTime) > 800 && isSingleTapUp && enableSaveImageFile) {
						View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null,false);
						final PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
						TextView txt = (TextView) contentView.findViewById(R.id.save);
						txt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (enableSaveImageFile) {
										Bitmap bmp = null;
										// Composes the share image with date, logo and
										// description, then saves it as JPEG; needPrompt is passed
										// on to the save.
										bmp = ShareMenu.composeShareImage(bitmap, date, logoBitmap, context, desc);
										App.getInstance().saveImageJpg(context, bmp, needPrompt);
									}
									pw.dismiss();
									needShowPopupwindow = false;
								} 
							});
						// 对 cancel 按钮设置 点击 即可得出 PopupWindow
						txt = (TextView) contentView.findViewById(R.id.cancel);
						txt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									pw.dismiss();
									needShowPopupwindow = false;
								}
							});
						pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
						needShowPopupwindow = true;
					}
				} else if (mode == ZOOM) {
					dist = spacing(event);
					if (dist > 10f) {
						// Finger spread relative to its start times the committed scale; a spread
						// of 200 to 300 px at scale 1 gives zoom 1.5.
						float scaleV = dist / startDistance;
						zoom = scale * scaleV;
						matrix.set(savedMatrix);
						matrix.postScale(scaleV, scaleV, midPoint.x, midPoint.y);
						// Tracks where the top-left lands after scaling about the midpoint: with
						// midpoint y 1000, offsetY 90 and scaleV 1.5, translateY is 1000 - 910×1.5
						// = -365.
						translateX = midPoint.x
                                - (midPoint.x - offsetX) * scaleV;
						translateY = midPoint.y
                                - (midPoint.y - offsetY) * scaleV;

						// Moving the midpoint of the two fingers also pans the image.
						PointF tmPoint = midPoint(event);
						float dx = tmPoint.x - midPoint.x;
						float dy = tmPoint.y - midPoint.y;
						matrix.postTranslate(dx, dy);
						translateX += dx;
						translateY += dy;
					}
				}
				break;
			}
			// Applied after every event, so events that leave the matrix unchanged reapply it.
			view.setImageMatrix(matrix);
			return true;
		}
	}

}
