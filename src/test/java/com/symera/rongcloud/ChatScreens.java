/*
 * Helpers shared by the chat tests. They open BqmmConversationActivity as a given user, type and
 * send text through the extension bar, let the main looper run, and tear the screen down. ALICE
 * and BOB are fixed 32-character user ids.
 */
package com.symera.rongcloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.symera.App;
import com.symera.R;
import com.symera.activity.BqmmConversationActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** For the chat tests: the conversation screen as the app opens it, for a signed-in user. */
class ChatScreens {
    static final String ALICE = "a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1", BOB = "b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2";

    static ActivityController<BqmmConversationActivity> open(String me, String target) {
        // userId is set before the activity is built, so the screen opens as that user.
        App.userId = me;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.symera/conversation/private?targetId=" + target + "&title=Bob"));
        return Robolectric.buildActivity(BqmmConversationActivity.class, i).setup();
    }

    /** Types text and presses the send toggle. */
    static void send(BqmmConversationActivity a, String text) {
        a.editView.setText(text);
        a.extension.findViewById(R.id.rc_send_toggle).performClick();
        // Sending is followed by a short idle so the message's posted work has run before the
        // caller checks the list.
        idle();
    }

    static void idle() {
        // The looper advances 50 ms, so posted tasks and tasks delayed by up to 50 ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The full pause, stop, destroy sequence lets the next open start a fresh screen.
     */
    static void close(ActivityController<?> c) {
        c.pause().stop().destroy();
    }
}
