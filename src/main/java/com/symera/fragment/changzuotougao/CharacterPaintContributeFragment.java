/*
 * Shows the user's character paint contributions in a two-column staggered grid and loads them
 * from the server page by page. The user can withdraw a contribution, open its image or proof
 * image, and read its review reply, and in debug mode a reviewer workflow is also available.
 * onActivityCreated copies the user id and token from App and calls initRv, which wires the
 * adapter, the load-more, refresh, click and scroll listeners, and starts the first load. Every
 * list fetch goes through initData, which is guarded by isLoading and uses myNumber as a paging
 * cursor. The reviewer dialogs in paintshenhe fill shenhezt and shenhehuifu, and checkcontribute
 * then sends both.
 */
package com.symera.fragment.changzuotougao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.symera.App;
import com.symera.R;
import com.symera.activity.CharacterDetailActivity;
import com.symera.internet.bean.PaintJudgeBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.changzuotougao.CharacterPaintContributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.common.page.adapter.CharacterPaintContributeAdapter;
import app.config.ServerConfig;
import app.share.ImageZoomHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CharacterPaintContributeFragment extends Fragment {
    /**
     * Load-type keys passed to initData; only REFRESH_LOAD changes its behaviour, by clearing the
     * list first, while FIRST_LOAD and MORE_LOAD are handled the same way.
     */
    public static final String MORE_LOAD = "MoreLoad";
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    /**
     * Backing list shared with the adapter, which is built with it. initData appends to it,
     * refresh clears it, and the positions passed to click callbacks index into it.
     */
    public ArrayList<CharacterPaintContributeBean.DataBean> chuangzuoTougaoBeans;
    public CharacterPaintContributeAdapter contributeRvAdapter;
    public RecyclerView chuangzuoRv;
    /**
     * Paging cursor sent as "number". 0 means start from the first page, and after each non-empty
     * page it becomes the last value of getNumbers(). It also decides whether an empty response
     * shows the blank image.
     */
    public int myNumber;
    public String uid;
    public String token;
    /**
     * Page size sent as "length"; initRv sets it to 60.
     */
    public int myLength;
    public SwipeRefreshLayout swipereFreshLayout;
    /**
     * Set only by the request-failure callback. The next load-more run reads it, shows a toast,
     * marks load-more as failed and clears it instead of fetching.
     */
    public boolean isErr = false;
    public ImageButton blank;
    /**
     * Allows only one list request at a time; both result callbacks clear it.
     */
    public boolean isLoading = false;
    /**
     * Set false when a page comes back with size 0, which makes later load-more runs do nothing. A
     * refresh sets it true again.
     */
    public boolean haveMore;
    public ImageView imageview;
    /**
     * Sent as "kind" with every list request and kept across recreation through
     * onSaveInstanceState.
     */
    public int myKind;
    /**
     * Sent as "keywords" by checkcontribute. It is filled by the template list or the manual
     * status dialog and keeps its value between reviews.
     */
    public String shenhezt = "";
    /**
     * Sent as "spare" by checkcontribute; it holds the reply text chosen from a template or typed
     * in by hand.
     */
    public String shenhehuifu = "";
    /**
     * With this constructor, imageview stays null and myKind stays 0, so requests go out with
     * kind=0, unless the fragment is rebuilt from saved state: onActivityCreated then takes myKind
     * back and finds the host's imageview by its id.
     */
    public CharacterPaintContributeFragment() {
    }

    /**
     * Stores the view that showPic passes to ImageZoomHelper, and the kind used in every request.
     */
    public CharacterPaintContributeFragment(ImageView iv, int kind) {
        imageview = iv;
        myKind = kind;
    }

    /**
     * Applies the same offset on all four sides, so two neighbouring cards are separated by twice
     * the space. With the 4dp set in initRv, that is 8dp between cards and 4dp at the outer edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {


        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chuangzuo_tougao, container, false);

    }

    /**
     * Runs after onCreateView, so initRv can call getView() and find the layout's children. Each
     * call builds a fresh list and listeners.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            myKind = savedInstanceState.getInt("kind");
            imageview = getActivity().findViewById(R.id.imageview);
        }
        // uid and token are copied here once. Later changes to App.userId or App.token only reach
        // this fragment when it runs this method again.
        uid = App.userId;
        token = App.token;
        initRv();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the getInt("kind") read in onActivityCreated.
        outState.putInt("kind", myKind);
    }

    /**
     * Resets the cursor, replaces the backing list and hides the blank image, so the grid starts
     * empty until the first response arrives.
     */
    private void initRv() {
        myNumber = 0;
        myLength = 60;
        View view = getView();
        chuangzuoTougaoBeans = new ArrayList<>();
        blank = view.findViewById(R.id.blank);
        blank.setVisibility(View.GONE);
        swipereFreshLayout = view.findViewById(R.id.swipereFreshLayout);
        chuangzuoRv = view.findViewById(R.id.chuangzuo_rv);
        // 2 表示2列，StaggeredGridLayoutManager.VERTICAL 表示瀑布流的方式为垂直，另外还有一个 HORIZONTAL 参数表示水平方向的瀑布流
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        chuangzuoRv.setLayoutManager(layoutManager);
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns by itself.
        // Instead, the scroll listener below calls invalidateSpanAssignments on each scroll-state
        // change, so column assignments are recomputed.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // 设置瀑布流之间item 的动画
        chuangzuoRv.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds chuangzuoTougaoBeans. Click positions and notifyDataSetChanged in
        // initData both depend on it being the same list this fragment mutates.
        contributeRvAdapter = new CharacterPaintContributeAdapter(chuangzuoTougaoBeans);
        contributeRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested 1000 ms after load-more fires. When haveMore is false
                // the runnable does nothing, because loadMoreEnd was already called by the fetch
                // that returned an empty page.
                chuangzuoRv.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (haveMore) {
                                    if (!isErr) {
                                        // loadMoreComplete is called as soon as initData returns,
                                        // not from the request's result callback.
                                        initData(MORE_LOAD);
                                        contributeRvAdapter.getLoadMoreModule().loadMoreComplete();
                                    } else {
                                        // Clearing the flag means the next load-more attempt
                                        // fetches again rather than failing a second time.
                                        isErr = false;
                                        App.getInstance().showToast(getContext(), getString(R.string.failed_get_more_data));
                                        contributeRvAdapter.getLoadMoreModule().loadMoreFail();

                                    }

                                }
                            }
                        }, 1000);
            }
        });

        chuangzuoRv.setAdapter(contributeRvAdapter);
        initData(FIRST_LOAD);
        // Converts 4dp to pixels for the spacing decoration.
        int spacingInPixels = App.getInstance().dpToPx(null, 4);
        chuangzuoRv.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // 添加 RecyclerView item 点击事件
        contributeRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Each branch reads the bean at the given position, so the position must still be
                // valid in chuangzuoTougaoBeans when the click arrives.
                switch (view.getId()) {
                    case R.id.cz_rv_chehui:
                        // The contribution number identifies it to the server, and the position is
                        // used to remove the card once the withdrawal succeeds.
                        deleteChuanggao(chuangzuoTougaoBeans.get(position).getNumber(), position);
                        break;
                    case R.id.cz_rv_message:
                        // Debug mode shows the full detail dialog with navigation buttons;
                        // otherwise only the reply and the user's own text are shown.
                        if (App.getInstance().isDebugMode) {
                            initDebugPop(position);
                        } else {
                            initMesPop(position);
                        }
                        break;
                    case R.id.cz_rv_img:
                        // The image request carries uid, token and the contribution number. The
                        // number and name are also passed so showPic can choose a cache path and
                        // label the zoom view.
                        showPic("https://pictures.example/pic/character_paint/contribute?" +
                                        "uid="
                                        + uid
                                        + "&" +
                                        "token"
                                        + "="
                                        + token
                                        + "&number="
                                        + chuangzuoTougaoBeans.get(position).getNumber(),
                                chuangzuoTougaoBeans.get(position).getNumber(),
                                chuangzuoTougaoBeans.get(position).getName());
                        break;
                    case R.id.cz_rv_zhengmingtu:
                        // The proof image is cached under the same path as the main image for the
                        // same number, so opening one overwrites the file the other wrote.
                        showPic("https://pictures.example/pic/character_paint/contribute/proof?" +
                                        "uid="
                                        + uid
                                        + "&" +
                                        "token"
                                        + "="
                                        + token
                                        + "&number="
                                        + chuangzuoTougaoBeans.get(position).getNumber(),
                                chuangzuoTougaoBeans.get(position).getNumber(),
                                chuangzuoTougaoBeans.get(position).getName());
                        break;
                    case R.id.cz_rv_time:
                        // Outside debug mode, a tap on the time field does nothing.
                        if (App.getInstance().isDebugMode) {
                            paintshenhe(chuangzuoTougaoBeans.get(position).getNumber());
                        }
                        break;
                }
            }

        });
        // 添加 RecyclerView 下拉刷新事件
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新动画，及网络请求数据
                myNumber = 0;
                // The request is started with the cursor at 0, and the spinner is hidden right
                // afterwards without waiting for the response.
                initData(REFRESH_LOAD);
                // 隐藏刷新动画
                swipereFreshLayout.setRefreshing(false);
            }
        });


        chuangzuoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();

            }
        });
    }

    /**
     * Needs getContext() to be an Activity because of the cast. The position is captured at click
     * time and used in the callback to remove the card.
     */
    private void deleteChuanggao(final Integer number, int position) {
        new AlertDialog.Builder((Activity) getContext())
                .setTitle(R.string.Withdraw_contribute)
                .setIcon(R.drawable.logosmall)
                .setMessage(R.string.confirm_Withdraw_contribute)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> ApiClient.withdrawCharacterPaintContribute(uid, token, number, new ResultCallback() {
                    @Override
                    public <T> void callback(T e) {


                        try {
                            ResultBean characterPaintContributeGoodBean = (ResultBean) e;
                            if (characterPaintContributeGoodBean == null) {
                                return;
                            }
                            // Return code 66 counts as success; any other code only shows a retry
                            // toast, and the list is left unchanged.
                            if (characterPaintContributeGoodBean.getReturn_code() == 66) {
                                contributeRvAdapter.removeAt(position);
                                App.getInstance().showToast(getContext(), getString(R.string.Withdraw_successful));
                                // When the last card is withdrawn, the grid is hidden and the same
                                // empty-state image as an empty first load is shown.
                                if (contributeRvAdapter.getData().size() == 0) {
                                    chuangzuoRv.setVisibility(View.GONE);
                                    blank.setImageResource(R.drawable.blanktougao);
                                    blank.setVisibility(View.VISIBLE);
                                }
                            } else {
                                App.getInstance().showToast(getContext(), getString(R.string.Withdraw_failed_try_again));
                            }
                        } catch (Throwable exc) {
                        }
                    }
                }))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {


                })
                .show();
    }


    /**
     * Builds a reviewer view of one contribution. The heading line shows the reply content, but
     * when the reply title contains the in-review marker, that fixed text is shown instead.
     */
    private void initDebugPop(int position) {

        String reply_title = chuangzuoTougaoBeans.get(position).getReply_content();
        if (chuangzuoTougaoBeans.get(position).getReply_title().contains("正在审核")) {
            reply_title = "正在审核";
        }
        StringBuilder message = new StringBuilder("审核回复：" + reply_title + "\n\n配文：" + chuangzuoTougaoBeans.get(position).getTitle());
        // getMessage and getIdnumber must not be null, since equals is called on them; the message
        // and ID lines are added only when non-empty.
        if (!chuangzuoTougaoBeans.get(position).getMessage().equals("")) {
            message.append("\n\n留言：" + chuangzuoTougaoBeans.get(position).getMessage());
        }
        message.append("\n\n用户昵称：" + chuangzuoTougaoBeans.get(position).getName());
        if (!chuangzuoTougaoBeans.get(position).getIdnumber().equals("")) {
            message.append("\n\n用户ID：" + chuangzuoTougaoBeans.get(position).getIdnumber());
        }
        message.append("\n\n投稿编号：" + chuangzuoTougaoBeans.get(position).getNumber());

        message.append("\n\n设子编号：" + chuangzuoTougaoBeans.get(position).getCharacter_number());
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext())
                .setTitle(chuangzuoTougaoBeans.get(position).getReply_title())
                .setIcon(R.drawable.logosmall)
                .setMessage(message.toString())
                .setNegativeButton("查看主页", (dialog, which) -> {
                    // Opens the submitter's page through App.loadAvatar using the bean's uid and
                    // mode 2.
                    App.getInstance().loadAvatar(getActivity(), chuangzuoTougaoBeans.get(position).getUid(), 2);
                });

        builder.setNeutralButton("查看设子", (dialog, which) -> {

            Intent intent = new Intent(getActivity(), CharacterDetailActivity.class);
            intent.putExtra("number", chuangzuoTougaoBeans.get(position).getCharacter_number());
            // Uses the host activity's startActivityForResult with request code 123, so the result
            // goes to the activity's onActivityResult and not to this fragment's.
            getActivity().startActivityForResult(intent, 123);
        });
        builder.setPositiveButton("ok", (dialogInterface, i) -> {
        });

        builder.show();

    }

    /**
     * The user-facing version of initDebugPop. It shows the same reply heading rule and the user's
     * caption and message, but no nickname, IDs or navigation buttons.
     */
    private void initMesPop(int position) {

        String reply_title = chuangzuoTougaoBeans.get(position).getReply_content();
        if (chuangzuoTougaoBeans.get(position).getReply_title().contains("正在审核")) {
            reply_title = "正在审核";
        }
        StringBuilder message = new StringBuilder("审核回复：" + reply_title + "\n\n您的投稿配文：" + chuangzuoTougaoBeans.get(position).getTitle());
        if (!chuangzuoTougaoBeans.get(position).getMessage().equals("")) {
            message.append("\n\n您的留言：" + chuangzuoTougaoBeans.get(position).getMessage());
        }


        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext())
                .setTitle(chuangzuoTougaoBeans.get(position).getReply_title())
                .setIcon(R.drawable.logosmall)
                .setMessage(message.toString());
        builder.setPositiveButton("ok", (dialogInterface, i) -> {
        });

        builder.show();

    }

    /**
     * Worked trace: the first load sends number=0 and length=60. If the response's numbers list
     * ends in 937, myNumber becomes 937 and the next load-more sends number=937. A page with size
     * 0 stops further loads.
     */
    private void initData(String loadType) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Refresh clears the list only when it has items, and setNewData shows the emptied list at
        // once. haveMore is set true so load-more works again after an earlier end.
        if (loadType.equals(REFRESH_LOAD) && chuangzuoTougaoBeans.size() > 0
        ) {
            chuangzuoTougaoBeans.clear();
            contributeRvAdapter.setNewData(chuangzuoTougaoBeans);
            haveMore = true;

        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);

        map.put("number", myNumber + "");
        map.put("length", myLength + "");
        map.put("kind", myKind + "");
        // In debug mode the request also sends status=1.
        if (App.getInstance().isDebugMode) {
            map.put("status", "1");
        }
          String debugText = "initData: type:"+loadType+"   mynumber:"+myNumber;
        ApiClient.getCharacterPaintContributes(map, new ResultCallback() {
            @Override
            public <T> void callback(T e) {
                // The guard is cleared before any early return or exception, so a null or
                // malformed response still allows the next request.
                isLoading = false;

                try {
                    CharacterPaintContributeBean characterPaintContribute = (CharacterPaintContributeBean) e;
                    if (characterPaintContribute == null) {
                        return;
                    }


                        if (characterPaintContribute.getSize() == 0) {
                            haveMore = false;
                            contributeRvAdapter.getLoadMoreModule().loadMoreEnd();

                        } else {
                            // Requires getNumbers() to be non-empty whenever getSize() is
                            // non-zero; otherwise get throws, and the catch below silently drops
                            // the whole page.
                            myNumber = characterPaintContribute.getNumbers().get(characterPaintContribute.getNumbers().size() - 1);
                            haveMore = true;
                        }


                    // The blank image is shown only when the page is empty and the cursor is still
                    // 0. An empty first page leaves myNumber at 0 and shows it. A later empty page
                    // has a non-zero cursor, so it appends nothing and keeps the grid visible.
                    if (characterPaintContribute.getData().size() == 0 && myNumber == 0) {
                        chuangzuoRv.setVisibility(View.GONE);
                        blank.setImageResource(R.drawable.blanktougao);
                        blank.setVisibility(View.VISIBLE);
                    } else {
                        blank.setImageBitmap(null);
                        blank.setVisibility(View.GONE);
                        chuangzuoRv.setVisibility(View.VISIBLE);
                        // New items are appended to the shared list, and the whole adapter is
                        // redrawn.
                        chuangzuoTougaoBeans.addAll(characterPaintContribute.getData());
                        contributeRvAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable exc) {
                }


            }
        }, new ResultCallback() {
            // The failure callback changes no UI. The error shows up only on the next load-more
            // run, and a failed first load or refresh leaves the grid as it was.
            @Override
            public <T> void callback(T e) {
                isLoading = false;
                isErr = true;
            }
        });
    }

    /**
     * Public entry for reloading from the first page, the same as pull-to-refresh. It needs initRv
     * to have run, because swipereFreshLayout is used directly.
     */
    public void dataChange() {
        myNumber = 0;
        initData(REFRESH_LOAD);
        // 隐藏刷新动画
        swipereFreshLayout.setRefreshing(false);
    }

    /**
     * The file is downloaded, checked and decoded on a new thread while holding a shared lock, and
     * the result is shown on the UI thread.
     * Each contribution number has its own path under getpic, so fetching the same number again
     * writes to the same file.
     */
    private void showPic(String s, int number, String name) {
        new Thread(
                () -> {
                    Bitmap loaded = null;
                    // Locking on the class object serializes downloads across every instance of
                    // this fragment, so two taps never write the same cache file at once.
                    synchronized (CharacterPaintContributeFragment.class) {
                        App.getInstance().downloadToFile(ServerConfig.url(s), App.getStoragePath() + "/getpic/" + number + "/data");
                        File d = new File(App.getStoragePath() + "/getpic/" + number + "/data");
                        // The file is decoded only if the download left a file at that path.
                        // BitmapFactory.decodeFile returns null for undecodable data, which leads
                        // to the zoom_failed message.
                        if (d.exists()) {
                            try {
                                loaded = BitmapFactory.decodeFile(App.getStoragePath() + "/getpic/" + number + "/data");
                            } catch (Throwable e) {

                            }

                        }
                    }
                    final Bitmap bitmap = loaded;
                    try {
                        Activity activity = getActivity();
                        // Posting to the UI thread is skipped when the fragment is detached or the
                        // activity is finishing, and the decoded image is left unused.
                        if (activity != null && !activity.isFinishing()) {
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bitmap != null) {
                                                // The bitmap is shown with imageview as the anchor
                                                // view, along with the user id and the contribution
                                                // name.
                                                new ImageZoomHelper().showBitmapWithButton(getContext(), bitmap, imageview, false, uid, name, null, null);
                                            } else {
                                                App.getInstance().showMessage(getContext(), getString(R.string.zoom_failed));
                                            }
                                        }
                                    }
                            );
                        }
                    } catch (Throwable e) {
                    }


                }).start();
    }

    /**
     * Builds five dialogs, but only the template list builder5 is shown first. Picking index 0 to
     * 32 sets shenhezt and shenhehuifu, then opens the plain confirmation (builder) for the
     * success template or builder4 for all others. Picking the last item opens builder3 for a
     * typed status, then builder2 for a typed reply, whose confirm submits directly.
     */
    private void paintshenhe(final int number) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("确认入选").setMessage("确定入选吗？").setIcon(R.drawable.logosmall).setCancelable(true);
        // Shows the current keyword as a toast, then submits with whatever shenhezt and
        // shenhehuifu hold at this moment.
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            App.getInstance().showToast(getContext(), shenhezt);
            checkcontribute(
                    number
            );
        });
        builder.setNegativeButton("取消", (dialogInterface, i) -> {
        });

        final EditText editText = new EditText(getContext());
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
        builder2.setTitle("请输入审核回复").setIcon(R.drawable.logosmall).setView(editText).setCancelable(true);
        builder2.setPositiveButton("确定", (dialogInterface, i) -> {
            // The typed reply replaces shenhehuifu; shenhezt was set just before by builder3.
            shenhehuifu = editText.getText().toString();
            App.getInstance().showToast(getContext(), shenhezt);
            checkcontribute(
                    number
            );
        });

        final EditText editText2 = new EditText(getContext());
        AlertDialog.Builder builder3 = new AlertDialog.Builder(getContext());
        builder3.setTitle("请输入审核状态").setIcon(R.drawable.logosmall).setView(editText2).setCancelable(true);
        builder3.setPositiveButton("确定", (dialogInterface, i) -> {
            // Stores the typed status, then chains to the reply-input dialog instead of
            // submitting.
            shenhezt = editText2.getText().toString();
            builder2.show();
        });

        AlertDialog.Builder builder4 = new AlertDialog.Builder(getContext());
        builder4.setIcon(R.drawable.logosmall).setCancelable(true);

        builder4.setPositiveButton("确定", (dialogInterface, i) -> {
            App.getInstance().showToast(getContext(), shenhezt);
            checkcontribute(
                    number
            );
            // Only the rotation and flip templates (indices 26 to 30) have keywords containing
            // these markers. For them, App.sleep(3000) runs after checkcontribute is called.
            if (shenhezt.contains("翻转") || shenhezt.contains("180") || shenhezt.contains("90")) {
                App.getInstance().sleep(3000);
            }
        });
        builder4.setNegativeButton("取消", (dialogInterface, i) -> {
        });

        // The case numbers in the switch below depend on this order. There are 34 entries, and
        // index 33 is the manual-input choice.
        String[] items = {"投稿未能证明获得授权", "请勿上传不属于绘画创作的图片", "投稿与设子设定不符", "请提交图层列表截图", "作品质量未达标准", "成功发布", "证明尚不够充分", "投稿有水印", "投稿存在版权问题", "实物/手绘请签画星号", "投稿不清晰", "投稿拍摄不佳", "投稿为半成品", "实物所签画星号需要为手写", "图层列表缩略图不清楚", "所签画星号请和作品放在一起", "投稿所签画星号不一致", "请勿上传网图", "签画星号请签全", "投稿内容不健康", "投稿过于简单", "投稿已经入选过", "重复提交", "投稿不完整", "命名不佳","投稿为拼接作品", "顺时针旋转90度", "逆时针旋转90度", "旋转180度", "水平翻转", "垂直翻转", "投稿图与证明图互换", "投稿图与证明图不一致", "手动输入",};
        AlertDialog.Builder builder5 = new AlertDialog.Builder(getContext());
        builder5.setTitle("审核：请选择回复模板").setIcon(R.drawable.logosmall).setItems(items, (dialogInterface, which) -> {
            // which 下标从0开始
            switch (which) {
                case 0:
                    shenhezt = "投稿未能证明获得授权";
                    shenhehuifu = "您的投稿未能证明已经获得作者授权，非常遗憾未能入选。需通过各种方式证明这张投稿是您创作的，或者已经获得了作者的授权。例如对于用软件创作的作品，可提交编辑过程图、编辑界面、带缩略图的图层列表截图等等方式用于证明，对于手绘等实物类作品，可在作品或小纸条上签上画星内画星号，再和作品一起拍张照作为证明图片";
                    break;
                case 1:
                    shenhezt = "请勿上传不属于绘画创作的图片";
                    shenhehuifu = "您的投稿图片不属于绘画创作，这里是原创设子的绘画作品上传通道，请勿上传非绘画的图片";
                    break;
                case 2:
                    shenhezt = "投稿与设子设定不符";
                    shenhehuifu = "您的投稿与对应的设子设定不符，非常遗憾未能入选。在任意设子主页上传的投稿，需要符合该设子的设定。";
                    break;
                case 3:
                    shenhezt = "请提交图层列表截图";
                    shenhehuifu = "您好，您对于已经获得授权的证明图片尚不充分，对于软件绘图，建议提交带缩略图的图层列表截图以充分证明拥有授权";
                    break;
                case 4:
                    shenhezt = "作品质量未达标准";
                    shenhehuifu = "您的投稿作品质量未达标准，非常遗憾未能入选";
                    break;
                // This is the only template whose keyword matches the success check below, so it
                // is the only one confirmed through builder rather than builder4.
                case 5:
                    shenhezt = "成功发布";
                    shenhehuifu = "您的投稿合格，已成功发布，谢谢您的投稿！";
                    break;

                case 6:
                    shenhezt = "证明尚不够充分";
                    shenhehuifu = "您的投稿虽然提交了授权的证明图片，但证明效力尚不够充分，仍无法排除伪造的可能，需要提交更加充分的证明图片";
                    break;
                case 7:
                    shenhezt = "投稿有水印";
                    shenhehuifu = "您的投稿有与设子本身无关的水印（包括设主人名、联系方式），非常遗憾未能入选，需要提交无水印图以证明拥有授权，审核通过后系统会自动加上通用水印。";
                    break;
                case 8:
                    shenhezt = "投稿存在版权问题";
                    shenhehuifu = "您的投稿存在版权问题或潜在的版权风险，非常遗憾未能入选";
                    break;
                case 9:
                    shenhezt = "实物/手绘请签画星号";
                    shenhehuifu = "您好，您的投稿尚不足以证明是自己画的，请在额外小纸条或者作品上签上画星画星号，然后一起拍进来作为证明图片~";
                    break;
                case 10:
                    shenhezt = "投稿不清晰";
                    shenhehuifu = "您的投稿不够清晰，非常遗憾未能入选";
                    break;
                case 11:
                    shenhezt = "投稿拍摄不佳";
                    shenhehuifu = "您的投稿拍摄不佳，请重新拍摄清晰、完整、角度合适的照片";
                    break;
                case 12:
                    shenhezt = "投稿为半成品";
                    shenhehuifu = "您的投稿为半成品，非常遗憾未能入选";
                    break;
                case 13:
                    shenhezt = "实物所签画星号需要为手写";
                    shenhehuifu = "您好，对于实物类作品的证明图，所签画星号需要为手写";
                    break;
                case 14:
                    shenhezt = "图层列表缩略图不清楚";
                    shenhehuifu = "您的投稿虽然提交了图层列表截图，但图层列表缩略图不清楚，或者图层数过少，未能证明投稿是您的作品，非常遗憾未能入选";
                    break;
                case 15:
                    shenhezt = "所签画星号请和作品放在一起";
                    shenhehuifu = "您好，请将所签画星号签在小纸条或作品上并一起拍摄作为证明图";
                    break;
                case 16:
                    shenhezt = "投稿所签画星号不一致";
                    shenhehuifu = "您的投稿中虽然有签画星号，但所签画星号与您在画星内的昵称不一致，非常遗憾未能入选";
                    break;
                case 17:
                    shenhezt = "请勿上传网图";
                    shenhehuifu = "您好，您的投稿为网图，未能入选，请勿上传网图";
                    break;
                case 18:
                    shenhezt = "签画星号请签全";
                    shenhehuifu = "您好，您的投稿或证明文件所签画星号请签全，不要遗漏数字";
                    break;
                case 19:
                    shenhezt = "投稿内容不健康";
                    shenhehuifu = "您的投稿内容不健康，如涉及色情、暴力、反动等内容，非常遗憾未能入选";
                    break;
                case 20:
                    shenhezt = "投稿过于简单";
                    shenhehuifu = "您好，您的投稿过于简单，非常遗憾未能入选";
                    break;
                case 21:
                    shenhezt = "投稿已经入选过";
                    shenhehuifu = "您好，此张投稿已经入选过了";
                    break;
                case 22:
                    shenhezt = "重复提交";
                    shenhehuifu = "您好，请勿重复提交相同投稿";
                    break;

                case 23:
                    shenhezt = "投稿不完整";
                    shenhehuifu = "您的投稿不完整，非常遗憾未能入选，请提交完整的投稿";
                    break;

                case 24:
                    shenhezt = "命名不佳";
                    shenhehuifu = "您好，您的投稿值得鼓励，但命名不佳，非常遗憾未能入选，欢迎优化后再投稿~";
                    break;
                case 25:
                    shenhezt = "投稿为拼接作品";
                    shenhehuifu = "您好，您的投稿疑似为多个素材拼接、组装而成的作品，并非原创，未能入选";
                    break;
                case 26:
                    shenhezt = "顺时针旋转90度";
                    shenhehuifu = "您好，您的投稿顺时针旋转90度";
                    break;
                case 27:
                    shenhezt = "逆时针旋转90度";
                    shenhehuifu = "您好，您的投稿逆时针旋转90度";
                    break;
                case 28:
                    shenhezt = "旋转180度";
                    shenhehuifu = "您好，您的投稿旋转180度";
                    break;
                case 29:
                    shenhezt = "水平翻转";
                    shenhehuifu = "您好，您的投稿水平翻转";
                    break;
                case 30:
                    shenhezt = "竖直翻转";
                    shenhehuifu = "您好，您的投稿竖直翻转";
                    break;
                case 31:
                    shenhezt = "投稿图与证明图互换";
                    shenhehuifu = "您好，您的投稿与证明图上传顺序反了，未能入选";
                    break;

                case 32:
                    shenhezt = "投稿图与证明图不一致";
                    shenhehuifu = "您好，您的投稿与证明图中作品并不一致，未能入选";
                    break;

                case 33:
                    // Manual input chains through builder3 and builder2. Because which is 33, the
                    // check below does not run for this choice.
                    builder3.show();

                    break;
            }
            // The nested if is the body of this condition. For example, picking index 10 sets the
            // unclear-image keyword and opens builder4 titled with that keyword, while index 5
            // opens builder.
            if (which <= 32)
                if (shenhezt.contains("成功发布")) {
                    builder.show();

                } else {
                    builder4.setTitle(
                            "确定回复‘" + shenhezt + "’吗？").show();
                }
        }).show();
    }


    /**
     * Sends the review for one contribution using the current field values, so the keyword and
     * reply that the dialogs last stored are the ones submitted. Return code 66 shows the success
     * toast.
     */
    private void checkcontribute(final int number) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("number", number + "");
        map.put("keywords", shenhezt);
        map.put("spare", shenhehuifu);
        ApiClient.reviewCharacterPaintContribute(map,
                new ResultCallback() {
                    @Override
                    public <T> void callback(T e) {
                        try {
                            ResultBean paintJudgeBean = (ResultBean) e;
                            if (paintJudgeBean == null) {
                                return;
                            }
                            if (paintJudgeBean.getReturn_code() == 66) {
                                App.getInstance().showToast(getContext(), "审核成功");

                            } else {
                                App.getInstance().showToast(getContext(), "审核失败，请重试");

                            }
                        } catch (Throwable exc) {
                        }
                    }
                });
    }

    /**
     * Reads the id and token from App at call time instead of from the fields set in
     * onActivityCreated. The pending count and unread list are shown only when the return code is
     * 66.
     */
    private void getReviewRecord() {
        ApiClient.getCharacterPaintReviewRecord(
                App.getInstance().userId,
                App.getInstance().token,
                new ResultCallback() {
                    @Override
                    public <T> void callback(T e) {
                        PaintJudgeBean paintJudgeBean = (PaintJudgeBean) e;
                        if (paintJudgeBean == null) {
                            return;
                        }
                        if (paintJudgeBean.getReturn_code() == 66) {
                            App.getInstance().showMessage(getContext(),
                                    "未审核张数:" + paintJudgeBean.getCount() + "\n" + "编号列表：" + paintJudgeBean.getUnRead());

                        }
                    }
                });
    }

}
