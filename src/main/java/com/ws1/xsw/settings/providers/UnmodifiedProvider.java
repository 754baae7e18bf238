/*
 * Every handler except configured returns at once on a null context and otherwise calls
 * setUnmodifiedResult, so any operation a subclass does not override is still marked as handled.
 */
package com.ws1.xsw.settings.providers;

import com.lanrilor.sdk.LanriLorSDKException;

import java.io.IOException;

/** Base provider whose operations leave the result unmodified,
so subclasses only need to override the methods they care about. */
public abstract class UnmodifiedProvider extends Provider {
    @Override
    public void custom(Context settings) {
        if (settings == null) {
            return;
        }

        settings.setUnmodifiedResult();
    }

    /**
     * Configuration is ignored: no result or error is set on the context, not even an unmodified
     * one.
     */
    @Override
    public void configured(Context settings) {

    }

    @Override
    public void set(Context settings) {
        if (settings == null) {
            return;
        }

        settings.setUnmodifiedResult();
    }

    @Override
    public void remove(Context settings) {
        if (settings == null) {
            return;
        }

        settings.setUnmodifiedResult();
    }

    /**
     * Keeps the checked exceptions declared by Provider.get so overriding subclasses may throw
     * them, though this default throws none.
     */
    @Override
    public void get(Context settings) throws LanriLorSDKException, IOException, InterruptedException {
        if (settings == null) {
            return;
        }

        settings.setUnmodifiedResult();
    }

    @Override
    public void exists(Context settings) {
        if (settings == null) {
            return;
        }

        settings.setUnmodifiedResult();
    }

    @Override
    public void count(Context settings) {
        if (settings == null) {
            return;
        }

        settings.setUnmodifiedResult();
    }
}
