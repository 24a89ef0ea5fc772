// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.widget.Button;

import com.ixdetec.bqmmsdk.sdk.BQMM;

/** Sends the edit view's text (through BQMM's send listener) and empties it. */
public class BQMMSendButton extends Button {
    public BQMMSendButton(Context context) {
        super(context);
        setOnClickListener(v -> BQMM.getInstance().sendEditText());
    }
}
