// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.message;

/** Named by image messages' tag; the replacement keeps image files where they are. */
public class ImageMessageHandler { }
