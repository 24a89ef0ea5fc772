/*
 * Describes a GIF as media message content tagged "GifMsg". It holds a local path and a media URL
 * in the MediaMessageContent base, plus an original content URI, a thumb string and a pixel width
 * and height. encode writes these as JSON and skips null ones. The byte[] constructor reads back
 * whichever keys are present, so a missing key leaves its field at the default. writeToParcel and
 * CREATOR carry the same six values through a Parcel in one fixed order. obtain fills in the local
 * side of an outgoing message and sets neither the media URL nor thumb.
 */
package com.symera.rongcloud.gif;

import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息格式
 */
@MessageTag(value = "GifMsg", flag = 3)
public class GifMessage extends MediaMessageContent {
    /**
     * These keys are shared by encode and the byte[] constructor; renaming one means previously
     * encoded messages no longer decode into that field.
     */
    public static final String JSON_KEY_STRING_REMOTE_URI = "mediaUri";
    public static final String JSON_KEY_STRING_LOCAL_URI = "localPath";//本地路径
    public static final String JSON_KEY_STRING_ORIGIN_CONTENT_URI = "originContentUri";
    public static final String JSON_KEY_STRING_THUMB = "thumb";
    public static final String JSON_KEY_INT_WIDTH = "width";
    public static final String JSON_KEY_INT_HEIGHT = "height";


    public static final Charset CHARSET = Charset.forName("UTF-8");//编码
    public static final String TAG = "GifMessageTAG";
    /**
     * Null until set by obtain or by decoding; both encode and the Parcel round trip accept null
     * here.
     */
    public Uri originContentUri = null;
    public String thumb = null;
    public int width = 0;
    public int height = 0;



    public static final Creator<GifMessage> CREATOR = new Creator<GifMessage>() {
        @Override
        public GifMessage createFromParcel(Parcel source) {
            GifMessage model = new GifMessage();
            // The order must match writeToParcel: local path, media URL, origin content URI,
            // thumb, width, height.
            Uri localUri =source.readParcelable(Uri.class.getClassLoader());
            model.setLocalPath(localUri);
            Uri mediaUri =source.readParcelable(Uri.class.getClassLoader());
            model.setMediaUrl(mediaUri);
            model.originContentUri = source.readParcelable(Uri.class.getClassLoader());
            model.thumb = source.readString();
            model.width = source.readInt();
            model.height = source.readInt();
            return model;
        }

        @Override
        public GifMessage[] newArray(int size) {
            return new GifMessage[size];
        }
    };

    /**
     * obtain
     * 作用：构造消息的方法
     */
    public static GifMessage obtain(Uri localUri,Uri originContentUri, int width,int height) {
        GifMessage model = new GifMessage();
        model.setLocalPath(localUri);
        model.originContentUri = originContentUri;
        model.width = width;
        model.height = height;

        return model;
    }

    public GifMessage() {
    }

    /**
     * 构造函数
     *
     * @param data 消息序列化的字节数组
     */
    public GifMessage(byte[] data) {
        try {
            String jsonStr = new String(data, CHARSET);
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Every key is optional; an absent key leaves its field null or 0.
            if (jsonObject.has(JSON_KEY_STRING_LOCAL_URI)) {
                setLocalPath(Uri.parse(jsonObject.getString(JSON_KEY_STRING_LOCAL_URI)));
            }

            if (jsonObject.has(JSON_KEY_STRING_REMOTE_URI)) {
                setMediaUrl(Uri.parse(jsonObject.getString(JSON_KEY_STRING_REMOTE_URI)));
            }
            if (jsonObject.has(JSON_KEY_STRING_ORIGIN_CONTENT_URI)) {
                originContentUri = Uri.parse(jsonObject.getString(JSON_KEY_STRING_ORIGIN_CONTENT_URI));
            }
            if (jsonObject.has(JSON_KEY_STRING_THUMB)) {
                thumb = jsonObject.getString(JSON_KEY_STRING_THUMB);
            }
            if (jsonObject.has(JSON_KEY_INT_WIDTH)) {
                // getInt throws on a non-numeric value, which ends decoding while keeping the
                // fields already set. Width is read before height, so a bad width also leaves
                // height at 0.
                width = jsonObject.getInt(JSON_KEY_INT_WIDTH);
            }
            if (jsonObject.has(JSON_KEY_INT_HEIGHT)) {
                height = jsonObject.getInt(JSON_KEY_INT_HEIGHT);
            }

        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中
     *
     * @param dest  对象被写入的 Parcel
     * @param flags 对象如何被写入的附加标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags 0 is passed for each Uri; a null Uri is written as null and comes back as null in
        // CREATOR.
        dest.writeParcelable(getLocalPath(), 0);
        dest.writeParcelable(getMediaUrl(), 0);
        dest.writeParcelable(originContentUri, 0);
        dest.writeString(thumb);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * 描述文件内容，但是你大多数情况下，都是在默认的值0上面返回。
     * 除非的Parcelable对象包含一个你可以设置的文件描述
     * CONTENTS_FILE_DESCRIPTOR的位字段
     *
     * @return CONTENTS_FILE_DESCRIPTOR或0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入 JSON 格式
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (getLocalPath() != null) {
                jsonObj.put(JSON_KEY_STRING_LOCAL_URI, getLocalPath().toString());
            }
            if (getMediaUrl() != null) {
                jsonObj.put(JSON_KEY_STRING_REMOTE_URI, getMediaUrl().toString());
            }
            if (originContentUri != null) {
                jsonObj.put(JSON_KEY_STRING_ORIGIN_CONTENT_URI,originContentUri.toString());
            }
            if (thumb != null) {
                jsonObj.put(JSON_KEY_STRING_THUMB, thumb);
            }
            // Width and height are always written, even when 0, unlike the URI and thumb fields,
            // which are left out when null.
            jsonObj.put(JSON_KEY_INT_WIDTH,width);
            jsonObj.put(JSON_KEY_INT_HEIGHT,height);

        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }

        return jsonObj.toString().getBytes();

    }

}
