// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imlib.model;

public class Message {
    public int messageId;
    public String targetId, senderUserId, objectName;
    public Conversation.ConversationType conversationType;
    public MessageContent content;
    public long sentTime;

    /**
     * Holds only the raw flag, while the SDK's ReceivedStatus also offers isRead and similar
     * methods.
     */
    public static class ReceivedStatus {
        public int flag;
        public ReceivedStatus(int flag) { this.flag = flag; }
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public MessageContent getContent() { return content; }
    public String getSenderUserId() { return senderUserId; }
    public String getTargetId() { return targetId; }
}
