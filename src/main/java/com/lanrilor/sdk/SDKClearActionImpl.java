/*
 * Wipes stored SDK and app state in scopes chosen by clear(Type), clearConfiguration and
 * clearSecurePreference, with clearAll as the full reset. Each private helper clears one store,
 * such as secure preferences held by SDKContextHolder, named preference files, certificates,
 * keystores, tokens, a content-provider table or key files. Several helpers assemble a class and
 * method name from code points at run time, invoke that method on the held context, and cast the
 * result to a Context, SharedPreferences, File, String or ContentResolver before clearing through
 * it. All helpers share the context field and the SDKContextHolder singleton, so clearAll's order
 * matters: most stores are cleared before the holder is dropped and re-initialized, and the rest
 * afterwards.
 */
package com.lanrilor.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.preference.PreferenceManager;

import com.lanrilor.obdato.ObdatoServiceClient;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.SDKAndroidKeystoreException;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.login.OperationalDataInitializer;
import com.lanrilor.net.ETagCache;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.FileUtils;
import com.ws1.wha.WorkHourAccess;

import app.crypto.EncryptedKeyStore;
import app.crypto.KeyStoreManager;

import app.util.ComplianceManager;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.SecurePreferenceUtils;

import app.secure.TokenUtil;
import app.pbe.token.BroadcastHelper;
import app.di2.KoinSetup;

import auth.core.SdkComponents;
import certificate.CertAuthHelper;
import task.queue.BackgroundTasks;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

@Keep
public class SDKClearActionImpl implements SDKClearAction {
    /**
     * Log tag used by clearAll and clearPuzzleBoxData.
     */
    private static final String TAG = "SDKClearActionImpl";
    /**
     * Set once in the constructor from a reflective call on the caller's context, not from the
     * caller's context itself; every helper that needs a Context reads this field.
     */
    private Context context;

    /**
     * The stored context is whatever a no-argument method, resolved at run time, returns when
     * invoked on the given context. A missing class or method, an exception inside the call, or a
     * non-Context result all leave the constructor as an unchecked throw.
     */
    public SDKClearActionImpl(Context context) {
        try {
            // The target class and method are resolved by name at runtime
            short classKey = (short) (SecureEntropy.nextInt() ^ 0xfffff143);
            short classStep = (short) (SecureEntropy.nextInt() ^ 0xffffc8cb);
            // Sized for at most 23 code points; a longer source would throw
            // ArrayIndexOutOfBoundsException, and a shorter one only fills the first classIndex
            // slots.
            int[] classCodePoints = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classIndex = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] keys = StringTables.KEYS;
                // Since + binds tighter than ^, this is keys[i % len] ^ (2*classKey +
                // i*classStep), then plus the source value. For classKey 1, classStep 2 and i 3
                // the mask is keys[3] ^ 8.
                classCodePoints[classIndex] = transform.fromValue((keys[classIndex % keys.length] ^ classKey + classKey + classIndex * classStep) + value);
                classIndex++;
            }
            // Only the first classIndex entries form the name; unused slots are ignored.
            Class<?> targetClass = Class.forName(new String(classCodePoints, 0, classIndex));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            // getMethod finds public methods only, inherited ones included, and needs an exact
            // parameter list, here none.
            Method method = targetClass.getMethod(ReflectionUtil.decode("",
                    (short) (LazySequence.nextInt() ^ 0xfffff77b)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // The original context is the receiver; its returned object becomes the field
                // value below.
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the exception the invoked method
                // threw, not InvocationTargetException.
                throw e.getCause();
            }
            // Throws ClassCastException if the call returns something that is not a Context.
            this.context = (Context) result;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only lets the compiler treat this path as
            // ending, so the field needs no default.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes the root certificate first, then the secure-channel certificates for the held
     * context. clear(OG_USER) and clearAll use this.
     */
    private void clearAWRootAndSecureChannelCert() {
        OpenSSLCryptUtil.deleteLanriLorRootCertificate();
        SecureChannelUtility.deleteCertificates(context);
    }

    /**
     * Removes only the appSettings entry with a synchronous commit, then resets the holder's
     * in-memory app configuration object.
     */
    private void clearAppConfiguration() {
        SDKContextHolder.getInstance().getSecurePreferences().edit().remove("appSettings").commit();
        SDKContextHolder.getInstance().getConfiguration().reset();
    }

    private void clearAppSecurePreference() {
        // In the IDLE state nothing is cleared, including the appSettingsTable row deletion below.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            Map<String, SharedPreferences> sharedPreferencesMap = SDKContextHolder.getInstance().getProperties();
            if (sharedPreferencesMap != null) {
                // Iterates over a HashMap copy, so changes to the holder's own map during the loop
                // cannot break the iteration; a null value would still throw on edit().
                Set<Map.Entry<String, SharedPreferences>> sharedPreferencesSet = new HashMap<>(sharedPreferencesMap).entrySet();
                for (Map.Entry<String, SharedPreferences> entry : sharedPreferencesSet) {
                    SharedPreferences sharedPreferences = entry.getValue();
                    // commit writes synchronously; its boolean result is ignored.
                    sharedPreferences.edit().clear().commit();
                }
            }
            // Also removes the app settings table through the content provider path built by
            // deletePreferenceTable.
            deletePreferenceTable("appSettingsTable");
        }
    }

    /**
     * clear Obdato token.
     */
    private void clearObdatoToken() {
        // KoinSetup.get runs now on the calling thread, but clearToken runs later on the
        // background queue, so callers such as clearAll continue without waiting for it.
        BackgroundTasks.postToBackground(KoinSetup.get(ObdatoServiceClient.Helper.class)::clearToken);
    }

    /**
     * Opens a named preference file through a reflective (String, int) call with mode 0, zeroizes
     * two of its keys, zeroizes one file in a directory from another reflective call, and finally
     * clears the preferences.
     */
    private void clearAwsdkPreferences() {
        try {
            Context context = this.context;
            short nameKey = (short) (KeyCache.nextInt() ^ 0x6960);
            short nameOffset = (short) (KeyCache.nextInt() ^ 0x569c);
            int[] nameCodePoints = new int[17];
            CharCursor nameCursor = new CharCursor("");
            int nameIndex = 0;
            while (nameCursor.hasNext()) {
                int codePoint = nameCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (nameKey + i) + nameOffset. For nameKey 5, nameOffset 2,
                // i 1 and value 100 the result is 100 - 6 + 2 = 96.
                nameCodePoints[nameIndex] = transform.fromValue(transform.toValue(codePoint) - (nameKey + nameIndex) + nameOffset);
                nameIndex++;
            }
            String preferencesName = new String(nameCodePoints, 0, nameIndex);
            short classKey = (short) (LazyRandom.nextInt() ^ 0xffffa878);
            int[] classCodePoints = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classIndex = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.of(codePoint);
                // Adds three times classKey plus the index to each source value.
                classCodePoints[classIndex] = transform.fromValue(classKey + classKey + classKey + classIndex + transform.toValue(codePoint));
                classIndex++;
            }
            Class<?> targetClass = Class.forName(new String(classCodePoints, 0, classIndex));
            // The first parameter type is itself a class looked up by name; getMethod needs both
            // types to match exactly.
            Class[] parameterTypes = {Class.forName(ReflectHelper.decode("", (short) (SecureSeed.nextInt() ^ 0xffffbbc3))), int.class};
            // The int 0 is boxed to Integer here and unboxed by invoke to match the int parameter.
            Object[] arguments = {preferencesName, 0};
            short methodKey = (short) (LazySequence.nextInt() ^ 0xffffe11e);
            short methodOffset = (short) (LazySequence.nextInt() ^ 0xffff8411);
            int[] methodCodePoints = new int[20];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: methodKey + i + value - methodOffset.
                methodCodePoints[methodIndex] = transform.fromValue(methodKey + methodIndex + transform.toValue(codePoint) - methodOffset);
                methodIndex++;
            }
            Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodIndex), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The reflective call must return SharedPreferences or this cast throws.
            SharedPreferences preferences = (SharedPreferences) result;
            short firstKeyKey = (short) (KeyCache.nextInt() ^ 0x1eec);
            int[] firstKeyCodePoints = new int[10];
            CharCursor firstKeyCursor = new CharCursor("");
            int firstKeyIndex = 0;
            while (firstKeyCursor.hasNext()) {
                int codePoint = firstKeyCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] keys = StringTables.KEYS;
                // Precedence makes this value - (keys[i % len] ^ (firstKeyKey + i)).
                firstKeyCodePoints[firstKeyIndex] = transform.fromValue(value - (keys[firstKeyIndex % keys.length] ^ firstKeyKey + firstKeyIndex));
                firstKeyIndex++;
            }
            String firstPreferenceKey = new String(firstKeyCodePoints, 0, firstKeyIndex);
            short secondKeyKey = (short) (KeyCache.nextInt() ^ 0x7eba);
            short secondKeyOffset = (short) (KeyCache.nextInt() ^ 0x7d76);
            int[] secondKeyCodePoints = new int[14];
            CharCursor secondKeyCursor = new CharCursor("");
            int secondKeyIndex = 0;
            while (secondKeyCursor.hasNext()) {
                int codePoint = secondKeyCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (secondKeyKey + i) - secondKeyOffset.
                secondKeyCodePoints[secondKeyIndex] = transform.fromValue(transform.toValue(codePoint) - (secondKeyKey + secondKeyIndex) - secondKeyOffset);
                secondKeyIndex++;
            }
            // Zeroizes exactly these two keys before the file and the whole preference set are
            // handled below.
            SecurePreferenceUtils.zeroizePreferences(preferences, Arrays.asList(new String[]{firstPreferenceKey, new String(secondKeyCodePoints, 0, secondKeyIndex)}));
            Context directoryContext = this.context;
            short directoryClassKey = (short) (KeyState.nextInt() ^ 0x3522);
            int[] directoryClassCodePoints = new int[23];
            CharCursor directoryClassCursor = new CharCursor("");
            int directoryClassIndex = 0;
            while (directoryClassCursor.hasNext()) {
                int codePoint = directoryClassCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (2*directoryClassKey + i).
                directoryClassCodePoints[directoryClassIndex] = transform.fromValue(transform.toValue(codePoint) - (directoryClassKey + directoryClassKey + directoryClassIndex));
                directoryClassIndex++;
            }
            Class<?> directoryClass = Class.forName(new String(directoryClassCodePoints, 0, directoryClassIndex));
            Class[] directoryParameterTypes = new Class[0];
            Object[] directoryArguments = new Object[0];
            short directoryMethodKey = (short) (MersenneTwister.nextInt() ^ 0xffffbd21);
            int[] directoryMethodCodePoints = new int[11];
            CharCursor directoryMethodCursor = new CharCursor("");
            int directoryMethodIndex = 0;
            while (directoryMethodCursor.hasNext()) {
                int codePoint = directoryMethodCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] keys = StringTables.KEYS;
                // Same table-and-XOR scheme as the constructor, with a step of 1: keys[i % len] ^
                // (2*directoryMethodKey + i), plus the source value.
                directoryMethodCodePoints[directoryMethodIndex] = transform.fromValue((keys[directoryMethodIndex % keys.length] ^ directoryMethodKey + directoryMethodKey + directoryMethodIndex) + value);
                directoryMethodIndex++;
            }
            Method directoryMethod = directoryClass.getMethod(new String(directoryMethodCodePoints, 0, directoryMethodIndex), directoryParameterTypes);
            Object directoryResult;
            try {
                directoryMethod.setAccessible(true);
                directoryResult = directoryMethod.invoke(directoryContext, directoryArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The zero-argument call must return a File naming the directory that holds the target
            // file.
            File directory = (File) directoryResult;
            short fileNameKey = (short) (EntropyGenerator.nextInt() ^ 0xffffb7b6);
            int[] fileNameCodePoints = new int[16];
            CharCursor fileNameCursor = new CharCursor("");
            int fileNameIndex = 0;
            while (fileNameCursor.hasNext()) {
                int codePoint = fileNameCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (3*fileNameKey + i).
                fileNameCodePoints[fileNameIndex] = transform.fromValue(transform.toValue(codePoint) - (fileNameKey + fileNameKey + fileNameKey + fileNameIndex));
                fileNameIndex++;
            }
            String fileName = new String(fileNameCodePoints, 0, fileNameIndex);
            File file = new File(directory, fileName);
            // File.length() is 0 for a missing file, so the length passed then is 0.
            FileUtils.zeroizeFile(file.getAbsolutePath(), file.length());
            // The clear runs last, after the two keys and the file were zeroized.
            preferences.edit().clear().commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears the holder's default preferences only outside the IDLE state.
     */
    private void clearCredentialsSecurePreference() {
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            SDKContextHolder.getInstance().getDefaultPreferences().edit().clear().commit();
        }
    }

    private void clearDataModelCache() {
        // The data model is resolved from the dependency container at call time, so the current
        // instance is cleared.
        SDKDataModel dataModel = KoinSetup.get(SDKDataModel.class);
        dataModel.clearCache();
    }

    private void clearIACert() {
        // The certificate is cleared only outside the IDLE state, matching the other holder-backed
        // clears.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            CertAuthHelper.clearCertificate();
        }
    }

    private void clearMasterKey() {
        // Clears every entry that EncryptedKeyStore holds for this context; clearAll calls this
        // late, after the other stores are wiped.
        EncryptedKeyStore.clearAll(context);
    }

    private void clearSDKConfiguration() {
        // Drops cached HTTP entity tags together with the stored SDK settings below.
        ETagCache.INSTANCE.clear();
        // Only the sdkSettings entry is removed here; the whole secure preference set is cleared
        // in clearSDKSecurePreference.
        SDKContextHolder.getInstance().getSecurePreferences().edit().remove("sdkSettings").commit();
        SDKContextHolder.getInstance().getSdkConfiguration().reset();
    }

    private void clearSDKKeyStore() {
        SDKContextHolder.getInstance().getKeyStore().clear();
    }

    private void clearSDKSecurePreference() {
        // Reports the APP_STATUS_ENDPOINT preference error code before anything is wiped.
        PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.APP_STATUS_ENDPOINT, "Clear secure preference");
        // Clears both SDK and app configuration, so clear(SDK) and clearSecurePreference(SDK) also
        // reset the app configuration.
        clearConfiguration(SDKClearAction.Type.ALL);
        SDKContextHolder.getInstance().getSecurePreferences().edit().clear().commit();
        // Afterwards removes the passcode_escrowed key from the app's default preferences.
        clearDefaultSharedPreferenceKeys();
    }

    private void clearSecureChannelData() {
        // Deletes the same secure-channel certificates as the second step of
        // clearAWRootAndSecureChannelCert.
        SecureChannelUtility.deleteCertificates(context);
    }

    private void clearTokenKeys() {
        try {
            // Runs only when the stored context implements SdkComponents; otherwise it goes
            // straight to the preference file clear below.
            if (context instanceof SdkComponents) {
                try {
                    ((SdkComponents) context).getSettings().reset();
                    ((SdkComponents) context).getTokenStatus().reset();
                    ((SdkComponents) context).getTokenManager().clearToken();
                    ((SdkComponents) context).getStatusSource().clear();
                } catch (IllegalStateException e) {
                    // Reached when any of the four resets throws IllegalStateException; the resets
                    // before the failing one stay applied. The log tag is built here and the
                    // message by StringDecoder.
                    short tagKey = (short) (LazySequence.nextInt() ^ 0xfffff959);
                    short tagStep = (short) (LazySequence.nextInt() ^ 0xfffffdcc);
                    int[] tagCodePoints = new int[18];
                    CharCursor tagCursor = new CharCursor("");
                    int tagIndex = 0;
                    while (tagCursor.hasNext()) {
                        int codePoint = tagCursor.next();
                        Transform transform = Transform.of(codePoint);
                        int value = transform.toValue(codePoint);
                        short[] keys = StringTables.KEYS;
                        // Precedence makes this value - (keys[i % len] ^ (i*tagStep + tagKey)).
                        tagCodePoints[tagIndex] = transform.fromValue(value - (keys[tagIndex % keys.length] ^ tagIndex * tagStep + tagKey));
                        tagIndex++;
                    }
                    Logger2.error(new String(tagCodePoints, 0, tagIndex),
                            StringDecoder.decodeString("",
                            (short) (MersenneTwister.nextInt() ^ 0xffffc0fe), (short) (MersenneTwister.nextInt() ^ 0xfffff3b8)), e);
                    // Falls back to TokenUtil clearing the token preferences for this context.
                    TokenUtil.clearPreferences(context);
                }
            }
            // Runs whether or not the component resets above succeeded: opens another named
            // preference file and clears all of it.
            Context preferencesContext = this.context;
            short nameKey = (short) (EntropyGenerator.nextInt() ^ 0xffffcc70);
            int[] nameCodePoints = new int[15];
            CharCursor nameCursor = new CharCursor("");
            int nameIndex = 0;
            while (nameCursor.hasNext()) {
                int codePoint = nameCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: (nameKey ^ i) + value; the parentheses apply the XOR before the
                // addition.
                nameCodePoints[nameIndex] = transform.fromValue((nameKey ^ nameIndex) + transform.toValue(codePoint));
                nameIndex++;
            }
            String preferencesName = new String(nameCodePoints, 0, nameIndex);
            short classKey = (short) (EntropyGenerator.nextInt() ^ 0xffffdfcd);
            int[] classCodePoints = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classIndex = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (classKey ^ i).
                classCodePoints[classIndex] = transform.fromValue(transform.toValue(codePoint) - (classKey ^ classIndex));
                classIndex++;
            }
            Class<?> targetClass = Class.forName(new String(classCodePoints, 0, classIndex));
            // As in clearAwsdkPreferences, the call takes a type found by name plus an int, and 0
            // is passed as the int.
            Class[] parameterTypes = {Class.forName(MethodLoader.decode("", (short) (MersenneTwister.nextInt() ^ 0xfffffa1a),
                    (short) (MersenneTwister.nextInt() ^ 0xffffecfe))), int.class};
            Object[] arguments = {preferencesName, 0};
            short methodKey = (short) (SecureSeed.nextInt() ^ 0xffffded7);
            int[] methodCodePoints = new int[20];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (methodKey + i).
                methodCodePoints[methodIndex] = transform.fromValue(transform.toValue(codePoint) - (methodKey + methodIndex));
                methodIndex++;
            }
            Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodIndex), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // Invoked on preferencesContext, the context read before the name was built.
                result = method.invoke(preferencesContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences) result).edit().clear().commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same open-and-clear pattern as the second half of clearTokenKeys, with the preference name
     * and class name supplied by decoder helpers instead of inline loops.
     */
    private void clearsqlCipherPreference() {
        try {
            Context context = this.context;
            String preferencesName = FileIndex.decode("", (short) (SecureSeed.nextInt() ^ 0xffffb2d7),
                    (short) (SecureSeed.nextInt() ^ 0xfffff93e));
            Class<?> targetClass = Class.forName(ReflectHelper.decodeWithKeys("",
                    (short) (SecureEntropy.nextInt() ^ 0xffffd141), (short) (SecureEntropy.nextInt() ^ 0xffffca71)));
            short parameterKey = (short) (SecureSeed.nextInt() ^ 0xfffff992);
            int[] parameterCodePoints = new int[16];
            CharCursor parameterCursor = new CharCursor("");
            int parameterIndex = 0;
            while (parameterCursor.hasNext()) {
                int codePoint = parameterCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: 2*parameterKey + i + value; the result names the first parameter
                // type.
                parameterCodePoints[parameterIndex] = transform.fromValue(parameterKey + parameterKey + parameterIndex + transform.toValue(codePoint));
                parameterIndex++;
            }
            Class[] parameterTypes = {Class.forName(new String(parameterCodePoints, 0, parameterIndex)), int.class};
            Object[] arguments = {preferencesName, 0};
            short methodKey = (short) (MersenneTwister.nextInt() ^ 0xffffd492);
            short methodOffset = (short) (MersenneTwister.nextInt() ^ 0xffffa053);
            int[] methodCodePoints = new int[20];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (methodKey + i) + methodOffset.
                methodCodePoints[methodIndex] = transform.fromValue(transform.toValue(codePoint) - (methodKey + methodIndex) + methodOffset);
                methodIndex++;
            }
            Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodIndex), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences) result).edit().clear().commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a content Uri from a decoded prefix, the String from a reflective zero-argument call
     * on the context and a decoded suffix, appends tableName as the last path segment, then
     * deletes through a ContentResolver also obtained reflectively.
     */
    private void deletePreferenceTable(String tableName) {
        try {
            // Starts empty; the reflective result and then the suffix are appended to this same
            // builder.
            StringBuilder path = new StringBuilder();
            Context context = this.context;
            short classKey = (short) (LazyRandom.nextInt() ^ 0xffffec5a);
            int[] classCodePoints = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classIndex = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: 3*classKey + i + value.
                classCodePoints[classIndex] = transform.fromValue(classKey + classKey + classKey + classIndex + transform.toValue(codePoint));
                classIndex++;
            }
            Class<?> targetClass = Class.forName(new String(classCodePoints, 0, classIndex));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short methodKey = (short) (SecureEntropy.nextInt() ^ 0xffff864e);
            int[] methodCodePoints = new int[14];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: methodKey + i + value.
                methodCodePoints[methodIndex] = transform.fromValue(methodKey + methodIndex + transform.toValue(codePoint));
                methodIndex++;
            }
            Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodIndex), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Casts the result to String; prefixedPath is the same builder object as path.
            StringBuilder prefixedPath = path.append((String) result);
            short suffixKey = (short) (SecureEntropy.nextInt() ^ 0xffff9c13);
            short suffixOffset = (short) (SecureEntropy.nextInt() ^ 0xffffc8b7);
            int[] suffixCodePoints = new int[18];
            CharCursor suffixCursor = new CharCursor("");
            int suffixIndex = 0;
            while (suffixCursor.hasNext()) {
                int codePoint = suffixCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: suffixKey + i + value - suffixOffset.
                suffixCodePoints[suffixIndex] = transform.fromValue(suffixKey + suffixIndex + transform.toValue(codePoint) - suffixOffset);
                suffixIndex++;
            }
            String contentPath = prefixedPath.append(new String(suffixCodePoints, 0, suffixIndex)).toString();
            // appendPath adds tableName as one encoded segment; for "appSettingsTable" the Uri
            // ends in /appSettingsTable.
            Uri uri = Uri.parse(StringDecoder2.decodeWithShift("", (short) (LazyRandom.nextInt() ^ 0xffffcad8)) + contentPath).buildUpon()
                    .appendPath(tableName).build();
            Context resolverContext = this.context;
            short resolverClassKey = (short) (KeyCache.nextInt() ^ 0x604c);
            short resolverClassOffset = (short) (KeyCache.nextInt() ^ 0x3d4);
            int[] resolverClassCodePoints = new int[23];
            CharCursor resolverClassCursor = new CharCursor("");
            int resolverClassIndex = 0;
            while (resolverClassCursor.hasNext()) {
                int codePoint = resolverClassCursor.next();
                Transform transform = Transform.of(codePoint);
                // Per character: value - (resolverClassKey + i) - resolverClassOffset.
                resolverClassCodePoints[resolverClassIndex] = transform.fromValue(transform.toValue(codePoint) - (resolverClassKey + resolverClassIndex) - resolverClassOffset);
                resolverClassIndex++;
            }
            Class<?> resolverClass = Class.forName(new String(resolverClassCodePoints, 0, resolverClassIndex));
            Class[] resolverParameterTypes = new Class[0];
            Object[] resolverArguments = new Object[0];
            // The resolver returned here performs the delete with null selection and null
            // selection arguments.
            Method resolverMethod = resolverClass.getMethod(StringTables.decode("", (short) (SecureSeed.nextInt() ^ 0xffffbdc2)), resolverParameterTypes);
            Object resolver;
            try {
                resolverMethod.setAccessible(true);
                resolver = resolverMethod.invoke(resolverContext, resolverArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((ContentResolver) resolver).delete(uri, null, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null type throws NullPointerException from the switch; a type with no case here does
     * nothing.
     */
    public void clear(SDKClearAction.Type type) {

        switch (type) {
            // clearSDKSecurePreference repeats the SDK configuration clear and also clears the app
            // configuration, but leaves credentials and the SDK keystore alone.
            case SDK:
                clearSDKConfiguration();
                clearSDKSecurePreference();
                break;
            case APP:
                clearAppConfiguration();
                clearAppSecurePreference();
                break;
            // Delegates to the deprecated full reset, which also rebuilds the holder and
            // dependency container.
            case ALL:
                clearAll();
                break;
            // Starts the token clear on the background queue, clears the session broadcast state,
            // all configuration and certificates, then the SDK secure preferences.
            case OG_USER:
                clearObdatoToken();
                BroadcastHelper.clearSession(context);
                clearConfiguration(SDKClearAction.Type.ALL);
                clearAWRootAndSecureChannelCert();
                clearIACert();
                // Unlike case SDK above, this also clears credentials, the SDK keystore, the data
                // model cache and compliance data.
                clearSecurePreference(SDKClearAction.Type.SDK);
                break;
        }

    }

    /**
     * Full wipe of every store this class knows, with reinitialization at the end.
     */
    @Deprecated(since = "Not recommended since 18.10, use clear(Type) instead")
    @Override
    public void clearAll() {
        Logger2.info(TAG, "clear all data");
        // The guarded state is 1 for the whole wipe and is set back to 0 only at the end; any step
        // that throws leaves it at 1, since there is no finally block.
        KoinSetup.get(GuardedState.class).setValue(1);
        clearObdatoToken();
        clearAWRootAndSecureChannelCert();
        // Token and component state go before configuration and preferences.
        clearTokenKeys();
        clearConfiguration(SDKClearAction.Type.ALL);
        // ALL also deletes the clearSharedPreference table and clears the data model cache and
        // compliance data.
        clearSecurePreference(SDKClearAction.Type.ALL);
        clearsqlCipherPreference();
        clearAwsdkPreferences();

        //Notify services that sdk is about to reset
        SDKContextHolder.getInstance().getStateManager().publishAction(SDKAction.SDK_RESET);

        // Drop the current context instance and set up its storage again
        SDKContextHolder.clearInstance();
        // Steps after this use whatever SDKContextHolder instance getInstance now returns, with
        // its storage set up from the same context field.
        SDKContextHolder.getInstance().initializeStorage(context);

        // Resets the stored device UUID for this context.
        LanriLorDevice.resetDeviceUuid(context);
        // Zeroizes the key files only if they are configured; keystore errors there are logged,
        // not rethrown.
        clearPuzzleBoxData();
        // Deletes the secure-channel certificates again, after the holder was replaced.
        clearSecureChannelData();
        OperationalDataInitializer.INSTANCE.clearManagementMode();
        WorkHourAccess.Companion.getController().disablePolicy();
        // Deletes the clearSharedPreference table a second time, now after the holder reset.
        deletePreferenceTable("clearSharedPreference");
        // The master key store is cleared after all other stores.
        clearMasterKey();
        KoinSetup.get(GuardedState.class).setValue(0);
        // Rebuilds the dependency container after the wipe and the GuardedState reset.
        KoinSetup.initKoin();
        Logger2.info(TAG, "Wipe completed");
    }

    /**
     * Types without a case, such as OG_USER, clear nothing.
     */
    @Override
    public void clearConfiguration(SDKClearAction.Type type) {
        switch (type) {
            case SDK:
                clearSDKConfiguration();
                break;
            case APP:
                clearAppConfiguration();
                break;
            case ALL:
                clearSDKConfiguration();
                clearAppConfiguration();
                break;
        }
    }

    /**
     * Removes only passcode_escrowed from the app's default preferences; other keys there stay.
     */
    protected void clearDefaultSharedPreferenceKeys() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().remove("passcode_escrowed").commit();
    }

    /**
     * Does nothing when no OpenSSLCryptUtil instance exists or the key is not configured.
     * Otherwise it zeroizes the files, marks the configuration off and deletes the DefInitPassword
     * keystore entry.
     */
    protected void clearPuzzleBoxData() {
        OpenSSLCryptUtil openSSLCryptUtil = OpenSSLCryptUtil.getInstance();
        if (openSSLCryptUtil != null && openSSLCryptUtil.isPuzzleBoxMkConfigured(context)) {
            openSSLCryptUtil.zeroizePuzzleBoxFiles(context);
            openSSLCryptUtil.updatePuzzleBoxMkConfig(context, false);
            try {
                KeyStoreManager.getInstance(context).deleteEntry("DefInitPassword");
            } catch (SDKAndroidKeystoreException e) {
                // A keystore failure is logged and swallowed so the wipe in clearAll continues.
                Logger2.error(TAG, "Unable to clear puzzlebox key from keystore", e);
            }
        }
    }

    /**
     * APP returns early and skips the data model cache and compliance clear; SDK and ALL break out
     * of the switch to reach them.
     */
    public void clearSecurePreference(SDKClearAction.Type type) {
        switch (type) {
            case APP:
                clearAppSecurePreference();
                return;
            case SDK:
                clearSDKSecurePreference();
                clearCredentialsSecurePreference();
                clearSDKKeyStore();
                break;
            case ALL:
                clearAppSecurePreference();
                clearSDKSecurePreference();
                clearCredentialsSecurePreference();
                clearSDKKeyStore();
                // Only ALL deletes the clearSharedPreference content-provider table here.
                deletePreferenceTable("clearSharedPreference");
                break;

            // Any other type, such as OG_USER, returns without clearing anything.
            default:
                return;
        }
        clearDataModelCache();
        ComplianceManager.clearCompliance();
    }

    // Rethrows any throwable unchecked, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original Throwable is thrown unchanged; at call
        // sites T is inferred as RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }
}
