package app.paint.widget.emoji;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;

/** Readies the sticker keyboard of a conversation screen: it starts closed. */
public class EmojiKeyboardHelper {
    public static void setup(Activity activity, Context context, FragmentManager fragments, BQMMKeyboard keyboard) {
        keyboard.hideKeyboard();
    }
}
