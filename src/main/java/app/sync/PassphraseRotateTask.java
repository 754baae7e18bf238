package app.sync;

import android.content.Context;

import app.secure.TokenStorage;
import app.secure.TokenUtil;
import auth.core.SdkComponents;

import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.util.concurrent.Callable;

/**
 * Implements a {@link java.util.concurrent.Callable} task that moves the SDK key store from the old
 * passcode to the new one and keeps the new passcode's auth metadata.
 */
public class PassphraseRotateTask implements Callable<Boolean> {

    private final Context context;
    private final byte[] oldPasscode;
    private final byte[] newPasscode;
    private final AuthMetaData authMetaData;

    public PassphraseRotateTask(Context context, byte[] oldPasscode, byte[] newPasscode, AuthMetaData authMetaData) {
        this.context = context;
        this.oldPasscode = oldPasscode;
        this.newPasscode = newPasscode;
        this.authMetaData = authMetaData;
    }

    @Override
    public Boolean call() {
        boolean rotated = SDKContextHolder.getInstance().getKeyProvider().migrateKey(oldPasscode, newPasscode);
        if (rotated && authMetaData != null) {
            TokenStorage storage = ((SdkComponents) context).getStatusSource().getStorage();
            storage.setAuthMetaData(authMetaData);
            storage.setTimestamp(TokenUtil.getUtcTimeMillis());
        }
        return rotated;
    }
}
