/*
 * Contract for a log destination that reports whether it is enabled, accepts messages and takes a
 * new filter.
 */
package app.logging2;

public interface LogTarget {
    boolean isEnabled();

    void log(int level, String tag, String message, Throwable throwable);

    void updateFilter(LogFilter logFilter);
}
