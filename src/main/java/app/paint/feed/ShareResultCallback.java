/*
 * Handles the server result of a self-recommend request made through RecommendClickListener. It
 * shows a success dialog or a failure toast chosen by return code. Null results are ignored, and
 * any exception while showing the UI is swallowed.
 */
package app.paint.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;

import app.api.ResultCallback;

public class ShareResultCallback implements ResultCallback {
    public final RecommendClickListener owner;

    public ShareResultCallback(RecommendClickListener owner) {
        this.owner = owner;
    }

    @Override
    public <T> void callback(T result) {
        // The generic result is cast to ResultBean; any other type throws ClassCastException here,
        // outside the try.
        ResultBean r = (ResultBean) result;
        if (r == null) return;
        try {
            // Code 66 is success: lastCode drops by 200 and is clamped at 0 (150 becomes 0). A
            // dialog then offers to go and view the recommendation.
            if (r.getReturn_code() == 66) {
                App.getInstance().lastCode -= 200;
                if (App.getInstance().lastCode < 0) App.getInstance().lastCode = 0;
                new AlertDialog.Builder(owner.adapter.activity).setIcon(R.drawable.logosmall).setTitle("提示")
                        .setMessage("自荐成功！请前往“发现”板块的“自荐”栏刷新查看~")
                        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The view button forwards to the adapter's recommendListener only
                                // when one is set.
                                if (owner.adapter.recommendListener != null) {
                                    owner.adapter.recommendListener.click();
                                }
                            }
                        }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            } else if (r.getReturn_code() == 7) {
                // Codes 7, 6, 5 and 4 map to specific failure messages: too few candies, not the
                // user's own work, published over 48 hours ago, and muted. Any other code gets a
                // generic failure toast.
                App.getInstance().showToast(owner.adapter.activity, "自荐失败！您的糖果数不足");
            } else if (r.getReturn_code() == 6) {
                App.getInstance().showToast(owner.adapter.activity, "自荐失败！这张不是您的作品，只能自荐自己的作品哦");
            } else if (r.getReturn_code() == 5) {
                App.getInstance().showToast(owner.adapter.activity, "自荐失败！作品发布时间需在48小时内才能自荐");
            } else if (r.getReturn_code() == 4) {
                App.getInstance().showToast(owner.adapter.activity, "自荐失败！您当前处于禁言状态，不能自荐。");
            } else {
                App.getInstance().showToast(owner.adapter.activity, "自荐失败！");
            }
        } catch (Throwable t) {

        }

    }
}
