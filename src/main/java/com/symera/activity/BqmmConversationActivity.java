/*
 * Hosts a RongCloud conversation screen whose text input is replaced by a BQMM edit view, emoji
 * keyboard and GIF suggestion popup. onCreate builds everything in order: it connects RongIM,
 * hides the extension's own edit text, and inserts the BQMM view in its place. It then restores
 * the draft, wires the keyboard and send button, and starts a polling thread. The popup, the BQMM
 * keyboard and the extension panel are shown and hidden against each other from the toggle, focus,
 * back-key and list-click handlers. The `popupAllowed` flag is shared by these handlers and
 * decides whether typing may open suggestions. The `active` flag ties the polling thread's
 * lifetime to onCreate and onDestroy.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import androidx.appcompat.widget.AppCompatImageView;

import com.symera.App;
import com.symera.R;
import com.symera.rongcloud.BqmmConversationFragment;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import app.paint.config.Constants;
import app.ui.task.BaseActivity;
import app.paint.widget.GifPopup;
import app.paint.widget.emoji.EmojiKeyboardHelper;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.DraftHelper;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the fragment's toggle callbacks so that switching input mode or opening plugins also
 * closes the BQMM keyboard and popup.
 */
@SuppressLint("ResourceType")
public class BqmmConversationActivity extends BaseActivity implements BqmmConversationFragment.ConversationToggleListener {
    public ConversationFragment conversationFragment;
    public BQMMEditView editView;
    public GifPopup popup;
    /**
     * Cleared when the keyboard callback opens the popup and set again when it is dismissed from
     * there or by a list tap; typed text only queries suggestions while this is false.
     */
    public boolean popupAllowed = true;
    public RongExtension extension;
    public TextView titleView;
    public TextView setView;
    public ImageView imageView;
    /**
     * Written on other threads and read by PollThread every 100 ms, hence volatile.
     */
    public volatile boolean pendingRefresh = false;
    /**
     * Built with the no-argument constructor during activity construction, so messages run on the
     * main thread. Codes 1 and 2 report a setting result; 243 and 244 close the loading dialog and
     * report a jump result.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1)
                App.getInstance().showMessage(BqmmConversationActivity.this, BqmmConversationActivity.this.getString(R.string.setting_successful_exit_user_chat_page_refresh));
            else if(msg.what==2)
                App.getInstance().showToast(BqmmConversationActivity.this, BqmmConversationActivity.this.getString(R.string.set_failed));
            else if(msg.what==244){
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
                App.getInstance().showMessage(BqmmConversationActivity.this, BqmmConversationActivity.this.getString(R.string.jump_failed));
            }else if(msg.what==243){
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
                onJumpSuccess();
            }
        }
    };

    public void onJumpSuccess(){

    }

    /**
     * Set true at the end of onCreate and false in onDestroy; volatile so PollThread sees the
     * change and leaves its loop.
     */
    public volatile boolean active = false;
    private static final String tag = BqmmConversationActivity.class.getSimpleName()+"TAG";

    /**
     * Every 100 ms while active, turns a pending refresh into a message with code 6 for the
     * handler. It only does so when the image overlay is not visible, and clears the flag first so
     * each request is sent at most once.
     */
    public class PollThread extends Thread{
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            while (active){
                if (pendingRefresh&&imageView.getVisibility()!=View.VISIBLE) {
                    pendingRefresh = false;
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }
                App.getInstance().sleep(100);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop the polling thread started in onCreate
        active = false;
        BQMM.getInstance().destroy();
    }

    /**
     * Must run after editView exists. It routes key events to the fragment and re-binds group
     * mentions to the new edit view. It then loads the stored draft asynchronously.
     */
    public final void restoreDraft() {
        editView.setOnKeyListener((v, keyCode, event) -> conversationFragment.onKey(v, keyCode, event));
        // The mention manager instance is dropped and recreated so it is bound to editView rather
        // than the hidden original edit text.
        if (extension.getConversationType()== Conversation.ConversationType.GROUP) {
            RongMentionManager.getInstance().destroyInstance(Conversation.ConversationType.GROUP, extension.getTargetId());
            RongMentionManager.getInstance().createInstance(Conversation.ConversationType.GROUP, extension.getTargetId(), editView);
        }
        RongIMClient.ResultCallback<String> resultCallback = new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DraftHelper draft = new DraftHelper(s);
                String content = draft.decode();
                // An empty or missing draft leaves the field untouched; otherwise the text and
                // mentions are restored and the cursor placed at the end.
                if (content != null && !content.isEmpty()) {
                    editView.setText(content);
                    draft.restoreMentionInfo();
                    editView.setSelection(editView.length());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        };
        RongIMClient.getInstance().getTextMessageDraft(extension.getConversationType(), extension.getTargetId(), resultCallback);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

    @Override
    public void onSwitchToggle() {
        BQMM.getInstance().getKeyboard().hideKeyboard();
        popup.dismiss();
    }

    @Override
    public void onPluginToggle() {
        BQMM.getInstance().getKeyboard().hideKeyboard();
        BQMM.getInstance().getEditView().clearFocus();
        popup.dismiss();
    }

    /**
     * Registers custom big-emoji images with BQMM from two parallel resource arrays: code point at
     * index i maps to drawable at index i, so both arrays must be listed in the same order.
     */
    public final void initEmojiProvider(){
        // 映射Unicode的code到Android资源id
        final List<Integer> unicodeEmojiCodes = new ArrayList<>();
        int[] unicode_code = getResources().getIntArray(R.array.custom_emoji_code_points);
        for (int c : unicode_code) {
            unicodeEmojiCodes.add(c);
        }
        // 设置Unicode大表情的默认集
        BQMM.getInstance().setDefaultEmojiSet(unicodeEmojiCodes.toArray());
        // 设置Unicode大表情提供者
        final TypedArray drawables = getResources().obtainTypedArray(R.array.custom_emoji_res_id);
        final int[] unicodeEmojiResId = new int[drawables.length()];
        for (int i=0,length=unicodeEmojiResId.length;i<length;i++){
            // A non-resource entry yields 0 here.
            unicodeEmojiResId[i]=drawables.getResourceId(i,0);
        }
        drawables.recycle();
        BQMM.getInstance().setUnicodeEmojiProvider(unicode -> {
            // Code points in the Basic Multilingual Plane, e.g. 0x263A, always get no custom
            // image; only code points of 0x10000 and above are looked up.
            if (unicode < 0x10000)
                return null;
            int pos = unicodeEmojiCodes.indexOf(unicode);
            if (pos >= 0) {
                return ContextCompat.getDrawable(BqmmConversationActivity.this, unicodeEmojiResId[pos]);
            }
            return null;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 处理back键事件
     */
    @Override
    public void onBackPressed() {
        // Each branch other than exit also dismisses the popup. With the keyboard open, one press
        // hides it and the popup. With the panel expanded, it collapses that. Otherwise the
        // activity closes only if no popup is showing.
        if (BQMM.getInstance().getKeyboard().isKeyboardVisible())
            BQMM.getInstance().getKeyboard().hideKeyboard();
        else if(extension.isExtensionExpanded())
            extension.collapseExtension();
        else if(!popup.isShowing()){
            super.onBackPressed();
            return;
        }
        popup.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves fullscreen and, from API 21, paints the status and navigation bars itself with
        // fixed colours.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.LTGRAY);
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // Each conversation screen initialises and connects RongIM with the app's current user id
        // before the layout inflates the conversation fragment.
        RongIM.init(getApplicationContext());
        RongIM.connect(App.userId, null);
        setContentView(R.layout.activity_conversation);
        imageView= findViewById(R.id.imageview);
        imageView.setVisibility(View.GONE);
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversationFragment);
        extension = (RongExtension) findViewById(R.id.conversationFragment).findViewById(R.id.rc_extension);
        LinearLayout pluginLayout = (LinearLayout) extension.findViewById(R.id.rc_plugin_layout);
        FrameLayout sendToggle = (FrameLayout) extension.findViewById(R.id.rc_send_toggle);
        ImageView emoticonToggle = (AppCompatImageView) extension.findViewById(R.id.rc_emoticon_toggle);
        EditText editText = (EditText) extension.findViewById(R.id.rc_edit_text);
        titleView = findViewById(R.id.textViewTitle);

        setView = findViewById(R.id.textViewSet);
        setView.setVisibility(View.GONE);

        // The RongExtension's own edit text is hidden and a BQMMEditView is added to the same
        // RelativeLayout, taking a copy of its layout params. Taps on the extension's send toggle
        // are forwarded to a BQMM send button.
        popup = new GifPopup(this, R.layout.im_window_bqmm_gif_popup);
        final BQMMSendButton sendButton = new BQMMSendButton(this);
        sendToggle.setOnClickListener(view -> sendButton.performClick());
        editText.setVisibility(View.GONE);
        editView = new BQMMEditView(this){
            @Override
            public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
                // Focusing the text field closes the BQMM keyboard and plugin panel so only the
                // soft input is open.
                if (focused) {
                    BQMM.getInstance().getKeyboard().hideKeyboard();
                    extension.collapseExtension();
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                // Ignores text changes, e.g. from draft restoration or state restore, until the
                // activity is at least STARTED.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    return;
                }
                if(text.length()>0) {
                    sendToggle.setVisibility(View.VISIBLE);
                    pluginLayout.setVisibility(View.GONE);
                }
                else {
                    sendToggle.setVisibility(View.GONE);
                    pluginLayout.setVisibility(View.VISIBLE);
                }

                // Only short inserts into short text query suggestions. For example, inserting 2
                // characters into a 5-character text keeps the popup logic; an insert into a
                // 7-character text dismisses it. The query is the inserted span only.
                if (lengthAfter != 0 && lengthAfter <= 4 && text.length() <= 6) {
                    if (!popupAllowed && !BQMM.getInstance().getKeyboard().isKeyboardVisible()) {
                        String query = text.subSequence(start, start + lengthAfter).toString();
                        popup.showSuggestions(query, false);
                    }
                } else {
                    popup.dismiss();
                }
                // Mirrors every accepted change into the hidden original edit text.
                editText.setText(text);
            }
        };
        FrameLayout.LayoutParams editTextLayoutParams = new FrameLayout.LayoutParams(editText.getLayoutParams());
        editTextLayoutParams.gravity = Gravity.BOTTOM;
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editView.setMaxLines(4);
        editView.setLayoutParams(editTextLayoutParams);
        editView.setBackgroundResource(R.drawable.rc_edit_text_background_selector);
        editView.setFocusable(true);
        ((RelativeLayout) editText.getParent()).addView(editView);
        restoreDraft();

        popup.bindEditView(editView);
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles between the BQMM keyboard and the soft input. When the field has focus, the soft
        // input is hidden and focus cleared, and the BQMM keyboard appears 20 ms later rather than
        // at once.
        emoticonToggle.setOnClickListener(view -> {
            if (BQMM.getInstance().getKeyboard().isKeyboardVisible()) {
                BQMM.getInstance().getKeyboard().hideKeyboard();
                editView.requestFocus();
                inputMethodManager.showSoftInput(editView, InputMethodManager.SHOW_IMPLICIT);
            }
            else{
                popup.dismiss();
                extension.collapseExtension();
                if (editView.hasFocus()) {
                    inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
                    editView.clearFocus();
                    editView.postDelayed(() -> BQMM.getInstance().getKeyboard().showKeyboard(), 20);
                }
                else
                    BQMM.getInstance().getKeyboard().showKeyboard();
            }
        });
        BQMMKeyboard keyboard = (BQMMKeyboard) findViewById(R.id.bqmm_keyboard);
        BQMM.getInstance().setEditView(editView);
        // The callback toggles the suggestion popup for the whole current text and flips
        // popupAllowed with it.
        BQMM.getInstance().setKeyboard(keyboard, () -> {
            if (!popup.isShowing()) {
                popup.showSuggestions(editView.getText().toString(), true);
                popupAllowed = false;
            } else {
                popup.dismiss();
                popupAllowed = true;
            }
        });
        BQMM.getInstance().setSendButton(sendButton);
        // BQMM needs its edit view, keyboard and send button set before load and the emoji
        // provider.
        BQMM.getInstance().load();
        initEmojiProvider();
        EmojiKeyboardHelper.setup(this, getApplicationContext(), getSupportFragmentManager(), keyboard);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A title is taken from the launch URI's query parameter when data is present; without
        // data the title view keeps its layout text.
        if(uri!=null){
            String title = uri.getQueryParameter("title");
            setTitleText(title);
        }

        // If the fragment or its view is not available, the NullPointerException is swallowed and
        // list taps simply do not dismiss the popup.
        try {
            AutoRefreshListView listView = (AutoRefreshListView) getSupportFragmentManager().findFragmentById(R.id.conversationFragment).getView().findViewById(R.id.rc_list);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (popup.isShowing()) {
                    popup.dismiss();
                    popupAllowed = true;
                }
            });
        }catch (NullPointerException ignored){

        }

        active = true;
        PollThread pollThread = new PollThread();
        pollThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the image overlay, then any open keyboard, panel or popup. Only then
        // does a press close the activity. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
            } else if (BQMM.getInstance().getKeyboard().isKeyboardVisible() || extension.isExtensionExpanded() || popup.isShowing()) {
                onBackPressed();
            } else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        App.getInstance().inConversation=false;
        super.onPause();
    }

    @Override
    public void onResume() {
        App.getInstance().inConversation=true;
        super.onResume();
    }

    /**
     * Static accessors expose the activity's input widgets and popup state to other classes.
     */
    public static GifPopup getPopup(BqmmConversationActivity activity){
        return activity.popup;
    }

    public static boolean isPopupAllowed(BqmmConversationActivity activity){
        return activity.popupAllowed;
    }

    public static RongExtension getExtension(BqmmConversationActivity activity){
        return activity.extension;
    }

    public static BQMMEditView getEditView2(BqmmConversationActivity activity){
        return activity.editView;
    }

    /**
     * For the official account's conversation it shows a notice and returns; for any other target
     * it does nothing.
     */
    public void set(View view){
        if (extension.getTargetId().equals(Constants.officialUid)){
            App.getInstance().showMessage(this, getString(R.string.uid_manyajiang));
            return;
        }
    }

}
