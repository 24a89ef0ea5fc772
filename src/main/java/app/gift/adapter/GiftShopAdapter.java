package gift.adapter;

import android.view.View;
import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.giftwall.GiftListBean;

import f.c.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class GiftShopAdapter extends f.d.a.a.a.c_2<GiftListBean.DataBean, d_2> {



    public GiftShopAdapter(int layoutResId, List<GiftListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void j(d_2 holder, GiftListBean.DataBean data) {
        holder.H(false);

        // The "nogoods" value hides the name, price and image instead of filling them in.
        if (data.getNogoods().equals("nogoods")){
            com.symera.R(R.id.giftshop_rv_tv_name).setVisibility(View.GONE);
            com.symera.R(R.id.giftshop_rv_tv_price).setVisibility(View.GONE);
            com.symera.R(R.id.giftshop_rv_img).setVisibility(View.GONE);
        }else {
            holder.Y(R.id.giftshop_rv_tv_name,data.getName());
            // Appending "" turns the price into text, e.g. 30 becomes "30".
            holder.Y(R.id.giftshop_rv_tv_price,data.getPrice()+"");
            c_2.u(w).s("http://cdn.drawing.example/pic/gift?number="+data.getId()).x0((ImageView) com.symera.R(R.id.giftshop_rv_img));
        }
        // Item types 0, 1 and 2 pick one of three backgrounds. Any other value leaves the
        // background as it was.
        if (data.getItemtype()==0){
            holder.U(R.id.giftshop_bg,R.drawable.bg_one);
        }else if (data.getItemtype()==1){
            holder.U(R.id.giftshop_bg,R.drawable.bg_two);
        }else if (data.getItemtype()==2){
            holder.U(R.id.giftshop_bg,R.drawable.bg_three);
        }

        holder.P(R.id.giftshop_rv_img);
    }
}
