// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    public Message message;
    public UIMessage(Message message) { this.message = message; }
    public Message getMessage() { return message; }
}
