/*
 * Runs UserPage.updateProfileViews, so the profile refresh can be posted as a Runnable.
 */
package app.ui.task;

import com.symera.activity.UserPage;

public class UserPageRefreshTask implements Runnable {
    public final UserPage page;

    public UserPageRefreshTask(UserPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.updateProfileViews();
    }
}
