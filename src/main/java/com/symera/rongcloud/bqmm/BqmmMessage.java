/*
 * Wraps an Emoji and a thumbnail string as chat message content tagged "BqmSti", and keeps two
 * serialized forms that must match. The wire form is UTF-8 JSON with the keys code, desc and
 * thumb: encode writes it and the byte[] constructor reads it. The in-process form is a Parcel
 * holding the Emoji as a Serializable and then the thumbnail: writeToParcel writes it and CREATOR
 * reads it back in the same order. obtain builds an outgoing message with an empty thumbnail.
 */
package com.symera.rongcloud.bqmm;

import android.os.Parcel;
import android.util.Log;

import com.ixdetec.bqmmsdk.bean.Emoji;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "BqmSti", flag = 3)
public class BqmmMessage extends MessageContent {
    //region constants
    public static final String JSON_KEY_EMOJI_CODE = "code";
    public static final String JSON_KEY_DESCRIPTION = "desc";
    public static final String JSON_KEY_THUMBNAIL = "thumb";
    public final static String TAG = BqmmMessage.class.getSimpleName()+"TAG";
    public final static Charset CHARSET = Charset.forName("UTF-8");
    //endregion
    public static final Creator<BqmmMessage> CREATOR = new Creator<BqmmMessage>() {
        @Override
        public BqmmMessage createFromParcel(Parcel source) {
            BqmmMessage bqmmMessage = new BqmmMessage();
            // Reads must follow the order writeToParcel writes: first the serializable Emoji, then
            // the thumbnail string.
            bqmmMessage.emoji = (Emoji) source.readSerializable();
            bqmmMessage.thumbnail = source.readString();
            return bqmmMessage;
        }

        @Override
        public BqmmMessage[] newArray(int size) {
            return new BqmmMessage[size];
        }
    };
    //region members
    public Emoji emoji = null;
    public String thumbnail = null;
    //endregion
    //region constructors
    public BqmmMessage() {
    }

    public BqmmMessage(byte[] data) {
        emoji = new Emoji();
        try {
            JSONObject jsonObject = new JSONObject(new String(data, CHARSET));
            // getString makes the code key mandatory, so a payload without it jumps to the catch.
            // desc and thumb use optString, which gives an empty string when the key is absent.
            emoji.setEmoCode(jsonObject.getString(JSON_KEY_EMOJI_CODE));
            emoji.setEmoText(jsonObject.optString(JSON_KEY_DESCRIPTION));
            thumbnail = jsonObject.optString(JSON_KEY_THUMBNAIL);
        } catch (JSONException e) {
            // On malformed or code-less JSON the message still holds a non-null Emoji with an
            // empty code. thumbnail stays null, because it is assigned only after the code was
            // read.
            emoji.setEmoCode("");
            Log.wtf(TAG, "unexpected", e);
        }
    }
    //endregion
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Requires emoji to be set, as obtain and the byte[] constructor do; with a null emoji
            // this line throws a NullPointerException.
            jsonObject.put(JSON_KEY_EMOJI_CODE, emoji.getEmoCode());
            jsonObject.put(JSON_KEY_DESCRIPTION, emoji.getEmoText());
            jsonObject.put(JSON_KEY_THUMBNAIL, thumbnail);
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
            return new byte[0];
        }
        String result = jsonObject.toString();
        return result.getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(emoji);
        dest.writeString(thumbnail);
    }

    public static BqmmMessage obtain(Emoji emoji) {
        BqmmMessage bqmmMessage = new BqmmMessage();
        bqmmMessage.emoji = emoji;
        // Empty rather than null so that encode still writes a thumb key; JSONObject.put with a
        // null value leaves the key out.
        bqmmMessage.thumbnail = "";
        return bqmmMessage;
    }
}
