/*
 * Shows a guide split into six tabs. onCreate binds the views and then calls setupTabs. setupTabs
 * builds one GuideFragment per title, hands them to the ViewPager through FragmentListPagerAdapter
 * and links the TabLayout to that pager. Each tab gets a custom view from createTabView, and a
 * listener recolors a tab's text pink when it is selected and dark blue when it is left. tabTitles
 * and pageIds are read in parallel by index, so setupTabs must run after ButterKnife.bind and
 * pageIds must have at least as many entries as tabTitles.
 */
package com.symera.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.R;
import com.symera.fragment.guide.GuideFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.paint.feed.FragmentListPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.guide_tab)
    public TabLayout guideTab;
    @BindView(R.id.guide_vp)
    public ViewPager guideVp;

    public String[] tabTitles;

    /**
     * Page ids passed to GuideFragment.newInstance, indexed by tab position, so tab 0 gets "1" and
     * tab 5 gets "6".
     */
    public String[] pageIds = {"1","2","3","4","5","6"};

    public View createTabView(int position){
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tv = view.findViewById(R.id.tab_tv);
        tv.setText(tabTitles[position]);
        // Only the first tab starts highlighted, matching the page the pager shows at start; the
        // other tabs keep the inflated layout's styling until the listener restyles them.
        if (position == 0) {
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(this,R.color.pink));
        }
        return view;
    }

    public final void setupTabs() {
        tabTitles = new String[]{getString(R.string.zhengticaozuo), getString(R.string.bishuajieshao), getString(R.string.gongjushuoming),  getString(R.string.tiaoseshuoming),getString(R.string.tucengshuoming),getString(R.string.qitashuoming)};

        ArrayList<GuideFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            fragmentList.add(GuideFragment.newInstance( pageIds[i]));
        }
        final FragmentListPagerAdapter fragmentAdapter = new FragmentListPagerAdapter<GuideFragment>(getSupportFragmentManager(), fragmentList);
        guideVp.setAdapter(fragmentAdapter);
        guideTab.setupWithViewPager(guideVp);
        // With the indicator hidden, the text color is the only sign of which tab is selected.
        guideTab.setSelectedTabIndicatorHeight(0);

        // Custom views are attached after setupWithViewPager, because that call creates the tabs
        // that getTabAt returns here.
        for (int i = 0; i < fragmentList.size(); i++) {

            TabLayout.Tab tab = guideTab.getTabAt(i);
            tab.setCustomView(createTabView(i));
        }
        guideTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_tv);
                title.setTextSize(16);
                title.setTextColor(ContextCompat.getColor(GuideActivity.this,R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_tv);
                title.setTextSize(16);
                title.setTextColor(ContextCompat.getColor(GuideActivity.this,R.color.darkblue));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * finish comes first, then overridePendingTransition sets the zoom animations for this exit.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        setupTabs();
        // The analytics event fires on every create, including when the activity is recreated
        // after a configuration change.
        MobclickAgent.onEvent(this,"guideActivity");
    }
}
