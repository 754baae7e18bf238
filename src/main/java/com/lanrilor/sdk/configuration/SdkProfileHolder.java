/*
 * One shared instance reports that no SDK profile is set, and asking it for the profile provider
 * throws.
 */
package com.lanrilor.sdk.configuration;

import kotlin.jvm.internal.Intrinsics;

public final class SdkProfileHolder {

    public static final SdkProfileHolder INSTANCE = new SdkProfileHolder();

    private SdkProfileHolder() {
    }

    public final boolean hasProfile() {

        return false;
    }

    public final SdkProfileProvider getSdkProfileProvider() {
        // The Kotlin runtime call throws UninitializedPropertyAccessException, so the null return
        // is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("sdkProfileProvider");
        return null;
    }
}
