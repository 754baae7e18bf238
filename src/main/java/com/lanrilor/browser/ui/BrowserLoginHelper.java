/*
 * Passes gateway listener binding and unbinding up to the superclass only when the hosting
 * activity is a BaseBrowserActivity; under any other activity both calls do nothing.
 */
package com.lanrilor.browser.ui;

import android.app.Activity;

import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.login.ProxyLoginPresenter;

/**
 * Only forwards gateway binding when hosted by a browser activity.
 */
public class BrowserLoginHelper extends ProxyLoginPresenter {

    Activity activity;

    BrowserLoginHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void bindGatewayListener() {
        if (activity instanceof BaseBrowserActivity) {
            super.bindGatewayListener();
            return;
        }
    }

    @Override
    protected void unbindGateway() {
        // Unbinding uses the same check as binding, so a presenter hosted elsewhere never unbinds
        // what it never bound.
        if (activity instanceof BaseBrowserActivity) {
            super.unbindGateway();
            return;
        }
    }
}
