/*
 * Drives the main screen's three painting tabs against the local backend, using users made by
 * HomeBackend. Each case publishes a painting through a multipart upload, signs in a fan and
 * builds MainActivity. It then switches the pager and polls with HomeBackend.await until the tab's
 * list holds the painting's number. Because await gives up silently after about 10 s, every wait
 * is followed by an assert that fails if the data never came. The like case also reads the
 * painting's like count back from the backend after each tap.
 */
package com.symera.home;

import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;
import com.symera.activity.MainActivity;
import com.symera.fragment.NewHomeFragment;
import com.symera.fragment.NewPaintFragment;
import com.symera.fragment.NewPaintOneLineFragment;
import com.symera.internet.bean.PaintBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFeedTest {

    /**
     * The answer's number identifies the new painting in every feed list; the picture goes in the
     * part named picture, with uid, token and title as text fields.
     */
    static int publish(JsonObject user, String title) throws Exception {
        return HomeBackend.upload("/upload/new_paint/multipart", HomeBackend.auth(user) + "&title=" + title, "picture").get("number").getAsInt();
    }

    /**
     * A null list counts as not holding the number, so await predicates can be polled before a
     * fragment has loaded anything.
     */
    static boolean holds(List<PaintBean> list, int number) {
        if (list == null) return false;
        for (PaintBean p : list) if (p.getNumber() == number) return true;
        return false;
    }

    @Test
    public void discoverTabsShowRecommendedNewestAndFollowedPaintings() throws Exception {
        start.Backend.start();
        JsonObject artist = HomeBackend.newUser(), fan = HomeBackend.newUser();
        int number = publish(artist, "sunset");
        HomeBackend.get("/func/follow?" + HomeBackend.auth(fan) + "&uidtarget=" + artist.get("uid").getAsString());
        HomeBackend.signIn(fan);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, main.indexTab.getTabCount());
        assertEquals("推荐", main.indexTab.getTabAt(0).getText().toString());
        assertEquals("关注", main.indexTab.getTabAt(2).getText().toString());
        NewHomeFragment home = (NewHomeFragment) main.pages.get(0);
        // recommendFg can still be null while the home fragment sets up, so the predicate checks
        // it first instead of throwing.
        HomeBackend.await(() -> home.recommendFg != null && holds(home.recommendFg.infoList, number));
        assertTrue(holds(home.recommendFg.infoList, number));

        main.paintVp.setCurrentItem(1);
        NewPaintFragment newest = (NewPaintFragment) main.pages.get(1);
        HomeBackend.await(() -> holds(newest.infoList, number));
        // Being the newest upload when the tab loads, the painting is expected first in the list.
        assertEquals(number, newest.infoList.get(0).getNumber());

        main.paintVp.setCurrentItem(2);
        NewPaintOneLineFragment followed = (NewPaintOneLineFragment) main.pages.get(2);
        HomeBackend.await(() -> holds(followed.infoList, number));
        assertTrue(holds(followed.infoList, number));
        // The fan, a fresh user, follows only the artist, so every entry must carry the artist's
        // uid.
        for (PaintBean p : followed.infoList) assertEquals(artist.get("uid").getAsString(), p.getUid());
    }

    /** The main screen rebuilt (the phone is turned): the 关注 tab still lists only followed painters' works. */
    @Test
    public void followedTabStaysFollowedWhenTheMainScreenIsRebuilt() throws Exception {
        start.Backend.start();
        JsonObject artist = HomeBackend.newUser(), stranger = HomeBackend.newUser(), fan = HomeBackend.newUser();
        int number = publish(artist, "followed");
        // The stranger's painting gives the followed list something it must leave out.
        publish(stranger, "unfollowed");
        HomeBackend.get("/func/follow?" + HomeBackend.auth(fan) + "&uidtarget=" + artist.get("uid").getAsString());
        HomeBackend.signIn(fan);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().paintVp.setCurrentItem(2);
        controller.recreate();
        MainActivity main = controller.get();
        // Recreation happens while page 2 is selected, and the new activity's fragment is looked
        // up by the tag FragmentPagerAdapter gives page 2 of the viewPage pager, since the
        // fragment manager restores it under that tag.
        NewPaintOneLineFragment followed = (NewPaintOneLineFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPage + ":2");
        HomeBackend.await(() -> holds(followed.infoList, number));
        assertTrue(holds(followed.infoList, number));
        for (PaintBean p : followed.infoList) assertEquals(artist.get("uid").getAsString(), p.getUid());
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingAFeedItemsStarLikesItAndTappingAgainTakesTheLikeBack() throws Exception {
        start.Backend.start();
        JsonObject artist = HomeBackend.newUser(), fan = HomeBackend.newUser();
        int number = publish(artist, "harbour");
        HomeBackend.signIn(fan);
        App.getInstance().isDebugMode = false;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.paintVp.setCurrentItem(1);
        NewPaintFragment newest = (NewPaintFragment) main.pages.get(1);
        // The view holder at position 0 must also exist so the star button can be found on it.
        HomeBackend.await(() -> holds(newest.infoList, number) && newest.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals(number, newest.infoList.get(0).getNumber());
        ImageButton star = newest.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like);

        star.performClick();
        // The star's drawable switches on the click itself, before the backend answers, so it is
        // checked at once; the like count is then polled.
        assertEquals(R.drawable.xingbiaoj, shadowOf(star.getDrawable()).getCreatedFromResId());
        HomeBackend.await(() -> likes(number) == 1);
        assertEquals(1, likes(number));
        star.performClick();
        assertEquals(R.drawable.xingbiao, shadowOf(star.getDrawable()).getCreatedFromResId());
        HomeBackend.await(() -> likes(number) == 0);
        assertEquals(0, likes(number));
    }

    /**
     * Any failure reading the painting gives -1, which never matches the awaited counts, so
     * polling goes on instead of throwing.
     */
    static int likes(int number) {
        try {
            return HomeBackend.get("/data/paint?number=" + number).get("likeNum").getAsInt();
        } catch (Exception e) {
            return -1;
        }
    }
}
