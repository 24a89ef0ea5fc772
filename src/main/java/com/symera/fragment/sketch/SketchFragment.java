/*
 * Shows a paged, two-column staggered grid of sketch items loaded from the server and opens a
 * tapped item in SketchPaintActivity. The type argument picks which ApiClient request fills the
 * grid. initview wires the grid, load-more, pull-to-refresh and item clicks, then starts the first
 * load. initData allows one request at a time and hands each response to setData, which moves the
 * paging cursor myNumber forward and appends to dataBeans, the list the adapter shows. goPaint
 * downloads any missing sketch files on a worker thread, then on the UI thread starts a fresh
 * painting or offers resume or restart, sometimes after a full-screen ad; type 2 may also load a
 * banner ad into expressContainer.
 */
package com.symera.fragment.sketch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;
import com.symera.activity.SketchPaintActivity;
import com.symera.internet.bean.sketch.SketchBean;
import com.symera.view.CustomGridManager;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.sketch.adapter.SketchAdapter;
import app.api.ApiClient;
import app.config.ServerConfig;
import app.api.FailableCallback;
import app.ui.util.AdManager;
import app.ui.util.DislikeDialog;
import app.ui.util.ToastHelper;
import app.share.FullScreenAdHelper;
import app.paint.settings.ResumeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid fragment; its mutable fields are shared by the load callbacks, the item-click flow and
 * the nested item decoration, so most state changes happen on the UI thread through those
 * callbacks.
 */
public class SketchFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the type that onCreate copies into mType.
     */
    public static final String ARG_TYPE = "type";
    @BindView(R.id.sketch_rv)
    public RecyclerView sketchRv;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    public SketchAdapter sketchAdapter;
    /**
     * Backing list of the grid; the adapter is built on this reference, and a refresh swaps in a
     * new list that only reaches the adapter through setNewInstance in setData.
     */
    public ArrayList<SketchBean.DataBean> dataBeans;
    /**
     * Selects the request in initData: 1, 2, 9 and 101 each have their own endpoint, and any other
     * value of 3 or more uses a kind-based request.
     */
    public int mType;
    /**
     * initData and setData compare against these strings with equals, so the values must match the
     * literals used there.
     */
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String MORE_LOAD = "MoreLoad";
    public static final String FIRST_LOAD = "FirstLoad";
    public Unbinder unbinder;
    /**
     * myNumber is the paging cursor sent as "number" (0 means start from the top); myLength is the
     * page size sent as "length", set to 60 in initview.
     */
    public int myNumber, myLength;
    public Context context;
    /**
     * Set by a failed request and consumed by the next load-more callback, which shows a toast and
     * reports failure instead of fetching.
     */
    public boolean isErr = false;
    /**
     * isLoading blocks a second request while one is in flight; haveMore tells the load-more
     * callback whether another page may exist.
     */
    public boolean isLoading = false, haveMore;
    /**
     * Sent as "value" with each list request, and goPaint refuses items whose version is greater
     * than this.
     */
    public int versionNow = 1;
    /**
     * Time of the last accepted item click, used for the 800 ms debounce in initview.
     */
    public long timepicclick = 0;
    @BindView(R.id.express_container)
    public FrameLayout expressContainer;
    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTAd;
    /**
     * Set on the first onDownloadActive callback of a download-type banner ad and never reset
     * here.
     */
    public boolean mHasShowDownloadActive = false;
    public long startTime = 0;

    public SketchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SketchFragment.
     */
    public static SketchFragment newInstance(int type) {
        // Passes the type through arguments rather than a constructor, since the platform
        // recreates fragments with the empty constructor and restores the arguments bundle.
        SketchFragment fragment = new SketchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType stays 0, which matches no request branch in initData, so nothing
        // is fetched.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sketch, container, false);
        // context is cached here and used later by toasts, ad loading and intents, so those rely
        // on onCreateView having run.
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initview runs here because it needs the views bound in onCreateView and casts
        // getActivity() to BaseActivity.
        super.onActivityCreated(savedInstanceState);
        initview();
    }

    private void initview() {

        // Resets paging: cursor 0 and pages of 60 items.
        myNumber = 0;
        myLength = 60;
        dataBeans = new ArrayList<>();
        StaggeredGridLayoutManager layoutManager = new CustomGridManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Gap strategy 0 is GAP_HANDLING_NONE, so the layout manager does not move items to fill
        // gaps between the two columns.
        layoutManager.setGapStrategy(0);
        sketchRv.setLayoutManager(layoutManager);
        // The adapter keeps this list reference; appending to dataBeans plus notifyDataSetChanged
        // is enough until a refresh replaces the list.
        sketchAdapter = new SketchAdapter(dataBeans);
        sketchRv.addItemDecoration(new SpacesItemDecoration(App.getInstance().dpToPx2(null, 4f)));

        // Load-more waits 1000 ms, then fetches the next page only if haveMore is set;
        // loadMoreComplete is signalled right away, before the response arrives. If the previous
        // request failed, the error flag is cleared and loadMoreFail lets the user retry. When
        // haveMore is false the module is not told anything.
        sketchAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            sketchRv.postDelayed(() -> {
                if (haveMore) {
                    if (!isErr) {
                        initData(MORE_LOAD);
                        sketchAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        isErr = false;
                        App.getInstance().showToast(context, getString(R.string.failed_get_more_data));
                        sketchAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }
            }, 1000);
        });
        sketchRv.setAdapter(sketchAdapter);


        initData(FIRST_LOAD);

        sketchAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Debounce: a click 500 ms after the last accepted one (500 < 800) is ignored, while
            // one 900 ms later goes through and updates timepicclick.
            if (System.currentTimeMillis() - timepicclick < 800) {
                return;
            }
            timepicclick = System.currentTimeMillis();

            // The list may have been replaced or shortened by a refresh, so a stale position is
            // dropped instead of throwing in get.
            if (position >= dataBeans.size()) {
                return;
            }
            goPaint(position, dataBeans.get(position).getNumber());
        });


        // A pull resets the cursor and reloads page one; the spinner is stopped at once rather
        // than when the response arrives.
        swiperefreshlayout.setOnRefreshListener(() -> {
            myNumber = 0;
            initData(REFRESH_LOAD);
            swiperefreshlayout.setRefreshing(false);
        });


        // For type 2 a banner ad may be shown above the grid. The first-open flag is read with
        // default true and then stored as false, so the very first visit never shows the ad. The
        // ad also requires the global App flags columnCount == 0, isPaused2, isFullscreen and not
        // hasLoaded.
        if (mType == 2) {

            boolean firstOpen = (boolean) App.getInstance().dialogHelper.get(getActivity(), "firstOpenSketchRecent", true);

            if (firstOpen) {
                App.getInstance().dialogHelper.put(getActivity(), "firstOpenSketchRecent", false);
            }

            if (App.getInstance().columnCount == 0 && App.getInstance().isPaused2 && App.getInstance().isFullscreen && !App.getInstance().hasLoaded && !firstOpen) {
                expressContainer.setVisibility(View.VISIBLE);
                try {
                    initTTSDKConfig();
                    // The banner width is the converted screen width with a floor of 300 and the
                    // height is half the width; for example, a converted width of 250 gives a 300
                    // × 150 request. Any error during ad setup is swallowed, leaving the container
                    // visible but empty.
                    int w2 = 300;
                    int w1 = App.getInstance().dpToPx(context, ((BaseActivity) getActivity()).screenWidth);
                    w1 = Math.max(w2, w1);
                    loadExpressAd("BANNER_AD_CODE_ID", w1, w1 / 2);
                } catch (Throwable ignore) {
                }

            }
        } else {
            // Every type other than 2 hides the ad container.
            expressContainer.setVisibility(View.GONE);
        }
    }

    private void initData(String whichLoad) {
        // If a request is in flight, this call is dropped, not queued, so a refresh during a
        // load-more does nothing.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // On refresh with items present, a new empty list replaces dataBeans and haveMore is
        // reset; the adapter still shows the old list until setData passes it the new one. With no
        // items, the existing empty list is kept.
        if (whichLoad.equals("RefreshLoad")) {
            if (dataBeans.size() > 0) {
                dataBeans = new ArrayList<>();

                haveMore = true;
            }
        }
        // Common paging parameters: cursor, page size and the app's sketch version.
        Map<String, String> params2 = new HashMap<>();
        params2.put("number", "" + myNumber);
        params2.put("length", "" + myLength);
        params2.put("value", versionNow + "");

        // Every callback clears isLoading before anything else, so the next load can start even if
        // setData later returns early; failures only set isErr, which the next load-more callback
        // reports.
        if (mType == 1) {
            ApiClient.fetchSketchList(params2, new FailableCallback() {
                @Override
                public <T> void callback(T res) {
                    isLoading = false;
                    setData((SketchBean) res, whichLoad);
                }

                @Override
                public void failback() {
                    isLoading = false;
                    isErr = true;
                }
            });
        } else if (mType == 2) {
            ApiClient.fetchSketchWithFailureC(params2, new FailableCallback() {
                @Override
                public <T> void callback(T res) {
                    isLoading = false;
                    setData((SketchBean) res, whichLoad);
                }

                @Override
                public void failback() {
                    isLoading = false;
                    isErr = true;
                }
            });
        } else if (mType == 9) {

            // Type 9 sends only a fixed length of 60, without cursor or version, so each request
            // asks for the same parameters.
            Map<String, String> params = new HashMap<>();

            params.put("length", "60");

            ApiClient.fetchSketchWithFailure(params, new FailableCallback() {
                @Override
                public <T> void callback(T res) {
                    isLoading = false;
                    setData((SketchBean) res, whichLoad);
                }

                @Override
                public void failback() {
                    isLoading = false;
                    isErr = true;
                }
            });
        } else if (mType == 101) {
            // Type 101 is checked before the general case, so it uses its own request instead of
            // the kind-based one that 101 ≥ 3 would otherwise select.
            ApiClient.fetchSketchByMap(params2, new FailableCallback() {
                @Override
                public <T> void callback(T res) {
                    isLoading = false;
                    setData((SketchBean) res, whichLoad);
                }

                @Override
                public void failback() {
                    isLoading = false;
                    isErr = true;
                }
            });
        } else if (mType >= 3) {
            // Types 3 and up map to kind = mType − 2; for example, type 5 sends kind "3".
            params2.put("kind", (mType - 2) + "");
            ApiClient.fetchSketchWithFailureAlt(params2, new FailableCallback() {
                @Override
                public <T> void callback(T res) {
                    isLoading = false;
                    setData((SketchBean) res, whichLoad);
                }

                @Override
                public void failback() {
                    isLoading = false;
                    isErr = true;
                }
            });
        }
    }


    private void setData(SketchBean sketchBean, String whichLoad) {

        // A null response leaves the list and views unchanged; isLoading was already cleared by
        // the caller.
        if (sketchBean == null) {
            return;
        }

        try {
            // An empty page ends paging: haveMore goes false and the load-more module shows its
            // end state.
            if (sketchBean.getData().size() == 0) {
                haveMore = false;
                sketchAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                // The next request resumes from the last entry of the response's numbers list; for
                // example, if it ends with 179, the next load-more sends number=179.
                List<Integer> numbers = sketchBean.getNumbers();
                myNumber = numbers.get(numbers.size() - 1);

                haveMore = true;

            }
            // An empty page while the cursor is still 0 means nothing was loaded since the last
            // reset, so the placeholder image replaces the grid; on a refresh the new empty list
            // is also handed to the adapter so old items disappear.
            if (sketchBean.getData().size() == 0 && myNumber == 0) {

                nothing.setVisibility(View.VISIBLE);
                sketchRv.setVisibility(View.GONE);
                if (whichLoad.equals(REFRESH_LOAD)) {
                    sketchAdapter.setNewInstance(dataBeans);
                }
            } else {

                nothing.setVisibility(View.GONE);
                sketchRv.setVisibility(View.VISIBLE);
                // Non-empty pages are appended to the current list, which on a refresh is the
                // fresh list created in initData.
                dataBeans.addAll(sketchBean.getData());

                // After a refresh dataBeans is a new object the adapter does not hold yet, so it
                // must be installed before notifying.
                if (whichLoad.equals(REFRESH_LOAD)) {
                    sketchAdapter.setNewInstance(dataBeans);
                }

                sketchAdapter.notifyDataSetChanged();

            }

        } catch (Throwable ignore) {

        }

    }

    /**
     * Inner class so it can read dataBeans to find the last item; every item gets the same spacing
     * on all sides except the last one's larger bottom margin.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int mItemPosition = parent.getChildAdapterPosition(view);
            // the last item gets extra bottom space
            if (mItemPosition == dataBeans.size() - 1) {
                outRect.top = space;
                // 60 dp below the last item keeps it from sitting at the very bottom edge of the
                // grid.
                outRect.bottom = App.getInstance().dpToPx2(null, 60f);
            } else {
                outRect.top = space;
                outRect.bottom = space;
            }

            outRect.left = space;
            outRect.right = space;
        }
    }

    /**
     * Public entry for a full reload: scroll to the top, reset the cursor and refresh, subject to
     * the same isLoading guard.
     */
    public void dataChange() {
        sketchRv.scrollToPosition(0);
        myNumber = 0;
        initData(REFRESH_LOAD);
    }

    private void goPaint(final int position, int number) {

        try {
            // Items that need a newer sketch version than versionNow are blocked with a toast
            // before any download or navigation.
            if (dataBeans.get(position).getVersion() > versionNow) {
                App.getInstance().showToast(getContext(), getString(R.string.app_version_too_low));
                return;
            }


            final Activity activity = getActivity();
            // The "sketch" file in the item's folder marks saved progress; without it a loading
            // dialog covers the download, and the UI step later chooses between a fresh start and
            // the resume dialog.
            File sketchFile = new File(App.getStoragePath() + "/sketch/" + number + "/sketch");
            if (!sketchFile.exists()) {
                showLoadingDialog((BaseActivity) activity);
            }

            // Read on the UI thread before the worker starts so the worker does not touch
            // dataBeans.
            final boolean hasTuse = dataBeans.get(position).getTuse() > 0;
            // Worker thread: downloads each missing file into the item's folder, one after
            // another. ori.txt is fetched again when it is shorter than 100 bytes; example and
            // section are only fetched for items whose tuse is above 0.
            Thread thread = new Thread(() -> {
                File file = new File(App.getStoragePath() + "/sketch/" + number + "/ori.txt");
                if (!file.exists() || file.length() < 100) {
                    App.getInstance().downloadToFile(ServerConfig.url("http://files.example/data/sketch/playback?number=" + number), App.getStoragePath() + "/sketch/" + number + "/ori.txt");
                }

                File file2 = new File(App.getStoragePath() + "/sketch/" + number + "/reference");
                if (!file2.exists()) {
                    App.getInstance().downloadToFile(ServerConfig.url("http://files.example/pic/sketch/sketch?number=" + number), App.getStoragePath() + "/sketch/" + number + "/reference");
                }
                if (hasTuse) {
                    File file3 = new File(App.getStoragePath() + "/sketch/" + number + "/example");
                    if (!file3.exists()) {
                        App.getInstance().downloadToFile(ServerConfig.url("http://files.example/pic/sketch/example?number=" + number), App.getStoragePath() + "/sketch/" + number + "/example");
                    }
                    File file4 = new File(App.getStoragePath() + "/sketch/" + number + "/section");
                    if (!file4.exists()) {
                        App.getInstance().downloadToFile(ServerConfig.url("http://files.example/pic/sketch/section?number=" + number), App.getStoragePath() + "/sketch/" + number + "/section");
                    }
                }


                // Records the opened sketch number in global App state before handing control back
                // to the UI thread.
                App.lastStatus = number;

                // Skips the UI step if the activity is gone or finishing, so the dialog shown
                // earlier is not dismissed here.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Checked again on the UI thread because a refresh during the download
                            // may have replaced or shortened dataBeans.
                            if (dataBeans == null || position >= dataBeans.size() || activity.isFinishing()) {
                                return;
                            }


                            // Fresh start: uses the same first-time flag pattern as the banner, so
                            // the full-screen ad is skipped on the first entry and whenever the
                            // App flags disallow it. With the ad, opening the painting waits for
                            // its skip callback.
                            if (!sketchFile.exists()) {
                                boolean firstEnter = (boolean) App.getInstance().dialogHelper.get(getActivity(), "firstOpenSketchEnter", true);

                                if (firstEnter) {
                                    App.getInstance().dialogHelper.put(getActivity(), "firstOpenSketchEnter", false);
                                }

                                if (App.getInstance().columnCount == 0 &&
                                        App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !firstEnter && !App.getInstance().isErasing) {

                                    new FullScreenAdHelper(getActivity(), context, "FULLSCREEN_AD_CODE_ID", 1).setSkipListener(new FullScreenAdHelper.AdSkipListener() {
                                        @Override
                                        public void adSkip() {
                                            fileNotExistGoPaint(number, position);
                                        }
                                    });
                                } else {
                                    fileNotExistGoPaint(number, position);
                                }

                            } else {

                                // Saved progress exists, so the user chooses between continuing
                                // and restarting through ResumeDialog.
                                ResumeDialog.show(context, App.getStoragePath() + "/sketch/" + number, new ResumeDialog.ResumeListener() {
                                    @Override
                                    public void onClickGoOn() {
                                        // Continue shows the loading dialog before the full-screen
                                        // ad; fileExistClickGoOnGoPaint dismisses it when the
                                        // painting opens.
                                        if (App.getInstance().columnCount == 0 &&
                                                App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !App.getInstance().isErasing) {
                                            showLoadingDialog((BaseActivity) activity);


                                            new FullScreenAdHelper(getActivity(), context, "FULLSCREEN_AD_CODE_ID", 1).setSkipListener(new FullScreenAdHelper.AdSkipListener() {
                                                @Override
                                                public void adSkip() {
                                                    fileExistClickGoOnGoPaint(position, (BaseActivity) activity);
                                                }
                                            });

                                        } else {

                                            fileExistClickGoOnGoPaint(position, (BaseActivity) activity);

                                        }
                                    }

                                    @Override
                                    public void onClickRestart() {
                                        // Restart uses the same ad checks as continue plus
                                        // requiring hasLoaded to be false.
                                        if (App.getInstance().columnCount == 0 &&
                                                App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !App.getInstance().hasLoaded && !App.getInstance().isErasing) {
                                            showLoadingDialog((BaseActivity) activity);


                                            new FullScreenAdHelper(getActivity(), context, "FULLSCREEN_AD_CODE_ID", 1).setSkipListener(new FullScreenAdHelper.AdSkipListener() {
                                                @Override
                                                public void adSkip() {
                                                    fileExistClickRestartGoPaint(sketchFile, number, position, (BaseActivity) activity);
                                                }
                                            });

                                        } else {

                                            fileExistClickRestartGoPaint(sketchFile, number, position, (BaseActivity) activity);

                                        }

                                    }
                                });
                            }
                        }
                    });
                }
            });

            // Any exception while preparing the worker, including the version check or a failed
            // cast, is swallowed and the click has no effect.
            thread.start();
        } catch (Throwable ignore) {

        }


    }

    /**
     * Continue keeps all saved files and opens the painting with the item's size, tuse and
     * colours; request code 16 lets the activity receive its result.
     */
    final void fileExistClickGoOnGoPaint(int position, BaseActivity activity) {
        cancelDialog((BaseActivity) getActivity());
        Intent intent = new Intent(context, SketchPaintActivity.class);


        intent.putExtra("bmWidth", dataBeans.get(position).getWidth());
        intent.putExtra("bmHeight", dataBeans.get(position).getHeight());
        intent.putExtra("tuse", dataBeans.get(position).getTuse());
        intent.putExtra("colorArray", dataBeans.get(position).getColorArray());
        getActivity().startActivityForResult(intent, 16);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Restart deletes the progress marker and the listed drawing-state and thumbnail files, but
     * keeps the downloaded ori.txt, reference, example and section, then opens the painting the
     * same way as continue.
     */
    final void fileExistClickRestartGoPaint(File file, int number, int position, BaseActivity activity) {
        cancelDialog((BaseActivity) getActivity());
        App.getInstance().deleteRecursive(file);
        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/c.txt"));
        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/actionCount"));
        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/finished"));
        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/thumb"));
        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/thumbTuse"));
        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/tusePic"));
        Intent intent = new Intent(context, SketchPaintActivity.class);


        intent.putExtra("bmWidth", dataBeans.get(position).getWidth());
        intent.putExtra("bmHeight", dataBeans.get(position).getHeight());
        intent.putExtra("tuse", dataBeans.get(position).getTuse());
        intent.putExtra("colorArray", dataBeans.get(position).getColorArray());
        getActivity().startActivityForResult(intent, 16);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Fresh start clears only actionCount and c.txt, which the restart path also removes, then
     * opens the painting.
     */
    final void fileNotExistGoPaint(int number, int position) {
        cancelDialog((BaseActivity) getActivity());

        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/actionCount"));
        App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/sketch/" + number + "/c.txt"));

        Intent intent = new Intent(context, SketchPaintActivity.class);

        intent.putExtra("bmWidth", dataBeans.get(position).getWidth());
        intent.putExtra("bmHeight", dataBeans.get(position).getHeight());
        intent.putExtra("tuse", dataBeans.get(position).getTuse());
        intent.putExtra("colorArray", dataBeans.get(position).getColorArray());
        getActivity().startActivityForResult(intent, 16);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Any dialog already held by the activity is dismissed first, so repeated calls replace the
     * dialog rather than stacking them.
     */
    final void showLoadingDialog(BaseActivity activity) {
        cancelDialog(activity);
        activity.loadingDialog = App.getInstance().createLoadingDialog(activity, activity.loadingDialog, getString(R.string.loading) + "<（￣▽￣）>");
    }

    /**
     * The dialog lives on the activity, so any path that launches the painting must close it
     * through this method.
     */
    private void cancelDialog(BaseActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * 初始化广告加载对象并按需申请权限
     */
    private void initTTSDKConfig() {
        // Must run before loadExpressAd, which uses mTTAdNative.
        mTTAdNative = AdManager.createAdNative(context);
        AdManager.getManager().requestPermissionIfNecessary(context);
    }

    /**
     * Clears any earlier banner before requesting a new one; the slot asks for up to 3 ads at the
     * given express size, with 600 × 300 as the accepted image size.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {

        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);

        //创建广告位配置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(600, 300)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // On a load error the code and message are shown in a toast and the banner area is
            // hidden.
            @Override
            public void onError(int code, String message) {
                ToastHelper.showToast(getActivity(), "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result hides the container instead of leaving blank space.
                if (ads == null || ads.size() == 0) {
                    expressContainer.setVisibility(View.GONE);
                    return;
                }
                // Logs an analytics event, then uses only the first returned ad, rotating every 30
                // seconds; the view is added only once rendering succeeds.
                MobclickAgent.onEvent(getActivity(), "huatubannerad");
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });

    }

    /**
     * 绑定广告事件
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // Only render success changes the UI; the other interaction callbacks are left empty.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Each successful render replaces whatever the container held with the new ad
                // view.
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // only download-type ads get a download listener
        if (ad.getInteractionType() != 4) {
            // Other interaction types return here, so only download-type ads get the pause and
            // failure toasts below.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // Pause and failure are reported to the user with toasts; the other download
                // states have no visible effect.
                ToastHelper.showToast(getActivity(), getString(R.string.toast_download_pause));
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(getActivity(), getString(R.string.toast_download_fail));
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * 设置广告的不喜欢处理
     *
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // customStyle true builds the app's own DislikeDialog; false uses the ad template's
        // default dislike flow.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words there is nothing to offer, so no custom dialog is attached.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(getActivity(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // Choosing a dislike reason removes the banner view but leaves the container
                    // visible.
                    expressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            // With the default dislike flow, choosing any option removes the banner view from the
            // container.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                expressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

}
