/*
 * Shows a focusable, full-width popup where the user types a price and a description for a
 * commission post. The title depends on the kind. The OK button closes the popup and then hands
 * both raw strings to the listener; cancel only closes it.
 */
package app.core.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symera.R;

/** Popup for a commission post: its price and its text; confirm hands both to the listener (kind 1 request, 2 taking orders). */
public class InputPopup extends PopupWindow {
    public interface Listener {
        void onInput(String price, String introduce);
    }

    public InputPopup(Context context, int kind, Listener listener) {
        // Passing true makes the popup focusable, so its EditTexts can take keyboard input.
        super(LayoutInflater.from(context).inflate(R.layout.commission_input_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.input_popup_title)).setText(kind == 1 ? R.string.commission_publish_xuqiu : R.string.commission_publish_jiedan);
        EditText price = root.findViewById(R.id.input_popup_price);
        EditText introduce = root.findViewById(R.id.input_popup_introduce);
        root.findViewById(R.id.input_popup_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.input_popup_ok).setOnClickListener(v -> {
            dismiss();
            // The texts are passed unchecked, so an empty field reaches the listener as an empty
            // string, and the listener must check the price itself.
            listener.onInput(price.getText().toString(), introduce.getText().toString());
        });
    }
}
