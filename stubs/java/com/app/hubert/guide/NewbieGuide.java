// Plain stand-in for the NewbieGuide library (not the library's code): only what the app calls; guides are not shown.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
