/*
 * Binds each mentor post row: name and text, an avatar that Glide loads from an address built from
 * the uid, and up to three work thumbnails. Taps on the button, the avatar and the thumbnails go
 * to the adapter's child click listener, and LoadMoreModule gives the list paging at its end.
 */
package core.common.adapter.list;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import com.symera.internet.bean.mentor.ShoutuBean;

import java.util.List;

import app.config.ServerConfig;

/** Open mentor posts: the author's avatar, name and text, up to three works, and the request button. */
public class ShoutuAdapter extends BaseQuickAdapter<ShoutuBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Thumbnail view ids in order, so index i pairs with getPaintNumber1, 2 or 3.
     */
    static final int[] THUMBS = {R.id.thumb1, R.id.thumb2, R.id.thumb3};

    public ShoutuAdapter(List<ShoutuBean.DataBean> data) {
        super(R.layout.shoutu_rv_item, data);
        addChildClickViewIds(R.id.shoutu_baishi, R.id.shoutu_tx, R.id.thumb1, R.id.thumb2, R.id.thumb3);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShoutuBean.DataBean item) {
        holder.setText(R.id.shoutu_name, item.getName());
        holder.setText(R.id.shoutu_text, item.getText());
        Glide.with(getContext()).load(ServerConfig.url("http://api.images.example/pic/profile?uid=") + item.getUid()).into((ImageView) holder.getView(R.id.shoutu_tx));
        for (int i = 0; i < 3; i++) {
            int n = i == 0 ? item.getPaintNumber1() : i == 1 ? item.getPaintNumber2() : item.getPaintNumber3();
            ImageView thumb = holder.getView(THUMBS[i]);
            // Visibility is set on every bind because holders are reused. A paint number of 0 or
            // less hides the view and skips the load; for example, paintNumber2 = 0 hides thumb2.
            thumb.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            if (n > 0) Glide.with(getContext()).load(ServerConfig.url("http://cdn.images.example/pic/paint/thumb?number=") + n).into(thumb);
        }
    }
}
