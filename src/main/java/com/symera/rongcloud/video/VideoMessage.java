/*
 * Custom message content for a video, registered under the tag "VidMsg". Its own fields plus the
 * base class local path and media URL travel two ways: as a JSON object via encode and the byte[]
 * constructor, and through a Parcel via writeToParcel and CREATOR. obtain builds an outgoing
 * message from a local uri, the source uri, dimensions and file size. Within each pair the JSON
 * keys, and the Parcel read and write order, must stay matched.
 */
package com.symera.rongcloud.video;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value identifies this message type when decoding, so every client reading these messages
 * must use the same value.
 */
@MessageTag(value = "VidMsg",flag = MessageTag.ISCOUNTED)
public class VideoMessage extends MediaMessageContent {

    public static final String TAG = "VideoMessageTAG";

    /**
     * These defaults are what a decoded message keeps for any key missing from the JSON.
     */
    public Uri originContentUri = null;
    public String thumb = null;
    public int height = 0;
    public int width = 0;
    public long size = 0;

    public static final String JSON_KEY_STRING_LOCAL_URI = "localPath";
    public static final String JSON_KEY_STRING_REMOTE_URI = "mediaUri";
    public static final String JSON_KEY_STRING_ORIGIN_CONTENT_URI = "originContentUri";
    public static final String JSON_KEY_STRING_THUMB = "thumb";

    public static final String JSON_KEY_INT_HEIGHT = "height";
    public static final String JSON_KEY_INT_WIDTH = "width";
    public static final String JSON_KEY_INT_SIZE = "size";

    public static final Charset CHARSET = Charset.forName("UTF-8");

    public VideoMessage() {
        super();
    }

    /**
     * Every key is optional. A JSONException stops parsing at the failing key and is only logged,
     * so a payload like {"width":"abc","size":10} leaves width and size both at 0.
     */
    public VideoMessage(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, CHARSET));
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
                width = jsonObject.getInt(JSON_KEY_INT_WIDTH);
            }
            if (jsonObject.has(JSON_KEY_INT_HEIGHT)) {
                height = jsonObject.getInt(JSON_KEY_INT_HEIGHT);
            }
            if (jsonObject.has(JSON_KEY_INT_SIZE)) {
                size = jsonObject.getLong(JSON_KEY_INT_SIZE);
            }
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
    }

    @Override
    public byte[] encode() {
        // String fields are written only when non-null, while width, height and size are always
        // written; a message from obtain with no thumb encodes localPath, originContentUri, width,
        // height and size.
        JSONObject jsonObject = new JSONObject();
        try {
            if (getLocalPath() != null)
                jsonObject.put(JSON_KEY_STRING_LOCAL_URI, getLocalPath().toString());
            if (getMediaUrl() != null)
                jsonObject.put(JSON_KEY_STRING_REMOTE_URI, getMediaUrl().toString());
            if (originContentUri != null)
                jsonObject.put(JSON_KEY_STRING_ORIGIN_CONTENT_URI, originContentUri.toString());
            if (thumb != null)
                jsonObject.put(JSON_KEY_STRING_THUMB, thumb);
            jsonObject.put(JSON_KEY_INT_WIDTH, width);
            jsonObject.put(JSON_KEY_INT_HEIGHT, height);
            jsonObject.put(JSON_KEY_INT_SIZE, size);

        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
        return jsonObject.toString().getBytes();
    }

    /**
     * @param uri
     *            本地 uri
     * @param originContentUri
     *            视频原 Uri
     * @param width
     *            宽
     * @param height
     *            高
     * @param size
     *            视频文件大小
     *
     * @return VideoMessage 对象。
     */
    public static VideoMessage obtain(Uri uri, Uri originContentUri, int width, int height, long size) {
        // Media URL and thumb stay null until set elsewhere, so encode omits them.
        VideoMessage msg = new VideoMessage();

        msg.setLocalPath(uri);

        msg.originContentUri = originContentUri;

        msg.width = width;
        msg.height = height;
        msg.size = size;

        return msg;
    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明 Parcelable 对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志，可能是 0 或 PARCELABLE_WRITE_RETURN_VALUE。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: three Uris, thumb, width, height, size; createFromParcel reads the same order, so
        // both must change together.
        dest.writeParcelable(getLocalPath(), 0);
        dest.writeParcelable(getMediaUrl(), 0);
        dest.writeParcelable(originContentUri, 0);
        dest.writeString(thumb);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
    }

    /**
     * 读取接口，目的是要从 Parcel 中构造一个实现了 Parcelable 的类的实例处理。
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        /**
         * 实现从 source 中创建出类的实例的功能。
         *
         * @param source 序列化这个 VideoMessage 使用的 Parcel。
         * @return 新创建的 VideoMessage 对象。
         */
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            VideoMessage message = new VideoMessage();
            // Each Uri is read with Uri's class loader, matching the writeParcelable calls in
            // writeToParcel.
            message.setLocalPath((Uri) source.readParcelable(Uri.class.getClassLoader()));
            message.setMediaUrl((Uri) source.readParcelable(Uri.class.getClassLoader()));
            message.originContentUri = source.readParcelable(Uri.class.getClassLoader());
            message.thumb = source.readString();

            message.width = source.readInt();
            message.height = source.readInt();
            message.size = source.readLong();
            return message;
        }


        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

}
