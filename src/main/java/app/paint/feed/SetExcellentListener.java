/*
 * Positive button of the featured-work prompt: calls App.syncStatus for the menu's item number
 * with 1; ClearExcellentListener sends 0 from the same dialog.
 */
package app.paint.feed;

import android.content.DialogInterface;

import com.symera.App;

public class SetExcellentListener implements DialogInterface.OnClickListener {
    public final MenuOptionListener menuOptionListener;

    public SetExcellentListener(MenuOptionListener menuOptionListener) {
        this.menuOptionListener = menuOptionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().syncStatus(menuOptionListener.itemMenuListener.adapter.activity, menuOptionListener.itemMenuListener.number, 1);
    }
}
