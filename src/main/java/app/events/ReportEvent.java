package app.events;

import java.util.List;

import kotlin.Pair;

/**
 * An event handed to a ReportSender: its type (1: app settings, 2: SDK settings, as EventDispatcher
 * numbers them) and the name/value entries to report.
 */
public final class ReportEvent {
    private final int type;
    private final List<Pair<String, Object>> entries;

    public ReportEvent(int type, List<Pair<String, Object>> entries) {
        this.type = type;
        this.entries = entries;
    }

    public int getType() {
        return type;
    }

    public List<Pair<String, Object>> getEntries() {
        return entries;
    }
}
