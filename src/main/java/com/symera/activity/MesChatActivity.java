/*
 * Hosts the message screen as a tab strip over a ViewPager holding one MesFragment under a
 * notification title. onCreate binds the views and calls setupTabs. The settings menu leads to
 * markAllRead, which on a code 66 reply rebuilds the pager through setupTabs with a fresh
 * MesFragment. doMarkAllRead and doSetupTabs are static forwarders that the dialog and reply code
 * call with this activity.
 */
package com.symera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.MesFragment;
import com.symera.internet.bean.ResultBean;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.paint.feed.FragmentListPagerAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MesChatActivity extends BaseActivity {
    @BindView(R.id.mes_tab)
    public TabLayout mesTab;
    @BindView(R.id.mes_vp)
    public ViewPager mesVp;
    @BindView(R.id.set)
    public ImageButton setBtn;

    public String[] titles;

    public void back(View v) {
        finish();
    }

    /**
     * Offers one menu item: index 0 runs markAllRead via doMarkAllRead, and Cancel only dismisses.
     */
    public void set(View v) {
        String[] items = {getString(R.string.set_all_as_read)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set)
                .setIcon(R.drawable.logosmall)
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    doMarkAllRead(MesChatActivity.this);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public final void markAllRead() {
        Map<String, String> params = new HashMap<>();
        params.put("token", App.token);
        params.put("uid", App.userId);
        params.put("keywords", "all");
        // On code 66 it shows a toast, rebuilds the pager, makes it visible and zeroes App's
        // thumbnailSize; other codes show a network-failure alert. A null or non-ResultBean reply
        // throws inside the try and is dropped silently.
        ApiClient.postMapResultN(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean bean = (ResultBean) o;
                    if (bean.getReturn_code() == 66) {
                        App.getInstance().showToast(MesChatActivity.this,
                                getString(R.string.set_successfully));
                        doSetupTabs(MesChatActivity.this);
                        mesVp.setVisibility(View.VISIBLE);
                        App.getInstance().thumbnailSize = 0;
                    } else {
                        App.getInstance().showAlertDialog(MesChatActivity.this,
                                getString(R.string.set_failed_check_network));
                    }
                } catch (Throwable ignored) {
                }
            }

        });
    }

    /**
     * Builds the custom view for one tab: the title from titles at size 18 scaled pixels, pink for
     * index 0 and dark blue for any other. Callers must pass an index below titles.length.
     */
    public View createTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tv = view.findViewById(R.id.tab_tv);
        tv.setText(titles[index]);
        tv.setTextSize(18);

        int color = index == 0 ? R.color.pink : R.color.darkblue;
        tv.setTextColor(ContextCompat.getColor(this, color));
        return view;
    }

    public final void setupTabs() {
        titles = new String[]{getString(R.string.notification)};
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new MesFragment());

        // On a rebuild, the previous FragmentListPagerAdapter is asked to drop its fragments
        // before it is replaced; on the first call from onCreate there is no adapter yet.
        if (mesVp.getAdapter() != null) {
            ((FragmentListPagerAdapter) mesVp.getAdapter()).removeAllFragments();
        }
        PagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), list);
        mesVp.setAdapter(adapter);
        // setupWithViewPager recreates the tabs from the adapter, so custom views can only be
        // attached after it. The loop relies on one tab per fragment in list, and the indicator is
        // hidden by setting its height to 0.
        mesTab.setupWithViewPager(mesVp);
        adapter.notifyDataSetChanged();
        mesTab.setSelectedTabIndicatorHeight(0);

        for (int i = 0; i < list.size(); i++) {
            mesTab.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meschat);
        ButterKnife.bind(this);
        // ButterKnife.bind has to run before setupTabs, which uses mesVp and mesTab.
        setupTabs();

        MobclickAgent.onEvent(this, "mesChatActivity");
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static void doMarkAllRead(MesChatActivity activity) {
        activity.markAllRead();
    }

    public static void doSetupTabs(MesChatActivity activity) {
        activity.setupTabs();
    }
}
