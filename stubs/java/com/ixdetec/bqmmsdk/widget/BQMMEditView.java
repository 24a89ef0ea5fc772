// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.widget.EditText;

public class BQMMEditView extends EditText {
    public BQMMEditView(Context context) { super(context); }
}
