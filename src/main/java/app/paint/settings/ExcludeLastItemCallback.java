/*
 * Drag callback that refuses any reorder involving the last row. A move is rejected when either
 * the dragged row or the drop target is at the final adapter position, so that row never moves.
 */
package app.paint.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback;
import com.chad.library.adapter.base.module.BaseDraggableModule;

public class ExcludeLastItemCallback extends DragAndSwipeCallback {
    public ExcludeLastItemCallback(BaseDraggableModule adapter) {
        super(adapter);
    }

    @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null == adapter) {
            return true;
        }
        // With 5 items, index 4 is fixed: dragging row 2 onto row 4 returns false, while 2 onto 3
        // returns true.
        return viewHolder.getAdapterPosition() != adapter.getItemCount() - 1
                && target.getAdapterPosition() != adapter.getItemCount() - 1;
    }
}
