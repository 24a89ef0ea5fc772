/*
 * Binds one user search result with a round avatar fetched by uid, the name and signature, a VIP
 * badge when vip is at least 1, and a gender icon. Taps on the row, avatar and gender icon are
 * reported through the child-click callback.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import com.symera.internet.bean.search.SearchUserBean;

import java.util.List;

public class SearchUserAdapter extends BaseQuickAdapter<SearchUserBean.DataBean, BaseViewHolder> {
    public SearchUserAdapter(List<SearchUserBean.DataBean> arr) {
        super(R.layout.item_searchlist_paging, arr);
        addChildClickViewIds(R.id.column, R.id.tx, R.id.gender);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchUserBean.DataBean item) {
        // The timestamp parameter changes the URL on every bind, so Glide does not reuse a cached
        // avatar and a changed picture appears at once.
        Glide.with(getContext()).load(ServerConfig.url("http://api.example/pic/profile?uid=" + item.getUid() + "&time=" + System.currentTimeMillis()))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) helper.getView(R.id.tx));

        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.qianming, item.getSignature());
        // Otherwise the badge is hidden explicitly, because a recycled row may still show it.
        if (item.getVip() >= 1) {
            helper.setImageResource(R.id.vip, R.drawable.vip);
            helper.getView(R.id.vip).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.vip).setVisibility(View.GONE);

        }

        // Only gender 1 maps to the male icon. Any other value, including an unset one, shows the
        // female icon.
        helper.setImageResource(R.id.gender, item.getGender() == 1 ? R.drawable.male : R.drawable.female);

    }
}
