/*
 * Opens the admin action menu for one painting. The adapter attaches it to the date label only in
 * debug mode. The dialog title carries the item number, and each list tap goes to a
 * MenuOptionListener that holds this object.
 */
package app.paint.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.symera.R;

public class ItemMenuClickListener implements View.OnClickListener {
    public final PaintFeedAdapter adapter;
    public final int number;
    public final int position;

    public ItemMenuClickListener(PaintFeedAdapter adapter, int number, int position) {
        this.adapter = adapter;
        this.number = number;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        if (!adapter.activity.isFinishing()) {
            // The order of this array fixes the which index that MenuOptionListener switches on: 0
            // delete, 1 featured status, 2 category, 3 feed recommendation.
            String[] arrays = {"删除", "选为精选", "分类设置", "广场推荐设置"};
            new AlertDialog.Builder(adapter.activity)
                    .setTitle("编号" + number)
                    .setIcon(R.drawable.logosmall)
                    .setItems(arrays, new MenuOptionListener(this))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }
}
