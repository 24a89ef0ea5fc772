/*
 * Robolectric tests for ConversationListActivity and its CustomConversationListFragment. The first
 * test creates a real user on the local backend, sends ALICE a message as that user, then reopens
 * as ALICE. It checks the row's unread count and summary, then pinning, opening, the avatar link
 * and clearing, all driven through the long-click dialog. The second test stores a message
 * directly in the client and checks that tapping its avatar starts nothing.
 */
package com.symera.rongcloud;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symera.App;
import com.symera.R;
import com.symera.activity.ConversationListActivity;
import com.symera.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

import static com.symera.rongcloud.ChatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:51702" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A file the backend writes for the user to read. */
    static String read(String sub, String name) throws Exception {
        // Characters outside letters, digits, underscore, plus and minus become underscores in the
        // file name: a token "ab/c=" reads "ab_c_.txt".
        File f = new File(System.getProperty("basedir", "."), "target/backend-data/" + sub + "/" + name.replaceAll("[^A-Za-z0-9_+-]", "_") + ".txt");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** A user signed up on the backend (slide check, SMS code); its uid. */
    static String newUser() throws Exception {
        // The "139" prefix and a random 8-digit suffix give a new phone number for each run.
        String phone = "139" + String.format("%08d", new java.util.Random().nextInt(100000000));
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + URLEncoder.encode(t, "UTF-8") + "&value=" + read("captcha", t));
        return get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms", phone)).get("uid").getAsString();
    }

    @Test
    public void listsConversationsWithUnreadCountsPinsClearsAndOpens() throws Exception {
        start.Backend.start();
        String bob = newUser();
        ActivityController<?> c = open(bob, ALICE);
        // Bob sends the first message, so ALICE's list later shows one unread message from him.
        send((com.symera.activity.BqmmConversationActivity) c.get(), "在吗");
        close(c);

        App.userId = ALICE;
        // MainActivity is built so it exists when the avatar is tapped. The user page is then
        // looked for among the activities MainActivity starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        CustomConversationListFragment f = (CustomConversationListFragment) list.getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        UIConversation row = f.adapter.getItem(0);
        assertEquals(bob, row.getConversationTargetId());
        assertEquals(1, row.getUnReadMessageCount());
        assertEquals("在吗", row.summary);

        ListView lv = list.findViewById(R.id.rc_conversation_list);
        f.onItemLongClick(lv, null, 0, 0);
        // Dialog item 1 pins the conversation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertTrue(f.adapter.getItem(0).isTop());

        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("rong", open.getData().getScheme());
        assertEquals(bob, open.getData().getQueryParameter("targetId"));

        f.adapter.getView(0, null, lv).findViewById(R.id.rc_left).performClick();
        Intent page = null;
        // Polls for up to 100 x 50 ms = 5 s, idling the main looper on each pass, until
        // MainActivity has started an activity.
        for (int i = 0; i < 100 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            page = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the avatar opens the user's page", page);
        assertEquals("com.symera.activity.UserPage", page.getComponent().getClassName());
        assertEquals(bob, page.getStringExtra("uid"));

        f.onItemLongClick(lv, null, 0, 0);
        // Dialog item 3 clears the messages. The list row stays but its summary becomes empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals(list.getString(R.string.im_conversation_list_clear_msg_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, RongIMClient.getInstance().getMessages(bob).size());
        assertEquals("", f.adapter.getItem(0).summary);
    }

    @Test
    public void anAvatarWithoutAUserIdOpensNothing() {
        App.userId = ALICE;
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        CustomConversationListFragment f = (CustomConversationListFragment) list.getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        // No backend is started here. The message is stored through the client with "guest" as its
        // second argument.
        RongIMClient.getInstance().store(io.rong.imlib.model.Message.obtain(ALICE, io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                io.rong.message.TextMessage.obtain("hi")), "guest", null, false);
        idle();
        f.adapter.getView(0, null, list.findViewById(R.id.rc_conversation_list)).findViewById(R.id.rc_left).performClick();
        idle();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // The list is still visible after the tap.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rc_conversation_list).getVisibility());
    }
}
