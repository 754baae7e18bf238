package com.lanrilor.sdk.configuration;

import mp.o_2;

public final class SdkProfileHolder {

    public static final SdkProfileHolder INSTANCE = new SdkProfileHolder();

    private SdkProfileHolder() {
    }

    public final boolean hasProfile() {

        return false;
    }

    public final SdkProfileProvider getSdkProfileProvider() {
        o_2.x("sdkProfileProvider");
        return null;
    }
}
