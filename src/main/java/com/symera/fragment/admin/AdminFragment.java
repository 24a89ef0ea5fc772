/*
 * Runs a paged review list. initData fetches pages of myLength items, using the number of the last
 * item received as the cursor. initRv wires the grid, the item clicks, pull-to-refresh and loading
 * at the end of the scroll. The answer callback reloads from the top after each approval or
 * deletion. The package-private hooks newAdapter, fetch, approve, reject, record and picUrl let a
 * subclass swap endpoints while keeping this flow. isLoading, haveMore and myNumber are the state
 * shared by these paths.
 */
package com.symera.fragment.admin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.PaintJudgeBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.admin.ReviewBean;

import app.api.ApiClient;
import app.api.FailableCallback;
import app.api.ResultCallback;
import app.review.ReviewPaintAdapter;
import app.share.ImageZoomHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Admin page of LocalActivity: the paintings waiting for review, as ChuangzuoTougaoFragment lists
 * contributions. The picture zooms into the host's imageView; 通过 approves, 删除 turns it down,
 * 待审核 shows how many wait; after the server's answer the list reloads.
 */
public class AdminFragment extends Fragment {
    /**
     * Tags passed to initData. Only REFRESH_LOAD changes its behaviour, by clearing the list
     * first.
     */
    public static final String MORE_LOAD = "MoreLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String FIRST_LOAD = "FirstLoad";
    public ImageView imageView;
    public RecyclerView reviewRv;
    public ImageButton blank;
    public SwipeRefreshLayout swipereFreshLayout;
    public ArrayList<ReviewBean.DataBean> reviewBeans;
    public BaseQuickAdapter<ReviewBean.DataBean, BaseViewHolder> reviewAdapter;
    /**
     * Set while a request is in flight, so a scroll to the end or a refresh meanwhile does not
     * send an overlapping request.
     */
    public boolean isLoading = false;
    /**
     * Becomes false once a page comes back shorter than myLength; the scroll listener then stops
     * asking for more.
     */
    public boolean haveMore = true;
    /**
     * Paging cursor: the number of the last item received, sent as "number" with the next request.
     * A value of 0 starts from the top.
     */
    public int myNumber;
    public int myLength = 60;
    public String uid;
    public String token;

    /**
     * Used when the framework recreates the fragment; imageView is then looked up again in
     * onActivityCreated.
     */
    public AdminFragment() {
    }

    public AdminFragment(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Hooks a subclass overrides. The paging, click and reload code below reaches the server and
     * the adapter through these methods.
     */
    BaseQuickAdapter<ReviewBean.DataBean, BaseViewHolder> newAdapter(List<ReviewBean.DataBean> data) {
        return new ReviewPaintAdapter(data);
    }

    void fetch(Map<String, String> map, FailableCallback callback) {
        ApiClient.fetchReviewWithFailure(map, callback);
    }

    void approve(Map<String, String> map, ResultCallback callback) {
        // Approval sends status 1 and reject sends 0 to the same endpoint. The map must already
        // hold uid, token and number, as built by params.
        map.put("status", "1");
        ApiClient.postMapResultM(map, callback);
    }

    void reject(Map<String, String> map, ResultCallback callback) {
        map.put("status", "0");
        ApiClient.postMapResultM(map, callback);
    }

    void record(ResultCallback callback) {
        ApiClient.fetchPaintJudge(uid, token, callback);
    }

    String picUrl(int number) {
        return "http://paint.drawhost.example/pic/paint?number=" + number;
    }

    private void initData(final String work) {
        if (isLoading) return;
        isLoading = true;
        // A refresh empties the list and resets haveMore before requesting. dataChange has already
        // set myNumber to 0, so the page starts from the top.
        if (work.equals(REFRESH_LOAD)) {
            reviewBeans.clear();
            reviewAdapter.notifyDataSetChanged();
            haveMore = true;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("number", myNumber + "");
        map.put("length", myLength + "");
        fetch(map, new FailableCallback() {
            @Override
            public <T> void callback(T o) {
                isLoading = false;
                try {
                    ReviewBean bean = (ReviewBean) o;
                    if (bean == null || bean.getData() == null) return;
                    // Example: with myLength 60, a page of 60 items keeps haveMore true and moves
                    // myNumber to the 60th item's number. A page of 45 items sets haveMore to
                    // false.
                    haveMore = bean.getData().size() == myLength;
                    if (bean.getData().size() > 0) myNumber = bean.getData().get(bean.getData().size() - 1).getNumber();
                    reviewBeans.addAll(bean.getData());
                    reviewAdapter.notifyDataSetChanged();
                    // The blank image takes the grid's place whenever the list is empty, for
                    // instance after the last pending item was handled and the list reloaded.
                    boolean empty = reviewBeans.isEmpty();
                    reviewRv.setVisibility(empty ? View.GONE : View.VISIBLE);
                    blank.setImageResource(R.drawable.blanktougao);
                    blank.setVisibility(empty ? View.VISIBLE : View.GONE);
                } catch (Throwable t) {
                }
            }

            @Override
            public void failback() {
                // Cleared on failure as well; otherwise no later load could start.
                isLoading = false;
                // The fragment may already be detached when the request fails; without a context
                // the toast is skipped.
                if (getContext() == null) return;
                App.getInstance().showToast(getContext(), getString(R.string.failed_get_more_data));
            }
        });
    }

    private void initRv() {
        // Every fresh setup starts paging from the top.
        myNumber = 0;
        View view = getView();
        reviewBeans = new ArrayList<>();
        blank = view.findViewById(R.id.blank);
        blank.setVisibility(View.GONE);
        swipereFreshLayout = view.findViewById(R.id.swipereFreshLayout);
        reviewRv = view.findViewById(R.id.chuangzuo_rv);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the manager does not close gaps by itself. That is why the
        // scroll listener calls invalidateSpanAssignments.
        layoutManager.setGapStrategy(0);
        reviewRv.setLayoutManager(layoutManager);
        reviewRv.setItemAnimator(new DefaultItemAnimator());
        reviewAdapter = newAdapter(reviewBeans);
        reviewRv.setAdapter(reviewAdapter);
        initData(FIRST_LOAD);
        reviewAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            // position indexes reviewBeans, the list the adapter shows, and the number taken from
            // it is the item's server number.
            int number = reviewBeans.get(position).getNumber();
            switch (v.getId()) {
                case R.id.cz_rv_img:
                    showPic(number);
                    break;
                case R.id.cz_rv_zhengmingtu:
                    approve(params(number), answer);
                    break;
                case R.id.cz_rv_chehui:
                    // Only deletion asks for confirmation; approval is posted at once.
                    new android.app.AlertDialog.Builder(getContext()).setTitle("删除").setIcon(R.drawable.logosmall)
                            .setMessage("确定删除这张待审核的图吗？")
                            .setPositiveButton(R.string.ok, (dialog, which) -> reject(params(number), answer))
                            .setNegativeButton(R.string.cancel, null).show();
                    break;
                case R.id.cz_rv_message:
                    // Shows the server's count of unreviewed items and their numbers, and only
                    // when return_code is 66.
                    record(new ResultCallback() {
                        @Override
                        public <T> void callback(T o) {
                            PaintJudgeBean bean = (PaintJudgeBean) o;
                            if (bean != null && bean.getReturn_code() == 66)
                                App.getInstance().showAlertDialog(getContext(), "未审核张数:" + bean.getCount() + "\n编号列表：" + bean.getUnRead());
                        }
                    });
                    break;
            }
        });
        swipereFreshLayout.setOnRefreshListener(this::dataChange);
        reviewRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
                // canScrollVertically(1) returning false means the bottom has been reached, which
                // asks for the next page unless the last page was short.
                if (haveMore && !recyclerView.canScrollVertically(1)) initData(MORE_LOAD);
            }
        });
    }

    /**
     * Builds a fresh map for each request, because approve and reject may add their own status
     * entry to it.
     */
    private Map<String, String> params(int number) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("number", "" + number);
        return map;
    }

    /** The server's answer to an approval or deletion: toasted, then the list reloads. */
    private final ResultCallback answer = new ResultCallback() {
        @Override
        public <T> void callback(T o) {
            ResultBean bean = (ResultBean) o;
            // A missing reply or a detached fragment ends here, so no reload follows.
            if (bean == null || getContext() == null) return;
            App.getInstance().showToast(getContext(), bean.getReturn_code() == 66 ? "审核成功" : "审核失败：" + bean.getReason());
            dataChange();
        }
    };

    private void showPic(final int number) {
        // Each item under review gets its own folder, named after its number.
        final String path = App.getStoragePath() + "/review/" + number + "/data";
        // The download runs off the main thread. Decoding and display go back through
        // runOnUiThread, and only while the host activity is not finishing.
        new Thread(() -> {
            App.getInstance().downloadToFile(picUrl(number), path);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing())
                activity.runOnUiThread(() -> {
                    // A failed download leaves either no file or one that cannot be decoded. Both
                    // give a null bitmap and the zoom_failed alert.
                    Bitmap bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
                    if (bitmap == null) {
                        App.getInstance().showAlertDialog(getContext(), getString(R.string.zoom_failed));
                    } else
                        new ImageZoomHelper().showBitmapWithButton(getContext(), bitmap, imageView, false, uid, "" + number, null, null);
                });
        }).start();
    }

    /**
     * Resets the cursor before the refresh load and hides the refresh spinner at once, without
     * waiting for the reply.
     */
    public void dataChange() {
        myNumber = 0;
        initData(REFRESH_LOAD);
        swipereFreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chuangzuo_tougao, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the no-argument constructor left imageView null, so it is taken from
        // the host's layout instead.
        if (savedInstanceState != null)
            imageView = getActivity().findViewById(R.id.imageview);
        uid = App.userId;
        token = App.token;
        // initRv needs getView(), which exists only after onCreateView, and the uid and token read
        // just above, because the first request sends them.
        initRv();
    }
}
