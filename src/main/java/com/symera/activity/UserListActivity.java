/*
 * Shows four tabbed user lists for the user whose 32-character uid arrives in the launching
 * intent, plus a search box that searches within the kind of the selected tab. onCreate reads the
 * uid and optional starting kind, then initViews builds the search view, the result RecyclerView
 * and one UserListFragment per kind inside a ViewPager. A submitted query goes through
 * submitSearch, which validates it, then startSearch, which sets the searching flag, sends the
 * request and shows a loading dialog. The response callback in requestSearch refills uidList and
 * dataList, which the search adapter shares. Selecting or reselecting any tab hides the search
 * results and shows the pager again.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.UserListFragment;
import com.symera.internet.bean.UserListBean;
import com.symera.internet.bean.user.UserSimpleDataBean;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.FragmentListPagerAdapter;
import app.paint.feed.UserListAdapter;
import app.ui.task.BaseActivity;
import app.widget.dialog.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListActivity extends BaseActivity {
    @BindView(R.id.searchView)
    public SearchView searchView;
    @BindView(R.id.search_rv)
    public RecyclerView searchRv;

    @BindView(R.id.userlist_tab)
    public TabLayout userlistTab;
    @BindView(R.id.userlist_vp)
    public ViewPager userlistVp;

    /**
     * Empty-state image: set to the blankuser drawable and shown when a search returns no uids,
     * and hidden after a successful search or any tab selection.
     */
    @BindView(R.id.blank)
    public ImageButton blank;//空白界面显示的内容

    /**
     * Filled in initViews before any tab view is created; createTabView indexes it by tab
     * position, so it must be set first.
     */
    public String[] tabTitles;
    /**
     * Indexed by tab position both in initViews (fragment i gets kinds[i]) and in requestSearch,
     * so it must stay the same length and order as tabTitles.
     */
    public int[] kinds = {1, 2, 3, 4};//和服务器约定的通用分类方式，和前面的tabLayout对应，注意不要修改

    /**
     * Builds the custom view for one tab; position 0 starts pink because the first tab is selected
     * when the pager is attached, and the tab listener recolors tabs afterwards.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tv = view.findViewById(R.id.tab_tv);
        tv.setText(tabTitles[position]);
        tv.setTextSize(16);
        tv.setTextColor(ContextCompat.getColor(this, position == 0 ? R.color.pink : R.color.darkblue));
        return view;
    }

    /**
     * Null until the first search; the previous instance is dismissed and passed to
     * createLoadingDialog on each new search, and the response callback dismisses it.
     */
    public LoadingDialog loadingDialog4 = null;
    /**
     * 搜索用户搜索后自动添加到搜索列表
     */
    public ArrayList<String> uidList;
    /**
     * Parallel to uidList; both list objects are handed to searchAdapter once, so they are cleared
     * and refilled in place, followed by notifyDataSetChanged, rather than replaced.
     */
    public List<UserSimpleDataBean> dataList;//存放需要搜索的user
    public UserListAdapter searchAdapter;
    /**
     * Read from the intent in onCreate and passed to every fragment and to every search request.
     */
    public String userUid = "";//打开用户详情界面的uid，用于获取打开用户信息的接口所需参数
    /**
     * Set to 1 in startSearch and reset to 0 in every branch of the response callback.
     */
    public int searching = 0;//搜索标签，防止连续搜索
    public String searchKeyword = "";
    /**
     * Read from the intent "kind" extra, default 1; only the value 2 changes the starting tab, to
     * index 1.
     */
    public int initialKind = 1;

    /**
     * Checks run in order: a request already in flight, an empty string, then length; a
     * 21-character query is rejected with the 20-character toast and nothing is sent.
     */
    public void submitSearch(String content) {
        if (searching > 0) {
            App.getInstance().showToast(this, getString(R.string.already_search_please_do_not_click_repeatedly));
        } else if (content.equals("")) {
            App.getInstance().showToast(this, getString(R.string.content_can_not_empty));
        } else if (content.length() > 20) {
            App.getInstance().showToast(this, getString(R.string.max_20_character));
        } else {
            // The position is read before the recolor; the tab stays selected but is drawn
            // darkblue, so tapping it again fires onTabReselected and returns to the pager.
            int tabCurPos = userlistTab.getSelectedTabPosition();
            TabLayout.Tab t = userlistTab.getTabAt(userlistTab.getSelectedTabPosition());
            TextView tv = t.getCustomView().findViewById(R.id.tab_tv);
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(this, R.color.darkblue));
            searchKeyword = content;
            // Old results are removed from the shared lists and the adapter is refreshed before
            // the new request, so stale rows never appear beside the new ones.
            uidList.clear();
            dataList.clear();
            searchAdapter.notifyDataSetChanged();
            userlistVp.setVisibility(View.GONE);
            searchRv.setVisibility(View.VISIBLE);
            startSearch(searchKeyword, tabCurPos);
        }
    }

    /**
     * Sends kind, keywords and the uid of the user whose lists are shown. Any exception in the
     * callback closes the dialog, clears the flag and empties the lists.
     */
    public final void requestSearch(String text, int cur) {
        // kind is the server code for the selected tab; for example tab position 1 sends "2".
        Map<String, String> param = new HashMap<>();
        param.put("kind", kinds[cur] + "");
        param.put("keywords", text);
        param.put("uid", userUid);
        ApiClient.fetchUserListAlt(param, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    UserListBean userListBean = (UserListBean) result;
                    // A null result only closes the dialog and clears the flag; the lists stay
                    // empty from submitSearch and no toast is shown.
                    if (userListBean == null) {
                        if (loadingDialog4 != null) loadingDialog4.dismiss();
                        searching = 0;
                        return;
                    }

                    // No matching uids: besides closing the dialog, a toast is shown and the
                    // empty-state image is displayed.
                    if (userListBean == null || userListBean.getUid().isEmpty()) {
                        if (loadingDialog4 != null) loadingDialog4.dismiss();
                        searching = 0;
                        App.getInstance().showToast(UserListActivity.this, getString(R.string.no_user_found));
                        blank.setImageResource(R.drawable.blankuser);
                        blank.setVisibility(View.VISIBLE);
                        return;
                    }

                    if (loadingDialog4 != null) loadingDialog4.dismiss();
                    searching = 0;
                    // In both branches the lists end up holding only this response's uids and
                    // data, in the order the server returned them.
                    if (uidList.size() > 0) {
                        uidList.clear();
                        uidList.addAll(userListBean.getUid());
                        dataList.clear();
                        dataList.addAll(userListBean.getData());
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        uidList.addAll(userListBean.getUid());
                        dataList.addAll(userListBean.getData());
                        searchAdapter.notifyDataSetChanged();
                    }
                    blank.setVisibility(View.GONE);
                } catch (Throwable ignored) {
                    if (loadingDialog4 != null) loadingDialog4.dismiss();
                    searching = 0;
                    uidList.clear();
                    dataList.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The flag is set before the request goes out, so a second submit is rejected until the
     * callback resets it.
     */
    public void startSearch(String text, int cur) {
        searching = 1;
        requestSearch(text, cur);
        if (loadingDialog4 != null) loadingDialog4.dismiss();
        loadingDialog4 = App.getInstance().createLoadingDialog(this, loadingDialog4, getString(R.string.searching) + "<（￣▽￣）>");
    }

    /**
     * Must run after ButterKnife.bind and after userUid is read, because each fragment receives
     * userUid when it is created here.
     */
    public final void initViews() {
        tabTitles = new String[]{getString(R.string.follow)
                , getString(R.string.fans)
                , getString(R.string.mentor)
                , getString(R.string.pupil)
        };
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        searchView.setQueryHint(getString(R.string.search_user_name_or_number));

        // The suppression is needed because SearchAutoComplete is a restricted appcompat class;
        // search_src_text is the SearchView's inner text field.
        @SuppressLint("RestrictedApi") SearchView.SearchAutoComplete searchAutoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoCompleteTextView.setTextColor(getResources().getColor(R.color.dark));
        searchAutoCompleteTextView.setHintTextColor(getResources().getColor(R.color.lightgrey));
        searchAutoCompleteTextView.setTextSize(16);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView also run its default submit handling.
                submitSearch(query);
                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true consumes text changes, so typing alone never starts a search.
                return true;
            }
        });
        uidList = new ArrayList<>();
        dataList = new ArrayList<>();

        searchRv.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new UserListAdapter(this, uidList, dataList);
        searchRv.setAdapter(searchAdapter);

        userlistTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(UserListFragment.newInstance(kinds[i], userUid));
        }
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        userlistVp.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // attached after it, as the next loop does.
        userlistTab.setupWithViewPager(userlistVp);
        // Zero height hides the indicator; selection is shown only by the pink text color.
        userlistTab.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < fragments.size(); i++) {
            userlistTab.getTabAt(i).setCustomView(createTabView(i));
        }
        userlistTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabBase) {
                TextView tv = tabBase.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(UserListActivity.this, R.color.pink));
                searchRv.setVisibility(View.GONE);
                blank.setVisibility(View.GONE);
                userlistVp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabBase) {
                TextView tv = tabBase.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(UserListActivity.this, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabBase) {
                TextView tv = tabBase.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(UserListActivity.this, R.color.pink));
                searchRv.setVisibility(View.GONE);
                blank.setVisibility(View.GONE);
                userlistVp.setVisibility(View.VISIBLE);
            }
        });
        // The listener is added first so that this selection also recolors the tabs and shows the
        // pager.
        if (initialKind == 2) {
            userlistTab.getTabAt(1).select();
        }
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlist);
        ButterKnife.bind(this);
        try {
            userUid = getIntent().getStringExtra("uid");
            // A missing uid or one whose length is not exactly 32 shows the loading-error toast
            // and finishes the activity.
            if (userUid == null || userUid.length() != 32) {
                App.getInstance().showToast(this, getString(R.string.loading_error));
                finish();
            }
            initialKind = getIntent().getIntExtra("kind", 1);
        } catch (Throwable e) {
            App.getInstance().showToast(this, getString(R.string.loading_error));
            finish();
        }
        initViews();
        // Logs a Umeng analytics event each time the activity is created.
        MobclickAgent.onEvent(this, "userlistActivity");
    }
}
