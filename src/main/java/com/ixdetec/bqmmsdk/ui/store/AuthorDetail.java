/*
 * Shows an emoji author's page: a header with the author's icon, name and description above an
 * expandable list whose single group holds that author's emoji packages. It also keeps each
 * package row's download button in step with download state. onCreate builds the views in code,
 * fills the header from intent extras and starts the package lookup. PackageHandler turns a
 * message carrying a guid list into an updateAdapter call, which sets each package's downstate and
 * creates or refreshes the adapter. DownloadStateListener maps each download state for a package
 * guid onto that package's fields and its visible row through updateItem.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.c.b_2;
import com.ixdetec.bqmmsdk.widget.a_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AuthorDetail extends Activity implements Observer {

    /**
     * The one group shown in the list; the index i used by indexOfGuid, updateItem and
     * updateAdapter is a position in its emoji package list.
     */
    public PackageCategoryBean packageCategory = new PackageCategoryBean();

    public com.ixdetec.bqmmsdk.a.d_2 adapter;

    /**
     * Built once per activity, so onResume and onPause both pass the same instance to b_2.a().
     */
    public com.ixdetec.bqmmsdk.c.a.j_2 downloadListener = new DownloadStateListener(
            this);

    public ExpandableListView expandableListView;

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Held in a field so messages for this activity go through a single handler bound to it.
     */
    public PackageHandler handler = new PackageHandler(this);

    /**
     * Static with a WeakReference, so a queued message does not keep a finished activity
     * reachable.
     */
    public static class PackageHandler extends Handler {

        public WeakReference<AuthorDetail> activityRef;

        public PackageHandler(AuthorDetail activity) {
            activityRef = new WeakReference<AuthorDetail>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // carries the guids of the installed packages
                case 74502:
                    // Raw cast; updateAdapter only calls contains with package guid strings on it.
                    List downloadedGuids = (List) (msg.obj);
                    // Null once the activity has been collected, in which case the message is
                    // dropped.
                    AuthorDetail activity = activityRef.get();
                    if (activity != null) {
                        activity.updateAdapter(downloadedGuids);
                    }
                    break;
            }
        }
    }

    public static class DownloadStateListener extends
            com.ixdetec.bqmmsdk.c.a.j_2 {

        public WeakReference<AuthorDetail> activityRef;

        public DownloadStateListener(AuthorDetail activity) {
            activityRef = new WeakReference<AuthorDetail>(activity);
        }

        @Override
        public void a(com.ixdetec.bqmmsdk.c.a.a state) {

            // Each guard below ends the callback with no change: no reference, collected activity,
            // no adapter yet, or a guid not in this author's list.
            if (activityRef == null) {
                return;
            }

            AuthorDetail activity = activityRef.get();

            if (activity == null) {
                return;
            }

            if (activity.adapter == null)
                return;

            int i = activity.indexOfGuid(state.a().getGuid());

            if (i == -1)
                return;

            if (state.b
                    .equals(com.ixdetec.bqmmsdk.c.a.a.a_2.DOWNLOADING)) {

                // Ratio of the two state values; updateItem later shows it as Math.round(progress
                // * 100), so 0.42 is drawn as 42.
                float progress = state.b() / state.c();

                // A zero first value is stored as -1, the marker updateItem checks before drawing
                // any progress.
                if (state.b() == 0)
                    progress = -1;
                ((EmojiPackage) activity.packageCategory.getEmojiPackages()
                        .get(i)).setDownloadpro(progress);
                ((EmojiPackage) activity.packageCategory.getEmojiPackages()
                        .get(i)).setDownstate("2");

                // Downstate "2" marks a running download, which updateAdapter keeps instead of
                // resetting to "0".
                activity.updateItem(i, state, true, progress);
            } else if (state.b
                    .equals(com.ixdetec.bqmmsdk.c.a.a.a_2.DONE)) {

                ((EmojiPackage) activity.packageCategory.getEmojiPackages()
                        .get(i)).setDownstate("1");
                ((EmojiPackage) activity.packageCategory.getEmojiPackages()
                        .get(i)).setDownloadpro(-1);

                // DONE stores "1" and clears progress to -1, so a later updateAdapter still sees
                // the package as installed if the guid list says so.
                activity.updateItem(i, state, false, -1);
            } else if (state.b
                    .equals(com.ixdetec.bqmmsdk.c.a.a.a_2.FAIL)) {

                ((EmojiPackage) activity.packageCategory.getEmojiPackages()
                        .get(i)).setDownstate("0");
                ((EmojiPackage) activity.packageCategory.getEmojiPackages()
                        .get(i)).setDownloadpro(-1);

                // FAIL goes back to "0", the same state a package has before any download.
                activity.updateItem(i, state, false, -1);
            }
        }
    }

    /**
     * Linear scan returning the first package whose guid equals the given one, or -1 when none
     * does.
     */
    private int indexOfGuid(String guid) {
        for (int i = 0; i < packageCategory.getEmojiPackages().size(); i++) {
            if (((EmojiPackage) packageCategory.getEmojiPackages().get(i)).getGuid()
                    .equals(guid))
                return i;
        }
        return -1;
    }

    // list position of a package row, after the header view and the group row
    private int toViewPosition(int i) {
        return i + 2;
    }

    private void loadPackages() {

        Thread thread = new Thread(new c_2(this));
        thread.start();
    }

    /**
     * Only rows inside the visible range are changed here; the package fields were already updated
     * by the listener before this call.
     */
    private void updateItem(int i,
                            com.ixdetec.bqmmsdk.c.a.a state, boolean isDownloading,
                            float progress) {
        int firstVisiblePosition = expandableListView
                .getFirstVisiblePosition();
        int lastVisiblePosition = expandableListView
                .getLastVisiblePosition();

        View view;

        if (toViewPosition(i) == -1)
            return;

        if (toViewPosition(i) <= lastVisiblePosition
                && toViewPosition(i) >= firstVisiblePosition) {
            // download button inside the package row
            view = expandableListView.findViewById(toViewPosition(i))
                    .findViewById(570425348);
            if (view == null) {
                return;
            }
            if (view instanceof a_2) {
                if (isDownloading) {
                    ((a_2) view)
                            .d(1);
                    // Progress is drawn only once a stored value other than -1 exists, so a zero
                    // first value leaves the button without a percentage.
                    if (((EmojiPackage) packageCategory.getEmojiPackages()
                            .get(i)).getDownloadpro() != -1) {
                        ((a_2) view).a(
                                com.ixdetec.bqmmsdk.resourceutil.c_2.a.j,

                                Math.round((progress * 100)));
                        ((a_2) view).b(com.ixdetec.bqmmsdk.widget.g_2
                                .a("bqmm_download_button_progress_color", 0));
                        ((a_2) view)
                                .a(com.ixdetec.bqmmsdk.widget.g_2
                                        .a("bqmm_download_button_progress_background_color", 0));
                    }
                    // Disabled while downloading, so the button cannot be pressed again
                    // mid-download.
                    view.setEnabled(false);
                } else {
                    if (state.b
                            .equals(com.ixdetec.bqmmsdk.c.a.a.a_2.DONE)) {
                        // A finished download leaves the button disabled and switches it to the
                        // downloaded text and colours.
                        view.setEnabled(false);

                        ((a_2)view).a(
                                com.ixdetec.bqmmsdk.resourceutil.c_2.a.k, 0f);

                        ((a_2)view)
                                .a(com.ixdetec.bqmmsdk.resourceutil.c_2.a.l);

                        ((a_2)view)
                                .setTextColor(com.ixdetec.bqmmsdk.widget.g_2
                                        .a("bqmm_download_button_text_color_downloaded", 0xffBCBCBC));
                        ((a_2)view)
                                .c(com.ixdetec.bqmmsdk.widget.g_2
                                        .a("bqmm_download_button_border_color_downloaded",
                                                0xffBCBCBC));
                        ((a_2)view).setBackgroundColor(com.ixdetec.bqmmsdk.widget.g_2.a("bqmm_download_button_background_color_downloaded", Color.WHITE));
                        ((a_2)view).d(0);
                    } else if (state.b
                            .equals(com.ixdetec.bqmmsdk.c.a.a.a_2.FAIL)) {

                        ((a_2)view).d(0);

                        // After a failure the button is enabled again so it can be pressed once
                        // more.
                        view.setEnabled(true);
                        ((a_2)view).a(
                                com.ixdetec.bqmmsdk.resourceutil.c_2.a.i);
                        ((a_2) view)
                                .setTextColor(com.ixdetec.bqmmsdk.widget.g_2
                                        .a("bqmm_download_button_text_color_download", 0xff36CAB6));
                        ((a_2) view)
                                .c(com.ixdetec.bqmmsdk.widget.g_2
                                        .a("bqmm_download_button_border_color_download",
                                                0xffBCBCBC));
                        ((a_2) view).setBackgroundColor(com.ixdetec.bqmmsdk.widget.g_2.a("bqmm_download_button_background_color_download", Color.TRANSPARENT));
                    }
                }
            }
        }
    }

    /**
     * For each package, in this order: any state other than "2" is reset to "0", a "downloading"
     * answer from d_2 sets "2", and a guid in downloadedEmojis sets "1". The order lets installed
     * win; e.g. a package in both states ends as "1".
     */
    private void updateAdapter(List downloadedEmojis) {

        for (int i = 0; i < packageCategory.getEmojiPackages().size(); i++) {

            EmojiPackage ep = (EmojiPackage) packageCategory.getEmojiPackages().get(i);

            if (ep.getDownstate() == null || !ep.getDownstate().equals("2"))
                ((EmojiPackage) packageCategory.getEmojiPackages().get(i))
                        .setDownstate("0");

            String downstate = com.ixdetec.bqmmsdk.utils.d_2.a()
                    .c(ep.getGuid());
            if (downstate != null && downstate.equals("downloading"))
                ep.setDownstate("2");

            if (downloadedEmojis.contains(ep.getGuid())) {
                ep.setDownstate("1");
            }
        }

        // The first call creates the adapter over a one-element group list and expands group 0;
        // later calls only notify it.
        if (adapter == null) {
            List<PackageCategoryBean> list = new ArrayList<PackageCategoryBean>(
                    1);
            list.add(packageCategory);
            adapter = new com.ixdetec.bqmmsdk.a.d_2(this, list);
            expandableListView.setAdapter(adapter);
            expandableListView.expandGroup(0);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshPackages() {
        loadPackages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The whole layout is built in code: title bar on top, then the list filling the rest.
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        View titleView = com.ixdetec.bqmmsdk.b.h_2.a(this);
        rootLayout.addView(titleView);

        expandableListView = new ExpandableListView(this);
        expandableListView.setDivider(null);
        expandableListView.setVerticalScrollBarEnabled(false);
        expandableListView.setScrollingCacheEnabled(true);
        expandableListView.setGroupIndicator(null);
        expandableListView.setBackgroundColor(Color.WHITE);
        com.ixdetec.bqmmsdk.b.a_2 authorInfo;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        authorInfo = new com.ixdetec.bqmmsdk.b.a_2(this);
        authorInfo.setLayoutParams(lp);
        // The header is added before any setAdapter call on this list, which older platform
        // versions require.
        expandableListView.addHeaderView(authorInfo);
        rootLayout.addView(expandableListView);


        setContentView(rootLayout);

        // The title view's tag maps names to view ids; both lookups below depend on those two keys
        // being present.
        Map<String, Integer> viewTags = (Map<String, Integer>) titleView
                .getTag();

        LinearLayout backBtn = ((LinearLayout) titleView.findViewById(viewTags
                .get("titleViewButtonBack")));
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new a(this));

        TextView titleTextView = (TextView) titleView
                .findViewById(viewTags
                        .get("titleViewTextViewText"));
        titleTextView
                .setText("表情作者主页");

        // Missing extras come back as null; an empty or null description hides its text view.
        String guid = getIntent().getStringExtra("author_guid");
        String icon = getIntent().getStringExtra("author_icon");
        String name = getIntent().getStringExtra("author_name");
        String description = getIntent().getStringExtra(
                "author_description");

        com.ixdetec.bqmmsdk.utils.k_2.a(authorInfo.a).a((Object) icon);
        authorInfo.b.setText(name);
        if (!TextUtils.isEmpty(description))
            authorInfo.c.setText(description);
        else
            authorInfo.c.setVisibility(View.GONE);

        // The author guid from the intent is passed to the lookup along with a callback object
        // built on this activity.
        EmojiPackage.findByAuthor(guid, new b(this));

        packageCategory.setCategoryName("表情专辑");
        // A placeholder adapter with no groups shows an empty list; updateAdapter later sets its
        // own adapter because the field is still null.
        expandableListView

                .setAdapter(new com.ixdetec.bqmmsdk.a.d_2(this, new ArrayList<PackageCategoryBean>()));
    }

    @Override
    public void onDestroy() {
        com.ixdetec.bqmmsdk.sdk.m_2.a().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, passing the same listener object.
        b_2.a().b(downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        b_2.a().a(downloadListener);
    }

    /**
     * Builds guid strings, in the order returned by m_2.a().d(), in the form updateAdapter checks
     * with contains.
     */
    private List<String> getInstalledGuids() {
        List<EmojiPackage> installedPacks = com.ixdetec.bqmmsdk.sdk.m_2.a().d();
        List<String> packageGuids = new ArrayList<String>();
        for (int i = 0; i < installedPacks.size(); i++) {
            packageGuids.add(installedPacks.get(i).getGuid());
        }
        return packageGuids;
    }
}
