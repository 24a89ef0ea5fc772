/*
 * Shows a picture's comments as two swipeable pages, one CommentFragment per sort order, under a
 * TabLayout tied to the ViewPager. onCreate binds the views and then runs setupViewPager.
 * setupViewPager reads the picture number and paint kind from the launching Intent, builds one
 * fragment per tab title and styles the tabs. removeItem and reloadData loop over the shared
 * fragments list, so both need setupViewPager to have run first.
 */
package com.symera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.R;
import com.symera.fragment.CommentFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.paint.feed.FragmentListPagerAdapter;
import app.ui.task.BaseActivity;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity {
    /**
     * Tab i passes tabKeys[i] to its fragment, so this array needs at least as many entries as
     * tabTitles.
     */
    public final String[] tabKeys = {"0", "1"};
    @BindView(R.id.comment_tab)
    public TabLayout commentTab;
    @BindView(R.id.comment_vp)
    public ViewPager commentVp;

    public String[] tabTitles;
    public ArrayList<CommentFragment> fragments;
    public int paintKind = 0;

    /**
     * Position 0 gets the selected style (17sp, pink) up front because the pager opens on page 0
     * and the listener only restyles on later changes.
     */
    public View createTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_tv);
        tv.setText(tabTitles[position]);

        if (position == 0) {
            tv.setTextSize(17f);
            tv.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.pink));
        } else {
            tv.setTextSize(14f);
            tv.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.darkblue));
        }
        return v;
    }

    /**
     * Every fragment gets the same position, so both sort orders drop the entry at that index in
     * their own list.
     */
    public void removeItem(int position) {
        for (CommentFragment fragment : fragments)
            fragment.deleteItem(position);
    }

    public final void setupViewPager() {
        int picNum;
        String picAuthorUid;
        tabTitles = new String[]{getString(R.string.newest), getString(R.string.earliest)};
        Intent intent = getIntent();
        // Missing extras fall back to 0, so every fragment is then built with picture number 0 and
        // paint kind 0.
        picNum = intent.getIntExtra("picnum", 0);
        paintKind = intent.getIntExtra("paintKind", 0);
        picAuthorUid = intent.getStringExtra("picAuthorUid");
        fragments = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++)
            fragments.add(CommentFragment.newInstance(paintKind, tabKeys[i], picNum));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        commentVp.setAdapter(adapter);
        commentTab.setupWithViewPager(commentVp);
        // With a zero-height indicator, text size and colour are the only mark of the selected
        // tab.
        commentTab.setSelectedTabIndicatorHeight(0);
        // getTabAt returns tabs only after setupWithViewPager has made them, and giving each one a
        // custom view keeps getCustomView non-null in the listener below.
        for (int i = 0; i < fragments.size(); i++) {
            commentTab.getTabAt(i).setCustomView(createTabView(i));
        }

        commentTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(17);
                tv.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.pink));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.darkblue));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each fragment reloads in RefreshLoad mode.
     */
    public void reloadData() {
        for (CommentFragment fragment : fragments) {
            fragment.initData("RefreshLoad");
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Binding must come before setupViewPager, which dereferences commentTab and commentVp.
        ButterKnife.bind(this);
        setupViewPager();
        MobclickAgent.onEvent(this, "commentActivity");
    }
}
