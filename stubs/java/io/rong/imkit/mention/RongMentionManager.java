// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.mention;

import android.widget.EditText;

import io.rong.imlib.model.Conversation;

/** Group mentions: the replacement has private chats only, so it tracks nothing. */
public class RongMentionManager {
    static final RongMentionManager instance = new RongMentionManager();
    public static RongMentionManager getInstance() { return instance; }
    public void createInstance(Conversation.ConversationType type, String targetId, EditText editText) { }
    public void destroyInstance(Conversation.ConversationType type, String targetId) { }
}
