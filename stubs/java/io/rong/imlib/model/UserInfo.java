// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    public String id, name;
    public Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) { this.id = id; this.name = name; this.portraitUri = portraitUri; }
    public String getUserId() { return id; }
    public String getName() { return name; }
}
