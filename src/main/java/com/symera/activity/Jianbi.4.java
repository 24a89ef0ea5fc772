package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.base.ui.BaseActivity;

/**
 * Replays drawing commands onto two colour layers. fuzhuBitmap and the last* fields carry a pen
 * stroke's state from one call to the next.
 */
@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity{ // 主要的绘画处理类
    /**
     * Both layers are static, so replacing one (alpha scaling, swap) is seen by every instance.
     * The matching Canvas must be rebuilt each time.
     */
    public static Bitmap mainBitmap; // 1号颜色层
    public static Bitmap auxBitmap; // 2号颜色层
    public int brushSize2=9;
    public float maxDotRadius = 10;
    public String dataDir2 = "";
    public app.paint.core.data.brush.BrushState brush; // 笔刷

    // 上一段曲线覆盖区域的备份，下次绘制前贴回
    public Bitmap fuzhuBitmap = null;
    // 辅助层，用于显示控制点
    public Canvas fuzhuCanvas = null;
    // 1-2号色层
    public Canvas mainCanvas = null;
    public Canvas auxCanvas = null;
    public Paint mainPaint = null;
    public Paint auxPaint = null;
    /**
     * Reassigned per command. mainPaint keeps the mode last set, so after an eraser it stays CLEAR
     * until a pen or line command sets SRC again.
     */
    public PorterDuffXfermode mXfermode;

    /**
     * Top-left of the area saved in fuzhuBitmap. A backup is pasted back only when both are
     * non-negative.
     */
    public int lastLeft,lastTop;

    /**
     * lastSize, lastAlpha and lastRed/Green/Blue hold the values at the newest pen point.
     * lastSpeed, lastAlpha2 and the *2 colours hold them at the point before it.
     */
    public float lastSize;
    public float lastSpeed;
    public int lastAlpha;
    public int lastAlpha2;
    public int lastRed;
    public int lastRed2;
    public int lastBlue;
    public int lastBlue2;
    public int lastGreen;
    public int lastGreen2;

    /**
     * The last three pen points, oldest (lastX, lastY) to newest (lastX3, lastY3). A negative
     * value in any of them starts a new stroke; 0 does not.
     */
    public int lastX,lastX2,lastY,lastY2,lastX3,lastY3;

    /**
     * Applies one command and returns its order. Returns 1 without drawing when a point list is
     * null or empty. Returns -1 when anything throws, leaving in place whatever was drawn before
     * the throw. Orders: 0/6 pen on main/aux, 1/8 eraser, 2 clear markers, 3/4 and 11/12 alpha
     * ×5/4 and ×3/4 on main/aux, 5/7 polyline, 13 swap, 14/15 copy, 16/17 stamps, 18/19 fill.
     * Other values draw nothing. YsList must be at least as long as XsList, or the call returns
     * -1.
     */
    public int drawCommand(byte order,short x, short y, byte pressure, float acc, int color, byte speedRate,short[] XsList,short[] YsList) {
        try {
            // pressure is a percentage: 40 gives alpha 255*40/100 = 102. This is set before
            // dispatch, so it persists even for commands that never set alpha again.
            mainPaint.setAlpha(255 * pressure / 100);
            Path path = new Path();
            if (order == 2) {
                // 清除
                fuzhuBitmap = null;
                // Dropping the backup and clearing the markers keeps the next pen call from
                // pasting an old patch over content this command changed.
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
                // EVEN_ODD: where the outline crosses itself, the overlapping regions alternate
                // between filled and empty.
                mPath.setFillType(Path.FillType.EVEN_ODD);
                mPath.reset();
                short x2 = XsList[0];
                short y2 = YsList[0];
                mPath.moveTo(x2,y2);
                // Each point is a quad control point and the curve passes through the midpoints
                // between neighbours, so only the first and last points lie on the outline. Fewer
                // than three points enclose no area.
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
                for (int i = 0; i < mainBitmap.getHeight(); i++) {
                    for (int j = 0; j < mainBitmap.getWidth(); j++) {
                        // >> binds tighter than &, so this is (p >> 24) & 0xFF. The mask strips
                        // the sign extension of the alpha byte.
                        int a1 = b[i * mainBitmap.getWidth() + j] >> 24&0xFF;
                        // Integer 5/4: 200 → 250, and 255 → 318, which is clamped to 255. Scaling
                        // by 3/4 then 5/4 does not restore a value: 100 → 75 → 93.
                        a1 = 5*a1/4;
                        if (a1>255)a1=255;
                        else if (a1<0)a1=0;
                        // Only the alpha byte changes; the RGB bits are written back as read.
                        b[i * mainBitmap.getWidth() + j] = (b[i * mainBitmap.getWidth() + j] & 0x00FFFFFF) | (a1 << 24);
                    }
                }
                // 构建一个新的图片
                mainBitmap = Bitmap.createBitmap(b, mainBitmap.getWidth(), mainBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                // createBitmap from an int array gives an immutable bitmap, hence the mutable
                // copy. The old Canvas still targets the replaced bitmap, so a new one is needed.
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
                        // 3/4 truncates: 255 → 191 and 1 → 0, so repeated use makes faint pixels
                        // fully transparent.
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
                for (int i = 0; i < auxBitmap.getHeight(); i++) {
                    for (int j = 0; j < auxBitmap.getWidth(); j++) {
                        // Same alpha scaling as orders 3 and 4, applied to the aux layer.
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
                mainBitmap = auxBitmap;
                auxBitmap = temp;
                // Each Canvas is bound to one bitmap, so both are recreated after the swap.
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
                // The default SRC_OVER composites the main layer over what the aux layer already
                // holds rather than replacing it. rect2 scales it if the sizes differ.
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
                // Same compositing as order 14, with the direction reversed.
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
                mainPaint.setStrokeWidth(acc);
                mainPaint.setColor(color);
                mainPaint.setAlpha(255 * pressure / 100);

                // SRC writes the stroke's pixels, alpha included, without blending, and undoes a
                // CLEAR left by the eraser.
                mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                mainPaint.setXfermode(mXfermode);
                // Four-point window: (x1,y1) before the segment, (x3,y3) its start, (x2,y2) its
                // end, (x4,y4) after it.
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
                    // Cubic with tangents taken from the neighbours and scaled by 1/8. For x1=0
                    // and x2=80 the first control is x3 + 10. On the first pass all three points
                    // are the first input point, so the segment has zero length.
                    path.cubicTo(x3 + (x2-x1)/factor, y3 + (y2-y1)/factor,x2-(x4-x3)/factor,y2-(y4-y3)/factor,x2,y2);
                    x1 = x3;
                    y1 = y3;
                    x3 = x2;
                    y3 = y2;
                    x2 = x4;
                    y2 = y4;
                    // The segment built in the final pass is not drawn here. It is extended below
                    // and drawn once.
                    if (i!=XsList.length-1) {
                        if (order==5) {
                            mainCanvas.drawPath(path, mainPaint);
                        } else {
                            auxCanvas.drawPath(path, mainPaint);
                        }
                    }
                }
                // The last point has no following neighbour to give a tangent, so it is joined by
                // a straight line.
                path.lineTo(x2,y2);
                if (order == 5){
                    // One point, or three equal last points, gives no path length, so a dot of
                    // width acc is drawn instead.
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
                mainPaint.setColor(color);
                mainPaint.setAlpha(255 * pressure / 100);

                mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                mainPaint.setXfermode(mXfermode);
                // auxPaint draws the red control-point markers on fuzhuCanvas.
                auxPaint.setStyle(Paint.Style.FILL);
                auxPaint.setStrokeWidth(0);
                auxPaint.setAlpha(255);
                auxPaint.setColor(Color.RED);
                // Local copies of the history: 4 is oldest, 5 middle, 6 newest. The fields are
                // overwritten only at the end.
                int lastX4 = lastX, lastY4 = lastY, lastX5 = lastX2, lastY5 = lastY2, lastX6 = lastX3, lastY6 = lastY3;
                float lastWidth = lastSize, lastAccelerate = lastSpeed;
                int lastAlphaValue = lastAlpha, lastAlphaValue2 = lastAlpha2;
                int lastPrimaryRed = lastRed, lastPrimaryGreen = lastGreen, lastPrimaryBlue = lastBlue;
                int lastPreviewRed = lastRed2, lastPreviewGreen = lastGreen2, lastPreviewBlue = lastBlue2;
                // The alpha byte of color is ignored; pressure sets alpha.
                int newBlue = color & 0x0000ff, newGreen = (color & 0x00ff00) >> 8, newRed = (color & 0xff0000) >> 16;
                // A point outside the main bitmap is ignored: nothing is drawn, the history is
                // unchanged, and order is still returned.
                if (x < 0 || x >= mainBitmap.getWidth() || y < 0 || y >= mainBitmap.getHeight()){
                    // 点在位图外面
                }else {
                    // Start of a stroke. Seeding all points and both value sets with the current
                    // ones makes the first segments zero length.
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
                    // Tangent scale: speedRate 50 gives 1.0 and 25 gives 0.5. Larger values bow
                    // the curve more.
                    float factor = speedRate / 50f;
                    // Undoes last call's provisional segment by pasting back the pixels saved
                    // before it was drawn. SRC makes the patch replace rather than blend. This
                    // must precede the redraw below. The patch lands on the layer this call draws
                    // to.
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
                    if (lastX5 == lastX6 && lastY5 == lastY6) {
                        mainPaint.setStrokeWidth(lastWidth);
                        // (r<<16)+(g<<8)+b - 0x1000000 equals 0xFFrrggbb as an int, i.e. opaque;
                        // black gives 0xFF000000. Alpha is then set separately.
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
                        // Redraws middle→newest now that the following point is known. The start
                        // tangent uses (lastX6 - lastX4) and the end tangent uses (x - lastX5).
                        path.cubicTo(a1 + (lastX6 - lastX4) * factor, b1 + (lastY6 - lastY4) * factor, f - (x - lastX5) * factor, g - (y - lastY5) * factor, f, g);
                        float lineWidth = (lastWidth - lastAccelerate);
                        // If width, alpha and colour match at both ends, one drawPath suffices.
                        // Otherwise the curve is split and each piece interpolated.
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
                            // Pieces are length/5 clamped to 5..25, so 80 px gives 16. A colour
                            // change uses length/2 clamped to 10..100, so 80 px gives 40.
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
                            // i runs to n inclusive. getPosTan pins the distance to the path
                            // length, so the last piece has zero length.
                            for (int i = 0; i <= n; i++) {
                                measure.getPosTan(i * pathLength / n, now, tan);//获得下一条的位置以及方向
                                measure.getPosTan((i + 1) * pathLength / n, next, tan);
                                // Values run from the middle point's (i = 0) to the newest point's
                                // (i = n).
                                mainPaint.setStrokeWidth(lastAccelerate + (lastWidth - lastAccelerate) * i / n);
                                // + binds tighter than <<, so each channel is shifted after
                                // interpolating. The division truncates.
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
                    // If the new point repeats the newest one, no backup is taken, so the next
                    // call pastes nothing back.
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
                        // Provisional segment newest → current. The next point is unknown, so the
                        // end tangent uses the chord (x - lastX6). The next call erases and
                        // redraws this segment.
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
                        // Bounds of the sampled curve. The seeds 10000 and 0 are replaced by the
                        // first sample.
                        float x8=10000f,x9=0f,y8=10000f,y9=0f;
                        for (int i = 0; i <= n; i++) {
                            now = new float[2];
                            measure.getPosTan(i * pathLength / n, now, tan);//获得下一条的位置以及方向
                            if (x8>now[0])x8 = now[0];
                            if (x9<now[0])x9 = now[0];
                            if (y8>now[1])y8 = now[1];
                            if (y9<now[1])y9 = now[1];
                        }
                        // Padding is the larger of ceil(acc) and a third of the span. For x from
                        // 100 to 160 and acc 4.2 that is max(5, 20) = 20, giving left 80 and right
                        // 180.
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
                        // left ≤ x ≤ right still holds after clamping, because the curve ends at
                        // (x, y) inside the bitmap. The 1-pixel floor keeps the createBitmap size
                        // positive.
                        if (newWidth < 1) newWidth = 1;
                        if (newHeight < 1) newHeight = 1;
                        lastLeft = left;
                        lastTop = top;
                        // The backup must be taken before the provisional segment is drawn. The
                        // mutable copy keeps it separate from later drawing on the layer.
                        if (order == 0) {
                            fuzhuBitmap = Bitmap.createBitmap(mainBitmap, left, top, newWidth, newHeight).copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            fuzhuBitmap = Bitmap.createBitmap(auxBitmap, left, top, newWidth, newHeight).copy(Bitmap.Config.ARGB_8888, true);
                        }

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
                            // Here i < n, unlike the loop above. Values run from the newest stored
                            // point's to the current ones.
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

                    // Markers sit at the three control points, sized by the width at each and
                    // capped by maxDotRadius.
                    fuzhuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                    fuzhuCanvas.drawCircle(a1, b1, Math.min(lastAccelerate, maxDotRadius), auxPaint);
                    fuzhuCanvas.drawCircle(f, g, Math.min(lastWidth, maxDotRadius), auxPaint);
                    fuzhuCanvas.drawCircle(x, y, Math.min(acc, maxDotRadius), auxPaint);

                    // Shifts the history by one: the oldest point drops out and the current point
                    // becomes newest.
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
                // Starts at index 0, so the first line runs from the first point to itself.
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
            return order;
        } catch (Throwable tr) {
        }
        return -1;
    }
}
