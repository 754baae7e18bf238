package app.logs2;

import java.io.File;
import java.util.Objects;

/**
 * Collection of directory-related tools.
 */
public final class LogDirectories {
    /**
     * Singleton instance of this object.
     */
    public static final LogDirectories INSTANCE = new LogDirectories();

    /**
     * The default configuration.
     */
    private static final LogConfig DEFAULTS = new LogConfig();

    /**
     * The directory name for recurring logs.
     */
    private static final String RECURRING_DIR = "recurring_logs";

    /**
     * The directory name for non-recurring logs.
     */
    private static final String NON_RECURRING_DIR = "non_recurring_logs";

    /**
     * No reason to instantiate this. So make it private.
     */
    private LogDirectories() { }

    /**
     * Checks if a file is an audit log, that is, whether the directory two levels above it
     * is named "audit_logs".
     *
     * @param logFile the log file
     * @return true if the file is an audit log. false, otherwise.
     */
    public static final boolean isAuditLog(final File logFile) {
        // getParentFile() returns null for a bare name or a root, so each level is checked before
        // going up. For example "x.log" or "logs/x.log" has no grandparent and is not an audit
        // log.
        final File parentDir = logFile.getParentFile();
        final String parentName;
        if (parentDir != null) {
            final File grandparentDir = parentDir.getParentFile();
            // A missing parent or grandparent leaves the name null, which Objects.equals compares
            // as false without throwing.
            parentName = grandparentDir != null ? grandparentDir.getName() : null;
        } else {
            parentName = null;
        }

        // The grandparent directory must be the audit logs directory
        return Objects.equals(parentName, "audit_logs");
    }

    /**
     * @return the default configs
     */
    public LogConfig getDefaults() {
        // Every call returns the same shared instance.
        return DEFAULTS;
    }
}
