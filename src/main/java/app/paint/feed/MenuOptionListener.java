/*
 * Turns a tap in the admin menu into a second dialog. Each button in that dialog holds a listener
 * built with this object, and through it reaches the item's number, position and adapter. Index 0
 * confirms deletion, 1 sets or clears featured status, 2 opens the category list and 3 sets feed
 * recommendation.
 */
package app.paint.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.symera.R;

public class MenuOptionListener implements DialogInterface.OnClickListener {
    public final ItemMenuClickListener itemMenuListener;

    public MenuOptionListener(ItemMenuClickListener itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder;
        if (which == 0) {
            // Each branch checks isFinishing on its own and returns before building, so no second
            // dialog is shown on a closing activity.
            if (itemMenuListener.adapter.activity.isFinishing()) return;
            builder = new AlertDialog.Builder(itemMenuListener.adapter.activity)
                    .setIcon(R.drawable.logosmall)
                    .setTitle("删除")
                    .setMessage("确定删除这张作品吗？删除后不可恢复。")
                    .setPositiveButton("删除", new DeleteItemListener(this))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else if (which == 1) {
            if (itemMenuListener.adapter.activity.isFinishing()) return;
            // Positive and neutral buttons call App.syncStatus with 1 and 0 respectively; the
            // negative button only closes the dialog.
            builder = new AlertDialog.Builder(itemMenuListener.adapter.activity)
                    .setTitle("提示")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("确定选为精选作品吗？")
                    .setPositiveButton("确定", new SetExcellentListener(this))
                    .setNeutralButton("剔除精选", new ClearExcellentListener(this))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else if (which == 2) {
            if (itemMenuListener.adapter.activity.isFinishing()) return;
            // CategoryPickListener sends the picked index, not the label, so inserting or
            // reordering entries changes the value sent for every later entry; for example,
            // picking the third label sends 2.
            String[] classes = {"无", "二次元", "漫画", "场景", "文字", "趣味", "创意", "知识", "生活", "像素画", "教程", "其他", "绘画", "涂鸦", "线稿", "人设", "投稿", "头像", "壁纸", "卡通", "新闻", "古风", "写实", "静物", "立绘"};
            builder = new AlertDialog.Builder(itemMenuListener.adapter.activity)
                    .setTitle("提示")
                    .setIcon(R.drawable.logosmall)
                    .setItems(classes, new CategoryPickListener(this))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else if (which == 3) {
            if (itemMenuListener.adapter.activity.isFinishing()) return;
            // This dialog has no cancel button: the positive button recommends (2), the neutral
            // one hides (0) and the negative one restores (1), all through App.syncUserStatus.
            builder = new AlertDialog.Builder(itemMenuListener.adapter.activity).setTitle("提示")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("广场推荐设置？")
                    .setPositiveButton("推荐", new RecommendOptionListener(this))
                    .setNeutralButton("屏蔽", new HideRecommendListener(this))
                    .setNegativeButton("恢复", new RestoreRecommendListener(this));
        } else {
            // Any other index leaves builder unassigned, so returning here is required before
            // builder.show() runs.
            return;
        }
        builder.show();
    }
}
