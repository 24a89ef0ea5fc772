// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;

public class OptionsPopupDialog {
    public interface OnOptionsItemClickedListener { void onOptionsItemClicked(int which); }

    public AlertDialog.Builder builder;
    public String[] items;
    public OnOptionsItemClickedListener listener;

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        OptionsPopupDialog d = new OptionsPopupDialog();
        d.builder = new AlertDialog.Builder(context);
        d.items = items;
        return d;
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener l) { listener = l; return this; }

    public void show() {
        // Shows a plain AlertDialog list, not the SDK's own styled popup.
        builder.setItems(items, (dialog, which) -> { if (listener != null) listener.onOptionsItemClicked(which); }).show();
    }
}
