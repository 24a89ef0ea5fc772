/*
 * Shows a ViewPager of SketchFragment pages, one per title, with custom tab views whose text turns
 * pink when selected and dark blue when not. currentTab tracks the selected tab as a 1-based
 * number found by matching tab text against titles, and reselecting the current tab asks its
 * fragment to reload. onCreate selects the second tab on the first visit ever, recorded by a
 * stored flag. On later visits it may show a notice built from App.lastError, which offers two
 * download routes and can be silenced for good. Tab titles must be distinct, since currentTab
 * depends on text matching.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.sketch.SketchFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.paint.feed.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SketchActivity extends BaseActivity {

    @BindView(R.id.sketch_tab)
    public TabLayout sketchTab;
    @BindView(R.id.sketch_vp)
    public ViewPager sketchVp;

    /**
     * Tab labels, built in setupTabs; their count also sets how many fragments are created.
     */
    public String[] titles;//tab

    public ArrayList<Fragment> fragments;

    /**
     * Type code passed to SketchFragment.newInstance, by tab index: tab 0 gets 2, tab 1 gets 1 and
     * tab 2 gets 9.
     */
    public int[] fragmentTypes=new int[]{2,1,9,101,3,4,5,6,7,8};

    /**
     * 1-based index of the selected tab, so fragments.get(currentTab - 1) is its page; it starts
     * at 1 to match the pager's first page.
     */
    public int currentTab=1;//1-10

    /**
     * Inflates one tab's custom view. Only index 0 starts styled as selected because the pager
     * opens on page 0, and the selection listener restyles tabs from then on.
     */
    public View createTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView textView = view.findViewById(R.id.tab_tv);
        textView.setText(titles[index]);
        if (index == 0) {
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(this, R.color.pink));
        }
        return view;
    }

    /**
     * Builds titles, creates one fragment per title, attaches the pager adapter, links the tab
     * layout, then replaces each tab's view. setupWithViewPager recreates the tabs, so the custom
     * views must be set after it.
     */
    public final void setupTabs() {
        titles = new String[]{getString(R.string.newest), getString(R.string.hot), getString(R.string.interest), getString(R.string.animal), getString(R.string.delicacy), getString(R.string.person), getString(R.string.flowers), getString(R.string.other)};
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(SketchFragment.newInstance(fragmentTypes[i]));
        }
        FragmentListPagerAdapter fragmentPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        sketchVp.setAdapter(fragmentPagerAdapter);

        sketchTab.setupWithViewPager(sketchVp);
        // Zero indicator height, so selection shows only through text color and size.
        sketchTab.setSelectedTabIndicatorHeight(0);
        // 遍历tab对自定义view进行添加
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = sketchTab.getTabAt(i);
            // getTabAt returns null past the last tab; the loop stays within fragments.size(),
            // which equals the tab count here.
            tab.setCustomView(createTabView(i));
        }
        sketchTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_tv);
                tabTextView.setTextSize(16);
                tabTextView.setTextColor(ContextCompat.getColor(SketchActivity.this, R.color.pink));
                // On the first title, sets App.isEditing to true only when it is currently false
                // and isPaused2 is true; otherwise isEditing is left as it is.
                if (tabTextView.getText().toString().equals(getString(R.string.newest))) {
                    if (!App.getInstance().isEditing) {
                        if (App.getInstance().isPaused2) {
                            App.getInstance().isEditing = true;
                        }

                    }
                }

                // Maps the tab text to its 1-based position by comparing it with titles; e.g.
                // selecting the R.string.hot title, titles[1], sets currentTab to 2.
                if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[0])) {
                    currentTab=1;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[1])) {
                    currentTab=2;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[2])) {
                    currentTab=3;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[3])) {
                    currentTab=4;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[4])) {
                    currentTab=5;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[5])) {
                    currentTab=6;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[6])) {
                    currentTab=7;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[7])) {
                    currentTab=8;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[8])) {
                    currentTab=9;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[9])) {
                    currentTab=10;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the color changes back; the size stays 16, the same as when selected.
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_tv);
                tabTextView.setTextSize(16);
                tabTextView.setTextColor(ContextCompat.getColor(SketchActivity.this,R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_tv);
                int oldTab=currentTab;
                if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[0])) {
                    currentTab=1;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[1])) {
                    currentTab=2;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[2])) {
                    currentTab=3;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[3])) {
                    currentTab=4;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[4])) {
                    currentTab=5;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[5])) {
                    currentTab=6;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[6])) {
                    currentTab=7;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[7])) {
                    currentTab=8;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[8])) {
                    currentTab=9;
                } else if (tabTextView.getText().toString().equals(getTitles(SketchActivity.this)[9])) {
                    currentTab=10;
                }

                // The cast relies on every page being a SketchFragment, which setupTabs ensures.
                SketchFragment fragment=(SketchFragment) getFragments(SketchActivity.this).get(currentTab-1);
                if(oldTab==currentTab){//点击同一个Fragment

                    if(fragment!=null){
                        fragment.dataChange();//刷新数据
                    }
                }
            }
        });
    }

    /**
     * Finishes the activity and replaces the default transition with the two zoom animations.
     */
    public void back(View v) {
        finish();
        this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch);
        ButterKnife.bind(this);
        setupTabs();
        // The flag defaults to true, so the first open ever jumps to tab 1 and stores false. That
        // selection runs onTabSelected, which sets currentTab to 2; later opens stay on tab 0.
        if ((boolean) App.getInstance().dialogHelper.get(SketchActivity.this, "firstOpenSketch", true)) {
            sketchTab.getTabAt(1).select();
            App.getInstance().dialogHelper.put(SketchActivity.this, "firstOpenSketch", false);
        } else {
            boolean noMoreNotice = (boolean) App.getInstance().dialogHelper.get(SketchActivity.this, "sketchNoMoreNotice", false);
            // The notice appears only when all four conditions hold: isHapticOn is set, lastError
            // is non-empty, the user has not ticked "don't remind", and isLoading2 is false.
            if (App.getInstance().isHapticOn && App.getInstance().lastError.length() > 0 && !noMoreNotice&&!App.getInstance().isLoading2) {
                final CheckBox noMoreNoticeBox = new CheckBox(SketchActivity.this);
                noMoreNoticeBox.setText(R.string.not_remind_again);
                // The choice is saved as soon as the box is toggled, whichever button then closes
                // the dialog.
                noMoreNoticeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        App.getInstance().dialogHelper.put(SketchActivity.this, "sketchNoMoreNotice", isChecked);
                    }
                });
                // Not cancelable, so Back cannot close it and one of the three buttons must be
                // pressed.
                new AlertDialog.Builder(SketchActivity.this)
                        .setTitle(R.string.tishi)
                        .setIcon(R.drawable.logosmall)
                        .setCancelable(false)
                        .setMessage(App.getInstance().lastError)
                        .setView(noMoreNoticeBox)
                        .setNeutralButton(R.string.web_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the download address with an ACTION_VIEW intent, then logs
                                // a "downSketchApp" analytics event with kind "liulanqi".
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                String url = "http://downloads.example:51702/sketch.apk";
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("kind","liulanqi");
                                MobclickAgent.onEvent(SketchActivity.this,"downSketchApp",map);
                            }
                        })
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            // Empty handler, since AlertDialog dismisses itself after any of its
                            // buttons is pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(R.string.appstore_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logs the same event with kind "market", so the two download
                                // routes can be told apart.
                                App.getInstance().rateSketchApp();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("kind","market");
                                MobclickAgent.onEvent(SketchActivity.this,"downSketchApp",map);
                            }
                        })
                        .show();
            }
        }

        // Logged on every creation, whether or not the notice was shown.
        MobclickAgent.onEvent(this,"SketchActivity");
    }

    /**
     * Static accessors used by the tab listener. getFragments returns a raw list, so callers cast
     * each element.
     */
    public static String[] getTitles(SketchActivity sketchActivity) {
        return sketchActivity.titles;
    }

    public static ArrayList getFragments(SketchActivity sketchActivity){
        return sketchActivity.fragments;
    }
}
