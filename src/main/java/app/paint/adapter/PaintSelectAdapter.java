package paint.adapter;

import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.paintselect.PaintSelectBean;

import f.c.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class PaintSelectAdapter  extends f.d.a.a.a.c_2<PaintSelectBean, d_2> {

    /**
     * Starts at -1 and changes only through setSelectedPosition.
     */
    public int selectedPosition=-1;

    public PaintSelectAdapter(List<PaintSelectBean> data) {
        super(R.layout.paintrv_item,data);

    }

    @Override
    public void j(d_2 holder, PaintSelectBean data) {
        c_2.u(w).q(data.getDrawable()).x0((ImageView) com.symera.R(R.id.paintrv_image));
        holder.Y(R.id.paintrv_tv,data.getName());

        // Every row is first reset to black text and the unselected border. Only the row matching
        // selectedPosition is then switched to pink and the selected border.
        holder.Z(R.id.paintrv_tv,w.getResources().getColor(R.color.black));
        com.symera.R(R.id.paintrv_image_border).setBackground(w.getResources().getDrawable(R.drawable.paint_border_unselect));
       if(selectedPosition == holder.o()){
           com.symera.R(R.id.paintrv_image_border).setBackground(w.getResources().getDrawable(R.drawable.paint_border));
           holder.Z(R.id.paintrv_tv,w.getResources().getColor(R.color.pink));
       }
    }
    /**
     * This only stores the position and triggers no redraw, so rows change only when they are
     * drawn again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
