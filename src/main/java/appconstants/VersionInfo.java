package appconstants;

/**
 * Contains information related to application version
 */

public abstract class VersionInfo {

    /** Version name of the application. */
    public static final String VERSION_NAME = "25.07";

}
