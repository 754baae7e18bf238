/*
 * Singleton returning the current wall-clock time in epoch milliseconds.
 */
package feature;

public final class Clock {

    public static final Clock INSTANCE = new Clock();

    private Clock() {
    }

    public final long now() {
        return System.currentTimeMillis();
    }
}
