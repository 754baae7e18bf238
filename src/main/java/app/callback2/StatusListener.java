/*
 * Callback contract for showing a message and for a dismissal.
 */
package app.callback2;

public interface StatusListener {
    void onMessage(String message);

    void onDismiss();
}
