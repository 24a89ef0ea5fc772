// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symera.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/** The current user's conversations: portrait, name, latest message, unread count; pinned ones first. */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public ArrayAdapter<UIConversation> adapter;
    public final Runnable refresh = this::refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongIMClient.init(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        adapter = new ArrayAdapter<UIConversation>(requireContext(), R.layout.rc_item_conversation, R.id.rc_conversation_title) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                UIConversation c = getItem(position);
                ((TextView) row.findViewById(R.id.rc_conversation_title)).setText((c.isTop() ? "[置顶] " : "") + c.title);
                ((TextView) row.findViewById(R.id.rc_conversation_content)).setText(c.summary);
                TextView unread = row.findViewById(R.id.rc_unread_message);
                unread.setText(String.valueOf(c.getUnReadMessageCount()));
                unread.setVisibility(c.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
                // The portrait view only gets click handlers here and no image is loaded into it,
                // whereas the SDK's list shows each user's portrait.
                View portrait = row.findViewById(R.id.rc_left);
                portrait.setOnClickListener(p -> onPortraitItemClick(p, c));
                portrait.setOnLongClickListener(p -> onPortraitItemLongClick(p, c));
                return row;
            }
        };
        ListView list = v.findViewById(R.id.rc_conversation_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        return v;
    }

    public void refresh() {
        if (adapter == null) return;
        adapter.clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            UserInfo u = RongIM.userInfos.get(c.targetId);
            adapter.add(new UIConversation(c, u == null ? c.targetId : u.name, c.latestMessage == null ? "" : ConversationFragment.summary(c.latestMessage.content)));
        }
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
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation c = adapter.getItem(position);
        RongIM.getInstance().startConversation(requireActivity(), c.getConversationType(), c.getConversationTargetId(), c.title);
    }

    /**
     * Always returns false and shows nothing, whereas the SDK's list offers pin and remove options
     * on a long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { return false; }
    public void onPortraitItemClick(View view, UIConversation conversation) { }
    public boolean onPortraitItemLongClick(View view, UIConversation conversation) { return false; }
}
