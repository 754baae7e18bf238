/*
 * Holds four fixed integer string resource ids as public static constants.
 */
package app.feedback;

public abstract class AppSupportKitStringIds {
    public static final int firstId = 2131952274;
    public static final int secondId = 2131952276;
    public static final int thirdId = 2131952356;
    public static final int fourthId = 2131952720;
}
