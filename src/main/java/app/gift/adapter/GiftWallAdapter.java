/*
 * Lists gift wall entries, each with an image fetched by gift id and its name with a count. The
 * caller supplies the row layout.
 */
package app.gift.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import app.config.ServerConfig;
import com.symera.internet.bean.giftwall.GiftWallBean;


import java.util.List;

public class GiftWallAdapter extends BaseQuickAdapter<GiftWallBean.DataBean, BaseViewHolder> {

    public GiftWallAdapter(int layoutResId, List<GiftWallBean.DataBean>data) {
        super(layoutResId,data);
    }

    @Override
    public void convert(BaseViewHolder holder, GiftWallBean.DataBean data) {
        // The name and the count are joined with a multiplication sign, e.g. "Rose" and 3 give
        // "Rose×3".
        holder.setText(R.id.gitwall_rv_name,data.getName()+"×"+data.getNumber());
        Glide.with(getContext()).load(ServerConfig.url("http://cdn.drawing.example/pic/gift?number="+data.getId())).into((ImageView) holder.getView(R.id.gitwall_rv_img));
    }
}
