/*
 * Shows a paged, pull-to-refresh list of paintings whose source is chosen by the int type, and
 * lets the user reward a painting's owner. onCreateView binds the views, then onActivityCreated
 * calls initRv, which resets paging, starts the first load and builds the adapter, the refresh
 * handler and the load-more handler. initData builds a request map for the current type and starts
 * one asynchronous fetch; a successful bean goes to update, which appends to infoList, moves the
 * mynumber cursor and sets the item click handlers. Tapping an item downloads the painting and its
 * avatar on a worker thread and shows them zoomed. The reward action offers a rewarded video, a
 * full-screen video or a typed candy amount; a successful server reply reloads the list through
 * dataChange, which only runs while haveInit is true.
 */
package com.symera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.symera.App;
import com.symera.R;
import com.symera.activity.ShopActivity;
import com.symera.internet.bean.PaintArrayBean;
import com.symera.internet.bean.PaintBean;
import com.symera.internet.bean.ResultBean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import app.paint.feed.PaintFeedAdapter;
import app.paint.feed.PaintAdapter2;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.share.ImageZoomHelper;
import app.ui.util.AdManager;
import app.ui.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class NewPaintOneLineFragment extends Fragment  {

    /**
     * Picks the data source in initData: 1 query, 2 record, 3, 4 by uid, 5 signed-in user, 6
     * limit, 7 to 100 by kind, 104 by target uid. Any other value sends no request. Type 2 also
     * gets no load-more, and update does not move its cursor.
     */
    public int type =1;
    public Context context;
    /**
     * Load-more only sends a request while this is true. It starts false; update sets it true for
     * a page with a non-zero getSize and false for an empty one, and a refresh of a non-empty list
     * sets it true.
     */
    public boolean haveMore;
    /**
     * Paging cursor sent as "number". initRv, refresh and dataChange reset it to 0, and update
     * sets it to the last value of the bean's numbers list for the next request.
     */
    public int mynumber;
    /**
     * Page size sent as "length". initRv sets it to 30 before it starts the first request.
     */
    public int mylength;
    /**
     * Passed to initData. REFRESH_LOAD empties the list first. FIRST_LOAD lets types 4, 6 and 104
     * drop leftover items when the cursor is 0. MORE_LOAD only appends.
     */
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String MORE_LOAD = "MoreLoad";
    /**
     * Created in initRv and passed to the adapter. update appends each page here and then calls
     * notifyDataSetChanged, and refresh clears it. initData and update both need it to exist.
     */
    public List<PaintBean> infoList;

    /**
     * Optional. update passes it to the adapter as the recommend listener each time it appends a
     * page, and only when it is not null.
     */
    public PaintFeedAdapter.PaintSelectListener onBoleFinishListener;

    /**
     * These three views are bound by ButterKnife in onCreateView and released in onDestroyView, so
     * they are only usable between those calls.
     */
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    @BindView(R.id.swipereFreshLayout) public SwipeRefreshLayout swipereFreshLayout;
    @BindView(R.id.nothing) public ImageView nothing;

    public PaintFeedAdapter paintRvAdapter;
    /**
     * The host views come from the constructors, or are looked up by id after recreation. achor
     * and numplus go to the adapter; imageView and plusBtn go to ImageZoomHelper when a painting
     * is shown.
     */
    public View achor;
    public ImageView imageView;
    public ImageButton numplus;
    public FloatingActionButton plusBtn;

    /**
     * Target user id. Types 4 and 104 only send a request when it has 32 characters, while type 6
     * sends it without a check. Both reward requests send it as uidtarget.
     */
    public String uid = "";

    /**
     * True from the end of onActivityCreated until onDestroyView. dataChange does nothing outside
     * that span, when the bound views and the adapter may be gone.
     */
    public boolean haveInit = false;

    /**
     * Set when a fetch callback gets a null bean; type 2 never sets it. The next load-more then
     * clears it, shows a failure toast and marks load-more as failed, and does not send a request
     * that time.
     */
    public boolean isErr = false;

    /**
     * With this constructor, achor, numplus, imageView and plusBtn stay null and uid stays "",
     * unless the fragment is rebuilt from saved state: onCreateView then takes type and uid back
     * and finds the host's views by their ids.
     */
    public NewPaintOneLineFragment()
    {

    }



    /**
     * rewardCandy calls this before parseInt. It returns false for non-digits and also for numbers
     * outside int range such as "99999999999", so the later parseInt cannot throw.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Adding the separator stops a sibling such as base + "x" from matching. For example, a
     * uid of "../a" resolves outside the getavator folder and gives false. Any IOException also
     * counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * 是否下载中
     */
    public boolean mHasShowDownloadActive = false;
    /**
     * 是否下载中
     */
    public boolean downloadflag = false;
    /**
     * Set once createAdNative and the first loadAd call return without throwing, in initRv or
     * adVideo. Nothing here sets it back to false, so later adVideo calls only show and reload.
     */
    public boolean adprepare = false;


    /**
     * Requests one rewarded video for the given slot. The ad is stored in mttRewardVideoAd only
     * when onRewardVideoAdLoad fires, so a caller may still find it null. mTTAdNative must be set
     * first; if it is not, the call throws and the catch below drops the error.
     */
    private void loadAd(String codeId, int orientation) {

        try
        {
            // The user id sent with the slot is the string form of App's channelName, not the
            // signed-in user id; a null channelName becomes the text "null".
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID("" + App.getInstance().channelName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();

            // Loading is asynchronous, so this method returns before any of the listener methods
            // below run.
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {


                    // Stored here so adVideo can show it later. Both listeners are attached before
                    // any show.
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {


                            // Counts the show in analytics and clears downloadflag for this
                            // showing.
                            MobclickAgent.onEvent(context, "adshow");

                            downloadflag = false;


                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                            // The finish event is logged on every verify callback. Only a verified
                            // reward calls the server.
                            MobclickAgent.onEvent(context, "adfinish");

                            if (rewardVerify) {
                                // rewardVideoRequest reads mPicnum, so the reward goes to the
                                // painting last chosen in boleClick.
                                rewardVideoRequest();
                            }
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    // Download progress of an advertised app. onDownloadActive can fire many
                    // times; the flags limit the toast and the flag change to the first call until
                    // onIdle resets mHasShowDownloadActive.
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (downloadflag !=true) {
                                downloadflag = true;

                            }
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;

                                ToastHelper.showToast(context,getString(R.string.toast_downloading), 1);
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                }
            });

        }
        catch (Throwable e)
        {

        }



    }

    /**
     * 穿山甲广告SDK的入口
     */
    public TTAdNative mTTAdNative;
    /**
     * 激励视频广告
     */
    public TTRewardVideoAd mttRewardVideoAd;

    /**
     * 全屏广告
     */
    public TTFullScreenVideoAd mttFullVideoAd = null;

    /**
     * Set from getActivity in onCreateView. It is used to show ads, start ShopActivity and post
     * work to the UI thread.
     */
    public Activity activity;

    /**
     * 是否下载中
     */
    public boolean mHasShowDownload = false;
    /**
     * uid stays "" and plusBtn stays null with this constructor, so types 4 and 104 go straight to
     * the empty view, and ImageZoomHelper gets a null plus button.
     */
    public NewPaintOneLineFragment(int type, View achor, ImageButton numplus, ImageView imageView)
    {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;

        this.imageView = imageView;

    }

    /**
     * Same as the four-argument form, but also sets the target uid that types 4, 6 and 104 and
     * both reward requests send.
     */
    public NewPaintOneLineFragment(int type, View achor, ImageButton numplus, ImageView imageView, String uid)
    {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.uid = uid;
    }

    /**
     * The fullest form: sets the target uid and also the plus button that is passed to
     * ImageZoomHelper when a painting is opened.
     */
    public NewPaintOneLineFragment(int type, View achor, ImageButton numplus, ImageView imageView, String uid, FloatingActionButton plusBtn)
    {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;

        this.imageView = imageView;
        this.uid = uid;

        this.plusBtn = plusBtn;

    }



    /**
     * Sets the plus button but leaves uid as "", so types 4 and 104 show no paintings and their
     * reward requests send an empty target.
     */
    public NewPaintOneLineFragment(int type, View achor, ImageButton numplus,ImageView imageView,FloatingActionButton plusBtn)
    {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.plusBtn = plusBtn;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_paint, container, false);
        context = getContext();
        activity = getActivity();
        // The bundle is only present after recreation. type and uid come from onSaveInstanceState,
        // and the host views are looked up by id in the activity, so its layout must still contain
        // those ids or the fields stay null.
        if (savedInstanceState!=null)
        {
            type = savedInstanceState.getInt("type");
            uid = savedInstanceState.getString("uid");
            achor = activity.findViewById(R.id.achor);
            numplus = activity.findViewById(R.id.numplus);
            imageView = activity.findViewById(R.id.imageview);
            plusBtn = activity.findViewById(R.id.plus);
        }
        // Binding here means recyclerView, swipereFreshLayout and nothing are ready before
        // onActivityCreated runs initRv. The unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);



        return view;
    }

    /**
     * Only type and uid are saved. The list, the cursor and the ad state are rebuilt by initRv
     * after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("uid", uid);
    }

    public Unbinder unbinder;

    /**
     * Builds the map for the current type and starts one asynchronous fetch. The callback passes a
     * bean with return code 66 to update, together with the number that was requested, so update
     * can tell the first page (0) from later ones.
     */
    private void initData(final String loadtype, final int number)
    {

        // Refresh empties the list and notifies the adapter at once, and turns load-more back on.
        // An already empty list is left alone, and haveMore is not changed in that case.
        if (loadtype.equals(REFRESH_LOAD))
        {
            if(infoList.size()>0)
            {
                infoList.clear();
                paintRvAdapter.notifyDataSetChanged();

                haveMore =true;

            }

        }

        // The signed-in user's id is added only when it has 32 characters, so a guest's query is
        // sent without uid.
        if(type==1)
        {
            final Map<String,String> mapG = new HashMap<>();

            mapG.put("number",""+number);

            mapG.put("length",""+this.mylength);

            if(App.getInstance().userId.length()==32)
            {
                mapG.put("uid",App.getInstance().userId);
            }

            ApiClient.fetchPaintArrayByQuery(mapG, new ResultCallback() {
                @Override
                public <T> void callback(T data) {

                    PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                    // A null bean marks an error for the next load-more and returns without
                    // touching the list or the cursor.
                    if (paintArrayBean == null) {
                        isErr = true;
                        return;
                    }


                    try {
                        // Only a return code of 66 reaches update. Any other code, a null bean or
                        // a thrown exception leaves the list, haveMore and mynumber unchanged; a
                        // null bean also sets isErr, so the next load-more shows the failure.
                        if (paintArrayBean.getReturn_code() == 66) {
                            update(paintArrayBean, number);
                        }

                    } catch (Throwable te)
                    {
                    }


                }
            });


        }
        else if(type==2)
        {
            // Record list: a fixed length of 300 and no cursor. A null bean returns without
            // setting isErr, and this type has no load-more to report it.
            final Map<String,String> mapG = new HashMap<>();
            mapG.put("length","300");

            ApiClient.fetchPaintArrayByRecord(mapG, new ResultCallback() {
                @Override
                public <T> void callback(T data) {

                    PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                    if (paintArrayBean == null) {
                        return;
                    }


                    try {
                        if (paintArrayBean.getReturn_code() == 66) {

                            update(paintArrayBean, number);

                        }

                    } catch (Throwable te)
                    {
                    }


                }
            });
        }
        else if(type==3)
        {

            // Sends only the cursor and page size, with no user ids.
            final Map<String,String> mapG = new HashMap<>();

            mapG.put("number",""+number);

            mapG.put("length",""+this.mylength);


            ApiClient.fetchPaintArrayMapE(mapG, new ResultCallback() {
                @Override
                public <T> void callback(T data) {

                    PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                    if (paintArrayBean == null) {
                        isErr = true;
                        return;
                    }


                    try {
                        if (paintArrayBean.getReturn_code() == 66) {
                            update(paintArrayBean, number);
                        }

                    } catch (Throwable te) {

                    }


                }
            });


        }
        else if(type==4)
        {
            // Needs a 32-character target uid. Without one, a toast and the empty image are shown
            // and no request is sent.
            if(uid.length()==32) {
                final Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("number", "" + number);
                map.put("length", "" + mylength);

                ApiClient.fetchPaintArrayMapG(map, new ResultCallback() {
                    @Override
                    public <T> void callback(T data) {

                        PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                        if (paintArrayBean == null) {
                            isErr = true;
                            return;
                        }

                        try {
                            if (paintArrayBean.getReturn_code() == 66) {

                                // On a first load with cursor 0, items left from an earlier load
                                // are removed before the page is appended, so repeating the first
                                // load does not show the page twice.
                                if (loadtype.equals(FIRST_LOAD)) {
                                    if (infoList.size() > 0) {
                                        if (number == 0) {
                                            infoList.clear();
                                            haveMore = true;

                                        }

                                    }

                                }

                                update(paintArrayBean, number);

                            }

                        } catch (Throwable te) {

                        }


                    }
                });
            }
            else
            {
                App.getInstance().showToast(context,getString(R.string.no_paint));
                nothing.setVisibility(View.VISIBLE);

            }

        }
        else if(type==5)
        {
            // Needs a signed-in 32-character user id and sends it with the token. Without one,
            // only the empty image is shown: no toast and no request.
            if(App.getInstance().userId.length()==32) {
                final Map<String, String> map = new HashMap<>();
                map.put("uid", App.getInstance().userId);
                map.put("token", App.getInstance().token);
                map.put("number", "" + number);
                map.put("length", "" + mylength);

                ApiClient.fetchPaintArrayMapF(map, new ResultCallback() {
                    @Override
                    public <T> void callback(T data) {

                        PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                        if (paintArrayBean == null) {
                            isErr = true;
                            return;
                        }


                        try {
                            if (paintArrayBean.getReturn_code() == 66) {
                                update(paintArrayBean, number);
                            }

                        } catch (Throwable te) {

                        }


                    }
                });
            }
            else
            {
                nothing.setVisibility(View.VISIBLE);
            }

        }
        else if(type==6)
        {
            // Sends uid without a length check, together with the signed-in user's token. The
            // result also clears leftover items on a first load at cursor 0.
            final Map<String,String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("number", "" + number);
            map.put("length", "" + mylength);
            map.put("token", App.getInstance().token);

            ApiClient.fetchPaintArrayByLimit(map, new ResultCallback() {
                @Override
                public <T> void callback(T data) {

                    PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                    if (paintArrayBean == null) {
                        isErr = true;
                        return;
                    }

                    try {
                        if (paintArrayBean.getReturn_code() == 66) {

                            if (loadtype.equals(FIRST_LOAD)) {
                                if (infoList.size() > 0) {
                                    if (number == 0) {
                                        infoList.clear();
                                        haveMore = true;

                                    }

                                }

                            }

                            update(paintArrayBean, number);

                        }

                    } catch (Throwable te) {

                    }


                }
            });
        }
        else if(type>=7&&type<=100)
        {
            // For example, type 9 sends kind 3 and type 100 sends kind 94.
            final Map<String,String> mapG = new HashMap<>();

            // types 7..100 map to kinds starting at 1
            mapG.put("kind",""+(type-6));
            mapG.put("number",""+number);
            mapG.put("length",""+this.mylength);



            ApiClient.fetchPaintArrayMapD(mapG, new ResultCallback() {
                @Override
                public <T> void callback(T data) {

                    PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                    if (paintArrayBean == null) {
                        isErr = true;
                        return;
                    }


                    try {
                        if (paintArrayBean.getReturn_code() == 66) {

                            update(paintArrayBean, number);

                        }

                    } catch (Throwable te) {

                    }


                }
            });
        }
        else if(type==104)
        {
            String str = "104:"+uid;
            // Lists the paintings of uid, sent as uidtarget, and adds the viewer's own id only
            // when signed in. Unlike type 4, a missing uid also hides the list itself.
            if(uid.length()==32) {
                final Map<String, String> mapG = new HashMap<>();
                mapG.put("uidtarget", uid);



                if(App.getInstance().userId.length()==32)
                {
                    mapG.put("uid",App.getInstance().userId);
                }
                mapG.put("number",""+number);
                mapG.put("length",""+mylength);

                ApiClient.fetchPaintArrayList(mapG, new ResultCallback() {
                    @Override
                    public <T> void callback(T data) {

                        PaintArrayBean paintArrayBean = (PaintArrayBean) data;

                        if (paintArrayBean == null) {
                            isErr = true;
                            return;
                        }

                        try {
                            if (paintArrayBean.getReturn_code() == 66) {
                                if (loadtype.equals(FIRST_LOAD)) {
                                    if (infoList.size() > 0) {
                                        if (number == 0) {
                                            infoList.clear();
                                            haveMore = true;

                                        }

                                    }

                                }

                                update(paintArrayBean, number);

                            }

                        } catch (Throwable te) {

                        }


                    }
                });
            }
            else
            {
                App.getInstance().showToast(context,getString(R.string.no_paint));
                recyclerView.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
            }

        }




    }
    /**
     * Resets the cursor to 0 and the page size to 30, creates a new infoList and starts the first
     * load. It then builds the adapter and the refresh and load-more handlers, and prepares the
     * rewarded ad once. The first fetch reports back through update, which uses the adapter
     * created a few lines below.
     */
    private void initRv() {

        mynumber = 0;

        this.mylength = 30;

        this.infoList = new ArrayList<>();


        initData(FIRST_LOAD,mynumber);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        paintRvAdapter = new PaintFeedAdapter(infoList, getActivity(), achor, numplus, type);

        // Both branches reload from cursor 0 with REFRESH_LOAD; type 2 does not reset mynumber
        // because update never changes it. The spinner stops at once, not when the data arrives.
        swipereFreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        if(type==2) {

                            initData(REFRESH_LOAD,0);
                        }
                        else {
                            mynumber = 0;
                            paintRvAdapter.setNewData(infoList);
                            initData(REFRESH_LOAD, mynumber);
                        }
                        swipereFreshLayout.setRefreshing(false);

                    }
                }
        );

        // Each load-more waits 1000 ms. It then either requests the page after mynumber, or, if
        // the last fetch failed, reports the failure and clears isErr so the next try sends a
        // request. loadMoreComplete is called right after the request starts, before its data
        // arrives. While haveMore is false nothing happens.
        if(type!=2) {
            paintRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The view may already be released when the adapter asks for more; then
                    // nothing is posted.
                    if (recyclerView != null) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (haveMore) {
                                    if (!isErr) {
                                        initData(MORE_LOAD, mynumber);
                                        paintRvAdapter.getLoadMoreModule().loadMoreComplete();
                                    } else {
                                        isErr = false;
                                        App.getInstance().showToast(context, getString(R.string.failed_get_more_data));
                                        paintRvAdapter.getLoadMoreModule().loadMoreFail();
                                    }
                                }

                            }
                        }, 1000);
                    }

                }
            });
        }


        recyclerView.setAdapter(paintRvAdapter);


        // Ad preparation runs once per instance. If it throws, the error is ignored and adprepare
        // stays false, so adVideo tries again.
        try
        {
            if(!adprepare) {
                TTAdManager ttAdManager = AdManager.getManager();
                AdManager.getManager().requestPermissionIfNecessary(context);
                mTTAdNative = ttAdManager.createAdNative(context);
                String codeid = "YOUR_REWARD_AD_SLOT_ID";
                loadAd(codeid, TTAdConstant.VERTICAL);
                adprepare = true;
            };
        }
        catch (Throwable e)
        {

        }
    }


    /**
     * Prepares the ad client if that has not happened, shows a failure toast if preparing throws,
     * and stops there if adprepare is still false. Otherwise it shows the cached rewarded ad once,
     * or asks the user to try again if none has loaded. In either case it then requests a fresh ad
     * for the next time. The reward itself comes later through onRewardVerify.
     */
    private void adVideo()
    {

        if(!adprepare)
        {

            try
            {
                TTAdManager ttAdManager = AdManager.getManager();
                AdManager.getManager().requestPermissionIfNecessary(context);
                mTTAdNative = ttAdManager.createAdNative(context);

                String codeid = "YOUR_REWARD_AD_SLOT_ID";//激励视频广告位id

                loadAd(codeid, TTAdConstant.VERTICAL);
                adprepare = true;



            } catch (Throwable e) {

                App.getInstance().showToast(context, getString(R.string.video_initialization_failed));
            }


        }

        if(adprepare) {

            try {
                if (mttRewardVideoAd != null) {
                    //step6:在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    // Cleared after showing so the same ad is not shown twice; the loadAd call
                    // below fills it again when a new ad arrives.
                    mttRewardVideoAd = null;
                } else {
                    ToastHelper.showToast(context, getString(R.string.loading_failed_try_again));
                }

                String codeid = "YOUR_REWARD_AD_SLOT_ID";
                //激励视频广告位id

                loadAd(codeid, TTAdConstant.VERTICAL);

            } catch(Throwable e)
            {

            }

        }

    }

    /**
     * Asks how to reward painting picnum. OK plays a rewarded video when App's isLoading is true
     * and a full-screen video otherwise; the neutral button asks for a typed candy amount. Every
     * reward request sends this fragment's uid field as the target.
     */
    private void reward(int picnum,final String uid)
    {   String rewardMes = this.getString(R.string.bole_video_one);
        // The message is picked by the same isLoading flag that the OK button later checks, so the
        // text matches the video type that plays.
        if(App.getInstance().isLoading==true)
        {
            rewardMes = this.getString(R.string.bole_video_two);
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.tishi)
                .setMessage(rewardMes).setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> {

                            if(App.getInstance().isLoading==true)
                            {

                                adVideo();

                            }
                            else {


                                loadVideoAd("YOUR_FULLSCREEN_AD_SLOT_ID", TTAdConstant.VERTICAL);
                            }



                        })
                .setNeutralButton(R.string.reward_candy_directly,
                        (dialog, which) -> {

                            rewardCandy(picnum);

                        })
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {

                        })
                .show();
    }

    /**
     * Creates its own local ad client, loads one full-screen video and shows it as soon as it
     * loads. The reward is requested in onAdClose, so closing the ad triggers it; the skip
     * callback is empty.
     */
    private void loadVideoAd(String codeid, int orientation) {

        //step2:创建TTAdNative对象，用于调用广告请求接口
        TTAdNative mTTAdNative = AdManager.getManager().createAdNative(activity);
        //step3.1:权限检测
        AdManager.getManager().requestPermissionIfNecessary(activity);

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                String loadAdMe = "Callback --> onError: "+code+", "+message;
                // A load error only shows a toast; mttFullVideoAd keeps its earlier value.
                App.getInstance().showToast(activity,getString(R.string.toast_fail_to_load));


            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                String loadAdMe = "FullVideoAd loaded  广告类型："+ad.getInteractionType();
                // Kept in the field so the posted Runnable below can show it.
                mttFullVideoAd = ad;


                //step5:设置广告互动监听回调
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Tells the user about the reward and then asks the server for it with the
                        // painting stored in mPicnum.
                        App.getInstance().showToast(activity,getString(R.string.successfully_watched_rewarding));
                        rewardVideoRequest();

                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // mHasShowDownload limits the downloading toast to one per download until onIdle.
                // Pause, failure, finish and install each show a toast every time they fire.
                mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownload = false;

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        String msg = "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        if (!mHasShowDownload) {
                            mHasShowDownload = true;
                            ToastHelper.showToast(activity,getString(R.string.toast_downloading), 1);
                        }

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        String msg = "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        ToastHelper.showToast(activity,getString(R.string.toast_download_pause), 1);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        String msg = "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        ToastHelper.showToast(activity,getString(R.string.toast_download_fail), 1);

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        String msg = "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName;
                        ToastHelper.showToast(activity,getString(R.string.toast_download_completes), 1);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        String msg = "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName;
                        ToastHelper.showToast(activity,getString(R.string.toast_Install_omplete), 1);

                    }
                });

                // Showing is posted to the activity's UI thread, and any error thrown while
                // showing is caught and dropped.
                if (mttFullVideoAd != null) {
                    //step6:在获取到广告后展示
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                mttFullVideoAd.showFullScreenVideoAd(activity);


                            } catch (Throwable tes) {

                                String loadAdMe = "FullVideoAd loaded  error:" + String.valueOf(tes);

                            }
                        }
                    });
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });

    }

    /**
     * Asks for a candy amount in a dialog that back and outside taps cannot close. The OK button
     * gets its own listener after show, because getButton only returns it once the dialog is shown
     * and the dialog's own handler would close it on any input. The neutral button opens the shop
     * with kind 1 and request code 66.
     */
    private void rewardCandy(final int picnum)
    {

        final EditText editText = new EditText(context);

        //EditText 输入框显示提示性文字
        editText.setHint("");
        //添加 EditText 到弹框中
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.reward_candy)
                .setIcon(R.drawable.logosmall)
                .setView(editText)
                .setCancelable(false)
                .setMessage(R.string.reward_candy_content)
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.recharge_candy,
                        (dialog1, which) -> {



                            Intent intent = new Intent(activity, ShopActivity.class);
                            intent.putExtra("kind",1);
                            startActivityForResult(intent,66);
                            activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);

                        })
                .setNegativeButton(R.string.cancel, (dialog2, which) -> {

                }).show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Checks run in order: empty, not an int, outside 50 to 30000, then more than
                // lastCode. Only input that passes all four closes the dialog and sends the
                // request. For example, "40" is refused by the range check and "abc" by the
                // integer check.
                String coidString =editText.getText().toString();

                int coin = 0;
                if(!coidString.isEmpty())
                {
                    if(isInteger(coidString))
                    {

                        coin = Integer.parseInt(coidString);

                        if(coin<50||coin>30000)
                        {
                            Toast.makeText(NewPaintOneLineFragment.this.context,getString(R.string.enter_candies_number_between50_30000),Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The amount must not exceed the local lastCode. With lastCode
                            // 100, an amount of 100 is sent and 101 is refused.
                            if(coin<=App.getInstance().lastCode) {
                                dialog.dismiss();
                                rewardCoinRequest(picnum, coin);
                            }
                            else
                            {
                                Toast.makeText(NewPaintOneLineFragment.this.context,getString(R.string.not_enough_candies_vip_rechargecandy),Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(NewPaintOneLineFragment.this.context,getString(R.string.enter_int_number),Toast.LENGTH_SHORT).show();

                    }
                }
                else
                {
                    Toast.makeText(NewPaintOneLineFragment.this.context,getString(R.string.enter_rewarded_candies_number),Toast.LENGTH_SHORT).show();
                }
            }
        });




    }

    /**
     * Static, so it is shared by every instance. Either reward request sets it to true on success,
     * and nothing in this class sets it back to false.
     */
    public static boolean haveReward = false;


    /**
     * Reloads the list from cursor 0 after a reward so the new counts show. It does nothing before
     * onActivityCreated or after onDestroyView, and any error during the reload is caught and
     * dropped.
     */
    public void dataChange()
    {

        if(haveInit) {


            try {

                if (type == 2) {
                    mynumber = 0;
                    // The adapter gets infoList again before initData clears it, so the list and
                    // the adapter refer to the same data.
                    paintRvAdapter.setNewData(infoList);
                    initData(REFRESH_LOAD, 0);
                } else {
                    mynumber = 0;
                    paintRvAdapter.setNewData(infoList);
                    initData(REFRESH_LOAD, mynumber);
                }
                swipereFreshLayout.setRefreshing(false);

            } catch (Throwable tdc) {

            }
        }

    }

    /**
     * Sends the signed-in uid and token, this fragment's uid as the target, the painting number
     * and the candy amount. Code 66 reloads the list and lowers lastCode; codes 4, 5 and 6 show
     * their own messages; any other code shows a data error; a null result shows nothing.
     */
    private void rewardCoinRequest(int picnum,int number)
    {


        final Map<String,String> map = new HashMap<>();
        map.put("uid", App.userId);
        map.put("token",App.token);
        map.put("uidtarget", uid);
        map.put("picnum", ""+picnum);
        map.put("number", ""+number);



        ApiClient.postMapResultR(map, new ResultCallback() {
            @Override
            public <T> void callback(T data) {

                try
                {

                    ResultBean resultBean = (ResultBean) data;



                    if (resultBean == null)
                    {
                        return;
                    }
                    else if(resultBean.getReturn_code()==66)
                    {

                        haveReward = true;

                        dataChange();

                        // Only the local balance changes here, for example 1000 minus an amount of
                        // 200 leaves 800. rewardCandy checks this value before the next request.
                        App.getInstance().lastCode-=number;

                        showDialogMes(getString(R.string.reward_success));

                    }
                    else if(resultBean.getReturn_code()==4)
                    {
                        showDialogMes(getString(R.string.request_failed_today_max100));
                    }
                    else if(resultBean.getReturn_code()==5)
                    {
                        showDialogMes(getString(R.string.request_failed_cannot_rewards));
                    }
                    else if(resultBean.getReturn_code()==6)
                    {
                        showDialogMes(getString(R.string.request_failed_not_enough_candies));
                    }
                    else
                    {

                        showDialogMes(getString(R.string.request_failed_data_error));
                    }

                }
                catch (Throwable tea)
                {
                }


            }
        });
    }

    /**
     * Reports a finished ad for mPicnum, the painting last chosen in boleClick; no candy amount is
     * sent. On 66 the list reloads and lastCode grows by 20, for example 100 becomes 120. Codes 4
     * and 5 have their own messages, and there is no code-6 case here.
     */
    private void rewardVideoRequest()
    {


        final Map<String,String> map = new HashMap<>();
        map.put("uid", App.userId);
        map.put("token",App.token);
        map.put("uidtarget", uid);
        map.put("picnum", ""+mPicnum);


        ApiClient.postMapResultT(map, new ResultCallback() {
            @Override
            public <T> void callback(T data) {

                try
                {

                    ResultBean resultBean = (ResultBean) data;



                    if (resultBean == null)
                    {
                        return;
                    }
                    else if(resultBean.getReturn_code()==66)
                    {

                        haveReward = true;

                        dataChange();

                        showDialogMes(getString(R.string.reward_success_content));

                        App.getInstance().lastCode+=20;

                    }
                    else if(resultBean.getReturn_code()==4)
                    {
                        showDialogMes(getString(R.string.request_failed_today_max100_video));
                    }
                    else if(resultBean.getReturn_code()==5)
                    {
                        showDialogMes(getString(R.string.request_failed_cannot_rewards));
                    }
                    else
                    {

                        showDialogMes(getString(R.string.request_failed_data_error));
                    }

                }
                catch (Throwable tea)
                {

                }


            }
        });
    }

    /**
     * Shows the message with an OK button that only closes it. It needs context, which is set in
     * onCreateView.
     */
    private void showDialogMes(String message)
    {
        String rewardMes = message;
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.tishi)
                .setMessage(rewardMes).setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.ok,
                        (dialog1, which) -> {




                        })
                .show();

    }
    /**
     * Set in boleClick before the reward dialog opens, and read by rewardVideoRequest, which runs
     * later from an ad callback that has no painting argument.
     */
    public int mPicnum;

    /**
     * The listener takes effect when update next appends a page, because only update passes it to
     * the adapter.
     */
    public void setBoleFinishListener(PaintFeedAdapter.PaintSelectListener onBoleFinishListener) {
        this.onBoleFinishListener = onBoleFinishListener;
    }

    /**
     * Runs after onCreateView has bound the views and set context and activity; initRv needs all
     * of them. haveInit turns on only after initRv has built the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initRv();

        haveInit = true;
    }

    /**
     * Releases the ButterKnife bindings and clears haveInit so dataChange stops using the released
     * views. The list and the ad state stay with the instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        haveInit =false;
    }
    /**
     * Applies one successful page. For every type except 2 it moves the cursor or ends load-more;
     * then it either shows the empty state for an empty first page, or appends the items and sets
     * the item handlers.
     */
    public void update(final PaintArrayBean paintArrayBean, int number) {

        if(type!=2)
        {
            // A getSize of 0 means there are no more pages. Otherwise the cursor becomes the last
            // value in getNumbers; for example, numbers [120, 118, 97] give mynumber 97 for the
            // next request.
            if (paintArrayBean.getSize() == 0)
            {

                haveMore = false;
                paintRvAdapter.getLoadMoreModule().loadMoreEnd();
            }
            else {
                mynumber = paintArrayBean.getNumbers().get(paintArrayBean.getNumbers().size()-1);

                haveMore = true;

            }
        }


        // An empty first page (number 0) shows the empty image and turns off pull-to-refresh. An
        // empty later page appends nothing but still runs the rest of the else branch below.
        if(paintArrayBean.getData().size()==0&&number==0) {
            App.getInstance().showToast(context, getString(R.string.no_paint));
            nothing.setVisibility(View.VISIBLE);
            swipereFreshLayout.setEnabled(false);
        }
        else
        {
            swipereFreshLayout.setEnabled(true);

            infoList.addAll(paintArrayBean.getData());

            if(onBoleFinishListener!=null)
            {
                paintRvAdapter.setRecommendListener(onBoleFinishListener);
            }

            // Set again each time a page is appended; every instance behaves the same, because it
            // only uses the arguments of each click and fields of this fragment.
            paintRvAdapter.setClickHandler(new PaintAdapter2.ItemActionListener() {
                @Override
                public void boleClick(int boles,int picnum, String uidAdd) {

                    // Rewarding needs collectState 2 and a 32-character signed-in id. Otherwise
                    // the login screen opens, and mPicnum is left unchanged.
                    if(App.getInstance().collectState==2&&App.getInstance().userId.length()==32) {

                        mPicnum = picnum;

                        reward(picnum, uidAdd);

                    }
                    else
                    {
                        App.getInstance().startLoginActivity(context, activity);
                    }


                }

                @Override
                public void click(final int number, final boolean blockPixel, final String uidPaint, final String name) {

                    // Each tap starts a new thread for the network downloads and then posts the
                    // display work to the UI thread.
                    new Thread(()->{

                        // The painting is saved to getpaint/<number>/data. Whether it arrived is
                        // judged later only by whether that file exists and decodes.
                        App.getInstance().downloadToFile("http://cdn.drawing.example/pic/paint?number=" + number,App.getStoragePath() + "/getpaint/" + number + "/data");
                        // The avatar is fetched and read only when the uid-based path stays inside
                        // getavator, so a uid that contains ".." leads to no write or read
                        // elsewhere.
                        final boolean avatarInside = isInsideFolder(App.getStoragePath() + "/getavator", App.getStoragePath() + "/getavator/" + uidPaint);
                        if (avatarInside) {
                            App.getInstance().downloadToFile("http://drawing.example/pic/profile?uid=" + uidPaint, App.getStoragePath() + "/getavator/" + uidPaint);
                        }

                        try {

                            // Display is skipped when the activity is gone or finishing, because
                            // the toasts and views used below belong to it.
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {

                                        boolean isMe = false;

                                        String paintPath = App.getInstance().getStoragePath() + "/getpaint/" + number + "/data";

                                        File paintFile = new File(paintPath);
                                        Bitmap image = null;
                                        Bitmap paintBit = null;
                                        // decodeFile returns null for a file it cannot decode, so
                                        // a broken download ends at the zoom-failed toast below.
                                        if (paintFile.exists()) {
                                            try {

                                                paintBit = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getpaint/" + number + "/data");
                                                isMe = false;



                                            } catch (Throwable e) {

                                                paintBit = null;

                                            }

                                        } else {


                                            paintBit = null;

                                        }


                                        String path = App.getInstance().getStoragePath() + "/getavator/" + uidPaint;

                                        if (avatarInside && new File(path).exists()) {
                                            try {

                                                image = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getavator/" + uidPaint);


                                            } catch (Throwable e) {


                                            }

                                        } else {


                                            image = null;
                                        }


                                        if (paintBit != null) {

                                            Bitmap bmpSmall = paintBit;

                                            // small pixel art is scaled up before showing
                                            if(blockPixel)
                                            {
                                                // Only bitmaps that are 128 pixels or less on both
                                                // sides go to enlargePixels with factor 10; larger
                                                // ones are shown as decoded.
                                                if(paintBit.getWidth()<=128&&paintBit.getHeight()<=128)
                                                {
                                                    bmpSmall = App.getInstance().enlargePixels(paintBit,10);
                                                }

                                            }

                                            // isMe needs both a match with the signed-in id and a
                                            // 32-character uid, so two empty ids do not count as
                                            // the same user.
                                            if (uidPaint.equals(App.getInstance().userId)&&uidPaint.length()==32)

                                            {
                                                isMe = true;

                                            }

                                            // The avatar may be null here, while the painting
                                            // never is.
                                            new ImageZoomHelper().showBitmapWithButton(context, bmpSmall, imageView, isMe, uidPaint, name, image, plusBtn);


                                        }
                                        else {

                                            App.getInstance().showToast(context, getString(R.string.zoom_failed));

                                        }


                                    }
                                });
                            }
                        }
                        catch (Throwable e1)
                        {


                        }



                    }).start();


                }
            });


            // The adapter is told about the appended items only after addAll, and the list
            // replaces the empty image.
            paintRvAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);
        }

    }





    /**
     * An inner class because it reads infoList to find the last item. Every item gets space on
     * each side; the last one gets 60 dp at the bottom in place of the usual space.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int space;
            // the last item gets extra room at the bottom
            if (parent.getChildAdapterPosition(view) == infoList.size() - 1) {
                outRect.top = this.space;
                outRect.bottom = App.getInstance().dpToPx(null, 60.0F);
                space = this.space;
            } else {
                space = this.space;
                outRect.top = space;
                outRect.bottom = space;
            }
            outRect.left = space;
            outRect.right = space;

        }
    }




}
