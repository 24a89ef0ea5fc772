/*
 * Checks the message screens against the backend. giftMessage has one fresh user buy a gift for
 * another, which the backend announces to the receiver as one unread message, and signs the
 * receiver in. The cases then read that message in MesActivity, mark it or all messages read, and
 * confirm through the backend's unread count; a third case uses a user with no messages.
 */
package com.symera.home;

import android.view.View;

import com.google.gson.JsonObject;
import com.symera.activity.MesActivity;
import com.symera.activity.MesChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** giver sends star a gift, which the backend announces to star by a message. */
    static JsonObject[] giftMessage() throws Exception {
        start.Backend.start();
        JsonObject giver = HomeBackend.newUser(), star = HomeBackend.newUser();
        HomeBackend.get("/func/ad/view?" + HomeBackend.auth(giver));
        HomeBackend.get("/func/gift/buy?" + HomeBackend.auth(giver) + "&uidtarget=" + star.get("uid").getAsString() + "&number=1");
        HomeBackend.signIn(star);
        // Index 0 is the giver and index 1 the signed-in receiver, whose unread count the cases
        // read.
        return new JsonObject[]{giver, star};
    }

    static int unread(JsonObject user) throws Exception {
        return HomeBackend.get("/data/unread?" + HomeBackend.auth(user)).get("unreadMessage").getAsInt();
    }

    @Test
    public void messageListShowsTheServersMessagesAndMarksOneRead() throws Exception {
        JsonObject[] users = giftMessage();
        MesActivity mes = Robolectric.buildActivity(MesActivity.class).setup().get();
        HomeBackend.await(() -> mes.dataList.size() == 1);
        assertEquals(1, mes.dataList.size());
        assertTrue(mes.dataList.get(0).getContent().contains(users[0].get("name").getAsString()));
        // The message names the giver and has attach kind 2 and read flag 0 while the backend
        // counts it as unread.
        assertEquals(2, mes.dataList.get(0).getAttachKind());
        assertEquals(0, mes.dataList.get(0).getRead());
        assertEquals(1, unread(users[1]));

        // Marking position 0 read must update both the local item and the backend's unread count.
        mes.markRead(0);
        HomeBackend.await(() -> mes.dataList.get(0).getRead() == 1);
        assertEquals(1, mes.dataList.get(0).getRead());
        assertEquals(0, unread(users[1]));
    }

    @Test
    public void setAllReadFromTheMessageTabs() throws Exception {
        JsonObject[] users = giftMessage();
        MesChatActivity chat = Robolectric.buildActivity(MesChatActivity.class).setup().get();
        assertEquals(1, chat.mesTab.getTabCount());
        // set takes a View and gets null; it opens a list dialog whose first item, clicked here,
        // must bring the backend's unread count to 0.
        chat.set(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        HomeBackend.await(() -> {
            try {
                return unread(users[1]) == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, unread(users[1]));
    }

    @Test
    public void emptyMessageListShowsThePlaceholder() throws Exception {
        start.Backend.start();
        HomeBackend.signIn(HomeBackend.newUser());
        MesActivity mes = Robolectric.buildActivity(MesActivity.class).setup().get();
        // Only the placeholder's visibility signals that the empty list has loaded.
        HomeBackend.await(() -> mes.nothing.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mes.nothing.getVisibility());
        assertEquals(0, mes.dataList.size());
    }
}
