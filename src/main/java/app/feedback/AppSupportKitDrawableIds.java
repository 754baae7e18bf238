/*
 * Holds three fixed integer drawable resource ids as public static constants.
 */
package app.feedback;

public abstract class AppSupportKitDrawableIds {
    public static final int primaryId = 2131492898;
    public static final int secondaryId = 2131492899;
    public static final int tertiaryId = 2131492900;
}
