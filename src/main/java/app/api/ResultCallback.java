/*
 * Delivers one value whose type each call site picks, with no failure path.
 */
package app.api;

public interface ResultCallback {
    public <T> void callback(T value);
}
