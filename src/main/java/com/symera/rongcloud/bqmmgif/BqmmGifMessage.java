/*
 * Carries a BQMMGif as chat message content tagged "BqmGif". Incoming bytes are parsed as UTF-8
 * JSON and passed whole to the BQMMGif JSON constructor. encode writes the gif's fields back under
 * the keys text, gif_thumb, main, width, height, is_animated, md5 and thumb. Inside the process
 * the gif travels through a Parcel as one Serializable, written by writeToParcel and read by
 * CREATOR.
 */
package com.symera.rongcloud.bqmmgif;

import android.os.Parcel;
import android.util.Log;

import com.ixdetec.bqmmsdk.bean.BQMMGif;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "BqmGif", flag = 3)
public class BqmmGifMessage extends MessageContent {
    //region constants
    public final static String TAG = BqmmGifMessage.class.getSimpleName()+"TAG";
    public final static Charset CHARSET = Charset.forName("UTF-8");
    //endregion
    //region members
    public BQMMGif bqmmGif = null;
    public static final Creator<BqmmGifMessage> CREATOR = new Creator<BqmmGifMessage>() {
        @Override
        public BqmmGifMessage createFromParcel(Parcel source) {
            BqmmGifMessage bqmmMessage = new BqmmGifMessage();
            bqmmMessage.bqmmGif = (BQMMGif) source.readSerializable();
            return bqmmMessage;
        }

        @Override
        public BqmmGifMessage[] newArray(int size) {
            return new BqmmGifMessage[size];
        }
    };
    //endregion
    //region constructors
    public BqmmGifMessage() {
    }

    public BqmmGifMessage(byte[] data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new String(data, CHARSET));
        } catch (JSONException e) {
            // If the bytes are not valid JSON, an empty object is used instead, so a BQMMGif is
            // still constructed and assigned below.
            jsonObject = new JSONObject();
            Log.wtf(TAG, e);
        }

        bqmmGif = new BQMMGif(jsonObject);

    }
    //endregion
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // A message made with the no-arg constructor or with obtain(null) has no gif; encode then
        // returns an empty byte array instead of JSON.
        if (bqmmGif == null){
            Log.wtf(TAG, new IllegalStateException("a BqmmGifMessage instance with null BqmmGif"));
            return new byte[0];
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", bqmmGif.getText());
            jsonObject.put("gif_thumb", bqmmGif.getGif_thumb());
            // The wire keys differ from the getter names: main carries the sticker URL and md5
            // carries the sticker id.
            jsonObject.put("main", bqmmGif.getSticker_url());
            jsonObject.put("width", bqmmGif.getSticker_width());
            jsonObject.put("height", bqmmGif.getSticker_height());
            jsonObject.put("is_animated", bqmmGif.getIs_gif());
            jsonObject.put("md5", bqmmGif.getSticker_id());
            jsonObject.put("thumb", bqmmGif.getText());


        } catch (JSONException e) {
            // If a put fails, the fields already written are still encoded below.
            Log.wtf(TAG, e);
        }
        String result = jsonObject.toString();
        return result.getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(bqmmGif);
    }

    /**
     * Stores the given reference as is; passing null leads to the empty encoding above.
     */
    public static BqmmGifMessage obtain(BQMMGif bqmmGif) {
        BqmmGifMessage bqmmMessage = new BqmmGifMessage();
        bqmmMessage.bqmmGif = bqmmGif;
        return bqmmMessage;
    }


}
