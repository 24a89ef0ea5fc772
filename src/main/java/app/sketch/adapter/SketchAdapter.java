/*
 * Binds sketch entries into a load-more list: a new badge, a picture loaded from the CDN with a
 * fallback to the main host, a title and a row of up to five stars. Entries with vip equal to 1
 * have their cell hidden and skip the rest of the binding. Whether tuse is positive decides
 * between the example image and the exposure image. Image failures go to a listener that posts a
 * second Glide load through the shared handler.
 */
package app.sketch.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.symera.R;
import com.symera.internet.bean.sketch.SketchBean;
import com.symera.view.ScaleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import app.config.ServerConfig;

/**
 * Implementing LoadMoreModule lets BaseQuickAdapter attach its load-more module to this adapter.
 */
public class SketchAdapter extends BaseQuickAdapter<SketchBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * new Handler() binds to the Looper of the thread that constructs the adapter. Failure
     * callbacks post their fallback load onto it instead of starting a request inside Glide's
     * callback.
     */
    public final Handler handler = new Handler();

    public SketchAdapter(List<SketchBean.DataBean> data) {
        super(R.layout.sketch_item, data);
    }


    /**
     * Hides all five stars, then shows the first level of them, e.g. level 3 shows star1 to star3.
     * Any level outside 1 to 5 leaves all stars hidden.
     */
    public final void setStarLevel(BaseViewHolder vh, int level) {
        vh.getView(R.id.star1).setVisibility(View.GONE);
        vh.getView(R.id.star2).setVisibility(View.GONE);
        vh.getView(R.id.star3).setVisibility(View.GONE);
        vh.getView(R.id.star4).setVisibility(View.GONE);
        vh.getView(R.id.star5).setVisibility(View.GONE);
        if (level == 1) {
            vh.getView(R.id.star1).setVisibility(View.VISIBLE);
        } else if (level == 2) {
            vh.getView(R.id.star1).setVisibility(View.VISIBLE);
            vh.getView(R.id.star2).setVisibility(View.VISIBLE);
        } else if (level == 3) {
            vh.getView(R.id.star1).setVisibility(View.VISIBLE);
            vh.getView(R.id.star2).setVisibility(View.VISIBLE);
            vh.getView(R.id.star3).setVisibility(View.VISIBLE);
        } else if (level == 4) {
            vh.getView(R.id.star1).setVisibility(View.VISIBLE);
            vh.getView(R.id.star2).setVisibility(View.VISIBLE);
            vh.getView(R.id.star3).setVisibility(View.VISIBLE);
            vh.getView(R.id.star4).setVisibility(View.VISIBLE);
        } else if (level == 5) {
            vh.getView(R.id.star1).setVisibility(View.VISIBLE);
            vh.getView(R.id.star2).setVisibility(View.VISIBLE);
            vh.getView(R.id.star3).setVisibility(View.VISIBLE);
            vh.getView(R.id.star4).setVisibility(View.VISIBLE);
            vh.getView(R.id.star5).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, SketchBean.DataBean item) {
        ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.picture);
        if (item.getNewFlag() == 1) {
            holder.getView(R.id.itemrv_new).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.itemrv_new).setVisibility(View.GONE);
        }
        // The early return leaves the picture, title and stars unset for vip rows, whose cell is
        // hidden anyway.
        if(item.getVip()==1){
            holder.getView(R.id.cell).setVisibility(View.GONE);
            return;
        }else {
            holder.getView(R.id.cell).setVisibility(View.VISIBLE);
        }
        imageView.setAspectRatio(item.getWidth(), item.getHeight());
        String url;
        if (item.getTuse() > 0) {
            url = ServerConfig.url("http://cdn.drawing.example/pic/sketch/example?number=" + item.getNumber());
        } else {
            url = ServerConfig.url("http://cdn.drawing.example/pic/sketch/exposure?number=" + item.getNumber());
        }
        // The timeout is in milliseconds, so a CDN load that stalls for 3 seconds fails over to
        // the fallback.
        RequestBuilder<Drawable> loader = Glide.with(getContext()).load(url).timeout(3000);
        loader.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(
                    GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // on failure, load the same picture from the non-CDN host
                handler.post(() -> {
                    String url;
                    if (item.getTuse() > 0) {
                        url = ServerConfig.url("http://www.drawing.example/pic/sketch/example?number=" + item.getNumber());
                        Glide.with(getContext()).load(url).into(imageView);
                    } else {
                        url = ServerConfig.url("http://www.drawing.example/pic/sketch/exposure?number=" + item.getNumber());
                        Glide.with(getContext()).load(url).into(imageView);
                    }

                });

                // Returning true tells Glide the failure is handled, so Glide does not show its
                // own error result on the target.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                             Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into the view as usual.
                return false;
            }
        });
        loader.into(imageView);

        holder.setText(R.id.title, item.getTitle());
        // A positive level shows the star row. A level above 5 shows the row with no visible
        // stars.
        if (item.getLevel() > 0) {
            holder.getView(R.id.star_rl).setVisibility(View.VISIBLE);
            setStarLevel(holder, item.getLevel());
        } else {
            holder.getView(R.id.star_rl).setVisibility(View.GONE);
        }
    }
}
