/*
 * Rotates a PBE-protected token for an SDK context and reports the outcome through a
 * KeyStoreCallback. requestTokenRotation is the entry point: it first registers or unregisters
 * channel sources according to single sign-on, then picks rotateFromOldToken for enrolled devices
 * that need rotation or rotateFromV3 for devices that are not enrolled. Both paths fetch a token
 * through loadToken and, when it can be used, register this object as the TokenManager's unlock
 * callback before sending master key bytes with the token; onUnlockSucceeded then reports the
 * result. The context, data model and listener set in the constructor are shared by every method,
 * and the kept context must implement SdkComponents for the many casts to hold.
 * showRotationMessage and buildNotification show a toast and a notification whose texts come from
 * reflective calls on the context that take a resource id.
 */
package app.pbe.token;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import auth.core.SdkComponents;
import auth.core.TokenManager;

import app.identity.ChannelManager;
import app.identity.ChannelRegistry;
import app.identity.ChannelTimings;
import app.identity.ChannelTimingsProvider;
import app.secure.SecureCryptoEngine;
import app.secure.Token;
import app.secure.TokenController;
import app.session.SessionManager;
import app.strings.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;
import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.NotificationHelper;

import com.lanrilor.core.R;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class PbeTokenRotator implements TokenManager.UnlockCallback {
    private Context context;
    private SDKDataModel dataModel;
    private AwSdkContextImpl.KeyStoreCallback rotationListener;

    /**
     * The given context is not stored directly. A no-argument method, whose name is rebuilt
     * character by character at run time, is invoked on it, and the returned object, cast to
     * Context, becomes this.context. A null listener is replaced by one that ignores success and
     * logs failures, so later code can call rotationListener without null checks. Any throwable,
     * checked or not, leaves the constructor through sneakyThrow.
     */
    public PbeTokenRotator(Context context, SDKDataModel dataModel, AwSdkContextImpl.KeyStoreCallback rotationListener) {
        try {
            // The context to keep is resolved reflectively through obfuscated names.
            Class<?> targetClass = Class.forName(FileIndex.decodeText("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffff8b8b), (short) (EntropyGenerator.nextInt() ^ 0xffffe764)));
            Class<?>[] argTypes = new Class[0];
            Object[] argValues = new Object[0];
            short keyA = (short) (KeyCache.nextInt() ^ 0xffffe7f8);
            short keyB = (short) (KeyCache.nextInt() ^ 0xffffd49c);
            // The buffer holds at most 21 characters, so a longer rebuilt name would overflow it.
            int[] nameChars = new int[21];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                TextCodec codec = TextCodec.of(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = StringTables.table;
                // Since + binds tighter than ^, the shift is table[i % table.length] ^ (keyA +
                // keyA + i * keyB). For example, at i = 0 it is table[0] ^ (2 * keyA), and the
                // codec's value for the source character is added on top.
                nameChars[length] = codec.fromValue((table[length % table.length] ^ keyA + keyA + length * keyB) + value);
                length++;
            }
            Method method = targetClass.getMethod(new String(nameChars, 0, length), argTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, argValues);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause surfaces the invoked method's own exception rather than the
                // reflective wrapper, and it is then passed on by sneakyThrow.
                throw e.getCause();
            }
            this.context = (Context) result;
            this.dataModel = dataModel;
            if (rotationListener == null) {
                this.rotationListener = new AwSdkContextImpl.KeyStoreCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object result) {

                    }

                    @Override
                    public void onFailed(LanriLorSDKException e) {
                        Logger2.error("TokenRotation", "An issue has occurred with token rotation", e);
                    }
                };
            } else {
                this.rotationListener = rotationListener;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the helper's current token when there is one. Only a null token triggers a refresh.
     * If the provider then reports a token, the method blocks for up to the timeout that
     * ChannelTimings holds for the token manager's id. An interrupted wait is logged and null is
     * returned, as it is when no token appears after the refresh.
     */
    private Token loadToken() {
        SdkComponents sdkComponents = (SdkComponents) context;
        app.secure.TokenManager provider = sdkComponents.getHelper();
        Token token = provider.getToken();
        if (token == null) {
            provider.refreshToken();
            if (provider.hasToken()) {
                ChannelTimings channelTimings = ChannelTimingsProvider.getInstance(context);
                String channelId = ((SdkComponents) context).getTokenManager().getId();
                try {
                    return provider.waitForToken(channelTimings.getTimeout(channelId), channelTimings.getTimeUnit(channelId));
                } catch (InterruptedException e) {
                    Logger2.error("PBEStorage", "Token retrieval from storage failed", e);
                }
            }
        }
        return token;
    }

    /**
     * A false flag also turns single sign-on off in the data model before the sources are
     * unregistered.
     */
    private void registerChannel(boolean isV3) {
        Logger2.debug("PBERotate", "PBE: registerChannel called" + isV3);

        if (isV3) {
            ChannelManager.registerSources(context);
        } else {
            dataModel.setSsoEnabled(false);
            ChannelManager.unregisterSources(context);
        }
    }

    /**
     * registerChannel runs first, so the SSO setting is applied before any rotation. An enrolled
     * device that needs rotation goes to rotateFromOldToken. An enrolled device that needs none
     * gets status 10 at once. A device that is not enrolled goes to rotateFromV3.
     */
    public void requestTokenRotation() {
        registerChannel(dataModel.isSingleSignOnEnabled());
        if (dataModel.isDeviceEnrolled()) {
            if (dataModel.shouldRotateToken()) {
                Logger2.debug("PBERotate", "SITH PBE: requestForRotate called");
                rotateFromOldToken();
            } else {
                Logger2.debug("PBERotate", "SITH PBE: rotation not needed");
                rotationListener.onSuccess(10, null);
            }
        } else {
            Logger2.debug("PBERotate", "PBE: requestTokenFromChannel called");
            rotateFromV3();
        }
    }

    /**
     * Acts only when the context is a ChannelRegistry with no channels and the user is logged in;
     * otherwise nothing happens. A success picks resource R.string.q and a failure picks
     * R.string.l. The text is resolved by a reflective call on the context with that int id, shown
     * as a long toast, and posted as a notification through a NotificationManager obtained by
     * another reflective call that takes one argument.
     */
    private void showRotationMessage(boolean success) {
        try {
            if (context instanceof ChannelRegistry && !((ChannelRegistry) context).hasChannels() && dataModel.isUserLoggedIn()) {
                Class<Integer> intType = int.class;
                Object message;
                if (!success) {
                    Context messageContext = this.context;
                    Object[] messageArgs = new Object[1];
                    int resId = R.string.l;
                    Class<?> targetClass = Class.forName(StringTables.decodeMasked("",
                            (short) (EntropyGenerator.nextInt() ^ 0xffff9a81)));
                    Class<?>[] argTypes = {intType};
                    messageArgs[0] = resId;
                    Method method = targetClass.getMethod(Transform.decode("", (short) (KeyCache.nextInt() ^ 0xffffd6e2),
                            (short) (KeyCache.nextInt() ^ 0xffff875a)), argTypes);
                    try {
                        method.setAccessible(true);
                        message = method.invoke(messageContext, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                } else {
                    Context messageContext = this.context;
                    int resId = R.string.q;
                    short keyA = (short) (KeyCache.nextInt() ^ 0xffff9809);
                    short keyB = (short) (KeyCache.nextInt() ^ 0xffffd7b7);
                    int[] classChars = new int[23];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int codePoint = classCursor.next();
                        TextCodec codec = TextCodec.of(codePoint);
                        // The shift grows by one per position: position 0 is moved by keyA + keyB,
                        // and position 1 by keyA + keyB + 1.
                        classChars[classLength] = codec.fromValue(keyA + classLength + codec.toValue(codePoint) + keyB);
                        classLength++;
                    }
                    Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
                    Class<?>[] argTypes = {intType};
                    Object[] messageArgs = {resId};
                    short methodKey = (short) (LazySequence.nextInt() ^ 0xb70);
                    int[] methodChars = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int codePoint = methodCursor.next();
                        TextCodec codec = TextCodec.of(codePoint);
                        // The shift is methodKey XOR the index, so position 0 uses methodKey and
                        // position 1 uses methodKey ^ 1.
                        methodChars[methodLength] = codec.fromValue((methodKey ^ methodLength) + codec.toValue(codePoint));
                        methodLength++;
                    }
                    Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), argTypes);
                    try {
                        method.setAccessible(true);
                        message = method.invoke(messageContext, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                String statusToDisplay = (String) message;
                Toast.makeText(this.context, statusToDisplay, Toast.LENGTH_LONG).show();
                Context serviceContext = this.context;
                String argument = StringDecoder2.decodeWithOffset("", (short) (MersenneTwister.nextInt() ^ 0xffff8ac6));
                short keyC = (short) (LazyRandom.nextInt() ^ 0xffff9535);
                short keyD = (short) (LazyRandom.nextInt() ^ 0xffffb904);
                int[] ownerChars = new int[23];
                CharCursor ownerCursor = new CharCursor("");
                int ownerLength = 0;
                while (ownerCursor.hasNext()) {
                    int codePoint = ownerCursor.next();
                    TextCodec codec = TextCodec.of(codePoint);
                    // The shift is (index * keyD) ^ keyC, which at index 0 reduces to keyC.
                    ownerChars[ownerLength] = codec.fromValue((ownerLength * keyD ^ keyC) + codec.toValue(codePoint));
                    ownerLength++;
                }
                Class<?> ownerClass = Class.forName(new String(ownerChars, 0, ownerLength));
                short typeKey = (short) (SecureEntropy.nextInt2() ^ 0xffff82f5);
                int[] typeChars = new int[16];
                CharCursor typeCursor = new CharCursor("");
                int typeLength = 0;
                while (typeCursor.hasNext()) {
                    int codePoint = typeCursor.next();
                    TextCodec codec = TextCodec.of(codePoint);
                    // This loop subtracts rather than adds: position n is moved down by typeKey +
                    // n.
                    typeChars[typeLength] = codec.fromValue(codec.toValue(codePoint) - (typeKey + typeLength));
                    typeLength++;
                }
                // The lookup method's single parameter type is itself a class loaded by a rebuilt
                // name, and the rebuilt argument string is passed for it.
                Class<?>[] serviceArgTypes = {Class.forName(new String(typeChars, 0, typeLength))};
                Object[] serviceArgs = {argument};
                Method serviceMethod = ownerClass.getMethod(FileIndex.decodeText("", (short) (KeyCache.nextInt() ^ 0xffffe90e),
                        (short) (KeyCache.nextInt() ^ 0xffffb9c6)), serviceArgTypes);
                Object service;
                try {
                    serviceMethod.setAccessible(true);
                    service = serviceMethod.invoke(serviceContext, serviceArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                NotificationManager notificationService = (NotificationManager) service;
                // A random id below 20000 lets successive rotation notices stack instead of
                // replacing one another, although two ids can still coincide.
                notificationService.notify(new Random().nextInt(20000), buildNotification(statusToDisplay));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the notification posted by showRotationMessage. The tap action comes from the launch
     * intent of an AppSettingsSource obtained by a reflective no-argument call on the context. The
     * title, channel name and channel description come from reflective int-argument calls with
     * resource ids b2, a2 and Z1. The channel is created with default importance before the
     * notification is built.
     */
    private Notification buildNotification(String statusMessage) throws Throwable {
        Intent[] intents = new Intent[1];
        Context appContext = this.context;
        Class<?> targetClass = Class.forName(ReflectionUtil.decodeAddTwice("",
                (short) (SecureEntropy.nextInt2() ^ 0xffff84ff)));
        Class<?>[] noArgTypes = new Class[0];
        Object[] noArgs = new Object[0];
        Method method = targetClass.getMethod(StringDecoder2.decodeWithKeys("",
                (short) (MersenneTwister.nextInt() ^ 0xffffd9b8), (short) (MersenneTwister.nextInt() ^ 0xffffa77b)), noArgTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(appContext, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The cast requires the reflective result to implement AppSettingsSource; otherwise the
        // ClassCastException propagates to showRotationMessage and out through sneakyThrow.
        intents[0] = ((AwSdkContextImpl.AppSettingsSource) (Context) result).getLaunchIntent();
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, and
        // FLAG_IMMUTABLE states the mutability that newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivities(appContext,
                0, intents,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // The same channel id is given to the builder and to createChannel, so the notification
        // lands in the channel created below.
        String channelId = ReflectionUtil.decodeShifted("", (short) (SecureEntropy.nextInt2() ^ 0xffffa5a2));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
        NotificationHelper.applyAccentColor(builder, this.context);

        Context titleContext = this.context;
        int titleId = R.string.b2;
        short titleClassKey = (short) (LazyRandom.nextInt() ^ 0xfffff6ec);
        int[] titleClassChars = new int[23];
        CharCursor titleClassCursor = new CharCursor("");
        int titleClassLength = 0;
        while (titleClassCursor.hasNext()) {
            int codePoint = titleClassCursor.next();
            TextCodec codec = TextCodec.of(codePoint);
            // Position n is shifted by titleClassKey + n.
            titleClassChars[titleClassLength] = codec.fromValue(titleClassKey + titleClassLength + codec.toValue(codePoint));
            titleClassLength++;
        }
        Class<?> titleClass = Class.forName(new String(titleClassChars, 0, titleClassLength));
        Class<?>[] intArgTypes = new Class[1];
        Class<Integer> intType = int.class;
        intArgTypes[0] = intType;
        Object[] titleArgs = {titleId};
        short titleKeyA = (short) (SecureSeed.nextInt3() ^ 0xffff9461);
        short titleKeyB = (short) (SecureSeed.nextInt3() ^ 0xffffc20e);
        int[] titleMethodChars = new int[9];
        CharCursor titleMethodCursor = new CharCursor("");
        int titleMethodLength = 0;
        while (titleMethodCursor.hasNext()) {
            int codePoint = titleMethodCursor.next();
            TextCodec codec = TextCodec.of(codePoint);
            // Position n is shifted by titleKeyA + n - titleKeyB.
            titleMethodChars[titleMethodLength] = codec.fromValue(titleKeyA + titleMethodLength + codec.toValue(codePoint) - titleKeyB);
            titleMethodLength++;
        }
        Method titleMethod = titleClass.getMethod(new String(titleMethodChars, 0, titleMethodLength), intArgTypes);
        Object title;
        try {
            titleMethod.setAccessible(true);
            title = titleMethod.invoke(titleContext, titleArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        builder.setContentTitle((String) title)
                .setContentText(statusMessage)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        com.lanrilor.sdk.NotificationHelper channelHelper = new com.lanrilor.sdk.NotificationHelper(this.context);
        Context nameContext = this.context;
        Object[] nameArgs = new Object[1];
        int nameId = R.string.a2;
        Class<?> nameClass = Class.forName(StringDecoder2.decodeWithShift("",
                (short) (KeyCache.nextInt() ^ 0xffffaa57)));
        Class<?>[] nameArgTypes = {intType};
        nameArgs[0] = nameId;
        short nameKeyA = (short) (SecureEntropy.nextInt2() ^ 0xffffeb67);
        short nameKeyB = (short) (SecureEntropy.nextInt2() ^ 0xffff8919);
        int[] nameMethodChars = new int[9];
        CharCursor nameMethodCursor = new CharCursor("");
        int nameMethodLength = 0;
        while (nameMethodCursor.hasNext()) {
            int codePoint = nameMethodCursor.next();
            TextCodec codec = TextCodec.of(codePoint);
            // Position n is moved down by nameKeyA + n + nameKeyB.
            nameMethodChars[nameMethodLength] = codec.fromValue(codec.toValue(codePoint) - (nameKeyA + nameMethodLength) - nameKeyB);
            nameMethodLength++;
        }
        Method nameMethod = nameClass.getMethod(new String(nameMethodChars, 0, nameMethodLength), nameArgTypes);
        Object name;
        try {
            nameMethod.setAccessible(true);
            name = nameMethod.invoke(nameContext, nameArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        String channelName = (String) name;

        Context descriptionContext = this.context;
        Object[] descriptionArgs = new Object[1];
        int descriptionId = R.string.Z1;
        Class<?> descriptionClass = Class.forName(StringTables.decode("", (short) (SecureSeed.nextInt3() ^ 0xfffff679)));
        Class<?>[] descriptionArgTypes = {intType};
        descriptionArgs[0] = descriptionId;
        short descriptionKey = (short) (MersenneTwister.nextInt() ^ 0xfffff59b);
        int[] descriptionMethodChars = new int[9];
        CharCursor descriptionMethodCursor = new CharCursor("");
        int descriptionMethodLength = 0;
        while (descriptionMethodCursor.hasNext()) {
            int codePoint = descriptionMethodCursor.next();
            TextCodec codec = TextCodec.of(codePoint);
            int value = codec.toValue(codePoint);
            short[] table = StringTables.table;
            descriptionMethodChars[descriptionMethodLength] = codec.fromValue(
                    (table[descriptionMethodLength % table.length] ^ descriptionKey + descriptionKey + descriptionMethodLength) + value);
            descriptionMethodLength++;
        }
        Method descriptionMethod = descriptionClass.getMethod(
                new String(descriptionMethodChars, 0, descriptionMethodLength), descriptionArgTypes);
        Object description;
        try {
            descriptionMethod.setAccessible(true);
            description = descriptionMethod.invoke(descriptionContext, descriptionArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        channelHelper.createChannel(channelId, channelName, (String) description, NotificationManager.IMPORTANCE_DEFAULT);
        return builder.build();
    }


    /**
     * Handles an enrolled device that needs rotation. A null token shows the failure message,
     * clears the passcode-disabled flag, enables SSO and still reports status 10, so a missing
     * token counts as success. A token with a blank salt returns without notifying the listener.
     * An empty master key clears the SDK context and restarts login, again without a listener
     * call. Otherwise the success message is shown before the unlock completes.
     */
    private void rotateFromOldToken() {
        Token token = loadToken();
        if (token == null) {
            Logger2.debug("PBERotate", new StringBuilder().append("PBE: ").append("rotateFromOldToken").append(":".concat(" ")).append("rotateFromV3").append(":".concat(" ")).append("token is null: ").append(token == null).toString());
            showRotationMessage(false);
            dataModel.setPasscodeDisabled(false);
            dataModel.setSsoEnabled(true);
            rotationListener.onSuccess(10, null);
            return;
        } else if (token.isMkSaltBlank()) {
            return;
        }
        byte[] keyBytes = SecureCryptoEngine.getMasterKeyBytes(context);
        if (ArrayUtils.isEmptyBytes(keyBytes)) {
            SDKContextHolder.clearInstance();
            Logger2.info("PBERotate", new StringBuilder().append("PBE: ").append("Fail to get the Passcode, restart the launcher activity").toString());
            SessionManager.startLoginActivity(context);
            return;
        }
        showRotationMessage(true);
        SdkComponents sdkComponents = (SdkComponents) context;
        TokenManager tokenManager = sdkComponents.getTokenManager();
        // The callback must be registered before sendResponse so that the unlock result reaches
        // onUnlockSucceeded on this object.
        tokenManager.setUnlockCallback(this);
        sdkComponents.getTokenManager().sendResponse(keyBytes, token);
    }

    /**
     * Handles devices that are not enrolled. If there is no token, or the status source already
     * holds one, the current SSO value is written back and status 10 is reported. A token with a
     * non-blank salt is sent with the master key, and the result arrives in onUnlockSucceeded. Any
     * other token fails with SDK_RES_UNEXPECTED_EXCEPTION.
     */
    private void rotateFromV3() {
        Token token = loadToken();
        Logger2.debug("PBERotate", new StringBuilder().append("PBE: ").append("rotateFromV3").append(" ").append(token != null ? Boolean.valueOf(token.isLocked()) : null).toString());
        TokenController controller = ((SdkComponents) context).getStatusSource();
        if (token == null || controller.hasToken()) {
            Logger2.debug("PBERotate", new StringBuilder().append("PBE: ").append("rotateFromV3").append(":".concat(" ")).append("rotateFromV3").append(":".concat(" ")).append("token is null: ").append(token == null).toString());
            dataModel.setSsoEnabled(dataModel.isSingleSignOnEnabled());
            rotationListener.onSuccess(10, null);
            return;
        } else if (!token.isMkSaltBlank()) {
            SdkComponents sdkComponents = (SdkComponents) context;
            TokenManager tokenManager = sdkComponents.getTokenManager();
            tokenManager.setUnlockCallback(this);
            sdkComponents.getTokenManager().sendResponse(SecureCryptoEngine.getMasterKeyBytes(context), token);
            return;
        }
        Logger2.info("PBERotate", new StringBuilder().append("PBE: ").append("Need to init other app firstly to get the token.").toString());
        rotationListener.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
    }

    @Override
    public void onUnlockStarted(boolean isStarted) {

    }

    /**
     * setSettings(this) runs before the result is checked, so it happens on both success and
     * failure. A successful unlock clears the passcode-disabled flag, rewrites the current SSO
     * value and reports status 10; a failed one reports SDK_INIT_ROTATION_FAILURE.
     */
    @Override
    public void onUnlockSucceeded(boolean isUnlockSucceeded, byte[] secret) {
        SdkComponents sdkComponents = (SdkComponents) context;
        TokenManager tokenManager = sdkComponents.getTokenManager();
        tokenManager.setSettings(this);
        if (isUnlockSucceeded) {
            dataModel.setPasscodeDisabled(false);
            dataModel.setSsoEnabled(dataModel.isSingleSignOnEnabled());
            rotationListener.onSuccess(10, null);
        } else {
            rotationListener.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, TokenManager tokenManager, Token token) {

    }

    @Override
    public void onUnlockFailed(boolean isUnlockSucceeded, byte[] secret) {

    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the unchecked cast lets checked
        // exceptions escape unwrapped. The declared return type lets callers write "throw
        // sneakyThrow(e)", which keeps the compiler's flow analysis satisfied.
        throw (T) thrown;
    }
}
