/*
 * Negative button of the feed recommendation prompt: calls App.syncUserStatus with the item number
 * and 1, between hide (0) and recommend (2) from the same dialog.
 */
package app.paint.feed;

import android.content.DialogInterface;

import com.symera.App;

public class RestoreRecommendListener implements DialogInterface.OnClickListener {
    public final MenuOptionListener menuOptionListener;

    public RestoreRecommendListener(MenuOptionListener menuOptionListener) {
        this.menuOptionListener = menuOptionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().syncUserStatus(menuOptionListener.itemMenuListener.adapter.activity, menuOptionListener.itemMenuListener.number, 1);
    }
}
