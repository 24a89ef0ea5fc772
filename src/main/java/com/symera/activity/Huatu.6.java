package com.symera.activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.symera.App;
import com.symera.R;

import app.ui.ads.AdManager;
import app.share.FullScreenAdHelper;
import app.ui.task.BaseActivity;
import java.io.File;
import java.io.InputStream;

/**
 * Coloring screen: the user fills numbered color regions of drawingBitmap, and the screen tracks
 * progress and zoom and shows a result once every region is filled.
 */
@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {
	public static Bitmap drawingBitmap;
	/**
	 * One flag per color code u = r + 10g + 100b with each step 0..9, so codes run 0..999.
	 */
	public static boolean[] paintedRegions = new boolean[1000];
	public ImageButton progressButton;
	public float offsetX;
	public float offsetY;
	public float baseScale;
	public LinearLayout blockArea;
	public LinearLayout brushLayout;
	public ImageView canvasView;
	public LinearLayout bottomLayout;
	public ImageView overlayView;
	public SeekBar lightnessBar;
	public ImageView coloredView;
	public SeekBar hueBar;
	public SeekBar saturationBar;
	public SeekBar alphaBar;
	public FrameLayout adContainer;
	public TTAdNative adLoader;
	public SoundPool soundPool;
	public int canvasHeight;
	public ImageButton actionButton;
	public long lastClickTime = 0L;
	/**
	 * lastProgress starts at -1 so the first updateProgressBar call always draws, even when
	 * filledCount is 0.
	 */
	public int regionTotal = 10, maxBrush = 10, alphaPercent = 100,

			filledCount = 0, soundId = 0, lastProgress = -1;

	public boolean completed = false;
	public int lastPos = 0;
	public boolean active2 = false;

	/**
	 * colorButtons is indexed by selectedColorIndex - 1, so color 33 is colorButtons[32].
	 */
	public ImageButton[] colorButtons = new ImageButton[56],
			historyButtons = new ImageButton[5];

	public int brushStep = 1;
	public int selectedColorIndex = 1;
	public int brushSize = 5;

	public int[] colorValues = new int[56];
	public int[] filledPixel = new int[2000], pixX2 = new int[2000], pixX1 = new int[2000],
			pixY2 = new int[2000], pixY1 = new int[2000], filledColor2 = new int[2000], historyRed = new int[5], historyGreen = new int[5],
			historyBlue = new int[5], colorPalette = new int[2000], paletteBackup = new int[2000],
			paletteTemp = new int[2000];

	public int[] pixels = null;
	public boolean customColorMode = false;
	public int pickState = 0;
	public boolean colorSelected = false;
	public float brushHardness = 0.2f;
	public float baseZoom = 1.0f;
	public boolean isUiEnabled = true;
	public Bitmap backupBitmap = null;
	public boolean needShowAd = false;

    public void exitWithAnimation() {
		resetPickMode();
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    /**
     * Zooms to the first unpainted color code found in row-major order, sized so that code's
     * bounding box fits the screen.
     */
    public void find(View view) {
    	int left = 10000;
        int top = 10000;
        int right = -1;
        int bottom = -1;
        int x3 = -1;
        int y3 = -1;
        int colorIndex = -1;
        if (drawingBitmap == null) {
            return;
        } else {
            if (filledCount >= regionTotal) {
				App.getInstance().showToast(Huatu.this, getString(R.string.already_done));
                return;
            } else {
                Bitmap bitmap = drawingBitmap;
                int[] pixelColors = pixels;

                // pixels must hold width * height colors in row-major order, matching
                // drawingBitmap.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int i = y * width + x;
                        int pixelColor = pixelColors[i];

                        int red = ((pixelColor & 0x00FF0000) >> 16);
                        int green = ((pixelColor & 0x0000FF00) >> 8);
                        int blue = ((pixelColor & 0x000000FF));

                        // each channel is quantized to a 0..9 step
                        int redanchor = (red - 25) / 20;
                        int greenanchor = (green - 25) / 20;
                        int blueanchor = (blue - 25) / 20;

                        // Example: red 125, green 65, blue 165 give steps 5, 2 and 7, so u = 5 +
                        // 20 + 700 = 725.
                        int u = redanchor + 10 * greenanchor + 100 * blueanchor;

                        if (paintedRegions[u]) {
                            continue;
                        }

                        // The first unpainted pixel fixes which code is tracked and where the zoom
                        // centers. Later pixels of other codes are ignored.
                        if (colorIndex == -1) {
                            left = x;
                            top = y;
                            right = x;
                            bottom = y;
                            x3 = x;
                            y3 = y;
                            colorIndex = u;
                        } else if (u == colorIndex) {
                            if (x < left) {
                                left = x;
                            }
                            if (y < top) {
                                top = y;
                            }
                            if (x > right) {
                                right = x;
                            }
                            if (y > bottom) {
                                bottom = y;
                            }
                        }
                    }
                }

                // Math.max(1, ...) keeps a one-pixel-wide or one-pixel-high box from dividing by
                // zero. Example: screenWidth 1080, box width 100, baseScale 0.5 give 1080 / 200 =
                // 5.4.
                float scaleX = (float) screenWidth / (Math.max(1, right - left) * baseScale * 4f);
                float scaleY = (float) screenHeight / (Math.max(1, bottom - top) * baseScale * 4f);
                float targetZoom = Math.min(scaleX, scaleY);

                // The zoom is kept within 2..10 so tiny regions don't zoom in too far and large
                // ones still zoom in.
                if (targetZoom < 2.0f) {
                    targetZoom = 2.0f;
                }
                if (targetZoom > 10.0f) {
                    targetZoom = 10.0f;
                } 
                // Centers on the first pixel found, not on the middle of the box.
                this.applyZoom(x3, y3, targetZoom);
				App.getInstance().showToast(Huatu.this, getString(R.string.locate_unpainted_area));
            }
        }
	}


	public void finish(View view) {
		// Ignores taps within 1 second of the last one. Math.abs also covers a clock that moved
		// backwards.
		if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		resetPickMode();
		if (filledCount >= regionTotal) {
			File file = new File(
					App.getStoragePath() + "/r/"
							+ App.lastStatus);
			// The sound plays only when no file under "r/" exists for App.lastStatus.
			if (!file.exists()) {
				try {
					soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
				} catch (Throwable e) {
				}
			}
        
            if (!App.getInstance().isErasing
                    && App.getInstance().isFirstRun
                    && App.lastStatus != 19145
                    && App.getInstance().columnCount == 0
                    && App.getInstance().isPaused2
                    && App.getInstance().hasRated) {
                // When the full-screen helper is built, the result is shown from its skip
                // listener. The return keeps showResult from running twice. If construction
                // throws, control falls through to showResult below.
                try {
                    new FullScreenAdHelper(this, this, "YOUR_AD_SLOT_ID", 1) 
                        .setSkipListener(new FullScreenAdHelper.AdSkipListener() {
                            @Override
                            public void adSkip() {
                                Huatu.this.showResult();
                            }
                        });
                    return; 
                } catch (Throwable ignore) {
                }
            }
			showResult();

		} else {
			App.getInstance().showDialogIfEnabled(Huatu.this, active2, getString(R.string.notpainted_cannot_submit));
		}
	}

    public class ProgressThread extends Thread {
        @Override
        public void run() {
            // Posts ten what=69 messages 30 ms apart with arg1 90, 80 ... 0. It stops at once when
            // autoPlaying goes false.
            int i2;
            for (i2 = 1; i2 <= 10; i2++) {
                App.getInstance().sleepMillis(30);
                if (!Huatu.this.autoPlaying) {
                    return;
                }
                // A new Message is needed each time because a sent Message belongs to the queue.
                Message msg = new Message();
                msg.what = 69;

                msg.arg1 =100- i2 * 10;
                Huatu.this.uiHandler.sendMessage(msg);

            }
        }
    }

    /**
     * Restores the normal icon of the button at the current selectedColorIndex. Call it before
     * selectedColorIndex changes. Every path clears customColorMode and resets button 33's icon.
     */
    public void setColorButton(){
		if (selectedColorIndex == 11) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color11);
		} else if (selectedColorIndex == 12) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color12);
		} else if (selectedColorIndex == 13) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color13);
		} else if (selectedColorIndex == 14) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color14);
		} else if (selectedColorIndex == 15) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color15);
		} else if (selectedColorIndex == 16) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color16);
		} else if (selectedColorIndex == 17) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color17);
		} else if (selectedColorIndex == 18) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color18);
		} else if (selectedColorIndex == 19) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color19);
		} else if (selectedColorIndex == 20) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color20);
		} else if (selectedColorIndex == 21) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color21);
		} else if (selectedColorIndex == 22) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color22);
		} else if (selectedColorIndex == 23) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color23);
		} else if (selectedColorIndex == 24) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color24);
		} else if (selectedColorIndex == 25) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color25);
		} else if (selectedColorIndex == 26) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color26);
		} else if (selectedColorIndex == 27) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color27);
		} else if (selectedColorIndex == 28) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color28);
		} else if (selectedColorIndex == 29) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color29);
		} else if (selectedColorIndex == 30) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color30);
		} else if (selectedColorIndex == 31) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color31);
		} else if (selectedColorIndex == 32) {
			// Color 32 is the custom-color slot and gets the colorzidingyi icon.
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.colorzidingyi);
		} else if (selectedColorIndex == 33) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color33);
			customColorMode = false;
		colorButtons[32].setImageResource(R.drawable.color33);

			return;
		} else if (selectedColorIndex == 39) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color39);
		} else if (selectedColorIndex == 40) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color40);
		} else if (selectedColorIndex == 41) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color41);
		} else if (selectedColorIndex == 42) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color42);
		} else if (selectedColorIndex == 43) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color43);
		} else if (selectedColorIndex == 44) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color44);
		} else if (selectedColorIndex == 45) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color45);
		} else if (selectedColorIndex == 46) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color46);
		} else if (selectedColorIndex == 47) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color47);
		} else if (selectedColorIndex == 48) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color48);
			} else if (selectedColorIndex == 49) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color49);
			} else if (selectedColorIndex == 50) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color50);
			} else if (selectedColorIndex == 51) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color51);
			} else if (selectedColorIndex == 52) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color52);

		} else if (selectedColorIndex == 53) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color53);
		} else if (selectedColorIndex == 54) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color54);
		} else if (selectedColorIndex == 55) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color55);
		} else if (selectedColorIndex == 56) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color56);
    }else {
    	// Indexes without their own icon (1..10, 34..38) get no image.
    	colorButtons[selectedColorIndex - 1].setImageBitmap(null);
		customColorMode = false;
		colorButtons[32].setImageResource(R.drawable.color33);

			return;
		}
		customColorMode = false;
		colorButtons[32].setImageResource(R.drawable.color33);

    }
	public void setColorRgb(int parseInt, int parseInt2, int parseInt3) {
		float[] GR = new float[3];
		Color.RGBToHSV(parseInt, parseInt2, parseInt3, GR);
		// RGB inputs are 0..255. Hue stays 0..360 and is passed as is, while saturation and value
		// are scaled to 0..100. Example: (255, 0, 0) gives hue 0, saturation 100, lightness 100.
		this.lightnessBar.setProgress((int) (GR[2] * 100.0f));
		this.hueBar.setProgress((int) GR[0]);
		this.saturationBar.setProgress((int) (GR[1] * 100.0f));
		// The old button is reset first, and only then does the selection move to the custom slot
		// 32.
		setColorButton();
		this.selectedColorIndex = 32;
		updateColorSelection();
	}


	public void applyZoom(int centerX2, int centerY2, float zoom) {
		Matrix matrix = new Matrix();
		baseZoom = zoom;
		final int screenWidth = this.screenWidth;
		// The scale is brushHardness * baseZoom, and the offset puts the given bitmap point at the
		// middle of the screenWidth x canvasHeight area. Example: 0.2 * 5 = 1.0, so center 500 on
		// width 1080 gives offsetX = 540 - 500 = 40.
		this.offsetX = screenWidth / 2 - centerX2 * this.brushHardness * baseZoom;
		this.offsetY = canvasHeight / 2 - centerY2 * this.brushHardness * baseZoom;

		// Scaling first and translating after keeps the offsets in screen pixels.
		matrix.postScale(this.brushHardness * baseZoom, this.brushHardness * baseZoom);
		matrix.postTranslate(this.offsetX, this.offsetY);

		// All three layers get the same matrix so they stay aligned.
		this.canvasView.setImageMatrix(matrix);
		this.overlayView.setImageMatrix(matrix);
		this.coloredView.setImageMatrix(matrix);
	}




	public void history(View view) {
		resetPickMode();
		final int q2 = view.getId();
		// Any id other than history2..history5 is treated as history1. The arrays below are
		// 0-based.
		int historyColorIndex = 1;
		if (q2 == R.id.history2) {
			historyColorIndex = 2;
		}
		if (q2 == R.id.history3) {
			historyColorIndex = 3;
		}
		if (q2 == R.id.history4) {
			historyColorIndex = 4;
		}
		if (q2 == R.id.history5) {
			historyColorIndex = 5;
		}

		setColorRgb(historyRed[historyColorIndex - 1],
				historyGreen[historyColorIndex - 1],
				historyBlue[historyColorIndex - 1]);
		resetHistoryButtons();
		colorSelected = true;
		historyButtons[historyColorIndex - 1].setImageResource(R.drawable.goubk);
	}

	public void showCustomColorPicker() {
		blockArea.setVisibility(View.INVISIBLE);
		brushLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		customColorMode = true;

		colorButtons[32].setImageResource(R.drawable.color33j);

		// The bar moves in 5% steps. Example: 100% gives progress 20.
		alphaBar.setProgress(alphaPercent / 5);
		setDepthText(alphaPercent + "%");

	}

	public void resetHistoryButtons() {
		for (int i = 0; i < 5; i++) {
			historyButtons[i].setImageResource(R.drawable.historybk);
		}
	}

    public final void initAdLoader() {
        adLoader = AdManager.get().createAdNative(this);
        AdManager.get().requestPermissionIfNecessary(this);
    }

	public final void initAdContainer() {
		adContainer = (FrameLayout) findViewById(R.id.express_container);
		adContainer.setVisibility(View.GONE);
	}

    public void showPreviewImage() {
		brushStep = 2;
		// With no drawing bitmap the page can't work, so it closes after the toast.
		if(drawingBitmap==null){
			App.getInstance().showToast(Huatu.this,getString(R.string.Outofmemory_exitpage));
			finish();
			return;
		}
		if (backupBitmap != null) {

			canvasView.setImageBitmap(backupBitmap);
			canvasView.setVisibility(View.VISIBLE);

			overlayView.setVisibility(View.INVISIBLE);
			coloredView.setVisibility(View.INVISIBLE);
		}
	}

    // 用image填充progressButton
    public void updateProgressBar(){
		// Skips the redraw when the count hasn't changed since the last draw.
		if (filledCount == lastProgress) {
			return;
		}
    	InputStream is = null;
    	if (filledCount >= regionTotal) {
			is = getResources().openRawResource(
					R.drawable.jindutiao2tuse);
        	// completed makes sure the dialog, sound, rainbow and vibration happen only once per
        	// screen.
        	if (!completed) {
				if (App.getInstance().hasLoaded) {

					App.getInstance().showAlertDialog(Huatu.this, getString(R.string.finished_submit));
				}
				completed = true;
            	try {
            		if (isUiEnabled)
            			soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);

            	} catch (Throwable e) {
            	}
            	showRainbowAnimation(1000);
                vibrate2(100);
        	}
    	} else {
			is = getResources().openRawResource(
					R.drawable.jindutiaotuse);

    	}
    	Bitmap tmp = BitmapFactory.decodeStream(is);
        Bitmap src = tmp.copy(Bitmap.Config.ARGB_8888, true);


        Canvas canvas = new Canvas(src);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Bitmap bitmap2 = App.getInstance().renderTextBitmap(getString(R.string.completed)+ filledCount + "/" + regionTotal,
 
        		0xfffe779c, 10); 
        Rect src1 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        // The text is scaled to 57 px high. If that makes it wider than 280 px, the width is
        // capped and the height shrinks to match. Example: 200x40 text gives 285 wide, so it
        // becomes 280 x 56. Its bottom edge stays at y = 68.
        int bw = (bitmap2.getWidth() * 57) / bitmap2.getHeight();
        int bh = 57;
        if (bw > 280) {
            bw = 280;
            bh = (bitmap2.getHeight() * 280) / bitmap2.getWidth();
        }
        Rect dest1 = new Rect(35, 68 - bh, 35 + bw, 68);

        canvas.drawBitmap(bitmap2, src1, dest1, paint);
        if (filledCount < regionTotal) {
	    	InputStream is3 = getResources().openRawResource(R.drawable.progresstuse);
	    	Bitmap tmp2 = BitmapFactory.decodeStream(is3);
	        Bitmap src2 = tmp2.copy(Bitmap.Config.ARGB_8888, true);
	        // Multiplying before dividing keeps the integer fill width exact enough. Example:
	        // width 400, 3 of 10 filled gives 120 px.
	        int r1 = (src2.getWidth() * filledCount) / regionTotal;
	        Rect srcl = new Rect(0, 0, r1, src2.getHeight());
	        int top = 19;
	        Rect dest2 = new Rect(325, top, 325 + r1, top + 42);
	        canvas.drawBitmap(src2, srcl, dest2, paint);
	        
        }
    	progressButton.setImageBitmap(src);


        // bitmap2 has already been drawn into src, so it can be recycled.
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
        }
    	lastProgress = filledCount;

    }
	// 监听从结果页面返回的事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 58 unlocks the locked color frames only when columnCount > 0 and userId is 32
		// characters long. For any other request, a go-home flag from the result page also closes
		// this page.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 58) {
			if (App.getInstance().columnCount > 0) {
				if (App.userId.length() == 32) {
					updateLockedColorFrames(true);
					App.getInstance().showToast(Huatu.this, getString(R.string.advanced_colors_palettes_unlocked));
				}
			}
		}else if (TuseResultActivity.goHomeRequested) {
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
		}
	}

}
