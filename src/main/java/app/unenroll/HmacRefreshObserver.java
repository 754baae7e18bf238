package app.unenroll;

import android.content.Context;

import app.crypto.EncryptedKeyStore;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

public interface HmacRefreshObserver extends HmacRefreshCallbacks, AwSdkContextImpl.AppSettingsSource,
        AwSdkContextImpl.UserInfo {

    Context getContext();

    long getRefreshInterval();

    boolean shouldCheckAppUpdate();

    int getClearedFlag();

    int getActiveFlag();

    /** The key store the SDK context is configured with at the start of the splash chain. */
    EncryptedKeyStore getEncryptedKeyStore();
}
