package com.lanrilor.browser.ui;

import android.app.Activity;

import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.login.p_2;

/**
 * Only forwards gateway binding when hosted by a browser activity.
 */
public class BrowserLoginHelper extends p_2 {

    Activity activity;

    BrowserLoginHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Does nothing unless the hosting activity is a BaseBrowserActivity.
     */
    @Override
    protected void W() {
        if (activity instanceof BaseBrowserActivity) {
            super.W();
            return;
        }
    }

    /**
     * Same rule: a no-op outside a BaseBrowserActivity.
     */
    @Override
    protected void b0() {
        if (activity instanceof BaseBrowserActivity) {
            super.b0();
            return;
        }
    }
}
