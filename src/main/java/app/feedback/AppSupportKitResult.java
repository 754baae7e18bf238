/*
 * Carries an outcome for AppSupportKitCallback: a required result type fixed at construction and
 * an optional string payload.
 */
package app.feedback;

import com.vmware.appsupportkit.AppSupportKitResultType;

import kotlin.jvm.internal.Intrinsics;

public final class AppSupportKitResult {
    private String data;
    private AppSupportKitResultType resultType;

    public AppSupportKitResult(AppSupportKitResultType appSupportKitResultType) {
        Intrinsics.checkNotNullParameter(appSupportKitResultType, "appSupportKitResultType");
        this.resultType = appSupportKitResultType;
    }

    public final String getData() {
        return this.data;
    }

    public final AppSupportKitResultType getResultType() {
        return this.resultType;
    }

    /**
     * Data has no constructor argument, so getData returns null until this is called, and null may
     * also be set here.
     */
    public final void setData(String data) {
        this.data = data;
    }
}
