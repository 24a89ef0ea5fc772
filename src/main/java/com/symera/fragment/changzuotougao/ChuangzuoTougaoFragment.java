/*
 * Shows the signed-in user's own contributions in a two-column staggered grid, paged from the
 * server, and lets the user open the main or proof image, read the reply, and withdraw an entry;
 * in debug mode it also offers review tools. onActivityCreated copies uid and token and calls
 * initRv, which wires the adapter, load-more, pull-to-refresh and item-child clicks, then starts
 * the first initData. initData and the adapter share the list chuangzuoTougaoBeans and use
 * myNumber as a paging cursor, with isLoading guarding overlapping requests and isErr and haveMore
 * steering the delayed load-more callback. The review path runs paintshenhe's dialog chain, which
 * fills shenhezt and shenhehuifu before checkcontribute posts them.
 */
package com.symera.fragment.changzuotougao;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.PaintJudgeBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.changzuotougao.ChuangzuoTougaoBean;

import app.contribute.ContributeAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.share.ImageZoomHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChuangzuoTougaoFragment extends Fragment {
    /**
     * Set only by initData's failure callback; the next load-more tick reads it, clears it, shows
     * a toast and marks load-more failed instead of sending another request.
     */
    public boolean isErr = false;
    public RecyclerView chuangzuoRv;
    public ImageButton blank;
    /**
     * Backing list handed to ContributeAdapter in initRv; initData appends pages to it, and every
     * click handler uses the adapter position as an index into it.
     */
    public ArrayList<ChuangzuoTougaoBean.DataBean> chuangzuoTougaoBeans;
    /**
     * True while an initData request is in flight; both callbacks clear it, so calls made
     * meanwhile (refresh, load-more, dataChange) are dropped rather than queued.
     */
    public boolean isLoading = false;
    public ContributeAdapter contributeRvAdapter;
    public String uid;
    public String token;
    /**
     * Paging cursor sent as "number": 0 asks for the first page, and after each non-empty page it
     * becomes the last value of bean.getNumbers().
     */
    public int myNumber;
    /**
     * Page size sent as "length"; initRv sets it to 60 before the first request.
     */
    public int myLength;
    /**
     * Cleared when a page comes back with size 0, which stops the delayed load-more from
     * requesting again; set again by any non-empty page or a refresh of a non-empty list.
     */
    public boolean haveMore;
    public static final String MORE_LOAD = "MoreLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String FIRST_LOAD = "FirstLoad";
    public SwipeRefreshLayout swipereFreshLayout;
    /**
     * Sent as "keywords" by checkcontribute; filled by a template choice or by manual entry in
     * paintshenhe, and also used as the toast text and the confirmation title.
     */
    public String shenhezt = "";
    /**
     * Sent as "spare" by checkcontribute; filled alongside shenhezt.
     */
    public String shenhehuifu = "";

    public ChuangzuoTougaoFragment() {
    }

    /**
     * View passed to ImageZoomHelper by showPic; null with the no-argument constructor until
     * onActivityCreated looks it up again after a recreation.
     */
    public ImageView imageview;

    /**
     * Keeps the given view for showPic; the framework recreates fragments through the no-argument
     * constructor, which is why onActivityCreated restores this field from the activity when there
     * is saved state.
     */
    public ChuangzuoTougaoFragment(ImageView urlpaintshow) {
        imageview = urlpaintshow;
    }

    /**
     * Requests one page and merges it into the list. work selects only whether the list is cleared
     * first; the cursor itself comes from myNumber, so callers that want the first page must zero
     * myNumber before calling, as onRefresh and dataChange do.
     */
    private void initData(final String work) {
        if (isLoading) return;
        isLoading = true;
        // A refresh empties the list and re-binds the same instance so stale rows disappear before
        // the new first page arrives; haveMore is reset so paging can resume. Nothing happens when
        // the list is already empty.
        if (work.equals(REFRESH_LOAD)) {
            if (chuangzuoTougaoBeans.size() > 0) {
                chuangzuoTougaoBeans.clear();
                contributeRvAdapter.setNewInstance(chuangzuoTougaoBeans);
                haveMore = true;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("number", myNumber + "");
        map.put("length", myLength + "");
        // In debug mode the request also carries status=1, changing what the server is asked for.
        if (App.getInstance().isDebugMode) map.put("status", "1");
        String debugMessage = "initData: type:" + work + "   mynumber:" + myNumber;
        // The first callback receives the parsed result, the second is called on failure; both run
        // after this method has returned.
        ApiClient.postDraftWithFallback(map,
                new ResultCallback() {
                    @Override
                    public <T> void callback(T o) {
                        // Cleared before any parsing so a null or malformed result still unblocks
                        // later loads.
                        isLoading = false;
                        try {
                            ChuangzuoTougaoBean bean = (ChuangzuoTougaoBean) o;
                            if (bean == null) return;
                            // An empty page ends paging; otherwise the cursor moves on, e.g.
                            // numbers [120, 118, 115] leave myNumber at 115 for the next request.
                            if (bean.getSize() == 0) {
                                haveMore = false;
                                contributeRvAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                List<Integer> numbers = bean.getNumbers();
                                myNumber = numbers.get(numbers.size() - 1);
                                haveMore = true;
                            }
                            // The placeholder appears only when this page has no data and the
                            // cursor is still 0, meaning nothing has been loaded; an empty later
                            // page leaves the existing rows visible.
                            if (bean.getData().size() == 0 && myNumber == 0) {
                                chuangzuoRv.setVisibility(View.GONE);
                                blank.setImageResource(R.drawable.blanktougao);
                                blank.setVisibility(View.VISIBLE);
                            } else {
                                blank.setImageBitmap(null);
                                blank.setVisibility(View.GONE);
                                chuangzuoRv.setVisibility(View.VISIBLE);
                                // Rows are appended, never replaced, so a refresh depends on the
                                // clear done above.
                                chuangzuoTougaoBeans.addAll(bean.getData());
                                contributeRvAdapter.notifyDataSetChanged();
                            }
                        } catch (Throwable t) {
                        }
                    }
                }, new ResultCallback() {
                    @Override
                    public <T> void callback(T o) {
                        // The failure is not reported here; it is surfaced by the next load-more
                        // tick through isErr.
                        isLoading = false;
                        isErr = true;
                    }
                });
    }

    /**
     * Needs the inflated view from getView(), so it runs from onActivityCreated, after
     * onCreateView. Builds the list, adapter and listeners, then issues the first request.
     */
    private void initRv() {
        // Start at the first page with 60 items per request.
        myNumber = 0;
        myLength = 60;
        View view = getView();
        // Created before the adapter so the adapter is constructed with this same instance.
        chuangzuoTougaoBeans = new ArrayList<>();
        blank = view.findViewById(R.id.blank);
        blank.setVisibility(View.GONE);
        swipereFreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipereFreshLayout);
        chuangzuoRv = view.findViewById(R.id.chuangzuo_rv);
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        chuangzuoRv.setLayoutManager(staggeredGridLayoutManager);
        // 0 is GAP_HANDLING_NONE, so the layout manager does not move items to close gaps by
        // itself; the scroll listener below compensates.
        staggeredGridLayoutManager.setGapStrategy(0);
        chuangzuoRv.setItemAnimator(new DefaultItemAnimator());
        contributeRvAdapter = new ContributeAdapter(chuangzuoTougaoBeans);
        contributeRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits 1000 ms before acting, giving a failed request time to set isErr before it
                // is checked.
                chuangzuoRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // When paging has ended nothing is called here; loadMoreEnd was already
                        // issued by the callback that found the empty page.
                        if (!haveMore) return;
                        if (!isErr) {
                            // Load-more is marked complete right after the request is sent; new
                            // rows arrive later through notifyDataSetChanged in the callback.
                            initData(MORE_LOAD);
                            contributeRvAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            // Cleared so the next load-more trigger tries a fresh request.
                            isErr = false;
                            App.getInstance().showToast(getContext(), getString(R.string.failed_get_more_data));
                            contributeRvAdapter.getLoadMoreModule().loadMoreFail();
                        }

                    }
                }, 1000);
            }
        });
        chuangzuoRv.setAdapter(contributeRvAdapter);
        // Issued after setAdapter so the callback's notifyDataSetChanged reaches an attached
        // adapter.
        initData(FIRST_LOAD);
        // 4 dp converted to pixels and applied on all four sides of every item, so neighbouring
        // items end up twice that apart.
        int spacingInPixels = App.getInstance().dpToPx2(null, 4);
        chuangzuoRv.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Dispatches clicks on item sub-views; position indexes chuangzuoTougaoBeans for number,
        // name and uid.
        contributeRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                  @Override
                                  public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {
                                      switch (view.getId()) {
                                          case R.id.cz_rv_time:
                                              // Review actions on the time and message views only
                                              // respond in debug mode.
                                              if (App.getInstance().isDebugMode) paintshenhe(chuangzuoTougaoBeans.get(position).getNumber());
                                              break;
                                          case R.id.cz_rv_mes:
                                              if (App.getInstance().isDebugMode) getReviewRecord();
                                              break;
                                          case R.id.cz_rv_message:
                                              // The same view opens the extended debug popup or
                                              // the plain user popup.
                                              if (App.getInstance().isDebugMode) initDebugPop(position);
                                              else initMesPop(position);
                                              break;
                                          case R.id.cz_rv_zhengmingtu:
                                              // Proof and main image use the same query built from
                                              // uid, token and the entry number; the number also
                                              // names the local folder showPic writes to.
                                              showPic("https://app-server.example/pic/contribute/proof?uid=" + uid + "&token=" + token + "&number=" + chuangzuoTougaoBeans.get(position).getNumber(),
                                                      chuangzuoTougaoBeans.get(position).getNumber(), chuangzuoTougaoBeans.get(position).getName());
                                              break;
                                          case R.id.cz_rv_img:
                                              showPic("https://app-server.example/pic/contribute?uid=" + uid + "&token=" + token + "&number=" + chuangzuoTougaoBeans.get(position).getNumber(),
                                                      chuangzuoTougaoBeans.get(position).getNumber(), chuangzuoTougaoBeans.get(position).getName());
                                              break;
                                          case R.id.cz_rv_chehui:
                                              deleteChuanggao(chuangzuoTougaoBeans.get(position).getNumber(), position);
                                              break;
                                      }
                                  }
                              }

        );
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cursor zeroed before REFRESH_LOAD so the first page is requested; the spinner is
                // stopped at once rather than when the response arrives.
                myNumber = 0;
                initData(REFRESH_LOAD);
                swipereFreshLayout.setRefreshing(false);
            }
        });
        chuangzuoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputes span assignment whenever the scroll state changes, which closes the
                // gaps that gap strategy 0 leaves in place.
                staggeredGridLayoutManager.invalidateSpanAssignments();
            }
        });
    }

    /**
     * Gives every item the same inset on each side.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 为所有项目设置间距
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        }
    }

    /**
     * Asks for confirmation, then posts the withdrawal; only return code 66 counts as success. The
     * context is cast to Activity for the dialog builder.
     */
    private void deleteChuanggao(final Integer number, final int position) {
        final Activity activity = (Activity) getContext();

        android.app.AlertDialog alertDialog2 = new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.Withdraw_contribute)
                .setIcon(R.drawable.logosmall)
                .setMessage(R.string.confirm_Withdraw_contribute)
                //设置你的操作事项
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    ApiClient.postStringsIntResult(uid, token, number, new ResultCallback() {
                        @Override
                        public <T> void callback(T o) {
                            try {
                                ResultBean bean = (ResultBean) o;
                                if (bean == null) return;
                                if (bean.getReturn_code() == 66) {
                                    // Removes the row at the position captured when the dialog was
                                    // opened, then shows a toast.
                                    contributeRvAdapter.remove(position);
                                    App.getInstance().showToast(getContext(), getString(R.string.Withdraw_successful));
                                    // When the last row is withdrawn, the grid is swapped for the
                                    // blank placeholder, as on an empty first load.
                                    if (contributeRvAdapter.getData().size() == 0) {
                                        chuangzuoRv.setVisibility(View.GONE);
                                        blank.setImageResource(R.drawable.blanktougao);
                                        blank.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    App.getInstance().showToast(getContext(), getString(R.string.Withdraw_failed_try_again));
                                }
                            } catch (Throwable t) {
                            }
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    //结束
                }).show();

    }

    //展示弹窗：配文，留言
    private void initMesPop(final int position) {

        // The reply shown is the reply content, unless the reply title contains the pending
        // marker, in which case that fixed phrase replaces it; the message section is added only
        // when non-empty.
        String shenhehuifu = this.chuangzuoTougaoBeans.get(position).getReply_content();
        if (this.chuangzuoTougaoBeans.get(position).getReply_title().contains("正在审核")) {
            shenhehuifu = "正在审核";
        }
        StringBuilder stringBuilder2 = new StringBuilder(
                "审核回复：" + shenhehuifu + "\n\n您的投稿配文：" + this.chuangzuoTougaoBeans.get(position).getTitle()
        );
        if (!this.chuangzuoTougaoBeans.get(position).getMessage().equals("")) {
            stringBuilder2.append(
                    "\n\n您的留言：" + this.chuangzuoTougaoBeans.get(position).getMessage()
            );
        }

        // getContext() is cast to Activity for the builder.
        final Activity activity = (Activity) getContext();

        AlertDialog alertDialog2 = new AlertDialog.Builder(activity)
                .setTitle(this.chuangzuoTougaoBeans.get(position).getReply_title())
                .setIcon(R.drawable.logosmall)
                .setMessage(stringBuilder2.toString())
                //设置你的操作事项
                .setPositiveButton("ok", (dialog, which) -> {
                    //结束
                }).show();
    }

    //展示弹窗：配文，留言，用户昵称，uid，编号 ~ debug_Mode
    private void initDebugPop(final int position) {
        // Builds the same text as initMesPop, then adds name, user id when non-empty and entry
        // number; the negative button opens the entry owner's profile through loadAvatar with that
        // uid.
        String shenhehuifu = this.chuangzuoTougaoBeans.get(position).getReply_content();
        if (this.chuangzuoTougaoBeans.get(position).getReply_title().contains("正在审核")) {
            shenhehuifu = "正在审核";
        }
        StringBuilder stringBuilder2 = new StringBuilder(
                "审核回复：" + shenhehuifu + "\n\n配文：" + this.chuangzuoTougaoBeans.get(position).getTitle()
        );
        if (!this.chuangzuoTougaoBeans.get(position).getMessage().equals("")) {
            stringBuilder2.append(
                    "\n\n留言：" + this.chuangzuoTougaoBeans.get(position).getMessage()
            );
        }
        stringBuilder2.append(
                "\n\n用户昵称：" + this.chuangzuoTougaoBeans.get(position).getName()
        );
        if (!this.chuangzuoTougaoBeans.get(position).getIdnumber().equals("")) {
            stringBuilder2.append(
                    "\n\n用户ID：" + this.chuangzuoTougaoBeans.get(position).getIdnumber()
            );
        }
        stringBuilder2.append(
                "\n\n投稿编号：" + this.chuangzuoTougaoBeans.get(position).getNumber()
        );

        final Activity activity = (Activity) getContext();

        AlertDialog alertDialog2 = new AlertDialog.Builder(activity)
                .setTitle(this.chuangzuoTougaoBeans.get(position).getReply_title())  //获取标题
                .setIcon(R.drawable.logosmall)
                .setMessage(stringBuilder2.toString())
                //设置你的操作事项
                .setNegativeButton("查看主页", (dialog, which) -> {
                    // Uses the uid of the row at the captured position.
                    App.getInstance().loadAvatar(getActivity(), chuangzuoTougaoBeans.get(position).getUid(), 2);

                })
                .setPositiveButton("ok", (dialog, which) -> {

                }).show();
    }

    /**
     * Uses App.userId and App.token directly rather than the copied fields, and shows the count
     * and number list only when return code is 66; otherwise nothing is shown.
     */
    private void getReviewRecord() {
        ApiClient.fetchPaintJudgeAlt(App.userId, App.token, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                PaintJudgeBean bean = (PaintJudgeBean) o;
                if (bean == null) return;

                if (bean.getReturn_code() == 66) {
                    App.getInstance().showAlertDialog(getContext(), "未审核张数:" + bean.getCount() + "\n" +
                            "编号列表：" + bean.getUnRead());
                }
            }
        });
    }

    /**
     * Builds four dialogs up front but shows only the template list. A template sets shenhezt and
     * shenhehuifu, then opens confirmDialog when shenhezt contains the publish phrase or
     * alertDialog2 otherwise; either OK shows shenhezt and calls checkcontribute. The last index
     * opens inputDialogs for shenhezt, whose OK opens inputDialog for shenhehuifu, and that OK
     * posts without a further confirmation.
     */
    private void paintshenhe(final int number) {
        AlertDialog.Builder confirmDialog =
                new AlertDialog.Builder(getContext());
        confirmDialog.setTitle("确认入选").setMessage("确定入选吗？").setIcon(R.drawable.logosmall).setCancelable(true);
        confirmDialog.setPositiveButton("确定",
                (dialog, which) -> {
                    App.getInstance().showToast(getContext(), shenhezt);
                    checkcontribute(number);
                });
        confirmDialog.setNegativeButton("取消", (dialog, which) -> {
            //取消事件
        });

        // Input field for the reply text; read only when inputDialog's OK is pressed.
        final EditText shenhE = new EditText(getContext());
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(getContext());
        inputDialog.setTitle("请输入审核回复").setIcon(R.drawable.logosmall).setView(shenhE).setCancelable(true);
        inputDialog.setPositiveButton("确定",
                (dialog, which) -> {
                    //按下确定键后的事件
                    shenhehuifu = shenhE.getText().toString();
                    App.getInstance().showToast(getContext(), shenhezt);
                    checkcontribute(number);
                });

        // Input field for the status text; its value is stored before the reply dialog opens.
        final EditText shenheS = new EditText(getContext());
        AlertDialog.Builder inputDialogs =
                new AlertDialog.Builder(getContext());
        inputDialogs.setTitle("请输入审核状态").setIcon(R.drawable.logosmall).setView(shenheS).setCancelable(true);
        inputDialogs.setPositiveButton("确定",
                (dialog, which) -> {
                    //按下确定键后的事件
                    shenhezt = shenheS.getText().toString();
                    // Chains to the reply-text dialog, so manual entry always sets both values
                    // before posting.
                    inputDialog.show();
                });

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getContext());
        alertDialog2.setIcon(R.drawable.logosmall).setCancelable(true);

        alertDialog2.setPositiveButton("确定", (dialog, which) -> {
            //确定事件号
            App.getInstance().showToast(getContext(), shenhezt);
            checkcontribute(number);
        });
        alertDialog2.setNegativeButton("取消", (dialog, which) -> {
            //取消事件
        });

        // Each label's index is the `which` value handled by the switch below, so adding or
        // reordering entries requires matching cases.
        String[] sinseObjects = new String[]{
                "投稿未能证明是自己创作的",//0
                "请勿上传不属于创作的图片",//1
                "实物/手绘请签星绘号",//2
                "请提交图层列表截图",//3
                "作品质量未达标准",//4
                "投稿并非自己创作的",//5
                "成功发布",//6
                "投稿不清晰",//7
                "投稿拍摄不佳",//8
                "投稿为半成品",//9
                "实物所签星绘号需要为手写",//10
                "指绘作品不能投稿",//11
                "图层列表缩略图不清楚",//12
                "所签星绘号请和作品放在一起",//13
                "投稿所签星绘号不一致",//14
                "证明尚不够充分",//15
                "请勿上传网图",//16
                "投稿有水印",//17
                "投稿为截图",//18
                "签星绘号请签全",//19
                "投稿存在版权问题",//20
                "投稿内容不健康",//21
                "投稿过于简单",//22
                "投稿已经入选过",//23
                "重复提交",//24
                "投稿不完整",//25
                "未输入有效关键词",//26
                "命名不佳",//27
                "投稿为填色",//28
                "投稿经二次创作",//29
                "投稿为拼接作品",//30
                "顺时针旋转90度",//31
                "逆时针旋转90度",//32
                "旋转180度",//33
                "水平翻转",//34
                "垂直翻转",//35
                "投稿图与证明图互换",//36
                "投稿图与证明图不一致",//37
                "请勿上传填色书线稿",//38
                "手动输入"//39
        };
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(getContext());
        // `which` is the zero-based index of the tapped label in sinseObjects.
        listDialog.setTitle("审核：请选择回复模板").setIcon(R.drawable.logosmall).setItems(sinseObjects, (dialog, which) -> {
            // which 下标从0开始
            switch (which) {
                case 0:
                    shenhezt = "投稿未能证明是自己创作的";
                    shenhehuifu = "您的投稿未能证明是自己创作的，非常遗憾未能入选。" +
                            "对于用软件创作的作品，可提交编辑过程图、编辑界面、带缩略图的图层列表截图等等方式用于证明，" +
                            "对于手绘等实物类作品，可在作品或小纸条上签上星绘坊内星绘号，再和作品一起拍张照作为证明图片";
                    break;
                case 1:
                    shenhezt = "请勿上传不属于创作的图片";
                    shenhehuifu = "您的投稿图片不是创作作品，这里是原创作品上传通道，请勿上传非创作的图片";
                    break;
                case 2:
                    shenhezt = "实物/手绘请签星绘号";
                    shenhehuifu = "您好，您的投稿尚不足以证明是自己画的，请在额外小纸条或者作品上签上星绘坊星绘号，然后一起拍进来作为证明图片~";
                    break;
                case 3:
                    shenhezt = "请提交图层列表截图";
                    shenhehuifu = "您好，您的证明图片尚不充分，对于软件绘图，建议提交带缩略图的图层列表截图以充分证明是自己画的";
                    break;
                case 4:
                    shenhezt = "作品质量未达标准";
                    shenhehuifu = "您的投稿作品质量未达标准，非常遗憾未能入选";
                    break;
                case 5:
                    shenhezt = "投稿并非自己创作的";
                    shenhehuifu = "您的投稿不是您自己创作的，未能入选";
                    break;
                case 6:
                    shenhezt = "成功发布";
                    shenhehuifu = "您的投稿合格，已成功发布，谢谢您的投稿！";
                    break;
                case 7:
                    shenhezt = "投稿不清晰";
                    shenhehuifu = "您的投稿不够清晰，非常遗憾未能入选";
                    break;
                case 8:
                    shenhezt = "投稿拍摄不佳";
                    shenhehuifu = "您的投稿拍摄不佳，请重新拍摄清晰、完整、角度合适的照片";
                    break;
                case 9:
                    shenhezt = "投稿为半成品";
                    shenhehuifu = "您的投稿为半成品，非常遗憾未能入选";
                    break;
                case 10:
                    shenhezt = "实物所签星绘号需要为手写";
                    shenhehuifu = "您好，对于实物类作品，所签星绘号需要为手写";
                    break;
                case 11:
                    shenhezt = "指绘作品不能投稿";
                    shenhehuifu = "您好，投稿版块针对的是非指绘作品，指绘作品在星绘坊指绘app内创作后，直接发布即可，无需通过投稿通道";
                    break;
                case 12:
                    shenhezt = "图层列表缩略图不清楚";
                    shenhehuifu = "您的投稿虽然提交了图层列表截图，但图层列表缩略图不清楚，未能证明投稿是您的作品，非常遗憾未能入选";
                    break;
                case 13:
                    shenhezt = "所签星绘号请和作品放在一起";
                    shenhehuifu = "您好，请将所签星绘号签在小纸条或作品上并一起拍摄作为证明图";
                    break;
                case 14:
                    shenhezt = "投稿所签星绘号不一致";
                    shenhehuifu = "您的投稿中虽然有签星绘号，但所签星绘号与您在星绘坊内的昵称不一致，非常遗憾未能入选";
                    break;
                case 15:
                    shenhezt = "证明尚不够充分";
                    shenhehuifu = "您的投稿虽然提交了证明图片，但证明效力尚不够充分，仍无法排除伪造的可能，需要提交更加充分的证明图片";
                    break;
                case 16:
                    shenhezt = "请勿上传网图";
                    shenhehuifu = "您好，您的投稿为网图，未能入选，请勿上传网图";
                    break;
                case 17:
                    shenhezt = "投稿有水印";
                    shenhehuifu = "您的投稿有水印，非常遗憾未能入选";
                    break;
                case 18:
                    shenhezt = "投稿为截图";
                    shenhehuifu = "您好，您的投稿为截图，未能入选，请上传清晰的作品图~";
                    break;
                case 19:
                    shenhezt = "签星绘号请签全";
                    shenhehuifu = "您好，您的投稿或证明文件所签星绘号请签全，不要遗漏数字";
                    break;
                case 20:
                    shenhezt = "投稿存在版权问题";
                    shenhehuifu = "您的投稿存在版权问题，非常遗憾未能入选";
                    break;
                case 21:
                    shenhezt = "投稿内容不健康";
                    shenhehuifu = "您的投稿内容不健康，如涉及色情、暴力、反动等内容，非常遗憾未能入选";
                    break;
                case 22:
                    shenhezt = "投稿过于简单";
                    shenhehuifu = "您好，您的投稿过于简单，非常遗憾未能入选";
                    break;
                case 23:
                    shenhezt = "投稿已经入选过";
                    shenhehuifu = "您好，此张投稿已经入选过了";
                    break;
                case 24:
                    shenhezt = "重复提交";
                    shenhehuifu = "您好，请勿重复提交相同投稿";
                    break;
                case 25:
                    shenhezt = "投稿不完整";
                    shenhehuifu = "您的投稿不完整，非常遗憾未能入选，请提交完整的投稿";
                    break;
                case 26:
                    shenhezt = "未输入有效关键词";
                    shenhehuifu = "您好，您的投稿值得鼓励，但未输入有效关键词，非常遗憾未能入选，欢迎优化后再投稿~";
                    break;
                case 27:
                    shenhezt = "命名不佳";
                    shenhehuifu = "您好，您的投稿值得鼓励，但命名不佳，非常遗憾未能入选，欢迎优化后再投稿~";
                    break;
                case 28:
                    shenhezt = "投稿属于填色";
                    shenhehuifu = "您好，您的投稿属于填色作品，并非完全由自己创作，未能入选";
                    break;
                case 29:
                    shenhezt = "投稿经二次创作";
                    shenhehuifu = "您好，您的投稿图片经过了二次创作，请提交原始的作品图片";
                    break;
                case 30:
                    shenhezt = "投稿为拼接作品";
                    shenhehuifu = "您好，您的投稿疑似为多个素材拼接、组装而成的作品，并非完全是自己画的，未能入选";
                    break;
                case 31:
                    shenhezt = "顺时针旋转90度";
                    shenhehuifu = "您好，您的投稿顺时针旋转90度";
                    break;
                case 32:
                    shenhezt = "逆时针旋转90度";
                    shenhehuifu = "您好，您的投稿逆时针旋转90度";
                    break;
                case 33:
                    shenhezt = "旋转180度";
                    shenhehuifu = "您好，您的投稿旋转180度";
                    break;
                case 34:
                    shenhezt = "水平翻转";
                    shenhehuifu = "您好，您的投稿水平翻转";
                    break;
                case 35:
                    shenhezt = "竖直翻转";
                    shenhehuifu = "您好，您的投稿竖直翻转";
                    break;
                case 36:
                    shenhezt = "投稿图与证明图互换";
                    shenhehuifu = "您好，您的投稿与证明图上传顺序反了，未能入选";
                    break;
                case 37:
                    shenhezt = "投稿图与证明图不一致";
                    shenhehuifu = "您好，您的投稿与证明图中作品并不一致，未能入选";
                    break;
                case 38:
                    shenhezt = "请勿上传填色书线稿";
                    shenhehuifu = "您好，您的投稿疑似为填色书线稿，未能入选，请勿上传填色书线稿";
                    break;
                // Manual entry leaves the template flow here; the input dialogs handle posting.
                case 39:
                    inputDialogs.show();
                    return;
            }
            //结束
            if (which > 38) return;
            // The publish result gets its own confirmation dialog; every other status is confirmed
            // with a title that repeats shenhezt.
            if (shenhezt.contains("成功发布")) {
                confirmDialog.show();
            } else {
                alertDialog2.setTitle("确定回复‘" + shenhezt + "’吗？").show();
            }
        }).show();
    }

    /**
     * Posts whatever shenhezt and shenhehuifu hold at call time, so every caller sets them first;
     * return code 66 shows a success toast, anything else a retry toast, and a null result shows
     * nothing.
     */
    private void checkcontribute(int number) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("number", "" + number);
        map.put("keywords", shenhezt);
        map.put("spare", shenhehuifu);
        ApiClient.postMapForResult(map, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean bean = (ResultBean) o;
                    if (bean == null) return;
                    if (bean.getReturn_code() == 66) {
                        App.getInstance().showToast(getContext(), "审核成功");
                    } else {
                        App.getInstance().showToast(getContext(), "审核失败，请重试");
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Downloads on a new thread to getpic/<number>/data under the storage path, then decodes and
     * shows it on the UI thread. Main and proof images of the same entry share that path, so each
     * download overwrites the other.
     */
    private void showPic(final String url, final int number, final String name) {
        Thread t = new Thread(
                () -> {
                    App.getInstance().downloadToFile(url, App.getStoragePath() + "/getpic/" + number + "/data");
                    try {
                        Activity activity = getActivity();
                        // Skips the UI step when the fragment has no activity or it is finishing.
                        if (activity != null && !activity.isFinishing())
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing file or failed decode both leave bitmap null,
                                    // which shows the zoom-failed alert.
                                    boolean exists = new File(App.getStoragePath() + "/getpic/" + number + "/data").exists();
                                    Bitmap bitmap = null;
                                    if (exists)
                                        try {
                                            bitmap = BitmapFactory.decodeFile(App.getStoragePath() + "/getpic/" + number + "/data");
                                        } catch (Throwable th) {
                                        }
                                    if (bitmap == null) {
                                        App.getInstance().showAlertDialog(getContext(), getString(R.string.zoom_failed));
                                    } else
                                        new ImageZoomHelper().showBitmapWithButton(getContext(), bitmap, imageview, false, uid, name, null, null);
                                }
                            });
                    } catch (Throwable th) {
                    }
                });
        t.start();
    }

    /**
     * Public hook for reloading from the first page, the same steps as pull-to-refresh; it needs
     * initRv to have run because it uses swipereFreshLayout.
     */
    public void dataChange() {
        myNumber = 0;
        initData(REFRESH_LOAD);
        swipereFreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        View inflate = inflater.inflate(R.layout.fragment_chuangzuo_tougao, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the no-argument constructor left imageview null, so it is looked up in
        // the activity layout.
        if (savedInstanceState != null)
            imageview = getActivity().findViewById(R.id.imageview);
        // Session values are copied before initRv because its first initData request sends them.
        uid = App.userId;
        token = App.token;
        initRv();
    }
}
