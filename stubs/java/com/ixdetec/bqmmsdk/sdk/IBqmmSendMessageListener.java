// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    void onSendFace(Emoji emoji);
    void onSendMixedMessage(List<Object> content, boolean selfEvoked);
}
