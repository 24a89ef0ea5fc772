/*
 * Binds a feed that mixes paint cards (type 1) and native express ads (type 2). For a paint it
 * sizes the picture from the paint's dimensions, loads the image and avatar through Glide, and
 * formats the like count. It also reflects like and view markers kept as files in app storage and
 * reports a first view in the background. For an ad it attaches the SDK's view and wires dislike
 * handling; download-type ads also get a download listener, tracked per view holder in a weak map.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;
import com.symera.activity.MainActivity;
import com.symera.internet.bean.PaintBean;
import com.symera.view.PaintAdView;
import com.symera.view.ScaleImageView;
import com.umeng.analytics.MobclickAgent;

import app.ui.util.DislikeDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class PaintAdapter extends BaseMultiItemQuickAdapter<PaintBean, BaseViewHolder> implements LoadMoreModule {

    public Activity activity;
    /**
     * Weak keys let entries disappear once a holder is collected; each holder maps to the listener
     * from its latest ad bind.
     */
    public final Map<BaseViewHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

    public PaintAdapter(List<PaintBean> list, Activity activity) {
        super(list);
        this.activity = activity;
        addItemType(1, R.layout.new_paint_item);
        addItemType(2, R.layout.ad_item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Only paint cards get the vip badge image and the child click ids; ad rows get neither.
        if (viewType == 1) {
            holder.setImageResource(R.id.vip, R.drawable.vip);
            addChildClickViewIds(R.id.picture, R.id.pictureBg, R.id.avatarBtn, R.id.nameTxt, R.id.like, R.id.likeTxt, R.id.zijian);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, PaintBean bean) {
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            ScaleImageView picture = (ScaleImageView) holder.getView(R.id.picture);
            picture.setAspectRatio(bean.getWidth(), bean.getHeight());
            ViewGroup.LayoutParams lp = picture.getLayoutParams();
            // Tall paints, whose height exceeds 16/9 of the width in integer math, are capped.
            // Their height becomes half the screen width minus 10dp, times 16/9, and their width
            // keeps the aspect ratio. For example 900×2000 is capped because 2000 > 1600.
            if (bean.getHeight() > bean.getWidth() * 16 / 9) {
                lp.height = ((App.getInstance().screenWidth / 2) - App.getInstance().dpToPx2(null, 10.0F)) * 16 / 9;
                lp.width = lp.height * bean.getWidth() / bean.getHeight();
                picture.setMaxWidth(lp.width);
                picture.setMaxHeight(lp.height);
            } else {
                int maxWidth = Integer.MAX_VALUE;
                // Other paints fill the width (-1, MATCH_PARENT), wrap their height (-2,
                // WRAP_CONTENT) and drop any max size.
                lp.width = -1;
                lp.height = -2;
                picture.setMaxWidth(maxWidth);
                picture.setMaxHeight(maxWidth);
            }

            picture.setLayoutParams(lp);

            RequestBuilder<Drawable> builder = Glide.with(getContext()).load(ServerConfig.url("http://paint.cdn.example/pic/paint?number=" + bean.getNumber()));
            // Pixel paints get the shared listener that turns off filtering, so enlarged pixels
            // stay crisp.
            if (bean.getPixel() > 0) {
                builder.addListener(GlideBitmapListener.getInstance());
            }
            builder.into(picture);

            holder.setText(R.id.title, bean.getTitle());


            // The time parameter makes each avatar URL unique, so Glide fetches it again on every
            // bind.
            Glide.with(getContext()).load(ServerConfig.url("http://paint.example/pic/profile?uid=" + bean.getUid() + "&time=" + System.currentTimeMillis()))
                    .error(R.drawable.mrtx_circle)
                    .placeholder(R.drawable.mrtx_circle)
                    .fallback(R.drawable.mrtx_circle)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into((ImageView) holder.getView(R.id.avatarBtn));

            holder.setText(R.id.nameTxt, bean.getName());

            // Negative like counts show as 0. From 10000 up, the count shows in ten-thousands with
            // one truncated decimal plus "w": 123456 gives ge 12, shi 3, "12.3w", while 9999 stays
            // "9999".
            int heatNum = Math.max(0, bean.getLikeNum());

            String heatResult;
            if (heatNum < 10000) {
                heatResult = String.valueOf(heatNum);
            } else {
                int ge = heatNum / 10000;
                int shi = (heatNum / 1000) % 10;
                heatResult = String.format(Locale.ENGLISH, "%d.%dw", ge, shi);
            }
            holder.setText(R.id.likeTxt, heatResult);


            // A file or directory named by the paint number under /like marks a local like and
            // selects the filled star icon.
            if (new File(App.getStoragePath() + "/like/" + bean.getNumber()).exists()) {
                ((ImageButton) holder.getView(R.id.like)).setImageResource(R.drawable.xingbiaoj);
            } else {
                ((ImageButton) holder.getView(R.id.like)).setImageResource(R.drawable.xingbiao);
            }
            if (bean.getVip() >= 1) {
                holder.getView(R.id.vip).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.vip).setVisibility(View.INVISIBLE);
            }
            // The zijian view shows only for the signed-in user's own paint with a 32-character
            // uid. The current time minus getTime must be at most 172,800,000, and the adapter
            // must sit in a MainActivity.
            if (bean.getUid().equals(App.userId) && bean.getUid().length() == 32 && System.currentTimeMillis() - bean.getTime() <= 2 * 24 * 60 * 60 * 1000 && activity instanceof MainActivity) {
                holder.getView(R.id.zijian).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.zijian).setVisibility(View.GONE);
            }
            // Runs on App.executor rather than during the bind. A view is reported only when no
            // /look marker exists, and the marker directory is created afterwards so later binds
            // skip it. In debug mode a comment report is sent on every bind.
            App.executor.submit(() -> {
                if (!new File(App.getStoragePath() + "/look/" + bean.getNumber()).exists()) {
                    App.getInstance().reportView(bean.getNumber());
                    MobclickAgent.onEvent(activity, "viewPaint");
                    new File(App.getStoragePath() + "/look/" + bean.getNumber()).mkdirs();
                }
                if (App.getInstance().isDebugMode)
                    App.getInstance().reportComment(bean.getNumber(), App.userId, App.token);
            });
        } else if (viewType == 2) {
            // Any failure while binding an ad is swallowed, so one bad ad can't break the list.
            try {
                PaintAdView container = (PaintAdView) holder.getView(R.id.listitem_express);
                if (container == null) {
                    return;
                }
                TTNativeExpressAd ttAd = bean.mTTAd;
                if (ttAd == null) {
                    return;
                }
                View expressAdView = ttAd.getExpressAdView();
                // The ad view is moved in only when it has no parent, because adding a view that
                // already has one throws; an already attached view is left where it is.
                if (expressAdView != null && expressAdView.getParent() == null) {
                    container.removeAllViews();
                    container.addView(expressAdView);
                }
                bindExpressAd(holder, ttAd, container);
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Passes false, so the SDK dislike callback is used. A download listener is registered only
     * for download-type ads.
     */
    public final void bindExpressAd(BaseViewHolder holder, TTNativeExpressAd ttAd, PaintAdView container) {
        setupDislike(ttAd, false, container);
        if (ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            registerDownloadListener(holder, ttAd);
        }
    }

    public final void setupDislike(TTNativeExpressAd ttAd, boolean designatedDislike, PaintAdView container) {
        // With designatedDislike, a custom DislikeDialog is installed only if the ad supplies
        // filter words; otherwise nothing is set. Picking a word clears the container.
        if (designatedDislike) {
            DislikeInfo dislikeInfo = ttAd.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null
                    || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(word -> container.removeAllViews());
            dislikeDialog.setOnPersonalizationPromptClick(prompt -> {
            });
            ttAd.setDislikeDialog(dislikeDialog);
            return;
        }
        // Choosing any dislike reason removes the ad view from its container; cancel and show do
        // nothing.
        ttAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                container.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    public final void registerDownloadListener(BaseViewHolder holder, TTNativeExpressAd ttAd) {
        // Each bind creates a new listener and replaces the holder's entry. A listener left over
        // from an ad the holder no longer shows then sees isCurrentHolder() as false and ignores
        // progress.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean started = false;

            private boolean isCurrentHolder() {
                return downloadListeners.get(holder) == this;
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrentHolder()) {
                    return;
                }
                // started becomes true on the first active-download event seen while this listener
                // is current.
                if (!started) {
                    started = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        };
        ttAd.setDownloadListener(downloadListener);
        downloadListeners.put(holder, downloadListener);
    }

    // Keeps upscaled pixel art sharp by turning off bitmap filtering once the drawable is ready.
    public static class GlideBitmapListener implements RequestListener<Drawable> {
        public GlideBitmapListener() {
        }

        /**
         * Returns the single instance held by DefaultListenerHolder, which is created when that
         * nested class is first loaded.
         */
        public static GlideBitmapListener getInstance() {
            return DefaultListenerHolder.getInstance();
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
            // Returning false leaves Glide's normal failure handling, such as the error drawable,
            // in place.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource loadSource, boolean b) {
            // Returning false lets Glide still set the drawable on the target once filtering is
            // off.
            drawable.setFilterBitmap(false);
            return false;
        }

        public static class DefaultListenerHolder {
            public static final GlideBitmapListener INSTANCE = new GlideBitmapListener();

            public static GlideBitmapListener getInstance() {
                return DefaultListenerHolder.INSTANCE;
            }
        }
    }
}
