/*
 * Binds PaintBean rows of a painting feed into item_paint views and wires every per-row action:
 * author profile, zoom and share, like with a fly-out animation, comments, follow, playback,
 * reward, deletion or the admin menu, and self-recommendation. Row listeners are separate classes
 * that hold this adapter, and all of them debounce against the single lastClickTime field.
 * Self-recommendation by video runs through the reward ad part: initAdAndShow creates the ad
 * client and requests an ad, loadRewardAd's callback stores it, showRewardAd plays it, and a
 * verified reward calls recommendPaint, which posts the request and reports the server's return
 * code.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.symera.App;
import com.symera.R;
import com.symera.activity.ChallengeActivity;
import com.symera.activity.CommentActivity;
import com.symera.fragment.NewPaintOneLineFragment;
import com.symera.internet.bean.PaintBean;
import com.symera.internet.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.ui.util.AdManager;
import app.share.AppUtil;
import app.share.LikeCountRenderer;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.profile.ProfileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaintFeedAdapter extends BaseQuickAdapter<PaintBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Stored from the constructor argument that is also given to the base adapter; removeItem
     * removes from it, and convert indexes it by layout position for the challenge and
     * bottom-spacer checks.
     */
    public List<PaintBean> items;
    /**
     * Receives picture taps (click) and reward taps (boleClick). convert calls it without a null
     * check, so setClickHandler must run before rows can be tapped.
     */
    public PaintAdapter2.ItemActionListener clickHandler;
    public PaintSelectListener recommendListener;
    /**
     * Feed mode; only the value 4 is tested, and in that mode avatar taps open nothing.
     */
    public int mode;
    public Activity activity;
    /**
     * Time of the last accepted tap, shared by every row of this adapter and by the external
     * listener classes; windows of 500 or 1000 ms are measured from it.
     */
    public long lastClickTime = 0;
    /**
     * Loaded reward ad waiting to be shown; the load callback sets it and showRewardAd clears it
     * to null once shown, so each ad plays at most once.
     */
    public TTRewardVideoAd rewardAd;
    /**
     * Its on-screen y is subtracted from the like button's y to place the fly-out animation.
     */
    public View anchorView;
    /**
     * Passed to flyOutAndHide as the view the like animation uses.
     */
    public ImageButton likeButton;

    public PaintFeedAdapter(List<PaintBean> items, Activity activity, View anchorView, ImageButton likeButton, int mode) {
        // Every row uses the item_paint layout; convert fills it per item.
        super(R.layout.item_paint, items);
        this.activity = activity;
        this.items = items;
        this.likeButton = likeButton;
        this.anchorView = anchorView;
        this.mode = mode;
    }

    public void setClickHandler(PaintAdapter2.ItemActionListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PaintBean item) {
        // Captured once per bind, and the listeners below keep this value; removeItem's range
        // notification rebinds later rows so they pick up their shifted positions.
        int position = holder.getLayoutPosition();
        String uid = item.getUid();
        int number = item.getNumber();
        FrameLayout column = holder.getView(R.id.column);
        // A row is filled only for a 32-character uid and a positive number; anything else hides
        // the whole column, so the row takes no space.
        if (uid.length() == 32 && number > 0) {
            ImageButton playback = holder.getView(R.id.playback);
            ImageButton follow = holder.getView(R.id.follow);
            ImageButton zoom = holder.getView(R.id.zoom);
            ImageButton zhiding = holder.getView(R.id.zhiding);
            ImageButton like = holder.getView(R.id.like);
            ImageButton comment = holder.getView(R.id.comment);
            ImageButton picture = holder.getView(R.id.picture);
            ImageButton avatar = holder.getView(R.id.avatarBtn);
            TextView date = holder.getView(R.id.date);
            TextView nameTxt = holder.getView(R.id.nameTxt);
            TextView titleTxt = holder.getView(R.id.title);
            View bottom = holder.getView(R.id.bottom);
            FrameLayout pictureBg = holder.getView(R.id.pictureBg);
            ImageButton reward = holder.getView(R.id.reward);
            // Hidden first and shown only for other users' work. Because holders are recycled,
            // every view state and listener is set on both branches, including null listeners.
            reward.setVisibility(View.GONE);
            LinearLayout boleLl = holder.getView(R.id.bole_ll);
            ImageView bole = holder.getView(R.id.bole);
            RecyclerView boleRv = holder.getView(R.id.bole_rv);
            if (!App.getInstance().userId.equals(uid)) {
                reward.setVisibility(View.VISIBLE);
                reward.setOnClickListener(v -> {
                    clickHandler.boleClick(position,item.getNumber(),uid);
                });
                bole.setOnClickListener(v -> {
                    clickHandler.boleClick(position,item.getNumber(),uid);
                });
            } else {
                reward.setVisibility(View.GONE);
                bole.setOnClickListener(null);
            }
            // A non-empty bole string is split on "_!@!_" with limit -1, which keeps trailing
            // empty parts: "a_!@!_b_!@!_" gives three entries, the last one empty. ProfileAdapter
            // shows each entry in a horizontal list.
            if (item.getBole() != null && !item.getBole().isEmpty()) {
                boleLl.setVisibility(View.VISIBLE);
                List<String> randomRewards = new ArrayList<>();
                String[] split = item.getBole().split("_!@!_", -1);
                randomRewards.addAll(Arrays.asList(split));
                boleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                BaseQuickAdapter boleAdapter = new ProfileAdapter(randomRewards);
                boleRv.setAdapter(boleAdapter);
                // A tap on an entry's bole_show_img child passes that entry's string to loadAvatar
                // with 2, the same call the avatar and name taps make.
                boleAdapter.setOnItemChildClickListener((adapter1, view1, position1) -> {
                    switch (view1.getId()) {
                        case R.id.bole_show_img:
                            App.getInstance().loadAvatar(activity, randomRewards.get(position1), 2);
                            break;
                    }
                });
                // haveReward is a static one-shot flag: the first row bound with a bole list after
                // it is set scrolls to the last entry and clears the flag, so later rows don't
                // scroll.
                if (NewPaintOneLineFragment.haveReward) {
                    boleRv.scrollToPosition(boleAdapter.getItemCount() - 1);
                    NewPaintOneLineFragment.haveReward = false;
                }
            } else {
                boleLl.setVisibility(View.GONE);
            }
            // Pixel paintings are downloaded to getpaint/<number>/data on a new thread, then
            // AvatarLoadTask is posted to the UI thread with the item and picture view; the post
            // is skipped if the activity is null or finishing.
            if (item.getPixel() > 0) {
                new Thread(() -> {
                    App.getInstance().downloadToFile(ServerConfig.url("http://cdn.drawhub.example/pic/paint?number=" + item.getNumber()), App.getStoragePath() + "/getpaint/" + item.getNumber() + "/data");
                    try {
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new AvatarLoadTask(this, item, picture));
                        }
                    } catch (Throwable e) {

                    }
                }).start();
            } else {
                // Other paintings load straight into the picture view from the CDN path, with
                // every disk cache enabled and a 3000 ms timeout.
                RequestBuilder<Drawable> request = Glide.with(getContext())
                        .load(ServerConfig.url("http://cdn.drawhub.example/pic/paint?number=" + item.getNumber()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .timeout(3000);
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure a second load from the other host is posted through the
                        // adapter's handler. Returning true tells Glide the failure is handled, so
                        // it does not pass the failure on to the target.
                        getHandler(PaintFeedAdapter.this).post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(getContext(PaintFeedAdapter.this)).load(ServerConfig.url("http://www.drawhub.example/pic/paint?number=" + item.getNumber())).into(picture);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded drawable on the target as
                        // usual.
                        return false;
                    }
                });
                request.into(picture);
            }
            // The current time in the query makes each bind a new URL, so the avatar is fetched
            // again rather than served from Glide's cache for an earlier URL; mrtx_circle covers
            // the loading, error and null-model cases.
            Glide.with(getContext()).load(ServerConfig.url("http://www.drawhub.example/pic/profile?uid="+item.getUid() + "&time=" + System.currentTimeMillis()))
                    .error(R.drawable.mrtx_circle)
                    .placeholder(R.drawable.mrtx_circle)
                    .fallback(R.drawable.mrtx_circle)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into((ImageView) holder.getView(R.id.avatarBtn));
            // LikeCountRenderer draws the like and comment counts onto their buttons, using the
            // item's stored counts.
            new LikeCountRenderer().drawLikeCount(activity, number, item.getLikeNum(), like);
            new LikeCountRenderer().drawCommentCount(activity, number, item.getCommentNum(), comment);
            if (item.getVip() >= 1) {
                holder.setImageResource(R.id.vip, R.drawable.vip);
                holder.getView(R.id.vip).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.vip).setVisibility(View.GONE);
            }
            // Playback shows only for items with a positive playback value; PlaybackClickListener
            // then chooses the ad and download path.
            if (item.getPlayback() > 0) {
                playback.setVisibility(View.VISIBLE);
                playback.setOnClickListener(new PlaybackClickListener(this, item,number,uid));
            } else {
                playback.setVisibility(View.GONE);
            }
            // 中间三个小按钮适配
            ViewGroup.LayoutParams params = playback.getLayoutParams();
            // The small middle buttons share one square size: dpToPx2's value for 20, capped at
            // 12% of screen width. A width of 1080 gives a cap of 129; with a width of 400 the cap
            // is 48, so any larger value becomes 48.
            int px2 = App.getInstance().dpToPx2(null, 20);
            if (px2 >= App.getInstance().screenWidth * 12 / 100) {
                px2 = App.getInstance().screenWidth * 12 / 100;
            }
            params.width = px2;
            params.height = px2;
            playback.setLayoutParams(params);
            playback.setMaxWidth(params.width);
            playback.setMaxHeight(params.height);
            params = follow.getLayoutParams();
            params.width = px2;
            params.height = px2;
            follow.setLayoutParams(params);
            follow.setMaxWidth(params.width);
            follow.setMaxHeight(params.height);
            params = zoom.getLayoutParams();
            params.width = px2;
            params.height = px2;
            zoom.setLayoutParams(params);
            zoom.setMaxWidth(params.width);
            zoom.setMaxHeight(params.height);
            params = zhiding.getLayoutParams();
            params.width = px2;
            params.height = px2;
            zhiding.setLayoutParams(params);
            zhiding.setMaxWidth(params.width);
            zhiding.setMaxHeight(params.height);
            String datestr = AppUtil.formatRelativeDate(item.getTime());
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setAntiAlias(true);//去掉锯齿
            paint.setDither(true);//防抖动
            paint.setFilterBitmap(true);//使位图过滤首选项应用到采样或绘图
            // Suffixes are added only when formatRelativeDate returns text. Featured items get a
            // suffix and pink text, and the user's own items get a delete suffix because the date
            // label then acts as their delete button.
            if (datestr.length() > 0) {// 贴上原始日期字符串
                if (item.getExcellent() > 0) {// 加精的帖子
                    datestr += " 精选作品";
                }
                if (App.getInstance().userId.equals(uid)) {//是自己的作品
                    datestr += " 删除";
                }
                date.setText(datestr);
                if (item.getExcellent() > 0) {
                    date.setTextColor(0xfffa7296);
                } else {
                    date.setTextColor(0xffb3c1d3);
                }
                date.setVisibility(View.VISIBLE);
            } else {
                date.setVisibility(View.GONE);
            }
            // Date tap: in debug mode it opens the admin menu for any item; otherwise only the
            // owner gets the delete dialog, and everyone else gets a null listener so a recycled
            // view drops its old one.
            if (App.getInstance().isDebugMode) {
                View.OnClickListener clickListener2 = new ItemMenuClickListener(this, number, position);
                date.setOnClickListener(clickListener2);
            } else if (App.getInstance().userId.equals(uid)) {// 删除
                View.OnClickListener clickListener2 = new DeleteClickListener(this, number, position);
                date.setOnClickListener(clickListener2);
            } else {
                date.setOnClickListener(null);
            }
            nameTxt.setText(item.getName());
            titleTxt.setText(item.getTitle());
            // Items with a positive challenge value get a pink, tappable title that opens
            // ChallengeActivity with that challenge number; other items reset the colour and
            // listener.
            if (items.get(position).getChallenge() > 0) {
                titleTxt.setTextColor(0xfffa7296);// 标题的颜色
                titleTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ChallengeActivity.class);
                        intent.putExtra("number", items.get(position).getChallenge());
                        activity.startActivity(intent);
                    }
                });
            } else {
                titleTxt.setTextColor(0xff333333);
                titleTxt.setOnClickListener(null);
            }
            //进入责任人界面
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    // Avatar and name taps use a 500 ms window. In mode 4 the avatar tap is
                    // accepted and recorded but opens nothing, while the name tap still opens the
                    // profile.
                    if (time - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    if (mode == 4) {
                        return;
                    }
                    App.getInstance().loadAvatar(activity, uid, 2);
                }
            });
            //进入责任人界面
            nameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    App.getInstance().loadAvatar(activity, uid, 2);
                }
            });
            //放大
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    // The picture and its background both forward to clickHandler.click with the
                    // number, whether pixel is positive, the uid and the name, under a 1000 ms
                    // window.
                    if (time - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    clickHandler.click(item.getNumber(), item.getPixel() > 0, uid, item.getName());
                }
            });
            //放大
            pictureBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    clickHandler.click(item.getNumber(), item.getPixel() > 0, uid, item.getName());
                }
            });
            // 点赞
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long l = System.currentTimeMillis();
                    if (l - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    // toggleLike's result decides the local count: true adds one and starts the
                    // animation, false subtracts one, so item keeps the count the next bind draws.
                    if (App.getInstance().toggleLike(activity, number, item.getLikeNum(), like)) {
                        // 点赞成功，跳转动画
                        item.setLikeNum(item.getLikeNum() + 1);
                        // Start point of the fly-out: x is the button's horizontal centre on
                        // screen, and y is its screen y minus anchorView's. A button at (100, 900)
                        // with width 60 and an anchor at y 200 gives (130, 700); with no
                        // anchorView, location2 stays zero and y stays 900.
                        int[] location = new int[2];
                        like.getLocationOnScreen(location);
                        // 获取图片宽度
                        int imageWidth = like.getWidth();
                        location[0] += imageWidth / 2;
                        int[] location2 = new int[2];
                        if (anchorView != null) {
                            anchorView.getLocationOnScreen(location2);
                        }
                        location[1] -= location2[1];
                        App.getInstance().flyOutAndHide(location[0], location[1], 1, likeButton);
                    } else {
                        item.setLikeNum(item.getLikeNum() - 1);
                    }
                }
            });
            // 点击评论图标转到评论界面
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("picnum", item.getNumber());
                    intent.putExtra("picAuthorUid", item.getUid());
                    intent.setClass(activity, CommentActivity.class);
                    // Request code 9 lets the hosting activity recognise the comment screen's
                    // result in onActivityResult.
                    activity.startActivityForResult(intent, 9);
                }
            });
            // 关注
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long l = System.currentTimeMillis();
                    if (l - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    // Following needs collectState 2 and a 32-character userId; otherwise the tap
                    // sends the user to login.
                    if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
                        App.getInstance().followUser(activity, uid, 1, follow, R.drawable.followrightj);
                    } else {
                        App.getInstance().startLoginActivity(activity, activity);
                    }
                }
            });
            // 放大按钮
            zoom.setOnClickListener(new ShareCallback() {
                @Override
                public void onClick(View v) {
                    // Inside this lambda, this is the ShareCallback. ShareTask receives it with
                    // number, item, uid and position, but only after the picture and avatar have
                    // been downloaded under getpaint and getavator off the UI thread.
                    new Thread(() -> {
                        App.getInstance().downloadToFile(ServerConfig.url("http://cdn.drawhub.example/pic/paint?number=" + item.getNumber()), App.getStoragePath() + "/getpaint/" + number + "/data");
                        App.getInstance().downloadToFile(ServerConfig.url("http://www.drawhub.example/pic/profile?uid=" + uid), App.getStoragePath() + "/getavator/" + uid);
                        try {
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new ShareTask(this, number, item, uid, position));
                            }
                        } catch (Throwable e) {

                        }
                    }).start();
                }
            });
            // 属性设定
            params = like.getLayoutParams();
            // The like button starts at 20% of screen width, capped at dpToPx2's value for 70, and
            // 4% of screen height. One side is then shrunk to a 3.5 width:height ratio: with width
            // 200 and height 80, 2.5 < 3.5, so height becomes 200 / 3.5 = 57.
            params.width = App.getInstance().screenWidth * 20 / 100;
            int px1 = App.getInstance().dpToPx2(null, 70);
            if (params.width > px1) {
                params.width = px1;
            }
            params.height = App.getInstance().screenHeight * 4 / 100;
            float bili = 3.5f;//要计算的宽高比
            if (((float) params.width) / params.height >= bili) {
                params.width = (int) (bili * (params.height));
            } else {
                params.height = (int) (params.width / bili);
            }
            like.setLayoutParams(params);
            like.setMaxWidth(params.width);
            like.setMaxHeight(params.height);
            params = comment.getLayoutParams();
            // The comment button copies the like button's final size.
            params.width = like.getLayoutParams().width;
            params.height = like.getLayoutParams().height;
            comment.setLayoutParams(params);
            comment.setMaxWidth(params.width);
            comment.setMaxHeight(params.height);
            params = picture.getLayoutParams();
            // The picture box starts at full screen width by 40% of screen height and is shrunk to
            // the item's aspect ratio. For a 1080 by 800 box and a 1000x500 item, 1.35 < 2, so
            // height becomes 1080 / 2 = 540. A zero item height gives an infinite or NaN ratio,
            // and both leave the height at 0.
            params.width = App.getInstance().screenWidth;
            params.height = App.getInstance().screenHeight * 40 / 100;
            bili = (float) item.getWidth() / item.getHeight();//要计算的宽高比
            if (((float) params.width) / params.height >= bili) {
                params.width = (int) (bili * (params.height));
            } else {
                params.height = (int) (params.width / bili);
            }
            picture.setLayoutParams(params);
            picture.setMaxWidth(params.width);
            picture.setMaxHeight(params.height);
            picture.setVisibility(View.VISIBLE);
            // The follow icon shows whether uid is in App.recentItems; the button is hidden on the
            // user's own work.
            if (App.getInstance().recentItems != null && App.getInstance().recentItems.contains(uid)) {
                follow.setImageResource(R.drawable.followrightj);
            } else {
                follow.setImageResource(R.drawable.followright);
            }
            if (uid.equals(App.getInstance().userId)) {
                follow.setVisibility(View.GONE);
            } else {
                follow.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params2;
            // The last row gets a taller bottom spacer (dpToPx2's value for 100 instead of 13). A
            // one-item list keeps the short spacer because position 0 is excluded; with 5 items,
            // only position 4 is tall.
            if (position == items.size() - 1 && position != 0) {// 底部的判定
                params2 = bottom.getLayoutParams();
                params2.width = App.getInstance().screenWidth;
                params2.height = App.getInstance().dpToPx2(null, 100);
            } else {
                params2 = bottom.getLayoutParams();
                params2.width = App.getInstance().screenWidth;
                params2.height = App.getInstance().dpToPx2(null, 13);
            }
            bottom.setLayoutParams(params2);
            zhiding.setVisibility(View.GONE);// 普通页面模式无置顶
            ViewGroup.LayoutParams params3 = column.getLayoutParams();
            params3.width = App.getInstance().screenWidth;
            params3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            column.setLayoutParams(params3);
            column.setVisibility(View.VISIBLE);
            // An empty folder under look/<number> marks a painting as viewed on this device. The
            // view report and the analytics event are sent only while the folder is absent, and
            // mkdirs creates it so later binds skip both.
            File file = new File(App.getStoragePath() + "/look/" + item.getNumber());
            if (!file.exists()) {//本地未曾浏览过的作品，发送浏览量增加请求
                App.getInstance().reportView(item.getNumber());
                MobclickAgent.onEvent(activity, "viewPaint");
                file.mkdirs();//本地文件夹标记记录
            }
            // The self-recommend button appears only on the user's own items with a 32-character
            // uid; RecommendClickListener handles the tap.
            if (uid.equals(App.userId) && uid.length() == 32) {// 自己的作品能够自荐
                holder.getView(R.id.zijian).setVisibility(View.VISIBLE);
                holder.getView(R.id.zijian).setOnClickListener(new RecommendClickListener(this, position, number));
            } else {// 不可视化
                holder.getView(R.id.zijian).setVisibility(View.GONE);
            }
            if(App.getInstance().isDebugMode)
            {
                // In debug mode every bind of a row also calls reportComment with the current user
                // id and token.
                App.getInstance().reportComment(item.getNumber(), App.getInstance().userId, App.getInstance().token);
            }
        } else {// 不可视化
            holder.getView(R.id.column).setVisibility(View.GONE);
        }
    }

    /**
     * Plays the stored reward ad if one is loaded, first recording the number the reward will
     * recommend; the ad is then dropped so it cannot play twice. Whether or not an ad was shown,
     * another is requested right away, which needs adNative, so initAdAndShow must have run first.
     */
    public void showRewardAd(final int i) {
        try {
            if (rewardAd != null) {
                pendingNumber = i;//设定稍后及时回调的自荐作品number
                //展示广告，并传入广告展示的场景
                rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                rewardAd = null;
            } else {
                App.getInstance().showToast(activity, "加载失败,请重试");
            }
            loadRewardAd("YOUR_REWARD_VIDEO_CODE_ID", 1);
        } catch (Throwable e) {

        }
    }

    /**
     * Created once in initAdAndShow; loadRewardAd makes its requests through it.
     */
    public TTAdNative adNative;
    /**
     * adInitialized switches initAdAndShow from setup to showing; downloading records whether the
     * app-download toast has appeared for the current active download.
     */
    public boolean adInitialized = false, downloading = false;
    /**
     * Number that a verified reward will recommend; -1 before any request.
     */
    public int pendingNumber = -1;
    /**
     * True while the first requested ad should play as soon as it loads; the error and load
     * callbacks clear it.
     */
    private boolean showOnLoad = false;

    /**
     * The first call sets up the ad client, stores the number and requests an ad with showOnLoad
     * set, so the load callback plays it; it returns without showing anything. Later calls show
     * the ad fetched after the previous showing. If setup throws, an alert appears and
     * adInitialized stays false, so the next tap tries setup again.
     */
    public void initAdAndShow(int number) {
        try {
            if (!adInitialized) {
                TTAdManager ttAdManager = AdManager.getManager();
                AdManager.getManager().requestPermissionIfNecessary(activity);
                //创建TTAdNative对象
                adNative = ttAdManager.createAdNative(activity.getApplicationContext());
                //加载广告
                pendingNumber = number;
                showOnLoad = true;
                loadRewardAd("YOUR_REWARD_VIDEO_CODE_ID", 1);
                adInitialized = true;
                return;
            }
        } catch (Throwable e) {
            App.getInstance().showAlertDialog(activity, "视频初始化失败");
        }
        if (adInitialized) {
            showRewardAd(number);
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the adapter; the fallback picture load is
     * posted through it.
     */
    public final Handler handler = new Handler();

    /**
     * These static accessors give anonymous and nested classes access to this adapter's context
     * and fields; the ad callbacks use them to set and read rewardAd and downloading.
     */
    public static Context getContext(PaintFeedAdapter adapter) {
        return adapter.getContext();
    }

    public static boolean isDownloading(PaintFeedAdapter adapter) {
        return adapter.downloading;
    }

    public static TTRewardVideoAd setRewardAd(PaintFeedAdapter adapter, TTRewardVideoAd ad) {
        adapter.rewardAd = ad;
        return ad;
    }

    public static TTRewardVideoAd getRewardAd(PaintFeedAdapter adapter) {
        return adapter.rewardAd;
    }

    public static boolean setDownloading(PaintFeedAdapter adapter, boolean downloading) {
        adapter.downloading = downloading;
        return downloading;
    }

    public static ImageButton getLikeButton(PaintFeedAdapter adapter) {
        return adapter.likeButton;
    }

    public static View getAnchorView(PaintFeedAdapter adapter) {
        return adapter.anchorView;
    }

    public static int getMode(PaintFeedAdapter adapter) {
        return adapter.mode;
    }

    public static Handler getHandler(PaintFeedAdapter adapter) {
        return adapter.handler;
    }

    /**
     * Requests one reward video for codeId with the given orientation (callers pass 1) and the
     * current user id; the result arrives later in the listener below.
     */
    public final void loadRewardAd(String codeId, int orientation) {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)//广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID(App.userId)//用户id,必传参数
                    .setMediaExtra("media_extra")//附加参数，可选
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The user sees an error only for the request that was meant to play at once;
                    // failures of background refills stay silent.
                    if (showOnLoad) {
                        showOnLoad = false;
                        App.getInstance().showToast(activity, "加载失败,请重试");
                    }
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // The loaded ad replaces any earlier one, and its interaction and download
                    // listeners are attached before it can be shown.
                    setRewardAd(PaintFeedAdapter.this, ad);
                    getRewardAd(PaintFeedAdapter.this).setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            MobclickAgent.onEvent(activity, "zijianVideoAdshow");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError() {
                        }

                        /**
                         * 奖励验证回调
                         * @param rewardVerify 奖励验证是否成功
                         * @param rewardAmount 奖励的数量
                         * @param rewardName 奖励的名称
                         * @param errorCode 错误码
                         * @param errorMsg 错误信息
                         */
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            // Only a verified reward triggers recommendPaint, using the
                            // pendingNumber set when the ad was requested or shown.
                            if (rewardVerify) {
                                recommendPaint(pendingNumber);
                                MobclickAgent.onEvent(activity, "zijianVideoAdFinish");
                            }
                        }

                        @Override
                        public void onRewardArrived(boolean b, int i, Bundle bundle) {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    getRewardAd(PaintFeedAdapter.this).setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            setDownloading(PaintFeedAdapter.this, false);
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            // The toast appears once per active download, because downloading
                            // stays true until onIdle resets it.
                            if (!isDownloading(PaintFeedAdapter.this)) {
                                setDownloading(PaintFeedAdapter.this, true);
                                App.getInstance().showToast(activity, "下载中，点击下载区域暂停");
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
                    });
                    // For the first request the ad plays as soon as it loads, through
                    // showRewardAd, which also requests the next ad.
                    if (showOnLoad) {
                        showOnLoad = false;
                        showRewardAd(pendingNumber);
                    }
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Removes the row and animates it out, then marks the rows from position onward as changed so
     * they rebind and their listeners pick up their new positions. ConfirmDeleteListener and
     * DeleteItemListener pass the position captured at bind time.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Used by the view button of recommendPaint's success dialog; it may stay null, in which case
     * that button only closes the dialog.
     */
    public void setRecommendListener(PaintSelectListener paintListener) {
        recommendListener = paintListener;
    }


    /** The zoom button's listener: ShareTask reaches the adapter through it. */
    public abstract class ShareCallback implements View.OnClickListener {
        public final PaintFeedAdapter adapter = PaintFeedAdapter.this;
    }

    /**
     * Single callback invoked from the self-recommend success dialog.
     */
    public interface PaintSelectListener {
        void click();
    }

    /**
     * Posts uid, token and number through postMapResultK and maps the return code: 66 shows a
     * success dialog, 6 means the painting is not the user's, 5 means it is outside the 48-hour
     * window, 4 means the user is muted, and any other code shows a failure toast with the code. A
     * null result shows nothing.
     */
    public void recommendPaint(final int number) {
        Map<String, String> maps = new HashMap();
        maps.put("uid", App.userId);
        maps.put("token", App.token);
        maps.put("number", "" + number);

        ApiClient.postMapResultK(maps, new ResultCallback() {
            @Override
            public <T> void callback(T object) {
                ResultBean resultBean = (ResultBean) object;
                if (resultBean == null) {
                    return;
                }
                try {
                    if (resultBean.getReturn_code() == 66) {//自荐成功
                        new AlertDialog.Builder(activity)
                                .setIcon(R.drawable.logosmall)
                                .setTitle("提示")
                                .setMessage("自荐成功！请前往“发现”板块的“自荐”栏刷新查看~")
                                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (recommendListener != null) {
                                            recommendListener.click();
                                        }
                                    }
                                })
                                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    } else if (resultBean.getReturn_code() == 6) {//自荐失败,不是自己的作品
                        App.getInstance().showToast(activity,"自荐失败！这张不是您的作品，只能自荐自己的作品哦");
                    } else if (resultBean.getReturn_code() == 5) {//自荐失败,不过48
                        App.getInstance().showToast(activity,"自荐失败！作品发布时间需在48小时内");
                    } else if (resultBean.getReturn_code() == 4) {
                        App.getInstance().showToast(activity,"自荐失败！您当前处于禁言状态，不能自荐。");
                    } else {
                        App.getInstance().showToast(activity,"自荐失败！"+resultBean.getReturn_code());
                    }
                } catch (Throwable t) {

                }
            }
        });
    }


}
