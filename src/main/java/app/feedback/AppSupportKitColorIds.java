/*
 * Holds two fixed integer color resource ids as public static constants.
 */
package app.feedback;

public abstract class AppSupportKitColorIds {
    public static final int primaryId = 2131623948;
    public static final int secondaryId = 2131623949;
}
