/*
 * Lets the user position a bitmap under a fixed crop frame and export the framed part. imageMatrix
 * maps bitmap pixels to view pixels and is the state everything shares. updateImageMatrix fits the
 * whole bitmap into the frame, touch gestures compose drags and pinches onto the matrix, and
 * snapRotation turns it to a quarter turn about the frame centre. onDraw shows the bitmap normally
 * inside cropRect and dimmed outside it. cropToBitmap renders the same mapping, limited to
 * cropRect, into a new bitmap.
 */
package com.symera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {
    public Paint maskPaint;
    public Paint borderPaint;
    public Bitmap sourceBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    public RectF cropRect = new RectF();
    public Matrix imageMatrix = new Matrix(), inverseMatrix = new Matrix();
    public static final int BORDER_COLOR = Color.parseColor("#eeeeee");
    public static final int OUTER_COLOR = Color.parseColor("black");
    public static final int SHADE_COLOR = Color.parseColor("#222222");
    public boolean touching = false;
    /**
     * Quarter turns in ascending order from -π to π, with π/2 and -π/2 added at the ends so that
     * stepping below -π or above π wraps around. snapRotation searches only the inner five.
     */
    public final double rotationAngles[] = {Math.PI / 2, -Math.PI, -Math.PI / 2, 0, Math.PI / 2, Math.PI, -Math.PI / 2};
    public final float[] matrixValues = new float[9];
    public int primaryPointerId,secondaryPointerId;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        // Halves red, green and blue and keeps alpha, so a channel of 200 outside the frame is
        // drawn as 100.
        maskPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                0.5f, 0, 0, 0, 0,
                0, 0.5f, 0, 0, 0,
                0, 0, 0.5f, 0, 0,
                0, 0, 0, 1, 0
        })));
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStrokeWidth(4);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        borderPaint.setStrokeJoin(Paint.Join.MITER);
        borderPaint.setAntiAlias(true);
    }

    public Bitmap cropToBitmap(int resultSize) {
        if (resultSize <= 0)
            throw new IllegalArgumentException("length <= 0");
        // Keeps the frame's aspect ratio: a 900 by 450 frame with resultSize 400 gives a 400 by
        // 200 bitmap.
        int resultHeight = (int) (cropRect.height() * resultSize / cropRect.width());
        Bitmap croppedBitmap = Bitmap.createBitmap(resultSize, resultHeight, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(cropRect, new RectF(0, 0, resultSize, resultHeight), Matrix.ScaleToFit.CENTER);
        // Pre-concatenating sends bitmap pixels through the on-screen mapping first, then maps the
        // frame onto the output, so the export matches what is framed, with black where the bitmap
        // does not reach.
        matrix.preConcat(imageMatrix);
        Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(sourceBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return croppedBitmap;
    }

    public RectF bitmapRect = new RectF();

    public final void updateImageMatrix() {
        // Runs on a later pass of the UI thread. setBitmap and onSizeChanged both come through
        // here, and each run discards any pan, zoom or rotation by fitting the whole bitmap,
        // aspect kept, centred in the frame.
        post(() -> {
            imageMatrix.setRectToRect(bitmapRect, cropRect, Matrix.ScaleToFit.CENTER);
            invalidate();
        });
    }

    public void snapRotation(boolean clockwise) {
        if (touching) return;
        imageMatrix.getValues(matrixValues);
        // For scale s and angle θ, MSCALE_X is s·cos θ and MSKEW_X is -s·sin θ. atan2 therefore
        // yields θ in (-π, π], and the hypotenuse on the next line yields s.
        double currentRot = Math.atan2(-matrixValues[Matrix.MSKEW_X], matrixValues[0]);//旋转角度
        double currentScale = Math.sqrt(Math.pow(matrixValues[0], 2) + Math.pow(matrixValues[1], 2));//缩放比例
        double rotation = 0;
        // Within 0.005 of a quarter turn, the angle steps to the neighbouring entry. Otherwise it
        // goes to the bound on the requested side. For example, 0.3 turns to π/2 clockwise or 0
        // counter-clockwise, while exactly 0 turns to π/2 or -π/2.
        for (int i = 1; i < rotationAngles.length - 1; i++) {
            if (Math.abs(currentRot - rotationAngles[i]) < 0.005) {
                rotation = clockwise ? rotationAngles[i + 1] : rotationAngles[i - 1];
                break;
            }
            if (rotationAngles[i] < currentRot && currentRot < rotationAngles[i + 1]) {
                rotation = clockwise ? rotationAngles[i + 1] : rotationAngles[i];
                break;
            }
        }
        // Finds the bitmap point under the frame centre, rebuilds the matrix from scale and the
        // new angle only, then shifts that point back to the centre. Zoom is kept, and the turn
        // happens about the frame centre.
        float[] point = new float[]{cropRect.centerX(), cropRect.centerY()};
        imageMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(point);//逆转矩阵得到中心点的相对位置
        imageMatrix.setScale((float) currentScale, (float) currentScale);
        imageMatrix.postRotate((float) (rotation / Math.PI * 180));
        imageMatrix.mapPoints(point);//偏移中心点的位置
        imageMatrix.postTranslate(cropRect.centerX() - point[0], cropRect.centerY() - point[1]);//偏移将中心点移回中央
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(cropRect);
        canvas.drawColor(OUTER_COLOR);
        canvas.drawBitmap(sourceBitmap, imageMatrix, null);
        canvas.restore();//绘制裁剪区域内部

        canvas.save();
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(SHADE_COLOR);
        canvas.drawBitmap(sourceBitmap, imageMatrix, maskPaint);
        canvas.restore();//主动绘制灰色蒙版
        canvas.drawRect(cropRect, borderPaint);//绘制裁剪框
    }

    public static float cropScale = 1;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int dw = getWidth();
        int dh = getHeight();
        // The frame is 90% of the view width and cropScale times that high, centred. cropScale is
        // static, shared by every instance and read only here: a 1000-wide view with cropScale 0.5
        // gives a 900 by 450 frame.
        int square = (int) (dw * 0.9);
        int dy = (int) (square * cropScale);
        cropRect.set(dw / 2 - square / 2, dh / 2 - dy / 2, dw / 2 + square / 2, dh / 2 + dy / 2);

        updateImageMatrix();
    }

    public boolean pointerChanged = false;
    /**
     * These arrays hold the primary pointer's x and y followed by the secondary's. startCenter is
     * their midpoint at the last applied step.
     */
    public float[] startPoints = new float[4], endPoints = new float[4];
    public final float[] startCenter = new float[2], endCenter = new float[2];
    public int pointerCount;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                primaryPointerId = event.getPointerId(0);
                startPoints[0] = event.getX();
                startPoints[1] = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                endPoints[0] = event.getX(event.findPointerIndex(primaryPointerId));
                endPoints[1] = event.getY(event.findPointerIndex(primaryPointerId));
                if (event.getPointerCount() >= 2) {
                    endPoints[2] = event.getX(event.findPointerIndex(secondaryPointerId));
                    endPoints[3] = event.getY(event.findPointerIndex(secondaryPointerId));
                    pointerCount = 2;
                } else pointerCount = 1;
                // After the tracked pointers change, the first move only records new start
                // positions. This keeps the image from jumping by the gap between the old and new
                // fingers.
                if (pointerChanged) {
                    pointerChanged = false;
                    startPoints = endPoints.clone();
                    startCenter[0] = (startPoints[0] + startPoints[2]) / 2;
                    startCenter[1] = (startPoints[1] + startPoints[3]) / 2;
                    break;
                }
                // inverseMatrix is reused as the step from the previous positions to the current
                // ones. One point pair gives a translation, and two give translation, rotation and
                // scale.
                inverseMatrix.setPolyToPoly(startPoints, 0, endPoints, 0, pointerCount);
                // For two fingers, the step is rebuilt from the scale about the old midpoint plus
                // the midpoint's shift, so a pinch zooms and pans but never rotates. Fingers going
                // from 100 to 200 apart give scale 2.
                if (pointerCount == 2) {
                    inverseMatrix.mapPoints(endCenter, startCenter);
                    inverseMatrix.getValues(matrixValues);
                    float scale = (float) Math.sqrt(Math.pow(matrixValues[0], 2) + Math.pow(matrixValues[1], 2));//缩放比例
                    inverseMatrix.setScale(scale, scale, startCenter[0], startCenter[1]);
                    inverseMatrix.postTranslate(endCenter[0] - startCenter[0], endCenter[1] - startCenter[1]);
                }
                // Applies the step in view coordinates after the existing mapping. The current
                // positions then become the base for the next move.
                imageMatrix.postConcat(inverseMatrix);
                invalidate();
                startPoints = endPoints.clone();
                startCenter[0] = (startPoints[0] + startPoints[2]) / 2;
                startCenter[1] = (startPoints[1] + startPoints[3]) / 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPoints[0] = event.getX(event.findPointerIndex(primaryPointerId));
                startPoints[1] = event.getY(event.findPointerIndex(primaryPointerId));
                if (event.getPointerCount() == 2) {
                    secondaryPointerId = event.getPointerId(event.getActionIndex());
                    startPoints[2] = event.getX(event.getActionIndex());
                    startPoints[3] = event.getY(event.getActionIndex());
                    startCenter[0] = (startPoints[0] + startPoints[2]) / 2;
                    startCenter[1] = (startPoints[1] + startPoints[3]) / 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = event.getPointerId(event.getActionIndex());
                // When a tracked finger lifts, the other tracked one becomes primary. If a further
                // finger is still down, the first untracked pointer becomes secondary; otherwise
                // the secondary is -1.
                if (pointerId == primaryPointerId || pointerId == secondaryPointerId) {
                    int newPrimaryId = (pointerId == primaryPointerId) ? secondaryPointerId : primaryPointerId;
                    int newSecondaryId = -1;
                    if (event.getPointerCount() >= 3) {
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            int id = event.getPointerId(i);
                            if (id != primaryPointerId && id != secondaryPointerId) {
                                newSecondaryId = id;
                                break;
                            }
                        }
                    }
                    primaryPointerId = newPrimaryId;
                    secondaryPointerId = newSecondaryId;
                    pointerChanged = true;
                }
                break;
        }
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        updateImageMatrix();
    }
}
