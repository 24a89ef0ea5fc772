/*
 * Replays a recorded pixel drawing frame by frame onto an offscreen bitmap, shown in an ImageView
 * that can be zoomed and dragged. The frame list arrives as a sticky EventBus list, and the canvas
 * size and mask text come from Intent extras. setupPlayback builds the white bitmap and fits it to
 * the screen. The play button starts a background PlaybackThread that advances frameIndex, posts
 * each frame's drawing to the UI thread and paces itself by speedLevel, then tells the Handler to
 * reset the button when it ends. While paused, the step button draws one frame at a time, and
 * onDestroy stops drawing and releases the bitmap.
 */
package com.symera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.pixel.PixelBeanList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 像素回放
 */
public class PixelPlayBackActivity extends BaseActivity {

    @BindView(R.id.imageview)
    public ImageView imageview;//播放Bitmap的View
    @BindView(R.id.mask)
    public TextView mask;//蒙版标语
    @BindView(R.id.title)
    public TextView title;// title 标语
    @BindView(R.id.bofang)
    public ImageButton bofang;//播放按钮
    @BindView(R.id.tv_bf)
    public TextView tvBf;//播放文字
    @BindView(R.id.kuaijin)
    public ImageButton kuaijin;//快进按钮
    @BindView(R.id.tv_kuaijin)
    public TextView tvKuaijin;//快进文字
    @BindView(R.id.houyi)
    public ImageButton houyi;// 后移按钮
    @BindView(R.id.tv_houyi)
    public TextView tvHouyi;// 文字
    @BindView(R.id.bottom)
    public LinearLayout bottom;

    //屏幕真实显示范围
    public int viewHeight;
    /**
     * Replaced in fitBitmapToView by the fit-to-view scale; the touch listener multiplies it by
     * zoom when it rebuilds the matrix.
     */
    public float baseScale = 0.2f;     // 当前比例，这里缩小了5倍

    /**
     * Screen position of the bitmap's top-left corner inside the view, committed by the touch
     * listener as gestures end.
     */
    public float offsetX, offsetY;

    /**
     * Each fit sets only the dimension along the centred axis.
     */
    public float scaledWidth, scaledHeight;
    public float savedOffsetX, savedOffsetY;
    /**
     * Zoom relative to the fitted size, not to the bitmap's own pixels.
     */
    public float zoom = 1;

    public Matrix baseMatrix = new Matrix();

    public Bitmap bitmap = null;

    public int bitmapWidth = 0;
    public int bitmapHeight = 0;

    public Canvas canvas;
    /**
     * Each element is one frame of changed cells; onEvent fills it and the worker thread reads it.
     */
    public ArrayList<PixelBeanList> records = new ArrayList<>(); // 像素回放数据
    public Paint paint = null;
    public int paintColor = Color.BLACK;
    public int pixelSize = 20;

    /**
     * Level n is labelled ×2^(n-1), and level 7 is labelled as fastest.
     */
    public int speedLevel = 4;// 1~7，数值越大回放越快

    // 播放的相关状态
    public boolean playing = false;//播放控制
    /**
     * Number of frames drawn since the last clear, and so the index of the next frame to draw.
     */
    public int frameIndex = 0;//播放帧索引

    public String maskText = "";

    /**
     * volatile so a worker sees at once that a newer thread has replaced it.
     */
    private volatile PlaybackThread playbackThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixel_play_back);
        // Views must be bound before setupPlayback, which uses mask, kuaijin, imageview and title.
        ButterKnife.bind(this);
        setupPlayback();
        MobclickAgent.onEvent(this, "pixelPlaybackActivity");
    }

    /**
     * 读取画布信息并初始化视图
     */
    public final void setupPlayback() {
        // Registering first lets EventBus hand over the sticky frame list during this call, so
        // records is filled before the total count is shown at the end of this method.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        //获取画布信息
        bitmapWidth = intent.getIntExtra("bmWidth", 0);
        bitmapHeight = intent.getIntExtra("bmHeight", 0);
        // A zero or negative size would make createBitmap throw, so the screen closes with an
        // error toast instead.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            App.getInstance().showToast(this, getString(R.string.toast_data_error));
            finish();
            return;
        }
        maskText = intent.getStringExtra("maskString");
        if (maskText.length() == 0) {
            mask.setVisibility(View.GONE);
        } else {
            mask.setText(maskText);
        }

        // 装载图片，并初始化 Imageview 相关信息
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // Playback starts from a blank white canvas, and frames only paint changed cells on top of
        // it.
        bitmap.eraseColor(Color.WHITE);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(paintColor);

        // The canvas draws straight into bitmap, so drawFrame changes appear once the view is
        // refreshed.
        canvas = new Canvas(bitmap);

        // Forces speedLevel to 4 (×8) and shows its label.
        updateSpeedLabel();

        //View运行区域的高
        viewHeight = screenHeight - App.getInstance().dpToPx2(this, 40)
                - App.getInstance().dpToPx2(this, 65);

        //设置控件最大显示区域
        ViewGroup.LayoutParams params = imageview.getLayoutParams();
        // The view takes the full screen width and the height computed above; fitBitmapToView uses
        // the same two values, so they must be set first.
        params.width = screenWidth;
        params.height = viewHeight;

        imageview.setLayoutParams(params);
        imageview.setMaxWidth(params.width);
        imageview.setMaxHeight(params.height);
        fitBitmapToView();

        // 把图加载上去
        imageview.setImageBitmap(bitmap);

        // 触屏监听
        imageview.setOnTouchListener(new MatrixTouchListener());

        title.setText(String.format(getString(R.string.playback_count), records.size()));//显示记录总数
    }

    // 计算 Bitmap 初始比例，Bitmap 和 ImageView 适配
    public final void fitBitmapToView() {
        Matrix matrix = new Matrix();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Compares aspect ratios. A bitmap relatively wider than the view is fitted to its width
        // and centred vertically; otherwise it is fitted to its height and centred horizontally.
        // The left side uses integer division, so it is truncated. For example, a 400×800 bitmap
        // in a 1080×1600 view gives 50 < 67.5, so baseScale = 1600/800 = 2, scaledWidth = 800 and
        // offsetX = (1080-800)/2 = 140.
        if (100 * bitmapWidth / bitmapHeight >=
                100.0 * screenWidth / viewHeight) {
            this.baseScale = (float) screenWidth / bitmapWidth; // 缩放倍率
            scaledHeight = bitmapHeight * baseScale;
            offsetX = 0;
            offsetY = (viewHeight - scaledHeight) / 2;
        } else {
            this.baseScale = (float) viewHeight / bitmapHeight; // 缩放倍率
            scaledWidth = bitmapWidth * baseScale;
            offsetX = (screenWidth - scaledWidth) / 2;
            offsetY = 0;
        }
        // Scaling before translating keeps the offsets in screen pixels rather than scaled ones.
        matrix.postScale(baseScale, baseScale); // 缩放比例
        matrix.postTranslate(offsetX, offsetY); // 偏移

        imageview.setImageMatrix(matrix);

        // Keeps the fitted matrix, offsets and zoom 1 as the state the touch listener returns to
        // when the user zooms out too far.
        baseMatrix.set(matrix);
        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        zoom = 1;
    }

    // 初始化速度
    public final void updateSpeedLabel() {
        // Always resets to level 4 before choosing the icon, so only the ×8 branch runs here; the
        // branches match those in kuaijin.
        speedLevel = 4;
        if (speedLevel == 1) {
            kuaijin.setImageResource(R.drawable.kuaijin1_xml);
            tvKuaijin.setText(R.string.kuaijin);
        } else if (speedLevel == 2) {
            kuaijin.setImageResource(R.drawable.kuaijin2_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×2");
        } else if (speedLevel == 3) {
            kuaijin.setImageResource(R.drawable.kuaijin4_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×4");
        } else if (speedLevel == 4) {
            kuaijin.setImageResource(R.drawable.kuaijin8_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×8");
        } else if (speedLevel == 5) {
            kuaijin.setImageResource(R.drawable.kuaijin16_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×16");
        } else if (speedLevel == 6) {
            kuaijin.setImageResource(R.drawable.kuaijin32_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×32");
        } else if (speedLevel == 7) {
            kuaijin.setImageResource(R.drawable.kuaijinwuxian_xml);
            tvKuaijin.setText(R.string.fastest);
        }
    }

    // 缩放和移动
    public final class MatrixTouchListener implements View.OnTouchListener {
        // 无操作
        private static final int MODE_NONE = 0;
        // 拖拉照片模式
        private static final int MODE_DRAG = 1;
        // 放大缩小照片模式
        private static final int MODE_ZOOM = 2;
        // 不缩放、不拖动
        public int mode = MODE_NONE;
        // 用于记录开始时候的坐标位置
        public PointF startPoint = new PointF();

        /**
         * matrix is applied after every event; savedMatrix is the image-matrix snapshot that drags
         * and pinches are measured from.
         */
        public Matrix matrix = new Matrix();
        public Matrix savedMatrix = new Matrix();

        // 两个手指的开始距离
        public float oldDistance;
        /**
         * The listener keeps its own offset and zoom during a gesture. It copies them into the
         * activity fields only when a second finger lands or the first finger lifts, so the
         * activity values stay the gesture's starting point.
         */
        public float offsetX = PixelPlayBackActivity.this.offsetX;
        public float offsetY = PixelPlayBackActivity.this.offsetY;
        public float zoom = PixelPlayBackActivity.this.zoom;

        /**
         * Pinch centre, fixed at the moment the second finger lands.
         */
        public PointF midPoint;

        // 计算两个触摸点之间的距离公式
        public final float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        // 计算两个触摸点的中点公式
        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer index from multi-touch actions, so POINTER_DOWN and
            // POINTER_UP match.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN:
                    mode = MODE_DRAG;
                    // 拖拉照片
                    savedMatrix.set(imageview.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());//存储点击屏幕的点
                    matrix.set(savedMatrix);

                    // Restarts from the committed values and drops anything left from a gesture
                    // that was never committed.
                    this.offsetX = PixelPlayBackActivity.this.offsetX;
                    this.offsetY = PixelPlayBackActivity.this.offsetY;
                    this.zoom = PixelPlayBackActivity.this.zoom;
                    break;
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A spacing of 10 px or less is treated as too close to measure, and the
                    // gesture then does nothing until the next DOWN.
                    oldDistance = spacing(event);//两指按下的距离
                    // 如果连续两点距离大于10，则判定为多点模式
                    if (oldDistance > 10f) {
                        mode = MODE_ZOOM;
                        midPoint = midPoint(event);

                        // Commits the drag done with the first finger, so the pinch scales from
                        // the image's current position.
                        PixelPlayBackActivity.this.offsetY = this.offsetY;
                        PixelPlayBackActivity.this.offsetX = this.offsetX;
                        PixelPlayBackActivity.this.zoom = this.zoom;

                        savedMatrix.set(imageview.getImageMatrix());
                    } else {
                        mode = MODE_NONE;
                    }
                    break;
                // 主点抬起
                case MotionEvent.ACTION_UP:
                    mode = MODE_NONE;//此时为无
                    // 保存抬起时的位置，用作下次手指按下的起始位置

                    PixelPlayBackActivity.this.offsetY = this.offsetY;
                    PixelPlayBackActivity.this.offsetX = this.offsetX;
                    PixelPlayBackActivity.this.zoom = this.zoom;

                    // A total zoom under 0.2 of the fitted size snaps back to baseMatrix and the
                    // fitted offsets.
                    if (this.zoom < 0.2f) { // 缩放过小时恢复初始比例
                        matrix.set(baseMatrix);
                        PixelPlayBackActivity.this.offsetX = PixelPlayBackActivity.this.savedOffsetX;
                        PixelPlayBackActivity.this.offsetY = PixelPlayBackActivity.this.savedOffsetY;
                        PixelPlayBackActivity.this.zoom = 1;
                        this.zoom = 1;
                    } else {
                        // Otherwise the matrix is rebuilt from the scalar state (scale
                        // baseScale×zoom, then the listener's offsets), so the matrix and the
                        // stored numbers cannot drift apart.
                        Matrix m = new Matrix();
                        m.postScale(baseScale * PixelPlayBackActivity.this.zoom,
                                baseScale * PixelPlayBackActivity.this.zoom);
                        m.postTranslate(offsetX, offsetY);
                        matrix = m;
                    }

                    break;
                // 副点放开
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers ends the gesture; the remaining finger does
                    // nothing until a fresh DOWN.
                    mode = MODE_NONE;
                    break;
                // 手指移动：单指拖动或双指缩放
                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_DRAG) {
                        // The drag delta is measured from the DOWN point and applied to the
                        // snapshot, not added up per event.
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        matrix.set(savedMatrix);
                        matrix.postTranslate(dx, dy);
                        offsetX = PixelPlayBackActivity.this.offsetX + dx;
                        offsetY = PixelPlayBackActivity.this.offsetY + dy;
                    } else if (mode == MODE_ZOOM) {
                        float newDistance = spacing(event);
                        // 当两点间距大于10时，计算两点的缩放比例
                        if (newDistance > 10f) {
                            // The scale is relative to the spacing at POINTER_DOWN, so zoom
                            // becomes the committed zoom times this ratio.
                            float dScale = newDistance / oldDistance; // 计算手指移动的距离缩放倍率
                            zoom = PixelPlayBackActivity.this.zoom * dScale; // 当前的 Bitmap 比原图的放大倍率

                            matrix.set(savedMatrix);
                            matrix.postScale(dScale, dScale, midPoint.x, midPoint.y); // 手指操作的中点，为放大（缩小）的中点

                            // 计算图像新的偏移量
                            offsetX = midPoint.x - (midPoint.x - PixelPlayBackActivity.this.offsetX) * dScale;
                            offsetY = midPoint.y - (midPoint.y - PixelPlayBackActivity.this.offsetY) * dScale;

                            // 移动图像，避免缩放过程中出现的两指还没移动图像却动了的情况
                            PointF newMidPoint = midPoint(event);
                            float dx = newMidPoint.x - midPoint.x;
                            float dy = newMidPoint.y - midPoint.y;
                            matrix.postTranslate(dx, dy);

                            offsetX += dx;
                            offsetY += dy;
                        }
                    }
                    break;
            }
            // Every event reapplies matrix, including events that change nothing; returning true
            // keeps the view receiving the rest of the gesture.
            imageview.setImageMatrix(matrix);
            return true;
        }
    }

    /**
     * Sticky delivery means a list posted before this screen opened still arrives on register.
     * Each delivery is appended, so repeated lists add up.
     */
    @Subscribe(sticky = true)
    public void onEvent(ArrayList<PixelBeanList> eventBusBeans) {
        records.addAll(eventBusBeans);
    }

    /**
     * One thread is created per press of play. The field playbackThread marks the current one; any
     * other instance stops drawing and does not report finishing.
     */
    public class PlaybackThread extends Thread {

        public void run() {
            if (records.isEmpty()) {
                return;
            }
            // Starts at frameIndex, so a resumed run continues where the last one paused.
            // records.size() is re-read on each pass, so the empty list set in onDestroy ends the
            // loop.
            for (int i = frameIndex; i < records.size(); i++) {
                // A paused or superseded thread skips the remaining frames without drawing or
                // sleeping, so the loop runs out quickly.
                if (!playing || playbackThread != this) {
                    continue;
                }
                long startTimeMillis = System.currentTimeMillis();
                // frameIndex is advanced here on the worker thread, before the UI draw, so it
                // counts frames already handed off.
                frameIndex += 1;
                final ArrayList<PixelBeanList.PixelBean> pixels = records.get(i).getPixels();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The posted draw may run after onDestroy has recycled and nulled the
                        // bitmap, so it is skipped in that case.
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        drawFrame(pixels);
                        title.setText(String.format(
                                getString(R.string.playback_count_actionnow),
                                frameIndex, records.size()));
                    }
                });


                // 自己计算一下间隔
                int elapsedMillis = (int) (System.currentTimeMillis() - startTimeMillis);
                // elapsedMillis covers only posting the frame, since drawing happens later on the
                // UI thread. Levels 1 to 7 give periods of 1000, 500, 250, 125, 62, 31 and 1 ms;
                // for example, level 3 with 5 ms elapsed sleeps 245 ms.
                int intervalMillis = 1000 - elapsedMillis;
                if (speedLevel == 2) {
                    intervalMillis = 500 - elapsedMillis;
                } else if (speedLevel == 3) {
                    intervalMillis = 250 - elapsedMillis;
                } else if (speedLevel == 4) {
                    intervalMillis = 125 - elapsedMillis;
                } else if (speedLevel == 5) {
                    intervalMillis = 62 - elapsedMillis;
                } else if (speedLevel == 6) {
                    intervalMillis = 31 - elapsedMillis;
                } else if (speedLevel == 7) {
                    intervalMillis = 1 - elapsedMillis;//无限快
                }
                // A non-positive remainder means the frame already used up its slot, so the next
                // frame follows at once.
                if (intervalMillis > 0) {
                    App.getInstance().sleepMillis(intervalMillis);
                }
            }
            // Only the current thread reports the end, so a superseded run cannot reset the button
            // of a newer one.
            if (playbackThread != this) {
                return;
            }
            Message msg = new Message();//播放线程结束后，重新显示播放按钮
            msg.what = -2;
            handler.sendMessage(msg);
        }
    }

    /**
     * 绘制某帧像素媒体
     *
     * @param pixels
     */
    public final void drawFrame(ArrayList<PixelBeanList.PixelBean> pixels) {
        // Each bean paints a pixelSize square at its grid cell; for example, x 3 and y 2 fill
        // (60,40) to (80,60). The canvas is not cleared between frames, so frames stack on one
        // another and must be drawn in order from a cleared canvas to rebuild the picture.
        for (int i = 0; i < pixels.size(); i += 1) {
            paint.setColor(pixels.get(i).getNewColor());
            canvas.drawRect(pixels.get(i).getX() * pixelSize,
                    pixels.get(i).getY() * pixelSize,
                    pixels.get(i).getX() * pixelSize + pixelSize,
                    pixels.get(i).getY() * pixelSize + pixelSize,
                    paint);
        }
        // Setting the same bitmap again makes the view pick up the canvas changes.
        imageview.setImageBitmap(bitmap);
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the views.
     */
    public Handler handler = new Handler() {// 接收播放结束通知
        public void handleMessage(Message msg) {
            if (msg.what == -2) {
                // Acts only while playing, so a paused run that ran out leaves the UI alone. The
                // toast appears only when every frame has been drawn.
                if (playing == true) {
                    playing = false;
                    bofang.setImageResource(R.drawable.bf_xml);
                    tvBf.setText(getString(R.string.playback_xml_bofang));
                    if (frameIndex >= records.size()) {
                        App.getInstance().showToast(PixelPlayBackActivity.this,
                                getString(R.string.playback_complete));
                    }
                }
            }
        }
    };

    public void back(View view) {
        finish();
    }


    public void bofang(View view) {
        if (records.isEmpty()) {
            return;
        }
        if (playing == true) {
            playing = false;
            bofang.setImageResource(R.drawable.bf_xml);
            tvBf.setText(R.string.playback_xml_bofang);
        } else {
            playing = true;
            bofang.setImageResource(R.drawable.zanting_xml);
            tvBf.setText(R.string.pause);
            // Pressing play after the last frame starts over from a cleared canvas; SRC mode
            // overwrites every pixel with white.
            if (frameIndex >= records.size()) {
                frameIndex = 0;
            }
            if (frameIndex == 0) {
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);// 清屏
            }
            // Replacing the field retires any earlier thread that is still looping, since each
            // thread compares itself with this field.
            playbackThread = new PlaybackThread();
            playbackThread.start();
        }
    }

    public void kuaijin(View view) {
        if (records.isEmpty()) {
            return;
        }
        // Cycles from 1 to 7 and then wraps to 1; a running thread reads the new level before its
        // next sleep.
        speedLevel += 1;
        if (speedLevel > 7) {
            speedLevel = 1;
        }
        if (speedLevel == 1) {
            kuaijin.setImageResource(R.drawable.kuaijin1_xml);
            tvKuaijin.setText(R.string.kuaijin);
        } else if (speedLevel == 2) {
            kuaijin.setImageResource(R.drawable.kuaijin2_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×2");
        } else if (speedLevel == 3) {
            kuaijin.setImageResource(R.drawable.kuaijin4_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×4");
        } else if (speedLevel == 4) {
            kuaijin.setImageResource(R.drawable.kuaijin8_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×8");
        } else if (speedLevel == 5) {
            kuaijin.setImageResource(R.drawable.kuaijin16_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×16");
        } else if (speedLevel == 6) {
            kuaijin.setImageResource(R.drawable.kuaijin32_xml);
            tvKuaijin.setText(getString(R.string.kuaijin) + "×32");
        } else if (speedLevel == 7) {
            kuaijin.setImageResource(R.drawable.kuaijinwuxian_xml);
            tvKuaijin.setText(R.string.fastest);
        }
    }

    /**
     * Steps one frame forward while paused. Past the end, it clears the canvas and draws frame 0
     * again through one recursive call, which stops there because records is not empty.
     */
    public void houyi(View view) {
        if (records.isEmpty()) {
            return;
        }
        if (playing == true) {
            App.getInstance().showToast(this, getString(R.string.please_pause));
            return;
        }
        if (frameIndex < records.size()) {
            drawFrame(records.get(frameIndex).getPixels());
            frameIndex += 1;
            title.setText(String.format(
                    getString(R.string.playback_count_actionnow),
                    frameIndex, records.size()));
            if (frameIndex == records.size()) {
                Message msg = new Message();//判断最后一帧
                msg.what = -2;
                handler.sendMessage(msg);
            }
        } else {
            frameIndex = 0;//播完后重置帧索引
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);// 清屏
            houyi(null);
            App.getInstance().showToast(this, getString(R.string.play_from_beginning));
        }
    }

    @Override
    public void onDestroy() {
        // Stops the worker from drawing; it keeps looping but skips every frame.
        playing = false;
        EventBus.getDefault().unregister(this);
        try {
            if (imageview != null) {
                imageview.setImageBitmap(null);
            }
            // Because the bitmap is recycled and nulled here, the posted draw checks for both.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Throwable e) {
        }
        // A fresh empty list makes a running thread's loop condition fail.
        records = new ArrayList<PixelBeanList>();
        super.onDestroy();
    }
}
