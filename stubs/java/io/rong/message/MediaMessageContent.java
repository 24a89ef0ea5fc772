// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    public Uri localPath, mediaUrl;
    public String extra;

    public Uri getLocalPath() { return localPath; }
    public void setLocalPath(Uri u) { localPath = u; }
    public Uri getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(Uri u) { mediaUrl = u; }
    public String getExtra() { return extra; }
    public void setExtra(String e) { extra = e; }
}
