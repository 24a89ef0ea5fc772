/*
 * Shows a three-column grid of 100 emoji slots with a collected count above it. onCreate binds the
 * views, then initViews calls setupRecyclerView, which creates the list, fills it through
 * loadEmojis from files on storage and attaches the adapter. Both the back button and the back key
 * end in back().
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.EmojiBean;
import com.umeng.analytics.MobclickAgent;

import app.paint.feed.EmojiAdapter;
import app.ui.task.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceType")
public class GalleryActivity extends BaseActivity {
    @BindView(R.id.giftwall_rv)
    public RecyclerView giftwallRv;
    @BindView(R.id.gallerytv)
    public TextView gallerytv;
    /**
     * Number of ids from 1 to 100 whose file was found by the latest loadEmojis call.
     */
    public int hasNum=0;
    public EmojiAdapter adapter;
    /**
     * Backing list shared with the adapter. loadEmojis only appends, so the list must start empty
     * or entries repeat.
     */
    public List<EmojiBean> emojis;

    /**
     * Builds the list in two passes over ids 1 to 100. Ids with a file at <storage>/emoji/<id>
     * come first, then the rest. Example: if only 3 and 7 exist, the order is 3, 7, 1, 2, 4, 5, 6,
     * 8 and so on, and the label ends "2/100".
     */
    public void loadEmojis() {//显示
        hasNum=0;
        // 先加入已获得的表情
        for (int index=1;index<101;index++) {
            EmojiBean emoji = new EmojiBean();
            int num = index;
            emoji.setId(num);
            File file = new File(App.getStoragePath() + "/emoji/" + num);
            if (file.exists()) {//判断有没有此表情
                emoji.setHaveGet(true);
                emojis.add(emoji);
                hasNum++;
            } else {
                emoji.setHaveGet(false);
            }
        }
        // 再加入未获得的表情
        for (int index=1;index<101;index++) {
            EmojiBean emoji = new EmojiBean();
            int num = index;
            emoji.setId(num);
            File file = new File(App.getStoragePath() + "/emoji/" + num);
            if (file.exists()) {//判断有没有此表情
                emoji.setHaveGet(true);
            } else {
                emoji.setHaveGet(false);
                emojis.add(emoji);
            }
        }
        // The label text is followed by the collected count over the fixed total of 100.
        gallerytv.setText("\u56fe\u9274\u6536\u96c6 "+hasNum+"/100");
    }

    public final void setupRecyclerView() {//显示
        // A new list is made before loading, so the adapter gets the same instance that loadEmojis
        // filled.
        emojis = new ArrayList<>();
        loadEmojis();
        giftwallRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new EmojiAdapter(emojis, this);
        giftwallRv.setAdapter(adapter);

        // Taps on items are accepted but do nothing.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    public void initViews() {
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(0xffffcccc);
        initViews();

        MobclickAgent.onEvent(this,"GalleryActivity");//表情墙界面
    }

    public void back(View v) {//退出界面
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // for key back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;//点击了返回按钮
        }
        return super.onKeyDown(keyCode, event);
    }
}
