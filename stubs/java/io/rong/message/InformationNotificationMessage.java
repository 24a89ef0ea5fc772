// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:InfoNtf", flag = 1)
public class InformationNotificationMessage extends MessageContent {
    public String message;

    public InformationNotificationMessage(byte[] data) { message = new String(data, StandardCharsets.UTF_8); }
    public InformationNotificationMessage() { }
    public static InformationNotificationMessage obtain(String text) { InformationNotificationMessage m = new InformationNotificationMessage(); m.message = text; return m; }
    public String getMessage() { return message; }
    /**
     * Raw UTF-8 text, while the SDK encodes JSON holding a message field.
     */
    public byte[] encode() { return message.getBytes(StandardCharsets.UTF_8); }
}
