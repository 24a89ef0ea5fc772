/*
 * Shows a paged, pull-to-refresh list of CommissionBean.DataBean items requested with kind "2",
 * with per-row avatar, message and thumbnail actions. onCreateView inflates and binds the views,
 * then onActivityCreated runs initView, which builds the adapter and listeners and sends the first
 * request. First load, refresh, load-more and dataChange all go through initData. The listeners
 * share the myNumber cursor, the isLoading guard and the haveMore and isErr flags with initData.
 * Thumbnail taps run showPic, which downloads on a worker thread and hands the decoded bitmap to
 * ImageZoomHelper on the UI thread.
 */
package com.symera.fragment.commission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import app.share.ImageZoomHelper;
import app.commission.adapter.JiedanAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiedanFragment extends Fragment{

    /**
     * Set from getContext() in onCreateView; used for the layout manager, toasts and the sixin
     * dialog.
     */
    public Context context;
    @BindView(R.id.jiedan_rv)
    public RecyclerView jiedanRv;
    public JiedanAdapter jiedanAdapter;
    public Unbinder unbinder;
    /**
     * The adapter holds this same list by reference. initData clears it or appends to it in place
     * and then notifies the adapter, so it must not be replaced after initView.
     */
    public ArrayList<CommissionBean.DataBean> dataBeans;
    /**
     * Paging cursor sent as the "number" parameter. 0 asks for the first page; otherwise it holds
     * getNumber() of the last item received, e.g. a page ending with an item numbered 940 makes
     * the next request send number=940.
     */
    public int myNumber;
    /**
     * Page size sent as "length"; initView sets it to 60.
     */
    public int myLength;
    /**
     * Set by failback. The next delayed load-more check consumes it, showing the failure toast and
     * marking load-more failed instead of requesting again.
     */
    public boolean isErr = false;
    @BindView(R.id.swipereFreshLayout)
    public SwipeRefreshLayout swipereFreshLayout;
    /**
     * False once a reply comes back empty, and while false the delayed load-more callback does
     * nothing. A refresh of a non-empty list or any non-empty page sets it back to true.
     */
    public boolean haveMore;
    /**
     * Load type tags for initData; only REFRESH_LOAD changes what it does, and the other two go
     * straight to the request.
     */
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String MORE_LOAD = "MoreLoad";
    @BindView(R.id.nothing)
    public ImageView nothing;
    /**
     * Passed to ImageZoomHelper as the view for the enlarged picture.
     */
    public ImageView imageView;
    public JiedanFragment(){
    }
    /**
     * The preview is handed this view. With the no-argument constructor it stays null, unless the
     * fragment is rebuilt from saved state: onCreateView then finds the host's view by its id.
     */
    public JiedanFragment(ImageView iv){
        imageView = iv;
    }

    /**
     * True from the start of a request until callback or failback runs; initData drops any call
     * made in between, so one request is in flight at a time.
     */
    public boolean isLoading = false;

    /**
     * Uses jiedanRv and swipereFreshLayout, so it must run after ButterKnife has bound them, which
     * onActivityCreated ensures. It resets the cursor and creates a fresh list, so calling it
     * again discards loaded items.
     */
    private void initView() {
        this.myNumber = 0;
        myLength= 60;
        dataBeans = new ArrayList<>();
        jiedanRv.setLayoutManager(new LinearLayoutManager(context));
        jiedanAdapter = new JiedanAdapter(dataBeans);
        jiedanAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Acts after 1000 ms. A pending error from the last request is reported here
                // instead of retrying. Otherwise initData(MORE_LOAD) starts the next page, and
                // loadMoreComplete is called as soon as the request is issued, not when it
                // answers.
                jiedanRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (haveMore) {
                            if (!isErr) {
                                initData(MORE_LOAD);
                                jiedanAdapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                isErr = false;
                                App.getInstance().showToast(context, "获取更多数据失败");
                                jiedanAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        });
        jiedanRv.setAdapter(jiedanAdapter);
        // The first request goes out with myNumber 0 after the adapter is attached, so its reply
        // lands in the list the adapter already shows.
        initData(FIRST_LOAD);
        jiedanAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.jiedan_tx:
                        // position indexes dataBeans directly, which lines up with the rows
                        // because the adapter shows this same list.
                        App.getInstance().loadAvatar(getActivity(),dataBeans.get(position).getUid(),2);
                        break;
                    case R.id.jiedan_sixin:
                        // Messaging needs collectState 2 and a 32-character userId; otherwise the
                        // login screen opens instead.
                        if(App.collectState==2&&App.userId.length()==32)
                            sixin(dataBeans.get(position).getUid());
                        else
                            App.getInstance().startLoginActivity(getActivity(),getActivity());
                        break;
                    // The first thumbnail is always enlarged. The second and third are enlarged
                    // only when their paint number is positive, so taps on empty slots are
                    // ignored.
                    case R.id.thumb1:
                        //把原图url和number传过去吧
                        showPic("http://cdn.artwork.example/pic/paint?number="+dataBeans.get(position).getPaintNumber1(),dataBeans.get(position).getNumber(),dataBeans.get(position).getName(),dataBeans.get(position).getUid());
                        break;
                    case R.id.thumb2:
                        if(dataBeans.get(position).getPaintNumber2()>0) {
                            //把原图url和number传过去吧
                            showPic("http://cdn.artwork.example/pic/paint?number=" + dataBeans.get(position).getPaintNumber2(), dataBeans.get(position).getNumber(), dataBeans.get(position).getName(),dataBeans.get(position).getUid());
                        }
                        break;
                    case R.id.thumb3:
                        if(dataBeans.get(position).getPaintNumber3()>0) {
                            //把原图url和number传过去吧
                            showPic("http://cdn.artwork.example/pic/paint?number=" + dataBeans.get(position).getPaintNumber3(), dataBeans.get(position).getNumber(), dataBeans.get(position).getName(),dataBeans.get(position).getUid());
                        }
                        break;
                }
            }
        });
        //下拉刷新监听
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cursor is reset before initData so the refresh asks for the first page.
                // setRefreshing(false) runs right away, hiding the spinner before the reply
                // arrives.
                myNumber=0;
                initData(REFRESH_LOAD);
                swipereFreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Runs both downloads on a new thread: the picture goes to <storage>/jiedan/<number>/data and
     * the poster's profile image to <storage>/getavator/<pid>. Decoding and display then switch to
     * the UI thread.
     */
    private void showPic(final String url, final int number,final String name,final String pid) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                App.getInstance().downloadToFile(url, App.getStoragePath()+"/jiedan/" + number+"/data");
                App.getInstance().downloadToFile("http://api.artwork.example/pic/profile?uid="+pid, App.getStoragePath() + "/getavator/" + pid);
                final Activity activity = getActivity();
                // Stops if the fragment was detached during the downloads, since there is then no
                // activity to post to or show the picture in.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String path =App.getStoragePath() + "/jiedan/" + number+"/data";
                        File file = new File(path);
                        Bitmap bitmap=null;
                        // A missing file and a decode error both leave bitmap null, which leads to
                        // the failure toast instead of the zoom view.
                        if (file.exists()) {
                            try {
                                bitmap = BitmapFactory.decodeFile(App.getStoragePath() + "/jiedan/"+number+"/data");
                            } catch (Throwable t) {
                            }
                        }
                        if(bitmap!=null){
                            new ImageZoomHelper().showBitmapWithButton(activity,bitmap,imageView,false,pid, name,null,null);
                        }else{
                            App.getInstance().showToast(activity,"放大失败！");
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Builds the request from myNumber, myLength and kind "2" and fetches a page with
     * ApiClient.getCommissions. The reply appends to dataBeans and advances myNumber. Callers that
     * want the first page reset myNumber before calling.
     */
    private void initData(final String loadType) {
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        // The list is cleared only for a refresh with items present; setNewInstance rebinds the
        // now-empty list and haveMore starts over.
        if (loadType.equals(REFRESH_LOAD)) {
            if (dataBeans.size() > 0) {
                dataBeans.clear();
                jiedanAdapter.setNewInstance(dataBeans);
                haveMore = true;
            }
        }
        Map<String,String> map = new HashMap<>();
        map.put("number",myNumber+"");
        map.put("length",myLength+"");
        map.put("kind","2");
        ApiClient.getCommissions(map, new FailableCallback() {
            @Override
            public <T> void callback(T obj) {
                isLoading = false;
                try {
                    CommissionBean uploadBean = (CommissionBean) obj;
                    if (uploadBean == null) {
                        return;
                    }
                    // An empty page ends paging: haveMore goes false and the load-more footer
                    // shows its end state. A non-empty page moves the cursor to its last item's
                    // number.
                    if (uploadBean.getData().size() == 0) {
                        haveMore = false;
                        jiedanAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        List<CommissionBean.DataBean> data = uploadBean.getData();
                        myNumber = data.get(data.size() - 1).getNumber();
                        haveMore = true;
                    }
                    // The empty image replaces the list only when nothing came back and the cursor
                    // is still 0, i.e. no page has returned items yet. An empty page after earlier
                    // items keeps the list visible.
                    if(uploadBean.getData().size() == 0&&myNumber==0){
                        nothing.setVisibility(View.VISIBLE);
                        jiedanRv.setVisibility(View.GONE);
                    }else {
                        nothing.setVisibility(View.GONE);
                        jiedanRv.setVisibility(View.VISIBLE);
                        dataBeans.addAll(uploadBean.getData());
                        jiedanAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable throwable) {
                }
            }
            @Override
            public void failback() {
                // Frees the guard and leaves isErr for the load-more callback to report; a failed
                // first load or refresh shows nothing by itself.
                isLoading = false;
                isErr = true;
            }
        });
    }

    /**
     * Shows a notice dialog before messaging pid. Confirming opens the bind-phone dialog when
     * App.nickname is empty; otherwise it logs a "chatJiedan" analytics event with kind "jiedan"
     * and starts a private chat. Cancelling does nothing.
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
                            umMap.put("kind", "jiedan");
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
     * Reloads from the first page like a pull-to-refresh, without touching the spinner; it is
     * dropped if a request is already pending.
     */
    public void dataChange() {

        this.myNumber = 0;
        initData(REFRESH_LOAD);

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By this point the views are bound and getActivity() is available.
        initView();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_jiedan, container, false);
        context=getContext();
        if (savedInstanceState != null)
            imageView = getActivity().findViewById(R.id.imageview);
        // Fills the @BindView fields from the inflated view; the returned Unbinder is kept for
        // onDestroyView.
        unbinder= ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so a reply handled after this point finds them
        // null.
        unbinder.unbind();
    }
}
