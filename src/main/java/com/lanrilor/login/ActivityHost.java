package com.lanrilor.login;

import android.app.Activity;

/**
 * ActivityHost is an interface for Activity related data.
 */
public interface ActivityHost {

    boolean isVisible();

    Activity getContext();

}
