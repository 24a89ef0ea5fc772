/*
 * Rebuilds the paint screen's layer panel and background after the layers change. It syncs the
 * layers, reloads the panel list and selection, and repaints the background with its color and
 * visibility. When mainBitmap's size differs from the stored canvas size, it resizes the
 * background and the touch layer. It finishes by refreshing the canvas, clearing refreshingLayers
 * and dismissing doneListener.
 */
package app.ui.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.symera.App;
import com.symera.activity.PaintSketchActivity;

import java.util.ArrayList;

public class LayerRefreshTask implements Runnable {

        public final PaintSketchActivity activity;
        public final boolean resetLayer;

        public LayerRefreshTask(PaintSketchActivity activity, boolean resetLayer) {
            this.activity = activity;
            this.resetLayer = resetLayer;
        }

        @Override
        public void run() {
          
            // Layers are synced before the list is fetched, so the panel reflects the current
            // state.
            activity.syncLayers();
            ArrayList layerList = PaintSketchActivity.getLayerList(activity);
            // The data is set before the selection so the index refers to the new list. For
            // example, with layerCount 4 and currentLayer 0, row 3 is selected.
            activity.layerView.setData(layerList);
            // 图层列表按倒序显示
            activity.layerView.selectLayer(activity.layerCount - 1 - activity.currentLayer);
           
            // The Canvas draws into backgroundBitmap itself, filling it with backgroundColor
            // before it is handed to the panel and the view.
            Canvas canvas = new Canvas(activity.backgroundBitmap);
            canvas.drawColor(activity.backgroundColor);

            // The background goes in slot layerCount, one past the last layer index.
            activity.layerView.setLayerBitmap(activity.layerCount, activity.backgroundBitmap);
          
            activity.imgBackGround.setImageBitmap(activity.backgroundBitmap);
            if (activity.backgroundVisible) {
                activity.imgBackGround.setVisibility(View.VISIBLE);
            } else {
                activity.imgBackGround.setVisibility(View.GONE);
            }
           
            // The transform is reapplied only when backgroundVisible differs from resetLayer. For
            // example, resetLayer true with the background hidden triggers it, and true with it
            // visible does not.
            if (activity.backgroundVisible != resetLayer) {

                // The scale passed is viewScale multiplied by fitScale, not viewScale alone.
                activity.updateViewTransform(activity.viewAngle, activity.viewScale * activity.fitScale, activity.viewX, activity.viewY);
            }
         
            // 画布尺寸变化时重建背景与触摸层
            if (activity.canvasWidth != PaintSketchActivity.mainBitmap.getWidth() || activity.canvasHeight != PaintSketchActivity.mainBitmap.getHeight()) {
                // The new size is stored first, because the next line scales the background to
                // these fields.
                activity.canvasWidth = PaintSketchActivity.mainBitmap.getWidth();
                activity.canvasHeight = PaintSketchActivity.mainBitmap.getHeight();
                activity.backgroundBitmap = App.getInstance().scaleBitmap(activity.backgroundBitmap, activity.canvasWidth, activity.canvasHeight);
                activity.imgBackGround.setImageBitmap(activity.backgroundBitmap);
                activity.imgLoaded.setImageBitmap(activity.loadedBitmap);
                // The touch layer is recreated blank at the new size rather than scaled, so its
                // old content is dropped.
                activity.touchBitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
                activity.touchCanvas = new Canvas(activity.touchBitmap);
                activity.imgTouch.setImageBitmap(activity.touchBitmap);

                // Called only after every resized bitmap and canvas has been replaced.
                PaintSketchActivity.onCanvasResized(activity);
            }
            activity.refreshCanvas();
            // Cleared only at the end, after the canvas refresh.
            activity.refreshingLayers = false;
            if (activity.doneListener != null) activity.doneListener.dismiss();
        }

    }
