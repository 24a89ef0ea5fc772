package com.symera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.symera.App;
import com.symera.R;

import app.ui.task.BaseActivity;

@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {
    public static int pictureId = 101;
    public static Bitmap canvasBitmap = null; // bitmap of main canvas
    /**
     * Indexed by the region code 0..999 computed in paintRegion, and true once that region has
     * been filled. These arrays are static, so all instances of this activity share them.
     */
    public static boolean[] colorFilled = new boolean[1000];
    public static int[] bucketFirst = new int[1000]; //记录每个色块最后涂成的颜色
    public static int[] bucketSecond = new int[1000];
    public static int[] bucketThird = new int[1000];
    /**
     * -1 means no seed point recorded. paintRegion then falls back to the tapped point.
     */
    public static int[] bucketX = new int[1000];
    public static int[] bucketY = new int[1000];
    /**
     * Mode of the last fill per region, copied into bucketFlags when a repeat fill is recorded for
     * undo.
     */
    public static int[] brushMode = new int[1000];

    public int[] pixelColors = null;//每个像素所属色块的编码颜色
    public int[] colorMap = null;//每个像素的原始颜色
    public FrameLayout adContainer;
    public ImageView canvasView;    // imageView containing main canvas
    public float baseZoom = 1f;     // zoom scale of canvasBitmap
    public int regionTotal = 10;            //划分的总区域个数
    public int maxBrush = 10;

    public int alphaPercent = 100;
    public int currentStep = 0;          //操作的次数，每涂一次就+1
    public int filledCount = 0;   // 已涂色的区域个数
    public int innovationScore = 100;
    public int lastPos = 0;
    public float offsetX; //图片在屏幕上的偏移量
    public float offsetY; //图片在屏幕上的偏移量
    public float baseScale;
    public View overlayView2;
    public ImageView overlayView;
    public Bitmap backupBitmap2;
    public SeekBar seekBar;

    /**
     * Undo entries indexed by currentStep. 256 in A/B/C marks a region that had never been filled
     * before that step, since real channels stop at 255.
     */
    public int[] bucketUndoA = new int[2000];//for undo
    public int[] bucketUndoB = new int[2000];     //for undo
    public int[] bucketUndoC = new int[2000];       //for undo
    public int[] bucketUndoX = new int[2000];       //for undo
    public int[] bucketUndoY = new int[2000];       //for undo
    public int[] bucketFlags = new int[2000];

    public ImageButton progressButton;

    public ImageButton fadeButton;

    public ImageButton flyButton;

    public int[] brushSizes = new int[5];

    public int[] entryFlags = new int[2000];

    public boolean customColorMode = false;

    public int currentPaletteId = 0;

    public boolean autoPlaying = false;

    public boolean toggleState = false;

    /**
     * Fades the transition overlay. It sends ten messages with what 69 and arg1 of 90, 80, ..., 0,
     * about 30 ms apart. Clearing autoPlaying ends it early.
     */
    public class ProgressThread extends Thread {
        @Override
        public void run() {
            for (int p = 1; p <= 10; p++) {             //分10步更新
                App.getInstance().sleepMillis(30);
                if(!autoPlaying){
                    break;
                }
                Message msg = new Message();
                msg.what = 69;
                msg.arg1 = 100 - 10 * p;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * paint a region
     *
     * 用颜色(red,green,blue)去填充(x,y)处像素所在的色块。
     *
     * @param x      region x
     * @param y      region y，图片中的像素位置
     * @param mode   0按通道做渐变映射，1按灰度着色，2纯色填充
     * @param action 为1时不记录撤销信息，为0时显示过渡图
     */
    public void paintRegion(int x, int y, int red, int green, int blue, int mode, int action) {
        // Precondition: (x,y) lies inside canvasBitmap. pixelColors and colorMap must hold one
        // entry per pixel in the same row-major order. No bounds check is made.
        if (action == 0) {
            // A failed copy, including running out of memory, leaves backupBitmap2 null. That only
            // skips the overlay transition below.
            try {
                //复制图片，用于过渡显示
                backupBitmap2 = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Throwable t) {
                backupBitmap2 = null;
            }
        }
        int[] newPixels = new int[canvasBitmap.getWidth() * canvasBitmap.getHeight()];
        //拿到像素
        canvasBitmap.getPixels(newPixels, 0, canvasBitmap.getWidth(), 0, 0, canvasBitmap.getWidth(),
                canvasBitmap.getHeight());
        //拿到(x,y)这个点所属色块的颜色
        int curRgb = pixelColors[(int) (x + y * canvasBitmap.getWidth())];

        if ((curRgb & 0x00FFFFFF) == 0){ //如果是轮廓线,直接返回，不做任何处理。
            return;
        }

        // Worked number: an encoded colour of r=45, g=65, b=105 gives 1 + 10*2 + 100*4 = 421. Each
        // channel must lie in 6..224 so its digit stays in 0..9 and the index stays within the
        // 1000-entry arrays.
        int hah = ((((curRgb & 0x00ff0000) >> 16) - 25) / 20) +
                10 * ((((curRgb & 0x0000ff00) >> 8) - 25) / 20) +
                100 * (((curRgb & 0x000000ff) - 25) / 20);//色块的下标：r,g,b各量化为0~9后组合成0~999

        if (action != 1) {
            // First fill of this region: it is counted, 256 is recorded in the undo slot, and a
            // marker flies to the progress bar. Repeat fills skip the animation.
            if (!colorFilled[hah]) {
                filledCount++;
                colorFilled[hah] = true;
                bucketUndoX[currentStep]=x;
                bucketUndoY[currentStep]=y;
                bucketUndoA[currentStep]=256;
                bucketUndoB[currentStep]=256;
                bucketUndoC[currentStep]=256;
                //这里做飞入和淡出的动画
                int location1[] = new int[2];
                canvasView.getLocationOnScreen(location1);
                int location2[] = new int[2];
                overlayView2.getLocationOnScreen(location2);
                // Converts canvasView's screen top into overlayView2's frame, the same conversion
                // applied to progressButton below.
                int location0 = location1[1]-location2[1];
                //(x,y)在屏幕上的位置
                float x2 = (int) (x * baseScale * baseZoom + offsetX +location1[0]- flyButton.getWidth()/2);
                float y2 = (int) (y * baseScale * baseZoom + offsetY +location0- flyButton.getHeight()/2);

                //飞到进度条上对应的位置
                float mfilledX = (screenWidth - 20) * (filledCount * 682 / regionTotal + 384) / 1088 + 10 - flyButton.getWidth() / 2;
                progressButton.getLocationOnScreen(location1);
                location1[1]=location1[1]-location2[1];
                float mfilledY = location1[1] + progressButton.getHeight() / 2 - flyButton.getHeight() / 2;

                ObjectAnimator flyTransX0 = ObjectAnimator.ofFloat(flyButton, "translationX", x2, mfilledX);

                ObjectAnimator flyTransY0 = ObjectAnimator.ofFloat(flyButton, "translationY", y2, mfilledY);

                AnimatorSet movAnimatorSet0 = new AnimatorSet();
                movAnimatorSet0.play(flyTransX0).with(flyTransY0);


                float x3 = mfilledX - x2;
                float y3 = mfilledY - y2;
                // Flight time scales with distance, so a flight of half the screen height takes
                // 1000 ms. The result is clamped to 600..2000 ms.
                int z = (int) (Math.sqrt(x3 * x3 + y3 * y3) * 2000.0 / screenHeight);    //按距离决定飞行时长
                if (z <= 600) {
                    z = 600;
                } else if (z >= 2000) z = 2000;
                movAnimatorSet0.setDuration(z);

                //随图片上移
                float tempy = y2 - screenHeight / 16;
                ObjectAnimator fadeTransY0 = ObjectAnimator.ofFloat(fadeButton, "translationY", y2, tempy);
                //随图片上移，透明度降低
                ObjectAnimator fadeTransX0 = ObjectAnimator.ofFloat(fadeButton, "alpha", 1f, 0.2f);

                fadeButton.setTranslationX(x2);

                AnimatorSet fadAnimatorSet = new AnimatorSet();
                fadAnimatorSet.play(fadeTransY0).with(fadeTransX0);
                fadAnimatorSet.setDuration(1000);
                fadAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        fadeButton.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                movAnimatorSet0.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Progress refreshes only when the marker lands, not at tap time.
                        updateProgressBar();
                        flyButton.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                movAnimatorSet0.start();
                fadAnimatorSet.start();

                flyButton.setVisibility(View.VISIBLE);
                fadeButton.setVisibility(View.VISIBLE);
            } else {
                // A stored -1 means no seed point, so the current tap point is kept and undo still
                // has a valid pixel.
                if (bucketX[hah] == -1) {
                    bucketUndoX[currentStep] = x;
                } else {
                    bucketUndoX[currentStep] = bucketX[hah];
                }
                if (bucketY[hah] == -1) {
                    bucketUndoY[currentStep] = y;
                } else {
                    bucketUndoY[currentStep] = bucketY[hah];
                }
                // The region's previous colour is saved before the bucket arrays are overwritten
                // further down. Swapping that order would make undo restore the new colour.
                bucketUndoA[currentStep] = bucketFirst[hah];
                bucketUndoB[currentStep] = bucketSecond[hah];
                bucketUndoC[currentStep] = bucketThird[hah];
                bucketFlags[currentStep] = brushMode[hah];
            }
            //记录满了则整体前移一位
            currentStep++;
            // Once 2000 entries are written, the oldest is dropped and the rest move down one
            // slot. currentStep then stays at 1999, keeping the latest 1999 steps.
            if (currentStep >= 2000) {
                for (int i = 0; i < 2000 - 1; i++) {
                    bucketUndoA[i] = bucketUndoA[i + 1];
                    bucketUndoB[i] = bucketUndoB[i + 1];
                    bucketUndoC[i] = bucketUndoC[i + 1];
                    bucketUndoX[i] = bucketUndoX[i + 1];
                    bucketUndoY[i] = bucketUndoY[i + 1];
                    bucketFlags[i] = bucketFlags[i + 1];
                }
                currentStep = 2000 - 1;
            }
            //记录当前色块的信息，方便后续的undo
            bucketFirst[hah] = red;
            bucketSecond[hah] = green;
            bucketThird[hah] = blue;
            bucketX[hah] = x;
            bucketY[hah] = y;
            brushMode[hah] = mode;
        }
        //(x,y)处的原始颜色
        int localRGBColor = colorMap[y * canvasBitmap.getWidth() + x];
        int localRGBblue = (localRGBColor & 0x000000ff);
        int localRGBgreen = (localRGBColor & 0x0000ff00) >> 8;
        int localRGBred = (localRGBColor & 0x00ff0000) >> 16;
        if (mode == 2) {
            //整个色块直接填成(red,green,blue)
            int tempRGB = (red << 16) + (green << 8) + blue - 16777216;
            for (int gy = 0; gy < canvasBitmap.getHeight(); gy++) {
                for (int gx = 0; gx < canvasBitmap.getWidth(); gx++) {
                    int idx = (int) (gx + gy * canvasBitmap.getWidth());
                    if (pixelColors[idx] == curRgb) {
                        newPixels[idx] = tempRGB;
                    }

                }
            }
        } else if (mode == 1) {
            // Mode 1 maps the seed pixel's gray level exactly onto (red,green,blue) and scales
            // other gray levels linearly. E.g. target red 200 with seed gray 100: gray 50 -> 100,
            // gray 150 -> 300, clipped to 255. A seed gray of 0 is raised to 1 to avoid dividing
            // by zero.
            int ColorAverage = ((localRGBblue + localRGBgreen + localRGBred) / 3);
            int[] ColorChanger0 = new int[256];
            int[] ColorChanger1 = new int[256];
            int[] ColorChanger2 = new int[256];
            if (ColorAverage < 1) ColorAverage = 1;
            //按灰度计算目标颜色
            for (int j = 0; j < 256; j++) {
                ColorChanger0[j] = (red * j) / ColorAverage;
                ColorChanger1[j] = (green * j) / ColorAverage;
                ColorChanger2[j] = (blue * j) / ColorAverage;
                if (ColorChanger0[j] > 255) ColorChanger0[j] = 255;
                else if (ColorChanger0[j] < 0) ColorChanger0[j] = 0;
                if (ColorChanger1[j] > 255) ColorChanger1[j] = 255;
                else if (ColorChanger1[j] < 0) ColorChanger1[j] = 0;
                if (ColorChanger2[j] > 255) ColorChanger2[j] = 255;
                else if (ColorChanger2[j] < 0) ColorChanger2[j] = 0;
            }

            for (int gy = 0; gy < canvasBitmap.getHeight(); gy++) {
                for (int gx = 0; gx < canvasBitmap.getWidth(); gx++) {
                    int idx = (int) (gx + gy * canvasBitmap.getWidth());
                    if (pixelColors[idx] != curRgb) continue;
                    int sRgb = colorMap[idx];
                    int Cblue = (sRgb & 0x000000FF);
                    int Cgreen = ((sRgb & 0x0000FF00) >> 8);
                    int Cred = ((sRgb & 0x00FF0000) >> 16);
                    // state is in 0..255, so it indexes the 256-entry tables directly.
                    int state = (Cred + Cgreen + Cblue) / 3;
                    Cblue = ColorChanger2[state];
                    Cgreen = ColorChanger1[state];
                    Cred = ColorChanger0[state];
                    newPixels[idx] = Cblue + (Cgreen << 8) + (Cred << 16) - 16777216;
                }
            }

        } else {

            int[] ColorChanger0 = new int[256];
            int[] ColorChanger1 = new int[256];
            int[] ColorChanger2 = new int[256];
            //原色和目标色中各通道的亮度排名
            int[] srcOrder = new int[3];
            int[] dstOrder = new int[3];
            int[] tempcolor = {localRGBred, localRGBgreen, localRGBblue};
            int[] target = {red, green, blue};
            int[] tempID3 = {-1, -1, -1};

            boolean bSel = false;
            // A colour matching one of the first 9 entries of row 0 of presetColorGrid is used as
            // given, without rank remapping.
            for (int k = 0; k < 9; k++) {//是否为预设色板中的颜色
                if (red == App.getInstance().presetColorGrid[0][k][0] && green == App.getInstance().presetColorGrid[0][k][1] &&
                        blue == App.getInstance().presetColorGrid[0][k][2]) {
                    bSel = true;
                    break;
                }
            }
            if (!bSel) {
                if (localRGBred >= localRGBgreen && localRGBred >= localRGBblue) {
                    if (localRGBgreen >= localRGBblue) {
                        srcOrder[0] = 0;
                        srcOrder[1] = 1;
                        srcOrder[2] = 2;
                    } else {
                        srcOrder[0] = 0;
                        srcOrder[1] = 2;
                        srcOrder[2] = 1;
                    }
                } else if (localRGBgreen >= localRGBred && localRGBgreen >= localRGBblue) {
                    if (localRGBred >= localRGBblue) {
                        srcOrder[0] = 1;
                        srcOrder[1] = 0;
                        srcOrder[2] = 2;
                    } else {
                        srcOrder[0] = 2;
                        srcOrder[1] = 0;
                        srcOrder[2] = 1;
                    }
                } else if (localRGBblue >= localRGBred && localRGBblue >= localRGBgreen) {
                    if (localRGBred >= localRGBgreen) {
                        srcOrder[0] = 1;
                        srcOrder[1] = 2;
                        srcOrder[2] = 0;
                    } else {
                        srcOrder[0] = 2;
                        srcOrder[1] = 1;
                        srcOrder[2] = 0;
                    }
                }
                if (red >= green && red >= blue) {
                    if (green >= blue) {
                        dstOrder[0] = 0;
                        dstOrder[1] = 1;
                        dstOrder[2] = 2;
                    } else {
                        dstOrder[0] = 0;
                        dstOrder[1] = 2;
                        dstOrder[2] = 1;
                    }
                } else if (green >= red && green >= blue) {
                    if (red >= blue) {
                        dstOrder[0] = 1;
                        dstOrder[1] = 0;
                        dstOrder[2] = 2;
                    } else {
                        dstOrder[0] = 2;
                        dstOrder[1] = 0;
                        dstOrder[2] = 1;
                    }
                } else if (blue >= red && blue >= green) {
                    if (red >= green) {
                        dstOrder[0] = 1;
                        dstOrder[1] = 2;
                        dstOrder[2] = 0;
                    } else {
                        dstOrder[0] = 2;
                        dstOrder[1] = 1;
                        dstOrder[2] = 0;
                    }
                }

                //按排名把目标色的通道对应到原色的通道上
                for (int rank = 0; rank <= 2; rank++) {
                    for (int ch = 0; ch <= 2; ch++) {
                        if (srcOrder[ch] == rank) {
                            for (int other = 0; other <= 2; other++) {
                                if (srcOrder[ch] == dstOrder[other]) {
                                    if (target[ch] == target[other] && tempID3[ch] == -1) {
                                        tempcolor[ch] = target[ch];
                                        tempID3[ch] = ch;
                                        int swap = dstOrder[ch];
                                        dstOrder[ch] = dstOrder[other];
                                        dstOrder[other] = swap;
                                        break;
                                    }
                                    tempcolor[ch] = target[other];
                                    tempID3[other] = ch;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                for (int pp = 0; pp <= 2; pp++) {
                    // Clamped so acolor[tempID3[...]] never indexes outside 0..2. A channel left
                    // unassigned reads from red.
                    if (tempID3[pp] < 0 || tempID3[pp] > 2) tempID3[pp] = 0;
                }
            } else {//预设颜色直接使用
                tempID3[0] = 0;
                tempID3[1] = 1;
                tempID3[2] = 2;
                tempcolor[0] = red;
                tempcolor[1] = green;
                tempcolor[2] = blue;
            }

            // This builds a per-channel curve through the point (local, tempcolor). If tempcolor
            // >= local, values below the anchor shift down by a constant. If tempcolor < local,
            // they scale toward 0. Above the anchor, tempcolor > local scales toward 255,
            // otherwise values shift up. E.g. local 100 and tempcolor 150 give 0 -> 50, 100 -> 150
            // and 255 -> 150 + 155*105/155 = 255.
            for (int pp = 0; pp < 256; pp++) {
                int as = 0;
                // A zero anchor maps linearly from tempcolor at 0 to 255 at 255.
                if (localRGBred == 0)
                {
                    ColorChanger0[pp] = tempcolor[0] + ((255 - tempcolor[0]) * pp) / 255;
                } else {//做梯度
                    if (pp <= localRGBred) {//颜色下标比对应的rgb值小
                        if ((tempcolor[0] / localRGBred) >= 1) {
                            as = (localRGBred - pp);
                            ColorChanger0[pp] = (tempcolor[0] - as);
                        } else {

                            ColorChanger0[pp] = (tempcolor[0] * pp) / localRGBred;
                        }

                    } else {//颜色下标比对应的rgb值大

                        // This never divides by zero, because pp > local is impossible when local
                        // is 255.
                        if (((255 - tempcolor[0]) / (255 - localRGBred)) < 1) {
                            ColorChanger0[pp] = tempcolor[0] + ((pp - localRGBred) * (255 - tempcolor[0])) /
                                    (255 - localRGBred);
                        } else {
                            as = (pp - localRGBred);
                            ColorChanger0[pp] = (tempcolor[0] + as);
                        }
                    }
                }
                if (ColorChanger0[pp] > 255) ColorChanger0[pp] = 255;
                else if (ColorChanger0[pp] < 0) ColorChanger0[pp] = 0;

                if (localRGBgreen == 0) {
                    ColorChanger1[pp] = tempcolor[1] + ((255 - tempcolor[1]) * pp) / 255;
                } else {
                    if (pp <= localRGBgreen) {
                        if ((tempcolor[1] / localRGBgreen) >= 1) {
                            as = (localRGBgreen - pp);
                            ColorChanger1[pp] = (tempcolor[1] - as);

                        } else {
                            ColorChanger1[pp] = (tempcolor[1] * pp) / localRGBgreen;
                        }
                    } else {
                        if (((255 - tempcolor[1]) / (255 - localRGBgreen)) < 1) {
                            ColorChanger1[pp] = tempcolor[1] + ((pp - localRGBgreen) * (255 - tempcolor[1])) /
                                    (255 - localRGBgreen);
                        } else {
                            as = (pp - localRGBgreen);
                            ColorChanger1[pp] = (tempcolor[1] + as);

                        }
                    }
                }
                if (ColorChanger1[pp] > 255) ColorChanger1[pp] = 255;
                else if (ColorChanger1[pp] < 0) ColorChanger1[pp] = 0;
                if (localRGBblue == 0) {
                    ColorChanger2[pp] = tempcolor[2] + ((255 - tempcolor[2]) * pp) / 255;
                } else {
                    if (pp <= localRGBblue) {
                        if ((tempcolor[2] / localRGBblue) >= 1) {
                            as = (localRGBblue - pp);
                            ColorChanger2[pp] = (tempcolor[2] - as);

                        } else {
                            ColorChanger2[pp] = (tempcolor[2] * pp) / localRGBblue;
                        }

                    } else {
                        if (((255 - tempcolor[2]) / (255 - localRGBblue)) < 1) {

                            ColorChanger2[pp] = tempcolor[2] + ((pp - localRGBblue) * (255 - tempcolor[2])) /
                                    (255 - localRGBblue);
                        } else {
                            as = (pp - localRGBblue);
                            ColorChanger2[pp] = (tempcolor[2] + as);

                        }
                    }
                }
                if (ColorChanger2[pp] > 255) ColorChanger2[pp] = 255;
                else if (ColorChanger2[pp] < 0) ColorChanger2[pp] = 0;
            }

            int acolor[] = new int[3];
            for (int gy = 0; gy < canvasBitmap.getHeight(); gy++) {
                for (int gx = 0; gx < canvasBitmap.getWidth(); gx++) {
                    int idx = (int) (gx + gy * canvasBitmap.getWidth());
                    if (pixelColors[idx] != curRgb) continue;
                    int sRgb = colorMap[idx];
                    int Cblue = (sRgb & 0x000000FF);
                    int Cgreen = ((sRgb & 0x0000FF00) >> 8);
                    int Cred = ((sRgb & 0x00FF0000) >> 16);
                    int tempred = ColorChanger0[Cred];
                    int tempgreen = ColorChanger1[Cgreen];
                    int tempblue = ColorChanger2[Cblue];


                    acolor[0] = tempred;
                    acolor[1] = tempgreen;
                    acolor[2] = tempblue;
                    // The tempID3 permutation moves each curve's output into its matched channel.
                    int colorKK0 = acolor[tempID3[0]];
                    int colorKK1 = acolor[tempID3[1]];
                    int colorKK2 = acolor[tempID3[2]];
                    newPixels[idx] = (colorKK2 + (colorKK1 << 8) + (colorKK0 << 16) - 16777216);

                }
            }

        }

        // The new bitmap replaces canvasBitmap. The previous pixels survive only in backupBitmap2,
        // when the copy succeeded.
        canvasBitmap = Bitmap.createBitmap(newPixels, canvasBitmap.getWidth(), canvasBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        try {
            // While autoPlaying is set, a second transition thread is not started, and a fill
            // during it just hides the overlay.
            if(!autoPlaying && action == 0 && null != backupBitmap2){
                overlayView.setImageBitmap(backupBitmap2);
                overlayView.setAlpha(1f);
                overlayView.setVisibility(View.VISIBLE);
                autoPlaying = true;
                new ProgressThread().start();
            }else{
                overlayView.setVisibility(View.INVISIBLE);
            }
        }catch(Throwable t){
        }

        canvasView.setImageBitmap(canvasBitmap);
        canvasView.setVisibility(View.VISIBLE);
    }

    /**
     * Compares each filled region's colour with the original colour at its seed pixel, then opens
     * the result screen. A null canvasBitmap ends the page with a toast instead.
     */
    public void showResult() {
        if (canvasBitmap == null) {
            App.getInstance().showToast(this, getString(R.string.Outofmemory_exitpage));
            finish();
            return;
        }
        // Only region indices below maxBrush are scored.
        int cnt = maxBrush;
        int sumDiff = 0;
        for (int i = 0; i < cnt; i++) {
            if (colorFilled[i]) {
                int cmpRgb = (bucketX[i] >= 0 && bucketY[i] >= 0 &&
                        bucketX[i] <= canvasBitmap.getWidth() && bucketY[i] <= canvasBitmap.getHeight()) ?
                        colorMap[(bucketY[i] * canvasBitmap.getWidth()) + bucketX[i]] : 0;
                int cmpGreen = (cmpRgb & 0x0000ff00) >> 8;
                int cmpRed = (cmpRgb & 0x00ff0000) >> 16;
                int cmpBlue = (cmpRgb & 0x000000ff);
                int p1 = Math.abs(cmpBlue - bucketThird[i]);
                int p2 = Math.abs(cmpGreen - bucketSecond[i]);
                int p3 = Math.abs(cmpRed - bucketFirst[i]);
                sumDiff += p1 + p2 + p3;// 与原图颜色的差值
            }

        }
        // Average per-channel difference. E.g. regionTotal 10 and sumDiff 1500 give 150/3 = 50, so
        // innovationScore is 50 and lastPos is 50. Averages above 100 cap at 100 and 0.
        // regionTotal must be nonzero.
        int avgDiff = (sumDiff / regionTotal) / 3;
        if (avgDiff <= 100) {
            innovationScore = avgDiff;
            lastPos = 100 - avgDiff;
        } else {
            innovationScore = 100;
            lastPos = 0;
        }

        // These key names form the contract with TuseResultActivity, so both sides must use the
        // same strings.
        Bundle data = new Bundle();
        data.putInt("js", currentStep);
        data.putInt("totalquyu", regionTotal);
        data.putInt("totalquyu0", maxBrush);
        data.putInt("picnum", pictureId);
        data.putInt("xgsd", alphaPercent);
        data.putInt("xiangsi", lastPos);
        data.putInt("chuangxin", innovationScore);

        Intent intent = new Intent(Huatu.this, TuseResultActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, 1);

        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
