/*
 * Shows one round profile picture for each user id in the list, loaded with Glide and cropped to a
 * circle.
 */
package app.profile;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;

import java.util.List;

import app.config.ServerConfig;

public class ProfileAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ProfileAdapter(List<String> data) {
        super(R.layout.bole_show_item, data);
        addChildClickViewIds(R.id.bole_show_rl, R.id.bole_show_img);
    }

    @Override
    public void convert(BaseViewHolder helper, String ProfileBean2) {
        // The current-time parameter makes each bind's URL unique, so Glide's cache never matches
        // and the picture is fetched again. The same default drawable appears while loading, on
        // error, and for a null model.
        Glide.with(getContext())
                .load(ServerConfig.url("http://paint.drawhost.example/pic/profile?uid=" + ProfileBean2 + "&time=" + System.currentTimeMillis()))
                .error(R.drawable.mrtx_circle)
                .placeholder(R.drawable.mrtx_circle)
                .fallback(R.drawable.mrtx_circle)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) helper.getView(R.id.bole_show_img));
    }

}
