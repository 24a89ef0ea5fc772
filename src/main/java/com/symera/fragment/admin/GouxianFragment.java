/*
 * Reuses AdminFragment's whole paging, click and reload flow and only swaps its hooks. It supplies
 * its own adapter, list endpoint, approve and reject endpoints, unreviewed-count request and
 * picture address. The constructors mirror the parent's so that imageView is handled the same way
 * on recreation.
 */
package com.symera.fragment.admin;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.internet.bean.admin.ReviewBean;

import app.api.ApiClient;
import app.api.FailableCallback;
import app.api.ResultCallback;
import app.review.ReviewAdapter;

import java.util.List;
import java.util.Map;

/** Admin page of LocalActivity: the line art (gouxian) waiting for review, listed and handled as AdminFragment does paintings. */
public class GouxianFragment extends AdminFragment {

    /**
     * Framework recreation path; the parent's onActivityCreated finds imageView again.
     */
    public GouxianFragment() {
    }

    public GouxianFragment(ImageView imageView) {
        super(imageView);
    }

    @Override
    BaseQuickAdapter<ReviewBean.DataBean, BaseViewHolder> newAdapter(List<ReviewBean.DataBean> data) {
        return new ReviewAdapter(data);
    }

    @Override
    void fetch(Map<String, String> map, FailableCallback callback) {
        ApiClient.fetchReview(map, callback);
    }

    @Override
    void approve(Map<String, String> map, ResultCallback callback) {
        // Unlike the parent, this adds no status entry. Approval and rejection are told apart only
        // by calling different endpoints.
        ApiClient.postMapResultL(map, callback);
    }

    @Override
    void reject(Map<String, String> map, ResultCallback callback) {
        ApiClient.postMainResult(map, callback);
    }

    @Override
    void record(ResultCallback callback) {
        ApiClient.fetchPaintJudgeByStrings(uid, token, callback);
    }

    @Override
    String picUrl(int number) {
        return "http://www.drawhost-main.example:51701/pic/gouxian?picnum=" + number;
    }
}
