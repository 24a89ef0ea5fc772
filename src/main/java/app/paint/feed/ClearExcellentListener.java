/*
 * Neutral button of the featured-work prompt: calls App.syncStatus for the menu's item number with
 * 0, whereas SetExcellentListener passes 1 from the same dialog.
 */
package app.paint.feed;

import android.content.DialogInterface;

import com.symera.App;

public class ClearExcellentListener implements DialogInterface.OnClickListener {
    public final MenuOptionListener menuOptionListener;

    public ClearExcellentListener(MenuOptionListener menuOptionListener) {
        this.menuOptionListener = menuOptionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().syncStatus(menuOptionListener.itemMenuListener.adapter.activity, menuOptionListener.itemMenuListener.number, 0);
    }
}
