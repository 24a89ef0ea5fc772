/*
 * Shows paint choices, each with an image and a name. The row whose layout position equals
 * selectedPosition is highlighted with a pink caption and a selected border.
 */
package app.paint.adapter;

import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.paintselect.PaintSelectBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PaintSelectAdapter  extends BaseQuickAdapter<PaintSelectBean, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    public int selectedPosition=-1;

    public PaintSelectAdapter(List<PaintSelectBean> data) {
        super(R.layout.paintrv_item,data);

    }

    @Override
    protected void convert(BaseViewHolder holder, PaintSelectBean data) {
        Glide.with(getContext()).load(data.getDrawable()).into((ImageView) holder.getView(R.id.paintrv_image));
        holder.setText(R.id.paintrv_tv,data.getName());

        // Every bind first restores the unselected look, because a reused holder may still carry
        // another row's highlight.
        holder.setTextColor(R.id.paintrv_tv,getContext().getResources().getColor(R.color.black));
        holder.getView(R.id.paintrv_image_border).setBackground(getContext().getResources().getDrawable(R.drawable.paint_border_unselect));
       if(selectedPosition == holder.getLayoutPosition()){
           holder.getView(R.id.paintrv_image_border).setBackground(getContext().getResources().getDrawable(R.drawable.paint_border));
           holder.setTextColor(R.id.paintrv_tv,getContext().getResources().getColor(R.color.pink));
       }
    }
    /**
     * Only stores the index. The highlight moves when the old and new rows are rebound, for
     * example through notifyItemChanged on both positions.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
