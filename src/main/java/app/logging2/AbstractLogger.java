/*
 * Base for log targets that pass each message through a swappable filter. When a sink and an
 * aggregator are both set, the sink turns the message into a formatted object and the aggregator
 * stores it. log() fills in the default config from LogDirectories and defers to logWithConfig(),
 * which does the filtering and the writing. A target built with only a filter checks messages but
 * writes nothing, and isEnabled() is left to subclasses.
 */
package app.logging2;

import app.logs2.LogConfig;
import app.logs2.LogDirectories;

public abstract class AbstractLogger implements LogTarget {

    private LogAggregator aggregator;

    private LogSink template;

    /**
     * Volatile, so a filter swapped by setFilter or updateFilter on one thread is seen by loggers
     * on other threads.
     */
    private volatile LogFilter filter;

    /**
     * Both public constructors delegate here; note that the parameter order differs from theirs.
     */
    private AbstractLogger(LogSink logSink, LogAggregator logAggregator, LogFilter logFilter) {
        this.template = logSink;
        this.aggregator = logAggregator;
        this.filter = logFilter;
    }

    public final LogAggregator getAggregator() {
        return this.aggregator;
    }

    public final LogFilter getFilter() {
        return this.filter;
    }

    public final void setFilter(LogFilter logFilter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logFilter, "<set-?>");
        this.filter = logFilter;
    }

    public AbstractLogger(LogFilter filter) {
        this(null, null, filter);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filter, "filter");
    }

    public AbstractLogger(LogFilter filter, LogSink template, LogAggregator aggregator) {
        this(template, aggregator, filter);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filter, "filter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(template, "template");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(aggregator, "aggregator");
    }

    /**
     * Only a LevelLogFilter is replaced; a target holding any other kind of filter keeps it and
     * ignores the update.
     */
    @Override // app.logging2.LogTarget
    public void updateFilter(LogFilter updatedFilter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(updatedFilter, "updatedFilter");
        if (this.filter instanceof LevelLogFilter) {
            this.filter = updatedFilter;
        }
    }

    @Override // app.logging2.LogTarget
    public void log(int severity, String tag, String message, Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "msg");
        logWithConfig(severity, tag, message, throwable, LogDirectories.INSTANCE.getDefaults());
    }

    public void logWithConfig(int severity, String tag, String message, Throwable throwable, LogConfig logConfig) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "msg");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logConfig, "logConfig");
        if (this.filter.isLoggableWithConfig(severity, tag, message, throwable, logConfig)) {
            LogAggregator logAggregator = this.aggregator;
            if (logAggregator != null) {
                LogSink logSink = this.template;
                // If there is an aggregator but no sink, or the sink returns null, the message
                // cannot be written, and an IllegalStateException is thrown instead of dropping it
                // silently.
                Object formatted = logSink != null ? logSink.log(severity, tag, message, throwable, logConfig) : null;
                if (formatted != null) {
                    logAggregator.write(formatted);
                    return;
                }
                throw new IllegalStateException("A [Template] instance is must be set with the current [Aggregator]");
            }
        }
    }
}
