/*
 * Contract for reading whether the app is in the foreground and for how long.
 */
package compliance;

public interface LifecycleSource {

    public boolean isInForeground();

    public long getForegroundDuration();
}
