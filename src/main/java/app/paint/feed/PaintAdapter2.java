/*
 * Binds a list of paint records to feed rows. Each bind checks the record, loads the avatar and
 * picture through Glide, and sizes the row's buttons from the screen size. It then wires handlers
 * for playback, like, comment, follow, delete, reward, share and admin actions. Handlers read the
 * record by the position captured at bind time from the shared paints list, and they route network
 * and navigation work through the App singleton. All debounced buttons share lastClickTime. Item
 * and reward taps go to an ItemActionListener, which must be set with setListener before the user
 * taps. Deletions come back through removeItem. Download threads hand their UI work back with
 * runOnUiThread.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.symera.App;
import com.symera.R;
import com.symera.activity.ChallengeActivity;
import com.symera.activity.CommentActivity;
import com.symera.activity.DetailActivity;
import com.symera.internet.bean.PaintBean;
import com.umeng.analytics.MobclickAgent;

import app.profile.ProfileAdapter;
import app.share.AppUtil;
import app.share.LikeCountRenderer;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// RecyclerView adapter
public class PaintAdapter2 extends RecyclerView.Adapter<PaintAdapter2.ViewHolder> {
    /**
     * Held by reference, not copied. removeItem mutates it, and every click handler re-reads it by
     * position at tap time, so the list's contents at that moment decide which record a tap acts
     * on.
     */
    public List<PaintBean> paints;
    /**
     * Serves as Glide's lifecycle owner and as the context for dialogs, intents and dimension
     * conversion. Background threads check its isFinishing before posting back to the UI thread.
     */
    public Activity activity;
    /**
     * Read only to get the vertical screen offset for the like fly-out animation. When null, the
     * offset stays 0 and the animation gets raw screen coordinates.
     */
    public View rootView;
    /**
     * Passed to flyOutAndHide after a like succeeds. It is never read anywhere else here.
     */
    public ImageButton toolButton;
    /**
     * One timestamp shared by every debounced button in every row. A tap on any of them blocks
     * taps on all the others for the next 500 or 1000 ms, depending on which button checks it.
     */
    public long lastClickTime = 0;
    /**
     * Null until setListener runs. The picture, picture background, reward and bole handlers call
     * it without a null check.
     */
    public ItemActionListener listener;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the adapter. The Glide CDN-failure retry is posted through it.
     */
    public final Handler handler = new Handler();

    // 构造函数
    public PaintAdapter2(List<PaintBean> paints, Activity activity, View rootView, ImageButton toolButton, int viewType) {
        this.paints = paints;
        this.activity = activity;
        this.toolButton = toolButton;
        this.rootView = rootView;
        this.viewType = viewType;
    }

    public int viewType;

    /**
     * These static accessors let the anonymous listeners below reach adapter state through an
     * explicit PaintAdapter2.this instead of the implicit outer reference. They return the live
     * fields, so later changes to the fields are visible to them.
     */
    public static int getViewType(PaintAdapter2 adapter) {
        return adapter.viewType;
    }

    public static View getRootView(PaintAdapter2 adapter) {
        return adapter.rootView;
    }

    public static ImageButton getToolButton(PaintAdapter2 adapter) {
        return adapter.toolButton;
    }

    public static Activity getActivity(PaintAdapter2 adapter) {
        return adapter.activity;
    }

    public static Handler getHandler(PaintAdapter2 adapter) {
        return adapter.handler;
    }

    @Override
    public int getItemCount() {
        // The row count follows the live list. removeItem relies on this when it passes the
        // post-removal count to notifyItemRangeChanged.
        return paints.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String uid = paints.get(position).getUid();
        int number = paints.get(position).getNumber();
        // A record is shown only when its uid is exactly 32 characters and its number is positive.
        // Otherwise the column is hidden and bind stops early. These reads come before the try, so
        // an exception here reaches RecyclerView. The column is made visible again near the end of
        // a successful bind.
        if (uid.length() != 32 || number <= 0) {
            ViewHolder.getColumn(holder).setVisibility(View.GONE);
            return;
        }
        try {
            // The current time is appended to the avatar request, so every bind asks for a
            // different URL and the image is fetched again. The circle drawable covers loading,
            // failure and a null model, and CircleCrop crops the result to a circle.
            Glide
                    .with(activity)
                    .load(ServerConfig.url("http://paint.host.example/pic/profile?uid=" +
                            paints.get(position).getUid() + "&time=" + System.currentTimeMillis()))
                    .error(R.drawable.mrtx_circle)
                    .placeholder(R.drawable.mrtx_circle)
                    .fallback(R.drawable.mrtx_circle)
                    .apply(RequestOptions
                            .bitmapTransform(new CircleCrop()))
                    .into(ViewHolder.getAvatar(holder));

            // Pixel works take a different route: the raw data file is downloaded to
            // getpaint/<number>/data off the main thread, then PixelLoadTask runs on the UI thread
            // with this adapter, the bind-time position and the holder.
            if (paints.get(position).getPixel() > 0) {
                // A new thread is started on every bind of a pixel row. If the holder is recycled
                // before the download ends, the task still receives the position and holder
                // captured here.
                new Thread(() -> {
                    App.getInstance().downloadToFile(ServerConfig.url("http://paint.cdn.host.example/pic/paint?number=" + paints.get(position).getNumber())
                            , App.getStoragePath() + "/getpaint/" + paints.get(position).getNumber() + "/data");
                    // 将 UI 更新代码放在 activity.runOnUiThread
                    try {
                        // The post is skipped when the activity is missing or finishing. Any
                        // Throwable raised while posting is swallowed.
                        if (null != activity && !activity.isFinishing()) {
                            activity.runOnUiThread(new PixelLoadTask(this, position, holder));
                        }
                    } catch (Throwable e) {
                    }
                }).start();
            } else {
                // Other works load their image from the CDN address. The request is given a 3000
                // ms timeout before it counts as a failure.
                RequestBuilder<Drawable> builder =
                        Glide
                                .with(activity)
                                .load(ServerConfig.url("http://paint.cdn.host.example/pic/paint?number=" +
                                        paints.get(position).getNumber()))
                                .timeout(3000);
                builder
                        .listener(new RequestListener<Drawable>() {
                            // On a CDN failure a second, plain load from the non-CDN address is
                            // queued through the handler, without the timeout. Returning true
                            // tells Glide the failure is handled, so the target's own error
                            // handling is skipped.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // CDN 加载失败时改用源站地址
                                getHandler(PaintAdapter2.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(getActivity(PaintAdapter2.this))
                                                .load(ServerConfig.url("http://paint.host.example/pic/paint?number=" +
                                                        paints.get(position).getNumber()))
                                                .into(ViewHolder.getPicture(holder));
                                    }
                                });
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide deliver the drawable to the picture
                                // view as usual.
                                return false;
                            }
                        });
                builder
                        .into(ViewHolder.getPicture(holder));
            }

            // A new renderer draws the like and comment counts into the two buttons. Each call
            // gets the work number along with the count.
            new LikeCountRenderer().drawLikeCount(activity, number, paints.get(position).getLikeNum(), ViewHolder.getLike(holder));
            new LikeCountRenderer().drawCommentCount(activity, number, paints.get(position).getCommentNum(), ViewHolder.getComment(holder));

            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a badge from an earlier VIP row would stay on a non-VIP row.
            if (paints.get(position).getVip() >= 1) {
                ViewHolder.getVip2(holder).setImageResource(R.drawable.vip);
                ViewHolder.getVip2(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getVip2(holder).setVisibility(View.GONE);
            }

            // The playback button shows only when playback is positive. Its listener is replaced
            // on each such bind.
            if (paints.get(position).getPlayback() > 0) {
                ViewHolder.getPlayback2(holder).setVisibility(View.VISIBLE);
                ViewHolder.getPlayback2(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTime = System.currentTimeMillis();
                        // A tap within 1000 ms of any other debounced tap on this adapter is
                        // ignored.
                        if (currentTime - lastClickTime < 1000) // 确保两次点击时间间隔大于或等于1秒
                        {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();

                        // Three playback routes, checked in order. A positive new_paint opens
                        // playback directly. Otherwise a positive pixel loads pixel playback.
                        // Otherwise the old-version tip is shown. The first two each add one to
                        // the stored playbackNum counter before starting.
                        if (paints.get(position).getNew_paint() > 0) {
                            // The stored value is cast to Integer with 0 as the default. A stored
                            // value of another type would throw ClassCastException.
                            int playbackNum = (Integer) App.getInstance().dialogHelper
                                    .get(activity, "playbackNum", 0);

                            App.getInstance().dialogHelper
                                    .put(activity, "playbackNum", playbackNum + 1);
                            // Titles that contain the "#临摹" tag get an empty
                            // getpaint/<number>/reference directory before playback opens.
                            if (paints.get(position).getTitle().contains("#临摹")) {
                                String pathReference = App.getStoragePath() + "/getpaint/"
                                        + number + "/reference";
                                new File(pathReference).mkdirs();
                            }
                            App.getInstance().openPlayback(activity, number, uid, paints.get(position).getName());
                        } else if (paints.get(position).getPixel() > 0) {
                            int playbackNum = (Integer) App.getInstance().dialogHelper
                                    .get(activity, "playbackNum", 0);

                            App.getInstance().dialogHelper
                                    .put(activity, "playbackNum", playbackNum + 1);
                            // The pixel dimensions are scaled by 20 for playback. For example, a
                            // 32×24 work is loaded as 640×480.
                            App.getInstance().loadPlayback(activity, number, paints.get(position).getWidth() * 20,
                                    paints.get(position).getHeight() * 20, uid, paints.get(position).getName());
                        } else {
                            App.getInstance().showOldVersionTip(activity, number, uid, paints.get(position).getName());
                        }
                    }
                });
            } else {
                // The GONE branch keeps a recycled row from showing a stale playback button.
                ViewHolder.getPlayback2(holder).setVisibility(View.GONE);
            }

            // The playback button becomes a square whose side is dpToPx2's result for 20.0F,
            // capped at 12% of screen width. For example, if dpToPx2 returns 60 on a 400 px wide
            // screen, the cap is 400*12/100 = 48, so the side is 48. Integer division rounds the
            // cap down.
            ViewGroup.LayoutParams params = ViewHolder.getPlayback2(holder).getLayoutParams();
            int btnWidth = App.getInstance().dpToPx2(null, 20.0F);
            if (btnWidth >= App.getInstance().screenWidth * 12 / 100) {
                btnWidth = App.getInstance().screenWidth * 12 / 100;
            }
            params.width = btnWidth;
            params.height = params.width;
            ViewHolder.getPlayback2(holder).setLayoutParams(params);
            ViewHolder.getPlayback2(holder).setMaxWidth(params.width);
            ViewHolder.getPlayback2(holder).setMaxHeight(params.height);

            // The follow, zoom and pin buttons copy the same square side, so all four icon buttons
            // stay the same size. Both the max size and the layout params are set, so the image
            // cannot grow past the square.
            ViewGroup.LayoutParams params2 = ViewHolder.getFollow(holder).getLayoutParams();
            params2.width = params.width;
            params2.height = params.height;
            ViewHolder.getFollow(holder).setLayoutParams(params2);
            ViewHolder.getFollow(holder).setMaxWidth(params2.width);
            ViewHolder.getFollow(holder).setMaxHeight(params2.height);

            ViewGroup.LayoutParams params3 = ViewHolder.getZoom(holder).getLayoutParams();
            params3.width = params.width;
            params3.height = params.width;
            ViewHolder.getZoom(holder).setLayoutParams(params3);
            ViewHolder.getZoom(holder).setMaxWidth(params3.width);
            ViewHolder.getZoom(holder).setMaxHeight(params3.height);

            ViewGroup.LayoutParams params4 = ViewHolder.getPin(holder).getLayoutParams();
            params4.width = params3.width;
            params4.height = params3.width;
            ViewHolder.getPin(holder).setLayoutParams(params4);
            ViewHolder.getPin(holder).setMaxWidth(params4.width);
            ViewHolder.getPin(holder).setMaxHeight(params4.height);

            // An empty relative-date string hides the date label entirely. The featured suffix,
            // delete visibility and text color are only updated inside the non-empty branch.
            String newStr = AppUtil.formatRelativeDate(paints.get(position).getTime());

            Paint p = new Paint();
            p.setAlpha(255);
            p.setAntiAlias(true); //设置画笔锯齿效果, true是去除
            p.setDither(true); //设置抖动处理
            p.setFilterBitmap(true); //设置过滤

            if (newStr.length() > 0) {
                if (paints.get(position).getExcellent() > 0) {
                    // The featured label is appended after a single space, so the date and label
                    // read as one line of text.
                    newStr += " " + activity.getString(R.string.Featured_works);
                }

                // 显示作品上传时间
                if (App.getInstance().userId.equals(uid)) {
                    ViewHolder.getDelete(holder).setVisibility(View.VISIBLE);
                } else {
                    ViewHolder.getDelete(holder).setVisibility(View.GONE);
                }
                ViewHolder.getDate(holder).setText(newStr);
                if (paints.get(position).getExcellent() > 0) {
                    // Featured works get a distinct opaque date color. Both branches set it so a
                    // recycled row does not keep the other color.
                    ViewHolder.getDate(holder).setTextColor(0xFFFA7296);
                } else {
                    ViewHolder.getDate(holder).setTextColor(0xFFB3C1D3);
                }
                ViewHolder.getDate(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getDate(holder).setVisibility(View.GONE);
            }
            // In debug mode, tapping the date opens an admin menu. The index of the chosen item
            // picks the action: 0 delete, 1 featured status, 2 category, 3 square recommendation.
            if (App.getInstance().isDebugMode) {
                ViewHolder.getDate(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!getActivity(PaintAdapter2.this).isFinishing()) {
                            final String[] options = new String[]{
                                    "删除",
                                    "选为精选",
                                    "分类设置",
                                    "广场推荐设置"
                            };
                            // The dialog title carries the work number so the admin can see which
                            // work the actions will change.
                            new AlertDialog.Builder(getActivity(PaintAdapter2.this))
                                    .setTitle("编号" + number)
                                    .setIcon(R.drawable.logosmall)
                                    .setItems(options, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 获取选中的选项
                                            if (which == 0) {
                                                // 创建确认对话框
                                                new AlertDialog.Builder(getActivity(PaintAdapter2.this))
                                                        .setIcon(R.drawable.logosmall) // 设置图标
                                                        .setTitle("删除") // 设置标题
                                                        .setMessage("确定删除这张作品吗？删除后不可恢复。") // 设置消息内容
                                                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Deletion goes through deleteRecordWithCallback
                                                                // with removeItem as the callback and the bind-time
                                                                // position. The row leaves the list only when that
                                                                // callback is invoked.
                                                                App.getInstance().deleteRecordWithCallback(getActivity(PaintAdapter2.this), number, position, PaintAdapter2.this::removeItem);
                                                            }
                                                        })
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // 取消操作
                                                            }
                                                        })
                                                        .show(); // 显示对话框
                                            } else if (which == 1) {
                                                // 创建警告对话框
                                                new AlertDialog.Builder(getActivity(PaintAdapter2.this))
                                                        .setTitle("提示") // 设置标题
                                                        .setIcon(R.drawable.logosmall) // 设置图标
                                                        .setMessage("确定选为精选作品吗？") // 设置消息内容
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Status value 1 marks the work as featured. The
                                                                // neutral button below sends 0 to remove it from the
                                                                // featured set.
                                                                App.getInstance().syncStatus(getActivity(PaintAdapter2.this), number, 1);
                                                            }
                                                        })
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // 取消操作
                                                            }
                                                        })
                                                        .setNeutralButton("剔除精选", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                App.getInstance().syncStatus(getActivity(PaintAdapter2.this), number, 0);
                                                            }
                                                        })
                                                        .show(); // 显示对话框
                                            } else if (which == 2) {
                                                // The index of the chosen category is sent as-is to
                                                // updateStatus. Array order therefore defines the
                                                // stored codes, with 0 for the first entry, and
                                                // reordering or inserting entries changes what
                                                // existing indexes mean.
                                                final String[] optionss = new String[]{
                                                        "无", "二次元", "漫画", "场景", "文字", "趣味", "创意", "知识", "生活", "像素画",
                                                        "教程", "其他", "绘画", "涂鸦", "线稿", "人设", "投稿", "头像", "壁纸", "卡通",
                                                        "新闻", "古风", "写实", "静物", "立绘"
                                                };
                                                // 创建警告对话框
                                                new AlertDialog.Builder(getActivity(PaintAdapter2.this))
                                                        .setTitle("提示") // 设置标题
                                                        .setIcon(R.drawable.logosmall) // 设置图标
                                                        .setItems(optionss, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                App.getInstance().updateStatus(getActivity(PaintAdapter2.this), number, which);
                                                            }
                                                        })
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // 取消操作
                                                            }
                                                        })
                                                        .show(); // 显示对话框
                                            } else if (which == 3) {
                                                // 创建警告对话框
                                                new AlertDialog.Builder(getActivity(PaintAdapter2.this))
                                                        .setTitle("提示") // 设置标题
                                                        .setIcon(R.drawable.logosmall) // 设置图标
                                                        .setMessage("广场推荐设置？") // 设置消息内容
                                                        .setPositiveButton("推荐", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // User status values: 2 recommends the work on the
                                                                // square, 0 blocks it and 1 restores normal.
                                                                App.getInstance().syncUserStatus(getActivity(PaintAdapter2.this), number, 2);
                                                            }
                                                        })
                                                        .setNeutralButton("屏蔽", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                App.getInstance().syncUserStatus(getActivity(PaintAdapter2.this), number, 0);
                                                            }
                                                        })
                                                        .setNegativeButton("恢复普通", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                App.getInstance().syncUserStatus(getActivity(PaintAdapter2.this), number, 1);
                                                            }
                                                        })
                                                        .show(); // 显示对话框
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 取消操作
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }
            // The owner's delete listener is attached only for the signed-in user's own works,
            // matching the visibility set above.
            if (App.getInstance().userId.equals(uid)) {
                ViewHolder.getDelete(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTime = System.currentTimeMillis();
                        // Uses the same shared 1000 ms debounce as playback and picture taps.
                        if (currentTime - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        if (!getActivity(PaintAdapter2.this).isFinishing()) {
                            new AlertDialog.Builder(getActivity(PaintAdapter2.this))
                                    .setIcon(R.drawable.logosmall)
                                    .setTitle(R.string.delete)
                                    .setMessage(R.string.confirm_delete_paint)
                                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Same deletion path as the admin menu. The bind-time
                                            // position is what removeItem receives.
                                            App.getInstance().deleteRecordWithCallback(getActivity(PaintAdapter2.this), number, position, PaintAdapter2.this::removeItem);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 取消操作
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }

            ViewHolder.getName2(holder).setText(paints.get(position).getName());
            ViewHolder.getTitle2(holder).setText(paints.get(position).getTitle());
            // Works linked to a challenge get a highlighted title that opens ChallengeActivity,
            // with the challenge number passed under the "number" extra. The else branch resets
            // the color and clears the listener so a recycled row does not keep the old link.
            if (paints.get(position).getChallenge() > 0) {
                ViewHolder.getTitle2(holder).setTextColor(0xFFFA7296);
                ViewHolder.getTitle2(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(PaintAdapter2.this), ChallengeActivity.class);
                        intent.putExtra("number", paints.get(position).getChallenge());
                        getActivity(PaintAdapter2.this).startActivity(intent);
                    }
                });
            } else {
                ViewHolder.getTitle2(holder).setTextColor(0xFF333333);
                ViewHolder.getTitle2(holder).setOnClickListener(null);
            }

            // Avatar and name taps use the shorter 500 ms debounce.
            ViewHolder.getAvatar(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    // In view mode 4 avatar taps do nothing. The name tap below still opens the
                    // profile, because it has no such check.
                    if (getViewType(PaintAdapter2.this) != 4) {
                        App.getInstance().loadAvatar(getActivity(PaintAdapter2.this), uid, 2);
                    }
                }
            });
            ViewHolder.getName2(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    App.getInstance().loadAvatar(getActivity(PaintAdapter2.this), uid, 2);
                }
            });
            // Taps on the picture and on its background both report the work number, whether it is
            // a pixel work, the uid and the author name to the listener.
            ViewHolder.getPicture(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    listener.click(paints.get(position).getNumber(), paints.get(position).getPixel() > 0, uid,
                            paints.get(position).getName());
                }
            });
            ViewHolder.getPictureBg(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    listener.click(paints.get(position).getNumber(), paints.get(position).getPixel() > 0, uid,
                            paints.get(position).getName());
                }
            });
            // toggleLike's boolean picks the branch. On true the local like count goes up by one
            // and the fly-out animation starts. On false it goes down by one. Either way the new
            // count is copied into DetailActivity.likeNum.
            ViewHolder.getLike(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    StringBuilder logBuilder;
                    if (App.getInstance().toggleLike(getActivity(PaintAdapter2.this), number,
                            paints.get(position).getLikeNum(), ViewHolder.getLike(holder))) {
                        paints.get(position).setLikeNum(paints.get(position).getLikeNum() + 1);
                        // 点赞动画的位置：按钮中心，相对根视图
                        int[] location = new int[2];
                        // The animation origin is the horizontal center of the like button and its
                        // top edge, measured relative to the root view. For example, a button at
                        // screen (300, 900) that is 80 wide, under a root at screen y 200, gives
                        // (340, 700).
                        ViewHolder.getLike(holder).getLocationOnScreen(location);
                        location[0] += ViewHolder.getLike(holder).getWidth() / 2;
                        int[] rootLocation = new int[2];
                        // Without a root view, rootLocation stays {0, 0}, so the vertical
                        // coordinate is the raw screen y.
                        if (getRootView(PaintAdapter2.this) != null) {
                            getRootView(PaintAdapter2.this).getLocationOnScreen(rootLocation);
                        }
                        location[1] -= rootLocation[1];
                        App.getInstance().flyOutAndHide(location[0], location[1], 1, getToolButton(PaintAdapter2.this));
                        DetailActivity.likeNum = paints.get(position).getLikeNum();
                        logBuilder = new StringBuilder();
                    } else {
                        paints.get(position).setLikeNum(paints.get(position).getLikeNum() - 1);
                        DetailActivity.likeNum = paints.get(position).getLikeNum();
                        logBuilder = new StringBuilder();
                    }
                    logBuilder.append("onClick: ").append(paints.get(position).getLikeNum()).toString();
                }
            });
            // Opens comments with request code 9, passing the work number and author uid. The
            // result arrives in the hosting activity's onActivityResult. There is no debounce on
            // this button.
            ViewHolder.getComment(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("picnum", paints.get(position).getNumber());
                    intent.putExtra("picAuthorUid", paints.get(position).getUid());
                    intent.setClass(getActivity(PaintAdapter2.this), CommentActivity.class);
                    getActivity(PaintAdapter2.this).startActivityForResult(intent, 9);
                }
            });
            ViewHolder.getFollow(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    // Following requires collectState 2 and a 32-character signed-in user id. Any
                    // other state falls through to the login screen. On success the button gets
                    // the followed icon.
                    if (App.getInstance().collectState == 2) {
                        if (App.getInstance().userId.length() == 32) {
                            App.getInstance().followUser(getActivity(PaintAdapter2.this), uid, 1,
                                    ViewHolder.getFollow(holder), R.drawable.followrightj);
                            return;
                        }
                    }
                    App.getInstance().startLoginActivity(getActivity(PaintAdapter2.this), getActivity(PaintAdapter2.this));
                }
            });

            // The reward button appears only inside DetailActivity on other users' works. Both the
            // reward button and the bole image then forward the bind-time position, number and uid
            // to boleClick.
            if (activity instanceof DetailActivity) {
                if (!App.getInstance().userId.equals(uid)) {
                    ViewHolder.getReward(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getReward(holder).setOnClickListener(v -> listener.boleClick(position, paints.get(position).getNumber(), uid));
                    ViewHolder.getBoleImage(holder).setOnClickListener(v -> listener.boleClick(position, paints.get(position).getNumber(), uid));
                } else {
                    ViewHolder.getReward(holder).setVisibility(View.GONE);
                    ViewHolder.getBoleImage(holder).setOnClickListener(null);
                }
            } else {
                ViewHolder.getReward(holder).setVisibility(View.GONE);
            }
            // This check runs after the branch above and hides the reward button when marketIndex
            // is 3 or the user is logged in, whatever that branch decided.
            if (App.marketIndex == 3 || App.getInstance().isLoggedIn) {
                ViewHolder.getReward(holder).setVisibility(View.GONE);
            }

            if (paints.get(position).getBole() != null && !paints.get(position).getBole().isEmpty()) {
                ViewHolder.getBoleLayout(holder).setVisibility(View.VISIBLE);
                // 博乐列表以 _!@!_ 分隔
                String[] boles = paints.get(position).getBole().split("_!@!_", -1);
                ArrayList<String> boleItems = new ArrayList<>();
                boleItems.addAll(Arrays.asList(boles));
                ViewHolder.getBoleList(holder).setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                BaseQuickAdapter boleAdapter = new ProfileAdapter(boleItems);
                ViewHolder.getBoleList(holder).setAdapter(boleAdapter);
                // Only taps on the bole_show_img child open a profile, using the uid stored at
                // that entry's position.
                boleAdapter.setOnItemChildClickListener((adapter, view, pos) -> {
                    if (view.getId() == R.id.bole_show_img) {
                        App.getInstance().loadAvatar(activity, boleItems.get(pos), 2);
                    }
                });
                // The static rewarded flag is consumed by the first row that binds a non-empty
                // bole list. That list scrolls to its last entry and the flag is cleared, so later
                // rows do not scroll.
                if (DetailActivity.rewarded) {
                    ViewHolder.getBoleList(holder).scrollToPosition(boleAdapter.getItemCount() - 1);
                    DetailActivity.rewarded = false;
                }
            } else {
                ViewHolder.getBoleLayout(holder).setVisibility(View.GONE);
            }

            // A ShareCallback is used so the task can reach the adapter through the listener.
            // Inside the thread lambda, this is the ShareCallback, which is what DetailShareTask
            // receives. The picture and the avatar are downloaded to storage first, then the task
            // is posted to the UI thread if the activity is still running.
            ViewHolder.getZoom(holder).setOnClickListener(new ShareCallback() {
                @Override
                public void onClick(View v) {
                    new Thread(() -> {
                        App.getInstance().downloadToFile(ServerConfig.url("http://paint.cdn.host.example/pic/paint?number=" + paints.get(position).getNumber()),
                                App.getStoragePath() + "/getpaint/" + number + "/data");
                        App.getInstance().downloadToFile(ServerConfig.url("http://paint.host.example/pic/profile?uid=" + uid),
                                App.getStoragePath() + "/getavator/" + uid);
                        try {
                            if (getActivity(PaintAdapter2.this) != null && !getActivity(PaintAdapter2.this).isFinishing()) {
                                getActivity(PaintAdapter2.this).runOnUiThread(new DetailShareTask(this, number, position, uid));
                            }
                        } catch (Throwable e) {
                        }
                    }).start();
                }
            });

            // The like button is 20% of screen width, capped at dpToPx2's value for 70.0F, and 4%
            // of screen height tall. It is then trimmed to a 3.5:1 width-to-height ratio. For
            // example, a width of 210 and height of 93 give 210/93 ≈ 2.26, below 3.5, so the
            // height becomes 210/3.5 = 60.
            ViewGroup.LayoutParams likeParams = ViewHolder.getLike(holder).getLayoutParams();
            likeParams.width = App.getInstance().screenWidth * 20 / 100;
            int maxLikeWidth = App.getInstance().dpToPx2(null, 70.0F);
            if (likeParams.width > maxLikeWidth) {
                likeParams.width = maxLikeWidth;
            }
            int likeHeight = App.getInstance().screenHeight * 4 / 100;
            likeParams.height = likeHeight;
            // 保持 3.5:1 的宽高比
            if ((float) likeParams.width / likeHeight >= 3.5F) {
                likeParams.width = (int) (likeHeight * 3.5F);
            } else {
                likeParams.height = (int) (likeParams.width / 3.5F);
            }
            ViewHolder.getLike(holder).setLayoutParams(likeParams);
            ViewHolder.getLike(holder).setMaxWidth(likeParams.width);
            ViewHolder.getLike(holder).setMaxHeight(likeParams.height);

            // The comment button copies the like button's final size so the two sit as a matched
            // pair.
            ViewGroup.LayoutParams commentParams = ViewHolder.getComment(holder).getLayoutParams();
            commentParams.width = likeParams.width;
            commentParams.height = likeParams.height;
            ViewHolder.getComment(holder).setLayoutParams(commentParams);
            ViewHolder.getComment(holder).setMaxWidth(commentParams.width);
            ViewHolder.getComment(holder).setMaxHeight(commentParams.height);

            // The picture gets at most full screen width and 60% of screen height in mode 10, or
            // 40% otherwise. It is then fitted to the work's width-to-height ratio. For example, a
            // 1080×2000 screen gives a 1080×800 box, and a square work (ratio 1.0) shrinks the
            // width to 800, giving 800×800.
            ViewGroup.LayoutParams pictureParams = ViewHolder.getPicture(holder).getLayoutParams();
            pictureParams.width = App.getInstance().screenWidth;
            pictureParams.height = viewType == 10 ? App.getInstance().screenHeight * 60 / 100 : App.getInstance().screenHeight * 40 / 100;
            // 按作品宽高比缩放到可用区域内
            float ratio = (float) paints.get(position).getWidth() / paints.get(position).getHeight();
            // A wider box shrinks its width and a taller box shrinks its height, so the picture
            // always keeps the work's ratio. A height of 0 makes the float ratio infinite, which
            // sends the code to the else branch and gives a picture height of 0.
            if ((float) pictureParams.width / pictureParams.height >= ratio) {
                pictureParams.width = (int) (ratio * pictureParams.height);
            } else {
                pictureParams.height = (int) (pictureParams.width / ratio);
            }
            ViewHolder.getPicture(holder).setLayoutParams(pictureParams);
            ViewHolder.getPicture(holder).setMaxWidth(pictureParams.width);
            ViewHolder.getPicture(holder).setMaxHeight(pictureParams.height);
            ViewHolder.getPicture(holder).setVisibility(View.VISIBLE);

            // The followed icon is chosen when the uid is in recentItems. The follow button is
            // hidden on the user's own works.
            if (App.getInstance().recentItems != null && App.getInstance().recentItems.contains(uid)) {
                ViewHolder.getFollow(holder).setImageResource(R.drawable.followrightj);
            } else {
                ViewHolder.getFollow(holder).setImageResource(R.drawable.followright);
            }
            if (uid.equals(App.getInstance().userId)) {
                ViewHolder.getFollow(holder).setVisibility(View.GONE);
            } else {
                ViewHolder.getFollow(holder).setVisibility(View.VISIBLE);
            }

            // 最后一项底部留出更多空白
            ViewGroup.LayoutParams bottomParams;
            View bottomView;
            // The last row gets a 100 dp bottom spacer and all others get 13 dp. In a one-row
            // list, position 0 is excluded, so that row gets 13 dp.
            if (position == getItemCount() - 1 && position != 0) {
                bottomParams = ViewHolder.getBottom(holder).getLayoutParams();
                bottomParams.width = App.getInstance().screenWidth;
                bottomParams.height = App.getInstance().dpToPx2(activity, 100.0F);
                bottomView = ViewHolder.getBottom(holder);
            } else {
                bottomParams = ViewHolder.getBottom(holder).getLayoutParams();
                bottomParams.width = App.getInstance().screenWidth;
                bottomParams.height = App.getInstance().dpToPx2(activity, 13.0F);
                bottomView = ViewHolder.getBottom(holder);
            }
            bottomView.setLayoutParams(bottomParams);
            // The pin button is hidden on every bind, even though it was sized above.
            ViewHolder.getPin(holder).setVisibility(View.GONE);

            // The column is reset to full width, wrap-content height and visible. This undoes the
            // GONE set by the early return when a recycled holder last showed an invalid record.
            ViewGroup.LayoutParams columnParams = ViewHolder.getColumn(holder).getLayoutParams();
            columnParams.width = App.getInstance().screenWidth;
            columnParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewHolder.getColumn(holder).setLayoutParams(columnParams);
            ViewHolder.getColumn(holder).setVisibility(View.VISIBLE);

            // 每张作品只在首次浏览时上报
            File lookFile = new File(App.getStoragePath() + "/look/" + number);
            if (!lookFile.exists()) {
                App.getInstance().reportView(number);
                MobclickAgent.onEvent(activity, "viewPaint");
                lookFile.mkdirs();
            }
            // In debug mode a comment report runs on every bind of every row, with the current
            // user id and token.
            if (App.getInstance().isDebugMode) {
                App.getInstance().reportComment(number, App.getInstance().userId, App.getInstance().token);
            }
        } catch (Throwable e) {
            String errorMessage = "error:" + e.toString();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_paint without attaching it, because RecyclerView attaches the view itself.
        // Every row uses this one layout, whatever viewType is passed.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_paint, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Removes the record and animates its row out. The range refresh then rebinds the rows after
     * it, so their click listeners capture the shifted positions. Without that refresh, stale
     * listeners would act on the wrong record or fail on an out-of-range index.
     */
    public void removeItem(int position) {
        // 从数据集中移除指定位置的数据
        paints.remove(position);

        // 通知 Adapter 更新 RecyclerView
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Should be called before the first tap. Replacing the listener affects rows already bound,
     * because their handlers read the field at tap time.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    // 自定义 ViewHolder 类，继承自 RecyclerView.ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // ViewHolder 类可以存储并复用视图项的子视图引用
        public FrameLayout column;
        public TextView nameTxt;
        public TextView title;
        public ImageButton avatarBtn;
        public ImageButton picture;
        public ImageButton comment;
        public ImageButton like;
        public TextView date;
        public ImageButton vip;
        public ImageButton playback;
        public ImageButton follow;
        public ImageButton delete;
        public ImageButton zoom;
        public ImageButton reward;
        public LinearLayout boleLayout;
        /**
         * Bound to boleClick only in the DetailActivity branch for other users' works, and cleared
         * for the user's own works there.
         */
        public ImageView bole;
        /**
         * A new horizontal LinearLayoutManager and a new adapter are set on this list on every
         * bind that has bole entries.
         */
        public RecyclerView boleList;
        /**
         * Reached through getPin. onBindViewHolder sizes it like the other icon buttons and then
         * always hides it.
         */
        public ImageButton zhiding;
        /**
         * A spacer whose height marks the end of the list: 100 dp on the last row, 13 dp on the
         * others.
         */
        public View bottom;
        /**
         * Its taps behave exactly like taps on the picture itself.
         */
        public FrameLayout pictureBg;

        /**
         * Looks up every child once per holder, so binds reuse the references. The casts assume
         * the view types declared in item_paint, and an id missing from the layout would leave its
         * field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            column = (FrameLayout) itemView.findViewById(R.id.column);
            nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
            title = (TextView) itemView.findViewById(R.id.title);
            avatarBtn = (ImageButton) itemView.findViewById(R.id.avatarBtn);
            picture = (ImageButton) itemView.findViewById(R.id.picture);
            comment = (ImageButton) itemView.findViewById(R.id.comment);
            like = (ImageButton) itemView.findViewById(R.id.like);
            date = (TextView) itemView.findViewById(R.id.date);

            vip = (ImageButton) itemView.findViewById(R.id.vip);

            playback = (ImageButton) itemView.findViewById(R.id.playback);
            follow = (ImageButton) itemView.findViewById(R.id.follow);
            delete = (ImageButton) itemView.findViewById(R.id.delete);
            zoom = (ImageButton) itemView.findViewById(R.id.zoom);
            reward = (ImageButton) itemView.findViewById(R.id.reward);
            boleLayout = (LinearLayout) itemView.findViewById(R.id.bole_ll);
            bole = (ImageView) itemView.findViewById(R.id.bole);
            boleList = (RecyclerView) itemView.findViewById(R.id.bole_rv);
            zhiding = (ImageButton) itemView.findViewById(R.id.zhiding);
            bottom = itemView.findViewById(R.id.bottom);
            pictureBg = (FrameLayout) itemView.findViewById(R.id.pictureBg);
        }

        /**
         * These static accessors return the holder's fields directly. Several names differ from
         * their fields: getName2 returns nameTxt, getPin returns zhiding, getVip2 returns vip,
         * getPlayback2 returns playback and getBoleImage returns bole.
         */
        public static FrameLayout getColumn(ViewHolder viewHolder) {
            return viewHolder.column;
        }

        public static ImageButton getAvatar(ViewHolder viewHolder) {
            return viewHolder.avatarBtn;
        }

        public static ImageButton getZoom(ViewHolder viewHolder) {
            return viewHolder.zoom;
        }

        public static ImageButton getPin(ViewHolder viewHolder) {
            return viewHolder.zhiding;
        }

        public static ImageButton getDelete(ViewHolder viewHolder) {
            return viewHolder.delete;
        }

        public static TextView getDate(ViewHolder viewHolder) {
            return viewHolder.date;
        }

        public static TextView getName2(ViewHolder viewHolder) {
            return viewHolder.nameTxt;
        }

        public static TextView getTitle2(ViewHolder viewHolder) {
            return viewHolder.title;
        }

        public static FrameLayout getPictureBg(ViewHolder viewHolder) {
            return viewHolder.pictureBg;
        }

        public static ImageButton getPicture(ViewHolder viewHolder) {
            return viewHolder.picture;
        }

        public static ImageButton getReward(ViewHolder viewHolder) {
            return viewHolder.reward;
        }

        public static ImageView getBoleImage(ViewHolder viewHolder) {
            return viewHolder.bole;
        }

        public static LinearLayout getBoleLayout(ViewHolder viewHolder) {
            return viewHolder.boleLayout;
        }

        public static RecyclerView getBoleList(ViewHolder viewHolder) {
            return viewHolder.boleList;
        }

        public static View getBottom(ViewHolder viewHolder) {
            return viewHolder.bottom;
        }

        public static ImageButton getLike(ViewHolder viewHolder) {
            return viewHolder.like;
        }

        public static ImageButton getComment(ViewHolder viewHolder) {
            return viewHolder.comment;
        }

        public static ImageButton getVip2(ViewHolder viewHolder) {
            return viewHolder.vip;
        }

        public static ImageButton getPlayback2(ViewHolder viewHolder) {
            return viewHolder.playback;
        }

        public static ImageButton getFollow(ViewHolder viewHolder) {
            return viewHolder.follow;
        }
    }

    /** The zoom button's listener: DetailShareTask reaches the adapter through it. */
    public abstract class ShareCallback implements View.OnClickListener {
        /**
         * As an inner class, each instance captures the adapter that created it during
         * onBindViewHolder. This field exposes that adapter to code holding only the listener.
         */
        public final PaintAdapter2 adapter = PaintAdapter2.this;
    }

    /**
     * Receives the two row actions this adapter does not handle itself. boleClick gets the
     * bind-time position, the work number and the author uid. click gets the number, whether pixel
     * is positive, the uid and the author name.
     */
    public interface ItemActionListener {
        void boleClick(int position, int number, String uid);

        void click(int number, boolean pixel, String uid, String name);
    }
}
