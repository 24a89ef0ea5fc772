// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.imkit.mention;

/** A kept draft: the replacement keeps plain text, with no mention data. */
public class DraftHelper {
    public String draft;
    public DraftHelper(String draft) { this.draft = draft; }
    public String decode() { return draft; }
    public void restoreMentionInfo() { }
}
