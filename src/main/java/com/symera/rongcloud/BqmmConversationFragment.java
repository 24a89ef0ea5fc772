/*
 * Routes outgoing stickers, emoji, mixed text, favorites and GIFs through one send path, and in
 * private chats checks a per-peer limit and a daily limit before each send. onCreate registers the
 * fragment as listener for the sticker SDK and both dispatchers. onStart registers the favorite
 * listener again, starts a one-off thread that refreshes the target's cached user info and, in
 * private chats, starts a thread that queries chat permission about every five seconds. onStop
 * empties targetId, which ends that loop, and then clears the favorite listener. The polling,
 * limit and count fields are shared by these threads, the server callbacks and sendContent, and
 * are set from outside through the static setters.
 */
package com.symera.rongcloud;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.symera.App;
import com.symera.internet.bean.ResultBean;
import com.symera.rongcloud.bqmm.BqmmMessage;
import com.symera.rongcloud.bqmmgif.BqmmGifMessage;
import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.config.Constants;
import paint.app.rongcloud.ChatPermissionCallback;
import paint.app.rongcloud.FavoriteSendDispatcher;
import paint.app.rongcloud.SimpleSendMessageCallback;
import paint.app.rongcloud.UserInfoFetcher;
import paint.app.rongcloud.gif.GifSendDispatcher;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

public class BqmmConversationFragment extends ConversationFragment implements IBqmmSendMessageListener, FavoriteSendDispatcher.Listener, GifSendDispatcher.Listener {

    public static final String LOG_TAG = BqmmConversationFragment.class.getSimpleName() + "TAG";

    //回调：插件或开关被点击
    public interface ConversationToggleListener {
        void onPluginToggle();
        void onSwitchToggle();
    }
    /**
     * Stays null unless the host activity implements the interface, so both toggle handlers check
     * it before calling.
     */
    public ConversationToggleListener conversationToggleListener = null;

    public BqmmConversationFragment() {
        // 此 Handler 创建后未被使用
        new Handler() {
            @Override
            public void handleMessage(Message message) {
            }
        };
    }

    /**
     * 会话页面 InputMenu 中插件按钮点击回调。
     * @param view 插件按钮视图。
     * @param container 插件按钮与插件菜单的父容器视图。 */
    @Override
    public void onPluginToggleClick(View view, ViewGroup container){
        // Super runs first, so the input menu has already changed state before the listener is
        // told.
        super.onPluginToggleClick(view, container);
        if(conversationToggleListener != null) conversationToggleListener.onPluginToggle();
    }

    /**
     * 会话页面 InputMenu 中开关按钮点击回调。 */
    @Override
    public void onSwitchToggleClick(android.view.View v, android.view.ViewGroup container) {
        super.onSwitchToggleClick(v, container);
        if(conversationToggleListener != null) conversationToggleListener.onSwitchToggle();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once registered, every sticker, emoji and mixed message chosen in the SDK keyboard
        // arrives in the onSendFace and onSendMixedMessage overloads below.
        BQMM.getInstance().setBqmmSendMsgListener(this);
        FavoriteSendDispatcher.setListener(this);
        GifSendDispatcher.setListener(this);

        // check interface
        if(getActivity() instanceof ConversationToggleListener){
            conversationToggleListener = (ConversationToggleListener) getActivity();
        }

    }

    @Override
    public void onSendFace(BQMMGif sticker) {
        // The sticker's text is used as both push content and push data, so the notification shows
        // a readable label.
        sendContent(BqmmGifMessage.obtain(sticker), sticker.getText(), sticker.getText());
    }

    @Override
    public void onSendFace(Emoji emoji) {
        sendContent(BqmmMessage.obtain(emoji), emoji.getEmoText(), emoji.getEmoText());
    }

    @Override
    public void onSendMixedMessage(java.util.List<Object> objectList, boolean selfEvoked) {
        if(selfEvoked){
            // while it's self-evoked, should not pass a mixed message, it's a bug when there is.

            afflictInvalidMixedMessage();
            return;
        }
        //get the string form of the current mixed message
        String mixedString = BQMMMessageHelper.getMixedMessageString(objectList);
        sendContent(TextMessage.obtain(mixedString), mixedString, mixedString);
    }

    /**
     * reports an unexpected self-evoked mixed message. */
    private void afflictInvalidMixedMessage() {
        // Log.wtf with an Exception records a stack trace; nothing is sent for this message.
        Log.wtf(LOG_TAG, new Exception("received a mixed BQMM message"));
    }

    @Override
    public void onSendFavorite(MessageContent content) {
        // A favorite has no text form here, so a fixed label fills both push fields.
        sendContent(content, "[收藏]", "[收藏]");
    }

    /**
     * Volatile because the polling thread reads it; onStart sets it from getTargetId(), and the
     * empty value set in onStop is what makes the polling loop exit.
     */
    public volatile String targetId = "";

    @Override
    public void onStart(){
        super.onStart();
        FavoriteSendDispatcher.setListener(this);
        targetId=getTargetId();
        // 预载入会话目标的用户信息
        try {
            (new Thread(() -> {
                // Any failure, including a null id, is swallowed, so this prefetch never affects
                // the screen.
                try {
                    String id = getTargetId();
                    // Only ids exactly 32 characters long, or equal to the system target id, are
                    // looked up, and the fetch runs on its own thread.
                    if (id.length() == 32 || id.equals(Constants.SYSTEM_TARGET_ID)) {
                        UserInfo targetUser = UserInfoFetcher.fetch(id);
                        if (targetUser != null) {
                            RongIM.getInstance().refreshUserInfoCache(targetUser);
                        }
                    }

                } catch (Throwable ignored){ }
            })).start();
        }catch (Throwable e){
            //ignore
        }

        // 私聊时定时向服务器查询会话目标的状态
        if(getConversationType() != Conversation.ConversationType.PRIVATE) return; // only private chats are polled
        (new Thread(() -> {

            // The loop ends only when polling is false or targetId is no longer 32 characters
            // long; nothing here sets polling back to true, so once it is false a later onStart
            // starts a thread that exits at once.
            while (polling){

                Map<String, String> params = new HashMap<>();
                params.put("uid", App.getInstance().userId);
                params.put("uidtarget", targetId);
                params.put("token", App.getInstance().token);
                // One permission query per round; its result goes to a ChatPermissionCallback
                // bound to this fragment.
                ApiClient.queryChatPermission(params, new ChatPermissionCallback(BqmmConversationFragment.this));
                //检查当前会话是否需要继续轮询
                boolean stop = false;
                // Waits up to 100 × 50 ms = 5 s between queries but checks the stop conditions
                // every 50 ms.
                for (int cnt = 0; cnt < 100; cnt++) {
                    if (!polling || targetId.length() != 32) {
                        stop = true;
                        break;
                    }
                    App.getInstance().sleep(50);
                }
                if (stop) return;
            }
        })).start();

    }

    public volatile boolean polling = true;

    @Override
    public void onStop(){
        super.onStop();
        targetId="";
        // Blocks the calling thread for 300 ms, which spans several of the loop's 50 ms checks, so
        // the loop can see the empty targetId and stop.
        App.getInstance().sleep(300); //wait until polling thread ends
        // Set again in onStart, so favorites reach only a started fragment; the sticker and GIF
        // listeners stay registered.
        FavoriteSendDispatcher.clearListener();
    }

    /**
     * @param message     the message to send.
     */
    public final void sendContent(MessageContent message, String pushContent, String pushData) {
        // In private chats the limit check may block the send and insert a notice instead; other
        // conversation types always pass.
        if(!AwaitPrivateMessage( )) return;
        // Addressed with getTargetId() rather than the targetId field, so a send still reaches the
        // peer after onStop has emptied the field.
        io.rong.imlib.model.Message rcMessage = io.rong.imlib.model.Message.obtain(getTargetId(), getConversationType(), message);
        // Missing push strings fall back to a generic label, so the push never carries null.
        if (pushContent == null) {
            pushContent = "[消息]";
        }
        if (pushData == null) {
            pushData = "[消息]";
        }

        SimpleSendMessageCallback sendCallback = new SimpleSendMessageCallback() {
            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                Log.e(LOG_TAG, String.format("RongIM#sendMessage failed: %d, %s", Integer.valueOf(errorCode.getValue()), errorCode.getMessage()));
                BqmmConversationFragment.getLogTag();
            }
        };
        if (message instanceof TextMessage) {
            TextMessage msg = (TextMessage) message;
            msg.getContent();
        }
        // Image messages with a local file go through sendImageMessage, which gets no callback, so
        // their failures are not logged; every other message, including images without a local
        // URI, uses sendMessage with the logging callback.
        if (message instanceof ImageMessage) {
            ImageMessage msg = (ImageMessage) message;
            if (msg.getLocalUri() != null) {
                RongIM.getInstance().sendImageMessage(rcMessage, pushContent, pushData, false, null);
                return;
            }
        }
        RongIM.getInstance().sendMessage(rcMessage, pushContent, pushData, sendCallback);
    }


    /**
     * Messages counted for this peer; it grows only when the server returns code 66 after a send,
     * and sends are blocked once it reaches max(1, messageLimit).
     */
    public int sentCount=0;

    /**
     * Set from outside through the static setters; a messageLimit below 1 is treated as 1.
     */
    public int dailyCount = 0, dailyLimit = 30, messageLimit = 3;

    public boolean limitEnabled = true;

    public static int getSentCount(BqmmConversationFragment it) {
        return it.sentCount;
    }

    public static int setSentCount(BqmmConversationFragment it, int new_count) {
        it.sentCount = new_count;
        return it.sentCount;
    }

    /**
     * Post-increment, so it returns the count before it grows: 2 is returned when the count
     * becomes 3.
     */
    public static int incrementSentCount(BqmmConversationFragment it) {
        return it.sentCount++;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static boolean isPolling(BqmmConversationFragment it) {
        return it.polling;
    }

    /**
     * Setting false stops the polling loop within about 50 ms and skips every later send check.
     */
    public static boolean setPolling(BqmmConversationFragment it, boolean new_polling) {
        return it.polling = new_polling;
    }

    public static boolean setLimitEnabled(BqmmConversationFragment it, boolean new_limitEnabled) {
        return it.limitEnabled = new_limitEnabled;
    }

    public static int setMessageLimit(BqmmConversationFragment it, int new_messageLimit) {
        return it.messageLimit = new_messageLimit;
    }

    public static int setDailyCount(BqmmConversationFragment it, int new_dailyCount) {
        return it.dailyCount = new_dailyCount;
    }

    public static int setDailyLimit(BqmmConversationFragment it, int new_dailyLimit) {
        return it.dailyLimit = new_dailyLimit;
    }

    // 发送信息前判断是否能发送，达到上限时插入提示并返回 false
    private boolean AwaitPrivateMessage() {
        // All checks run only in private chats while polling is true. Disabling limits turns
        // polling off, which also ends the polling thread and skips every later check.
        if (polling && getConversationType() == Conversation.ConversationType.PRIVATE) {

            // With limits disabled this call still reports the message and returns true, but
            // polling is now false, so later calls return true at once.
            if (!limitEnabled) {
                setPolling(this, false);
            } else if(sentCount >= java.lang.Math.max(1,messageLimit) && !App.getInstance().limitExempt){ // 若达到上限
                InformationNotificationMessage imessage =InformationNotificationMessage.obtain("您暂时只能发送最多"+java.lang.Math.max(1,messageLimit)+"条消息，需要对方回复后才能正常聊天");
                // The notice is stored as an incoming message from the current user in this chat,
                // and both callbacks are empty, so a failed store goes unnoticed.
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, App.getInstance().userId, new io.rong.imlib.model.Message.ReceivedStatus(1), imessage,new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        //消息存储成功
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        //消息存储失败
                    }
                });
                // Returning false stops sendContent before any message is built.
                return false;
            } else if(dailyCount >= dailyLimit && !App.getInstance().limitExempt){ // 若达到上限
                InformationNotificationMessage imessage =InformationNotificationMessage.obtain("每天最多只能向"+dailyLimit+"个陌生人发送私信哦");
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, App.getInstance().userId, new io.rong.imlib.model.Message.ReceivedStatus(1), imessage,new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        //消息存储成功
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        //消息存储失败
                    }
                });
                return false;
            }
            if (limitEnabled) {
                InformationNotificationMessage imessage = InformationNotificationMessage.obtain("您暂时只能发送最多" + java.lang.Math.max(1, messageLimit) + "条消息，需要对方回复后才能正常聊天");
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, App.getInstance().userId, new io.rong.imlib.model.Message.ReceivedStatus(1), imessage, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        //消息存储成功
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        //消息存储失败
                    }
                });
            }

            Map<String, String> params = new HashMap<>();
            params.put("uid", App.getInstance().userId);
            params.put("token", App.getInstance().token);
            params.put("uidtarget", targetId);
            // The report is asynchronous, so sentCount grows only after this method has returned
            // true and the current message has gone out.
            ApiClient.reportPrivateMessage(params, new ResultCallback() {
                @Override
                public <T> void callback(T data) {
                    // 检查返回数据
                    ResultBean bean=(ResultBean)data;
                    if(bean==null) return;
                    try {
                        int code=bean.getReturn_code();
                        // Only return code 66 counts the message; a null result or any exception
                        // leaves sentCount unchanged.
                        if(code==66) {
                            incrementSentCount(BqmmConversationFragment.this);
                        }
                    }catch (Exception e){
                    }
                }
            });
        }
        return true;
    }


}
