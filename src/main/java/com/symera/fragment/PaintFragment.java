/*
 * Shows a scrollable list of paintings fetched from the server, choosing the request by the
 * integer type given at construction. onActivityCreated calls initRv, which sets up the
 * RecyclerView, the pull-to-refresh gesture and an end-of-list toast, and then starts initData.
 * initData picks one of several ApiClient fetches, and each callback hands a successful result to
 * update, which installs a new PaintAdapter2 or shows the blank image when the list is empty.
 * Tapping an item downloads the painting on a background thread, and the author's avatar when its
 * path checks out, then decodes both on the UI thread and opens them with ImageZoomHelper. type
 * and uid survive recreation through the saved state.
 */
package com.symera.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.PaintArrayBean;
import com.symera.internet.bean.PaintBean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.paint.feed.PaintAdapter2;
import app.share.ImageZoomHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaintFragment extends Fragment {
    /**
     * Selects the data source in initData: 1 to 6 each map to their own fetch, 7 and above share
     * one fetch with kind = type - 6, and any other value loads nothing.
     */
    public int type = 1;
    /**
     * Read only by the type 4 and type 6 requests; type 4 requires exactly 32 characters before it
     * fetches.
     */
    public String uid = "";

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.swipereFreshLayout)
    public SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.blank)
    public ImageButton blank;
    public Context context;
    public Activity activity;

    /**
     * True from onActivityCreated until onDestroyView, the span in which the bound views exist.
     */
    public boolean haveInit = false;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound view fields.
     */
    public Unbinder unbinder;
    @BindView(R.id.Kawaii_LoadingView)
    public scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView Kawaii_LoadingView = null;

    /**
     * Starts as an empty list in initRv and is replaced by each successful update, so the scroll
     * listener's end check compares against the most recently loaded list.
     */
    public List<PaintBean> infoList;
    public PaintAdapter2 paintRvAdapter;

    /**
     * achor and numplus are only handed to each PaintAdapter2; imageView and plusBtn are only
     * handed to ImageZoomHelper when an item is opened.
     */
    public View achor;
    public ImageButton numplus;
    public ImageView imageView;
    public FloatingActionButton plusBtn;

    /**
     * Each of the four constructors stores the type and the host's views; the variants add uid,
     * plusBtn or both, and any field a constructor omits keeps its default (uid empty, plusBtn
     * null).
     */
    public PaintFragment(int type, View achor, ImageButton numplus, ImageView imageView) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
    }

    public PaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, FloatingActionButton plusBtn) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.plusBtn = plusBtn;
    }

    public PaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, String uid) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.uid = uid;
    }

    public PaintFragment(int type, View achor, ImageButton numplus, ImageView imageView, String uid, FloatingActionButton plusBtn) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.uid = uid;
        this.plusBtn = plusBtn;
    }

    /**
     * The framework recreates fragments through this constructor. onCreateView then takes type
     * and uid back from the saved state and finds the host's views by their ids; plusBtn stays
     * null.
     */
    public PaintFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paint, container, false);
        context = getContext();
        activity = getActivity();
        // On recreation the no-arg constructor left type, uid and the host views unset, so they
        // are restored here before binding; on a first creation the constructor's values are kept.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            uid = savedInstanceState.getString("uid");
            achor = activity.findViewById(R.id.achor);
            numplus = activity.findViewById(R.id.numplus);
            imageView = activity.findViewById(R.id.imageview);
        }

        // Binding has to happen before initRv runs, because it reads recyclerView, blank and
        // swiperefreshlayout.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has bound the views; initRv starts the first load.
        initRv();
        haveInit = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putInt("type", type);
        outState.putString("uid", uid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the view fields set by the binding; haveInit reads false until the next
        // onCreateView and onActivityCreated pair.
        unbinder.unbind();
        haveInit = false;
    }

    /**
     * Reloads the list with the current type and uid; the views must be bound, since several
     * branches and update touch them.
     */
    public void dataChange() {
        initData();
    }

    /**
     * The adapter set here wraps the initial empty list; the asynchronous load started by initData
     * later replaces it through update with a fresh adapter.
     */
    private void initRv() {
        infoList = new ArrayList<>();
        blank.setVisibility(View.GONE);
        initData();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        paintRvAdapter = new PaintAdapter2(infoList, activity, achor, numplus, type);
        recyclerView.setAdapter(paintRvAdapter);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs the same request; the spinner is cleared at once rather than when
                // the response arrives.
                initData();
                swiperefreshlayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops and App reports the list at its bottom; for
                // example with 200 items, a last visible index of 199 meets 199 >= 200 - 1 and a
                // toast appears. The type 4 list gets a plain end message, every other type one
                // that also mentions reloading through the tab.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && App.getInstance().isAtBottom(recyclerView)) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition >= infoList.size() - 1) {
                        if (type != 4) {
                            App.getInstance().showToast(activity, getString(R.string.In_the_end_click_tab_reload));
                        } else {
                            App.getInstance().showToast(activity, getString(R.string.In_the_end));
                        }
                    }
                }
            }
        });
    }

    /**
     * Every branch builds a parameter map with a page length of 300 or 200; each callback ignores
     * a null result or any thrown error and calls update only when the return code equals 66.
     */
    private void initData() {
        if (type == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("length", "300");
            ApiClient.fetchPaintArrayByQuery(params, new ResultCallback() {
                @Override
                public <T> void callback(T object) {
                    PaintArrayBean paintArrayBean = (PaintArrayBean) object;
                    if (paintArrayBean == null) return;
                    try {
                        int rc = paintArrayBean.getReturn_code();
                        if (rc == 66) {
                            update(paintArrayBean);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } else if (type == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("length", "200");
            ApiClient.fetchPaintArrayByRecord(params, new ResultCallback() {
                @Override
                public <T> void callback(T object) {
                    PaintArrayBean paintArrayBean = (PaintArrayBean) object;
                    if (paintArrayBean == null) return;
                    try {
                        int rc = paintArrayBean.getReturn_code();
                        if (rc == 66) {
                            update(paintArrayBean);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } else if (type == 3) {
            Map<String, String> params = new HashMap<>();
            params.put("length", "300");
            ApiClient.fetchPaintArrayMapE(params, new ResultCallback() {
                @Override
                public <T> void callback(T object) {
                    PaintArrayBean paintArrayBean = (PaintArrayBean) object;
                    if (paintArrayBean == null) return;
                    try {
                        int rc = paintArrayBean.getReturn_code();
                        if (rc == 66) {
                            update(paintArrayBean);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } else if (type == 4) {
            // Another user's list is fetched only for a uid of exactly 32 characters; otherwise
            // the empty state is shown at once without a request.
            if (uid.length() == 32) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("length", "200");
                ApiClient.fetchPaintArrayMapG(params, new ResultCallback() {
                    @Override
                    public <T> void callback(T object) {
                        PaintArrayBean paintArrayBean = (PaintArrayBean) object;
                        if (paintArrayBean == null) return;
                        try {
                            int rc = paintArrayBean.getReturn_code();
                            if (rc == 66) {
                                update(paintArrayBean);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            } else {
                App.getInstance().showToast(context, getString(R.string.no_paint));
                recyclerView.setVisibility(View.GONE);
                blank.setImageResource(R.drawable.blanknormal);
                blank.setVisibility(View.VISIBLE);
            }
        } else if (type == 5) {
            // The signed-in user's own list needs App's userId to be 32 characters and sends the
            // token along; otherwise the blank image is shown without a toast.
            if (App.getInstance().userId.length() == 32) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", App.getInstance().userId);
                params.put("token", App.getInstance().token);
                params.put("length", "300");
                ApiClient.fetchPaintArrayMapF(params, new ResultCallback() {
                    @Override
                    public <T> void callback(T object) {
                        PaintArrayBean paintArrayBean = (PaintArrayBean) object;
                        if (paintArrayBean == null) return;
                        try {
                            int rc = paintArrayBean.getReturn_code();
                            String paintJson02 = "02:" + rc;
                            if (rc == 66) update(paintArrayBean);
                        } catch (Throwable e) {
                        }
                    }
                });
            } else {
                recyclerView.setVisibility(View.GONE);
                blank.setImageResource(R.drawable.blanknormal);
                blank.setVisibility(View.VISIBLE);
            }
        } else if (type == 6) {
            // Unlike type 4, this branch sends uid without checking its length, together with the
            // token.
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("length", "200");
            params.put("token", App.getInstance().token);
            ApiClient.fetchPaintArrayByLimit(params, new ResultCallback() {
                @Override
                public <T> void callback(T object) {
                    PaintArrayBean paintArrayBean = (PaintArrayBean) object;
                    if (paintArrayBean == null) return;
                    try {
                        int rc = paintArrayBean.getReturn_code();
                        if (rc == 66) update(paintArrayBean);
                    } catch (Throwable e) {
                    }
                }
            });
        } else {
            // Types 7 and above map onto a kind starting at 1, for example type 8 sends kind 2;
            // zero or negative types fall through and request nothing.
            if (type >= 7) {
                Map<String, String> params = new HashMap<>();
                params.put("kind", "" + (type - 6));
                params.put("length", "200");
                ApiClient.fetchPaintArrayMapD(params, new ResultCallback() {
                    @Override
                    public <T> void callback(T object) {
                        PaintArrayBean paintArrayBean = (PaintArrayBean) object;
                        if (paintArrayBean == null) return;
                        try {
                            int rc = paintArrayBean.getReturn_code();
                            if (rc == 66) update(paintArrayBean);
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the whole list rather than appending, and reassigns infoList so the end-of-list
     * check uses the new size. An empty result hides the list and shows the blank image with a
     * toast; otherwise a new layout manager and adapter are installed and the list is made
     * visible.
     */
    public void update(PaintArrayBean paintArrayBean) {
        infoList = paintArrayBean.getData();
        if (infoList.size() == 0) {
            App.getInstance().showToast(context, getString(R.string.no_paint));
            recyclerView.setVisibility(View.GONE);
            blank.setImageResource(R.drawable.blanknormal);
            blank.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            PaintAdapter2 adapter = new PaintAdapter2(paintArrayBean.getData(), activity, achor, numplus, type);
            adapter.setListener(new PaintAdapter2.ItemActionListener() {
                @Override
                public void click(int number, boolean isP, String uid, String name) {
                    // Downloads run off the UI thread; decoding and display follow through
                    // runOnUiThread, and only while the activity exists and is not finishing.
                    new Thread(() -> {
                        App.getInstance().downloadToFile(ServerConfig.url("http://paint.cdn.example/pic/paint?number=" + number), App.getStoragePath() + "/getpaint/" + number + "/data");
                        // Both paths are resolved canonically, so a uid containing '..' or
                        // separators, such as '../x', falls outside the avatar folder; such an
                        // avatar is neither downloaded nor decoded.
                        boolean avatorInside = isInside(new File(App.getStoragePath() + "/getavator"), new File(App.getStoragePath() + "/getavator/" + uid));
                        if (avatorInside) {
                            App.getInstance().downloadToFile(ServerConfig.url("http://paint.example/pic/profile?uid=" + uid), App.getStoragePath() + "/getavator/" + uid);
                        }
                        try {
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String paintfile = App.getInstance().getStoragePath() + "/getpaint/" + number + "/data";
                                        File pfile = new File(paintfile);
                                        Bitmap p = null;
                                        // A missing or undecodable painting leaves p null, which
                                        // leads to the zoom-failed alert below.
                                        if (pfile.exists()) {
                                            try {
                                                p = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getpaint/" + number + "/data");
                                            } catch (Throwable e) {
                                            }
                                        }
                                        String avatorfile = App.getInstance().getStoragePath() + "/getavator/" + uid;
                                        File afile = new File(avatorfile);
                                        Bitmap a = null;
                                        // The avatar is optional; a stays null when it was skipped
                                        // or the file is absent, and is passed on as null.
                                        if (avatorInside && afile.exists()) {
                                            try {
                                                a = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getavator/" + uid);
                                            } catch (Throwable e) {
                                            }
                                        }
                                        if (p != null) {
                                            Bitmap result = p;
                                            // Pixel-style paintings no larger than 128 in both
                                            // width and height go through enlargePixels with
                                            // factor 10 before display; larger ones, or any with
                                            // isP false, are shown as decoded.
                                            if (isP && p.getWidth() <= 128 && p.getHeight() <= 128)
                                                result = App.getInstance().enlargePixels(p, 10);
                                            if (uid.equals(App.getInstance().userId)) {
                                                uid.length();
                                            }
                                            ImageZoomHelper zoomHelper = new ImageZoomHelper();
                                            // Opens the zoom view with the host imageView and
                                            // plusBtn, which is null when the fragment was built
                                            // without one or was recreated.
                                            zoomHelper.showBitmapWithButton(context, result, imageView, false, uid, name, a, plusBtn);
                                        } else
                                            App.getInstance().showAlertDialog(context, activity.getString(R.string.zoom_failed));
                                    }
                                });
                            }
                        } catch (Throwable e) {
                        }
                    }).start();
                }

                @Override
                public void boleClick(int position, int boleNum, String token) {

                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            blank.setVisibility(View.GONE);
        }
    }

    /**
     * True only if file's canonical path starts with base's canonical path plus a separator, so
     * neither base itself nor a sibling such as getavatorX counts; any IOException yields false.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
