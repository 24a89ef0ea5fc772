/*
 * Shows the signed-in user's character contributions in a two-column staggered list and pages them
 * from the server. In debug mode it also lets a reviewer open extra details and post review
 * verdicts. onActivityCreated reads uid and token from App and calls initRv, which builds the
 * list, adapter and listeners and sends the first request through initData. Swipe refresh and
 * load-more also go through initData, which advances the myNumber cursor and switches between the
 * list and the blank image. Item clicks branch on the clicked child view: withdraw a contribution,
 * show its reply, download and zoom its images, or start the review dialogs, whose chosen status
 * and reply wait in shenhezt and shenhehuifu until checkcontribute sends them.
 */
package com.symera.fragment.changzuotougao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.PaintJudgeBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.changzuotougao.CharacterContributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.share.ImageZoomHelper;
import app.ui.adapter.ContributeRvAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its list state in public fields shared by the adapter listeners, network callbacks and
 * dialog handlers, and initRv assigns the views before any of those listeners are registered.
 */
public class CharacterContributeFragment extends Fragment {

    /**
     * Review status chosen in the review dialogs, shown in toasts and sent as keywords by
     * checkcontribute; empty until a template or manual entry sets it, and kept from one review to
     * the next.
     */
    public String shenhezt = "";
    /**
     * Reply text sent as spare by checkcontribute; set by a template case or by the manual reply
     * input.
     */
    public String shenhehuifu = "";
    /**
     * Copied from App in onActivityCreated and sent with every list, withdraw and review request,
     * and also placed in the image URLs.
     */
    public String uid,token;
    /**
     * Placeholder image shown in place of the list when there is nothing to display; hidden at
     * start.
     */
    public ImageButton blank;
    public SwipeRefreshLayout swipereFreshLayout;
    public RecyclerView chuangzuoRv;
    public ContributeRvAdapter contributeRvAdapter;
    /**
     * Backing list the adapter was built on; initData appends each page here and then notifies the
     * adapter, and clears it on refresh.
     */
    public ArrayList<CharacterContributeBean.DataBean> chuangzuoTougaoBeans;
    /**
     * Page size sent as length; initRv sets it to 60.
     */
    public int myLength;
    /**
     * Cursor sent as number: 0 asks for the first page, and after each non-empty response it
     * becomes the last value of getNumbers(), so the next request continues after it.
     */
    public int myNumber;
    /**
     * Whether a load-more trigger should request anything; false once a response reports size 0.
     */
    public boolean haveMore;
    /**
     * Request type tags for initData; only REFRESH_LOAD changes its behaviour, by clearing the
     * shown list first.
     */
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String MORE_LOAD = "MoreLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    /**
     * Set by the failure callback of initData; the next load-more trigger consumes it to report a
     * failure instead of requesting.
     */
    public boolean isErr = false;
    /**
     * Guard so initData never has two list requests in flight; both the success and failure
     * callbacks clear it.
     */
    public boolean isLoading = false;
    /**
     * View handed to ImageZoomHelper when a picture is shown; stays null when the no-argument
     * constructor is used.
     */
    public ImageView imageview;

    /**
     * No-argument constructor, the one the framework uses when it recreates a fragment; imageview
     * then stays null.
     */
    public CharacterContributeFragment() {
    }
    /**
     * Stores the view showPic passes on; the annotation silences the lint warning about fragments
     * with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public CharacterContributeFragment(ImageView imageView) {
        this.imageview=imageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view itself; initRv
        // later finds its children through getView().
        View view = inflater.inflate(R.layout.fragment_chuangzuo_tougao, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The session must be read before initRv, because the first request is sent from inside
        // initRv.
        uid=App.userId;
        token=App.token;
        //加载内容
        initRv();
    }


    /**
     * 刷新列表
     */
    public void dataChange() {
        // Resetting the cursor makes the request start again at the first page, and the
        // REFRESH_LOAD type makes initData clear the current list.
        myNumber=0;
        initData(REFRESH_LOAD);
        // Stops the refresh spinner right after the request is sent, not when its response
        // arrives.
        swipereFreshLayout.setRefreshing(false);
    }
    private void initRv() {
        // First page, 60 items per request.
        myNumber=0;
        myLength =60;
        // getView() is available here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        View view=getView();
        chuangzuoTougaoBeans = new ArrayList<>();
        //加载rv
        blank=view.findViewById(R.id.blank);
        blank.setVisibility(View.GONE);
        swipereFreshLayout=view.findViewById(R.id.swipereFreshLayout);
        chuangzuoRv=view.findViewById(R.id.chuangzuo_rv);
        StaggeredGridLayoutManager layoutManager=new  StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        chuangzuoRv.setLayoutManager(layoutManager);
        // With gap handling off the manager does not move items on its own to close column gaps;
        // the scroll listener below asks for reassignment instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        chuangzuoRv.setItemAnimator(new DefaultItemAnimator());
        contributeRvAdapter = new ContributeRvAdapter(chuangzuoTougaoBeans);
        contributeRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits 1000 ms before acting. If haveMore is false nothing is requested. If the
                // previous request failed, the flag is cleared and the module is told the load
                // failed, so a later trigger can request again.
                chuangzuoRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (haveMore) {
                            if (!isErr){
                                initData(MORE_LOAD);
                                // Marks load-more complete as soon as the request is sent; the new
                                // items arrive later through the success callback.
                                contributeRvAdapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                isErr = false;
                                App.getInstance().showToast(getContext(),getString(R.string.failed_get_more_data));
                                contributeRvAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        });
        chuangzuoRv.setAdapter(contributeRvAdapter);
        //请求数据
        initData(FIRST_LOAD);
        //设置间隔
        int dihuan=App.getInstance().dpToPx(null,4);
        // Each item gets the same inset on all four sides, so two neighbouring items end up twice
        // dihuan apart and the list edge once.
        SpacesItemDecoration i1=new SpacesItemDecoration(dihuan);
        chuangzuoRv.addItemDecoration(i1);
        // Dispatches on the clicked child view; position indexes chuangzuoTougaoBeans, the list
        // the adapter shows.
        contributeRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // The time view starts the review dialogs, and only in debug mode.
                    case R.id.cz_rv_time:
                        if (App.getInstance().isDebugMode) {
                            paintshenhe(chuangzuoTougaoBeans.get(position).getNumber());
                        }
                        break;
                    // Debug mode shows the full record with submitter fields; otherwise only
                    // reply, caption and message.
                    case R.id.cz_rv_message:
                        if(App.getInstance().isDebugMode) {
                            initDebugPop(position);
                        }else {
                            initMesPop(position);
                        }
                        break;
                    case R.id.cz_rv_chehui:
                        deleteChuanggao(chuangzuoTougaoBeans.get(position).getNumber(),position);
                        break;
                    // Both image views build a URL from uid, token and the contribution number;
                    // the proof URL differs by /proof, which showPic also uses to choose the cache
                    // file.
                    case R.id.cz_rv_zhengmingtu:
                        showPic("https://api.example/pic/character/contribute/proof?uid="+uid+"&token="+token+"&number="+chuangzuoTougaoBeans.get(position).getNumber(),chuangzuoTougaoBeans.get(position).getNumber(),chuangzuoTougaoBeans.get(position).getName());
                        break;
                    case R.id.cz_rv_img:
                        showPic("https://api.example/pic/character/contribute?uid="+uid+"&token="+token+"&number="+chuangzuoTougaoBeans.get(position).getNumber(),chuangzuoTougaoBeans.get(position).getNumber(),chuangzuoTougaoBeans.get(position).getName());
                        break;
                }
            }
        });
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataChange();
            }
        });

        chuangzuoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change clears span assignments so the staggered layout can
                // rebalance the two columns.
                layoutManager.invalidateSpanAssignments();
            }
        });


    }

    /**
     * Asks for confirmation and then asks the server to withdraw the contribution. A return code
     * of 66 counts as success: the row at the clicked position is removed and, once the adapter
     * holds no rows, the list is swapped for the blank image. Any other code shows a retry toast;
     * a null result or any exception is ignored.
     */
    private void deleteChuanggao(Integer number, final int position) {
        new AlertDialog.Builder((Activity) getContext()).setTitle(R.string.Withdraw_contribute)
                .setIcon(R.drawable.logosmall)
                .setMessage(R.string.confirm_Withdraw_contribute)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    ApiClient.withdrawCharacterContribute(uid, token,number, new ResultCallback() {
                        @Override
                        public <T> void callback(T t) {
                            try {
                                ResultBean resultBean = (ResultBean) t;
                                if (resultBean == null) {
                                    return;
                                }
                                if (resultBean.getReturn_code() == 66){
                                    // Uses the position captured when the row was clicked.
                                    contributeRvAdapter.removeAt(position);
                                    App.getInstance().showToast(getContext(),getString(R.string.Withdraw_successful));
                                    if (contributeRvAdapter.getData().size() == 0){
                                        chuangzuoRv.setVisibility(View.GONE);
                                        blank.setImageResource(R.drawable.blanktougao);
                                        blank.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    App.getInstance().showToast(getContext(),getString(R.string.Withdraw_failed_try_again));
                                }
                            } catch (Throwable e){

                            }
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                })
                .show();
    }

    /**
     * Builds the user's dialog text: the reply (replaced by the under-review text when the reply
     * title contains it), the caption, and the user's own message only when it is not empty; the
     * dialog title is the reply title.
     */
    private void initMesPop(int position) {
        String s2;
        s2=chuangzuoTougaoBeans.get(position).getReply_content();
        if (chuangzuoTougaoBeans.get(position).getReply_title().contains("正在审核")){
            s2="正在审核";
        }
        StringBuilder show=new StringBuilder("审核回复：" + s2 + "\n\n" +
                        "您的投稿配文：" + chuangzuoTougaoBeans.get(position).getTitle());
        if (!chuangzuoTougaoBeans.get(position).getMessage().equals("")) {
            show.append("\n\n您的留言：" + chuangzuoTougaoBeans.get(position).getMessage());
        }
        new AlertDialog.Builder((Activity) getContext()).setTitle(chuangzuoTougaoBeans.get(position).getReply_title())
                .setIcon(R.drawable.logosmall)
                .setMessage(show.toString())
                .setPositiveButton("ok", (dialog, which) -> {
                })
                .show();
    }



    /**
     * Uses the same reply rule as initMesPop and adds nickname, the user ID when not empty, the
     * contribution number and the description; the negative button passes the submitter's uid and
     * 2 to App.loadAvatar.
     */
    private void initDebugPop(int position) {
        String s2;
        s2 = chuangzuoTougaoBeans.get(position).getReply_content();
        if (chuangzuoTougaoBeans.get(position).getReply_title().contains("正在审核")){
            s2 = "正在审核";
        }
        StringBuilder show = new StringBuilder(
                "审核回复：" + s2 + "\n\n" +
                "命名：" + chuangzuoTougaoBeans.get(position).getTitle());
        if (!chuangzuoTougaoBeans.get(position).getMessage().equals("")) {
            show.append("\n\n留言：" + chuangzuoTougaoBeans.get(position).getMessage());
        }
        show.append("\n\n用户昵称：" + chuangzuoTougaoBeans.get(position).getName());
        if (!chuangzuoTougaoBeans.get(position).getIdnumber().equals("")) {
            show.append("\n\n用户ID：" + chuangzuoTougaoBeans.get(position).getIdnumber());
        }
        show.append("\n\n投稿编号：" + chuangzuoTougaoBeans.get(position).getNumber() +
                "\n\n设子描述：" + chuangzuoTougaoBeans.get(position).getDescript());
        new AlertDialog.Builder((Activity) getContext()).setTitle(chuangzuoTougaoBeans.get(position).getReply_title())
                .setIcon(R.drawable.logosmall)
                .setMessage(show.toString())
                .setNegativeButton("查看主页", (dialog, which) -> {
                    App.getInstance().loadAvatar(getActivity(), chuangzuoTougaoBeans.get(position).getUid(),2);
                })
                .setPositiveButton("ok", (dialog, which) -> {
                })
                .show();
    }



    /**
     * Requests one page of myLength items starting from cursor myNumber. On success a size of 0
     * ends load-more; otherwise the cursor moves to the last returned number. The page is then
     * appended and shown, or the blank image replaces the list. On failure only isErr is set, for
     * the next load-more trigger.
     */
    private void initData(final String type) {
        if (isLoading){
            return;
        }
        isLoading=true;
        //全部刷新或者刷新获取
        if (type.equals(REFRESH_LOAD) && chuangzuoTougaoBeans.size() > 0) {
            chuangzuoTougaoBeans.clear();
            contributeRvAdapter.setNewData(chuangzuoTougaoBeans);
            haveMore = true;
        }
        Map<String,String> paramsMap=new HashMap<>();
        paramsMap.put("uid",uid);
        paramsMap.put("token",token);
        paramsMap.put("number",""+ myNumber);
        paramsMap.put("length",""+ myLength);
        // Debug mode adds status=1 to the query.
        if (App.getInstance().isDebugMode){
            paramsMap.put("status","1");
        }
        String s2="initData: type:"+type+"   mynumber:"+myNumber;
        ApiClient.getCharacterContributeList(paramsMap, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                // Cleared before parsing so a later request is still allowed if the code below
                // throws.
                isLoading=false;
                try {
                    CharacterContributeBean characterContributeBean = (CharacterContributeBean) t;
                    if (characterContributeBean != null) {
                        // 没有更多数据了
                        if (characterContributeBean.getSize() == 0) {
                            haveMore = false;
                            contributeRvAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            List<Integer> numbers = characterContributeBean.getNumbers();
                            // Example: numbers ending in 1234 make the next request send
                            // number=1234.
                            myNumber = numbers.get(numbers.size() - 1);
                            haveMore = true;
                        }
                        //有数据
                        if (characterContributeBean.getData().size() != 0 || myNumber != 0) {
                            blank.setImageBitmap(null);
                            blank.setVisibility(View.GONE);
                            chuangzuoRv.setVisibility(View.VISIBLE);
                            chuangzuoTougaoBeans.addAll(characterContributeBean.getData());
                            // The whole set is notified because pages are added to the backing
                            // list directly.
                            contributeRvAdapter.notifyDataSetChanged();
                        } else {
                            chuangzuoRv.setVisibility(View.GONE);
                            blank.setImageResource(R.drawable.blanktougao);
                            blank.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Throwable e){

                }
            }
        }, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                // isErr is read only by the load-more trigger; a failed refresh or first load
                // shows nothing here.
                isLoading=false;
                isErr=true;
            }
        });
    }


    /**
     * Applies the same pixel inset on every side of every item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;

        }
    }






    /**
     * Starts the review dialogs for one contribution number. Four builders are prepared first, and
     * the template list shown last decides which opens. Entries 0 to 34 set shenhezt and
     * shenhehuifu, then open builder2 when the status contains 成功发布, otherwise builder3 titled
     * with the status. Entry 35 opens manual status input and then reply input. Every confirm path
     * ends in checkcontribute.
     */
    private void paintshenhe(int Number) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
        builder2.setTitle("确认入选")
                .setMessage("确定入选吗？")
                .setIcon(R.drawable.logosmall)
                .setCancelable(true);
        // 添加选择按钮并注册监听
        builder2.setPositiveButton("确定", (dialog, which) -> {
            // Toasts the status and sends the review with the template reply set by the list pick.
            App.getInstance().showToast(getContext(),shenhezt);
            checkcontribute(Number);
        });
        //添加返回按钮
        builder2.setNegativeButton("取消", (dialog, which) -> {
        });

        // Reply input for the manual path, opened by the status input's confirm; its text becomes
        // shenhehuifu just before the request.
        final EditText shenhe3 = new EditText(getContext());
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setTitle("请输入审核回复")
                .setIcon(R.drawable.logosmall)
                .setView(shenhe3)
                .setCancelable(true);
        // 添加选择按钮并注册监听
        builder1.setPositiveButton("确定", (dialog, which) -> {
            // 取得EditText中输入的审核回复
            shenhehuifu = shenhe3.getText().toString();
            App.getInstance().showToast(getContext(),shenhezt);
            checkcontribute(Number);
        });

        // Status input for the manual path, opened by the last template entry.
        final EditText shenhe2 = new EditText(getContext());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请输入审核状态")
                 .setIcon(R.drawable.logosmall)
                .setView(shenhe2)
                .setCancelable(true);
        // 添加选择按钮并注册监听
        builder.setPositiveButton("确定", (dialog, which) -> {
            // 取得EditText中输入的审核状态，再输入审核回复
            shenhezt = shenhe2.getText().toString();
            builder1.show();
        });
        // Confirm dialog for template picks whose status does not contain 成功发布; its title is set
        // just before it is shown.
        AlertDialog.Builder builder3 = new AlertDialog.Builder(getContext());
        builder3.setIcon(R.drawable.logosmall)
                .setCancelable(true);
        // 添加选择按钮并注册监听
        builder3.setPositiveButton("确定", (dialog, which) -> {
            App.getInstance().showToast(getContext(),shenhezt);
            checkcontribute(Number);
            // After the request is sent, statuses containing 翻转, 180 or 90 (entries 28 to 32) also
            // call App's sleep with 3000.
            if (shenhezt.contains("翻转")||shenhezt.contains("180")||shenhezt.contains("90")){
                App.getInstance().sleep(3000);
            }
        });
        //添加返回按钮
        builder3.setNegativeButton("取消", (dialog, which) -> {
        });
        // 创建对话框并显示
        final String sz[] = {
                "投稿未能证明拥有版权",
                "请勿上传不属于设子设定的图片",
                "设定图质量未达标准",
                "证明尚不够充分",
                "投稿有水印",
                "成功发布",
                "请在该设子主页投稿",
                "设子设定过于同质化",
                "实物/手绘请签绘星号",
                "请提交图层列表截图",
                "投稿存在版权问题",
                "投稿不清晰",
                "投稿拍摄不佳",
                "设子介绍描述不佳",
                "设子命名不佳",
                "设子为半成品",
                "实物所签绘星号需要为手写",
                "图层列表缩略图不清楚",
                "所签绘星号请和作品放在一起",
                "投稿所签绘星号不一致",
                "请勿上传网图",
                "签绘星号请签全",
                "投稿内容不健康",
                "投稿过于简单",
                "投稿已经入选过",
                "重复提交",
                "投稿不完整",
                "投稿为拼接作品",
                "顺时针旋转90度",
                "逆时针旋转90度",
                "旋转180度",
                "水平翻转",
                "垂直翻转",
                "投稿图与证明图互换",
                "投稿图与证明图不一致",
                "手动输入"
        };
        // The switch below matches entries by index, so adding or moving an entry means changing
        // the case numbers and the which<=34 bound with it.
        String[] finalSz = sz;
        new AlertDialog.Builder(getContext()).setTitle("审核：请选择回复模板")
                        .setIcon(R.drawable.logosmall)
                        .setItems(finalSz, (dialog, which) -> {
                            // Most cases copy the list entry into shenhezt; cases 15 and 32 set a
                            // status text of their own.
                            switch (which){
                                case 0:shenhezt=finalSz[0];
                                    shenhehuifu="您的设子投稿未能证明拥有版权，非常遗憾未能入选。需通过各种方式证明您拥有这个设子的版权。" +
                                            "例如美术作品著作权证书、向画师约稿的聊天记录截图、稿费转账记录，对于用软件创作的作品，可提交编辑过程图、编辑界面、带缩略图的图层列表截图等等方式用于证明";
                                    break;
                                case 1:shenhezt=finalSz[1];
                                    shenhehuifu="您的投稿图片不属于设子设定，这里是原创设子的设定图上传通道，请勿上传无关的图片";
                                    break;
                                case 2:shenhezt=finalSz[2];
                                    shenhehuifu="您的投稿设定图绘图质量未达标准，非常遗憾未能入选";
                                    break;
                                case 3:shenhezt=finalSz[3];
                                    shenhehuifu="您的投稿虽然提交了证明图片，但证明效力尚不够充分，仍无法排除伪造的可能，需要提交更加充分的证明图片";
                                    break;
                                case 4:shenhezt=finalSz[4];
                                    shenhehuifu="您的投稿有与设子本身无关的水印（包括设主人名、联系方式），非常遗憾未能入选，需要提交无水印图以证明拥有授权，审核通过后系统会自动加上通用水印。";
                                    break;
                                case 5:shenhezt=finalSz[5];
                                    shenhehuifu="您的投稿合格，已成功发布，谢谢您的投稿！可在主页-‘我的’-‘设子’栏中可以查看~，养设作品请前往该设子主页，点击右上角‘+’号进行投稿~";
                                    break;
                                case 6:shenhezt=finalSz[6];
                                    shenhehuifu="本设子已经入选过了，属于该设子的所有图请在该设子主页进行投稿";
                                    break;
                                case 7:shenhezt=finalSz[7];
                                    shenhehuifu="您的设子过于同质化，或与其他已入选设子高度相似，非常遗憾未能入选。";
                                    break;
                                case 8:shenhezt=finalSz[8];
                                    shenhehuifu="您好，您的投稿尚不足以证明是自己画的，请在额外小纸条或者作品上签上绘星绘星号，然后一起拍进来作为证明图片~";
                                    break;
                                case 9:shenhezt=finalSz[9];
                                    shenhehuifu="您好，您的证明图片尚不充分，对于软件绘图，建议提交带缩略图的图层列表截图以充分证明拥有版权";
                                    break;
                                case 10:shenhezt=finalSz[10];
                                    shenhehuifu="您的投稿存在版权问题或潜在的版权风险，非常遗憾未能入选";
                                    break;
                                case 11:shenhezt=finalSz[11];
                                    shenhehuifu="您的投稿不够清晰，非常遗憾未能入选";
                                    break;
                                case 12:shenhezt=finalSz[12];
                                    shenhehuifu="您的投稿拍摄不佳，请重新拍摄清晰、完整、角度合适的照片";
                                    break;
                                case 13:shenhezt=finalSz[13];
                                    shenhehuifu="您好，您的设子文字介绍描述不佳，非常遗憾未能入选，欢迎优化后再投稿~";
                                    break;
                                case 14:shenhezt=finalSz[14];
                                    shenhehuifu="您好，您的设子命名不佳，非常遗憾未能入选，欢迎优化后再投稿~";
                                    break;
                                case 15:shenhezt="投稿为半成品";
                                    shenhehuifu="您的投稿为半成品，非常遗憾未能入选";
                                    break;
                                case 16:shenhezt=finalSz[16];
                                    shenhehuifu="您好，对于实物类作品，所签绘星号需要为手写";
                                    break;
                                case 17:shenhezt=finalSz[17];
                                    shenhehuifu="您的投稿虽然提交了图层列表截图，但图层列表缩略图不清楚，或者图层数过少，未能证明拥有版权，非常遗憾未能入选";
                                    break;
                                case 18:shenhezt=finalSz[18];
                                    shenhehuifu="您好，请将所签绘星号签在小纸条或作品上并一起拍摄作为证明图";
                                    break;
                                case 19:shenhezt=finalSz[19];
                                    shenhehuifu="您的投稿中虽然有签绘星号，但所签绘星号与您在绘星内的昵称不一致，非常遗憾未能入选";
                                    break;
                                case 20:shenhezt=finalSz[20];
                                    shenhehuifu="您好，您的投稿为网图，未能入选，请勿上传网图";
                                    break;
                                case 21:shenhezt=finalSz[21];
                                    shenhehuifu="您好，您的投稿或证明文件所签绘星号请签全，不要遗漏数字";
                                    break;
                                case 22:shenhezt=finalSz[22];
                                    shenhehuifu="您的投稿内容不健康，如涉及色情、暴力、反动等内容，非常遗憾未能入选";
                                    break;
                                case 23:shenhezt=finalSz[23];
                                    shenhehuifu="您好，您的投稿过于简单，非常遗憾未能入选";
                                    break;
                                case 24:shenhezt=finalSz[24];
                                    shenhehuifu="您好，此张投稿已经入选过了";
                                    break;
                                case 25:shenhezt=finalSz[25];
                                    shenhehuifu="您好，请勿重复提交相同投稿";
                                    break;
                                case 26:shenhezt=finalSz[26];
                                    shenhehuifu="您的投稿不完整，非常遗憾未能入选，请提交完整的投稿";
                                    break;
                                case 27:shenhezt=finalSz[27];
                                    shenhehuifu="您好，您的投稿疑似为多个素材拼接、组装而成的作品，并非原创作品，未能入选";
                                    break;
                                case 28:shenhezt=finalSz[28];
                                    shenhehuifu="您好，您的投稿顺时针旋转90度";
                                    break;
                                case 29:shenhezt=finalSz[29];
                                    shenhehuifu="您好，您的投稿逆时针旋转90度";
                                    break;
                                case 30:shenhezt=finalSz[30];
                                    shenhehuifu="您好，您的投稿旋转180度";
                                    break;
                                case 31:shenhezt=finalSz[31];
                                    shenhehuifu="您好，您的投稿水平翻转";
                                    break;
                                case 32:shenhezt="竖直翻转";
                                    shenhehuifu="您好，您的投稿竖直翻转";
                                    break;
                                case 33:shenhezt=finalSz[33];
                                    shenhehuifu="您好，您的投稿与证明图上传顺序反了，未能入选";
                                    break;
                                case 34:shenhezt=finalSz[34];
                                    shenhehuifu="您好，您的投稿与证明图中作品并不一致，未能入选";
                                    break;
                                // Manual entry sets no status here; the confirm of builder leads
                                // to builder1 and from there to the request.
                                case 35:builder.show();
                                    break;
                            }
                            // Only template picks open a confirm dialog, because entry 35 has
                            // already opened the manual input.
                            if (which<=34){
                                if (shenhezt.contains("成功发布")) {
                                    builder2.show();
                                } else {
                                    builder3.setTitle("确定回复‘"+shenhezt+"’吗？")
                                            .show();
                                }
                            }
                        })
                .show();

    }
    /**
     * Sends the review for number with the current shenhezt as keywords and shenhehuifu as spare,
     * both read when the call is made. A return code of 66 shows a success toast, any other code a
     * retry toast; a null result or any exception is ignored.
     */
    private void checkcontribute(int number) {
        Map<String,String> paramsMap=new HashMap<>();
        paramsMap.put("uid",uid);
        paramsMap.put("token", token);
        paramsMap.put("number", ""+ number);
        paramsMap.put("keywords", shenhezt);
        paramsMap.put("spare", shenhehuifu);
        ApiClient.reviewCharacterContribute(paramsMap, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    ResultBean resultBean = (ResultBean) t;
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.getReturn_code() == 66) {
                        App.getInstance().showToast(getContext(), "审核成功");
                    } else {
                        App.getInstance().showToast(getContext(), "审核失败，请重试");
                    }
                }catch (Throwable e){

                }
           }
        });
    }
    /**
     * Fetches the reviewer's pending count and number list using the session from App, and shows
     * them in a message when the return code is 66; other codes and a null result show nothing.
     */
    private void getReviewRecord() {
        String uid= App.userId;
        String token= App.token;
        ApiClient.getCharacterReviewRecord(uid, token, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                PaintJudgeBean paintJudgeBean = (PaintJudgeBean) t;
                if (paintJudgeBean == null) {
                    return;
                }
                if (paintJudgeBean.getReturn_code()== 66){
                    App.getInstance().showMessage(getContext(), "未审核张数:" + paintJudgeBean.getCount()+"\n编号列表："+paintJudgeBean.getUnRead());
                }
            }
        });
    }
    /**
     * The cache path depends on number and on whether the url is the proof image, so the proof
     * image and the main image of one contribution are written to separate files. If the
     * fragment's activity is gone or finishing when the download ends, nothing is shown.
     */
    private void showPic(String url, int number, String name) {
        // Example: number 42 with a proof URL caches to the storage path plus /getpic/42/proof,
        // and its main image to /getpic/42/data.
        final String path = App.getStoragePath()+"/getpic/"+number+(url.contains("/contribute/proof?") ? "/proof" : "/data");
        // The download and the UI step run in order on this new thread, so the image is decoded
        // only after downloadToFile returns.
        new Thread(() -> {
            App.getInstance().downloadToFile(ServerConfig.url(url),path);
            try {
                // Checked after the download because the user may have left the screen while it
                // ran.
                Activity activity=getActivity();
                if (activity==null || activity.isFinishing()){
                    return;
                }
                // Decoding and display move to the UI thread, which the zoom view and dialogs
                // need.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap=null;
                        // Whatever file exists at this path is decoded, including one left by an
                        // earlier download of the same image. The failure message appears only
                        // when no file exists or decoding yields no bitmap.
                        if (new File(path).exists()) {
                            try {
                                 bitmap = BitmapFactory.decodeFile(path);
                            }catch (Throwable e){

                            }
                        }
                        if (bitmap!=null){
                                // Hands the decoded bitmap to ImageZoomHelper along with
                                // imageview, uid and the contribution name.
                                new ImageZoomHelper().showBitmapWithButton(getContext(), bitmap, imageview,  false, uid, name, null, null);
                        }else {
                            App.getInstance().showMessage(getContext(), getString(R.string.zoom_failed));
                        }
                    }
                });
            } catch (Throwable t) {
            }
        }).start();
    }

}
