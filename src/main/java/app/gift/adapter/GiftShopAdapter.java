/*
 * Renders gift shop cells. A cell shows a gift's name, price and image, or stays empty for entries
 * marked "nogoods", on one of three backgrounds chosen by item type. The caller supplies the
 * layout, and taps on the image reach the child-click listener.
 */
package app.gift.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import app.config.ServerConfig;
import com.symera.internet.bean.giftwall.GiftListBean;


import java.util.List;

public class GiftShopAdapter extends BaseQuickAdapter<GiftListBean.DataBean, BaseViewHolder> {



    public GiftShopAdapter(int layoutResId, List<GiftListBean.DataBean> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.giftshop_rv_img);
    }

    @Override
    public void convert(BaseViewHolder holder, GiftListBean.DataBean data) {
        // Holders stay out of the recycle pool because the nogoods branch hides views that the
        // other branch never makes visible again. A reused holder could otherwise show an empty
        // cell for a real gift.
        holder.setIsRecyclable(false);

        if (data.getNogoods().equals("nogoods")){
            holder.getView(R.id.giftshop_rv_tv_name).setVisibility(View.GONE);
            holder.getView(R.id.giftshop_rv_tv_price).setVisibility(View.GONE);
            holder.getView(R.id.giftshop_rv_img).setVisibility(View.GONE);
        }else {
            holder.setText(R.id.giftshop_rv_tv_name,data.getName());
            // Appending "" turns the price into text, e.g. 50 becomes "50".
            holder.setText(R.id.giftshop_rv_tv_price,data.getPrice()+"");
            Glide.with(getContext()).load(ServerConfig.url("http://cdn.drawing.example/pic/gift?number="+data.getId())).into((ImageView) holder.getView(R.id.giftshop_rv_img));
        }
        // Item types 0, 1 and 2 map to bg_one, bg_two and bg_three. Any other type sets no
        // background here.
        if (data.getItemtype()==0){
            holder.setBackgroundResource(R.id.giftshop_bg,R.drawable.bg_one);
        }else if (data.getItemtype()==1){
            holder.setBackgroundResource(R.id.giftshop_bg,R.drawable.bg_two);
        }else if (data.getItemtype()==2){
            holder.setBackgroundResource(R.id.giftshop_bg,R.drawable.bg_three);
        }

    }
}
