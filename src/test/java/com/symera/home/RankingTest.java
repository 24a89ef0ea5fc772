/*
 * Checks the two ranking screens. Giftphb lists who gave a user gifts, filled from the backend
 * after a purchase made through the HTTP API, and PhbActivity pages back and forward within
 * bounds. The paging case sets page directly and reads the latest alert dialog's message for the
 * bound reached.
 */
package com.symera.home;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.symera.R;
import com.symera.activity.Giftphb;
import com.symera.activity.PhbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingTest {

    @Test
    public void giftRankListsWhoGaveTheUserGifts() throws Exception {
        start.Backend.start();
        JsonObject giver = HomeBackend.newUser(), star = HomeBackend.newUser();
        for (int i = 0; i < 3; i++) HomeBackend.get("/func/ad/view?" + HomeBackend.auth(giver));
        // The buy must answer return_code 66 before the rank is opened, so a failed purchase shows
        // up here and not as an empty rank.
        assertEquals(66, HomeBackend.get("/func/gift/buy?" + HomeBackend.auth(giver) + "&uidtarget=" + star.get("uid").getAsString() + "&number=2").get("return_code").getAsInt());
        HomeBackend.signIn(star);

        Giftphb rank = Robolectric.buildActivity(Giftphb.class, new Intent().putExtra("uid", star.get("uid").getAsString())).setup().get();
        // names, numbers and uids are read at index 0, the top giver; the await ends once the
        // giver's name is there.
        HomeBackend.await(() -> giver.get("name").getAsString().equals(rank.names[0]));
        assertEquals(giver.get("name").getAsString(), rank.names[0]);
        assertEquals(20, rank.numbers[0]);
        assertEquals(giver.get("uid").getAsString(), rank.uids[0]);
        assertEquals(View.VISIBLE, rank.rankImageButton.getVisibility());
        assertEquals(View.GONE, rank.loadingText.getVisibility());
    }

    @Test
    public void rankPagesStopAtTheFirstAndTheLast() throws Exception {
        start.Backend.start();
        PhbActivity phb = Robolectric.buildActivity(PhbActivity.class).setup().get();
        phb.yxzpback(null);
        assertEquals(1, phb.page);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(phb.getString(R.string.already_page_one)));
        phb.page = 100;
        phb.yxzpforward(null);
        // Set to 100, the page refuses to move forward and the dialog reports the last page, while
        // from page 1 forward goes to 2.
        assertEquals(100, phb.page);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(phb.getString(R.string.last_page)));
        phb.page = 1;
        phb.yxzpforward(null);
        assertEquals(2, phb.page);
    }
}
