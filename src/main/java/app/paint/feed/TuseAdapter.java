/*
 * Binds one artwork image at its original pixel size, loading it from a CDN and retrying once from
 * a mirror server if that request fails. Entry 19145 is first tried from a bundled resource, and
 * falls back to the same remote path if decoding yields nothing or throws. Retries are posted to a
 * Handler so that the second Glide load starts outside the failed request's callback. Each bind
 * also records a tuseListView analytics event, and image taps reach the host through the
 * child-click callback.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.R;
import com.symera.internet.bean.TuseBean;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

@SuppressLint("ResourceType")
public class TuseAdapter extends BaseQuickAdapter<TuseBean.DataBean, BaseViewHolder> {

    /**
     * The Handler is created with the looper of the thread that builds the adapter, normally the
     * main thread. Posted retries therefore run there, where Glide loads and view access are
     * allowed.
     */
    public final Handler handler = new Handler();

    public Activity activity;

    public TuseAdapter(List<TuseBean.DataBean> list, Activity activity) {
        super(R.layout.tuselist_rv_item,list);
        addChildClickViewIds(R.id.imageView);
        this.activity=activity;
    }

    @Override
    public void convert(BaseViewHolder helper, TuseBean.DataBean item) {

        // this entry is shipped as a bundled image; the remote copy is only a fallback
        if (item.getNumber() == 19145) {
            // Any Throwable while opening or decoding the raw resource drops to the catch branch,
            // which starts the remote load instead.
            try {
                InputStream is = activity.getResources().openRawResource(R.drawable.shilidata);
                Bitmap bitmap = BitmapFactory.decodeStream(is);

                // decodeStream returns null when the data cannot be decoded. That case takes the
                // same CDN-then-mirror path as every other item.
                if (bitmap != null) {
                    // SIZE_ORIGINAL makes Glide keep the image's own pixel dimensions instead of
                    // downsampling to the view size.
                    RequestBuilder<Drawable> image = Glide.with(getContext()).load(bitmap)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    image.into((ImageView) helper.getView(R.id.imageView));
                } else {
                    // A 3000 ms timeout bounds the CDN attempt, so a slow server hands over to the
                    // mirror sooner.
                    RequestBuilder<Drawable> image = Glide.with(getContext()).load(ServerConfig.url("http://cdn.example/pic/tusegao/shilidata?picnum=" + item.getNumber()))
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .timeout(3000);

                    image.listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide put the loaded image into the view as usual.
                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        // retry from the backup server
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // Glide does not allow a new load to start inside its own request
                            // callback, so the mirror load is posted to run afterwards. It has no
                            // listener, so if it also fails there is no further retry.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getContext()).load(ServerConfig.url("http://mirror.example:51701/pic/tusegao/shilidata?picnum=" + item.getNumber()))
                                            .into((ImageView) helper.getView(R.id.imageView));
                                }
                            });
                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the target's own failure handling.
                            return true;
                        }
                    });
                    image.into((ImageView) helper.getView(R.id.imageView));
                }

                // The stream is closed only after Glide has been handed either the decoded bitmap
                // or the remote request.
                is.close();

            } catch (Throwable e) {
                // This fallback repeats the CDN-then-mirror sequence used for every other item.
                RequestBuilder<Drawable> image = Glide.with(getContext()).load(ServerConfig.url("http://cdn.example/pic/tusegao/shilidata?picnum=" + item.getNumber()))
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .timeout(3000);

                image.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(getContext()).load(ServerConfig.url("http://mirror.example:51701/pic/tusegao/shilidata?picnum=" + item.getNumber()))
                                        .into((ImageView) helper.getView(R.id.imageView));
                            }
                        });
                        return true;
                    }
                });
                image.into((ImageView) helper.getView(R.id.imageView));

            }
        } else {

            // Every entry other than 19145 goes straight to the CDN, with the mirror as a single
            // retry.
            RequestBuilder<Drawable> image = Glide.with(getContext()).load(ServerConfig.url("http://cdn.example/pic/tusegao/shilidata?picnum=" + item.getNumber()))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .timeout(3000);

            image.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                            Target<Drawable> target, boolean isFirstResource) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(getContext()).load(ServerConfig.url("http://mirror.example:51701/pic/tusegao/shilidata?picnum=" + item.getNumber()))
                                    .into((ImageView) helper.getView(R.id.imageView));
                        }
                    });
                    return true;
                }
            });
            image.into((ImageView) helper.getView(R.id.imageView));
        }

        // The event is logged on every bind, including rebinds when rows scroll back into view.
        // Counts therefore reflect row displays, not distinct items.
        MobclickAgent.onEvent(activity, "tuseListView");
    }

}
