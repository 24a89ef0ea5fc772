/*
 * Delivers a value whose type each call picks, or a bare failure.
 */
package app.api;

public interface FailableCallback {
    public <T> void callback(T value);

    public void failback();
}
