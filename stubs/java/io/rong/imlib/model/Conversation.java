// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imlib.model;

/** One user's conversation with a target: pinned (top), unread count and the latest message. */
public class Conversation {
    public enum ConversationType { PRIVATE, GROUP, SYSTEM }

    public ConversationType conversationType = ConversationType.PRIVATE;
    public String targetId;
    public boolean top;
    public int unreadMessageCount;
    public Message latestMessage;
}
