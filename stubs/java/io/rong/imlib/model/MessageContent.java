// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imlib.model;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A message body: encode() gives the bytes that the class's byte[] constructor reads back. */
public abstract class MessageContent implements Parcelable {
    public UserInfo userInfo;
    public boolean destruct;
    public long destructTime;

    public abstract byte[] encode();
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo u) { userInfo = u; }
    public boolean isDestruct() { return destruct; }
    public void setDestruct(boolean d) { destruct = d; }
    public long getDestructTime() { return destructTime; }
    public void setDestructTime(long t) { destructTime = t; }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.id).put("name", userInfo.name);
            if (userInfo.portraitUri != null) o.put("portrait", userInfo.portraitUri.toString());
        } catch (JSONException ignored) { }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        String p = o.optString("portrait");
        return new UserInfo(o.optString("id"), o.optString("name"), p.isEmpty() ? null : android.net.Uri.parse(p));
    }

    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) { }
}
