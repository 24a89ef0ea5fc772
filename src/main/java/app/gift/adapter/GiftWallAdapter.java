package gift.adapter;

import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.giftwall.GiftWallBean;

import f.c.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class GiftWallAdapter extends f.d.a.a.a.c_2<GiftWallBean.DataBean, d_2> {

    public GiftWallAdapter(int layoutResId, List<GiftWallBean.DataBean>data) {
        super(layoutResId,data);
    }

    @Override
    public void j(d_2 holder, GiftWallBean.DataBean data) {
        // Shows the name and count joined by "×", e.g. "Rose" and 3 give "Rose×3".
        holder.Y(R.id.gitwall_rv_name,data.getName()+"×"+data.getNumber());
        c_2.u(w).s("http://cdn.drawing.example/pic/gift?number="+data.getId()).x0((ImageView) com.symera.R(R.id.gitwall_rv_img));
    }
}
