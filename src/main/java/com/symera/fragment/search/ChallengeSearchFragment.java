/*
 * Runs a challenge search screen where tabbed category pages and a search result list share one
 * area. initView fills parallel title and kind arrays, then sets up the result list and the search
 * field. It then builds one ChallengeFragment page per kind in a ViewPager tied to the tab bar,
 * with custom tab views. A submitted query is checked, matches are fetched by name into
 * challengeList, and the result list replaces the pager. The clearSearch flag records that swap,
 * so a tab click can undo it. Tab text is pink for the active tab and dark blue otherwise.
 */
package com.symera.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.search.challenge.ChallengeFragment;
import com.symera.internet.bean.search.ChallengeBean;
import com.google.android.material.tabs.TabLayout;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.FragmentListPagerAdapter;
import app.challenge.ChallengeAdapter;

import java.util.ArrayList;

public class ChallengeSearchFragment extends Fragment {
    public Unbinder unbinder;
    @BindView(R.id.challenge_tab)
    public TabLayout challengeTab;
    @BindView(R.id.challenge_vp)
    public ViewPager challengeVp;
    @BindView(R.id.search_rv)
    public RecyclerView searchRv;
    @BindView(R.id.searchView)
    public SearchView searchView;


    //Challenge
    public String[] titles;
    /**
     * kinds[i] is passed to the i-th page and titles[i] labels its tab. initChallengeTab loops
     * over titles but indexes kinds, so the two arrays must stay the same length.
     */
    public String[] kinds;
    /**
     * Backs challengeAdapter. It is cleared and refilled in place so the adapter always sees the
     * same list object.
     */
    public ArrayList<ChallengeBean.DataBean> challengeList;//大赛列表
    public ChallengeAdapter challengeAdapter;//大赛适配器


    //search
    public boolean clearSearch = false;


    public Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, so the bound views and context exist.
        initView();
    }




    /**
     * Set on every tab's view. After a search, any tab click hides the results, shows the pager
     * and paints the selected tab pink again. This also covers the tab that is already selected,
     * where onTabSelected does not fire and onTabReselected does nothing.
     */
    public View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if (clearSearch) {
                searchRv.setVisibility(View.GONE);
                challengeVp.setVisibility(View.VISIBLE);
                TabLayout.Tab tab = challengeTab.getTabAt(challengeTab.getSelectedTabPosition());
                View tabView = tab.getCustomView();
                TextView tv = tabView.findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(context,R.color.pink));
            }
            // Reset here so later tab clicks leave the views alone until the next search.
            clearSearch=false;

        }
    };


    /**
     * Empties earlier results first, so even a rejected query clears the list. Empty input or more
     * than 20 characters shows a toast and returns, leaving the pager visible. For example, a
     * 21-character query is rejected. A valid query starts the fetch and swaps to the result list
     * straight away.
     */
    private void find(String query) {
        searchView.clearFocus();
        // challengeAdapter comes from setSearchView, so this depends on initView having run.
        if (challengeList != null && !challengeList.isEmpty()) {
            challengeList.clear();
            challengeAdapter.notifyDataSetChanged();
        }
        if(query.equals("")){
            App.getInstance().showToast(context,getString(R.string.input_cannot_empty));
            return;
        }
        if (query.length()>20){
            App.getInstance().showToast(context,getString(R.string.max_20_character));
            return;
        }
        // The fetch is asynchronous. The list shown below stays empty until the callback fills it.
        SearchDataChange(query);
        clearSearch = true;

        searchRv.setVisibility(View.VISIBLE);
        challengeVp.setVisibility(View.GONE);
        // While results are shown, the selected tab is painted dark blue to mark its page as
        // hidden.
        TabLayout.Tab tab = challengeTab.getTabAt(challengeTab.getSelectedTabPosition());
        View tabView = tab.getCustomView();
        TextView tv = tabView.findViewById(R.id.tab_tv);
        tv.setTextSize(16);
        tv.setTextColor(ContextCompat.getColor(context,R.color.darkblue));

    }


    /**
     * For example, the third tab's page receives kinds[2], which is "1".
     */
    private void initChallengeTab() {
        ArrayList<Fragment> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = ChallengeFragment.newInstance(kinds[i]);
            list.add(fragment);
        }
        // Uses the child manager because the pages are nested inside this fragment.
        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), list);
        challengeVp.setAdapter(fragmentListPagerAdapter);
        // This creates one tab per page, so it must come before the custom views are set below.
        challengeTab.setupWithViewPager(challengeVp);
        // Zero indicator height hides the underline, leaving text color as the only selection
        // marker.
        challengeTab.setSelectedTabIndicatorHeight(0);

        for (int i = 0; i < list.size(); i++) {
            challengeTab.getTabAt(i).setCustomView(SetTabTitle(i));
            if (challengeTab.getTabAt(i).getCustomView() != null) {
                // The parent of the custom view is the tab's own view, which receives the click
                // listener and the index tag.
                View tabView = (View) challengeTab.getTabAt(i).getCustomView().getParent();
                tabView.setTag(i);
                tabView.setOnClickListener(mTabOnClickListener);
            }
        }
        // Added after the custom views exist, so it does not run for the initial selection.
        // SetTabTitle styles the first tab instead.
        challengeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(context,R.color.pink));
                // Picking a different tab also ends a shown search, although clearSearch stays
                // true until a tab click resets it.
                searchRv.setVisibility(View.GONE);
                challengeVp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(context,R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }//初始化大赛标签页


    private void initView() {
        titles = new String[]{getString(R.string.recommend), getString(R.string.newest), getString(R.string.erciyuan),
                getString(R.string.huihua), getString(R.string.manhua), getString(R.string.changjing),
                getString(R.string.xiangsuhua), getString(R.string.quwei), getString(R.string.other)};

        // The first two kinds reuse the localized label strings. The rest are codes passed to the
        // pages as they are.
        kinds = new String[]{getString(R.string.recommend), getString(R.string.newest), "1", "12",
                "2", "3", "9", "5", "11"};

        setSearchView();
        initChallengeTab();
    }//初始化View

    private void setSearchView() {
        challengeList = new ArrayList<>();
        searchRv.setLayoutManager(new LinearLayoutManager(context));
        challengeAdapter = new ChallengeAdapter(context, challengeList);
        searchRv.setAdapter(challengeAdapter);
        searchView.setSubmitButtonEnabled(true);
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        searchView.setQueryHint(getString(R.string.search_challenge));
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //根据输入结果修改主界面list
                find(query);
                // Returning false leaves SearchView to run its own submit handling after find.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks typing as handled, so searching happens only on submit.
                return true;
            }

        });
        // Reaches the inner text field by its appcompat id to set text color, hint color and size.
        SearchView.SearchAutoComplete mSearchSrcTextView = searchView.findViewById(R.id.search_src_text);

        mSearchSrcTextView.setTextColor(getResources().getColor(R.color.dark));
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.lightgrey));
        mSearchSrcTextView.setTextSize(16);


    }

    /**
     * Replaces challengeList with the returned data and refreshes the adapter. A null or empty
     * result only shows a toast, so the list stays as find left it, cleared. Any exception inside
     * the callback is caught and ignored, for example a result that is not a ChallengeBean.
     */
    public void SearchDataChange(String key) {
        ApiClient.fetchChallengeByName(key, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    ChallengeBean challengeBean = (ChallengeBean) result;
                    if (challengeBean != null && !challengeBean.getData().isEmpty()) {
                        if (!challengeList.isEmpty()) {
                            challengeList.clear();
                            challengeList.addAll(challengeBean.getData());
                            challengeAdapter.notifyDataSetChanged();
                        } else {
                            challengeList.addAll(challengeBean.getData());
                            challengeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        App.getInstance().showToast(context, getString(R.string.now_nothave_challenges));
                    }
                } catch (Throwable tr) {
                }

            }
        });


    }

    /**
     * Inflates one tab label. Index 0 starts pink because the pager opens on the first page and
     * the selection listener is not yet attached. Other tabs keep the layout's default style.
     */
    public View SetTabTitle(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tablayout, null);
        if (i == 0) {
            TextView tv = view.findViewById(R.id.tab_tv);
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(context,R.color.pink));
            tv.setText(titles[i]);

        } else {
            TextView tv = view.findViewById(R.id.tab_tv);
            tv.setText(titles[i]);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_challenge_search, container, false);

        // Stored for the adapter, toasts, color lookups and inflating the tab views.
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }




    @Override
    public void onPause() {
        // Takes focus off the search field before the screen pauses.
        searchView.clearFocus();
        super.onPause();
    }
}
