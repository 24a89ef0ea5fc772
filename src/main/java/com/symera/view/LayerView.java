/*
 * Shows the drawing's layers as a draggable list and turns taps, drags and the add and delete
 * buttons into edits of one shared list of layer items, plus calls to a LayerListener. The same
 * ArrayList, clickIndex, is handed to the LayerAdapter, so each change is made on the list and
 * then the adapter is told to redraw. The selection lives in two ints, clickIndex2 and
 * selectedPosition, which most paths set together. The last item is treated as the background
 * layer. A LayerSettingsDialog shows per-layer opacity, lock, blend mode and clip settings and
 * reports mask clicks back here.
 */
package com.symera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.symera.App;
import com.symera.R;

import app.paint.settings.ExcludeLastItemCallback;
import app.paint.settings.LayerAdapter;
import app.paint.settings.LayerItem;
import app.paint.settings.LayerSettingsDialog;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

public class LayerView extends RelativeLayout implements View.OnClickListener, LayerSettingsDialog.MaskListener {

    /**
     * Adapter that renders clickIndex; it is built over that exact list object, so the list must
     * be changed in place and never replaced.
     */
    public LayerAdapter layers;

    /**
     * Index of the selected layer, or -1 before any selection; delete refuses to run while it is
     * -1.
     */
    public int clickIndex2 = -1;
    /**
     * The layer items in display order, shared with the adapter; the final entry is the background
     * layer.
     */
    public ArrayList<LayerItem> clickIndex;
    /**
     * Index used for inserting, removing and mask toggling; it starts at 0 while clickIndex2
     * starts at -1.
     */
    public int selectedPosition = 0;

    /**
     * Adapter positions recorded at the start and end of the latest drag, -1 until a drag happens.
     */
    public int dragFromPosition = -1;
    public int dragToPosition = -1;

    /**
     * Callbacks through which the host applies each list edit to its own layers; every position is
     * an index into clickIndex.
     */
    public interface LayerListener {

        void onLayerSelected(int position);

        void onLayerVisibilityChanged(int position, boolean visible);

        void onLayerMoved(int from, int to);

        void onLayerAdded(int position);

        void onLayerRemoved(int position);

        boolean canAddLayer();

        void onLayerLockChanged(int position, boolean isLocked);

        void onLayerAlphaLockChanged(int position, boolean locked);

        void onLayerFlagChanged(int position, boolean clipped);

        void onBackgroundClick();
    }

    public LayerListener listener;
    public Context context;


    public LayerView(Context context, AttributeSet attrs) {


        super(context, attrs);
        this.context = context;
        initView(context);
    }


    /**
     * Inflates the layout, builds the adapter over the still empty clickIndex list and wires
     * long-press dragging, which is toggled from the R.id.layer_rl child view, then installs the
     * tap, drag and button handlers. The same callback instance is given both to the
     * ItemTouchHelper and to the adapter's drag module.
     */
    public final void initView(Context context2) {
        layerOperator = new LayerSettingsDialog(context2);
        LayoutInflater.from(context2).inflate(R.layout.layerview, this);
        RecyclerView recyclerView = findViewById(R.id.layer_rv);
        LinearLayout add = findViewById(R.id.layer_add);
        LinearLayout remove = findViewById(R.id.layer_delete);


        clickIndex = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context2));
        layers = new LayerAdapter(clickIndex);
        ExcludeLastItemCallback callback = new ExcludeLastItemCallback(layers.getDraggableModule());
        ItemTouchHelper dragListener = new ItemTouchHelper(callback);
        dragListener.attachToRecyclerView(recyclerView);
        layers.getDraggableModule().setItemTouchHelperCallback(callback);
        layers.getDraggableModule().setItemTouchHelper(dragListener);
        layers.getDraggableModule().setDragEnabled(true);
        layers.getDraggableModule().setToggleViewId(R.id.layer_rl);
        layers.getDraggableModule().setDragOnLongPressEnabled(true);

        recyclerView.setAdapter(layers);


        layers.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {

                case R.id.layer_rl:  //点击layer item,selected
                    // Items whose name contains "background" never become the selection; the tap
                    // is handed to onBackgroundClick instead.
                    if (clickIndex.get(position).getName().contains("background")) {
                        listener.onBackgroundClick();
                    } else {
                        // A second tap on the layer that is already selected opens its settings
                        // dialog; a first tap only selects it.
                        if (selectedPosition == position) {
                            showLayerDialog(position, clickIndex.get(position).getAlpha(), clickIndex.get(position).isLocked(), clickIndex.get(position).getBlendMode(),clickIndex.get(position).isClipped());
                        }

                        // Both selection fields and the adapter's highlight are updated before the
                        // listener hears of the change.
                        clickIndex2 = position;
                        selectedPosition = position;
                        layers.setSelectedPosition(selectedPosition);
                        adapter.notifyDataSetChanged();

                        if (listener != null)
                            listener.onLayerSelected(position);
                    }
                    break;

                case R.id.layer_visible: //show/hide the layer.

                    // The flag is flipped in the shared list and redrawn before the listener is
                    // called, so the listener receives the new value; the two lock cases below
                    // follow the same order.
                    clickIndex.get(position).setVisible(!clickIndex.get(position).isVisible());
                    adapter.notifyDataSetChanged();
                    if (listener != null)
                        listener.onLayerVisibilityChanged(position, clickIndex.get(position).isVisible());
                    break;

                case R.id.layer_is_lock_frame:   //lock/unlock the frame of the layer.
                    clickIndex.get(position).setLocked(!clickIndex.get(position).isLocked());
                    adapter.notifyDataSetChanged();
                    if (listener != null)
                        listener.onLayerLockChanged(position, clickIndex.get(position).isLocked());
                    break;


                case R.id.layer_islockalpha:  //lock/unlock the alphelpha


                    clickIndex.get(position).setAlphaLocked(!clickIndex.get(position).isAlphaLocked());
                    adapter.notifyDataSetChanged();
                    if (listener != null)
                        listener.onLayerAlphaLockChanged(position, clickIndex.get(position).isAlphaLocked());
                    break;
                default:
                    break;
            }


        });

        // Drag handling keeps the selection attached to the same layer item while rows are
        // reordered.
        layers.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            public LayerItem draggedItem;

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                dragToPosition = pos;
                // A drag that began on the last row, the background, shows a warning toast; the
                // move is still reported to the listener below.
                if (dragFromPosition == clickIndex.size()-1) {

                    App.getInstance().showToast(context, context.getString(R.string.background_layer_cannot_moved));
                }

                if (listener != null)
                    listener.onLayerMoved(dragFromPosition, dragToPosition);
                List<LayerItem> dataset = layers.getData();
                // Finds where the previously selected item ended up after the reorder. Example:
                // with rows A, B, C, D and B selected at 1, dragging A from 0 to 2 gives B, C, A,
                // D, so both selection fields become 0.
                selectedPosition = dataset.indexOf(draggedItem);
                clickIndex2 = selectedPosition;
                String msg = "onItemDragEnd: " + pos;

                layers.setSelectedPosition(clickIndex2);
                layers.notifyDataSetChanged();
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

                // Remembers the selected item, read through clickIndex2, rather than the row being
                // dragged, so clickIndex2 must be a valid index when a drag begins.
                draggedItem = clickIndex.get(clickIndex2);
                dragFromPosition = pos;
                LayerItem selectedItem = clickIndex.get(dragFromPosition);

                App.getInstance().showToast(context, context.getString(R.string.move_layers_up_and_down));
                String msg = "onItemDragStart: " + pos;

            }
        });


        add.setOnClickListener(this);
        remove.setOnClickListener(this);

    }


    public void setListener(LayerListener layerListener) {
        listener = layerListener;
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layer_add:
                addLayer(true);
                break;
            case R.id.layer_delete:
                // Delete needs a selection, more than two items so that the background and at
                // least one drawing layer remain, and an unlocked selected layer; each failed
                // check shows its own toast.
                if ((clickIndex2 != -1)) {
                    if (clickIndex.size() > 2) {
                        if (!clickIndex.get(clickIndex2).isLocked()) {
                            showDeleteConfirm();
                        }
                        else {
                            App.getInstance().showToast(context, context.getString(R.string.the_layer_locked_cannot_change));
                        }

                    } else {
                        App.getInstance().showToast(context, context.getString(R.string.keep_least_one_drawing_layer));
                    }
                } else {
                    App.getInstance().showToast(context, context.getString(R.string.select_layer_first));
                }
                break;
        }
    }

    /**
     * Inserts a new 20x20 placeholder layer at selectedPosition, pushing the current layer and
     * those after it down one place, and selects the new one. With notify false the canAddLayer
     * check and the onLayerAdded callback are both skipped; a null listener aborts in either case.
     */
    public void addLayer(boolean notify) {
        if ((listener == null) || (notify
                && !listener.canAddLayer())) {
            return;
        }

        // The name counts from the size before insertion, e.g. a list of 3 items gives "test4".
        clickIndex.add(selectedPosition, new LayerItem(("test" + (clickIndex.size() + 1)), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), true));

        // The inserted item now sits at selectedPosition, so only clickIndex2 and the highlight
        // need updating.
        clickIndex2 = selectedPosition;
        layers.setSelectedPosition(clickIndex2);
        layers.notifyDataSetChanged();

        if (notify) {
            listener.onLayerAdded(selectedPosition);
        }
    }

    /**
     * Closes the layer settings dialog if it is open; nothing else is undone here.
     */
    public void undo() {

        if(layerOperator.dialogShowing){
            layerOperator.dismissLayerDialog();
        }

    }

    /**
     * Closes the blend-mode dialog if it is open.
     */
    public void redo() {

        if (layerOperator.mixedDialogShowing) {
            layerOperator.dismissBlendModeDialog();
        }
    }

    /**
     * Asks for confirmation; only the positive button removes the layer, and it does so with
     * notify set.
     */
    public final void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tishi);

        builder.setMessage(R.string.confirm_delete_layer);
        builder.setIcon(R.drawable.logosmall);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            removeLayer(true);
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {

        });
        builder.show();

    }

    /**
     * Removes the item at selectedPosition and moves the selection to the item that slid into that
     * slot, or to the last drawing layer if that slot is now the background. Example: with a, b,
     * c, background and c selected at 2, removal leaves three items; 2 is not below 2, so the
     * selection goes to 1, which is b.
     */
    public void removeLayer(boolean notify) {
        clickIndex.remove(selectedPosition);
        String msg = "size:" + clickIndex.size() + "  postion:" + selectedPosition + "  clickIndex:" + clickIndex2;


        // size - 1 is the background's index, so keeping selectedPosition is allowed only while it
        // still comes before the background.
        if (clickIndex.size() - 1 > selectedPosition) {
            clickIndex2 = selectedPosition;
        } else {
            clickIndex2 = clickIndex.size() - 2;
        }

        layers.setSelectedPosition(clickIndex2);
        layers.notifyDataSetChanged();
        // The listener receives the removed index, which is why selectedPosition is overwritten
        // only after this call.
        if ((listener != null) && notify)
            listener.onLayerRemoved(selectedPosition);
        selectedPosition = clickIndex2;
    }

    public LayerSettingsDialog.LayerListener dialogListener;

    public LayerSettingsDialog layerOperator;

    public void setDialogListener(LayerSettingsDialog.LayerListener dialogListener1) {
        dialogListener = dialogListener1;
    }

    /**
     * The opacity is primed from the layer at clickIndex2, then the dialog is shown with the
     * passed values; the dialog listener is set before showing and the mask listener after.
     */
    public final void showLayerDialog(final int selectedPosition, int opacity, boolean isLock, int blendmode, boolean clipMask) {

        int t = clickIndex.get(clickIndex2).getAlpha();
        layerOperator.setOpacity(t);

        layerOperator.setListener(dialogListener);
        layerOperator.showLayerDialog("test", opacity, isLock, blendmode, clipMask);

        layerOperator.setMaskListener(this);
    }

    /**
     * Mask clicks from the dialog toggle the clip flag of the layer at selectedPosition and report
     * the new state through onLayerFlagChanged.
     */
    @Override
    public void onMaskClick() {

        clickIndex.get(selectedPosition).setClipped(!clickIndex.get(selectedPosition).isClipped());
        layers.notifyDataSetChanged();
        if (listener != null) {
            listener.onLayerFlagChanged(selectedPosition, clickIndex.get(selectedPosition).isClipped());
        }

    }


    public void setData(ArrayList<LayerItem> d) {
        // Contents are replaced in place because the adapter holds this same list object. The
        // selection is reset to 0.
        if (!clickIndex.isEmpty())
            clickIndex.clear();
        clickIndex.addAll(d);
        clickIndex2 = 0;
        selectedPosition = clickIndex2;
        layers.setSelectedPosition(clickIndex2);
        layers.notifyDataSetChanged();
    }

    /**
     * Whatever the method and parameter names suggest, the value is stored as the item's blend
     * mode; only that one row is redrawn.
     */
    public void setLayerAlpha(int layerModifying, int newAlpha) {
        clickIndex.get(layerModifying).setBlendMode(newAlpha);
        layers.notifyItemChanged(layerModifying);
    }

    /**
     * Stores the value as the item's alpha and redraws only that row.
     */
    public void setLayerOpacity(int layerModifying, int newOpacity) {

        clickIndex.get(layerModifying).setAlpha(newOpacity);
        layers.notifyItemChanged(layerModifying);
    }


    /**
     * Selects a layer from the host's side: updates both selection fields and the highlight but
     * calls no listener method, so no selection event is sent back. position must be a valid
     * index.
     */
    public void selectLayer(int position) {
        clickIndex2 = position;
        selectedPosition = clickIndex2;
        layers.setSelectedPosition(clickIndex2);
        layers.notifyDataSetChanged();

    }

    /**
     * Indices at or beyond the list size are ignored, so a bitmap for a layer not yet in the list
     * is dropped.
     */
    public void setLayerBitmap(int LayerWorkingNum, Bitmap layerBitmap) {
        if (LayerWorkingNum < clickIndex.size()) {
            clickIndex.get(LayerWorkingNum).setBitmap(layerBitmap);
            layers.notifyItemChanged(LayerWorkingNum);

        }
    }

    /**
     * Whatever its name suggests, this sets the item's clip flag from mask rather than its
     * visibility; out-of-range indices and null entries are ignored.
     */
    public void setLayerVisible(int layerIndex, boolean mask) {
        if(layerIndex>=clickIndex.size()){
            return;
        }
        LayerItem layerItem = clickIndex.get(layerIndex);
        if(layerItem==null) {
            return;
        }
        layerItem.setClipped(mask);
        layers.notifyItemChanged(layerIndex);
    }
}
