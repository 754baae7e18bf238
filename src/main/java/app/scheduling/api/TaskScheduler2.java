/*
 * Declares posting a Runnable either plainly or after a delay in milliseconds.
 */
package app.scheduling.api;

public interface TaskScheduler2 {

    void postDelayed(long delayMilliseconds, Runnable operation);

    void post(Runnable operation);
}
