/*
 * Shows one posted picture together with its comment thread. onCreate binds the views and calls
 * initView, which reads the post number from the launching intent, builds two lists with their
 * adapters, and starts loadPaintDetail and loadComments. Both loads fill shared lists from server
 * callbacks and then notify their adapters. The comment, reply and delete actions post to the
 * server and, when the response code is 66, reload the comments, the post detail, or both.
 * Comments are paged by the number of the last comment received, and FLAG_SECURE is set on the
 * window unless the app is in debug mode; loadPaintDetail clears it again when the viewer owns the
 * post.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.CharacterPaintBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.comment.CommentListBean;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.paint.adapter.PicAdapter;
import app.paint.feed.CommentAdapter;
import app.paint.ui.ReplyCallback;
import app.share.AppUtil;
import app.share.ImageZoomHelper;
import app.ui.task.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情页活动
 * 帖子与评论
 */
public class CharacterPaintDetailActivity extends BaseActivity implements PicAdapter.ClickListener {
    /**
     * Like count of the post most recently loaded by loadPaintDetail. Because it is static, every
     * instance shares it and it survives this activity; it stays -1 until a load arrives.
     */
    public static int likeNum = -1;
    @BindView(R.id.detail_pic_rv)
    public RecyclerView detail_pic_rv;
    @BindView(R.id.detail_comment_rv)
    public RecyclerView detail_comment_rv;
    @BindView(R.id.achor)
    public View achor;
    @BindView(R.id.numplus)
    public ImageButton numplus;
    @BindView(R.id.imageview)
    public ImageView imageview;
    public PicAdapter picAdapter;
    public ArrayList<CharacterPaintBean> paintBeans;
    /**
     * Set true by a non-empty comment page or a refresh, and false when the server returns an
     * empty page. The load-more listener does nothing while it is false.
     */
    public boolean hasMore;
    /**
     * Starts false; when the load-more listener finds it true, that listener reports a failed load
     * instead of requesting a page.
     */
    public boolean loadingMore = false;
    /**
     * Backing list handed to commentAdapter. loadComments appends each page to it, and the
     * positions given to the reply, delete and avatar handlers index into it.
     */
    public ArrayList<CommentListBean.DataBean> comments;
    @BindView(R.id.detail_page_do_comment)
    public TextView detailPageDoComment;
    public CommentAdapter commentAdapter;
    /**
     * Post number from the intent's "number" extra, or -1 when absent; it is sent with every
     * request this screen makes.
     */
    public int picNumber;

    /**
     * Returns the static instance, which is null before initView runs and after this activity's
     * onDestroy.
     */
    public static CharacterPaintDetailActivity getInstance() {
        return instance;
    }

    /**
     * Set in initView and cleared in onDestroy.
     */
    public static CharacterPaintDetailActivity instance;

    public void back(View view) {
        finish();
    }

    /**
     * Holds whichever bottom sheet, comment or reply, was opened last; each show call replaces it
     * with a new dialog.
     */
    public BottomSheetDialog commentDialog;
    /**
     * Paging cursor: the number of the last comment received. 0 asks for the first page.
     */
    public int lastCommentNumber;
    /**
     * Page size sent as "length"; initView sets it to 100.
     */
    public int pageLength;

    /**
     * 显示评论输入框
     */
    public final void showCommentDialog() {
        commentDialog = new BottomSheetDialog(this);
        final View commentView = LayoutInflater.from(this).inflate(
                R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView
                .findViewById(R.id.dialog_comment_et);
        ImageButton bt_comment = (ImageButton) commentView
                .findViewById(R.id.dialog_comment_bt);
        commentDialog.setContentView(commentView);



        // The sheet's parent exists only after setContentView, so the behavior is looked up here.
        // measure(0, 0) uses an unspecified spec and yields the content's natural height, which
        // becomes the peek height so the whole input row shows when the sheet opens.
        BottomSheetBehavior<View> mDialogBehavior = BottomSheetBehavior
                .from((View) commentView.getParent());
        commentView.measure(0, 0);
        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

        //评论
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting requires collectState 2 and a userId of exactly 32 characters; otherwise
                // the login screen opens and nothing is sent.
                if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
                    App.getInstance().startLoginActivity(CharacterPaintDetailActivity.this, CharacterPaintDetailActivity.this);
                    return;
                }
                // Whitespace-only input counts as empty, but the text that is sent is not trimmed.
                if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                    commentDialog.dismiss();

                    Map<String, String> data = new HashMap<>();
                    // Status 0 marks a top-level comment, whereas showReplyDialog puts the parent
                    // comment's number here.
                    data.put("status", "0");
                    data.put("number", "" + picNumber);
                    data.put("keywords", commentText.getText().toString());
                    data.put("uid", App.getInstance().userId);
                    data.put("token", App.getInstance().token);

                    ApiClient.postMapResultJ(data, new ResultCallback() {
                        @Override
                        public <T> void callback(T jsonBean) {
                            try {
                                ResultBean bean = (ResultBean) jsonBean;
                                if (bean == null)
                                    return;
                                // Only code 66 counts as success. On success the comments reload
                                // from the first page and the post detail is fetched again; any
                                // other code shows comment_failed.
                                if (bean.getReturn_code() == 66) {
                                    loadComments("RefreshLoad");
                                    refreshPaintDetail(CharacterPaintDetailActivity.this);
                                    App.getInstance().showToast(CharacterPaintDetailActivity.this,
                                            getString(R.string.comment_successful));
                                } else {
                                    App.getInstance().showToast(CharacterPaintDetailActivity.this,
                                            getString(R.string.comment_failed));
                                }
                            } catch (Throwable t) {

                            }
                        }
                    });
                } else {
                    App.getInstance().showToast(CharacterPaintDetailActivity.this, getString(R.string.comment_content_cannot_empty));
                }
            }
        });// end

        commentDialog.show();
    }// end showCommentDialog

    /**
     *
     * @method - 显示回复输入框
     * @param position
     */
    public final void showReplyDialog(final int position) {
        // Uses the same sheet layout as showCommentDialog but without the peek-height setup.
        // position indexes comments, so it must still be valid both when the hint is built and
        // when the reply is sent.
        commentDialog = new BottomSheetDialog(this);

        final View commentView = LayoutInflater.from(this).inflate(
                R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView
                .findViewById(R.id.dialog_comment_et);
        ImageButton bt_comment = (ImageButton) commentView
                .findViewById(R.id.dialog_comment_bt);

        //hint
        commentText.setHint(String.format(getString(R.string.comment_reply), comments.get(position).getName()));

        commentDialog.setContentView(commentView);


        bt_comment.setOnClickListener(v -> {
            //登录有效性判定
            if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
                App.getInstance().startLoginActivity(CharacterPaintDetailActivity.this, CharacterPaintDetailActivity.this);
                return;
            }

            if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                commentDialog.dismiss();

                Map<String, String> data = new HashMap<>();
                //状态，基于当前跟帖号为标识
                data.put("status", comments.get(position).getNumber() + "");
                data.put("number", "" + picNumber);
                data.put("keywords", commentText.getText().toString());
                data.put("uid", App.getInstance().userId);
                data.put("token", App.getInstance().token);

                // The response goes to ReplyCallback, which receives this activity so it can reach
                // the static helpers below.
                ApiClient.postMapResultJ(data, new ReplyCallback(this));
            } else {
                App.getInstance().showToast(CharacterPaintDetailActivity.this,  getString(R.string.reply_content_cannot_empty));
            }
        });// end

        commentDialog.show();
    }// end showReplyDialog

    /**
     * @method - pic_adaptor点击图像的回调
     * @param pos - position
     * @param add - 小图是否缩放
     * @param avatarName - 用户uid
     * @param name - 用户昵称
     */
    @Override
    public void click(int pos, boolean add, final String avatarName, final String name) {
        // The two downloads run on a new thread because Android forbids network work on the main
        // thread. Decoding and display then go back to the UI thread.
        new Thread(() -> {

            //互联网数据获取，图像文件存到本地
            String imageUrl = ServerConfig.url("http://cdn.artapp.example/pic/character/paint?number=" + picNumber);
            String localPath = App.getInstance().getStoragePath() + "/getcharacterpaint/" +  picNumber + "/data";
            App.getInstance().downloadToFile(imageUrl, localPath);

            // The current time in milliseconds is added to the avatar request, so each request URL
            // is different.
            imageUrl = ServerConfig.url("http://www.artapp.example/pic/profile?uid=" + avatarName + "&time=" + System.currentTimeMillis());
            localPath = App.getInstance().getStoragePath() + "/getavator/" + avatarName;
            App.getInstance().downloadToFile(imageUrl, localPath);

            runOnUiThread(() -> {
                    Bitmap src = null;
                    String imgPath = App.getInstance().getStoragePath() + "/getcharacterpaint/" + picNumber + "/data";
                    // A file is decoded only if it exists, and a decode error leaves the bitmap
                    // null. A missing avatar still lets the picture show, but a missing picture
                    // shows zoom_failed instead.
                    if (new File(imgPath).exists()) {
                        try {
                            src = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getcharacterpaint/" + picNumber + "/data");
                        } catch (Throwable t) {
                        }
                    }
                    Bitmap sender = null;
                    String test  = App.getInstance().getStoragePath() + "/getavator/" + avatarName;
                    if (new File(test).exists()) {
                        try {
                            sender = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getavator/" + avatarName);
                        } catch (Throwable t) {

                        }
                    }

                    if (src != null) {
                        // Enlarging applies only when add is set and both sides are at most 128.
                        // For example, 128×100 qualifies while 129×20 does not, and the factor
                        // passed is 10.
                        if (add && src.getWidth() <= 128 && src.getHeight() <= 128)
                            src = App.getInstance().enlargePixels(src, 10);
                        if (avatarName.equals(App.getInstance().userId)) {
                            avatarName.length();
                        }
                        ImageZoomHelper customZoom = new ImageZoomHelper();
                        customZoom.showBitmapWithButton(CharacterPaintDetailActivity.this, src, imageview, false, avatarName, name, sender, null);
                    } else {
                        App.getInstance().showMessage(CharacterPaintDetailActivity.this,  getString(R.string.zoom_failed));
                    }
            });
        }).start();
    }// end click

    /**
     * These static helpers take the activity as an argument, so code outside it, such as the reply
     * callback or the item listener, can reach its instance members.
     */
    public static void requestReply(CharacterPaintDetailActivity activity, int position) {
        activity.showReplyDialog(position);
    }// end requestReply

    public static ArrayList getComments(CharacterPaintDetailActivity activity) {
        return activity.comments;
    }// end getComments

    public static int getPicNumber(CharacterPaintDetailActivity activity) {
        return activity.picNumber;
    }// end getPicNumber

    public static void refreshPaintDetail(CharacterPaintDetailActivity activity) {
        activity.loadPaintDetail();
    }// end refreshPaintDetail

    public static void requestDelete(CharacterPaintDetailActivity activity, int position) {
        activity.showDeleteDialog(position);
    }// end requestDelete

    /**
     * Sends the post number and the comment's number with the user's credentials. On code 66 it
     * drops the row at position and reloads the post detail; if the callback throws, the whole
     * comment list is refreshed instead.
     */
    public final void deleteComment(final int position) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", App.getInstance().token);
        data.put("uid", App.getInstance().userId);
        data.put("picnum", picNumber + "");
        data.put("number", comments.get(position).getNumber() + "");

        ApiClient.postMapResultTwo(data, new ResultCallback() {
            @Override
            public <T> void callback(T jsonBean) {
                try {
                    ResultBean bean = (ResultBean) jsonBean;
                    if (bean == null)
                        return;

                    if (bean.getReturn_code() == 66) {
                        App.getInstance().showToast(CharacterPaintDetailActivity.this, getString(R.string.deleted));

                        commentAdapter.removeAt(position);
                        refreshPaintDetail(CharacterPaintDetailActivity.this);
                    }
                } catch (Throwable t) {
                    loadComments("RefreshLoad");
                }
            }
        });
    }// end deleteComment

    @OnClick({R.id.detail_page_do_comment})
    public void onViewClicked() {
        // Same login rule as the dialogs. After it, an empty nickname routes the user to the
        // phone-binding dialog instead of the comment box.
        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(CharacterPaintDetailActivity.this, CharacterPaintDetailActivity.this);
            return;
        }

        if (App.nickname.isEmpty()) {
            AppUtil.showBindPhoneDialog(CharacterPaintDetailActivity.this);
            return;
        }

        this.showCommentDialog();
    }// end onViewClicked

    public final void showDeleteDialog(final int position) {
        // Confirming runs deleteComment with the position captured when the dialog opened;
        // cancelling only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.confirm_delete)// 设置对话框标题
                .setIcon(R.drawable.logosmall)// 设置对话框图标
                .setPositiveButton(R.string.ok, (dialog, which) -> CharacterPaintDetailActivity.this.deleteComment(position)).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel()).show();
    }// end showDeleteDialog

    /**
     * @method - 评论读取
     * @param type - 类型
     */
    public void loadComments(String type) {
        // A refresh resets the cursor to 0, empties the list and re-enables paging, so the next
        // request starts from the first page. If the list is already empty, none of this happens
        // and lastCommentNumber keeps its value.
        if (type.equals("RefreshLoad")) {
            if (comments.size() > 0) {
                commentAdapter.setNewData(comments);
                lastCommentNumber = 0;
                comments.clear();
                hasMore = true;
            }
        }

        Map<String, String> data = new HashMap<String, String>();
        data.put("picnum", "" + picNumber);
        data.put("status", "0");
        data.put("number", "" + lastCommentNumber);
        data.put("length", "" + pageLength);

        ResultCallback apiCallback = new ResultCallback() {
            @Override
            public <T> void callback(T jsonBean) {
                CommentListBean bean = (CommentListBean) jsonBean;
                // The cursor is saved before the callback can move it, so a failure restores it
                // and the next attempt asks for the same page.
                int previousCommentNumber = lastCommentNumber;
                if (bean == null)
                    return;
                try {
                    if (bean.getReturn_code() == 66) {
                        // no more data
                        if (bean.getSize() == 0) {
                            hasMore = false;

                            commentAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            // response data
                            List<Integer> numbers = bean.getNumber();
                            // get last number
                            lastCommentNumber = numbers.get(numbers.size() - 1);
                            hasMore = true;
                        }

                        // Rows are appended to the shared list, so comments grows one page at a
                        // time, and the adapter redraws the whole list.
                        comments.addAll(bean.getData());
                        commentAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable t) {
                    lastCommentNumber = previousCommentNumber;
                    App.getInstance().showToast(CharacterPaintDetailActivity.this, getString(R.string.failed_get_more_data));
                    commentAdapter.getLoadMoreModule().loadMoreFail();
                }

            }
        };

        ApiClient.fetchCommentList(data, apiCallback);
    }// end loadComments

    /**
     * - 绘图更新
     */
    public final void loadPaintDetail() {
        // paintBeans holds at most one entry: it is cleared, then filled with the freshly loaded
        // post, which picAdapter displays.
        ResultCallback apiCallback = new ResultCallback() {
            @Override
            public <T> void callback(T jsonBean) {
                CharacterPaintBean bean = (CharacterPaintBean) jsonBean;
                if (bean == null)
                    return;

                if (!paintBeans.isEmpty()) {
                    paintBeans.clear();
                }
                paintBeans.add(bean);
                if (!paintBeans.isEmpty()) {
                    // The owner is stored globally in App.authorUid. When the viewer is that owner
                    // with a 32-character uid, FLAG_SECURE is removed so the owner can capture
                    // their own post.
                    App.authorUid = paintBeans.get(0).getOwner();

                    if (App.authorUid.equals(App.getInstance().userId) && App.authorUid.length() == 32) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
                likeNum = bean.getLikeNum();

                picAdapter.notifyDataSetChanged();
            }
        };

        ApiClient.getCharacterPaint(picNumber, apiCallback);
    }// end loadPaintDetail

    /**
     * @method - 界面初始化
     */
    public final void initView() {
        // Must run after ButterKnife.bind, because it uses the bound RecyclerViews. It resets
        // paging state, publishes instance, and ends by starting both loads, whose results arrive
        // later through callbacks.
        lastCommentNumber = 0;
        pageLength = 100;
        instance = this;
        comments = new ArrayList<>();

        Intent intent = getIntent();
        picNumber = intent.getIntExtra("number", -1);

        paintBeans = new ArrayList<>();
        detail_pic_rv.setLayoutManager(new LinearLayoutManager(CharacterPaintDetailActivity.this));
        picAdapter = new PicAdapter(paintBeans, this,  achor,  numplus, 10);
        detail_pic_rv.setAdapter(picAdapter);
        picAdapter.setClickListener((PicAdapter.ClickListener) this);

        detail_comment_rv.setLayoutManager(new LinearLayoutManager(CharacterPaintDetailActivity.this));
        commentAdapter = new CommentAdapter(comments);
        detail_comment_rv.setAdapter(commentAdapter);

        //子窗口联动
        commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Three ids open a reply after the login and nickname checks. The avatar passes
                // the commenter's uid to loadAvatar, and delete asks for confirmation first.
                switch (view.getId()) {
                    case R.id.huifu_click_place:
                    case R.id.comment_item_content:
                    case R.id.linkcontent:
                        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
                            App.getInstance().startLoginActivity(CharacterPaintDetailActivity.this, CharacterPaintDetailActivity.this);
                            break;
                        }

                        if (App.nickname.isEmpty()) {
                            AppUtil.showBindPhoneDialog(CharacterPaintDetailActivity.this);
                            break;
                        }
                        requestReply(CharacterPaintDetailActivity.this, position);// 点击回复的内容
                        break;
                    case R.id.tx:
                        //个人头像,进入人物个人主页
                        App.getInstance().loadAvatar(CharacterPaintDetailActivity.this, comments.get(position).getUid(), 2);
                        break;
                    case R.id.delete:
                        requestDelete(CharacterPaintDetailActivity.this, position);
                        break;
                }
            }
        });

        // 上拉加载更多
        commentAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The one-second delayed task runs on the UI thread and does nothing when hasMore
                // is false.
                detail_comment_rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            if (isLoadingMore(CharacterPaintDetailActivity.this)) {
                                setLoadingMore(CharacterPaintDetailActivity.this, true);
                                App.getInstance().showToast(CharacterPaintDetailActivity.this, getString(R.string.failed_get_more_data));
                                getCommentAdapter(CharacterPaintDetailActivity.this).getLoadMoreModule().loadMoreFail();
                                return;
                            }

                            // loadMoreComplete is called as soon as the request is sent, not when
                            // it answers; the callback later appends rows or ends or fails the
                            // footer.
                            loadComments("MoreLoad");
                            getCommentAdapter(CharacterPaintDetailActivity.this).getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }, 1000);
            }
        });

        // The two requests are independent, and their callbacks may arrive in either order.
        loadPaintDetail();
        loadComments("FirstLoad");
    }// end initView

    /**
     * Static accessors over the paging and adapter state; each setter returns the value it just
     * stored.
     */
    public static boolean hasMore(CharacterPaintDetailActivity activity) {
        return activity.hasMore;
    }// end hasMore

    public static boolean setHasMore(CharacterPaintDetailActivity activity, boolean hasMore) {
        activity.hasMore = hasMore;
        return activity.hasMore;
    }// end setHasMore

    public static boolean isLoadingMore(CharacterPaintDetailActivity activity) {
        return activity.loadingMore;
    }// end isLoadingMore

    public static boolean setLoadingMore(CharacterPaintDetailActivity activity, boolean loadingMore) {
        activity.loadingMore = loadingMore;
        return activity.loadingMore;
    }// end setLoadingMore

    public static CommentAdapter getCommentAdapter(CharacterPaintDetailActivity activity) {
        return activity.commentAdapter;
    }// end getCommentAdapter

    public static ArrayList getPaintBeans(CharacterPaintDetailActivity activity) {
        return activity.paintBeans;
    }// end getPaintBeans

    public static PicAdapter getPicAdapter(CharacterPaintDetailActivity activity) {
        return activity.picAdapter;
    }// end getPicAdapter

    public static int setLastCommentNumber(CharacterPaintDetailActivity activity, int lastCommentNumber) {
        activity.lastCommentNumber = lastCommentNumber;
        return activity.lastCommentNumber;
    }// end setLastCommentNumber

    public static BottomSheetDialog getCommentDialog(CharacterPaintDetailActivity activity) {
        return activity.commentDialog;
    }// end getCommentDialog

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }// end onActivityResult

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content is shown, and bind must precede initView, which
        // reads the bound views.
        super.onCreate(savedInstanceState);

        //防截屏
        if (!App.getInstance().isDebugMode)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        initView();
    }// end onCreate


    @Override
    public void onDestroy() {
        // instance is cleared only if it still points here, so destroying an older screen does not
        // wipe a newer one's reference.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }// end onDestroy
}
