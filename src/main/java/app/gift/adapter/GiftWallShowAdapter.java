/*
 * Shows a list of user ids as circular profile pictures in giftwall_show_item rows, with the vip
 * badge kept hidden. Taps on the container or the image go to the child-click listener.
 */
package app.gift.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import app.config.ServerConfig;


import java.util.List;

public class GiftWallShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public GiftWallShowAdapter(List<String> data) {
        super(R.layout.giftwall_show_item,data);
        addChildClickViewIds(R.id.giftwall_show_rl, R.id.giftwall_show_img);
    }
    public GiftWallShowAdapter(List<String> data, List<Integer> vips) {
        this(data);
    }

    @Override
    public void convert(BaseViewHolder holder, String data) {
        // The current time in the query makes each bind request a new URL, so Glide's URL-keyed
        // cache never serves an older picture. The same round placeholder covers loading, failure
        // and a null model.
        Glide.with(getContext()).load(ServerConfig.url("http://www.drawing.example/pic/profile?uid=" + data+"&time="+System.currentTimeMillis())).placeholder(R.drawable.mrtx_circle)
                .error(R.drawable.mrtx_circle)
                .fallback(R.drawable.mrtx_circle)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) holder.getView(R.id.giftwall_show_img));


        holder.getView(R.id.vip).setVisibility(View.GONE);
    }
}
