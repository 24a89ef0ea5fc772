/*
 * Names three layer kinds: normal, folder and hidden.
 */
package app.psd;

public enum LayerType {
    NORMAL, FOLDER, HIDDEN
}
