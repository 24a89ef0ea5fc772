/*
 * Shows a two-column staggered grid of character pictures, loaded page by page through ApiClient,
 * either for one uid (type 1) or for the general list (type 2). onActivityCreated calls initRv,
 * which builds the list, adapter and listeners and sends the first request. initData builds each
 * request from the cursor mynumber and the page size mylength, and a response with return code 66
 * goes to update. update fills or replaces infoList, moves the cursor and switches between the
 * grid and the empty image. Pull-to-refresh and dataChange reset the cursor to 0, load-more
 * continues from it, and taps on an item toggle a locally recorded like, open the owner's avatar
 * or open a detail screen.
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

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.symera.App;
import com.symera.R;
import com.symera.activity.CharacterDetailActivity;
import com.symera.internet.bean.CharacterArrayBean;
import com.symera.internet.bean.CharacterListBean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.core.adapter.CharacterAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterListFragment extends Fragment {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    public Unbinder unbinder;
    @BindView(R.id.swipereFreshLayout)
    public SwipeRefreshLayout swipereFreshLayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    /**
     * Screen-position reference for the like animation: its top edge is subtracted from the like
     * button's y, and when it is null that offset is 0.
     */
    public View achor;
    /**
     * View handed to App.flyOutAndHide each time a like is added.
     */
    public ImageButton numplus;
    public ImageView  imageView;
    public FloatingActionButton plusBtn;
    /**
     * Adapter position of the picture last opened in the detail screen.
     */
    public int mPosition;

    public TTAdNative mTTAdNative;

    public int nextAdPosition;
    public Context context;
    public Activity activity;
    /**
     * Selects the request: 1 loads one user's pictures by uid, 2 loads the general list, and any
     * other value sends no request.
     */
    public int type = 1;
    /**
     * Must be exactly 32 characters for type 1, otherwise the empty state is shown instead of a
     * request.
     */
    public String uid ="";
    /**
     * Backing list of the adapter; update replaces it with a new object on a non-empty refresh,
     * which is why setNewData must hand it over again.
     */
    public List<CharacterListBean> infoList;
    public CharacterAdapter paintRvAdapter;
    /**
     * Paging cursor sent as "number": 0 asks for the first page, and after each response with a
     * non-zero size it holds the last entry of returnBody.getNumbers().
     */
    public int mynumber;
    /**
     * Whether load-more may request another page; cleared when a response reports size 0.
     */
    public boolean haveMore;
    public List<TTNativeExpressAd> myAdList;
    /**
     * Page size sent as "length", set to 60 in initRv.
     */
    public int mylength;
    public static final String FIRST_LOAD="FirstLoad";
    public static final String REFRESH_LOAD="RefreshLoad";
    public static final String MORE_LOAD="MoreLoad";
    /**
     * True from the end of onActivityCreated until onDestroyView; dataChange does nothing outside
     * that span.
     */
    public boolean haveInit=false;
    public boolean isErr=false;
    public long timepicclick = 0;
    /**
     * Each constructor only stores its arguments; views are bound in onCreateView and data is
     * loaded from onActivityCreated.
     */
    public CharacterListFragment(int type,View achor,ImageButton numplus,ImageView  imageView){
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
    }
    public CharacterListFragment(int type,View achor,ImageButton numplus,ImageView  imageView,String uid){
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.uid =uid;
    }
    public CharacterListFragment(int type,View achor,ImageButton numplus,ImageView  imageView,FloatingActionButton plusBtn){
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.plusBtn = plusBtn;
    }
    public CharacterListFragment(int type,View achor,ImageButton numplus,ImageView  imageView,String uid,FloatingActionButton plusBtn){
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.uid =uid;
        this.plusBtn = plusBtn;
    }
    /**
     * With this constructor, type stays 1 and uid stays empty, so the first load shows the empty
     * state and sends no request, unless the fragment is rebuilt from saved state, which gives
     * back its type and uid (the host's views stay null).
     */
    public CharacterListFragment() {
        // Required empty public constructor
    }



    private void initData(final String loadtype,final int number){
        // On a refresh, update swaps in a fresh list only when there is something to drop. update
        // then hands infoList to the adapter again for REFRESH_LOAD, because the adapter still
        // holds the old list object.
        if (loadtype.equals(REFRESH_LOAD)){
            // Turns paging back on before the reload, so load-more works again after an earlier
            // end of list.
            if (infoList.size()>0){
                haveMore=true;
            }
        }

        if (type==1){
            Map userinfo = new HashMap();
            // Only a uid of exactly 32 characters is sent; the default empty uid has length 0, so
            // such a fragment shows the toast and the empty image and never calls the server.
            if (uid.length()!=32){
                App.getInstance().showToast(context,getString(R.string.no_paint));
                recyclerView.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
                return;
            }
            userinfo.put("uid",uid);
            // Both paging values go as strings: on the first page number is "0" and length is
            // "60".
            userinfo.put("number",""+number);
            userinfo.put("length",""+mylength);
            ApiClient.getCharacterListByUid(userinfo, new ResultCallback() {
                @Override
                public <T> void callback(T data) {
                    CharacterArrayBean returnBody = (CharacterArrayBean) data;
                    // A null response or another return code leaves the list as it was; a failed
                    // load-more is reported. Only return code 66 reaches update, and anything
                    // thrown inside update is discarded.
                    if (returnBody==null){
                        onLoadFailed(loadtype);
                        return;
                    }
                    try {
                        if (returnBody.getReturn_code() ==66){
                            update(loadtype,returnBody,number);
                        }else {
                            onLoadFailed(loadtype);
                        }
                    }catch (Throwable t){

                    }
                }
            });

        }else if (type==2){
            // Same request without a uid; its callback handles the response exactly like the type
            // 1 branch.
            Map userinfo = new HashMap();
            userinfo.put("number",""+number);
            userinfo.put("length",""+mylength);
            ApiClient.getCharacterList(userinfo, new ResultCallback() {
                @Override
                public <T> void callback(T data) {
                    CharacterArrayBean returnBody = (CharacterArrayBean) data;
                    if (returnBody==null){
                        onLoadFailed(loadtype);
                        return;
                    }
                    try {
                        if (returnBody.getReturn_code() ==66){
                            update(loadtype,returnBody,number);
                        }else {
                            onLoadFailed(loadtype);
                        }
                    }catch (Throwable t){

                    }
                }
            });
        }


    }







    /**
     * Only load-more failures are shown to the user and mark the footer as failed; a failed first
     * load or refresh leaves the current grid unchanged.
     */
    private void onLoadFailed(String loadtype){
        if (loadtype.equals(MORE_LOAD)){
            App.getInstance().showToast(context,context.getString(R.string.failed_get_more_data));
            paintRvAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    private void initRv() {
        mynumber=0;
        mylength=60;
        infoList = new ArrayList<>();
        myAdList=new ArrayList<>();
        // update and onLoadFailed use paintRvAdapter, which is assigned a few lines below, so this
        // first response has to be delivered after initRv returns.
        initData(FIRST_LOAD,mynumber);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the layout does not move items between columns to close gaps.
        manager.setGapStrategy(0);
        recyclerView.setLayoutManager(manager);

        paintRvAdapter = new CharacterAdapter(infoList,getActivity());
        // 4 dp in pixels, applied to the left and right of every item, so two neighbouring columns
        // sit 8 dp apart.
        int dp6=App.getInstance().dpToPx(null,4f);
        recyclerView.addItemDecoration(new SpacesItemDecoration(dp6));
        paintRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Taps while the list is empty are ignored, which also keeps
                // infoList.get(position) in range.
                if (infoList==null||infoList.size()==0){
                    return;
                }
                switch (view.getId()) {
                    case R.id.like:
                    case R.id.likeTxt:
                        // Looks up both the icon and the count through their shared parent, so a
                        // tap on either view updates both.
                        final ImageButton likeImageButton = ((View)(view.getParent())).findViewById(R.id.like);
                        TextView likeTxtb = ((View)(view.getParent())).findViewById(R.id.likeTxt);
                        if (likeImageButton==null||likeTxtb==null){
                            return;
                        }
                        int isCounted =0;
                        // A marker directory records that this picture has been liked
                        File file = new File(App.getStoragePath()+"/likeCharacterPaint/"+infoList.get(position).getNumber());
                        // In debug mode this branch is never taken, so every tap adds another
                        // like.
                        if (file.exists()&&!App.getInstance().isDebugMode){
                            isCounted =0;
                            App.deleteRecursive(file);
                            likeImageButton.setImageResource(R.drawable.xingbiao);
                            int  result = infoList.get(position).getLikeNum()-1;
                            if (result<0){
                                result=0;
                            }
                            // Counts of 10000 or more are shown in units of ten thousand with one
                            // decimal: 23456 gives 2, then 23 % 10 = 3, so "2.3w"; 9999 stays
                            // "9999".
                            likeTxtb.setText(result<10000?(result+""):(result/10000)+"."+(result/1000)%10+"w");
                        }else {
                            isCounted  = 1;
                            file.mkdirs();
                            likeImageButton.setImageResource(R.drawable.xingbiaoj);
                            int  result = infoList.get(position).getLikeNum()+1;
                            if (result<0){
                                result=0;
                            }
                            likeTxtb.setText(result<10000?(result+""):(result/10000)+"."+(result/1000)%10+"w");

                        }
                        // Only a new like raises the stored count and starts the fly-out.
                        if (isCounted==1){
                            infoList.get(position).setLikeNum(infoList.get(position).getLikeNum()+1);
                            // x becomes the button's horizontal centre and y its distance below
                            // the top of achor, e.g. a button at 900 px on screen with achor at
                            // 200 px gives 700.
                            int[] location = new int[2];
                            likeImageButton.getLocationOnScreen(location);
                            location[0] += likeImageButton.getWidth() / 2;
                            int[] releativeLocation=new int[2];
                            if (achor!=null){
                                achor.getLocationOnScreen(releativeLocation);
                            }

                            location[1] -= releativeLocation[1];
                            App.getInstance().flyOutAndHide(location[0], location[1], 1, numplus);
                        }else{
                            infoList.get(position).setLikeNum(infoList.get(position).getLikeNum()-1);
                        }
                        break;
                    case R.id.nameTxt :
                    case R.id.avatarBtn:
                        App.getInstance().loadAvatar(activity,infoList.get(position).getOwner(),2);
                        break;
                    case R.id.picture:
                    case R.id.pictureBg:

                        // Records which item was opened before starting the detail screen with
                        // request code 123.
                        mPosition=position;
                        Intent intent = new Intent(context, CharacterDetailActivity.class);
                        intent.putExtra("number",infoList.get(position).getNumber());
                        startActivityForResult(intent, 123);
                        break;
                }
            }
        });
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nextAdPosition=App.getInstance().maxRetries;//广告位置复位
                mynumber=0;
                initData(REFRESH_LOAD,mynumber);
                // The spinner is hidden at once, before the reply arrives.
                swipereFreshLayout.setRefreshing(false);
            }
        });
        paintRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits one second before asking for the next page; nothing is requested while
                // haveMore is false, leaving the footer as update set it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (haveMore) {
                            if (!isErr){
                                initData(MORE_LOAD,mynumber);
                            }else {
                                isErr=true;
                                App.getInstance().showToast(context,getString(R.string.failed_get_more_data));
                                paintRvAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        });

        // The adapter is attached last, after its listeners are in place.
        recyclerView.setAdapter(paintRvAdapter);
    }


    /**
     * Scrolls to the top and reloads from the first page, as pull-to-refresh does; it is skipped
     * before initRv has run and after the view is destroyed, when the bound views are null.
     */
    public void dataChange(){
        if (haveInit){
            recyclerView.scrollToPosition(0);
            nextAdPosition=App.getInstance().maxRetries;//广告位置复位
            mynumber=0;
            initData(REFRESH_LOAD,mynumber);
            swipereFreshLayout.setRefreshing(false);
        }

    }


    /**
     * Adds equal spacing around grid items and extra room below the last item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;

            //只为倒数第一个item设置下边距
            if (parent.getChildAdapterPosition(view)==infoList.size()-1){
                // The position is compared with the fragment's current infoList, so the check
                // follows the list after update swaps it; with 30 items only position 29 gets 60
                // dp below.
                outRect.top =space;
                outRect.bottom =App.getInstance().dpToPx(null,60f);
            }else {
                outRect.top =space;
                outRect.bottom =space;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_paint, container, false);
        // Restored here, before initRv sends the first request from onActivityCreated.
        if (savedInstanceState!=null){
            type=savedInstanceState.getInt("type");
            uid=savedInstanceState.getString("uid");
        }
        // Kept for the toasts and intents used later by callbacks and listeners.
        context=getContext();
        activity =getActivity();
        // Fills recyclerView, swipereFreshLayout and nothing; the returned unbinder clears them
        // again in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreateView reads back.
        outState.putInt("type",type);
        outState.putString("uid",uid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Keeps dataChange away from the views that unbind has just set to null.
        haveInit =false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initRv runs here, after onCreateView has bound the views it uses.
        initRv();
        haveInit =true;
    }

    /**
     * Called for return code 66 responses; number is the cursor that the request was sent with.
     */
    public void update(String loadtype,CharacterArrayBean returnBody,int number){
        // A refresh of a non-empty list starts a new list object; otherwise pages are appended to
        // the existing one.
        if (loadtype.equals(REFRESH_LOAD)&&infoList.size()>0){
            infoList = new ArrayList<>();
        }
        // A size of 0 ends paging; any other size moves the cursor to the last returned number,
        // e.g. numbers [5, 9, 14] make the next request send 14.
        if (returnBody.getSize()==0){
            haveMore=false;
            paintRvAdapter.getLoadMoreModule().loadMoreEnd();
        }else {
            List<Integer> integers = returnBody.getNumbers();
            mynumber = integers.get(integers.size() - 1);
            haveMore=true;
            // Only a load-more has a pending footer to complete.
            if (loadtype.equals(MORE_LOAD)){
                paintRvAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }

        // The empty image appears only when the first page (number 0) has no data; an empty later
        // page leaves the grid as it is.
        if (returnBody.getData().size()==0&&number==0){
            App.getInstance().showToast(context,getString(R.string.no_paint));
            recyclerView.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
            if (loadtype.equals(REFRESH_LOAD)){
                // Gives the adapter the new empty list so the old items disappear.
                paintRvAdapter.setNewData(infoList);
            }
        }
        else {
            List<CharacterListBean> data = returnBody.getData();
            infoList.addAll(data);
            if (loadtype.equals(REFRESH_LOAD)){
                paintRvAdapter.setNewData(infoList);
            }
            // Needed for first loads and load-more, where the adapter already holds infoList and
            // only its contents changed.
            paintRvAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);
        }
    }
}
