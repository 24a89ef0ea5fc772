package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import app.ui.task.BaseActivity;
import com.symera.App;
import com.symera.R;
import java.io.File;

@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {
	public SeekBar hueBar, saturationBar, valueBar;
	public ImageView canvasView, coloredView, overlayView;
	public static int  pictureId = 101 ;
	public static Bitmap canvasBitmap, lineBitmap;

	public View overlayView2;

	public static boolean[] colorFilled = new boolean[1000];

    public int alphaPercent = 100 ;


	public app.widget.core.base.loader.BitmapLoader bitmapLoader;
	public FrameLayout containerLayout;
	public boolean canvasCleared, completed = false, autoPlaying = false;
	public int currentStep = 0;
	public int lastPos = 0;

	public ImageButton albumButton, eraserButton;
	public boolean active2 = false;
    public ImageButton[] blockButtons = new ImageButton[9];
    public ImageButton[] historyButtons = new ImageButton[5];
    public int brushStep = 1;
    public int selectedColorIndex = 1;
    public int brushSize = 5;
    public int[] bucketUndoX = new int[2000],   historyRed = new int[5],  brushSizes = new int[5], historyBlue = new int[5];
    public boolean isPixelMode = false;
	public int[] undoX = new int[2000],  undoY = new int[2000],  historyRed2 = new int[2000], historyGreen = new int[2000], entryFlags = new int[2000], historyFlag = new int[2000];
	public boolean[] historyFilled = new boolean[2000];
	public ImageButton  undoButton, redoButton, clearButton2;
	public int  historyCount = 0, historyCount2 = 0 ;
	public int[] pixelColors = null  ;
	public boolean eraserActive = false;
	   public boolean customColorMode = false;

    public int currentPaletteId = 0;
	public boolean colorSelected = false;
	public float baseZoom = 1.0F, brushHardness = 0.2f , baseScale ;
	public Matrix drawMatrix = new Matrix();

	public float offsetX, offsetY, lastOffsetX, lastOffsetY;
    public boolean isFirstRun = false;
    public int adState = 0;
    public boolean busy = false;


    public void wcquyu(View v) {
		resetPickMode();
       brushStep = 3;
        Bitmap bmp = canvasBitmap;
       if (bmp == null) return;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // pixelColors must hold at least width×height entries in the same row-major layout
                // as canvasBitmap.
                int color = pixelColors[y * w + x];
                int r = (color & 0xFF0000) >> 16;
                int g = (color & 0x00FF00) >> 8;
                int b = color & 0x0000FF;
                // 按颜色分量量化得到颜色编号
                int r6 = (r - 25) / 20;
                int g6 = (g - 25) / 20;
                int b6 = (b - 25) / 20;
                int colorIndex = r6 + g6 * 10 + b6 * 100;
                // The quantized index can fall outside 0..999, for example a channel under 5 gives
                // a bucket of -1. Any such index is shown as unfilled instead of indexing
                // colorFilled.
                if (colorIndex >= 0 && colorIndex < colorFilled.length && colorFilled[colorIndex]) {
                    pixels[y * w + x] = 0xFFFFF899; // 浅黄
                } else {
                    pixels[y * w + x] = 0xFF88ABDA; // 浅蓝
                }
            }
        }
        Bitmap preview = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        canvasView.setImageBitmap(preview);
        canvasView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        coloredView.setVisibility(View.INVISIBLE);

        App.getInstance();
        // The toast appears while the marker directory is absent. Creating the directory stops it
        // on later calls, as long as mkdirs succeeds.
        String dirPath = App.getStoragePath() + "wcqy1";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            App.getInstance().showRepeatingToast(this, getString(R.string.Yellowblue_area), 3000);

            dir.mkdirs();
        }
    }


    public void highlightSelectedColor() {
		resetPickMode();
   // brushSize must be in 1..9 to index the nine block buttons.
   blockButtons[brushSize - 1].setImageResource(R.drawable.goutuse);
    }

    public void xiangpica(View v) {
		this. eraserActive = true;
		   albumButton.setImageResource(R.drawable.xpcjnew);
		 eraserButton.setImageResource(R.drawable.tsms);
		resetPickMode();
        App.getInstance().showToast(this, getString(R.string.switch_to_eraser));


    }
	
public void saveColoredBitmap() {

	Bitmap dstDraft = App.getInstance().scaleBitmapToArea(canvasBitmap, 500, 500);
	   // The copy gives a mutable bitmap that Canvas can draw on.
	   Bitmap dstBmp = dstDraft.copy(Bitmap.Config.ARGB_8888, true);

	Canvas canvas = new Canvas(dstBmp);

	Paint paint = new Paint();
	paint.setAlpha(255);

	// The line art is stretched over the whole scaled bitmap whatever its own size.
	Rect src = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
	Rect dst = new Rect(0, 0, dstBmp.getWidth(), dstBmp.getHeight());
	// alphaPercent is 0..100 mapped to 0..255. For example, 50 gives 127.
	paint.setAlpha(alphaPercent*255/100);

	canvas.drawBitmap(lineBitmap,src, dst, paint);

	try {
		String dirPath = "/piccache/" + pictureId + "/";
		String fileName = "data3";
		App.getInstance().saveBitmapPng(dstBmp, dirPath, fileName);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	public void yuantu(View v) {
		resetPickMode();
   showPreviewImage();
    }
	
	    public void applyPaletteColors() {
        // Only indices 1..56 are applied, each selecting a row of nine colors.
        if (selectedColorIndex  <= 56) {
            for (int i = 0; i < 9; ++i)
                blockButtons[i].setBackgroundColor(App.getInstance().colorTable[selectedColorIndex  - 1][i]);
        }
    }
	


	public class HideCheckThread extends Thread {
		@Override
		public void run() {
			// This polls every 200 ms while active and posts message 20 once per isFirstRun.
			while (active) {
				if (isFirstRun && getPreviewSlot(Huatu.this).getVisibility() != 0) {
                    isFirstRun = false;
					Message msg = new Message();
					msg.what = 20;
					uiHandler.sendMessage(msg);
				}
                App.getInstance().sleepMillis(200);
			}
		}
	}


	public class ProgressThread extends Thread {
		@Override
		public void run() {
			// This posts 90, 80, … 0 at 30 ms intervals, and stops early once autoPlaying is
			// cleared.
			for (int i = 1; i <= 10; i++) {
				App.getInstance().sleepMillis(30);
				if (!autoPlaying) break;
				Message msg = new Message();
				msg.what = 69;
				msg.arg1 = 100 - i * 10;
				uiHandler.sendMessage(msg);
			}
		}
	}
	public final class PaintTouchListener implements View.OnTouchListener {
		public Matrix currentMatrix = new Matrix(), savedMatrix;
		public int touchState ; // 0: idle, 1: drag, 2: zoom
		public PointF touchStartPoint, pinchMidpoint;
		public float pinchStartDistance;
		public int[] screenLocation;
		public float startZoom, startOffsetX, startOffsetY;
		public long touchDownTime, lastTouchTime;

		public PaintTouchListener() {
			this.savedMatrix = new Matrix();
			this.touchStartPoint = new PointF();
			this.touchState = 0;
			startOffsetX = offsetX;
			startOffsetY = offsetY;
			startZoom = baseZoom;
			this.screenLocation = new int[2];
		}

		/**
		 * This needs at least two pointers in the event.
		 */
		public final float spacing(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		public final PointF midPoint(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2.0F;
			float y = (event.getY(1) + event.getY(0)) / 2.0F;
			return new PointF(x, y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touchState = 1;
					// The start* fields hold the pending pan and zoom during a gesture. offsetX,
					// offsetY and baseZoom are only updated on pointer-down or release.
					savedMatrix.set(getPreviewIcon(Huatu.this).getImageMatrix());
					touchStartPoint.set(event.getX(), event.getY());
					 event.getX();
			event.getY();

					this.currentMatrix.set(savedMatrix);
					this.startOffsetX = offsetX;
					this.startOffsetY = offsetY;
					this.startZoom = baseZoom;
					this.touchDownTime = System.currentTimeMillis();

            
					getPreviewIcon(Huatu.this).getLocationOnScreen(this.screenLocation);
            

					int[] overlayLocation = new int[2];
					overlayView2.getLocationOnScreen(overlayLocation);

					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					pinchStartDistance = spacing(event);
					// Finger spacings of 10 px or less are rejected so the scale divisor is never
					// tiny. State 0 makes later moves do nothing until release.
					if (pinchStartDistance > 10.0F) {
						touchState = 2;
						pinchMidpoint = midPoint(event);
						// Any drag made before the second finger is committed here, and the matrix
						// is re-snapshotted. Pinch scale is then measured from this point.
						offsetY = this.startOffsetY;
						offsetX = this.startOffsetX;
						baseZoom = this.startZoom;
						savedMatrix.set(getPreviewIcon(Huatu.this).getImageMatrix());
					} else {
						touchState = 0;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchState == 1) {
						lastTouchTime = System.currentTimeMillis();
						float dx = event.getX() - touchStartPoint.x;
						float dy = event.getY() - touchStartPoint.y;
						currentMatrix.set(savedMatrix);
						currentMatrix.postTranslate(dx, dy);
						this.startOffsetX = offsetX + dx;
						this.startOffsetY = offsetY + dy;
					} else if (touchState == 2) {
						float newDist = spacing(event);
						if (newDist > 10.0F) {
							// The scale is relative to the distance at pinch start. Fingers going
							// from 200 to 300 px give 1.5.
							float scale = newDist / pinchStartDistance;
                        
							this.startZoom = baseZoom * scale;
							currentMatrix.set(savedMatrix);
							currentMatrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y);
							// This keeps the image point under the pinch midpoint fixed while
							// scaling. For example, with mid=100, offset=40 and scale=2, the new
							// offset is 100 - 2·60 = -20.
							this.startOffsetX = pinchMidpoint.x - scale * (pinchMidpoint.x - offsetX);
							this.startOffsetY = pinchMidpoint.y - scale * (pinchMidpoint.y - offsetY);
							PointF newMid = midPoint(event);
							float transX = newMid.x - pinchMidpoint.x;
							float transY = newMid.y - pinchMidpoint.y;
							currentMatrix.postTranslate(transX, transY);
							this.startOffsetX += transX;
							this.startOffsetY += transY;
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					lastTouchTime = System.currentTimeMillis();
					// The movement is measured before the pending offsets are committed, so it
					// reflects this gesture only.
					float moveDeltaY = Math.abs(this.startOffsetY - offsetY);
					float moveDeltaX = Math.abs(this.startOffsetX - offsetX);
					offsetY = this.startOffsetY;
					offsetX = this.startOffsetX;
					baseZoom = this.startZoom;
					// In brushStep 2 or 3, a touch never paints. It can only pick a color in pixel
					// mode.
					if (touchState == 1 && (brushStep == 2 || brushStep == 3)) {
						if (isPixelMode) {
							float touchX = event.getX();
							float touchY = event.getY();
							// This maps a screen touch to a bitmap pixel. For example, touch 300,
							// offset 100, zoom 2 and baseScale 0.5 give (300-100)/2/0.5 = 200.
							float imgX = (touchX - offsetX) / baseZoom / baseScale;
							float imgY = (touchY - offsetY) / baseZoom / baseScale;
							if (imgX >= 0 && imgX < canvasBitmap.getWidth() && imgY >= 0 && imgY < canvasBitmap.getHeight()) {
								if (isPixelMode) {
									pickColorAt((int) imgX, (int) imgY);
								}
							}
						} else if (eraserActive) {
							App.getInstance().showConditionalToast(Huatu.this, active2,
									getString(R.string.only_erase_colors_in_the_coloring_draft));
						}
					} else if (touchState == 1 &&
							(lastTouchTime - touchDownTime) < 300L &&
							moveDeltaX < 10.0F &&
							moveDeltaY < 10.0F) {
						float touchX = event.getX();
						float touchY = event.getY();
						float imgX = (touchX - offsetX) / baseZoom / baseScale;
						float imgY = (touchY - offsetY) / baseZoom / baseScale;
						if (canvasBitmap == null) {
							App.getInstance().showToast(Huatu.this,  getString(R.string.Outofmemory_exitpage));
							finish();
							return true;
						}
						if (imgX >= 0 && imgX < canvasBitmap.getWidth() && imgY >= 0 && imgY < canvasBitmap.getHeight()) {
						if (isPixelMode) {

							pickColorAt((int) imgX, (int) imgY);
						}
						// 非橡皮擦模式：上色并记录历史
						else if (!eraserActive) {
							int startX = (int) imgX;
							int startY = (int) imgY;
							// Palette entries 32 and 33 take their color from the HSV sliders. All
							// other entries take it from colorTable with the alpha removed.
							int targetColor = (selectedColorIndex == 32 || selectedColorIndex == 33)
										? Color.HSVToColor(new float[]{
																hueBar.getProgress() ,
																saturationBar.getProgress() / 100.0F,
																valueBar.getProgress() / 100.0F
															})
								   : ( App.getInstance().colorTable[selectedColorIndex - 1][brushSize - 1] & 0x00FFFFFF);

							int r = (targetColor & 0xFF0000) >> 16;
							int g = (targetColor & 0x00FF00) >> 8;
							int b = targetColor & 0x0000FF;
                        
							// These parallel arrays form one history entry per index. entryFlags
							// holds the blue component here.
							historyRed2[historyCount] = r;
							historyGreen[historyCount] = g;
							entryFlags[historyCount] = b;
							undoX[historyCount] = startX;
							undoY[historyCount] = startY;
							historyFlag[historyCount] = currentPaletteId;
							historyFilled[historyCount] = true;
							historyCount = historyCount + 1;
                        
							// When the log reaches 2000 entries, the oldest is dropped by shifting
							// everything down one slot.
							if (historyCount >= 2000) {
								for (int i = 0; i < 1999; i++) {
									historyRed2[i] = historyRed2[i + 1];
									historyGreen[i] = historyGreen[i + 1];
									entryFlags[i] = entryFlags[i + 1];
									undoX[i] = undoX[i + 1];
									undoY[i] = undoY[i + 1];
									historyFilled[i] = historyFilled[i + 1];
									historyFlag[i] = historyFlag[i + 1];
								}
								historyCount = 1999;
							}
                        
							// A new fill discards any redo entries past the current position.
							historyCount2 = historyCount;
							undoButton.setImageResource(R.drawable.undo_xml);
							redoButton.setImageResource(R.drawable.redog_xml);
							boolean colorAdded = false;
							// The five recent-color slots keep the newest color at index 4.
							// brushSizes holds the green component. A repeated color is moved to
							// the end instead of being duplicated.
							for (int i = 4; i >= 0; i--) {
								if (historyRed[i] == r &&
										brushSizes[i] == g &&
										historyBlue[i] == b) {
									for (int j = i; j < 4; j++) {
										historyRed[j] = historyRed[j + 1];
										brushSizes[j] = brushSizes[j + 1];
										historyBlue[j] = historyBlue[j + 1];
									}
									historyRed[4] = r;
									brushSizes[4] = g;
									historyBlue[4] = b;
									colorAdded = true;
									break;
								}
							}
                        
							int[] hexColors = new int[5];
							// For a new color, the oldest slot at index 0 is dropped.
							if (!colorAdded) {
								for (int i = 0; i < 4; i++) {
									historyRed[i] = historyRed[i + 1];
									brushSizes[i] = brushSizes[i + 1];
									historyBlue[i] = historyBlue[i + 1];
								}
								historyRed[4] = r;
								brushSizes[4] = g;
								historyBlue[4] = b;
							}
                        
							for (int i = 0; i < 5; i++) {
								// Subtracting 0x1000000 wraps the 24-bit RGB into an opaque int.
								// For example, 0x123456 becomes 0xFF123456.
								hexColors[i] = (historyRed[i] << 16) +(brushSizes[i] << 8) + historyBlue[i] -0x1000000  ;
								historyButtons[i].setBackgroundColor(hexColors[i]);
							}
                        
							if (colorSelected) {
								resetHistoryButtons();
								historyButtons[4].setImageResource(R.drawable.goubk);
							}
                        
							paintRegion(startX, startY, r, g, b, currentPaletteId, 0);
                        
							// screenLocation is captured on ACTION_DOWN and turns view coordinates
							// into screen coordinates for the flash.
							int screenY = (int) (touchY + screenLocation[1]);
							int screenX = (int) (touchX + screenLocation[0]);
							showColorFlash((r << 16) + (g << 8) + b, screenX, screenY, 300);
							vibrate2(25);
						} else {
							pushUndo((int) imgX, (int) imgY);
						}
						}
					}

					// A zoom below 0.33 snaps back to drawMatrix and the saved offsets at zoom 1.
					if (baseZoom < 0.33F) {
						currentMatrix.set(drawMatrix);
						offsetX = lastOffsetX;
						offsetY = lastOffsetY;
						baseZoom = 1.0F;
						this.startZoom = 1.0F;
					} else {
						currentMatrix = new Matrix();
						// The matrix is rebuilt from the committed offsets and zoom, so the view
						// stays consistent with the tap mapping above.
						currentMatrix.postScale(brushHardness * baseZoom, brushHardness * baseZoom);
						currentMatrix.postTranslate(offsetX, offsetY);
					}
					touchState = 0;
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchState = 0;
					break;
			}

			// The same matrix goes to all three layers so they stay aligned.
			getPreviewIcon(Huatu.this).setImageMatrix(currentMatrix);

        
			getFadeOverlay(Huatu.this).setImageMatrix(currentMatrix);
			 getOpacityPreview(Huatu.this).setImageMatrix(currentMatrix);

			return true;
		}
	}
}
