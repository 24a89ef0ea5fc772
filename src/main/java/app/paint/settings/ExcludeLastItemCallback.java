package app.paint.settings;

import androidx.recyclerview.widget.RecyclerView;

import f.d.a.a.a.f.a;

public class ExcludeLastItemCallback extends a {
    public ExcludeLastItemCallback(f.d.a.a.a.a adapter) {
        super(adapter);
    }

    /**
     * Returns false when j() of either holder equals the last index (getItemCount() - 1), so the
     * last item is never swapped with another. Returns true when no adapter is attached.
     */
    @Override public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null == adapter) {
            return true;
        }
        return viewHolder.j() != adapter.getItemCount() - 1
                && target.j() != adapter.getItemCount() - 1;
    }
}
