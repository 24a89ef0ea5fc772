/*
 * Binds each JielongListBean to a grid cell, setting its title and loading its pixel picture with
 * Glide. The picture address carries both the item number and its version number, so each version
 * of an item gets its own address.
 */
package shared.core.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import com.symera.internet.bean.JielongListBean;

import java.util.List;

import app.config.ServerConfig;

/** Relay pictures in a grid: the current pixel picture and the title; a tap on the column is an item child click. */
public class JielongAdapter extends BaseQuickAdapter<JielongListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Used as the Glide context for every row.
     */
    public Activity activity;

    public JielongAdapter(List<JielongListBean> data, Activity activity) {
        super(R.layout.jielong_item, data);
        this.activity = activity;
        // Only the column view reports child clicks.
        addChildClickViewIds(R.id.column);
    }

    @Override
    protected void convert(BaseViewHolder holder, JielongListBean item) {
        holder.setText(R.id.jielong_title, item.getTitle());
        // Glide is tied to the activity rather than the view's context, so its loads follow the
        // activity's lifecycle.
        Glide.with(activity).load(ServerConfig.url("http://artboard.example:51702/pic/jielong/pixel?number=" + item.getNumber() + "&picnum=" + item.getVersionNum()))
                .into((ImageView) holder.getView(R.id.jielong_img));
    }
}
