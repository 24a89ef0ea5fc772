/*
 * Self-recommend button on the user's own paintings. It shows a dialog with two ways to promote
 * the painting at this row: watching a reward video via adapter.initAdAndShow, or spending 200
 * through ApiClient.postMapResultH. Both ways first check the item's time against a 48-hour
 * window, reading the item from adapter.items at the bound position.
 */
package app.paint.feed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class RecommendClickListener implements View.OnClickListener {
    public final PaintFeedAdapter adapter;
    public final int position;
    public final int number;

    public RecommendClickListener(PaintFeedAdapter adapter, int position, int number) {
        this.adapter = adapter;
        this.position = position;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Uses a 500 ms window on the adapter-wide lastClickTime, shared with every other row
        // action.
        if (now - adapter.lastClickTime < 500) {
            return;
        }
        adapter.lastClickTime = System.currentTimeMillis();
        MobclickAgent.onEvent(adapter.activity, "zijianClick");
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle("自荐作品");
        builder.setMessage("只要看一段几十秒的视频广告，就可以让您的这张作品进入‘自荐’板块，并处于首位，获得更多的曝光和点赞！详细规则如下：\r\n" +
                "1)只有最近48小时内发布的作品可以自荐；\r\n2)自荐次数不限，可以重复自荐一张作品；\r\n3)自荐板块只显示最近3天内发布的作品；\n" +
                "4)可以直接使用200糖果进行自荐；\n5)其他人自荐时您的作品排序会按顺序后移；");
        builder.setIcon(R.drawable.logosmall);
        builder.setPositiveButton("看视频", (dialog, which) -> {
            // 48小时内发布的作品才能自荐
            if (System.currentTimeMillis() - adapter.items.get(position).getTime() <= 172800000L) {
                adapter.initAdAndShow(number);
            } else {
                App.getInstance().showToast(adapter.activity, "操作失败！作品发布时间需在48小时内");
            }
        });
        builder.setNeutralButton("使用糖果", (dialog, which) -> {
            if (System.currentTimeMillis() - adapter.items.get(position).getTime() <= 172800000L) {
                // App.lastCode must be at least 200 before any request is sent; the server's
                // answer goes to a ShareResultCallback built on this listener.
                if (App.getInstance().lastCode >= 200) {
                    Map<String, String> maps = new HashMap();
                    maps.put("uid", App.userId);
                    maps.put("token", App.token);
                    maps.put("number", "" + number);
                    ApiClient.postMapResultH(maps, new ShareResultCallback(this));
                } else {
                    App.getInstance().showToast(adapter.activity, "操作失败！您的糖果数不足200个！");
                }
            } else {
                App.getInstance().showToast(adapter.activity, "操作失败！作品发布时间需在48小时内才能自荐");
            }
        });
        builder.setNegativeButton("放弃", (dialog, which) -> {
        });
        builder.show();
    }
}
