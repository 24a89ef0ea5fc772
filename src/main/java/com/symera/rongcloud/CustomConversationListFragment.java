package com.symera.rongcloud;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.symera.App;
import com.symera.R;
import com.symera.activity.MainActivity;
import com.symera.internet.bean.ResultBean;

import app.api.ApiClient;
import app.api.ResultCallback;
import paint.app.rongcloud.ClearUnreadCallback;
import paint.app.rongcloud.LocalClearCallback;
import paint.app.rongcloud.RemoteClearCallback;
import paint.app.rongcloud.SetTopCallback;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces the built-in long-press menu with its own options and opens user pages from portrait
 * taps.
 */
public class CustomConversationListFragment extends ConversationListFragment {

    public Context context;

    // 向后台请求删除该聊天对象
    public final void requestDeleteUser(String target) {

        // Removes the chat partner on the server. A null result or a code other than 66 ends the
        // callback with no further effect.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("uidtarget", target);
        ApiClient.deleteChatUser(params, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                // 检查返回数据
                ResultBean bean = (ResultBean) data;
                if (bean == null) return;
                try {
                    int code = bean.getReturn_code();
                    if (code != 66) {
                        //返回码 66 表示删除成功
                        String message = "callback: 删除失败" + bean.getReason();
                        return;
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Item long-press passes the adapter so "clear all unread" can walk the rows. A portrait
        // long-press passes null, where that option does nothing.
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        showOptionsDialog(adapter, (UIConversation) adapter.getItem(position));
        return true;
    }

    @Override //点击某个聊天条目所关联的头像图标
    public void onPortraitItemClick(View view, UIConversation uiConversation) {
        String targetId = uiConversation.getConversationTargetId();
        // Only 32-character ids open a user page. The last argument is 1 for the current user and
        // 2 for anyone else.
        if(targetId.length() == 32 ){
            if(targetId.equals(App.getInstance().userId)) App.getInstance().loadAvatar(MainActivity.getInstance(),targetId,1);
            else App.getInstance().loadAvatar(MainActivity.getInstance(),targetId,2);
        }
    }

    @Override //长按某个聊天条目关联的头像
    public boolean onPortraitItemLongClick(View view, UIConversation uiConversation) {
        showOptionsDialog(null, uiConversation);
        return true;
    }

    public final void showOptionsDialog(ListAdapter adapter, UIConversation uiConversation) {
        // The item order must match the which branches 0–4; reordering the items changes which
        // action runs.
        String[] items = { "消息提醒设置", getString(uiConversation.isTop() ? R.string.rc_conversation_list_dialog_cancel_top : R.string.rc_conversation_list_dialog_set_top),
                "删除该用户",
                getString(R.string.im_conversation_list_dialog_clear_history),
                "清除所有未读红点"};

        OptionsPopupDialog.OnOptionsItemClickedListener clickedListener = which -> {

            if (which == 0) {
                App.getInstance().openNotificationSettings(getActivity());
            } else if (which == 1) {
                SetTopCallback callback = new SetTopCallback(this,uiConversation);

                RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), !uiConversation.isTop(), callback);
            } else if (which == 2){ // 删除用户
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("删除用户").setIcon(R.drawable.logosmall).setMessage("确定删除该用户的条目吗？将同时清除聊天记录。");
                // The local conversation is removed first and the server request follows, whatever
                // the server later answers.
                builder.setPositiveButton("删除", (dialog, which1) -> {
                    //删除会话
                    RongIM.getInstance().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);
                    //同时向后端请求删除
                    requestDeleteUser(uiConversation.getConversationTargetId());
                });
                builder.setNegativeButton("取消", (dialog, which12) -> {
                } );
                builder.show();
            } else if (which == 3) {

                // One result object is shared by both callbacks, so the toast appears once, after
                // both the local and the remote clear report back.
                ClearHistoryResult result = new ClearHistoryResult();

                LocalClearCallback localClearCallback = new LocalClearCallback(this, result);
                RemoteClearCallback remoteClearCallback = new RemoteClearCallback(this, result);

                RongIM.getInstance().clearMessages(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), localClearCallback);
                RongIMClient.getInstance().cleanRemoteHistoryMessages(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), 0, remoteClearCallback);
            } else if (which == 4) {
                // 清除所有未读红点
                ClearUnreadCallback callback = new ClearUnreadCallback(this);
                if (adapter != null) {
                    // Starts at index 1, so the row at position 0 is not cleared.
                    for(int t = 1; t  < adapter.getCount(); t ++) {
                        try {
                            UIConversation item = (UIConversation) adapter.getItem(t);
                            if (item != null) {
                                // Any type other than GROUP is cleared as PRIVATE. Exceptions are
                                // per row, so one failing row does not stop the rest.
                                RongIM.getInstance().clearMessagesUnreadStatus(item.getConversationType() == Conversation.ConversationType.GROUP ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE, item.getConversationTargetId(), callback);
                            }
                        }catch (Exception e){

                        }
                    }
                }

            } else {
                // Unreachable while the menu has exactly five items.
                throw new RuntimeException("bad code logic");
            }

        };

        OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(getActivity(), items);

        dialog.setOptionsPopupDialogListener(clickedListener);

        dialog.show();
    }

    /**
     * Collects the two asynchronous clear outcomes. The four success and failure combinations map
     * to four messages.
     */
    public static class ClearHistoryResult {

        public boolean localDone = false;
        public boolean remoteDone = false;
        public boolean localOk = false;
        public boolean remoteOk = false;


        public static void reportLocal(CustomConversationListFragment.ClearHistoryResult it, Context context, boolean result) {
            it.onLocalResult(context, result);
        }

        public static void reportRemote(CustomConversationListFragment.ClearHistoryResult it, Context context, boolean result) {
            it.onRemoteResult(context, result);
        }

        public final void onLocalResult(Context context, boolean successful) {
            localDone = true;
            localOk = successful;
            showResultIfDone(context);
        }

        public final void onRemoteResult(Context context, boolean successful) {
            remoteDone = true;
            remoteOk = successful;
            showResultIfDone(context);
        }

        public final void showResultIfDone(Context context) {
            // The first result to arrive shows nothing; only the second triggers the toast.
            if (!(localDone && remoteDone)) return;
            int resId;
            if (localOk && remoteOk)
                resId = R.string.im_conversation_list_clear_msg_succeed;
            else if (!localOk && !remoteOk)
                resId = R.string.im_conversation_list_clear_msg_fail;
            else if (localOk)
                resId = R.string.im_conversation_list_clear_msg_local_succeed_remote_fail;
            else
                resId = R.string.im_conversation_list_clear_msg_remote_succeed_local_fail;
            App.getInstance().showToast(context, context.getString(resId));
        }
    }
}
