// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    static final RongIM instance = new RongIM();
    /** Names and portraits of users, as refreshUserInfoCache gave them. */
    public static final Map<String, UserInfo> userInfos = new HashMap<>();

    public static RongIM getInstance() { return instance; }
    public static void init(Context context) { RongIMClient.init(context); }
    public static void connect(String token, RongIMClient.ConnectCallback callback) { RongIMClient.connect(token, callback); }

    /** Opens the conversation screen (the activity that takes rong://PACKAGE/conversation/...). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("rong://" + context.getPackageName()
                + "/conversation/" + type.name().toLowerCase() + "?targetId=" + targetId + "&title=" + android.net.Uri.encode(title))).setPackage(context.getPackageName()));
    }

    public void refreshUserInfoCache(UserInfo info) { userInfos.put(info.id, info); }

    RongIMClient c() { return RongIMClient.getInstance(); }

    /**
     * Unlike the real SDK, which sends to the server, this stores the message locally and reports
     * success at once; push texts are ignored.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (RongIMClient.currentUserId.isEmpty()) {
            if (callback != null) callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        if (callback != null) callback.onAttached(message);
        c().store(message, RongIMClient.currentUserId, null, false);
        if (callback != null) callback.onSuccess(message);
    }

    /**
     * isFull is ignored and no image is uploaded.
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, boolean isFull, IRongCallback.ISendMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus status,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        Message m = c().store(Message.obtain(targetId, type, content), senderId, RongIMClient.currentUserId, true);
        if (callback != null) callback.onSuccess(m);
    }

    /**
     * Here and in the methods below, the conversation type is ignored, and only targetId picks the
     * conversation.
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, RongIMClient.ResultCallback<Boolean> callback) {
        c().setTop(targetId, top);
        if (callback != null) callback.onSuccess(true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        c().remove(targetId);
        if (callback != null) callback.onSuccess(true);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        c().clear(targetId);
        if (callback != null) callback.onSuccess(true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        c().markRead(targetId);
        if (callback != null) callback.onSuccess(true);
    }
}
