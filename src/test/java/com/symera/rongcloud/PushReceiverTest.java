/*
 * Checks that the app turns pushed-message broadcasts into system notifications. Two broadcasts
 * with the same action go to the app's own package: the first carries a target id, a sender name
 * and a content text, and the second carries only a content text. Once idle() from ChatScreens has
 * run, exactly one notification must be posted, and its text must be the first broadcast's
 * content, so the broadcast without a sender posts nothing.
 */
package com.symera.rongcloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.symera.rongcloud.ChatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void aPushedMessageIsShownAsANotification() {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit, so only receivers in the app's own package get
        // it.
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED").setPackage(app.getPackageName())
                .putExtra("targetId", BOB).putExtra("senderName", "Bob").putExtra("pushContent", "在吗"));
        // Has no targetId or senderName; the count of exactly one below depends on this broadcast
        // producing no notification.
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED").setPackage(app.getPackageName()).putExtra("pushContent", "no sender"));
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("在吗", n.extras.getString(Notification.EXTRA_TEXT));
    }
}
