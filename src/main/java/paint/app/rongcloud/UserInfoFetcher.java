/*
 * Builds a RongIM UserInfo for a uid from the server's user data, blocking on a Retrofit call.
 */
package paint.app.rongcloud;

import android.net.Uri;

import com.symera.internet.bean.user.UserDataBean;

import app.api.ApiClient;
import app.api.ApiService;
import io.rong.imlib.model.UserInfo;

/** Reads a user's name from the server, on the calling thread. */
public class UserInfoFetcher {
    public static UserInfo fetch(String uid) throws java.io.IOException {
        // execute() runs the request synchronously, so a caller on the main thread would block;
        // network failures surface as IOException.
        UserDataBean bean = ApiClient.getPaintService().create(ApiService.class).getUserData(uid).execute().body();
        // A missing body, or any return code other than 66, yields null instead of a user.
        if (bean == null || bean.getReturn_code() != 66) return null;
        // The UserInfo carries only the uid and the name, with no portrait.
        return new UserInfo(uid, bean.getName(), (Uri) null);
    }
}
