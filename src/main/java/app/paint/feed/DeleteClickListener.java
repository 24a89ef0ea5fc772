/*
 * Click handler on the date label of the user's own paintings: after a debounce it opens a delete
 * confirmation whose positive button is a ConfirmDeleteListener built on this object, which reads
 * the adapter, number and position from here.
 */
package app.paint.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.symera.R;

public class DeleteClickListener implements View.OnClickListener {
    public final PaintFeedAdapter adapter;
    public final int number;
    public final int position;

    public DeleteClickListener(PaintFeedAdapter adapter, int number, int position) {
        this.adapter = adapter;
        this.number = number;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Uses adapter.lastClickTime, which every row listener shares, so a tap within 1000 ms of
        // the last accepted tap on any row of the feed is dropped.
        if (time - adapter.lastClickTime < 1000) {
            return;
        }
        adapter.lastClickTime = System.currentTimeMillis();
        // No dialog is built once the activity is finishing, since an AlertDialog cannot be shown
        // on a closing window.
        if (adapter.activity.isFinishing()) return;
        new AlertDialog.Builder(adapter.activity)
                .setIcon(R.drawable.logosmall)
                .setTitle("删除")
                .setMessage("确定删除这张作品吗？删除后不可恢复。")
                .setPositiveButton("删除", new ConfirmDeleteListener(this))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }
}
