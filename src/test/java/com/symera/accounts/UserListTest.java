/*
 * Covers UserListActivity, which shows a user's lists in tabs plus a search over them. In the
 * first case one user follows another through the backend, and the followed user's screen opens
 * with kind 2. The second tab must be selected and its fragment must list the follower; a search
 * by name then fills uidList and swaps the pager for the search results. The second case checks
 * the 20-character limit and that a screen without a uid closes.
 */
package com.symera.accounts;

import android.content.Intent;
import android.view.View;

import com.symera.R;
import com.symera.activity.UserListActivity;
import com.symera.fragment.UserListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.paint.feed.FragmentListPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserListTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    @Test
    public void fansTabListsFollowersAndSearchFindsThem() throws Exception {
        String name = "追随" + System.nanoTime() % 100000;
        String[] fan = AccountsBackend.newUser(name);
        String[] star = AccountsBackend.newUser("明星" + System.nanoTime() % 100000);
        // status=1 makes fan follow star on the backend before any screen is built, so the fans
        // list holds one entry when it loads.
        AccountsBackend.get("/func/follow?uid=" + fan[0] + "&token=" + fan[1] + "&uidtarget=" + star[0] + "&status=1");
        AccountsBackend.signInApp(star);
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("uid", star[0]).putExtra("kind", 2)).setup().get();
        assertEquals(1, list.userlistTab.getSelectedTabPosition());
        UserListFragment fans = (UserListFragment) ((FragmentListPagerAdapter) list.userlistVp.getAdapter()).getItem(1);
        AccountsBackend.await(() -> fans.uids.size() == 1);
        assertEquals(fan[0], fans.uids.get(0));
        // Searching hides the pager and shows searchRv, which the last two checks confirm.
        list.submitSearch(name);
        AccountsBackend.await(() -> list.uidList.size() == 1);
        assertEquals(fan[0], list.uidList.get(0));
        assertEquals(View.VISIBLE, list.searchRv.getVisibility());
        assertEquals(View.GONE, list.userlistVp.getVisibility());
    }

    @Test
    public void searchTextIsCheckedAndAUidIsNeeded() {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("uid", "0123456789abcdef0123456789abcdef")).setup().get();
        // The query is 21 characters, one over the limit, so the toast shows and searching stays
        // 0.
        list.submitSearch("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals(list.getString(R.string.max_20_character), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.searching);
        // Without a uid extra the screen shows the loading error and finishes during setup.
        UserListActivity none = Robolectric.buildActivity(UserListActivity.class).setup().get();
        assertEquals(none.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
