/*
 * Handles a pick in the category list opened from the admin item menu: the tapped list index, not
 * its label, is passed with the menu's item number to App.updateStatus.
 */
package app.paint.feed;

import android.content.DialogInterface;

import com.symera.App;

public class CategoryPickListener implements DialogInterface.OnClickListener {
    public final MenuOptionListener menuOptionListener;

    public CategoryPickListener(MenuOptionListener menuOptionListener) {
        this.menuOptionListener = menuOptionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().updateStatus(menuOptionListener.itemMenuListener.adapter.activity, menuOptionListener.itemMenuListener.number, which);
    }
}
