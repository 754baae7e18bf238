package com.lanrilor.sdk;

import android.content.Context;
import android.os.Bundle;

public class AppMetaDataHelper {
    public Bundle getAppMetaData(Context context) {
        Bundle metaData = com.lanrilor.sdk.AppMetaDataLoader.getAppMetaData(context);
        return metaData;
    }
}
