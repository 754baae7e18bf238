package com.ws1.xsw.settings.providers;

import androidx.annotation.Keep;

import com.lanrilor.sdk.LanriLorSDKException;

import java.io.IOException;

/** Provides settings values for settings requests. */
@Keep
public abstract class Provider {
    /**
     * This function is called when your provider should remove a value.
     *
     * @param context the settings context.
     */
    public abstract void remove(Context context);

    /**
     * This function is called when your provider should return the number of values configured.
     *
     * @param context the settings request context.
     */
    public abstract void count(Context context);

    /**
     * This function is called when your provider should return whether the desired value exists
     * in the provider.
     */
    public abstract void exists(Context context);

    /**
     * This function is called when your provider should get the desired value.
     */
    public abstract void get(Context context) throws LanriLorSDKException, IOException, InterruptedException;

    /**
     * This function is called when your provider should set a value.
     */
    public abstract void set(Context context);

    /**
     * This function is called when your provider receives configuration.
     */
    public abstract void configured(Context context);

    /**
     * This function is called for custom requests.
     * If you encounter a problem servicing this request, call {@link Context#setError} with a detailed message.
     */
    public abstract void custom(Context context);
}
