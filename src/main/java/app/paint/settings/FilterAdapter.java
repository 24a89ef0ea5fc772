/*
 * List adapter that binds each FilterItem's name into a row of the lvjing_rv_item layout and
 * registers the row container so taps on it raise child-click callbacks.
 */
package app.paint.settings;

import com.symera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    public FilterAdapter(List<FilterItem> lvlist) {
        super(R.layout.lvjing_rv_item, lvlist);
        addChildClickViewIds(R.id.lvjing_rl);
    }

    @Override
    public void convert(BaseViewHolder holder, FilterItem filter) {
        holder.setText(R.id.lvjing_tv, filter.getName());
    }
}
