/*
 * Shows two JielongListFragment pages in a ViewPager linked to a TabLayout with custom text
 * labels. onCreate binds the views through ButterKnife, runs the empty initData, then calls
 * setupTabs, which must come after binding because it uses indexTab and paintVp. The tab listener
 * recolors labels and records the selected page in currentTab by matching label text against
 * tabTitles. Reselecting the page that currentTab already names calls dataChange on that page's
 * fragment. The back key and back(View) both finish the activity with the same transition.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.JielongListFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.paint.feed.FragmentListPagerAdapter;
import app.ui.task.BaseActivity;

import java.util.ArrayList;

@SuppressLint("ResourceType")
public class JielongListActivity extends BaseActivity {
    @BindView(R.id.index_tab)
    public TabLayout indexTab;

    @BindView(R.id.viewPage)
    public ViewPager paintVp;


    /**
     * Both fragments are null until setupTabs creates them; the reselect handler calls dataChange
     * on them without a null check.
     */
    public JielongListFragment inProgressFragment;
    public JielongListFragment completedFragment;

    /**
     * One-based page marker: 1 for the first tab, 2 for the second. It starts at 1 because the
     * pager opens on page 0.
     */
    public int currentTab = 1;

    public static String[] getTabTitles(JielongListActivity activity) {
        return activity.tabTitles;
    }

    /**
     * Each title is both the visible label and the key the tab listener compares against, so the
     * two titles must stay distinct.
     */
    public String[] tabTitles = new String[]{"进行中", "已完成"};


    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);

    }

    /**
     * Index 0 starts pink because it is the page shown first, and every other index starts
     * darkblue. An index past tabTitles.length throws ArrayIndexOutOfBoundsException.
     */
    public View getTabView(int i) {
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_tv);
        tv.setText(tabTitles[i]);
        tv.setTextSize(16);
        tv.setTextColor(ContextCompat.getColor(this, i == 0 ? R.color.pink : R.color.darkblue));
        return v;
    }

    public final void setupTabs() {

        ArrayList fragmentList = new ArrayList<>();

        // The constructor arguments 1 and 3 differ from the 1 and 2 stored in currentTab, so the
        // two numberings cannot be swapped for each other.
        inProgressFragment = new JielongListFragment(1);
        completedFragment = new JielongListFragment(3);

        fragmentList.add(inProgressFragment);
        fragmentList.add(completedFragment);

        FragmentListPagerAdapter indexAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        paintVp.setAdapter(indexAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // attached after this call, as the loop below does.
        indexTab.setupWithViewPager(paintVp);
        indexTab.setSelectedTabIndicatorHeight(0);


        for (int i = 0; i < fragmentList.size(); i++) {
            // getTabAt returns null for a missing index, so the tab count must equal
            // fragmentList.size().
            TabLayout.Tab tab = indexTab.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
        indexTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(JielongListActivity.this, R.color.pink));//设置选中的字体颜色
                // The page is found by label text, not tab position. A label matching neither
                // title leaves currentTab unchanged.
                if (tv.getText().toString().equals(getTabTitles(JielongListActivity.this)[0])) {
                    currentTab = 1;
                } else if (tv.getText().toString().equals(getTabTitles(JielongListActivity.this)[1])) {
                    currentTab = 2;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(JielongListActivity.this, R.color.darkblue));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The old value is saved before it is overwritten so the handler can tell whether
                // the reselected tab is the page currentTab already held. For example, with
                // currentTab 2, reselecting the second label sets it to 2 again and refreshes
                // completedFragment.
                int current_tab_save = currentTab;
                // 先获取到点击的tab的view
                TextView view = tab.getCustomView().findViewById(R.id.tab_tv);
                if (view.getText().toString().equals(getTabTitles(JielongListActivity.this)[0])) {
                    currentTab = 1;
                    if (1 == current_tab_save)
                        inProgressFragment.dataChange();
                } else if (view.getText().toString().equals(getTabTitles(JielongListActivity.this)[1])) {
                    currentTab = 2;
                    if (2 == current_tab_save)
                        completedFragment.dataChange();
                }
            }

        });
    }


    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jielonglist);
        ButterKnife.bind(this);
        initData();
        setupTabs();
        // Logs a MobclickAgent analytics event named after this screen each time the activity is
        // created.
        MobclickAgent.onEvent(this, "JielongListActivity");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled. Returning true consumes it so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows a fixed Chinese rules text through App.showMessage.
     */
    public void query(View view) {
        App.getInstance().showMessage(this, "【像素画接龙挑战】大家一起来通过接龙的方式，合作创作精美像素画吧！\r\n" +
                "\r\n" +
                "规则说明：\r\n" +
                "\r\n" +
                "1. 挑战目标：给定一张不是像素画的原图，玩家的目标是通过接龙，创作出它的像素画版本！\r\n" +
                "\r\n" +
                "2. 参与方式：可以自由选择正在进行的挑战参与接龙，每次参与有时间和笔数的限制（比如单人最多只能画3分钟和200笔），画完后提交即可更新；\r\n" +
                "\r\n" +
                "3. 限制：每张图同一时间只能由一个人绘制，如果当前有人在画，需要等待其画好后您才能继续接龙;\r\n" +
                "\r\n" +
                "4. 结果判定：参与接龙人数不限，每个参与者完成的版本都会有单独记录，当作品质量合格后，由管理员认定为挑战成功，相反当作品持续无法达到合格质量时，则认定为挑战失败。");
    }
}
