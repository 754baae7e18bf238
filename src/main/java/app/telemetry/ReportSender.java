/*
 * Template for event reporting: dispatch asks the subclass whether an event's type qualifies and,
 * if so, hands the event's entries to sendReport.
 */
package app.telemetry;

import app.events.ReportEvent;

import java.util.List;

import kotlin.Pair;

public abstract class ReportSender {

    /**
     * Fixed value that subclasses read through getPackageName.
     */
    private final String packageName = "com.android.sdk";

    public final String getPackageName() {
        return packageName;
    }

    protected abstract boolean shouldReport(int eventType);
    protected abstract void sendReport(List<Pair<String, Object>> list);

    public final void dispatch(ReportEvent event) {
        if (shouldReport(event.getType())) {
            sendReport(event.getEntries());
        }
    }
}
