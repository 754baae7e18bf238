/*
 * Callers subclass this and implement onResult. deliverResult checks both arguments for null and
 * passes only the result on.
 */
package com.lanrilor.privacy;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public abstract class PrivacyResultCallback {
    public abstract void onResult(PrivacyResult privacyResult);

    public void deliverResult(PrivacyResult privacyResult,  Activity privacyActivity)
    {
        Intrinsics.checkNotNullParameter(privacyResult, "result");
        Intrinsics.checkNotNullParameter(privacyActivity, "privacyActivity");

        onResult(privacyResult);
    }
}
