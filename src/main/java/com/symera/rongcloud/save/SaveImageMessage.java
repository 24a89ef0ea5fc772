/*
 * Uses the same "RC:ImgMsg" tag and ImageMessageHandler as the library's ImageMessage, which it
 * extends. One constructor copies fields from an existing ImageMessage; the other parses the JSON
 * payload. encode writes the payload back under the keys thumbUri, imageUri, localPath, exp,
 * isFull, extra, user, isBurnAfterRead and burnDuration. Decoding also accepts content as base64
 * and full as an alternative to isFull; encode never writes either.
 */
package com.symera.rongcloud.save;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.message.ImageMessage;
import io.rong.message.ImageMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", messageHandler = ImageMessageHandler.class, flag = 3)
@DestructionTag(destructionFlag = 0)
public class SaveImageMessage extends ImageMessage {
    public static final String TAG=SaveImageMessage.class.getSimpleName()+"TAG";

    /**
     * Copies the thumbnail, media URL, local path, upload flag, full flag, extra, user info and
     * destruct settings; other ImageMessage fields keep their defaults.
     */
    public SaveImageMessage(ImageMessage m){
        this.setThumUri(m.getThumUri());
        this.setMediaUrl(m.getMediaUrl());
        this.setLocalPath(m.getLocalPath());
        this.setUpLoadExp(m.isUpLoadExp());
        this.setIsFull(m.isFull());
        this.setExtra(m.getExtra());
        this.setUserInfo(m.getUserInfo());
        this.setDestruct(m.isDestruct());
        this.setDestructTime(m.getDestructTime());
    }
    public SaveImageMessage(byte[] data){
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("imageUri")) {
                // Only a non-empty imageUri is parsed; thumbUri and localPath below are parsed
                // whenever their key exists.
                String imageUri = jsonObj.optString("imageUri");
                if (!TextUtils.isEmpty(imageUri)) {
                    this.setRemoteUri(Uri.parse(imageUri));
                }
            }
            if (jsonObj.has("thumbUri")) {
                this.setThumUri(Uri.parse(jsonObj.optString("thumbUri")));
            }
            if (jsonObj.has("localPath")) {
                this.setLocalPath(Uri.parse(jsonObj.optString("localPath")));
            }
            if (jsonObj.has("content")) {
                this.setBase64(jsonObj.optString("content"));
            }
            if (jsonObj.has("extra")) {
                this.setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("exp")) {
                // The presence of exp alone sets the upload flag and its value is never read, in
                // line with encode, which writes exp only when the flag is true.
                this.setUpLoadExp(true);
            }

            // isFull wins when both keys exist; full is read only as a fallback.
            if (jsonObj.has("isFull")) {
                this.setIsFull(jsonObj.optBoolean("isFull"));
            } else if (jsonObj.has("full")) {
                this.setIsFull(jsonObj.optBoolean("full"));
            }

            if (jsonObj.has("user")) {
                this.setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("isBurnAfterRead")) {
                // getBoolean and getLong throw on a wrong type, which ends decoding at that key
                // and keeps the fields set before it; the error is only logged.
                this.setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            }

            if (jsonObj.has("burnDuration")) {
                this.setDestructTime(jsonObj.getLong("burnDuration"));
            }

        } catch (JSONException e) {
            Log.e(TAG, "Failed to decode image message JSON", e);
        }
    }
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // The URIs, exp, extra and user are written only when set, while isFull,
            // isBurnAfterRead and burnDuration below are always written.
            if (this.getThumUri() != null) {
                jsonObj.put("thumbUri", this.getThumUri().toString());
            }

            if (this.getMediaUrl() != null) {
                jsonObj.put("imageUri", this.getMediaUrl().toString());
            }

            if (this.getLocalUri() != null) {
                jsonObj.put("localPath", this.getLocalUri().toString());
            }

            if (this.isUpLoadExp()) {
                jsonObj.put("exp", true);
            }

            jsonObj.put("isFull", this.isFull());
            if (!TextUtils.isEmpty(this.getExtra())) {
                jsonObj.put("extra", this.getExtra());
            }

            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            jsonObj.put("isBurnAfterRead", this.isDestruct());
            jsonObj.put("burnDuration", this.getDestructTime());
        } catch (JSONException e) {
            Log.wtf(TAG,e);
        }

        return jsonObj.toString().getBytes();
    }

}
