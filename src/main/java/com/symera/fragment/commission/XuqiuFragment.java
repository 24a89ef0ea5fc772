/*
 * Shows a paged, pull-to-refresh list of CommissionBean.DataBean items requested with kind "1",
 * with per-row avatar and message actions. onCreateView inflates and binds the views, then
 * onActivityCreated calls initView, which sets up the adapter and listeners and sends the first
 * request. First load, refresh, load-more and dataChange all go through initData. They share the
 * myNumber cursor, the isLoading guard and the haveMore and isErr flags.
 */
package com.symera.fragment.commission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.commission.CommissionBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.FailableCallback;
import app.share.AppUtil;
import app.commission.adapter.XuqiuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuqiuFragment extends Fragment{


    public Context context;
    @BindView(R.id.xuqiu_rv)
    public RecyclerView xuqiuRv;
    public XuqiuAdapter xuqiuAdapter;
    public Unbinder unbinder;
    /**
     * The adapter holds this same list by reference; initData clears it and appends to it in
     * place.
     */
    public ArrayList<CommissionBean.DataBean> dataBeans;
    /**
     * Cursor sent as "number": 0 for the first page, then getNumber() of the last item received,
     * e.g. 512 if the previous page ended there.
     */
    public int myNumber;
    public int myLength;
    /**
     * Set by failback and consumed by the next delayed load-more check, which shows a toast and
     * marks load-more failed rather than requesting.
     */
    public boolean isErr = false;
    @BindView(R.id.swipereFreshLayout)
    public SwipeRefreshLayout swipereFreshLayout;
    /**
     * Becomes false after an empty page. The load-more callback then does nothing until a refresh
     * of a non-empty list or a non-empty page sets it true.
     */
    public boolean haveMore;
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String MORE_LOAD = "MoreLoad";
    @BindView(R.id.nothing)
    public ImageView nothing;
    /**
     * Set before a request and cleared in both callbacks, so initData calls made while a request
     * is pending are dropped.
     */
    public boolean isLoading = false;

    public XuqiuFragment(){
    }

    /**
     * Needs the bound views, so it runs from onActivityCreated after onCreateView; it resets the
     * cursor and the list.
     */
    private void initView() {
        this.myNumber = 0;
        myLength= 60;
        dataBeans = new ArrayList<>();
        xuqiuRv.setLayoutManager(new LinearLayoutManager(context));
        xuqiuAdapter = new XuqiuAdapter(dataBeans);
        xuqiuAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After 1000 ms it either reports a pending error or requests the next page.
                // loadMoreComplete follows the call immediately, before the reply.
                xuqiuRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (haveMore) {
                            if (!isErr) {
                                initData(MORE_LOAD);
                                xuqiuAdapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                isErr = false;
                                App.getInstance().showToast(context, "获取更多数据失败");
                                xuqiuAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        });
        xuqiuRv.setAdapter(xuqiuAdapter);
        initData(FIRST_LOAD);
        xuqiuAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.xuqiu_tx:
                        App.getInstance().loadAvatar(getActivity(),dataBeans.get(position).getUid(),2);
                        break;
                    case R.id.xuqiu_sixin:
                        // Messaging needs collectState 2 and a 32-character userId; otherwise the
                        // login screen opens.
                        if(App.collectState==2&&App.userId.length()==32)
                            sixin(dataBeans.get(position).getUid());
                        else
                            App.getInstance().startLoginActivity(getActivity(),getActivity());
                        break;
                }
            }
        });
        //下拉刷新监听
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor so the refresh fetches the first page; the spinner is hidden
                // at once, not when the reply arrives.
                myNumber=0;
                initData(REFRESH_LOAD);
                swipereFreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends number, length and kind "1" to ApiClient.getCommissions. A refresh empties the list
     * first, and the reply appends items and advances the cursor.
     */
    private void initData(final String loadType) {
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        if (loadType.equals(REFRESH_LOAD)) {
            if (dataBeans.size() > 0) {
                dataBeans.clear();
                xuqiuAdapter.setNewInstance(dataBeans);
                haveMore = true;
            }
        }
        Map<String,String> map = new HashMap<>();
        map.put("number",myNumber+"");
        map.put("length",myLength+"");
        map.put("kind","1");
        ApiClient.getCommissions(map, new FailableCallback() {
            @Override
            public <T> void callback(T obj) {
                isLoading = false;
                // After onDestroyView the bound fields are null. Returning here skips the update,
                // and isLoading has already been cleared.
                if (xuqiuRv == null) {
                    return;
                }
                try {
                    CommissionBean uploadBean = (CommissionBean) obj;
                    if (uploadBean == null) {
                        return;
                    }
                    // An empty page ends paging and the footer shows its end state; otherwise
                    // myNumber moves to the last item's number.
                    if (uploadBean.getData().size() == 0) {
                        haveMore = false;
                        xuqiuAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        List<CommissionBean.DataBean> data = uploadBean.getData();
                        myNumber = data.get(data.size() - 1).getNumber();
                        haveMore = true;
                    }
                    // The empty image shows only when nothing came back and the cursor is still 0,
                    // so an empty page after earlier items leaves the list visible.
                    if(uploadBean.getData().size() == 0&&myNumber==0){
                        nothing.setVisibility(View.VISIBLE);
                        xuqiuRv.setVisibility(View.GONE);
                    }else {
                        nothing.setVisibility(View.GONE);
                        xuqiuRv.setVisibility(View.VISIBLE);
                        dataBeans.addAll(uploadBean.getData());
                        xuqiuAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable throwable) {
                    // Any exception while applying the reply is reported like a failed load-more.
                    App.getInstance().showToast(context, "获取更多数据失败");
                    xuqiuAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
            @Override
            public void failback() {
                // Leaves the error for the next load-more check to report.
                isLoading = false;
                isErr = true;
            }
        });
    }

    /**
     * Confirming opens the bind-phone dialog if App.nickname is empty. Otherwise it logs
     * "chatJiedan" with kind "yuegao" and opens a private chat with pid.
     */
    private void sixin(final String pid) {
        new AlertDialog.Builder(context)
                .setTitle("提示")//设置对话框标题
                .setIcon(R.drawable.logosmall)
                .setMessage("这里仅仅提供约稿的相关信息展示，具体约稿行为请通过私信功能自行进行，过程中请注意文明用语、提防诈骗、避免纠纷，约稿的资金支付也是自行协商进行，不在本app内操作，与本app无关，请注意保护财产安全。")//设置显示的内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        if (App.nickname.isEmpty()) {
                            AppUtil.showBindPhoneDialog(getActivity());
                        } else {
                            HashMap<String, String> umMap = new HashMap<>();
                            umMap.put("kind", "yuegao");
                            MobclickAgent.onEvent(getActivity(), "chatJiedan", umMap);
                            App.getInstance().startPrivateChat(pid, getActivity());
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();//在按键响应事件中显示此对话框
    }

    /**
     * Reloads from the first page; dropped if a request is already pending.
     */
    public void dataChange() {

        this.myNumber = 0;
        initData(REFRESH_LOAD);

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_xu_qiu, container, false);
        context=getContext();
        unbinder= ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the reply handler checks for before updating.
        unbinder.unbind();
    }
}
