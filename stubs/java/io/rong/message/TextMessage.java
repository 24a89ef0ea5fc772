// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    public String content;

    public TextMessage(byte[] data) { content = new String(data, StandardCharsets.UTF_8); }
    public TextMessage() { }
    public static TextMessage obtain(String text) { TextMessage m = new TextMessage(); m.content = text; return m; }
    public String getContent() { return content; }
    public byte[] encode() { return content.getBytes(StandardCharsets.UTF_8); }
}
