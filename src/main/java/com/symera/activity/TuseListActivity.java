/*
 * Shows a two-column grid of colouring pictures, loaded by a single request when the activity is
 * created. A tap either starts a full-screen ad, which TuseAdSkipCallback continues from, or goes
 * straight to downloadResources. downloadResources downloads the picture's files in the background
 * and then opens them on the main thread. dataList is shared by the adapter, the click handler and
 * getDataList.
 */
package com.symera.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.TuseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiClient;
import app.api.FailableCallback;
import app.config.ServerConfig;
import app.paint.feed.TuseAdapter;
import app.share.FullScreenAdHelper;
import app.ui.task.BaseActivity;
import app.ui.task.OpenHuatuTask;
import app.ui.task.TuseAdSkipCallback;

/**
 * The colouring pictures from the server; a tap fetches the picture's line art, regions and
 * example into zuixinpic/NUMBER and opens Huatu on it.
 */
public class TuseListActivity extends BaseActivity {
    public RecyclerView tuseRv;
    public TuseAdapter adapter;
    /**
     * Filled by the first response. The adapter holds this same list, so notifyDataSetChanged is
     * enough to show the new items.
     */
    public ArrayList<TuseBean.DataBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuse_list);
        tuseRv = findViewById(R.id.tuse_rv);
        tuseRv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new TuseAdapter(dataList, this);
        adapter.setOnItemChildClickListener((a, view, position) -> open(position));
        tuseRv.setAdapter(adapter);
        Map<String, String> map = new HashMap<>();
        // Asks for 60 pictures starting at cursor 0. No further pages are ever requested here.
        map.put("number", "0");
        map.put("length", "60");
        ApiClient.fetchTuse(map, new FailableCallback() {
            @Override
            public <T> void callback(T res) {
                TuseBean bean = (TuseBean) res;
                // A null reply or a reply without data is treated like a network failure and gets
                // the same toast.
                if (bean == null || bean.getData() == null) {
                    failback();
                    return;
                }
                dataList.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failback() {
                App.getInstance().showToast(TuseListActivity.this, getString(R.string.tuse_list_failed));
            }
        });
    }

    public void open(int position) {
        // position indexes dataList, the list the grid shows.
        TuseBean.DataBean item = dataList.get(position);
        // The tap goes through the full-screen ad only when all four App flags match.
        // TuseAdSkipCallback then gets the picture number and position to continue from. In every
        // other case the files are downloaded at once.
        if (App.getInstance().columnCount == 0 && App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !App.getInstance().isErasing) {
            new FullScreenAdHelper(this, this, "FULLSCREEN_AD_CODE_ID", 1).setSkipListener(new TuseAdSkipCallback(this, item.getNumber(), position));
        } else {
            downloadResources(item.getNumber(), item.getSection());
        }
    }

    /** Fetches the files of picture number that Huatu reads, then opens it. */
    public void downloadResources(int number, int section) {
        // The loading dialog is created before the background work starts, and the returned
        // instance replaces the stored one.
        loadingDialog = App.getInstance().createLoadingDialog(this, loadingDialog, getString(R.string.loading));
        App.executor.submit(() -> {
            // Each picture gets its own folder. For example, number 12 writes
            // zuixinpic/12/lunkuodata, zuixinpic/12/fengedata and zuixinpic/12/shilidata.
            String dir = App.getStoragePath() + "/zuixinpic/" + number + "/";
            for (String part : new String[]{"lunkuodata", "fengedata", "shilidata"}) {
                App.getInstance().downloadToFile(ServerConfig.url("http://cdn.example/pic/tusegao/" + part + "?picnum=" + number), dir + part);
            }
            // Runs only after all three downloads have returned, because they run one after
            // another inside this task. OpenHuatuTask itself runs on the main thread.
            runOnUiThread(new OpenHuatuTask(this, number));
        });
    }

    /**
     * Returns the activity's own list, not a copy, so changes made through it reach the grid after
     * a notify.
     */
    public static List getDataList(TuseListActivity activity) {
        return activity.dataList;
    }

    public void back(View view) {
        finish();
        // Must follow finish() directly so that the zoom animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
}
