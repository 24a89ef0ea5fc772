/*
 * Binds commission posts into rows of the jiedan_rv_item layout, with load-more support from the
 * adapter library. The constructor registers the avatar, the message button and the three
 * thumbnails as child click targets, so the hosting screen's child click listener gets those taps.
 * convert fills the texts, loads the avatar by uid and shows one thumbnail for each positive paint
 * number.
 */
package app.commission.adapter;

import android.view.View;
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

/** Commission posts of kind 2 (painters taking orders): avatar, name, text, price and up to three works. */
public class JiedanAdapter extends BaseQuickAdapter<CommissionBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * View ids of the three thumbnail slots, indexed in step with paintNumber1 to paintNumber3 in
     * convert.
     */
    static final int[] THUMBS = {R.id.thumb1, R.id.thumb2, R.id.thumb3};

    public JiedanAdapter(List<CommissionBean.DataBean> data) {
        super(R.layout.jiedan_rv_item, data);
        addChildClickViewIds(R.id.jiedan_tx, R.id.jiedan_sixin, R.id.thumb1, R.id.thumb2, R.id.thumb3);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommissionBean.DataBean item) {
        holder.setText(R.id.jiedan_name, item.getName());
        holder.setText(R.id.jiedan_text, item.getText());
        holder.setText(R.id.jiedan_price, "\uffe5" + item.getPrice());
        holder.setText(R.id.jiedan_time, AppUtil.formatTimestamp(String.valueOf(item.getTime()), "yyyy-MM-dd HH:mm"));
        Glide.with(getContext()).load(ServerConfig.url("http://api.artwork.example/pic/profile?uid=") + item.getUid()).into((ImageView) holder.getView(R.id.jiedan_tx));
        // Each slot's visibility is set both ways because rows are recycled. A slot that showed a
        // picture before must be hidden again when its number is zero or negative. For example,
        // numbers 12, 0, 0 show only thumb1.
        for (int i = 0; i < 3; i++) {
            int n = i == 0 ? item.getPaintNumber1() : i == 1 ? item.getPaintNumber2() : item.getPaintNumber3();
            ImageView thumb = holder.getView(THUMBS[i]);
            thumb.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            if (n > 0) Glide.with(getContext()).load(ServerConfig.url("http://cdn.artwork.example/pic/paint/thumb?number=") + n).into(thumb);
        }
    }
}
