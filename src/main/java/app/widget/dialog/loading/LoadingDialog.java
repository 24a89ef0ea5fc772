package app.widget.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The modal "loading" dialog that App.createLoadingDialog shows: a message that can't be
 * cancelled, dismissed by its caller when the work ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setText(message);
        setContentView(text);
        setCancelable(false);
    }
}
