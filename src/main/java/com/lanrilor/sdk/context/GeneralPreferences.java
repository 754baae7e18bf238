package com.lanrilor.sdk.context;

import android.content.Context;

/**
 * The SDK context's default preferences: key/value rows of the preferences provider's credential table.
 */
class GeneralPreferences extends RedirectingSharedPreferences {

    GeneralPreferences(Context context) {
        super(3, context);
    }
}
