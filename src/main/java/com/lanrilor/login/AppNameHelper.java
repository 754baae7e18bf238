package com.lanrilor.login;

import android.content.Context;

/** The app's name as the device shows it, for the sign-in screens' messages. */
public final class AppNameHelper {

    private AppNameHelper() {
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
