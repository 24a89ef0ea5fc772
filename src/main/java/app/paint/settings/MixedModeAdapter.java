/*
 * Single-choice list of blend-mode names. Each bind resets the row to a transparent background
 * with its check icon hidden. Only the row at selectedPosition gets the split colour and a visible
 * check icon.
 */
package app.paint.settings;

import android.view.View;

import com.symera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MixedModeAdapter extends BaseQuickAdapter<MixedModeItem, BaseViewHolder> {
    public int selectedPosition = -1; // 默认没有选中项


    public MixedModeAdapter(List<MixedModeItem> lvlist) {
        super(R.layout.mixed_rv_item, lvlist);
        addChildClickViewIds(R.id.mixedrv_rl);
    }
    /**
     * Stores the index only; the highlight moves once the caller refreshes the adapter.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    @Override
    public void convert(BaseViewHolder holder, MixedModeItem mixed) {
        holder.setText(R.id.mixedrv_tv, mixed.getName());
        holder.setBackgroundColor(R.id.mixedrv_rl,getContext().getResources().getColor(R.color.trans));
        holder.getView(R.id.mixedrv_checkimage).setVisibility(View.GONE);
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.setBackgroundColor(R.id.mixedrv_rl,getContext().getResources().getColor(R.color.split));
            holder.getView(R.id.mixedrv_checkimage).setVisibility(View.VISIBLE);
        }
    }
}
