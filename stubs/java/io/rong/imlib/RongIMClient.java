// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
// Messages and conversations are kept in a file of the app (rong-store.ser), keyed by the two
// users, so what one user sends is listed in the other's conversations. A "connect" token is
// locally the user's own id.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    public enum ErrorCode {
        /**
         * Only two codes here, while the SDK's ErrorCode has many more.
         */
        UNKNOWN(-1, "unknown"), NOT_CONNECTED(30001, "not connected");
        final int value; final String message;
        ErrorCode(int v, String m) { value = v; message = m; }
        public int getValue() { return value; }
        public String getMessage() { return message; }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);
        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> { }

    static class Stored implements Serializable {
        int id; String from, to, owner, cls, tag; byte[] data; long time; boolean read;
        HashSet<String> hidden = new HashSet<>();
    }

    static class Data implements Serializable {
        ArrayList<Stored> messages = new ArrayList<>();
        HashMap<String, Boolean> convs = new HashMap<>();
        HashMap<String, String> drafts = new HashMap<>();
    }

    static final RongIMClient instance = new RongIMClient();
    public static String currentUserId = "";
    /** Run on the main thread after every change of the store. */
    public static final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    File file;
    Data data = new Data();

    public static RongIMClient getInstance() { return instance; }

    public static synchronized void init(Context context) {
        File f = new File(context.getFilesDir(), "rong-store.ser");
        if (f.equals(instance.file)) return;
        instance.file = f;
        instance.data = new Data();
        if (f.exists()) try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            instance.data = (Data) in.readObject();
        } catch (Exception ignored) { }
    }

    /**
     * Calls back at once, on the calling thread and with no server, whereas the SDK connects over
     * the network, reports the user id asynchronously and can fail for a bad token.
     */
    public static void connect(String token, ConnectCallback callback) {
        currentUserId = token == null ? "" : token;
        if (callback != null) callback.onSuccess(currentUserId);
    }

    synchronized void changed() {
        if (file != null) try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (Exception ignored) { }
        new Handler(Looper.getMainLooper()).post(() -> { for (Runnable r : listeners) r.run(); });
    }

    static String key(String owner, String target) { return owner + "|" + target; }

    /** Keeps m, from sender, seen by both users (owner null) or only by owner; returns it with its id and time. */
    public synchronized Message store(Message m, String sender, String owner, boolean read) {
        Stored s = new Stored();
        s.id = data.messages.size() + 1;
        s.from = sender;
        s.to = sender.equals(currentUserId) ? m.targetId : currentUserId;
        s.owner = owner;
        s.cls = m.content.getClass().getName();
        MessageTag tag = m.content.getClass().getAnnotation(MessageTag.class);
        s.tag = tag == null ? "" : tag.value();
        s.data = m.content.encode();
        s.time = System.currentTimeMillis();
        s.read = read;
        data.messages.add(s);
        // ids and flags are not sent: a Boolean of null means the conversation is not listed
        if (owner == null || owner.equals(s.from)) data.convs.putIfAbsent(key(s.from, s.to), false);
        if (owner == null || owner.equals(s.to)) data.convs.putIfAbsent(key(s.to, s.from), false);
        m.messageId = s.id; m.senderUserId = sender; m.sentTime = s.time; m.objectName = s.tag;
        changed();
        return m;
    }

    boolean between(Stored s, String target) {
        String me = currentUserId;
        return (s.owner == null || s.owner.equals(me)) && !s.hidden.contains(me)
                && (s.from.equals(me) && s.to.equals(target) || s.from.equals(target) && s.to.equals(me));
    }

    static Message decode(Stored s) {
        Message m = new Message();
        m.messageId = s.id; m.senderUserId = s.from; m.sentTime = s.time; m.objectName = s.tag;
        m.targetId = s.from.equals(currentUserId) ? s.to : s.from;
        // Every decoded message is private, while the SDK also handles group and system
        // conversations.
        m.conversationType = Conversation.ConversationType.PRIVATE;
        try {
            m.content = (MessageContent) Class.forName(s.cls).getConstructor(byte[].class).newInstance((Object) s.data);
        } catch (Exception e) {
            return null;
        }
        return m;
    }

    /** The current user's messages with target, oldest first. */
    public synchronized List<Message> getMessages(String target) {
        List<Message> list = new ArrayList<>();
        for (Stored s : data.messages) if (between(s, target)) { Message m = decode(s); if (m != null) list.add(m); }
        return list;
    }

    /** The current user's conversations: pinned first, then by the latest message. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        String prefix = currentUserId + "|";
        for (String k : data.convs.keySet()) {
            if (!k.startsWith(prefix)) continue;
            Conversation c = new Conversation();
            c.targetId = k.substring(prefix.length());
            c.top = data.convs.get(k);
            for (Stored s : data.messages) if (between(s, c.targetId)) {
                if (!s.read && s.to.equals(currentUserId) && !s.from.equals(currentUserId)) c.unreadMessageCount++;
                c.latestMessage = decode(s);
            }
            list.add(c);
        }
        list.sort((a, b) -> a.top != b.top ? (a.top ? -1 : 1)
                : Long.compare(b.latestMessage == null ? 0 : b.latestMessage.sentTime, a.latestMessage == null ? 0 : a.latestMessage.sentTime));
        return list;
    }

    public synchronized void setTop(String target, boolean top) {
        data.convs.put(key(currentUserId, target), top);
        changed();
    }

    public synchronized void remove(String target) {
        data.convs.remove(key(currentUserId, target));
        clear(target);
    }

    public synchronized void clear(String target) {
        for (Stored s : data.messages) if (between(s, target)) s.hidden.add(currentUserId);
        changed();
    }

    public synchronized void markRead(String target) {
        boolean any = false;
        for (Stored s : data.messages) if (between(s, target) && s.to.equals(currentUserId) && !s.read) any = s.read = true;
        if (any) changed();
    }

    /**
     * The type argument is ignored, so drafts are keyed only by the two users, whereas the SDK
     * keys them by conversation type too.
     */
    public synchronized void saveTextMessageDraft(Conversation.ConversationType type, String target, String draft) {
        data.drafts.put(key(currentUserId, target), draft);
    }

    public synchronized void getTextMessageDraft(Conversation.ConversationType type, String target, ResultCallback<String> callback) {
        String d = data.drafts.get(key(currentUserId, target));
        callback.onSuccess(d == null ? "" : d);
    }

    /** The replacement keeps one store, so the remote history is the local one: cleared already. */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String target, long before, OperationCallback callback) {
        if (callback != null) callback.onSuccess();
    }
}
