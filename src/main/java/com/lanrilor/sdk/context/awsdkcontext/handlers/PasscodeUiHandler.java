/*
 * Either asks the details requester for an authentication screen or passes the model on. The
 * constructor builds a class name and a no-argument method name at run time, calls that method on
 * the context taken from the observer, and keeps the result as this handler's context. handle
 * later casts that context to SdkComponents to read the current token. Request code 3 is used for
 * authentication type 1, and code 1 for other non-zero types.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.enroll.BaseDetailsHandler;
import app.secure.Token;
import app.unenroll.HmacRefreshObserver;
import app.util.Logger2;
import auth.core.SdkComponents;
import internal.CharCursor;
import app.loader.EntropyGenerator;
import internal.EntropySource;
import app.loader.TextCodec;
import app.loader.Transform;

public class PasscodeUiHandler extends BaseDetailsHandler {

    private Context context;

    public PasscodeUiHandler(DetailsRequester mDetailsRequester, HmacRefreshObserver unenrollHelper) throws Throwable {
        super(mDetailsRequester);
        Context context = unenrollHelper.getContext();
        // The class and method to call on the context are resolved from encoded names at runtime.
        short key = (short) (EntropyGenerator.seed() ^ 0xffffaf17);
        // The built class name must fit in 23 code points.
        int[] codePoints = new int[23];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.next();
            Transform transform = Transform.forCodePoint(codePoint);
            codePoints[length] = transform.fromIndex(transform.toIndex(codePoint) - (key + key + key + length));
            length++;
        }
        Class<?> targetClass = Class.forName(new String(codePoints, 0, length));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method method = targetClass.getMethod(TextCodec.decode("",
                (short) (EntropySource.seed() ^ 0xfffff2ec), (short) (EntropySource.seed() ^ 0xffffa00c)), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            // The target method's own exception is rethrown in place of the reflection wrapper,
            // which is why the constructor declares Throwable.
            throw e.getCause();
        }
        this.context = (Context) result;
    }

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        this.dataModel = sdkDataModel;
        reportProgress(sdkDataModel);

        // Read on every call. A null token, together with a login that is not silent and a
        // non-zero authentication type, sends the user to an authentication screen.
        Token token = ((SdkComponents) context).getHelper().getToken();

        Logger2.debug("PasscodeUiHandler","SITHLogin: Initializing passcode handler.");
        if (!dataModel.isSilentLogin() && dataModel.getAuthenticationType() != 0 && token == null) {

            Logger2.debug("PasscodeUiHandler","SITHLogin: start authentication activity.");
            if (sdkDataModel.getAuthenticationType() == 1) {
                Logger2.debug("PasscodeUiHandler","Login: start passcode activity.");
                // This handler is the callback for request 3, and the chain is not moved on from
                // here.
                detailsRequester.getDetails(3, this);
            } else {
                detailsRequester.getDetails(1, this);
            }
        } else if (!dataModel.isSilentLogin() && dataModel.isCredentialValidated() && dataModel.getAuthenticationType() == 2) {
            Logger2.debug("PasscodeUiHandler","SITHLogin: User is authenticated.");
            // The first branch failed, and here the login is not silent and the type is 2, so a
            // token was present. The model is marked authenticated before moving on.
            sdkDataModel.setUserAuthenticated(true, true);
            handleNextHandler(sdkDataModel);
        }else {
            handleNextHandler(sdkDataModel);
        }
    }
}
