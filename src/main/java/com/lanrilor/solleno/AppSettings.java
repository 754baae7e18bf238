package com.lanrilor.solleno;

import android.content.Context;

/**
 * A source of pinned public keys by host, the assets a TrustSpecs.AppSettingsSpecs pins against.
 */
public abstract class AppSettings {

    protected final Context context;

    protected AppSettings(Context context) {
        this.context = context;
    }

    public abstract boolean hasPinnedHost(String host);

    public abstract boolean matchesPinnedKey(String host, byte[] toMatch);
}
