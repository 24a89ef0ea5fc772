// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.push.notification;

public class PushNotificationMessage {
    public String targetId, senderName, pushContent;

    public PushNotificationMessage(String targetId, String senderName, String pushContent) {
        this.targetId = targetId; this.senderName = senderName; this.pushContent = pushContent;
    }
    public String getTargetId() { return targetId; }
    public String getSenderName() { return senderName; }
    public String getPushContent() { return pushContent; }
}
