/*
 * Shows a two-column staggered feed of paintings whose source is chosen by the integer type, loads
 * it page by page, mixes in feed ads for some types, and handles taps on each card.
 * onActivityCreated calls initRv, which builds the list, adapter and listeners and sends the first
 * request. Every request goes through initData, whose callbacks pass a good page to update, which
 * appends to infoList, the same list the adapter renders. mynumber is the paging cursor taken from
 * each page, and haveMore and isErr steer the load-more listener. The zijian action on a card is
 * paid either from App.lastCode through a direct post or by a reward video prepared by video,
 * loadAd and showad, whose verified reward posts through zijianVideo.
 */
package com.symera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.symera.App;
import com.symera.R;
import com.symera.activity.DetailActivity;
import com.symera.internet.bean.PaintArrayBean;
import com.symera.internet.bean.PaintBean;
import com.symera.internet.bean.ResultBean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import app.ui.util.AdManager;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.PaintAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPaintFragment extends Fragment {

    public Unbinder unbinder;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Built in initRv around infoList; update, insertAd, refresh and onActivityResult all push
     * their changes through it.
     */
    public PaintAdapter paintRvAdapter;
    /**
     * The list the adapter renders. Paintings get item type 1 in update, and ads are wrapped as
     * type 2 in insertAd. On a non-empty refresh, initData swaps in a new list and hands it to the
     * adapter at once, so any reference kept to the old list goes stale.
     */
    public List<PaintBean> infoList;
    /**
     * Feed ads collected by loadListAd; insertAd cycles through them using myAdListIndex.
     */
    public List<TTNativeExpressAd> myAdList;
    @BindView(R.id.swipereFreshLayout)
    public SwipeRefreshLayout swipereFreshLayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    public Context context;
    /**
     * type picks the endpoint in initData (1 to 6, 7 to 100, 101 to 105). mynumber is the cursor
     * sent as number on load-more, and is set from the last entry of each page's numbers. mylength
     * is the page size, 60 from initRv. nextAdPosition is the list index for the next ad.
     * paperNumber is the work whose reward video is showing and stays -1 until showad runs.
     */
    public int type = 1, mynumber, mylength, nextAdPosition, paperNumber = -1;
    /**
     * achor's screen top is the origin for the like fly-out; numplus is the view that
     * flyOutAndHide animates.
     */
    public View achor;
    public ImageButton numplus;
    /**
     * Target user for types 4, 6 and 104; types 4 and 104 only send a request when it is exactly
     * 32 characters long.
     */
    public String uid = "";
    /**
     * haveInit is true from onActivityCreated until onDestroyView and guards dataChange. isErr is
     * set by a callback that gets a null result and is consumed by the next load-more.
     */
    public boolean haveInit = false, isErr = false;
    /**
     * Sent as challenge for types 101 and 102 and as kind for type 105; only the first overload
     * and the saved state set it.
     */
    public int challengeNum;
    /**
     * Optional; when set, the success dialogs of both zijian paths get a positive button that
     * calls click.
     */
    public OnBoleFinishListener onBoleFinishListener;
    public Activity activity;
    public ImageView imageView;
    /**
     * Time of the last zijian tap, used to drop taps that come less than 500 ms apart.
     */
    public long timepicclick = 0;
    public FloatingActionButton plusBtn;

    /**
     * mTTAdNative loads feed ads in loadListAd. mTTAdNativeReward loads reward videos in loadAd
     * and is created on first use, by video or by a zijian tap.
     */
    public TTAdNative mTTAdNative, mTTAdNativeReward;
    /**
     * myAdListIndex is the next ad to insert, taken modulo the size of myAdList. mPosition is the
     * card opened in DetailActivity, so onActivityResult knows which one to update.
     */
    public int myAdListIndex = 0, mPosition;

    /**
     * Holds at most one loaded reward video; showad shows it once and then clears it.
     */
    public TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set once the reward ad native exists and a first load has started, so later calls skip
     * creating it again.
     */
    public boolean adprepare = false;

    // 记录是下载中
    public boolean mHasShowDownloadActive = false;

    /**
     * Used when the system recreates the fragment; fields keep their defaults (type 1, empty uid,
     * challengeNum 0) until onCreateView reads the saved state.
     */
    public NewPaintFragment() {
    }

    /**
     * Values passed through these constructors exist only on instances created in code. A fragment
     * that the system recreates goes through the no-argument constructor; onCreateView then takes
     * type, uid and challengeNum back from the saved state and finds achor and numplus by their
     * ids on the activity. imageView and plusBtn stay null.
     */
    public NewPaintFragment(int type, View achor, ImageButton numplus, int challengeNum) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.challengeNum = challengeNum;
    }

    /**
     * Leaves challengeNum and uid at their defaults, so types 101, 102 and 105 send 0 and types 4
     * and 104 find an empty uid and show the empty screen.
     */
    public NewPaintFragment(int type, View achor, ImageButton numplus, ImageView imageView) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
    }

    /**
     * Same as the overload above plus plusBtn, which this class only stores.
     */
    public NewPaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, FloatingActionButton plusBtn) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.plusBtn = plusBtn;
    }

    /**
     * Supplies uid for types 4, 6 and 104; challengeNum stays 0 and plusBtn stays null.
     */
    public NewPaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, String uid) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.uid = uid;
    }

    /**
     * Sets every view reference and uid; challengeNum stays 0.
     */
    public NewPaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, String uid, FloatingActionButton plusBtn) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.uid = uid;
        this.plusBtn = plusBtn;
    }

    /**
     * Load modes passed to initData and update. Only REFRESH_LOAD replaces the list, only
     * MORE_LOAD adds spare=more for type 2, and FIRST_LOAD does neither.
     */
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String MORE_LOAD = "MoreLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";

    /**
     * Cleared when a page reports size 0, and while it is false the load-more listener sends no
     * request. A refresh that replaces a non-empty list sets it again.
     */
    public boolean haveMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_paint, container, false);
        context = getContext();
        activity = getActivity();
        // Restores what onSaveInstanceState wrote. The views passed to the constructors cannot be
        // saved, so achor and numplus are looked up again on the activity and come back null if it
        // has no views with those ids.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            uid = savedInstanceState.getString("uid");
            challengeNum = savedInstanceState.getInt("challengeNum");
            achor = activity.findViewById(R.id.achor);
            numplus = activity.findViewById(R.id.numplus);
        }
        // Fills recyclerView, swipereFreshLayout and nothing; initRv, which runs later from
        // onActivityCreated, depends on them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the plain values are saved; initRv rebuilds everything else.
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("uid", uid);
        outState.putInt("challengeNum", challengeNum);
    }

    /**
     * Requests one reward video for codeId and, once it loads, keeps it in mttRewardVideoAd for
     * showad. The reward callback posts zijianVideo for paperNumber, which showad set just before
     * display, so the work credited is the one chosen when the video was shown. A Throwable while
     * building or sending the request is caught and ignored. A failed load only reaches the empty
     * onError and leaves mttRewardVideoAd as it was.
     */
    final void loadAd(String codeId, int orientation) {
        try {
            //创建激励视频广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    //用户id
                    .setUserID(App.userId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation) //期望视频的播放方向
                    .build();
            //请求广告
            mTTAdNativeReward.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                }

                //视频广告的素材加载完毕
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // Replaces any earlier unshown ad; the listeners are attached to each new ad
                    // object.
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            // Analytics events record both the display and the verified completion
                            // of the reward video.
                            MobclickAgent.onEvent(activity, "zijianVideoAdshow");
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

                        //奖励验证回调，rewardVerify：是否有效
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            // Only a verified reward triggers the server post; closing or skipping
                            // the video does nothing here.
                            if (rewardVerify) {
                                zijianVideo(paperNumber);
                                MobclickAgent.onEvent(activity, "zijianVideoAdFinish");
                            }
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            // Resets the flag so that a download which becomes active again shows
                            // the toast once more.
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            // The flag shows the toast once per active download instead of on
                            // every progress callback.
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                                App.getInstance().showToast(activity, getString(R.string.toast_downloading));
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
            });

        } catch (Throwable e) {
        }
    }

    /**
     * Applies one accepted page from an initData callback. A page size of 0 means the end, so
     * load-more is told there is no more. Otherwise the last value in getNumbers becomes mynumber,
     * the cursor that the next MORE_LOAD sends: numbers ending in 4810 make the next request send
     * number=4810. The empty-screen branch is taken only when the page has no data and number is
     * 0, so an empty later page leaves the list on screen.
     */
    public void update(String loadtype, PaintArrayBean msgBean, int number) {
        if (msgBean.getSize() == 0) {
            haveMore = false;
            paintRvAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mynumber = msgBean.getNumbers().get(msgBean.getNumbers().size() - 1);
            haveMore = true;
        }
        if (msgBean.getData().size() == 0 && number == 0) {
            App.getInstance().showToast(context, getString(R.string.no_paint));
            recyclerView.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
            // On refresh, initData has already handed infoList to the adapter, so this call
            // changes nothing then. The refresh path makes this call in both branches.
            if (loadtype.equals(REFRESH_LOAD)) {
                paintRvAdapter.setNewData(infoList);
            }
        } else {
            List<PaintBean> list1 = msgBean.getData();
            // Marks each painting as item type 1, which sets it apart from the type 2 ad entries
            // that insertAd adds.
            for (int i = 0; i < list1.size(); i++) {
                list1.get(i).setType(1);
            }
            // Appends to the list the adapter already holds, so outside refresh the notify below
            // is enough to show the new rows.
            infoList.addAll(list1);
            if (loadtype.equals(REFRESH_LOAD)) {
                paintRvAdapter.setNewData(infoList);
            }
            // Redraws the whole list, including any ad entries already inserted.
            paintRvAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);
        }
    }

    private void initData(String loadtype, int number) {
        // A refresh only replaces the list when it has something in it, and hands the new one to
        // the adapter at once so both stay in step. If the list is empty, it is kept and the new
        // page is appended to it. Callers reset mynumber and nextAdPosition themselves before
        // calling with REFRESH_LOAD.
        if (loadtype.equals(REFRESH_LOAD) && infoList.size() > 0) {
            infoList = new ArrayList<>();
            paintRvAdapter.setNewData(infoList);
            haveMore = true;
        }
        // Each type picks a different endpoint. Every callback accepts only return code 66. A null
        // result or any other code leaves the list with its current contents; a null result also
        // sets isErr, so the next load-more shows the failure. A type outside the branches below
        // makes no request at all.
        if (type == 1) {
            // Type 1 sends the cursor and page size, and adds the signed-in uid only when it is 32
            // characters long; otherwise the request goes out without it.
            Map<String, String> params = new HashMap<>();
            params.put("number", number + "");
            params.put("length", mylength + "");
            if (App.getInstance().userId.length() == 32) {
                params.put("uid", App.getInstance().userId);
            }
            ApiClient.fetchPaintArrayByQuery(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type == 2) {
            Map<String, String> params = new HashMap<>();
            // Type 2 ignores number and mylength: it always asks for 200, and load-more is marked
            // only by spare=more.
            params.put("length", "200");
            if (loadtype.equals(MORE_LOAD)) {
                params.put("spare", "more");
            }
            ApiClient.fetchPaintArrayByRecord(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type == 3) {
            // Type 3 is the plain paged request, with no user field.
            Map<String, String> params = new HashMap<>();
            params.put("number", number + "");
            params.put("length", mylength + "");
            ApiClient.fetchPaintArrayMapE(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type == 4) {
            // Type 4 needs a 32-character uid; without one, the empty screen shows at once and no
            // request is sent.
            if (uid.length() == 32) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("number", number + "");
                params.put("length", mylength + "");
                ApiClient.fetchPaintArrayMapG(params, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        PaintArrayBean msgBean = (PaintArrayBean) result;
                        if (msgBean != null) {
                            try {
                                if (msgBean.getReturn_code() == 66) {
                                    update(loadtype, msgBean, number);
                                }
                            } catch (Throwable t) {
                            }
                        } else {
                            isErr = true;
                        }
                    }
                });
            } else {
                App.getInstance().showToast(context, getString(R.string.no_paint));
                recyclerView.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
            }
        } else if (type == 5) {
            // Type 5 is for the signed-in user and sends uid with token. Without a 32-character
            // userId, the empty view shows with no toast and no request. spare=rank is added only
            // when isGridVisible and isDebugMode are both set.
            if (App.getInstance().userId.length() == 32) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", App.getInstance().userId);
                params.put("token", App.getInstance().token);
                params.put("number", number + "");
                params.put("length", mylength + "");
                if (App.getInstance().isGridVisible && App.getInstance().isDebugMode) {
                    params.put("spare", "rank");
                }
                ApiClient.fetchPaintArrayMapF(params, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        PaintArrayBean msgBean = (PaintArrayBean) result;
                        if (msgBean != null) {
                            try {
                                if (msgBean.getReturn_code() == 66) {
                                    update(loadtype, msgBean, number);
                                }
                            } catch (Throwable t) {
                            }
                        } else {
                            isErr = true;
                        }
                    }
                });
            } else {
                recyclerView.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
            }
        } else if (type == 6) {
            // Type 6 sends uid and token as they are, with no length check.
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("number", number + "");
            params.put("length", mylength + "");
            params.put("token", App.getInstance().token);
            ApiClient.fetchPaintArrayByLimit(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type >= 7 && type <= 100) {
            // Types 7 to 100 share one endpoint and send type minus 6 as kind, so type 7 sends 1
            // and type 100 sends 94.
            Map<String, String> params = new HashMap<>();
            params.put("kind", (type - 6) + "");
            params.put("number", number + "");
            params.put("length", mylength + "");
            ApiClient.fetchPaintArrayMapD(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type == 101) {
            // Types 101 and 102 both send challengeNum as challenge but call different endpoints.
            Map<String, String> params = new HashMap<>();
            params.put("challenge", challengeNum + "");
            params.put("number", number + "");
            params.put("length", mylength + "");
            ApiClient.fetchPaintArrayMapB(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type == 102) {
            Map<String, String> params = new HashMap<>();
            params.put("challenge", challengeNum + "");
            params.put("number", number + "");
            params.put("length", mylength + "");
            ApiClient.fetchPaintArrayMapC(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type == 103) {
            // Type 103 sends the same fields as type 1 to its own paged endpoint.
            Map<String, String> params = new HashMap<>();
            params.put("number", number + "");
            params.put("length", mylength + "");
            if (App.getInstance().userId.length() == 32) {
                params.put("uid", App.getInstance().userId);
            }
            ApiClient.fetchPaintsPaged(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        } else if (type == 104) {
            // Type 104 sends the shown user as uidtarget and the viewer as uid, the viewer only
            // when 32 characters long. An invalid uid shows the empty screen without a request.
            if (uid.length() == 32) {
                Map<String, String> params = new HashMap<>();
                params.put("uidtarget", uid);
                if (App.getInstance().userId.length() == 32) {
                    params.put("uid", App.getInstance().userId);
                }
                params.put("number", number + "");
                params.put("length", mylength + "");
                ApiClient.fetchPaintArrayList(params, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        PaintArrayBean msgBean = (PaintArrayBean) result;
                        if (msgBean != null) {
                            try {
                                if (msgBean.getReturn_code() == 66) {
                                    update(loadtype, msgBean, number);
                                }
                            } catch (Throwable t) {
                            }
                        } else {
                            isErr = true;
                        }
                    }
                });
            } else {
                App.getInstance().showToast(context, getString(R.string.no_paint));
                recyclerView.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
            }
        } else if (type == 105) {
            // Type 105 reuses challengeNum but sends it under kind instead of challenge.
            Map<String, String> params = new HashMap<>();
            params.put("kind", challengeNum + "");
            params.put("number", number + "");
            params.put("length", mylength + "");
            ApiClient.fetchPaintArrayMap(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    PaintArrayBean msgBean = (PaintArrayBean) result;
                    if (msgBean != null) {
                        try {
                            if (msgBean.getReturn_code() == 66) {
                                update(loadtype, msgBean, number);
                            }
                        } catch (Throwable t) {
                        }
                    } else {
                        isErr = true;
                    }
                }
            });
        }
    }

    /**
     * Plays a reward video for work number. On the first call it creates the reward ad native,
     * starts a load and marks adprepare, then waits 800 ms off the main thread and calls showad on
     * the UI thread. If the load has not finished by then, showad finds no ad and shows the retry
     * toast. Later calls show at once. Any Throwable during setup shows the initialization-failed
     * alert.
     */
    public void video(int number) {
        try {
            if (!adprepare) {
                TTAdManager ttAdManager = AdManager.getManager();
                AdManager.getManager().requestPermissionIfNecessary(activity);
                mTTAdNativeReward = ttAdManager.createAdNative(activity.getApplicationContext());
                loadAd("REWARD_VIDEO_CODE_ID", 1);
                adprepare = true;
                // The sleep runs on a new thread so the UI thread keeps running; runOnUiThread
                // brings showad back because it shows UI on the activity.
                new Thread(() -> {
                    App.getInstance().sleepMillis(800);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showad(number);
                        }
                    });
                }).start();
            } else if (adprepare) {
                showad(number);
            }
        } catch (Throwable t) {
            App.getInstance().showAlertDialog(activity, getString(R.string.Video_initialization_failed));
        }
    }

    public void showad(int number) {
        try {
            if (mttRewardVideoAd != null) {
                // Set before showing so that onRewardVerify credits this work.
                paperNumber = number;
                //在获取到广告后展示
                mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                // Cleared so the same ad is never shown twice; the load below fetches the next
                // one.
                mttRewardVideoAd = null;
            } else {
                App.getInstance().showToast(activity, getString(R.string.loading_failed_try_again));
            }
            // Runs whether or not an ad was shown, so a failed attempt also starts a new load for
            // the next tap.
            loadAd("REWARD_VIDEO_CODE_ID", 1);
        } catch (Throwable t) {
        }
    }

    /**
     * Inserts ads into infoList at every slot from nextAdPosition onward that the list has
     * reached, stepping by maxPages and cycling through myAdList. With nextAdPosition 5, maxPages
     * 8 and 20 items, ads go in at 5, 13 and 21, the list grows to 23, and nextAdPosition stops at
     * 29. It runs only when an ad batch arrives in loadListAd.
     */
    private void insertAd() {
        try {
            if (myAdList != null && !myAdList.isEmpty()) {
                // The size is read again after each insert, so every ad added also counts toward
                // reaching the next slot.
                while (infoList.size() >= nextAdPosition) {
                    TTNativeExpressAd ad = myAdList.get(myAdListIndex);
                    infoList.add(nextAdPosition, new PaintBean(ad, 2));
                    paintRvAdapter.notifyItemInserted(nextAdPosition);
                    // Wraps back to the first ad once all have been used, so ads repeat when the
                    // list outgrows them.
                    myAdListIndex = (myAdListIndex + 1) % myAdList.size();
                    nextAdPosition += App.getInstance().maxPages;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Asks for three express feed ads, starts rendering each, adds them to myAdList and calls
     * insertAd. A failure only builds a string in onError, so the feed stays without ads.
     */
    private void loadListAd() {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("FEED_AD_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdCount(3) //请求广告数量为3条
                    .setExpressViewAcceptedSize(180, 0) //期望模板广告view的size
                    .setImageAcceptedSize(640, 320)
                    .build();

            //请求广告，对回调的广告作渲染处理
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    String infoStr = "onError: " + message + "code:" + code;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }
                    if (ads.size() <= 0) return;
                    for (int i = 0; i < ads.size(); i++) {
                        // Rendering starts on every ad in the batch before the batch is stored and
                        // placed.
                        ads.get(i).render();
                    }
                    myAdList.addAll(ads);
                    String infoStr = "loadListAd: " + myAdList.size();
                    insertAd();

                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the reward for work number, with the signed-in uid and token, after a verified reward
     * video. Return code 66 shows the success dialog. Codes 6, 5 and 4 map to their own toasts,
     * and any other code shows the generic message with the code appended. A null result, or a
     * Throwable while handling it, shows nothing.
     */
    public void zijianVideo(int number) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.userId);
        params.put("token", App.token);
        params.put("number", "" + number);
        ApiClient.postMapResultK(params, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                ResultBean resultBean = (ResultBean) result;
                if (resultBean != null) {
                    try {
                        if (resultBean.getReturn_code() == 66) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(R.drawable.logosmall).setTitle(R.string.tishi).setMessage(R.string.zijian_successful_message).setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNegativeButton(R.string.got_it, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            // With a listener set, this replaces the plain positive button set
                            // above with one that also calls click.
                            if (onBoleFinishListener != null) {
                                builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (onBoleFinishListener != null) {
                                                onBoleFinishListener.click();
                                            }
                                        } catch (Throwable e) {

                                        }
                                    }
                                });
                            }
                            builder.show();
                        } else {

                            if (resultBean.getReturn_code() == 6) {
                                App.getInstance().showToast(activity, getString(R.string.zijian_failed_code6));
                            } else if (resultBean.getReturn_code() == 5) {
                                App.getInstance().showToast(activity, getString(R.string.zijian_failed_code5));
                            } else if (resultBean.getReturn_code() == 4) {
                                App.getInstance().showToast(activity, getString(R.string.zijian_failed_code4));
                            } else {
                                App.getInstance().showToast(activity, getString(R.string.zijian_failed) + resultBean.getReturn_code());
                            }
                        }
                    } catch (Throwable e) {

                    }
                }
            }
        });
    }

    /**
     * Sets up the feed from scratch. It resets the cursor, page size and ad slot, makes new lists,
     * may start feed ads, and sends the first request. It then builds the layout, adapter and
     * listeners. It needs the views bound in onCreateView, which is why onActivityCreated calls
     * it.
     */
    private void initRv() {
        mynumber = 0;
        mylength = 60;
        nextAdPosition = App.getInstance().maxRetries;
        infoList = new ArrayList<>();
        myAdList = new ArrayList<>();
        // Feed ads load only when all these App flags agree, columnCount is 0 and type is 1, 2, 5,
        // 101, 102 or 103; any other type never gets ads.
        if (App.getInstance().hasStoragePermission && !App.getInstance().hasLoaded && App.getInstance().isDownloading && (type == 1 || type == 2 || type == 5 || type == 101 || type == 102 || type == 103) && App.getInstance().columnCount == 0) {
            try {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
                loadListAd();
            } catch (Throwable t) {
            }
        }
        // FIRST_LOAD with cursor 0; its page is appended to the new infoList that the adapter
        // below is built around.
        initData(FIRST_LOAD, mynumber);
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the layout does not move items between columns to close gaps.
        lm.setGapStrategy(0);
        recyclerView.setLayoutManager(lm);
        paintRvAdapter = new PaintAdapter(infoList, getActivity());
        int spacingInPixels = App.getInstance().dpToPx2(null, 4);
        // Puts the space on all four sides of each card, with a larger bottom on the last one.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        paintRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps while the list is empty, as happens right after a refresh has
                // replaced it.
                if (infoList == null || infoList.size() == 0) {
                    return;
                }
                int id = view.getId();
                switch (id) {
                    case R.id.avatarBtn:
                    case R.id.nameTxt:
                        // In debug mode a tap on the name opens the four-action menu for this work
                        // instead of loading the avatar; taps on the avatar always load the
                        // avatar.
                        if (id == R.id.nameTxt && App.getInstance().isDebugMode) {
                            int number = infoList.get(position).getNumber();
                            final String[] items = {"删除", "选为精选", "分类设置", "广场推荐设置"};
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                                    .setTitle("编号" + number)
                                    .setIcon(R.drawable.logosmall)
                                    .setItems(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            // i indexes items. 0 deletes after a confirm. 1 calls
                                            // syncStatus with 1 or 0. 2 calls updateStatus with a
                                            // chosen category. 3 calls syncUserStatus with 2, 1 or
                                            // 0.
                                            if (i == 0) {
                                                AlertDialog.Builder dialog1 = new AlertDialog.Builder(context).setIcon(R.drawable.logosmall).setTitle("删除").setMessage("确定删除这张作品吗？删除后不可恢复。").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        App.getInstance().deleteWork(context, number, position);
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                                dialog1.show();
                                            } else if (i == 1) {
                                                AlertDialog.Builder dialog1 = new AlertDialog.Builder(context).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("确定选为精选作品吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        App.getInstance().syncStatus(context, number, 1);
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).setNeutralButton("剔除精选", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        App.getInstance().syncStatus(context, number, 0);
                                                    }
                                                });
                                                dialog1.show();
                                            } else if (i == 2) {
                                                final String[] items1 = {"无", "二次元", "漫画", "场景", "文字", "趣味", "创意", "像素画", "教程", "其他", "绘画", "涂鸦", "线稿", "人设", "投稿", "头像", "壁纸", "卡通", "古风", "写实", "静物"};
                                                // Parallel to items1: the index of the chosen label
                                                // picks the value sent. The eighth label sends 9,
                                                // because the values skip 7, 8 and 20. The two
                                                // arrays must stay the same length, 21 each.
                                                final int[] categorys = {0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 22, 23};
                                                AlertDialog.Builder dialog1 = new AlertDialog.Builder(context).setTitle("提示").setIcon(R.drawable.logosmall).setItems(items1, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        App.getInstance().updateStatus(context, number, categorys[i]);
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                                dialog1.show();
                                            } else if (i == 3) {
                                                AlertDialog.Builder dialog1 = new AlertDialog.Builder(context).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("广场推荐设置？").setPositiveButton("推荐", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        App.getInstance().syncUserStatus(context, number, 2);
                                                    }
                                                }).setNegativeButton("恢复普通", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        App.getInstance().syncUserStatus(context, number, 1);
                                                    }
                                                }).setNeutralButton("屏蔽", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        App.getInstance().syncUserStatus(context, number, 0);
                                                    }
                                                });
                                                dialog1.show();
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            dialog.show();
                            break;
                        }
                        // Reached by avatar taps and by name taps outside debug mode.
                        App.getInstance().loadAvatar(activity, infoList.get(position).getUid(), 2);
                        break;
                    case R.id.pictureBg:
                    case R.id.picture:
                        // Kept so onActivityResult knows which card to refresh; 123 is the request
                        // code it checks.
                        mPosition = position;
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("number", infoList.get(position).getNumber());
                        startActivityForResult(intent, 123);
                        break;
                    case R.id.zijian:
                        // Drops a second tap within 500 ms so that one tap opens only one dialog.
                        if (System.currentTimeMillis() - timepicclick < 500) {
                            break;
                        }
                        timepicclick = System.currentTimeMillis();
                        try {
                            // Starts loading a reward video when the dialog opens, giving it time
                            // to load before the video button is picked. A failure here is ignored
                            // and the dialog still opens.
                            if (!adprepare) {
                                TTAdManager ttAdManager = AdManager.getManager();
                                AdManager.getManager().requestPermissionIfNecessary(activity);
                                mTTAdNativeReward = ttAdManager.createAdNative(activity.getApplicationContext());
                                loadAd("REWARD_VIDEO_CODE_ID", 1);
                                adprepare = true;
                            }
                        } catch (Throwable t) {
                        }
                        MobclickAgent.onEvent(activity, "zijianClick");
                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
                        dialog.setTitle(R.string.zijianzuopin);
                        dialog.setMessage(R.string.zijianzuopin_watch_video);
                        dialog.setIcon(R.drawable.logosmall);
                        dialog.setPositiveButton(R.string.watch_video, (dialog1, which) -> {
                            // Both paid paths accept only works published within the last 48
                            // hours: 24*60*60*2*1000 is 172,800,000 ms, so getTime has to be epoch
                            // milliseconds for the check to hold.
                            if ((System.currentTimeMillis() - infoList.get(position).getTime()) > (24 * 60 * 60 * 2 * 1000)) {
                                App.getInstance().showToast(activity, getString(R.string.zijian_failed_publication_work_must_within_48_hours));
                            } else {
                                NewPaintFragment.this.video(infoList.get(position).getNumber());
                            }
                        });
                        dialog.setNeutralButton(R.string.use_candy, (dialog1, which) -> {
                            if ((System.currentTimeMillis() - infoList.get(position).getTime()) > (24 * 60 * 60 * 2 * 1000)) {
                                App.getInstance().showToast(activity, getString(R.string.failed_publication_work_must_within_48_hours));
                                return;
                            }
                            // This path needs lastCode of at least 200 before posting. The 200 is
                            // subtracted only after return code 66, and the result is clamped at
                            // 0.
                            if (App.getInstance().lastCode >= 200) {
                                Map<String, String> params = new HashMap<>();
                                params.put("uid", App.userId);
                                params.put("token", App.token);
                                params.put("number", "" + infoList.get(position).getNumber());
                                ApiClient.postMapResultH(params, new ResultCallback() {
                                    @Override
                                    public <T> void callback(T result) {
                                        ResultBean resultBean = (ResultBean) result;
                                        if (resultBean != null) {
                                            try {
                                                if (resultBean.getReturn_code() == 66) {
                                                    // Local deduction of the charge: 350 becomes 150.
                                                    App.getInstance().lastCode -= 200;
                                                    if (App.getInstance().lastCode < 0) {
                                                        App.getInstance().lastCode = 0;
                                                    }
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(R.drawable.logosmall).setTitle(R.string.tishi).setMessage(R.string.zijian_successful_message);
                                                    if (onBoleFinishListener != null) {
                                                        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    if (onBoleFinishListener != null) {
                                                                        onBoleFinishListener.click();
                                                                    }
                                                                } catch (Throwable e) {

                                                                }
                                                            }
                                                        });
                                                    }
                                                    builder.show();
                                                } else {

                                                    // Same mapping as zijianVideo plus code 7; here the
                                                    // generic toast leaves out the code.
                                                    if (resultBean.getReturn_code() == 7) {
                                                        App.getInstance().showToast(activity, getString(R.string.zijian_failed_code7));
                                                    } else if (resultBean.getReturn_code() == 6) {
                                                        App.getInstance().showToast(activity, getString(R.string.zijian_failed_code6));
                                                    } else if (resultBean.getReturn_code() == 5) {
                                                        App.getInstance().showToast(activity, getString(R.string.zijian_failed_code5));
                                                    } else if (resultBean.getReturn_code() == 4) {
                                                        App.getInstance().showToast(activity, getString(R.string.zijian_failed_code4));
                                                    } else {
                                                        App.getInstance().showToast(activity, getString(R.string.zijian_failed));
                                                    }
                                                }
                                            } catch (Throwable e) {
                                            }
                                        }
                                    }
                                });
                            } else {
                                App.getInstance().showToast(activity, getString(R.string.failed_less_than_200candies));
                            }
                        });
                        dialog.setNegativeButton(R.string.give_up, (dialog1, which) -> {

                        });
                        dialog.show();
                        break;
                    case R.id.likeTxt:
                    case R.id.like:
                        // The like button and its count are siblings under the tapped view's
                        // parent, so either one can be the tap target.
                        ImageButton imageButton = (ImageButton) ((View) view.getParent()).findViewById(R.id.like);
                        TextView Liketxt = (TextView) ((View) view.getParent()).findViewById(R.id.likeTxt);
                        if (imageButton == null || Liketxt == null) {
                            break;
                        }
                        // A directory named by the work number under the storage path's like
                        // folder records a local like. Whether it exists decides if this tap
                        // removes a like or adds one.
                        File newfile = new File(App.getStoragePath() + "/like/" + infoList.get(position).getNumber());
                        boolean likeExist = true;
                        // In debug mode this branch is skipped, so every tap counts as a new like.
                        if (newfile.exists() && !App.getInstance().isDebugMode) {
                            App.getInstance().deleteRecursive(newfile);
                            imageButton.setImageResource(R.drawable.xingbiao);
                            likeExist = false;
                            int like = infoList.get(position).getLikeNum() - 1;
                            if (like < 0) {
                                like = 0;
                            }
                            // Counts of 10000 or more are shown in tens of thousands with one
                            // truncated decimal: 12345 shows as 1.2w.
                            String strlike = like >= 10000 ? (like / 10000 + "." + like / 1000 % 10 + "w") : (like + "");
                            Liketxt.setText(strlike);
                            App.getInstance().reportLikeStatus(0, infoList.get(position).getNumber());
                        } else {
                            newfile.mkdirs();
                            imageButton.setImageResource(R.drawable.xingbiaoj);
                            likeExist = true;
                            int like = infoList.get(position).getLikeNum() + 1;
                            if (like < 0) {
                                like = 0;
                            }
                            String strlike = like >= 10000 ? (like / 10000 + "." + like / 1000 % 10 + "w") : (like + "");
                            Liketxt.setText(strlike);
                            App.getInstance().reportLikeStatus(1, infoList.get(position).getNumber());
                            MobclickAgent.onEvent(NewPaintFragment.this.getActivity(), "likeClick");
                        }
                        // The stored count moves by the same one as the label, so the shown and
                        // stored numbers agree. An unlike ends here with no animation.
                        if (!likeExist) {
                            infoList.get(position).setLikeNum(infoList.get(position).getLikeNum() - 1);
                            break;
                        }
                        infoList.get(position).setLikeNum(infoList.get(position).getLikeNum() + 1);
                        // The fly-out starts at the horizontal centre of the like button. Its y is
                        // taken relative to achor's top, or stays a screen coordinate when achor
                        // is null, because location2 then stays 0.
                        int[] location1 = new int[2];
                        imageButton.getLocationOnScreen(location1);
                        location1[0] += imageButton.getWidth() / 2;
                        int[] location2 = new int[2];
                        if (achor != null) {
                            achor.getLocationOnScreen(location2);
                        }
                        location1[1] -= location2[1];
                        App.getInstance().flyOutAndHide(location1[0], location1[1], 1, numplus);
                        break;
                    default:
                        break;
                }
            }
        });
        swipereFreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                nextAdPosition = App.getInstance().maxRetries;
                mynumber = 0;
                initData(REFRESH_LOAD, mynumber);
                // The spinner stops right away, not when the response arrives.
                swipereFreshLayout.setRefreshing(false);
            }
        });

        paintRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits 1000 ms before acting. With an error pending, it clears isErr and reports
                // the failure instead of requesting. Otherwise it sends MORE_LOAD with the current
                // cursor and marks the load complete before the response arrives. When haveMore is
                // false, nothing happens.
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
        });

        // Attached last, after the adapter's listeners are in place.
        recyclerView.setAdapter(paintRvAdapter);
    }

    /**
     * Read each time a success dialog is built, so setting it later affects only later dialogs.
     */
    public void setBoleFinishListener(OnBoleFinishListener onBoleFinishListener) {
        this.onBoleFinishListener = onBoleFinishListener;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRv needs the bound views and the activity, so it runs here; haveInit then lets
        // dataChange act.
        initRv();
        haveInit = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // haveInit is cleared so that dataChange ignores calls while the bound views are gone.
        unbinder.unbind();
        haveInit = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DetailActivity.likeNum is a static value where -1 means no change. The size check keeps
        // a stale mPosition from indexing past a list that a refresh has replaced or shortened.
        if (requestCode == 123) {
            if (DetailActivity.likeNum != -1 && infoList.size() > mPosition) {
                infoList.get(mPosition).setLikeNum(DetailActivity.likeNum);
                paintRvAdapter.setData(mPosition, infoList.get(mPosition));
            }
        }
    }

    /**
     * Lets the host reload from the first page: it scrolls to the top, resets the ad slot and
     * cursor, and sends REFRESH_LOAD. Before onActivityCreated or after onDestroyView it does
     * nothing.
     */
    public void dataChange() {
        if (haveInit) {
            recyclerView.scrollToPosition(0);
            nextAdPosition = App.getInstance().maxRetries;
            mynumber = 0;
            initData(REFRESH_LOAD, 0);
            swipereFreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called from the positive button of a success dialog in either zijian path.
     */
    public interface OnBoleFinishListener {
        void click();
    }


    /**
     * RecyclerView 的间隔和边界
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The last position gets extra bottom space from dpToPx2(null, 60). The check uses
            // infoList's size, which includes any inserted ads.
            if (parent.getChildAdapterPosition(view) == infoList.size() - 1) {
                outRect.top = space;
                outRect.bottom = App.getInstance().dpToPx2(null, 60);
            } else {
                outRect.top = space;
                outRect.bottom = space;
            }
            outRect.left = space;
            outRect.right = space;
        }
    }

}
