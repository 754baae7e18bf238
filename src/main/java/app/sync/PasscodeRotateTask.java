package app.sync;

import android.content.Context;

import app.secure.Token;
import app.secure.TokenController;
import app.util.ArrayUtils;
import app.util.Logger2;
import auth.core.SdkComponents;

import com.lanrilor.sdk.context.SDKContextHolder;

import java.util.concurrent.Callable;

/**
 * Implements a {@link java.util.concurrent.Callable} task that moves the SDK key store from the plain
 * passcode to the key derived from a new token, then keeps that token.
 */
public class PasscodeRotateTask implements Callable<Boolean> {

    private final Context context;
    private final byte[] plainPasscode;
    private final Token token;

    public PasscodeRotateTask(Context context, byte[] plainPasscode, Token token) {
        this.context = context;
        this.plainPasscode = plainPasscode;
        this.token = token;
    }

    @Override
    public Boolean call() {
        SdkComponents components = (SdkComponents) context;
        TokenController controller = components.getStatusSource();
        byte[] tokenKey = controller.decryptToken(token);
        if (ArrayUtils.isEmptyBytes(tokenKey)) {
            Logger2.info("PBERotate", "PBE: no key derived from the new token");
            return false;
        }
        boolean rotated = SDKContextHolder.getInstance().getKeyProvider().migrateKey(plainPasscode, tokenKey);
        if (rotated) {
            controller.setToken(token);
            components.getHelper().isValidToken(token);
        }
        return rotated;
    }
}
