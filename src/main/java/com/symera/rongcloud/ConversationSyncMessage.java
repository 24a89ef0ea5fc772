/*
 * Defines an empty custom message type, tagged MytConSync, for conversation sync, plus a provider
 * that keeps it out of the message list. It carries no data: encode returns zero bytes, both
 * constructors ignore their input, and parceling writes and reads nothing, so every instance is
 * the same. The provider's hide flag, blank view and empty summary mean the message is neither
 * drawn nor summarized.
 */
package com.symera.rongcloud;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * conversation synchronization message, not to be displayed in a message list.
 */
@MessageTag(value = "MytConSync", flag = 1)
public class ConversationSyncMessage extends MessageContent {

    /**
     * With an empty payload, the receiver learns only the message type given by the tag.
     */
    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<ConversationSyncMessage> CREATOR = new Parcelable.Creator<ConversationSyncMessage>() {
        @Override
        public ConversationSyncMessage createFromParcel(Parcel source) {
            return new ConversationSyncMessage();
        }

        @Override
        public ConversationSyncMessage[] newArray(int size) {
            return new ConversationSyncMessage[size];
        }
    };

    /**
     * Receives the decoded bytes but ignores them, since encode writes none.
     */
    public ConversationSyncMessage(byte[] data){

    }

    public ConversationSyncMessage(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * hide = true keeps these messages out of the list; the methods below return only blank values
     * to satisfy the provider interface.
     */
    @ProviderTag(messageContent = ConversationSyncMessage.class, showPortrait = false, showSummaryWithName = false, showProgress = false, hide = true)
    public static class ConversationSyncMessageProvider extends IContainerItemProvider.MessageProvider<ConversationSyncMessage> {

        @Override
        public View newView(Context context, ViewGroup parent) {
            return new View(context);
        }

        @Override
        public void bindView(View InflaterView, int position, ConversationSyncMessage data, UIMessage message) {

        }

        @Override
        public void onItemClick(View view, int position, ConversationSyncMessage data, UIMessage message) {

        }

        @Override
        public Spannable getContentSummary(ConversationSyncMessage data) {
            return new SpannableString("");
        }
    }
}
