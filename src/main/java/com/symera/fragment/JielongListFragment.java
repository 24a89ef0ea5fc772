/*
 * Lists Jielong entries in a two-column staggered grid, loaded page by page from one of three
 * server lists chosen by type, with pull-to-refresh, delayed load-more and a detail screen on tap.
 * onActivityCreated calls initRv, which sets up the list, the adapter and the listeners and issues
 * the first request. initData picks the request by type, and its callback passes a response with
 * return code 66 to update, which appends to infoList and moves the mynumber cursor. The
 * listeners, the callbacks and the item decoration share infoList, mynumber, haveMore and isErr.
 * onCreateView must bind the views before initRv runs, and onDestroyView clears haveInit so that
 * dataChange stops using them.
 */
package com.symera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.symera.App;
import com.symera.R;
import com.symera.activity.JielongDetailActivity;
import com.symera.internet.bean.JielongArrayBean;
import com.symera.internet.bean.JielongListBean;

import shared.core.adapter.JielongAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JielongListFragment extends Fragment {

    public String uid = "";
    public Unbinder unbinder;
    public Activity activity;
    public Context context;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.swipereFreshLayout)
    public SwipeRefreshLayout swipereFreshLayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    /**
     * Wraps infoList. A refresh gives it a new list, so the adapter and the field keep pointing at
     * the same object.
     */
    public JielongAdapter paintRvAdapter;
    /**
     * True from onActivityCreated until onDestroyView; dataChange does nothing while it is false.
     */
    public boolean haveInit = false;
    public List<JielongListBean> infoList;
    /**
     * Chooses the list in initData: 1, 2 and 3 call different endpoints, and any other value sends
     * no request.
     */
    public int type = 1;
    /**
     * Cursor sent as "number". It is 0 for the first page, and update sets it to the last value of
     * getNumbers.
     */
    public int mynumber;
    /**
     * Page size sent as "length", set to 50 in initRv.
     */
    public int mylength;
    public boolean haveMore;
    /**
     * Set by a failed callback and cleared by update or by the next load-more attempt, which reads
     * it.
     */
    public boolean isErr = false;
    public long timepicclick = 0;

    public JielongListFragment(int type) {
        this.type = type;
    }

    /**
     * The framework recreates fragments through this constructor, so after recreation type is
     * restored from the saved state.
     */
    public JielongListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jielonglist, container, false);
        context = getContext();
        activity = getActivity();
        // Restores type only on recreation. The default argument keeps the current value if the
        // key is absent.
        if (savedInstanceState != null)
            type = savedInstanceState.getInt("type", type);
        // Must run before onActivityCreated calls initRv, which uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the views to null. Clearing haveInit afterwards keeps dataChange from
        // using them.
        unbinder.unbind();
        haveInit = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRv();
        haveInit = true;
    }

    /**
     * Public hook that reloads from the first page. It is ignored until the views exist.
     */
    public void dataChange() {
        if (haveInit) {
            recyclerView.scrollToPosition(0);
            mynumber = 0;
            initData(REFRESH_LOAD, 0);
            // The spinner is stopped as soon as the request is issued, not when the response
            // arrives.
            swipereFreshLayout.setRefreshing(false);
        }
    }

    private void initRv() {
        mynumber = 0;
        mylength = 50;
        infoList = new ArrayList<>();
        // infoList must exist before this request so that update has a list to append to.
        initData(FIRST_LOAD, mynumber);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the manager does not move items between spans to fill gaps.
        staggeredGridLayoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        paintRvAdapter = new JielongAdapter(infoList, getActivity());
        // 4 dp, converted to pixels with dpToPx2, is the gap on every side of each card.
        int spacingInPixels = App.getInstance().dpToPx2(null, 4.0F);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        paintRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (infoList == null || infoList.size() == 0)
                    return;
                switch (view.getId()) {
                    // Only taps on the column view open the detail screen. It gets the entry's
                    // number, versionNum, width, height and title, with request code 100.
                    case R.id.column:
                        Intent intent = new Intent(context, JielongDetailActivity.class);
                        intent.putExtra("number", infoList.get(position).getNumber());
                        intent.putExtra("versionNum", infoList.get(position).getVersionNum());
                        intent.putExtra("width", infoList.get(position).getWidth());
                        intent.putExtra("height", infoList.get(position).getHeight());
                        intent.putExtra("title", infoList.get(position).getTitle());
                        startActivityForResult(intent, 100);
                        break;
                }
            }
        });
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from cursor 0; like dataChange, it stops the spinner
                // right after the request is issued.
                mynumber = 0;
                initData(REFRESH_LOAD, mynumber);
                swipereFreshLayout.setRefreshing(false);
            }
        });
        paintRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits one second, then acts on haveMore and isErr as the previous callback left
                // them. When haveMore is false, nothing is called.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (haveMore) {
                            if (!isErr) {
                                initData(MORE_LOAD, mynumber);
                                // Marked complete as soon as initData returns, not when the new
                                // page arrives.
                                paintRvAdapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                // Clears the flag so the next attempt sends a request again.
                                isErr = false;
                                App.getInstance().showToast(context, getString(R.string.failed_get_more_data));
                                paintRvAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        });
        recyclerView.setAdapter(paintRvAdapter);
    }

    private void initData(final String loadtype, final int number) {
        // A refresh swaps in a new list only when the old one holds items, and hands it to the
        // adapter at once so both stay in step.
        if (loadtype.equals(REFRESH_LOAD) && infoList.size() > 0) {
            infoList = new ArrayList<>();
            paintRvAdapter.setNewInstance(infoList);
            haveMore = true;
        }

        // All three requests send only the cursor and the page size.
        if (type == 1) {
            Map<String, String> param = new HashMap<>();
            param.put("number", number + "");
            param.put("length", mylength + "");

            ApiClient.getJielongList(param, new ResultCallback() {
                @Override
                public <T> void callback(T obj) {
                    JielongArrayBean recommendArrayBean = (JielongArrayBean) obj;

                    // A null response or any other return code marks the load as failed. Only
                    // return code 66 reaches update, and exceptions from update are swallowed.
                    if (recommendArrayBean == null) {
                        isErr = true;
                        return;
                    }
                    try {
                        if (recommendArrayBean.getReturn_code() == 66) {
                            JielongListFragment.this.update(loadtype, recommendArrayBean, number);
                        } else {
                            isErr = true;
                        }
                    } catch (Throwable throwable) {

                    }
                }
            });
        } else if (type == 2) {
            Map<String, String> param = new HashMap<>();
            param.put("number", number + "");
            param.put("length", mylength + "");

            ApiClient.getJielongListByKind(param, new ResultCallback() {
                @Override
                public <T> void callback(T obj) {
                    JielongArrayBean recommendArrayBean = (JielongArrayBean) obj;

                    if (recommendArrayBean == null) {
                        isErr = true;
                        return;
                    }
                    try {
                        if (recommendArrayBean.getReturn_code() == 66) {
                            JielongListFragment.this.update(loadtype, recommendArrayBean, number);
                        } else {
                            isErr = true;
                        }
                    } catch (Throwable throwable) {

                    }
                }
            });
        } else if (type == 3) {
            Map<String, String> param = new HashMap<>();
            param.put("number", number + "");
            param.put("length", mylength + "");

            ApiClient.getJielongListByState(param, new ResultCallback() {
                @Override
                public <T> void callback(T obj) {
                    JielongArrayBean recommendArrayBean = (JielongArrayBean) obj;

                    if (recommendArrayBean == null) {
                        isErr = true;
                        return;
                    }
                    try {
                        if (recommendArrayBean.getReturn_code() == 66) {
                            JielongListFragment.this.update(loadtype, recommendArrayBean, number);
                        } else {
                            isErr = true;
                        }
                    } catch (Throwable throwable) {

                    }
                }
            });
        }
    }

    public void update(String loadtype, JielongArrayBean character, final int number) {
        // Clearing isErr first means any response that reaches update cancels an earlier failure,
        // even if update then throws.
        isErr = false;
        if (character.getSize() == 0) {
            haveMore = false;
            paintRvAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            List<Integer> number1 = character.getNumbers();
            // The next MORE_LOAD sends this last value as number. Example: numbers [40, 41, 42]
            // set mynumber to 42.
            mynumber = number1.get(number1.size() - 1);
            haveMore = true;
        }
        // Empty data on the first page (number 0) hides the grid and shows the nothing image.
        // Empty data on a later page appends nothing.
        if (character.getData().size() == 0 && number == 0) {

            App.getInstance().showToast(context, getString(R.string.no_paint));
            recyclerView.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
            if (loadtype.equals(REFRESH_LOAD))
                paintRvAdapter.setNewInstance(infoList);
        } else {
            List<JielongListBean> infoList1 = character.getData();
            infoList.addAll(infoList1);
            // Only a refresh resets the adapter's list. Other loads just notify, because the
            // adapter already holds infoList.
            if (loadtype.equals(REFRESH_LOAD))
                paintRvAdapter.setNewInstance(infoList);
            paintRvAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);
        }

    }

    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String MORE_LOAD = "MoreLoad";
    public static final String FIRST_LOAD = "FirstLoad";

    /**
     * Inner class, so it reads the fragment's current infoList when it decides which card is last.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Example: with 50 items, position 49 gets 60 dp below it instead of space. Every card
            // gets space on its other sides.
            if (parent.getChildAdapterPosition(view) == infoList.size()-1) {
                outRect.top = space;

                outRect.bottom = App.getInstance().dpToPx2(null, 60.0F);

            } else {  //all views can set margin of bottom for same,
                outRect.top = space;
                outRect.bottom = space;
            }
            outRect.left = space;
            outRect.right = space;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
