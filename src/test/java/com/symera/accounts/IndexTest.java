/*
 * Tests the launch screen. A first launch creates the flag/new directory, keeps a 36-character
 * uid, shows the expected dialogs and opens Set from set(). A second launch is not a first launch
 * and brings back the same uid even after App.uid has been cleared. A changed version name brings
 * up an extra warning dialog. dialogTitles gathers the titles of every alert dialog Robolectric
 * has recorded as shown.
 */
package com.symera.accounts;

import android.app.AlertDialog;

import com.symera.App;
import com.symera.activity.Index;
import com.symera.activity.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    /**
     * Dialogs that are not AlertDialogs are skipped; String.valueOf turns a missing title into the
     * text "null".
     */
    static List<String> dialogTitles() {
        List<String> titles = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog) titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        return titles;
    }

    @Test
    public void firstLaunchKeepsAUidAndOpensSet() {
        App.cachePrefix = "2.0 已发布";
        App.getInstance().debugMode = true;
        App.getInstance().accountName = "周末有活动";
        Index first = Robolectric.buildActivity(Index.class).setup().get();
        assertTrue(App.getInstance().firstLaunch);
        assertTrue(new File(App.getRootPath() + "/flag/new").isDirectory());
        String uid = App.uid;
        assertEquals(36, uid.length());
        // Every shown alert dialog is kept in the list, so several titles can be checked after a
        // single launch.
        assertTrue(dialogTitles().contains("发现新版本"));
        assertTrue(dialogTitles().contains("最新公告"));
        assertTrue(dialogTitles().contains("权限请求"));
        assertFalse("the package is the genuine one", dialogTitles().contains("盗版提醒"));
        first.set(null);
        // set() starts Set for a result, not as a plain start.
        assertEquals(Set.class.getName(), shadowOf(first).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Clearing cachePrefix and uid before the second build shows that the uid comes back from
        // what the first launch kept, not from memory.
        App.cachePrefix = "";
        App.uid = "";
        Robolectric.buildActivity(Index.class).setup();
        assertFalse(App.getInstance().firstLaunch);
        assertEquals(uid, App.uid);
    }

    @Test
    public void aChangedVersionIsWarnedAbout() {
        // Only the version name is changed, and that alone brings up the warning dialog.
        App.getInstance().versionName = "0.9";
        Robolectric.buildActivity(Index.class).setup();
        assertTrue(dialogTitles().contains("盗版提醒"));
    }
}
