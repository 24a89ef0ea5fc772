// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import io.rong.imlib.model.Conversation;

/** The input bar under a conversation (its views come from the layout rc_fr_conversation). */
public class RongExtension extends LinearLayout {
    public Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    public String targetId = "";
    public View pluginPanel;

    public RongExtension(Context context, AttributeSet attrs) { super(context, attrs); }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public boolean isExtensionExpanded() { return pluginPanel != null && pluginPanel.getVisibility() == VISIBLE; }
    public void collapseExtension() { if (pluginPanel != null) pluginPanel.setVisibility(GONE); }
}
