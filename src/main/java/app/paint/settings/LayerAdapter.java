/*
 * Binds LayerItem rows for a layer list that supports dragging through DraggableModule. Every bind
 * first resets the row background, then picks one of three layouts. A layer whose name contains
 * "background" shows only its thumbnail and a fixed caption. The row whose adapter position equals
 * selectedPosition gets highlight colours and all lock and clip icons in their selected style. Any
 * other row shows the lock, alpha-lock and clip icons only when their flag is set.
 * setSelectedPosition only stores the index, so the caller must rebind the rows for the highlight
 * to move.
 */
package app.paint.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LayerAdapter extends BaseQuickAdapter<LayerItem, BaseViewHolder> implements DraggableModule {
    /**
     * Compared against holder.getAdapterPosition() in convert to decide which row gets the
     * highlighted layout.
     */
    public int selectedPosition = -1; // 默认没有选中项

    public LayerAdapter(List<LayerItem> lvlist) {
        super(R.layout.layer_rv_item, lvlist);
        // Only these four ids raise child-click callbacks; the handler is supplied by whoever sets
        // the adapter's child-click listener.
        addChildClickViewIds(R.id.layer_rl, R.id.layer_visible, R.id.layer_is_lock_frame, R.id.layer_islockalpha);
    }

    /**
     * Stores the index only; rows keep their old look until the caller refreshes the adapter, e.g.
     * with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void convert(BaseViewHolder holder, LayerItem Layer) {
        // Reset first because holders are recycled; without it a row last drawn as selected would
        // keep its pink fill.
        holder.setBackgroundColor(R.id.layer_rl,getContext().getResources().getColor(R.color.trans));
        // Substring test, so any name containing "background" takes this branch, which never
        // applies the selection highlight.
        if (Layer.getName().contains("background")){
            // Background rows use the unselected eye icons and hide every lock, alpha-lock and
            // clip indicator as well as the opacity text.
            holder.setImageDrawable(R.id.layer_eyes, Layer.isVisible() ? getContext().getResources().getDrawable(R.drawable.layer_unselect_visible2) : getContext().getResources().getDrawable(R.drawable.layer_unselect_invisible));
            holder.getView(R.id.layer_is_lock_frame).setVisibility(View.GONE);
            holder.getView(R.id.layer_islock).setVisibility(View.GONE);
            holder.getView(R.id.layer_islockalpha).setVisibility(View.GONE);
            holder.getView(R.id.layer_ismengban).setVisibility(View.GONE);
            ((ImageView) holder.getView(R.id.layer_img)).setImageBitmap(Layer.getBitmap());
            holder.setText(R.id.layer_alpha,"");
            ((TextView) holder.getView(R.id.layer_alpha)).setVisibility(View.GONE);
            // The blend-mode label is reused to show the fixed background caption, while the name
            // view is left empty.
            holder.setText(R.id.layer_mixedMode,R.string.background);
            ((TextView) holder.getView(R.id.layer_mixedMode)).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.layer_mixedMode, getContext().getResources().getColor(R.color.black));
            holder.setText(R.id.layer_name,"");
        }else {
            // Set for both selected and unselected rows; the selected branch below replaces it
            // with the selected-style eye icon.
            holder.setImageDrawable(R.id.layer_eyes, Layer.isVisible() ? getContext().getResources().getDrawable(R.drawable.layer_unselect_visible2) : getContext().getResources().getDrawable(R.drawable.layer_unselect_invisible));
            // Selected branch: every indicator view is made visible, except the clip icon when the
            // layer is not clipped, and each drawable switches to its highlighted version.
            if (selectedPosition == holder.getAdapterPosition()) {
                String convert = "convert: " + selectedPosition;
                holder.setTextColor(R.id.layer_alpha, getContext().getResources().getColor(R.color.white));
                holder.setTextColor(R.id.layer_mixedMode, getContext().getResources().getColor(R.color.white));
                holder.setBackgroundColor(R.id.layer_rl,getContext().getResources().getColor(R.color.pink));
                holder.getView(R.id.layer_is_lock_frame).setVisibility(View.VISIBLE);
                holder.getView(R.id.layer_islock).setVisibility(View.VISIBLE);
                if (Layer.isClipped()){
                    holder.getView(R.id.layer_ismengban).setVisibility(View.VISIBLE);
                    holder.setImageDrawable(R.id.layer_ismengban, getContext().getResources().getDrawable(R.drawable.icon_layer_clipping_mask_selected));
                }else {
                    holder.getView(R.id.layer_ismengban).setVisibility(View.GONE);
                }
                holder.getView(R.id.layer_alpha).setVisibility(View.VISIBLE);
                holder.setImageDrawable(R.id.layer_eyes,Layer.isVisible()?getContext().getResources().getDrawable(R.drawable.layer_select_visible):getContext().getResources().getDrawable(R.drawable.layer_select_invisible));
                holder.setImageDrawable(R.id.layer_islock,Layer.isLocked()?getContext().getResources().getDrawable(R.drawable.lock_choose):getContext().getResources().getDrawable(R.drawable.unlock_choose));
                holder.getView(R.id.layer_islockalpha).setVisibility(View.VISIBLE);
                holder.setImageDrawable(R.id.layer_islockalpha,Layer.isAlphaLocked()?getContext().getResources().getDrawable(R.drawable.lockalpha_choose):getContext().getResources().getDrawable(R.drawable.unlockalpha_choose));

            }else {
                // Unselected branch: each view is set explicitly to VISIBLE or GONE, because a
                // recycled holder may still show the icons of a selected row.
                holder.getView(R.id.layer_alpha).setVisibility(View.VISIBLE);
                holder.setTextColor(R.id.layer_alpha, getContext().getResources().getColor(R.color.black));
                holder.setTextColor(R.id.layer_mixedMode, getContext().getResources().getColor(R.color.black));
                if (Layer.isLocked()){
                    holder.setImageDrawable(R.id.layer_islock, getContext().getResources().getDrawable(R.drawable.lock_unchoose));
                    holder.getView(R.id.layer_islock).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.layer_islock).setVisibility(View.GONE);
                }
                // The lock frame shows when the layer is locked or clipped; an alpha lock alone
                // leaves it hidden even though the alpha-lock icon is visible.
                if (Layer.isLocked() || Layer.isClipped()){
                    holder.getView(R.id.layer_is_lock_frame).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.layer_is_lock_frame).setVisibility(View.GONE);
                }
                if (Layer.isAlphaLocked()){
                    holder.setImageDrawable(R.id.layer_islockalpha, getContext().getResources().getDrawable(R.drawable.lockalpha_unchoose));
                    holder.getView(R.id.layer_islockalpha).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.layer_islockalpha).setVisibility(View.GONE);
                }
                if (Layer.isClipped()){
                    holder.getView(R.id.layer_ismengban).setVisibility(View.VISIBLE);
                    holder.setImageDrawable(R.id.layer_ismengban, getContext().getResources().getDrawable(R.drawable.icon_layer_clipping_mask));
                }else {
                    holder.getView(R.id.layer_ismengban).setVisibility(View.GONE);
                }

            }
            ((ImageView) holder.getView(R.id.layer_img)).setImageBitmap(Layer.getBitmap());
            // Opacity text appears only below 100: alpha 100 shows nothing, alpha 60 shows "60%".
            if (!(Layer.getAlpha()<100)){
                holder.setText(R.id.layer_alpha,"");
            }else {
                holder.setText(R.id.layer_alpha,Layer.getAlpha()+"%");
            }
            // Blend mode 0 clears and hides the label; codes 1, 2 and 3 each select their own
            // string resource and make the label visible.
            if (Layer.getBlendMode() != 0){
                if (Layer.getBlendMode() == 1){
                    holder.setText(R.id.layer_mixedMode,R.string.zhengpiandiedi);
                }else if (Layer.getBlendMode() == 2){
                    holder.setText(R.id.layer_mixedMode,R.string.faguang);
                }else if (Layer.getBlendMode() == 3){
                    holder.setText(R.id.layer_mixedMode,R.string.lvse);
                }
                ((TextView) holder.getView(R.id.layer_mixedMode)).setVisibility(View.VISIBLE);
            }else {
                holder.setText(R.id.layer_mixedMode,"");
                ((TextView) holder.getView(R.id.layer_mixedMode)).setVisibility(View.GONE);
            }
            // The name is written on every non-background bind, so recycled rows never keep a
            // previous layer's name.
            holder.setText(R.id.layer_name,Layer.getName());
        }

    }
}
