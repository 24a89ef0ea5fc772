/*
 * Shows a draggable, zoomable thumbnail of a bitmap in a square whose side is 40% of the screen
 * width, plus a hint label that slides the thumbnail out of view and back. The bitmap is first
 * fitted into the square by fitImage, which stores the fit scale, the centring offsets and a
 * baseMatrix to return to. ThumbTouchListener then moves, pinch-scales and rotates the image;
 * during a gesture it works on its own copies of offset, zoom and rotation and commits them to the
 * outer fields when the last finger lifts, rebuilding the image matrix from scale * zoom, rotation
 * and offset.
 */
package com.symera.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;

public class NewThumbView extends RelativeLayout {
    /**
     * True while the thumbnail is shown; each hint tap flips it and so picks the animation
     * direction.
     */
    public boolean visible = true;
    public Bitmap bitmap = null;
    public RelativeLayout thumbContainer;
    public ImageView imageView;
    public TextView hintView;
    /**
     * Fit scale from bitmap pixels to thumbnail pixels, set by fitImage; the user's zoom
     * multiplies on top of it.
     */
    public float scale = 0.2f;
    /**
     * Committed user zoom on top of scale; reset to 1 by fitImage and by a release below 0.5.
     */
    public float zoom = 1f;
    public int thumbWidth = 0;
    public int thumbHeight = 0;
    /**
     * Matrix produced by fitImage, restored when a gesture ends zoomed out below 0.5.
     */
    public Matrix baseMatrix;
    public float initialX;
    public float initialY;
    /**
     * Committed translation of the bitmap's top-left corner inside the image view.
     */
    public float offsetX;
    public float offsetY;
    public float scaledWidth;
    public float scaledHeight;
    /**
     * Centring offsets from fitImage, restored together with baseMatrix.
     */
    public float savedOffsetX;
    public float savedOffsetY;
    public float rotation = 0;
    public Context context;
    /**
     * The running slide animation, kept so that a new one can cancel it first.
     */
    private ObjectAnimator thumbAnimator;

    public NewThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        this.context = context;
        init(context);
    }

    /**
     * Inflates the layout, sizes the image view to a square of screenWidth * 4 / 10 pixels, e.g.
     * 432 on a 1080-pixel-wide screen, and fits a blank bitmap of that size so the fit fields are
     * valid before any setBitmap call.
     */
    public final void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.newthumbview, this);
        this.hintView = root.findViewById(R.id.thumb_hint);
        this.thumbContainer = root.findViewById(R.id.thumbview);

        this.imageView = root.findViewById(R.id.thumb_img);

        // Each tap flips visible first and then animates toward the new state.
        hintView.setOnClickListener((View v) -> {
            String showOrHide;
            if (visible) {
                visible = false;
                showOrHide = "hide";
            } else {
                visible = true;
                showOrHide = "show";
            }
            animateThumb(showOrHide);
        });

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int size = App.getInstance().screenWidth * 4 / 10;
        thumbWidth = size;
        thumbHeight = size;
        lp.width = size;
        lp.height = size;
        imageView.setLayoutParams(lp);

        imageView.setMaxWidth(lp.width);
        imageView.setMaxHeight(lp.height);
        // A blank bitmap exactly the size of the square gives a fit scale of 1 and zero offsets.
        bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
        fitImage();
        imageView.setOnTouchListener(new ThumbTouchListener());
    }

    /**
     * Scales the bitmap so its relatively longer side fills the thumbnail and centres it along the
     * other side, then resets zoom and rotation. Example with a 400x400 thumbnail: an 800x400
     * bitmap gives scale 0.5, height 200 and offsetY 100; a 400x800 bitmap gives scale 0.5, width
     * 200 and offsetX 100.
     */
    public final void fitImage() {

        Matrix matrix = new Matrix();
        int componentWidth = this.bitmap.getWidth();
        int componentHeight = this.bitmap.getHeight();
        // Compares aspect ratios multiplied by 100; the left side is truncated by integer division
        // while the right side is a double.
        if (componentWidth * 100 / componentHeight >= thumbWidth * 100D / thumbHeight) {
            this.scale = ((float) thumbWidth) / componentWidth;
            scaledHeight = scale * componentHeight;
            scaledWidth = thumbWidth;
            offsetX = 0;
            float interval = thumbHeight - scaledHeight;
            offsetY = (interval) / 2;
        } else {
            this.scale = ((float) thumbHeight) / componentHeight;
            scaledWidth = scale * componentWidth;
            scaledHeight = thumbHeight;
            offsetX = ((float) thumbWidth - scaledWidth) / 2;
            offsetY = 0;
        }

        matrix.postScale(this.scale, this.scale);
        matrix.postTranslate(offsetX, offsetY);
        this.imageView.setImageMatrix(matrix);
        // Saved as the state that a zoomed-out release snaps back to.
        baseMatrix.set(matrix);
        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        this.zoom = 1.0F;
        this.rotation = 0.0F;
    }

    /**
     * Slides the container sideways by the thumbnail width plus 6 dp. Hiding takes 1000 ms through
     * the keyframes 0, hidden, two thirds of the width, hidden, so it swings partly back into view
     * before settling out; showing slides from hidden to 0 in 300 ms. Any animation still running
     * is cancelled first, so two animators never drive translationX at once.
     */
    public final void animateThumb(String direction) {
        float animationDistance = (-(thumbWidth + App.getInstance().dpToPx2(context, 6.0F)));

        ObjectAnimator oa = null;

        long duration = 1000;

        // -thumbWidth * 2 / 3 is integer arithmetic, e.g. 432 gives -288.
        float[] value = {0, animationDistance, -thumbWidth * 2 / 3, animationDistance};
        float[] value2 = {animationDistance, 0};
        if (direction.equals("hide")) {
            oa = ObjectAnimator.ofFloat(thumbContainer, "translationX", value);
        } else {
            oa = ObjectAnimator.ofFloat(thumbContainer, "translationX", value2);
            duration = 300;
        }
        oa.setDuration(duration);

        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (direction.equals("hide")) {
                    hintView.setText(R.string.Full_view);
                } else {
                    hintView.setText("＞＞");
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (thumbAnimator != null) {
            thumbAnimator.cancel();
        }
        thumbAnimator = oa;
        oa.start();


    }

    /**
     * Showing a new bitmap refits it, which drops any zoom, rotation and offset the user applied.
     */
    public void setBitmap(Bitmap z) {
        bitmap = z;

        imageView.setImageBitmap(z);
        fitImage();
    }

    /**
     * Turns touch events on the image view into an image matrix. mode is 0 when idle, 1 for a
     * one-finger drag and 2 for a two-finger pinch; posX, posY, pinchScale and angle hold the
     * gesture's running offset, zoom and rotation until release commits them to the outer view.
     */
    public final class ThumbTouchListener implements OnTouchListener {


        public int[] location = new int[2];


        public float posX;
        public float posY;
        public float pinchScale;
        public float startAngle;
        public float angle;

        public int mode;
        public PointF downPoint;
        public Matrix matrix;
        public Matrix savedMatrix;
        public PointF midPoint;

        /**
         * Finger distance at the start of the pinch; scale factors are measured against it.
         */
        public float startDistance;

        public ThumbTouchListener() {
            mode = 0;
            downPoint = new PointF();
            matrix = new Matrix();
            savedMatrix = new Matrix();
            posX = 0.0F;
            posY = 0.0F;
            pinchScale = 0.0F;
            startAngle = 0.0F;
            angle = 0.0F;
        }

        /**
         * Distance between the first two pointers; only valid while two are down.
         */
        public final float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt((x * x + y * y));
        }

        /**
         * Angle of the line from the first point to the second in degrees within [0, 360); e.g. a
         * line straight up on screen (dx 0, dy -1) gives -90, returned as 270.
         */
        public float angleBetween(float x1, float y1, float x2, float y2) {
            float dx = x2 - x1;
            float dy = y2 - y1;
            float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
            if (degrees < 0.0F) {
                degrees += 360.0F;
            }
            return degrees;
        }

        public final PointF midPointOf(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2.0F;
            float y = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(x, y);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Masking with 255 removes the pointer index, leaving 0 for down, 1 for up, 2 for
            // move, 5 for a further pointer down and 6 for a pointer up.
            int action = motionEvent.getAction() & 255;
            if (action != 0) {
                if (action != 1) {
                    if (action != 2) {
                        if (action != 5) {
                            if (action == 6) {
                                // Lifting one of two fingers ends the pinch; moves of the
                                // remaining finger are ignored until a new down, and nothing is
                                // committed until the final up.
                                mode = 0;
                            }
                        } else {
                            startDistance = spacing(motionEvent);
                            // Fingers closer than 10 pixels do not start a pinch, which also keeps
                            // the later division by startDistance away from tiny values.
                            if (startDistance > 10.0F) {
                                mode = 2;
                                midPoint = midPointOf(motionEvent);
                                // Commits any drag made so far as the new baseline, so the pinch
                                // builds on where the image already is.
                                NewThumbView.this.offsetY = posY;
                                NewThumbView.this.offsetX = posX;
                                NewThumbView.this.zoom = pinchScale;
                                NewThumbView.this.rotation = angle;
                                startAngle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                                savedMatrix.set(imageView.getImageMatrix());
                            } else {
                                mode = 0;
                            }
                        }
                    } else {
                        int currentMode;
                        // Drag: translates the matrix saved at down by the finger's travel and
                        // tracks the matching offset.
                        if ((currentMode = mode) == 1) {
                            long t = System.currentTimeMillis();
                            float dx = motionEvent.getX() - downPoint.x;
                            float dy = motionEvent.getY() - downPoint.y;
                            matrix.set(savedMatrix);
                            matrix.postTranslate(dx, dy);
                            posX = dx + NewThumbView.this.offsetX;
                            posY = dy + NewThumbView.this.offsetY;
                        } else if (currentMode == 2) {
                            float distance = spacing(motionEvent);
                            if (distance > 10.0F) {
                                // Zoom is relative to the committed zoom; above 30 it is clamped
                                // and the factor recomputed. Example: zoom 10 with fingers four
                                // times as far apart gives 40, clamped to 30, so factor becomes 3.
                                float factor = distance / startDistance;
                                float newScale = pinchScale = factor * NewThumbView.this.zoom;

                                if (newScale > 30.0F) {
                                    pinchScale = 30.0F;
                                    factor = pinchScale / NewThumbView.this.zoom;
                                }

                                float currentAngle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                                matrix.set(savedMatrix);
                                matrix.postScale(factor, factor, midPoint.x, midPoint.y);
                                // Scale and rotation pivot on the starting midpoint; the
                                // translation after them makes the image follow the midpoint's own
                                // movement.
                                matrix.postRotate(currentAngle - startAngle, midPoint.x, midPoint.y);
                                angle = NewThumbView.this.rotation + (currentAngle - startAngle);
                                PointF newMid = midPointOf(motionEvent);
                                float moveX = newMid.x - midPoint.x;
                                float moveY = newMid.y - midPoint.y;
                                matrix.postTranslate(moveX, moveY);
                                // track the image offset through the old and the new rotation
                                double sin = Math.sin((NewThumbView.this.rotation * 3.141592653589793D / 180.0D));
                                double cos = Math.cos((NewThumbView.this.rotation * 3.141592653589793D / 180.0D));
                                double newSin = Math.sin((angle * 3.141592653589793D / 180.0D));
                                double newCos = Math.cos((angle * 3.141592653589793D / 180.0D));
                                float midY = midPoint.y;
                                float midX = midPoint.x;
                                float oldOffsetX = NewThumbView.this.offsetX;
                                float oldOffsetY = NewThumbView.this.offsetY;
                                double newMidX = newMid.x;
                                double newMidY = newMid.y;
                                // The vector from the old origin to the starting midpoint is
                                // turned back by the old rotation and scaled by factor; the next
                                // two lines turn it by the new angle and subtract it from the
                                // current midpoint, so posX and posY land where the matrix above
                                // now places the bitmap's origin, matching the rebuild done on
                                // release.
                                double rotatedY = (midY * cos - midX * sin + oldOffsetX * sin - oldOffsetY * cos) * factor;
                                double rotatedX = factor * ((double) midX * cos + (double) midY * sin - (double) oldOffsetX * cos - (double) oldOffsetY * sin);
                                posX = (float) (newMidX + rotatedY * newSin - rotatedX * newCos);
                                posY = (float) (newMidY - rotatedX * newSin - rotatedY * newCos);
                            }
                        }
                    }
                } else {
                    long upTime = System.currentTimeMillis();
                    float movedY = Math.abs(posY - NewThumbView.this.offsetY);
                    float movedX = Math.abs(posX - NewThumbView.this.offsetX);


                    // Release commits the gesture's running values as the view's offset, zoom and
                    // rotation.
                    NewThumbView.this.offsetY = posY;
                    NewThumbView.this.offsetX = posX;
                    float newZoom = pinchScale;

                    NewThumbView.this.zoom = newZoom;
                    NewThumbView.this.rotation = angle;
                    // Ending zoomed below 0.5 snaps back to the fitted state from fitImage and
                    // resets zoom and rotation so the next gesture starts from it.
                    if (newZoom < 0.5F) {
                        matrix.set(baseMatrix);
                        NewThumbView.this.offsetX = NewThumbView.this.savedOffsetX;
                        NewThumbView.this.offsetY = NewThumbView.this.savedOffsetY;
                        posX = initialX;
                        posY = initialY;
                        NewThumbView.this.zoom = 1.0F;
                        pinchScale = 1.0F;
                        NewThumbView.this.rotation = 0.0F;
                        angle = 0.0F;
                    } else {
                        // Otherwise the matrix is rebuilt from the committed values instead of
                        // keeping the gesture's matrix, so the image shown matches exactly what
                        // offset, zoom and rotation describe.
                        matrix = new Matrix();
                        matrix.postScale(scale * zoom, scale * zoom);
                        matrix.postRotate(rotation);
                        matrix.postTranslate(offsetX, offsetY);
                    }

                    mode = 0;
                }
            } else {
                // Down starts a drag: the current image matrix becomes the base and the running
                // values start from the committed ones, so a release without movement commits them
                // unchanged.
                mode = 1;
                savedMatrix.set(imageView.getImageMatrix());
                downPoint.set(motionEvent.getX(), motionEvent.getY());
                motionEvent.getX();
                motionEvent.getY();
                matrix.set(savedMatrix);
                posX = NewThumbView.this.offsetX;
                posY = NewThumbView.this.offsetY;
                pinchScale = NewThumbView.this.zoom;
                angle = NewThumbView.this.rotation;
                System.currentTimeMillis();
                imageView.getLocationOnScreen(location);
            }

            // Every event applies the current matrix, and returning true keeps the rest of the
            // gesture coming to this listener.
            imageView.setImageMatrix(matrix);
            return true;
        }
    }
}
