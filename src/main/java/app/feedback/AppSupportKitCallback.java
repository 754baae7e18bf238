/*
 * Abstract callback that receives an AppSupportKitResult through its single onResult method.
 */
package app.feedback;

public abstract class AppSupportKitCallback {
    public abstract void onResult(AppSupportKitResult appSupportKitResult);
}
