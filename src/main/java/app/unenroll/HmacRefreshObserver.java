package app.unenroll;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

public interface HmacRefreshObserver extends HmacRefreshCallbacks, AwSdkContextImpl.AppSettingsSource,
        AwSdkContextImpl.UserInfo {

    Context getContext();

    long getRefreshInterval();

    boolean shouldCheckAppUpdate();

    int getClearedFlag();

    int getActiveFlag();
}
