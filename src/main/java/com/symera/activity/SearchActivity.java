/*
 * Builds a two-tab search screen: a ViewPager holds a user-search fragment and a works-search
 * fragment, and it is linked to a TabLayout whose tabs use an inflated custom title view. onCreate
 * binds the views before setupTabs runs. setupTabs hands the bound anchor view and button to the
 * works fragment, then wires the pager and the tabs. A selection listener recolors the tab titles:
 * pink for the selected tab and dark blue for the others.
 */
package com.symera.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.R;
import com.symera.fragment.search.SearchPaintFragment;
import com.symera.fragment.search.UserSearchFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.paint.feed.FragmentListPagerAdapter;
import app.ui.task.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.search_tab)
    public TabLayout searchTab;
    @BindView(R.id.search_vp)
    public ViewPager searchVp;
    @BindView(R.id.achor)
    public View achor;
    @BindView(R.id.numplus)
    public ImageButton numplus;
    /**
     * Tab titles, indexed by fragment position. setupTabs fills this array and createTabView reads
     * it, so it must be set before any tab view is created.
     */
    public String[] tabTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must happen before setupTabs, which reads searchVp, searchTab, achor and
        // numplus.
        ButterKnife.bind(this);
        MobclickAgent.onEvent(this, "searchActivity");
        setupTabs();
    }

    public final void setupTabs() {
        tabTitles = new String[]{getString(R.string.user), getString(R.string.works)};

        ArrayList<Fragment> fragments = new ArrayList<>();
        {
            UserSearchFragment userFragment = new UserSearchFragment();
            // The works fragment receives the anchor view and the button from this activity's
            // layout.
            SearchPaintFragment paintFragment = new SearchPaintFragment(achor, numplus);
            fragments.add(userFragment);
            fragments.add(paintFragment);

            FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
            searchVp.setAdapter(adapter);
            // setupWithViewPager creates one tab per pager page, so getTabAt(i) below returns a
            // tab only after this call and only for i below the page count.
            searchTab.setupWithViewPager(searchVp);
            // A zero height hides the default indicator, so selection is shown by text color
            // alone.
            searchTab.setSelectedTabIndicatorHeight(0);
            for (int i = 0; i < fragments.size(); i++) {
                TabLayout.Tab tab = searchTab.getTabAt(i);
                // Custom views replace the default tab labels, and the listener below looks inside
                // them for tab_tv.
                tab.setCustomView(createTabView(i));
            }

            searchTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                    // The size stays 18 in both states; only the color marks selection.
                    textView.setTextSize(18);
                    textView.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.pink));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                    textView.setTextSize(18);
                    textView.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.darkblue));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }


    public View createTabView(int position) {
        View tab_layout = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tab_tv = tab_layout.findViewById(R.id.tab_tv);
        tab_tv.setText(tabTitles[position]);
        tab_tv.setTextSize(18);
        // Position 0 starts pink, which matches the pager opening on its first page before the
        // listener has run.
        tab_tv.setTextColor(position==0?ContextCompat.getColor(this, R.color.pink):ContextCompat.getColor(this, R.color.darkblue));

        return tab_layout;
    }

    /**
     * Closes the screen; the view argument is not used.
     */
    public void back(View view) {
        finish();
    }
}
