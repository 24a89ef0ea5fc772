/*
 * Positive button of the delete confirmation reached from the admin menu: deletes by the menu's
 * item number and, through the adapter's removeItem callback, drops the row at the position
 * captured when the row was bound.
 */
package app.paint.feed;

import android.content.DialogInterface;

import com.symera.App;

public class DeleteItemListener implements DialogInterface.OnClickListener {
    public final MenuOptionListener menuOptionListener;

    public DeleteItemListener(MenuOptionListener menuOptionListener) {
        this.menuOptionListener = menuOptionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().deleteRecordWithCallback(menuOptionListener.itemMenuListener.adapter.activity, menuOptionListener.itemMenuListener.number, menuOptionListener.itemMenuListener.position, menuOptionListener.itemMenuListener.adapter::removeItem);
    }
}
