// Plain stand-in for the Kawaii_LoadingView library's view (not its code): an empty view, enough to be laid out and bound.
package scut.carson_ho.kawaii_loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Kawaii_LoadingView extends View {
    public Kawaii_LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
