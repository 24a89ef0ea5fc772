package app.paint.settings;

import android.view.View;

import com.symera.R;

import f.d.a.a.a.a;
import f.d.a.a.a.d_2;

import java.util.List;

/**
 * List of blend mode names with at most one highlighted row. -1 leaves every row plain.
 */
public class MixedModeAdapter extends a<MixedModeItem, d_2> {
    public int selectedPosition = -1; // 默认没有选中项


    public MixedModeAdapter(List<MixedModeItem> lvlist) {
        super(R.layout.mixed_rv_item, lvlist);
    }
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    @Override
    public void j(d_2 holder, MixedModeItem mixed) {
        holder.Y(R.id.mixedrv_tv, mixed.getName());
        // The plain defaults are applied before the check, so a reused row that was selected
        // before goes back to plain.
        holder.T(R.id.mixedrv_rl,w.getResources().getColor(R.color.trans));
        com.symera.R(R.id.mixedrv_checkimage).setVisibility(View.GONE);
        if (selectedPosition == holder.o()) {
            holder.T(R.id.mixedrv_rl,w.getResources().getColor(R.color.split));
            com.symera.R(R.id.mixedrv_checkimage).setVisibility(View.VISIBLE);
        }
        holder.P(R.id.mixedrv_rl);
    }
}
