package app.paint.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link (a QQ route) in the app that handles it; throws when none does. */
public class UriJumper {
    public Context context;

    public UriJumper(Context context) {
        this.context = context;
    }

    public void jump(Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
