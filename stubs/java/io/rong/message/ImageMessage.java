// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", messageHandler = ImageMessageHandler.class, flag = 3)
public class ImageMessage extends MediaMessageContent {
    public Uri thumUri;
    public String base64;
    public boolean upLoadExp, full;

    public ImageMessage() { }

    public ImageMessage(byte[] data) {
        JSONObject o;
        try { o = new JSONObject(new String(data)); } catch (Exception e) { return; }
        if (o.has("imageUri")) setRemoteUri(Uri.parse(o.optString("imageUri")));
        if (o.has("localPath")) setLocalPath(Uri.parse(o.optString("localPath")));
        if (o.has("thumbUri")) setThumUri(Uri.parse(o.optString("thumbUri")));
        full = o.optBoolean("isFull");
    }

    /**
     * Writes no base64 thumbnail and no sender info, while the SDK's image message encodes both;
     * base64 and upLoadExp never reach the bytes here.
     */
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            if (mediaUrl != null) o.put("imageUri", mediaUrl.toString());
            if (localPath != null) o.put("localPath", localPath.toString());
            if (thumUri != null) o.put("thumbUri", thumUri.toString());
            o.put("isFull", full);
        } catch (Exception ignored) { }
        return o.toString().getBytes();
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri; m.localPath = localUri; m.full = isFull;
        return m;
    }

    public Uri getThumUri() { return thumUri; }
    public void setThumUri(Uri u) { thumUri = u; }
    public Uri getLocalUri() { return localPath; }
    public void setRemoteUri(Uri u) { mediaUrl = u; }
    public Uri getRemoteUri() { return mediaUrl; }
    public boolean isUpLoadExp() { return upLoadExp; }
    public void setUpLoadExp(boolean b) { upLoadExp = b; }
    public boolean isFull() { return full; }
    public void setIsFull(boolean b) { full = b; }
    public void setBase64(String s) { base64 = s; }
}
