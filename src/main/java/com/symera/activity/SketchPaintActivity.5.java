package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import app.brush.BrushSettings;
import app.paint.settings.PaintSettingsPanel;
import app.ui.task.BaseActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Replays recorded BrushSettings strokes. drawStroke reads the bitmap caches and baseBitmap, and
 * leaves eraserPaint2 with no transfer mode after each successful stroke.
 */
@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener {
    /**
     * Static; in this method it is read only by the tag 35 branch, to size the layer copy.
     */
    public static Bitmap baseBitmap;
    public Canvas canvasTransparent = null;
    public Paint eraserPaint2 = null, fillPaint = null;
    public Bitmap bitmapCacheA = null, sprayBitmap = null, bitmapCacheC = null, bitmapCacheD = null, bitmapCacheE = null, bitmapCacheF = null;
    public int currentIndex = 0;
    public List<BrushSettings> strokeList = new ArrayList<>();
    public boolean isReady = false, isOpen = false;

    // 把一笔记录重新画到画布上，返回笔刷类型，出错返回 -1
    public int drawStroke(Canvas canvas, Canvas targetCanvas, Bitmap strokeBitmap, Bitmap backgroundBitmap, BrushSettings ss) {
        if (ss == null) return -1;
        short alpha = ss.alpha;
        byte b = ss.tag;
        int color = ss.color;
        short originX = ss.originX;
        short originY = ss.originY;
        short endX = ss.endX;
        short endY = ss.endY;
        float angle = ss.angle;
        short endAngle = ss.endAngle;
        List<Integer> Xpoints = new ArrayList<>();
        List<Integer> Ypoints = new ArrayList<>();
        List<Integer> cpXpoints = new ArrayList<>();
        List<Integer> colorpoints = new ArrayList<>();
        List<Integer> indexpoints = new ArrayList<>();
        List<Float> weightpoints = new ArrayList<>();
        List<Integer> pressurePoints = new ArrayList<>();
        // This copy runs before the try block. If yPoints, or a list the tag needs (controlPoints,
        // indexList, colorIndexes, weights, pressures), is shorter than xPoints, the exception
        // leaves the method instead of becoming -1. Each value is narrowed to short, or to byte
        // for pressures, so anything outside that range wraps.
        for (int i = 0; i < ss.xPoints.size(); i++) {
            Xpoints.add((int) ss.xPoints.get(i).shortValue());
            Ypoints.add((int) ss.yPoints.get(i).shortValue());
            // These tags read a per-point rotation from controlPoints. The branches for 24, 32 and
            // 34 add it to the canvas rotation.
            if (b == 24 || b == 32 || b == 34 || b == 44 || b == 47 || b == 49)
                cpXpoints.add((int) ss.controlPoints.get(i).shortValue());
            // Only tag 35 carries a per-point colour, alpha (from indexList) and width (from
            // weights). Each list needs one entry per x point.
            if (b == 35) {
                indexpoints.add((int) ss.indexList.get(i).shortValue());
                colorpoints.add(ss.colorIndexes.get(i).intValue());
                weightpoints.add(ss.weights.get(i).floatValue());
            }
            if (b == 42 || b == 43 || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49 || b == 41)
                pressurePoints.add((int) ss.pressures.get(i).byteValue());
        }
        float pathWeight = ss.strokeWidth;
        float taperLength = ss.taperLength;
        // applyColor is called only for these tags, and only when the stroke colour differs from
        // currentIndex.
        if ((b == 21 || b == 23 || b == 24 || b == 31 || b == 32 || b == 34 || b == 37 || b == 43
                || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49) && color != currentIndex) applyColor(color);
        Paint cachePaint = new Paint();
        cachePaint.setAntiAlias(true);
        cachePaint.setDither(true);//会使图像更平滑
        cachePaint.setFilterBitmap(true);
        cachePaint.setStrokeCap(Paint.Cap.ROUND);
        // Tags 9, 22, 25 and 42 keep Paint's default FILL style. They skip the stroke width and
        // corner effect set here.
        if (b != 9 && b != 22 && b != 25 && b != 42) {
            cachePaint.setStrokeWidth(pathWeight);
            cachePaint.setStyle(Paint.Style.STROKE);
            cachePaint.setPathEffect(new CornerPathEffect(pathWeight / 2));
        }
        cachePaint.setColor(color);
        // setColor also replaces the paint's alpha, so setAlpha has to come after it. The listed
        // tags draw fully opaque into the stroke layer. Their stroke alpha is applied once, when
        // the layer is copied through eraserPaint2, so overlapping stamps cannot build up past the
        // stroke's alpha.
        if (b == 21 || b == 22 || b == 23 || b == 24 || b == 31 || b == 32 || b == 34 || b == 37 || b == 42
                || b == 43 || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49) {
            cachePaint.setAlpha(255);
        } else {
            cachePaint.setAlpha(alpha);
        }
        // With SRC_OVER each piece blends over what is already on canvas. The other tags use SRC,
        // so where successive pieces of one stroke overlap, the later piece replaces the pixels
        // under it. A translucent stroke therefore does not darken at its joints.
        if (b == 9 || b == 6 || b == 5 || b == 4 || b == 3 || b == 21 || b == 22 || b == 23 || b == 24 || b == 31 || b == 32 || b == 34 || b == 37 || b == 42
                || b == 43 || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49) {
            cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        } else {
            cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        try {
            if (b == 35) {//渐变
                // The layer is cleared first so nothing already on it is copied with this stroke.
                // It is cleared again at the end so the layer is empty for the next call.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // An empty gradient stroke returns right after the clear, without touching
                // targetCanvas.
                if (Xpoints.size() <= 0) return b;
                int firstX = Xpoints.get(0);
                int firstY = Ypoints.get(0);
                int firstColor = colorpoints.get(0);
                int firstAlpha = indexpoints.get(0);
                float firstWidth = weightpoints.get(0);
                // A single point becomes a dot. With the round cap, its diameter is that point's
                // width.
                if (Xpoints.size() == 1) {
                    cachePaint.setStrokeWidth(firstWidth);
                    cachePaint.setPathEffect(new CornerPathEffect(firstWidth / 2.0F));
                    cachePaint.setColor(firstColor);
                    cachePaint.setAlpha(firstAlpha);
                    canvas.drawPoint(firstX, firstY, cachePaint);
                    return b;
                }
                // The window holds three consecutive points (pp, prev, cur) plus the lookahead
                // point last. On the first pass cur equals prev, so no curve is drawn until two
                // distinct points are known. Each piece runs from prev to cur and is drawn one
                // point behind the input.
                int ppX = firstX, ppY = firstY, prevX = firstX, prevY = firstY, curX = firstX, curY = firstY;
                int lastX = firstX, lastY = firstY;
                int prevColor = firstColor, curColor = firstColor, lastColor = firstColor;
                int prevAlpha = firstAlpha, curAlpha = firstAlpha, lastAlpha = firstAlpha;
                float prevWidth = firstWidth, curWidth = firstWidth, lastWidth = firstWidth;
                // With points p0, p1, p2 the loop draws p0 to p1 at i = 2, and the code after the
                // loop draws p1 to p2.
                for (int i = 1; i < Xpoints.size(); i++) {
                    lastX = Xpoints.get(i);
                    lastY = Ypoints.get(i);
                    lastColor = colorpoints.get(i);
                    lastAlpha = indexpoints.get(i);
                    lastWidth = weightpoints.get(i);
                    if (curX != prevX || curY != prevY) {
                        int dx = curX - prevX, dy = curY - prevY;
                        float len = (float) Math.sqrt(dx * dx + dy * dy);
                        int dx0 = ppX - prevX, dy0 = ppY - prevY;
                        float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                        int dx1 = curX - lastX, dy1 = curY - lastY;
                        float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                        Path path = new Path();
                        path.reset();
                        path.moveTo(prevX, prevY);
                        // Each control point follows the direction of the neighbouring points. It
                        // is scaled by this piece's share of the two adjacent chord lengths and
                        // then divided by 2.5. Example: pp = (-10,0), prev = (0,0), cur = (10,0)
                        // gives len0 = len = 10, so the first control point is 0 + 20 * 10 / 20 /
                        // 2.5 = 4, at (4,0).
                        path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                curX - (lastX - prevX) * len / (len1 + len) / 2.5F,
                                curY - (lastY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                        // When width, alpha and colour match at both ends, the piece is drawn as
                        // one path. Otherwise it is cut into short lines so those three values can
                        // change along it.
                        if (prevWidth == curWidth && prevAlpha == curAlpha && prevColor == curColor) {
                            cachePaint.setStrokeWidth(prevWidth);
                            cachePaint.setPathEffect(new CornerPathEffect(prevWidth / 2.0F));
                            cachePaint.setColor(prevColor);
                            cachePaint.setAlpha(prevAlpha);
                            canvas.drawPath(path, cachePaint);
                        } else {
                            // 分段插值线宽、颜色和透明度
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // This gives about one line per 2 pixels of curve, at most 300. A
                            // piece shorter than 2 pixels gives 0 lines and draws nothing.
                            int segments = (int) pathLength / 2;
                            if (segments > 300) segments = 300;
                            float[] tan = new float[2];
                            int startBlue = prevColor & 0xff;
                            int startGreen = (prevColor & 0xff00) >> 8;
                            int startRed = (prevColor & 0xff0000) >> 16;
                            int endBlue = curColor & 0xff;
                            int endGreen = (curColor & 0xff00) >> 8;
                            int endRed = (curColor & 0xff0000) >> 16;
                            for (int j = 0; j < segments; j++) {
                                float[] point1 = new float[2];
                                float[] point2 = new float[2];
                                // point2 of line j is point1 of line j + 1, so the lines join end
                                // to end, and the last one ends exactly at pathLength.
                                measure.getPosTan(pathLength * j / segments, point1, tan);
                                measure.getPosTan((j + 1) * pathLength / segments, point2, tan);
                                float w = j * (curWidth - prevWidth) / segments + prevWidth;
                                // Because + binds tighter than <<, each whole interpolated channel
                                // is shifted, not just the difference term. Only the low 24 bits
                                // of each colour are used. Subtracting 16777216 sets the top byte
                                // to 0xFF, and setAlpha below replaces it anyway. Example: red
                                // going from 255 to 0 over 10 segments gives 255 + (-255 * 5) / 10
                                // = 128 at j = 5, since integer division truncates toward zero. j
                                // stops at segments - 1, so a piece never quite reaches its end
                                // values; the next piece starts from them.
                                int segmentColor = (startRed + (endRed - startRed) * j / segments << 16)
                                        + (startGreen + (endGreen - startGreen) * j / segments << 8)
                                        + (startBlue + (endBlue - startBlue) * j / segments) - 16777216;
                                int segmentAlpha = j * (curAlpha - prevAlpha) / segments + prevAlpha;
                                cachePaint.setStrokeWidth(w);
                                cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                                cachePaint.setColor(segmentColor);
                                cachePaint.setAlpha(segmentAlpha);
                                canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                            }
                        }
                    }
                    // Shifting stops at the last point, so after the loop prev, cur and last hold
                    // the final three points for the closing piece.
                    if (i < Xpoints.size() - 1) {
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = lastX;
                        curY = lastY;
                        prevColor = curColor;
                        curColor = lastColor;
                        prevAlpha = curAlpha;
                        curAlpha = lastAlpha;
                        prevWidth = curWidth;
                        curWidth = lastWidth;
                    }
                }
                // This is the closing piece, from cur to last. With only two points, prev equals
                // cur, len is 0 and sum equals len1. Both control points then sit on the chord,
                // 1/2.5 of its length from each end, so the piece is straight.
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx1 = curX - lastX, dy1 = curY - lastY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum = len + len1;
                Path path = new Path();
                path.reset();
                path.moveTo(curX, curY);
                path.cubicTo(curX + (lastX - prevX) * len1 / sum / 2.5F, curY + (lastY - prevY) * len1 / sum / 2.5F,
                        lastX - (lastX - curX) / 2.5F, lastY - (lastY - curY) / 2.5F, lastX, lastY);
                if (lastWidth == curWidth && lastAlpha == curAlpha && lastColor == curColor) {
                    cachePaint.setStrokeWidth(lastWidth);
                    cachePaint.setPathEffect(new CornerPathEffect(lastWidth / 2.0F));
                    cachePaint.setColor(lastColor);
                    cachePaint.setAlpha(lastAlpha);
                    canvas.drawPath(path, cachePaint);
                } else {
                    PathMeasure measure = new PathMeasure(path, false);
                    float pathLength = measure.getLength();
                    int segments = (int) pathLength / 2;
                    if (segments > 300) segments = 300;
                    float[] tan = new float[2];
                    int endBlue = lastColor & 0xff;
                    int endGreen = (0xff00 & lastColor) >> 8;
                    int endRed = (0xff0000 & lastColor) >> 16;
                    int startBlue = curColor & 0xff;
                    int startGreen = (0xff00 & curColor) >> 8;
                    int startRed = (0xff0000 & curColor) >> 16;
                    for (int j = 0; j < segments; j++) {
                        float[] point1 = new float[2];
                        float[] point2 = new float[2];
                        measure.getPosTan(pathLength * j / segments, point1, tan);
                        measure.getPosTan((j + 1) * pathLength / segments, point2, tan);
                        float w = curWidth + j * (lastWidth - curWidth) / segments;
                        int segmentColor = (startRed + (endRed - startRed) * j / segments << 16)
                                + (startGreen + (endGreen - startGreen) * j / segments << 8)
                                + (startBlue + (endBlue - startBlue) * j / segments) - 16777216;
                        int segmentAlpha = j * (lastAlpha - curAlpha) / segments + curAlpha;
                        cachePaint.setStrokeWidth(w);
                        cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                        cachePaint.setColor(segmentColor);
                        cachePaint.setAlpha(segmentAlpha);
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                    }
                }
                // Unlike the other tags, this copy is sized from baseBitmap, so baseBitmap must be
                // set before a tag 35 stroke is replayed.
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()),
                        new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), eraserPaint2);
                // eraserPaint2 is shared, so its transfer mode is cleared after each copy and none
                // carries into the next stroke.
                eraserPaint2.setXfermode(null);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                return b;
            } else if (b == 0) {
                Path path = new Path();
                // The window starts at the stroke origin. The recorded points follow it, and
                // endX/endY close the stroke after the loop.
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawn = false;
                // When the lists are empty or differ in length, nothing goes on the layer. The
                // !drawn branch below then draws straight onto targetCanvas.
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    float drawnLength = 0.0F;
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        int dx = curX - prevX, dy = curY - prevY;
                        float len = (float) Math.sqrt(dx * dx + dy * dy);
                        int dx0 = ppX - prevX, dy0 = ppY - prevY;
                        float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                        int dx1 = curX - nextX, dy1 = curY - nextY;
                        float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                        path.reset();
                        path.moveTo(prevX, prevY);
                        path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                        // totalLength adds the chord len, not the curve length, so taper distance
                        // is measured along straight lines between points.
                        float totalLength = drawnLength + len;
                        // The start taper applies only while the drawn distance is still under
                        // taperLength. A taperLength below 6 turns tapering off entirely.
                        if (taperLength >= 6.0F && drawnLength < taperLength) {
                            // 起笔渐粗
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // This gives about one line per 2 pixels, at most 25 per piece. While
                            // tapering, a piece under 2 pixels gets no lines.
                            int segments = (int) pathLength / 2;
                            if (segments > 25) segments = 25;
                            float[] tan = new float[2];
                            for (int j = 0; j < segments; j++) {
                                float[] point1 = new float[2];
                                float[] point2 = new float[2];
                                measure.getPosTan(j * pathLength / segments, point1, tan);
                                measure.getPosTan(pathLength * (j + 1) / segments, point2, tan);
                                // Width grows with the distance from the stroke start. Example:
                                // taperLength 30, pathWeight 10, drawnLength 0, len 15 gives the
                                // last line of the piece ratio 15 / 30 = 0.5, so width 5. Once the
                                // distance passes 30 the ratio is capped at 1.
                                float ratio = (drawnLength + (totalLength - drawnLength) * (j + 1) / segments) / taperLength;
                                if (ratio > 1.0F) ratio = 1.0F;
                                float w = ratio * pathWeight;
                                cachePaint.setStrokeWidth(w);
                                cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                                canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                            }
                        } else {
                            cachePaint.setStrokeWidth(pathWeight);
                            cachePaint.setPathEffect(new CornerPathEffect(pathWeight / 2.0F));
                            canvas.drawPath(path, cachePaint);
                        }
                        drawnLength = totalLength;
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                    drawn = true;
                }
                // With no points, the stroke is a dot at the origin, or a line from the origin
                // (curX still holds originX) to the end point. It is drawn with SRC_OVER directly
                // on targetCanvas, bypassing the layer.
                if (!drawn) {
                    cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    if (endX == originX && endY == originY) {
                        targetCanvas.drawPoint(endX, endY, cachePaint);
                    } else {
                        targetCanvas.drawLine(curX, curY, endX, endY, cachePaint);
                    }
                    return b;
                }
                // The closing step draws two cubics. The first runs prev to cur, with its end
                // tangent aimed at the end point. The second runs cur to endX/endY, with its last
                // control point 1/2.5 of the way back toward cur.
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                // The end taper spans the whole closing path, in up to 50 lines of about 2 pixels
                // each.
                if (taperLength >= 6.0F) {
                    // 收笔渐细
                    PathMeasure measure = new PathMeasure(path, false);
                    float pathLength = measure.getLength();
                    int segments = (int) pathLength / 2;
                    if (segments > 50) segments = 50;
                    float[] tan = new float[2];
                    for (int j = 0; j < segments; j++) {
                        float[] point1 = new float[2];
                        float[] point2 = new float[2];
                        measure.getPosTan(j * pathLength / segments, point1, tan);
                        measure.getPosTan((j + 1) * pathLength / segments, point2, tan);
                        float remain = segments - j;
                        float ratio;
                        // sum1 is the closing chord total. If it is under taperLength, the width
                        // falls linearly to nearly 0 over the whole path. Otherwise the width
                        // stays full and thins over roughly the last taperLength. Example:
                        // segments 50, sum1 60, taperLength 30 gives ratio 2 (capped to 1) at j =
                        // 0, exactly 1 at j = 25, and 0.04 on the last line.
                        if (sum1 < taperLength) {
                            ratio = remain * 1.0F / segments;
                        } else {
                            ratio = remain * sum1 * 1.0F / segments / taperLength;
                        }
                        if (ratio > 1.0F) {
                            ratio = 1.0F;
                        } else if (ratio < 0.0F) {
                            ratio = 0.0F;
                        }
                        float w = ratio * pathWeight;
                        cachePaint.setStrokeWidth(w);
                        cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                    }
                } else {
                    cachePaint.setStrokeWidth(pathWeight);
                    cachePaint.setPathEffect(new CornerPathEffect(pathWeight / 2.0F));
                    canvas.drawPath(path, cachePaint);
                }
                // Tag 0's alpha was already set on cachePaint, so eraserPaint2's alpha is not
                // touched here.
                Rect srcRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                Rect destRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                targetCanvas.drawBitmap(strokeBitmap, srcRect2, destRect2, eraserPaint2);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 21) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // Stamps are spaced pathWeight / 16 apart, with at most one stamp per
                            // pixel of curve. Example: pathWeight 32 over 20 pixels gives 10
                            // stamps; pathWeight 4 over 20 pixels gives 80, capped to 20. A
                            // pathWeight of 0 makes the quotient infinite, so the cap sets count
                            // to the length. A 0 / 0 quotient casts to 0 and falls into the
                            // single-stamp branch.
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            // A piece too short for two stamps gets one stamp, placed at its start
                            // point rather than at a measured point.
                            if (count <= 1) {
                                // The stamp is a pathWeight square centred on the point. The int
                                // casts truncate toward zero, so pathWeight 5 gives -2..2, only 4
                                // pixels wide.
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                // A null stamp bitmap draws nothing, but the layer is still copied
                                // to targetCanvas below.
                                if (bitmapCacheF != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    // The canvas is moved to the point and rotated there, so the
                                    // stamp turns about its own centre. canvas.rotate takes
                                    // degrees. save and restore keep one stamp's transform from
                                    // reaching the next.
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle);
                                    canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                // j < count leaves out the piece's end point, because it is the
                                // next piece's start. The closing loop uses j <= count, so the
                                // final end point also gets a stamp.
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (bitmapCacheF != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle);
                                        canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (bitmapCacheF != null) {
                        Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle);
                        canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    // Inclusive bound: the closing path gets count + 1 stamps, covering both of
                    // its ends.
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (bitmapCacheF != null) {
                            Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle);
                            canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                // The stamps were drawn opaque, and the stroke's alpha is applied here in one
                // pass. It is then reset to 255 so eraserPaint2 is left opaque for the next call.
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 22) {
                cachePaint.setStyle(Paint.Style.FILL);
                cachePaint.setStrokeWidth(pathWeight);
                // Each rectangle is pathWeight wide and pathWeight / 6 tall; pathWeight 24 gives
                // 24 by 4.
                float halfHeight = pathWeight / 12.0F;
                cachePaint.setPathEffect(new CornerPathEffect(halfHeight));
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // Spacing is pathWeight / 48, three times as dense as the bitmap
                            // stamps, still capped at one per pixel of curve.
                            int count = (int) (48.0F * pathLength / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float halfWidth = pathWeight / 2.0F;
                                canvas.save();
                                canvas.translate(prevX, prevY);
                                canvas.rotate(-angle);
                                // The canvas is already translated to the point, so the prevX and
                                // prevY terms cancel and the rectangle is centred on 0,0.
                                canvas.drawRect(prevX - halfWidth - prevX, prevY - halfHeight - prevY,
                                        halfWidth + prevX - prevX, prevY + halfHeight - prevY, cachePaint);
                                canvas.restore();
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = point[0];
                                    float halfWidth = pathWeight / 2.0F;
                                    float x2 = point[0] + halfWidth;
                                    float y1 = point[1] - halfHeight;
                                    float y2 = point[1] + halfHeight;
                                    canvas.save();
                                    canvas.translate(point[0], point[1]);
                                    canvas.rotate(-angle);
                                    // For the same reason, x1 - halfWidth - point[0] is -halfWidth
                                    // and x2 - point[0] is halfWidth.
                                    canvas.drawRect(x1 - halfWidth - point[0], y1 - point[1], x2 - point[0], y2 - point[1], cachePaint);
                                    canvas.restore();
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (48.0F * pathLength / pathWeight);
                count = count > pathLength ? (int) pathLength : count;
                if (count <= 1) {
                    float halfWidth = pathWeight / 2.0F;
                    canvas.save();
                    canvas.translate(prevX, prevY);
                    canvas.rotate(-angle);
                    canvas.drawRect(prevX - halfWidth - prevX, prevY - halfHeight - prevY,
                            halfWidth + prevX - prevX, prevY + halfHeight - prevY, cachePaint);
                    canvas.restore();
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = point[0];
                        float halfWidth = pathWeight / 2.0F;
                        float x2 = point[0] + halfWidth;
                        float y1 = point[1] - halfHeight;
                        float y2 = point[1] + halfHeight;
                        canvas.save();
                        canvas.translate(point[0], point[1]);
                        canvas.rotate(-angle);
                        canvas.drawRect(x1 - halfWidth - point[0], y1 - point[1], x2 - point[0], y2 - point[1], cachePaint);
                        canvas.restore();
                    }
                }
                Rect srcRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                Rect destRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, srcRect2, destRect2, eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 23) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                if (bitmapCacheA != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                                    // The stamp is pathWeight wide and two thirds as tall;
                                    // pathWeight 30 gives (-15,-10,15,10).
                                    Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                            (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle);
                                    canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    if (bitmapCacheA != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                                        Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                                (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle);
                                        canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    if (bitmapCacheA != null) {
                        Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                        Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle);
                        canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        if (bitmapCacheA != null) {
                            Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                            Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                    (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle);
                            canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 24) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            // The rotation stored with the next point is used for this piece. The
                            // closing piece uses endAngle instead.
                            int rotation = cpXpoints.get(i);
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // Spacing is pathWeight / 8, half the density of the other bitmap
                            // stamps, still capped at one per pixel.
                            int count = (int) (8.0F * pathLength / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                if (sprayBitmap != null) {
                                    Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle + rotation);
                                    canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (sprayBitmap != null) {
                                        Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle + rotation);
                                        canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (8.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (sprayBitmap != null) {
                        Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle + endAngle);
                        canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (sprayBitmap != null) {
                            Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle + endAngle);
                            canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 1) {
                // The stroke goes onto the layer with SRC. The layer is then applied to
                // targetCanvas with DST_OUT, which removes the destination wherever the layer has
                // coverage.
                cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawn = false;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        int dx = curX - prevX, dy = curY - prevY;
                        float len = (float) Math.sqrt(dx * dx + dy * dy);
                        int dx0 = ppX - prevX, dy0 = ppY - prevY;
                        float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                        int dx1 = curX - nextX, dy1 = curY - nextY;
                        float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                        path.reset();
                        path.moveTo(prevX, prevY);
                        path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                        canvas.drawPath(path, cachePaint);
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                    drawn = true;
                }
                if (!drawn) {
                    // With no points, the dot or line is erased directly from targetCanvas, and
                    // cachePaint is then set back to SRC.
                    cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    if (endX == originX && endY == originY) {
                        targetCanvas.drawPoint(endX, endY, cachePaint);
                    } else {
                        targetCanvas.drawLine(curX, curY, endX, endY, cachePaint);
                    }
                    cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                } else {
                    int dx = curX - prevX, dy = curY - prevY;
                    float len = (float) Math.sqrt(dx * dx + dy * dy);
                    int dx0 = ppX - prevX, dy0 = ppY - prevY;
                    float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                    int dx1 = curX - endX, dy1 = curY - endY;
                    float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                    float sum0 = len0 + len;
                    float sum1 = len1 + len;
                    float endDx = endX - prevX;
                    float endDy = endY - prevY;
                    path.reset();
                    path.moveTo(prevX, prevY);
                    path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                            curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                    path.cubicTo(curX + endDx * len1 / sum1 / 2.5F, curY + endDy * len1 / sum1 / 2.5F,
                            endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                    canvas.drawPath(path, cachePaint);
                    Rect srcRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                    Rect destRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                    // 擦除
                    eraserPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    targetCanvas.drawBitmap(strokeBitmap, srcRect2, destRect2, eraserPaint2);
                    eraserPaint2.setXfermode(null);
                }
                return b;
            } else if (b == 31) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                if (bitmapCacheE != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle);
                                    canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (bitmapCacheE != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle);
                                        canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (bitmapCacheE != null) {
                        Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle);
                        canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (bitmapCacheE != null) {
                            Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle);
                            canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 32) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawnAny = false;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int rotation = cpXpoints.get(i);
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                if (bitmapCacheC != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle + rotation);
                                    canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (bitmapCacheC != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle + rotation);
                                        canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                            // Set only when a piece was actually stamped. A stroke that never
                            // moved gets the extra layers at its closing stamp.
                            drawnAny = true;
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (bitmapCacheC != null) {
                        Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle + endAngle);
                        canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                        // 只有一个点时多叠几层
                        if (!drawnAny) {
                            // With no movement, the stamp is drawn 4 times in all here and 5 times
                            // for tag 34. Under SRC_OVER, each extra draw makes that single mark
                            // more opaque.
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                        }
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (bitmapCacheC != null) {
                            Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle + endAngle);
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 34) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawnAny = false;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int rotation = cpXpoints.get(i);
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                                // Stamp height is pathWeight * 250 / 356 of its width. pathWeight
                                // 40 gives a half height of 14.04, truncated to 14, so the rect is
                                // (-20,-14,20,14).
                                float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                                if (bitmapCacheD != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                                    Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle + rotation);
                                    canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                                    float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                                    if (bitmapCacheD != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                                        Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle + rotation);
                                        canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                            drawnAny = true;
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                    float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                    if (bitmapCacheD != null) {
                        Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                        Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle + endAngle);
                        canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                        // 只有一个点时多叠几层
                        if (!drawnAny) {
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                        }
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                        float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                        if (bitmapCacheD != null) {
                            Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                            Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle + endAngle);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            }
            // An unhandled tag reaches this point after the paint setup and returns the tag
            // without drawing anything.
            return b;
        } catch (Throwable e) {
            // Any Throwable raised inside the try, errors included, ends as -1, with whatever was
            // already drawn left on canvas.
            return -1;
        }
    }
}
