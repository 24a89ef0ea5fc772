// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    public Conversation conversation;
    public String title, summary;

    public UIConversation(Conversation conversation, String title, String summary) {
        this.conversation = conversation; this.title = title; this.summary = summary;
    }
    public String getConversationTargetId() { return conversation.targetId; }
    public Conversation.ConversationType getConversationType() { return conversation.conversationType; }
    public boolean isTop() { return conversation.top; }
    public int getUnReadMessageCount() { return conversation.unreadMessageCount; }
}
