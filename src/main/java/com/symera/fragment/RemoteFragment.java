/*
 * Lists the signed-in user's cloud drafts in a two-column staggered grid, and lets the user delete
 * a draft on the server or download it into a new numbered local draft folder. onCreateView caches
 * the context and activity. onActivityCreated binds the views and calls dataChange, which builds
 * the adapter and calls initData; initData requests the list and hands a successful reply to
 * update, which either swaps the adapter data or shows the blank image. Child clicks on an item
 * are routed by view id to recycleDraft or downloadDraft, and each asks for confirmation in a
 * dialog before calling the server. A download runs on a new thread that writes files plus
 * metadata encoded as directory names, then returns to the UI thread to close the loading dialog,
 * which lives on the host activity cast to BaseActivity.
 */
package com.symera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.DraftArrayBean;
import com.symera.internet.bean.DraftBean;
import com.symera.internet.bean.DraftSimpleBean;
import com.symera.internet.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.paint.feed.DraftAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteFragment extends Fragment {
    public RecyclerView local_rv;
    public DraftAdapter localRvAdapter;
    public File[] list;
    /**
     * Root folder of the local drafts; the download threads build the same path again from
     * App.getStoragePath() instead of reading this field.
     */
    public String dir = App.getStoragePath() + "/jianbi/";
    public Context context;
    public Activity activity;
    public long timepicclick = 0;
    /**
     * Set to true at the end of onActivityCreated and back to false in onDestroyView, so it is
     * true only while the views bound here exist.
     */
    public boolean haveInit = false;
    public ImageButton blank;
    /**
     * Starts as an empty list in dataChange and is replaced by the server list in update; the
     * child click listener reads draft numbers from it by adapter position, so its order must
     * match the adapter's data.
     */
    public List<DraftSimpleBean> localList;
    public SwipeRefreshLayout swiperefreshlayout;

    private void initData() {
        // The request is skipped unless the stored user id is exactly 32 characters long and
        // collectState equals 2; otherwise the grid is hidden and the empty-draft image is shown
        // without contacting the server.
        if (App.getInstance().userId.length() != 32 || App.getInstance().collectState != 2) {
            local_rv.setVisibility(View.GONE);
            blank.setImageResource(R.drawable.blankdraft);
            blank.setVisibility(View.VISIBLE);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getInstance().userId);
        map.put("token", App.getInstance().token);
        ApiClient.fetchDraftArray(map, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                DraftArrayBean draftArrayBean = (DraftArrayBean) o;
                // A null reply returns without touching the views, so the grid keeps whatever
                // visibility it already had (GONE right after dataChange).
                if (draftArrayBean == null) {
                    return;
                }
                try {
                    // Only return code 66 leads to update; any other code shows the same
                    // empty-draft image as an empty list.
                    if (draftArrayBean.getReturn_code() == 66) {
                        update(draftArrayBean);
                    } else {
                        local_rv.setVisibility(View.GONE);
                        blank.setImageResource(R.drawable.blankdraft);
                        blank.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                    local_rv.setVisibility(View.GONE);
                    blank.setImageResource(R.drawable.blanknormal);
                    blank.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void dataChange() {
        local_rv.setVisibility(View.GONE);
        // A fresh empty list is created before initData, so the adapter built below starts empty
        // and update later replaces its data.
        localList = new ArrayList<>();
        initData();
        // Two vertical columns; cards of different heights stack in whichever column is shorter.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        local_rv.setLayoutManager(staggeredGridLayoutManager);
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved between spans
        // to fill gaps when scrolling.
        staggeredGridLayoutManager.setGapStrategy(0);

        local_rv.setItemAnimator(new DefaultItemAnimator());
        localRvAdapter = new DraftAdapter(localList);

        // A tap on the card body does nothing; all actions come from the child views handled in
        // the next listener.
        localRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            }
        });
        localRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The server draft number is taken from the list at the clicked position and
                // passed on, so both delete and download address the draft by number, not by
                // position.
                int number = localList.get(i).getNumber();
                switch (view.getId()) {
                    case R.id.local_rv_delete:
                        recycleDraft(number, i);
                        break;
                    case R.id.rv_img:
                        downloadDraft(number);
                        break;
                }
            }
        });
        local_rv.setAdapter(localRvAdapter);
    }

    public void downloadDraft(final int number) {
        // No dialog is built once the host activity is finishing, because showing a dialog on a
        // finishing window would fail.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tishi).setMessage(R.string.confirm_download_cloud_draft_to_local).setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {

                        // Any loading dialog still open on the host is dismissed before a new one
                        // is created and stored back into the same field.
                        if (((BaseActivity) activity).loadingDialog != null) {
                            ((BaseActivity) activity).loadingDialog.dismiss();
                        }
                        ((BaseActivity) activity).loadingDialog = App.getInstance().createLoadingDialog(activity, ((BaseActivity) activity).loadingDialog,
                                getString(R.string.downloading));

                        Map<String, String> map = new HashMap<>();
                        map.put("uid", App.getInstance().userId);
                        map.put("token", App.getInstance().token);
                        // The draft number travels as a decimal string, e.g. 17 becomes "17".
                        map.put("number", number + "");
                        ApiClient.fetchDraftMap(map, new ResultCallback() {
                            @Override
                            public <T> void callback(T o) {
                                DraftBean bean = (DraftBean) o;
                                // When the reply is null, the loading dialog is closed and nothing
                                // else happens, so no local folder is created.
                                if (bean == null) {
                                    if (((BaseActivity) activity).loadingDialog != null) {
                                        ((BaseActivity) activity).loadingDialog.dismiss();
                                    }
                                    return;
                                }
                                try {
                                    if (bean.getReturn_code() == 66) {
                                        Thread thread;
                                        // A positive pixel value selects the pixel-draft layout,
                                        // which downloads only the playback and thumbnail;
                                        // otherwise the layered workspace below is built.
                                        if (bean.getPixel() > 0) {
                                            thread = new Thread(() -> {
                                                long createTime = bean.getCreateTime();
                                                long useTime = bean.getUseTime();
                                                int draftNumber = number;

                                                // The new folder number is one more than the largest
                                                // numeric folder name, with a floor of 1. For
                                                // example, entries "3", "7" and "notes" give i = 7
                                                // and a new folder "8"; when there are no numeric
                                                // entries, or the root is missing, the new folder is
                                                // "2".
                                                int i = 1;
                                                //新建草稿本
                                                File dir = new File(App.getStoragePath() + "/jianbi/");
                                                if (dir.exists()) {
                                                    String[] files = dir.list();
                                                    for (int j = 0; j < files.length; j++) {
                                                        try {
                                                            int num = Integer.parseInt(files[j]);
                                                            if (i < num) i = num;
                                                        } catch (Throwable e) {

                                                        }
                                                    }
                                                }
                                                i++;
                                                dir = new File(App.getStoragePath() + "/jianbi/" + i);
                                                // Increments past any name that already exists, so
                                                // an existing draft folder is never reused.
                                                while (dir.exists()) {
                                                    i++;
                                                    dir = new File(App.getStoragePath() + "/jianbi/" + i);
                                                }
                                                dir.mkdirs();
                                                //记录草稿本使用时间
                                                new File(App.getStoragePath() + "/jianbi/" + i + "/usetime/" + useTime).mkdirs();
                                                //记录草稿本创建日期

                                                File start = new File(App.getStoragePath() + "/jianbi/" + i + "/start");
                                                start.mkdirs();
                                                // The creation time is stored as the last-modified
                                                // time of the empty start folder.
                                                start.setLastModified(createTime);

                                                // The compressed playback data is saved as c2.txt
                                                // and the thumbnail as data3; both requests carry
                                                // the uid, token and draft number as query
                                                // parameters.
                                                App.getInstance().downloadToFile(ServerConfig.url("https://paint.example/data/draft/playback?uid="
                                                        + App.userId + "&token=" + App.token + "&number=" + draftNumber), App.getStoragePath() + "/jianbi/" + i + "/c2.txt");
                                                App.getInstance().downloadToFile(ServerConfig.url("https://paint.example/pic/draft/thumb?uid=" + App.userId + "&token="
                                                        + App.token + "&number=" + draftNumber), App.getStoragePath() + "/jianbi/" + i + "/data3");
                                                // Reads the whole of c2.txt in one buffer sized by
                                                // available(), inflates it with App.unzipBytes and
                                                // writes the result to c.txt. An empty or missing
                                                // c2.txt, or any error in this block, leaves no
                                                // c.txt and is ignored, so the download still
                                                // reports success.
                                                try (FileInputStream fileInputStream = new FileInputStream(App.getStoragePath() + "/jianbi/" + i + "/c2.txt")) {
                                                    if (fileInputStream.available() > 0) {
                                                        byte[] zipBytes = new byte[fileInputStream.available()];
                                                        fileInputStream.read(zipBytes);
                                                        byte[] temp_byte = App.getInstance().unzipBytes(zipBytes);
                                                        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(App.getStoragePath() + "/jianbi/" + i + "/c.txt"))) {
                                                            fileOutputStream.write(temp_byte, 0, temp_byte.length);
                                                        }
                                                    }
                                                } catch (Throwable e) {

                                                }

                                                // The pixel subfolder and its test.txt marker are
                                                // created only after every download and the unzip
                                                // step have run.
                                                new File(App.getStoragePath() + "/jianbi/" + i + "/pixel").mkdirs();

                                                App.getInstance().writeTextFile(App.getStoragePath() + "/jianbi/" + i + "/pixel/test.txt", "test");
                                                // The dialog and the toast touch views, so they are
                                                // posted back to the UI thread from this worker
                                                // thread.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (((BaseActivity) activity).loadingDialog != null) {
                                                            ((BaseActivity) activity).loadingDialog.dismiss();
                                                        }
                                                        App.getInstance().showToast(activity, activity.getString(R.string.download_successful_check_local_draft));
                                                        // Records an analytics event for the successful
                                                        // download.
                                                        MobclickAgent.onEvent(activity, "downloadRemoteDraft");
                                                    }
                                                });
                                            });
                                        } else {
                                            //create workspace
                                            thread = new Thread(() -> {
                                                // All fields are copied out of the reply bean at the
                                                // start of the thread before any file work.
                                                int ori_Width = bean.getOri_Width();
                                                int ori_Height = bean.getOri_Height();
                                                int actionCount = bean.getActionCount();
                                                long createTime = bean.getCreateTime();
                                                long useTime = bean.getUseTime();
                                                int layerNum = bean.getLayerNum();
                                                List<Integer> alphas = bean.getAlphas();
                                                List<Boolean> visibles = bean.getVisibles();
                                                List<Integer> mixedModes = bean.getMixedModes();
                                                List<Boolean> locks = bean.getLocks();
                                                List<Boolean> lockAlphas = bean.getLockAlphas();
                                                List<Boolean> clippingMasks = bean.clippingMasks;
                                                int backgroundVisible = bean.getBackgroundVisible();
                                                int backgroundColor = bean.getBackgroundColor();
                                                int reproduction = bean.getReproduction();

                                                int draftNumber = number;
                                                // A draft reporting no layers creates no folder at
                                                // all and shows the data-error toast instead.
                                                if (layerNum >= 1) {
                                                    int i = 1;
                                                    //新建草稿本
                                                    File dir = new File(App.getStoragePath() + "/jianbi/");
                                                    if (dir.exists()) {
                                                        String[] files = dir.list();
                                                        for (int j = 0; j < files.length; j++) {
                                                            try {
                                                                int num = Integer.parseInt(files[j]);
                                                                if (i < num) i = num;
                                                            } catch (Throwable e) {

                                                            }
                                                        }
                                                    }
                                                    i++;
                                                    dir = new File(App.getStoragePath() + "/jianbi/" + i);
                                                    while (dir.exists()) {
                                                        i++;
                                                        dir = new File(App.getStoragePath() + "/jianbi/" + i);
                                                    }
                                                    // Each scalar is stored as the name of a subfolder
                                                    // under a fixed key, e.g. a 1080 by 1920 canvas
                                                    // becomes width/1080 and height/1920, and the
                                                    // background color is stored as its signed int
                                                    // value.
                                                    dir.mkdirs();
                                                    //记录画布大小、画笔数、记录使用时间
                                                    new File(App.getStoragePath() + "/jianbi/" + i + "/width/" + ori_Width).mkdirs();
                                                    new File(App.getStoragePath() + "/jianbi/" + i + "/height/" + ori_Height).mkdirs();
                                                    new File(App.getStoragePath() + "/jianbi/" + i + "/action/" + actionCount).mkdirs();
                                                    new File(App.getStoragePath() + "/jianbi/" + i + "/usetime/" + useTime).mkdirs();
                                                    new File(App.getStoragePath() + "/jianbi/" + i + "/bgColor/" + backgroundColor).mkdirs();
                                                    // The bgInVisible folder exists only when
                                                    // backgroundVisible is 0; any other value leaves the
                                                    // background visible.
                                                    if (backgroundVisible == 0) {
                                                        new File(App.getStoragePath() + "/jianbi/" + i + "/bgInVisible/").mkdirs();
                                                    }

                                                    //记录草稿本创建日期
                                                    File start = new File(App.getStoragePath() + "/jianbi/" + i + "/start");
                                                    start.mkdirs();
                                                    start.setLastModified(createTime);

                                                    // Visibility and alpha are written only when both
                                                    // lists are present and each holds exactly layerNum
                                                    // entries; if either fails the check, neither is
                                                    // written for any layer.
                                                    if (alphas != null && visibles != null && alphas.size() == layerNum && visibles.size() == layerNum) {
                                                        for (int j = 0; j < layerNum; j++) {
                                                            if (!visibles.get(j)) {
                                                                //记录图层眼睛是否关闭
                                                                new File(App.getStoragePath() + "/jianbi/" + i + "/layerInVisible/" + j).mkdirs();
                                                            }
                                                            int alpha = alphas.get(j);
                                                            // Out-of-range alphas fall back to fully opaque,
                                                            // e.g. -1 or 300 become 255, while 128 is kept as
                                                            // layerAlpha/j/128.
                                                            if (alpha < 0 || alpha > 255) alpha = 255;
                                                            new File(App.getStoragePath() + "/jianbi/" + i + "/layerAlpha/" + j + "/" + alpha).mkdirs();
                                                        }
                                                    }
                                                    if (mixedModes != null && mixedModes.size() == layerNum) {
                                                        for (int j = 0; j < layerNum; j++) {
                                                            int mixedMode = mixedModes.get(j);
                                                            // Blend modes outside 0 to 3 fall back to 0, e.g. 5
                                                            // becomes layerMixedMode/j/0.
                                                            if (mixedMode < 0 || mixedMode > 3) mixedMode = 0;
                                                            new File(App.getStoragePath() + "/jianbi/" + i + "/layerMixedMode/" + j + "/" + mixedMode).mkdirs();
                                                        }
                                                    }
                                                    // Only locked layers get a folder, so a missing
                                                    // layerLock/j means unlocked; a wrong-sized list
                                                    // skips all layers.
                                                    if (locks != null && locks.size() == layerNum) {
                                                        for (int j = 0; j < layerNum; j++) {
                                                            if (locks.get(j)) {
                                                                new File(App.getStoragePath() + "/jianbi/" + i + "/layerLock/" + j).mkdirs();
                                                            }
                                                        }
                                                    }
                                                    if (lockAlphas != null && lockAlphas.size() == layerNum) {
                                                        for (int j = 0; j < layerNum; j++) {
                                                            if (lockAlphas.get(j)) {
                                                                new File(App.getStoragePath() + "/jianbi/" + i + "/layerLockAlpha/" + j).mkdirs();
                                                            }
                                                        }
                                                    }

                                                    // A true entry creates LAYER_IS_NOT_CLIPPING_BASE/j
                                                    // for that layer index; false entries create
                                                    // nothing.
                                                    if (clippingMasks != null && clippingMasks.size() == layerNum) {
                                                        for (int j = 0; j < layerNum; j++) {
                                                            if (clippingMasks.get(j)) {
                                                                new File(new File(App.getStoragePath() + "/jianbi/" + i, "LAYER_IS_NOT_CLIPPING_BASE"), String.valueOf(j)).mkdirs();
                                                            }
                                                        }
                                                    }
                                                    // Layer images are fetched one request per layer in
                                                    // index order and saved as bm0 up to bm(layerNum-1),
                                                    // e.g. three layers give bm0, bm1 and bm2.
                                                    for (int j = 0; j < layerNum; j++) {
                                                        App.getInstance().downloadToFile(ServerConfig.url("https://paint.example/pic/draft/layer?uid="
                                                                + App.userId + "&token=" + App.token + "&number="
                                                                + draftNumber + "&picnum=" + j), App.getStoragePath() + "/jianbi/" + i + "/bm" + j);
                                                    }
                                                    App.getInstance().downloadToFile(ServerConfig.url("https://paint.example/data/draft/playback?uid="
                                                            + App.userId + "&token=" + App.token + "&number=" + draftNumber), App.getStoragePath() + "/jianbi/" + i + "/c2.txt");
                                                    App.getInstance().downloadToFile(ServerConfig.url("https://paint.example/pic/draft/thumb?uid="
                                                            + App.userId + "&token=" + App.token + "&number=" + draftNumber), App.getStoragePath() + "/jianbi/" + i + "/data3");
                                                    try (FileInputStream fileInputStream = new FileInputStream(App.getStoragePath() + "/jianbi/" + i + "/c2.txt")) {
                                                        if (fileInputStream.available() > 0) {
                                                            byte[] zipBytes = new byte[fileInputStream.available()];
                                                            fileInputStream.read(zipBytes);
                                                            byte[] temp_byte = App.getInstance().unzipBytes(zipBytes);
                                                            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(App.getStoragePath() + "/jianbi/" + i + "/c.txt"))) {
                                                                fileOutputStream.write(temp_byte, 0, temp_byte.length);
                                                            }
                                                        }
                                                    } catch (Throwable e) {

                                                    }
                                                    // A positive reproduction value marks the draft with
                                                    // an empty reference folder.
                                                    if (reproduction > 0) {
                                                        new File(App.getStoragePath() + "/jianbi/" + i + "/reference").mkdirs();
                                                    }
                                                    // Layered drafts get the paint folder and its
                                                    // test.txt marker, written after all layer, playback
                                                    // and thumbnail downloads, where pixel drafts get a
                                                    // pixel folder instead.
                                                    new File(App.getStoragePath() + "/jianbi/" + i + "/paint").mkdirs();

                                                    App.getInstance().writeTextFile(App.getStoragePath() + "/jianbi/" + i + "/paint/test.txt", "test");
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (((BaseActivity) activity).loadingDialog != null) {
                                                                ((BaseActivity) activity).loadingDialog.dismiss();
                                                            }
                                                            App.getInstance().showToast(activity, activity.getString(R.string.download_successful_check_local_draft));
                                                            MobclickAgent.onEvent(activity, "downloadRemoteDraft");
                                                        }
                                                    });
                                                } else {
                                                    //failed
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (((BaseActivity) activity).loadingDialog != null) {
                                                                ((BaseActivity) activity).loadingDialog.dismiss();
                                                            }
                                                            App.getInstance().showToast(activity, activity.getString(R.string.draft_data_error_download_failed));
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                        // Whichever branch built the thread, starting it here
                                        // keeps the file downloads and writes off the thread that
                                        // delivered the server reply.
                                        thread.start();
                                    } else {
                                        // Any return code other than 66 closes the loading dialog
                                        // and shows the generic failure toast without creating a
                                        // folder.
                                        if (((BaseActivity) activity).loadingDialog != null) {
                                            ((BaseActivity) activity).loadingDialog.dismiss();
                                        }
                                        App.getInstance().showToast(RemoteFragment.this.getContext(), getString(R.string.download_failed));
                                    }
                                } catch (Throwable e) {

                                }
                            }
                        });
                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // Cancelling just closes the dialog; no request is sent.
        builder.show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View action = getView();
        blank = action.findViewById(R.id.blank);
        local_rv = action.findViewById(R.id.local_rv);
        // The cast follows the layout's view type; the id spelling must match the one in
        // fragment_local.
        swiperefreshlayout = (SwipeRefreshLayout) action.findViewById(R.id.swipereFreshLayout);
        // 刷新监听。
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pulling down re-runs initData, and the spinner is cleared right after the
                // request is sent rather than when the reply arrives.
                initData();
                swiperefreshlayout.setRefreshing(false);
            }
        });
        // Converts 4 dp to pixels for the card spacing; the first argument is passed as null.
        int left = App.getInstance().dpToPx2(null, 4.0F);
        // With the same inset on every side of each card, neighbouring cards end up 2 times that
        // value apart (8 dp) while the grid edges get 4 dp.
        local_rv.addItemDecoration(new SpacesItemDecoration(left));

        // dataChange runs only after the views above are bound, because it sets the layout manager
        // and adapter on local_rv.
        dataChange();
        haveInit = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Context and activity are cached here and used by later dialogs and callbacks, so those
        // need the fragment to have created its view.
        context = getContext();
        activity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_local, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        haveInit = false;
    }

    public void recycleDraft(final int number, final int i) {
        // Same finishing check as downloadDraft, so no confirmation dialog is shown on a closing
        // activity.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tishi).setMessage(R.string.confirm_cloud_draft).setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        // Deletion is requested by uid, token and draft number; the list position
                        // i is used only to update the adapter afterwards.
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", App.getInstance().userId);
                        map.put("token", App.getInstance().token);
                        map.put("number", number + "");
                        ApiClient.sendFormResult(map, new ResultCallback() {
                            @Override
                            public <T> void callback(T o) {
                                ResultBean bean = (ResultBean) o;
                                // A null reply leaves the list unchanged, as does any code other
                                // than 66.
                                if (bean == null) {
                                    return;
                                }
                                try {
                                    if (bean.getReturn_code() == 66) {
                                        // The item is removed by the position captured when the
                                        // dialog opened, so the adapter must not have changed in
                                        // between.
                                        localRvAdapter.removeAt(i);
                                        App.getInstance().showToast(context, getString(R.string.delete_successful));
                                        // When the last card is removed, the blank image is shown.
                                        if (localRvAdapter.getData().size() == 0) {
                                            blank.setVisibility(View.VISIBLE);
                                        }
                                        // Records an analytics event for the successful deletion.
                                        MobclickAgent.onEvent(activity, "deleteRemoteDraft");
                                    }
                                } catch (Throwable e) {

                                }
                            }
                        });
                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    public void update(DraftArrayBean draftArrayBean) {
        // The server list replaces localList, so later clicks read draft numbers from the same
        // list the adapter shows.
        localList = draftArrayBean.getData();
        // An empty list hides the grid and shows the empty-draft image instead of an empty grid.
        if (localList.size() == 0) {
            local_rv.setVisibility(View.GONE);
            blank.setImageResource(R.drawable.blankdraft);
            blank.setVisibility(View.VISIBLE);
        } else {
            // setNewData hands the new list to the adapter, and the grid is made visible only
            // after it has data.
            localRvAdapter.setNewData(localList);
            localRvAdapter.notifyDataSetChanged();
            local_rv.setVisibility(View.VISIBLE);
            blank.setVisibility(View.GONE);
        }
    }

    /**
     * Gives each grid card the same inset on all four sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // All four sides get the same value, so spacing between adjacent cards is twice the
            // value while the outer edges get it once.
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        }
    }

}
