package app.paint.settings;

import com.symera.R;

import f.d.a.a.a.a;
import f.d.a.a.a.d_2;

import java.util.List;

/**
 * Each row shows only the filter name in lvjing_tv. No selection state is kept.
 */
public class FilterAdapter extends a<FilterItem, d_2> {

    public FilterAdapter(List<FilterItem> lvlist) {
        super(R.layout.lvjing_rv_item, lvlist);
    }

    @Override
    public void j(d_2 holder, FilterItem filter) {
        holder.Y(R.id.lvjing_tv, filter.getName());
        holder.P(R.id.lvjing_rl);
    }
}
