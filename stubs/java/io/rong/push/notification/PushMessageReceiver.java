// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.push.PushType;

/**
 * Gets "io.rong.push.intent.MESSAGE_ARRIVED" (extras targetId, senderName, pushContent). Unless
 * onNotificationMessageArrived returns true, the default handling shows a notification that opens
 * the private conversation with the sender.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);
    /**
     * Nothing here calls this, because tapping the notification opens the conversation link
     * directly; the SDK's receiver calls it when the notification is clicked.
     */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage m = new PushNotificationMessage(intent.getStringExtra("targetId"), intent.getStringExtra("senderName"), intent.getStringExtra("pushContent"));
        // Always reports PushType.RONG, while the SDK names the channel that carried the push.
        if (!ACTION_ARRIVED.equals(intent.getAction()) || m.targetId == null || onNotificationMessageArrived(context, PushType.RONG, m)) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("rc_notification", "messages", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/conversation/private?targetId=" + m.targetId))
                .setPackage(context.getPackageName());
        Notification n = new Notification.Builder(context, "rc_notification").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(m.senderName).setContentText(m.pushContent).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, m.targetId.hashCode(), open, PendingIntent.FLAG_IMMUTABLE)).build();
        nm.notify(m.targetId.hashCode(), n);
    }
}
