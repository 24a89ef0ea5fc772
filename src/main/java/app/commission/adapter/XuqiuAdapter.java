/*
 * Binds commission posts into rows of the xuqiu_rv_item layout, with load-more support. The
 * constructor registers the avatar and the message button as child click targets for the host's
 * listener. convert fills the name, the text, the prefixed price and the formatted time, and loads
 * the avatar by uid.
 */
package app.commission.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import com.symera.internet.bean.commission.CommissionBean;

import java.util.List;

import app.config.ServerConfig;
import app.share.AppUtil;

/** Commission posts of kind 1 (requests): avatar, name, text and price. */
public class XuqiuAdapter extends BaseQuickAdapter<CommissionBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public XuqiuAdapter(List<CommissionBean.DataBean> data) {
        super(R.layout.xuqiu_rv_item, data);
        addChildClickViewIds(R.id.xuqiu_tx, R.id.xuqiu_sixin);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommissionBean.DataBean item) {
        holder.setText(R.id.xuqiu_name, item.getName());
        holder.setText(R.id.xuqiu_text, item.getText());
        holder.setText(R.id.xuqiu_price, "\uffe5" + item.getPrice());
        // The time is turned into a string before AppUtil.formatTimestamp formats it with the
        // pattern year-month-day hour:minute.
        holder.setText(R.id.xuqiu_time, AppUtil.formatTimestamp(String.valueOf(item.getTime()), "yyyy-MM-dd HH:mm"));
        Glide.with(getContext()).load(ServerConfig.url("http://api.artwork.example/pic/profile?uid=") + item.getUid()).into((ImageView) holder.getView(R.id.xuqiu_tx));
    }
}
