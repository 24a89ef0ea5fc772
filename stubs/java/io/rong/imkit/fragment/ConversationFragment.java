// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symera.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.json.JSONObject;

/** The messages of the conversation that the activity's rong:// link names, and the input bar under them. */
public class ConversationFragment extends Fragment {
    public Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    public String targetId = "";
    public RongExtension extension;
    public ArrayAdapter<Message> adapter;
    public final Runnable refresh = this::refresh;

    /** What a list shows for content: its text, or its type and description. */
    public static String summary(MessageContent c) {
        if (c instanceof TextMessage) return ((TextMessage) c).getContent();
        if (c instanceof InformationNotificationMessage) return ((InformationNotificationMessage) c).getMessage();
        if (c instanceof ImageMessage) return "[图片]";
        MessageTag tag = c.getClass().getAnnotation(MessageTag.class);
        String s = "[" + (tag == null ? "" : tag.value()) + "]";
        try {
            JSONObject o = new JSONObject(new String(c.encode()));
            return s + o.optString("desc", o.optString("text"));
        } catch (Exception e) {
            return s;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongIMClient.init(requireContext());
        Uri uri = requireActivity().getIntent().getData();
        if (uri != null) {
            if (uri.getQueryParameter("targetId") != null) targetId = uri.getQueryParameter("targetId");
            if (uri.getLastPathSegment() != null && uri.getLastPathSegment().equals("group")) conversationType = Conversation.ConversationType.GROUP;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        extension = v.findViewById(R.id.rc_extension);
        extension.conversationType = conversationType;
        extension.targetId = targetId;
        extension.pluginPanel = v.findViewById(R.id.rc_plugin_panel);
        v.findViewById(R.id.rc_plugin_toggle).setOnClickListener(b -> onPluginToggleClick(b, extension));
        // Each message is one TextView line, with your own messages aligned to the end and images
        // shown only as a placeholder. The real fragment draws bubbles, portraits and pictures.
        adapter = new ArrayAdapter<Message>(requireContext(), R.layout.rc_item_message) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView t = (TextView) super.getView(position, convertView, parent);
                Message m = getItem(position);
                boolean mine = m.senderUserId.equals(RongIMClient.currentUserId);
                UserInfo u = RongIM.userInfos.get(m.senderUserId);
                t.setGravity(mine ? Gravity.END : Gravity.START);
                t.setText((mine ? "" : (u == null ? m.senderUserId : u.name) + ": ") + summary(m.content));
                return t;
            }
        };
        ((android.widget.ListView) v.findViewById(R.id.rc_list)).setAdapter(adapter);
        return v;
    }

    public void refresh() {
        if (adapter == null) return;
        adapter.clear();
        adapter.addAll(RongIMClient.getInstance().getMessages(targetId));
        RongIMClient.getInstance().markRead(targetId);
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.listeners.add(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.listeners.remove(refresh);
        EditText edit = getView() == null ? null : getView().findViewById(R.id.rc_edit_text);
        if (edit != null) RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, edit.getText().toString());
        super.onPause();
    }

    public String getTargetId() { return targetId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }

    /** The plugin button opens or closes the plugin panel. */
    public void onPluginToggleClick(View v, ViewGroup container) {
        if (extension.isExtensionExpanded()) extension.collapseExtension();
        else extension.pluginPanel.setVisibility(View.VISIBLE);
    }

    /** The voice/text switch: the replacement has text input only. */
    public void onSwitchToggleClick(View v, ViewGroup container) { }
}
