/*
 * Shows character paintings in a two-column staggered grid, loaded page by page from the server,
 * with pull-to-refresh, delayed load-more, like toggling and a detail screen. onActivityCreated
 * calls initRv, which builds the list, the adapter and the listeners and issues the first request.
 * Every load then goes through initData, whose callback passes a response with return code 66 to
 * update; update appends to infoList and moves the mynumber cursor. The listeners, the callbacks
 * and the item decoration all share infoList, mynumber, haveMore and isErr. onCreateView must bind
 * the views before initRv runs, and onDestroyView clears haveInit so that dataChange leaves the
 * unbound views alone.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.symera.activity.CharacterPaintDetailActivity;
import com.symera.internet.bean.CharacterPaintArrayBean;
import com.symera.internet.bean.CharacterPaintBean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import shared.core.adapter.CharacterPaintAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterPaintFragment extends Fragment {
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
     * Wraps infoList. A refresh in initData gives it a new list, so the adapter and the field keep
     * pointing at the same object.
     */
    public CharacterPaintAdapter paintRvAdapter;
    /**
     * True from onActivityCreated until onDestroyView; dataChange does nothing while it is false.
     */
    public boolean haveInit = false;
    /**
     * Backing list shared with the adapter and with SpacesItemDecoration. A refresh replaces the
     * object, so read the field each time instead of keeping a reference to the list.
     */
    public List<CharacterPaintBean> infoList;
    /**
     * Chooses the request in initData: 1 loads all paintings, 2 loads those of kind characterNum,
     * and any other value sends no request.
     */
    public int type = 1;
    /**
     * Cursor sent as "number". It is 0 for the first page, and update sets it to the last value of
     * the response's getNumbers.
     */
    public int mynumber;
    /**
     * Page size sent as "length", set to 60 in initRv.
     */
    public int mylength;
    /**
     * Sent as "kind" only when type is 2, and kept in the saved state.
     */
    public int characterNum = 0;
    /**
     * Set by update from the response size; while it is false, load-more calls nothing.
     */
    public boolean haveMore;
    /**
     * Outcome of the latest callback that ran: true when update threw, false after update
     * succeeded. The next load-more attempt reads it and clears it.
     */
    public boolean isErr = false;
    public long timepicclick = 0;
    /**
     * Screen position of this view is the vertical origin for the like fly-out animation.
     */
    public View achor;
    /**
     * View that flyOutAndHide animates when a painting is liked.
     */
    public ImageButton numplus;
    public ImageView imageView;
    public FloatingActionButton plusBtn;
    /**
     * Index of the item whose detail screen was opened last; onActivityResult writes the returned
     * count into it.
     */
    public int mPosition;

    /**
     * Callers pick the overload that matches the views they have. When an overload does not take
     * characterNum, it stays 0.
     */
    public CharacterPaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, FloatingActionButton plusBtn) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.plusBtn = plusBtn;
    }

    public CharacterPaintFragment(int type, View achor, ImageButton numplus, ImageView imageView) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
    }

    /**
     * The framework recreates fragments through this no-argument constructor. onCreateView then
     * takes type and characterNum back from the saved state and finds achor and numplus by their
     * ids; imageView and plusBtn stay null.
     */
    public CharacterPaintFragment() {
    }

    public CharacterPaintFragment(int type, View achor, ImageButton numplus, int characterNum) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.characterNum = characterNum;
    }

    public CharacterPaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, int characterNum) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.characterNum = characterNum;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_paint, container, false);
        context = getContext();
        activity = getActivity();
        // Runs only on recreation. The no-argument constructor left these fields unset, so type
        // and characterNum come from onSaveInstanceState, and achor and numplus are looked up in
        // the activity; they stay null if its layout lacks those ids.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            characterNum = savedInstanceState.getInt("characterNum");
            achor = activity.findViewById(R.id.achor);
            numplus = activity.findViewById(R.id.numplus);
        }
        // Must run before onActivityCreated calls initRv, which uses recyclerView and
        // swipereFreshLayout.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the reads in onCreateView.
        outState.putInt("type", type);
        outState.putInt("characterNum", characterNum);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null. Clearing haveInit afterwards keeps dataChange
        // from using them.
        unbinder.unbind();
        haveInit = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs for each new view, so a recreated view gets a new list, a new adapter and new
        // listeners.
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
        // Starts at cursor 0 with pages of 60. infoList must exist before initData so that update
        // has a list to append to.
        mynumber = 0;
        mylength = 60;
        infoList = new ArrayList<>();
        initData(FIRST_LOAD, mynumber);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the manager does not move items between spans to fill gaps.
        staggeredGridLayoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        paintRvAdapter = new CharacterPaintAdapter(infoList, getActivity());
        // 4 dp, converted to pixels, is the gap on every side of each card.
        int spacingInPixels = App.getInstance().dpToPx(null, 4.0F);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        paintRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps while the list is empty, for example between a refresh and its
                // response.
                if (infoList == null || infoList.size() == 0)
                    return;
                switch (view.getId()) {
                    case R.id.avatarBtn:
                    case R.id.nameTxt:
                        App.getInstance().loadAvatar(activity, infoList.get(position).getOwner(), 2);
                        break;
                    case R.id.like:
                    case R.id.likeTxt:
                        // Looks the views up through the parent, so a tap on either the star or
                        // its count finds both.
                        ImageButton like = ((View) view.getParent()).findViewById(R.id.like);
                        TextView likeTxt = ((View) view.getParent()).findViewById(R.id.likeTxt);
                        if (like == null || likeTxt == null)
                            return;
                        boolean change = false;
                        // A directory named after the painting id under likecharacterpaint marks
                        // the painting as liked on this device. Whether it exists decides if the
                        // tap unlikes or likes.
                        File f = new File(App.getStoragePath() + "/likecharacterpaint/" + infoList.get(position).getId());
                        // In debug mode the tap always takes the like branch.
                        if (f.exists() && !App.getInstance().isDebugMode) {
                            App.deleteRecursive(f);
                            like.setImageResource(R.drawable.xingbiao);
                            // The shown count is one less than the stored count, with a floor of
                            // 0.
                            int likenum = infoList.get(position).getLikeNum() - 1;
                            if (likenum < 0)
                                likenum = 0;
                            // counts from 10000 on are shown in units of ten thousand
                            if (likenum < 10000)
                                likeTxt.setText("" + likenum);
                            else {
                                // Example: 12345 gives n = 12345 / 10000 = 1 and m = 12345 / 1000
                                // % 10 = 2, which shows as 1.2w. Anything below a thousand is
                                // dropped.
                                int n = likenum / 10000;
                                int m = likenum / 1000 % 10;
                                likeTxt.setText(n + "." + m + "w");
                            }
                            App.getInstance().reportLikeStatus(0, infoList.get(position).getId());
                            change = false;

                        } else {
                            // Creates the marker and reports status 1; the unlike branch deletes
                            // the marker and reports 0.
                            f.mkdirs();
                            like.setImageResource(R.drawable.xingbiaoj);
                            int likenum = infoList.get(position).getLikeNum() + 1;
                            if (likenum < 0) {
                                likenum = 0;
                            }
                            if (likenum < 10000)
                                likeTxt.setText("" + likenum);
                            else {
                                int n = likenum / 10000;
                                int m = likenum / 1000 % 10;
                                likeTxt.setText(n + "." + m + "w");
                            }
                            App.getInstance().reportLikeStatus(1, infoList.get(position).getId());
                            change = true;
                        }
                        // The stored count follows the shown one, up by one on a like and down by
                        // one on an unlike. Only a like plays the fly-out of numplus.
                        if (change) {
                            int[] location = new int[2];
                            infoList.get(position).setLikeNum(infoList.get(position).getLikeNum() + 1);
                            like.getLocationOnScreen(location);
                            // x is the horizontal centre of the star on screen. y is then made
                            // relative to the top of achor; when achor is null, locationView keeps
                            // its zeros and y stays an absolute screen value.
                            location[0] += like.getWidth() / 2;
                            int[] locationView = new int[2];
                            if (achor != null) {
                                achor.getLocationOnScreen(locationView);
                            }
                            location[1] -= locationView[1];
                            App.getInstance().flyOutAndHide(location[0], location[1], 1, numplus);
                        } else
                            infoList.get(position).setLikeNum(infoList.get(position).getLikeNum() - 1);
                        break;
                    case R.id.pictureBg:
                    case R.id.picture:
                        // Saved so onActivityResult knows which item to update with the count from
                        // the detail screen.
                        mPosition = position;
                        Intent i = new Intent(context, CharacterPaintDetailActivity.class);
                        i.putExtra("number", infoList.get(position).getId());

                        // 123 is the request code that onActivityResult checks.
                        startActivityForResult(i, 123);
                        break;
                }
            }
        });
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from cursor 0 and, like dataChange, stops the spinner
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
                // them. When haveMore is false, nothing is called and the load-more state stays as
                // update set it.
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
            paintRvAdapter.setNewData(infoList);
            haveMore = true;
        }

        // Both requests send the cursor and the page size; only the kind request also sends
        // characterNum.
        if (type == 1) {
            Map<String, String> param = new HashMap<>();
            param.put("number", number + "");
            param.put("length", mylength + "");

            ApiClient.getCharacterPaints(param, new ResultCallback() {
                @Override
                public <T> void callback(T obj) {
                    CharacterPaintArrayBean recommendArrayBean = (CharacterPaintArrayBean) obj;

                    // A null response, or a return code other than 66, leaves isErr and the list
                    // as they were. isErr becomes true only when update throws.
                    if (recommendArrayBean == null)
                        return;
                    try {
                        if (recommendArrayBean.getReturn_code() == 66) {
                            CharacterPaintFragment.this.update(loadtype, recommendArrayBean, number);
                            isErr = false;
                        }
                    } catch (Throwable throwable) {
                        isErr = true;
                    }
                }
            });
        } else if (type == 2) {
            Map<String, String> param = new HashMap<>();
            param.put("number", number + "");
            param.put("length", mylength + "");
            param.put("kind", characterNum + "");
            ApiClient.getCharacterPaintsByKind(param, new ResultCallback() {
                @Override
                public <T> void callback(T obj) {
                    CharacterPaintArrayBean recommendArrayBean = (CharacterPaintArrayBean) obj;

                    if (recommendArrayBean == null)
                        return;
                    try {
                        if (recommendArrayBean.getReturn_code() == 66) {
                            CharacterPaintFragment.this.update(loadtype, recommendArrayBean, number);
                            isErr = false;
                        }
                    } catch (Throwable throwable) {
                        isErr = true;
                    }
                }
            });
        }
    }

    /**
     * Moves the cursor to the last entry of getNumbers, so the next MORE_LOAD sends that value as
     * number; a size of 0 ends paging instead. Example: numbers [120, 121, 122] set mynumber to
     * 122.
     */
    public void update(String loadtype, CharacterPaintArrayBean character, final int number) {
        if (character.getSize() == 0) {
            haveMore = false;
            paintRvAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            List<Integer> number1 = character.getNumbers();
            mynumber = number1.get(number1.size() - 1);
            haveMore = true;
        }
        // Empty data on the first page (number 0) hides the grid and shows the nothing image.
        // Empty data on a later page goes to the else branch and appends nothing.
        if (character.getData().size() == 0 && number == 0) {

            App.getInstance().showToast(context, getString(R.string.no_paint));
            recyclerView.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
            // After a refresh, infoList is either the new empty list or, if the old list was
            // already empty, the same object. Passing it to the adapter keeps the two in step.
            if (loadtype.equals(REFRESH_LOAD))
                paintRvAdapter.setNewData(infoList);
        } else {
            List<CharacterPaintBean> infoList1 = character.getData();
            infoList.addAll(infoList1);
            // Only a refresh resets the adapter's list. Other loads just notify, because the
            // adapter already holds infoList.
            if (loadtype.equals(REFRESH_LOAD))
                paintRvAdapter.setNewData(infoList);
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
            // Example: with 60 items, position 59 gets 60 dp below it instead of space. Every card
            // gets space on its other sides.
            if (parent.getChildAdapterPosition(view) == infoList.size()-1) {
                outRect.top = space;

                outRect.bottom = App.getInstance().dpToPx(null, 60.0F);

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
        // Applies the count that the detail screen left in its static likeNum, whatever the result
        // code. A value of -1 skips the update, and the size check skips it when a refresh has
        // left fewer items than mPosition.
        if(requestCode==123&&CharacterPaintDetailActivity.likeNum!=-1&&infoList.size()>mPosition) {
            infoList.get(mPosition).setLikeNum(
                    CharacterPaintDetailActivity.likeNum
            );
            // Replaces only that one item in the adapter.
            paintRvAdapter.setData(mPosition,infoList.get(mPosition));
        }
    }
}
