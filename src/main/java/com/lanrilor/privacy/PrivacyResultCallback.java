package com.lanrilor.privacy;

import android.app.Activity;

import mp.o_2;

public abstract class PrivacyResultCallback {
    public abstract void onResult(PrivacyResult privacyResult);

    public void deliverResult(PrivacyResult privacyResult,  Activity privacyActivity)
    {
        // Both arguments must be non-null; only the result reaches onResult.
        o_2.f(privacyResult, "result");
        o_2.f(privacyActivity, "privacyActivity");

        onResult(privacyResult);
    }
}
