/*
 * Delegates to AppMetaDataLoader.getAppMetaData and returns its Bundle for the given context.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.os.Bundle;

public class AppMetaDataHelper {
    public Bundle getAppMetaData(Context context) {
        return com.lanrilor.sdk.AppMetaDataLoader.getAppMetaData(context);
    }
}
