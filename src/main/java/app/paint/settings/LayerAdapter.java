package app.paint.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symera.R;

import f.d.a.a.a.a;
import f.d.a.a.a.d_2;

import java.util.List;

/**
 * Row rendering for the layer list. A row whose name contains "background" gets a reduced layout.
 * Every other row switches between a selected and an unselected style, based on selectedPosition.
 */
public class LayerAdapter extends a<LayerItem, d_2> {
    /**
     * -1 matches no adapter position, so at first every row uses the unselected style.
     */
    public int selectedPosition = -1; // 默认没有选中项

    public LayerAdapter(List<LayerItem> lvlist) {
        super(R.layout.layer_rv_item, lvlist);
    }

    /**
     * This only stores the index. Rows already on screen keep their old style until they are bound
     * again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void j(d_2 holder, LayerItem Layer) {
        // Rows are reused, so the background is reset to trans first. Only the selected branch
        // paints it pink.
        holder.T(R.id.layer_rl,w.getResources().getColor(R.color.trans));
        // Any name containing "background" takes this branch, not only an exact match. Such a row
        // never shows lock, alpha-lock or clipping icons.
        if (Layer.getName().contains("background")){
            holder.V(R.id.layer_eyes, Layer.isVisible() ? w.getResources().getDrawable(R.drawable.layer_unselect_visible2) : w.getResources().getDrawable(R.drawable.layer_unselect_invisible));
            com.symera.R(R.id.layer_is_lock_frame).setVisibility(View.GONE);
            com.symera.R(R.id.layer_islock).setVisibility(View.GONE);
            com.symera.R(R.id.layer_islockalpha).setVisibility(View.GONE);
            com.symera.R(R.id.layer_ismengban).setVisibility(View.GONE);
            ((ImageView) com.symera.R(R.id.layer_img)).setImageBitmap(Layer.getBitmap());
            // The alpha text is cleared and hidden, and the label shows the background string
            // instead of a blend mode.
            holder.Y(R.id.layer_alpha,"");
            ((TextView) com.symera.R(R.id.layer_alpha)).setVisibility(View.GONE);
            holder.X(R.id.layer_mixedMode,R.string.background);
            ((TextView) com.symera.R(R.id.layer_mixedMode)).setVisibility(View.VISIBLE);
            holder.P(R.id.layer_rl);
            holder.P(R.id.layer_visible);
            holder.Z(R.id.layer_mixedMode, w.getResources().getColor(R.color.black));
        }else {
            // This sets the unselected eye icon. The selected branch then replaces it with the
            // selected variant.
            holder.V(R.id.layer_eyes, Layer.isVisible() ? w.getResources().getDrawable(R.drawable.layer_unselect_visible2) : w.getResources().getDrawable(R.drawable.layer_unselect_invisible));
            // Both branches set the same views: alpha, lock frame, lock, alpha-lock, clipping icon
            // and both text colours. This way a reused row never keeps state from another layer.
            if (selectedPosition == holder.m()) {
                String convert = "convert: " + selectedPosition;
                holder.Z(R.id.layer_alpha, w.getResources().getColor(R.color.white));
                holder.Z(R.id.layer_mixedMode, w.getResources().getColor(R.color.white));
                holder.T(R.id.layer_rl,w.getResources().getColor(R.color.pink));
                com.symera.R(R.id.layer_is_lock_frame).setVisibility(View.VISIBLE);
                com.symera.R(R.id.layer_islock).setVisibility(View.VISIBLE);
                if (Layer.isClipped()){
                    com.symera.R(R.id.layer_ismengban).setVisibility(View.VISIBLE);
                    holder.V(R.id.layer_ismengban, w.getResources().getDrawable(R.drawable.icon_layer_clipping_mask_selected));
                }else {
                    com.symera.R(R.id.layer_ismengban).setVisibility(View.GONE);
                }
                com.symera.R(R.id.layer_alpha).setVisibility(View.VISIBLE);
                holder.V(R.id.layer_eyes,Layer.isVisible()?w.getResources().getDrawable(R.drawable.layer_select_visible):w.getResources().getDrawable(R.drawable.layer_select_invisible));
                holder.V(R.id.layer_islock,Layer.isLocked()?w.getResources().getDrawable(R.drawable.lock_choose):w.getResources().getDrawable(R.drawable.unlock_choose));
                com.symera.R(R.id.layer_islockalpha).setVisibility(View.VISIBLE);
                holder.V(R.id.layer_islockalpha,Layer.isAlphaLocked()?w.getResources().getDrawable(R.drawable.lockalpha_choose):w.getResources().getDrawable(R.drawable.unlockalpha_choose));

            }else {
                com.symera.R(R.id.layer_alpha).setVisibility(View.VISIBLE);
                holder.Z(R.id.layer_alpha, w.getResources().getColor(R.color.black));
                holder.Z(R.id.layer_mixedMode, w.getResources().getColor(R.color.black));
                if (Layer.isLocked()){
                    holder.V(R.id.layer_islock, w.getResources().getDrawable(R.drawable.lock_unchoose));
                    com.symera.R(R.id.layer_islock).setVisibility(View.VISIBLE);
                }else {
                    com.symera.R(R.id.layer_islock).setVisibility(View.GONE);
                }
                // The frame is shown whenever a lock or clipping icon may appear inside it.
                if (Layer.isLocked() || Layer.isClipped()){
                    com.symera.R(R.id.layer_is_lock_frame).setVisibility(View.VISIBLE);
                }else {
                    com.symera.R(R.id.layer_is_lock_frame).setVisibility(View.GONE);
                }
                if (Layer.isAlphaLocked()){
                    holder.V(R.id.layer_islockalpha, w.getResources().getDrawable(R.drawable.lockalpha_unchoose));
                    com.symera.R(R.id.layer_islockalpha).setVisibility(View.VISIBLE);
                }else {
                    com.symera.R(R.id.layer_islockalpha).setVisibility(View.GONE);
                }
                if (Layer.isClipped()){
                    com.symera.R(R.id.layer_ismengban).setVisibility(View.VISIBLE);
                    holder.V(R.id.layer_ismengban, w.getResources().getDrawable(R.drawable.icon_layer_clipping_mask));
                }else {
                    com.symera.R(R.id.layer_ismengban).setVisibility(View.GONE);
                }

            }
            ((ImageView) com.symera.R(R.id.layer_img)).setImageBitmap(Layer.getBitmap());
            // Alpha of 100 or above shows no text. Only values below 100 are labelled, e.g. 60
            // shows "60%".
            if (!(Layer.getAlpha()<100)){
                holder.Y(R.id.layer_alpha,"");
            }else {
                holder.Y(R.id.layer_alpha,Layer.getAlpha()+"%");
            }
            // Blend mode 0 hides the label. Values 1 to 3 each set their own string. Any other
            // nonzero value sets no text but still makes the label visible.
            if (Layer.getBlendMode() != 0){
                if (Layer.getBlendMode() == 1){
                    holder.X(R.id.layer_mixedMode,R.string.zhengpiandiedi);
                }else if (Layer.getBlendMode() == 2){
                    holder.X(R.id.layer_mixedMode,R.string.faguang);
                }else if (Layer.getBlendMode() == 3){
                    holder.X(R.id.layer_mixedMode,R.string.lvse);
                }
                ((TextView) com.symera.R(R.id.layer_mixedMode)).setVisibility(View.VISIBLE);
            }else {
                holder.Y(R.id.layer_mixedMode,"");
                ((TextView) com.symera.R(R.id.layer_mixedMode)).setVisibility(View.GONE);
            }
            holder.Y(R.id.layer_name,Layer.getName());
            // The background row passes only layer_rl and layer_visible to holder.P. Other rows
            // also pass the lock frame and the alpha-lock view.
            holder.P(R.id.layer_rl);
            holder.P(R.id.layer_visible);
            holder.P(R.id.layer_is_lock_frame);
            holder.P(R.id.layer_islockalpha);
        }

    }
}
