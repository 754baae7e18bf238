/*
 * Validates a user's credentials as a background task and records the outcome in the inherited
 * result object. getResult first compares the entered username with the one stored in secure
 * preferences. It then either falls back to validateOffline when there is no network, or sends an
 * AuthenticationRequest that is built once and cached in authRequest. Every outcome passes through
 * reportResult, which sets the success flag, code and data on result and logs an authentication
 * event on failure. After a successful server login, it resolves classes and methods by name at
 * run time to find a registered channel for this context and calls performWipe on it.
 */
package app.login.check;

import com.lanrilor.util.NetworkUtils;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.login.AuthenticationRequest;
import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.Credentials2;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.SDKContextHolder;

import auth.core.SdkComponents;
import app.identity.Channel;
import app.identity.ChannelRegistry;
import app.identity.ValidateCredentialChannel;
import com.lanrilor.log.eventreporting.EventLogger;
import app.util.Logger2;
import task.BaseTask;

import app.loader.CharCursor;
import app.loader.KeyCache;
import app.loader.MixedDecoder;
import app.loader.PairKeyDecoder;
import app.loader.SeedCache;
import app.loader.SeedHolder;
import app.loader.SeedProvider;
import app.loader.SeedSource;
import app.loader.SeedState;
import app.loader.SeedStore;
import app.loader.SeedTable;
import app.loader.SingleKeyDecoder;
import app.loader.StringDecoder;
import app.loader.StringTables;
import app.loader.TableDecoder;
import app.loader.Transform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class ValidateCredentialsTask extends BaseTask {
    private Credentials2 credentials;
    /**
     * When true, getResult skips the connectivity test and always tries the server request, so
     * validateOffline is never reached.
     */
    private boolean skipNetworkCheck;
    /**
     * Passed to the request and logged on failure; the value 3 disables the local username
     * comparison and makes validateOffline always report code 1.
     */
    private int authType;
    private Context appContext;
    /**
     * Created lazily by buildAuthRequest on the first online attempt and reused by later calls of
     * getResult on the same task.
     */
    private AuthenticationRequest authRequest;
    /**
     * Group id sent with the request; set to an empty value by the first constructor when the
     * device is already enrolled.
     */
    private String groupId;
    /**
     * Server address, parsed into a ServerUrl only when the request is built.
     */
    private String identifier;

    /**
     * Takes server URL and group id from the SDK data model instead of from the caller.
     */
    public ValidateCredentialsTask(Context context, Credentials2 credentials2,
                                   int authType, SDKDataModel SDKDataModel, boolean skipNetworkCheck) {
        super(context);
        this.credentials =  credentials2;
        this.appContext =  context;
        this.authType =  authType;
        this.identifier = SDKDataModel.getServerUrl();
        // An enrolled device sends no group id; an unenrolled one sends the group id held by the
        // model.
        this.groupId = SDKDataModel.isDeviceEnrolled() ? "" : SDKDataModel.getGroupId();
        this.skipNetworkCheck = skipNetworkCheck;
    }

    /**
     * Takes server URL and group id directly, with no enrollment check.
     */
    public ValidateCredentialsTask(Context context, Credentials2 credentials2,
                                   int authType, String identifier, String groupId,
                                   boolean skipNetworkCheck) {
        super(context);
        this.credentials = credentials2;
        this.appContext = context;
        this.authType = authType;
        this.identifier = identifier;
        this.groupId = groupId;
        this.skipNetworkCheck = skipNetworkCheck;
    }


    /**
     * Returns true when authType is 3 or no username is stored; otherwise compares the last
     * segments of both names ignoring case, so a stored segment "alice" matches an entered
     * "ALICE".
     */
    private boolean isLocalUserMatch(Credentials2 credentials) {
        String str = SDKContextHolder.getInstance().getSecurePreferences().getString("username", "");
        boolean match = true;
        if (authType != 3 && !TextUtils.isEmpty(str)) {

            String enteredUser = lastCharOf(credentials.getUsername());
            String expectedUser = lastCharOf(str);
            match = expectedUser.equalsIgnoreCase(enteredUser);

            Logger2.verbose("ValidateCredTsk", "local user validation returns = " + match);
        }
        return match;
    }


    /**
     * Runs the whole check synchronously and returns the same result object that reportResult
     * fills; any throwable escapes through sneakyThrow.
     */
    @Override
    public TaskResult getResult() {
        try {
            String value = StringDecoder.decode(
                    "",
                    (short) (KeyCache.getCachedValue() ^ 16425)
            );
            // Both keys come from the same cached value XORed with different constants, so they
            // change together whenever that value changes.
            short tagKey = (short) (KeyCache.getCachedValue() ^ 0x47ed);
            short tagOffset = (short) (KeyCache.getCachedValue() ^ 0x2167);
            int[] tagChars = new int[15];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            // Each character is mapped through its Transform, shifted by the key and its position
            // plus the offset, and stored; the tag can hold at most 15 characters.
            while (tagCursor.hasNext()) {
                int ch = tagCursor.next();
                Transform transform = Transform.forChar(ch);
                tagChars[tagLength] = transform.encodeValue(transform.decodeValue(ch) - (tagKey + tagLength) + tagOffset);
                tagLength++;
            }
            String tag = new String(tagChars, 0, tagLength);
            Logger2.debug(tag, value);

            AuthenticationResponse.AuthStatusCode code;
            // A local mismatch is reported as INVALID_CREDS with code 51 at the end of the method,
            // without touching the network.
            if (!isLocalUserMatch(credentials)) {
                code = AuthenticationResponse.AuthStatusCode.INVALID_CREDS;
            } else {
                // Offline validation is used only when the network check is not skipped and no
                // connection is found.
                if (!skipNetworkCheck && !NetworkUtils.isNetworkConnected(appContext)) {
                    return validateOffline();
                }

                if (authRequest == null) {
                    authRequest = buildAuthRequest();
                }
                try {
                    // A MalformedURLException from send is handled below; any other throwable
                    // leaves through the outer catch.
                    authRequest.send();

                    short sentKey = (short) (SeedCache.seed() ^ 24794);
                    int[] sentChars = new int[39];
                    CharCursor sentCursor = new CharCursor("");
                    int sentLength = 0;
                    while (sentCursor.hasNext()) {
                        int ch = sentCursor.next();
                        Transform transform = Transform.forChar(ch);
                        // The key is added three times plus the position, so for key 1 at position
                        // 2 the shift is 5.
                        sentChars[sentLength] = transform.encodeValue(sentKey + sentKey + sentKey + sentLength + transform.decodeValue(ch));
                        sentLength++;
                    }
                    String value1 = new String(sentChars, 0, sentLength);
                    Logger2.debug(tag, value1);

                    AuthenticationResponse response = authRequest.getResponse();
                    int serverResponseCode = authRequest.getResponseStatusCode();

                    // Status 559 is checked first and reported as code 73 with the status itself
                    // as data.
                    if (serverResponseCode == 559) {
                        reportResult(false, 73, 559);
                        return result;
                    }
                    // Any status other than 200 or 401 is reported as code 58 with that status; a
                    // 401 goes on so the response body decides the outcome.
                    if (serverResponseCode != HttpURLConnection.HTTP_OK && serverResponseCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        reportResult(false, 58, serverResponseCode);
                        return result;
                    }
                    // Only a successful response body counts as a login; otherwise control reaches
                    // the code 51 report below.
                    if (response.isSuccess()) {
                        Logger2.debug(
                                MixedDecoder.decodePair(
                                        "",
                                        (short) (SeedStore.seed() ^ 0xffffdf5f),
                                        (short) (SeedStore.seed() ^ 0xffffe72c)
                                ),
                                SingleKeyDecoder.decode(
                                        "",
                                        (short) (SeedCache.seed() ^ 0x2302)
                                )
                        );
                        // The success is recorded before the run-time lookups, so result already
                        // holds code 52 if one of them throws.
                        reportResult(true, 52, response);

                        // Reflective lookups resolved at runtime from encoded names
                        Context receiver = this.appContext;
                        // The class name is built at run time from a seed and two derived keys,
                        // then loaded by name.
                        Class<?> targetClass = Class.forName(TableDecoder.decodePair("",
                                (short) (SeedHolder.seed() ^ 0xffffd1a3), (short) (SeedHolder.seed() ^ 0xffff93f6)));
                        Class<?>[] noTypes = new Class<?>[0];
                        Object[] noArgs = new Object[0];
                        short methodKey = (short) (SeedProvider.seed() ^ 0xffffcdb8);
                        int[] methodChars = new int[21];
                        CharCursor methodCursor = new CharCursor("");
                        int methodLength = 0;
                        while (methodCursor.hasNext()) {
                            int ch = methodCursor.next();
                            Transform transform = Transform.forChar(ch);
                            methodChars[methodLength] = transform.encodeValue(transform.decodeValue(ch) - (methodKey + methodKey + methodLength));
                            methodLength++;
                        }
                        // getMethod finds only public methods, including inherited ones, with no
                        // parameters here.
                        Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), noTypes);
                        Object contextObject;
                        try {
                            method.setAccessible(true);
                            contextObject = method.invoke(receiver, noArgs);
                        } catch (InvocationTargetException e) {
                            // Unwrapping the InvocationTargetException lets callers see the
                            // invoked method's own exception instead of the reflection wrapper.
                            throw e.getCause();
                        }

                        // The wipe steps run only when the first lookup returns a ChannelRegistry;
                        // otherwise the success result is returned unchanged.
                        if ((Context) contextObject instanceof ChannelRegistry) {
                            Context registryReceiver = this.appContext;
                            short registryClassKey = (short) (SeedHolder.seed() ^ 0xffffcfd6);
                            int[] registryClassChars = new int[23];
                            CharCursor registryClassCursor = new CharCursor("");
                            int registryClassLength = 0;
                            while (registryClassCursor.hasNext()) {
                                int ch = registryClassCursor.next();
                                Transform transform = Transform.forChar(ch);
                                int decoded = transform.decodeValue(ch);
                                short[] keys = StringTables.KEYS;
                                // Addition binds tighter than XOR, so each table entry is XORed
                                // with twice the key plus the position; entry 5, key 1, position 0
                                // gives 5 ^ 2 = 7 added to the character.
                                registryClassChars[registryClassLength] = transform.encodeValue((keys[registryClassLength % keys.length] ^ registryClassKey + registryClassKey + registryClassLength) + decoded);
                                registryClassLength++;
                            }
                            Class<?> registryClass = Class.forName(new String(registryClassChars, 0, registryClassLength));
                            Class<?>[] registryTypes = new Class<?>[0];
                            Object[] registryArgs = new Object[0];
                            short registryMethodKey = (short) (SeedCache.seed() ^ 0x5990);
                            int[] registryMethodChars = new int[21];
                            CharCursor registryMethodCursor = new CharCursor("");
                            int registryMethodLength = 0;
                            while (registryMethodCursor.hasNext()) {
                                int ch = registryMethodCursor.next();
                                Transform transform = Transform.forChar(ch);
                                registryMethodChars[registryMethodLength] = transform.encodeValue(transform.decodeValue(ch) - (registryMethodKey + registryMethodKey + registryMethodKey + registryMethodLength));
                                registryMethodLength++;
                            }
                            Method registryMethod = registryClass.getMethod(new String(registryMethodChars, 0, registryMethodLength), registryTypes);
                            Object registryObject;
                            try {
                                registryMethod.setAccessible(true);
                                registryObject = registryMethod.invoke(registryReceiver, registryArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            // The object from the second lookup is the registry that is queried
                            // for the channel below.
                            ChannelRegistry registry = (ChannelRegistry) (Context) registryObject;

                            Context channelReceiver = this.appContext;
                            short channelClassKey = (short) (SeedState.seed() ^ 0xffffb276);
                            short channelClassStep = (short) (SeedState.seed() ^ 0xffffc73b);
                            int[] channelClassChars = new int[23];
                            CharCursor channelClassCursor = new CharCursor("");
                            int channelClassLength = 0;
                            while (channelClassCursor.hasNext()) {
                                int ch = channelClassCursor.next();
                                Transform transform = Transform.forChar(ch);
                                int decoded = transform.decodeValue(ch);
                                short[] keys = StringTables.KEYS;
                                // Subtracts the table entry XORed with position times step plus
                                // key; entry 4, step 1, key 2, position 1 gives 4 ^ 3 = 7.
                                channelClassChars[channelClassLength] = transform.encodeValue(decoded - (keys[channelClassLength % keys.length] ^ channelClassLength * channelClassStep + channelClassKey));
                                channelClassLength++;
                            }
                            Class<?> channelClass = Class.forName(new String(channelClassChars, 0, channelClassLength));
                            Class<?>[] channelTypes = new Class<?>[0];
                            Object[] channelArgs = new Object[0];
                            short channelMethodKey = (short) (SeedProvider.seed() ^ 0xfffff1a9);
                            short channelMethodOffset = (short) (SeedProvider.seed() ^ 0xffffa0ac);
                            int[] channelMethodChars = new int[21];
                            CharCursor channelMethodCursor = new CharCursor("");
                            int channelMethodLength = 0;
                            while (channelMethodCursor.hasNext()) {
                                int ch = channelMethodCursor.next();
                                Transform transform = Transform.forChar(ch);
                                // Shift is key plus offset plus position, so key 1, offset 2,
                                // position 3 adds 6.
                                channelMethodChars[channelMethodLength] = transform.encodeValue(channelMethodKey + channelMethodLength + transform.decodeValue(ch) + channelMethodOffset);
                                channelMethodLength++;
                            }
                            Method channelMethod = channelClass.getMethod(new String(channelMethodChars, 0, channelMethodLength), channelTypes);
                            Object channelContextObject;
                            try {
                                channelMethod.setAccessible(true);
                                channelContextObject = channelMethod.invoke(channelReceiver, channelArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }

                            // The channel id is built from the Context returned by the third
                            // lookup; a missing channel means nothing is wiped.
                            Channel currentProvider = registry.getChannel(
                                    ValidateCredentialChannel.buildId((Context) channelContextObject));

                            if (currentProvider != null) {
                                currentProvider.performWipe();
                            }
                        }
                        // Returns the code 52 result set above, whether or not a channel was
                        // wiped.
                        return result;
                    }

                    String str2 = TableDecoder.decodeSingle(
                            "",
                            (short) (SeedProvider.seed() ^ 0xfffff53c)
                    );
                    Logger2.debug(tag, str2);
                    // A rejected login records code 51 with the status code taken from the
                    // response body.
                    reportResult(false, 51, response.getStatusCode());
                    return result;
                } catch (MalformedURLException e) {
                    Logger2.error(
                            MixedDecoder.decodeSingle(
                                    "",
                                    (short) (SeedSource.seed() ^ 0xffffa62d)
                            ),
                            e
                    );
                    // A malformed server URL ends as UNKNOWN_ERROR and falls through to the shared
                    // code 51 report.
                    code = AuthenticationResponse.AuthStatusCode.UNKNOWN_ERROR;
                }
            }

            // Reached only by the local mismatch and the malformed URL paths.
            reportResult(false, 51, code);
            return result;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, so getResult needs no
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes all three result fields on every call, so the last call wins; only failures are
     * logged.
     */
    private void reportResult(boolean success, int code, Object data) throws Throwable {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);

        if (!success) {
            // The event note comes from lookupErrorNote, chosen by authType rather than by the
            // code being reported.
            EventLogger.log(
                    LogEvent.builder()
                            .eventType(EventType.Information)
                            .category(Category.Authentication)
                            .action("AuthenticationError")
                            .attribute("AuthType", "" + authType)
                            .eventNotes(lookupErrorNote(authType))
                            .build()
            );
        }
    }

    @Override
    public String getCallbackName() {
        // Fixed name under which the task's callback is identified.
        return "com.lanrilor.core.login.ACTION_VALIDATE_CREDENTIALS";
    }


    /**
     * Parses the stored server address with the false flag and combines it with credentials,
     * authType and groupId.
     */
    private AuthenticationRequest buildAuthRequest(){
        ServerUrl serverUrl = ServerUrl.parse(identifier, false);
        return new AuthenticationRequest(
                appContext,
                credentials,
                "",
                authType,
                serverUrl,
                groupId);
    }

    /**
     * Picks string resource b1 when the argument is 3 and c1 otherwise, then calls a method found
     * by name on appContext with that resource id.
     */
    private String lookupErrorNote(int errorCode) throws Throwable {
        Class<Integer> intType = int.class;
        Object note;
        if (errorCode == 3) {
            Context receiver = this.appContext;
            int resId = R.string.b1;
            short key = (short) (SeedTable.seed() ^ 0xffff9330);
            short step = (short) (SeedTable.seed() ^ 0xffff8de7);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                Transform transform = Transform.forChar(ch);
                // Adds position times step XORed with the key; position 2, step 3, key 1 gives 6 ^
                // 1 = 7.
                classChars[classLength] = transform.encodeValue((classLength * step ^ key) + transform.decodeValue(ch));
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            Class<?>[] parameterTypes = {intType};
            Object[] arguments = {resId};
            short methodKey = (short) (KeyCache.getCachedValue() ^ 0x6ee6);
            int[] methodChars = new int[9];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                Transform transform = Transform.forChar(ch);
                // Subtracts the key plus the position, so key 4 at position 1 removes 5.
                methodChars[methodLength] = transform.encodeValue(transform.decodeValue(ch) - (methodKey + methodLength));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            try {
                method.setAccessible(true);
                note = method.invoke(receiver, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else {
            Context receiver = this.appContext;
            Object[] arguments = new Object[1];
            int resId = R.string.c1;
            Class<?> targetClass = Class.forName(PairKeyDecoder.decode("",
                    (short) (SeedTable.seed() ^ 0xffffa794), (short) (SeedTable.seed() ^ 0xffffb948)));
            Class<?>[] parameterTypes = {intType};
            arguments[0] = resId;
            short key = (short) (SeedStore.seed() ^ 0xffff813a);
            short step = (short) (SeedStore.seed() ^ 0xffffe475);
            int[] methodChars = new int[9];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                Transform transform = Transform.forChar(ch);
                int decoded = transform.decodeValue(ch);
                short[] keys = StringTables.KEYS;
                // Table entry XORed with twice the key plus position times step; entry 2, key 1,
                // step 1, position 1 gives 2 ^ 3 = 1.
                methodChars[methodLength] = transform.encodeValue((keys[methodLength % keys.length] ^ key + key + methodLength * step) + decoded);
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            try {
                method.setAccessible(true);
                note = method.invoke(receiver, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        // A non-String result from the invoked method raises ClassCastException here.
        return (String) note;
    }

    /**
     * Splits on the literal separator and returns the last piece; null or empty input is returned
     * unchanged.
     */
    private String lastCharOf(String result) {
        if (!TextUtils.isEmpty(result) && result.indexOf("") != -1) {
            String[] parts = result.split("");
            int lastIndex = parts.length - 1;
            return parts[lastIndex];
        } else {
            return result;
        }
    }

    /**
     * Requires authType other than 3, a stored token and a username exactly equal to the stored
     * one, case and all; success unwraps the stored data with the hashed password.
     */
    private TaskResult validateOffline() throws Throwable {
        byte[] password = credentials.getHashedPassword();

        // appContext must implement SdkComponents, or the cast throws ClassCastException.
        if (authType != 3 && ((SdkComponents) appContext).getStatusSource().hasToken()
                && !TextUtils.isEmpty(credentials.getUsername())
                && credentials.getUsername().equals(SDKContextHolder.getInstance().getSecurePreferences().getString("username", ""))) {
            // A non-null unwrap result means the password hash fits the stored token: code 52 with
            // no data, else code 51 INVALID_CREDS.
            if (((SdkComponents) appContext).getStatusSource().unwrapData(password) != null) {
                Logger2.debug("ValidateCredTsk", "Offline authentication success.");
                reportResult(true, 52, null);
            } else {
                Logger2.debug("ValidateCredTsk", "Offline authentication failed.");
                reportResult(false, 51, AuthenticationResponse.AuthStatusCode.INVALID_CREDS);
            }
        } else {
            Logger2.debug("ValidateCredTsk", "No internet connectivity");
            // Code 1 marks the missing connectivity when offline checking cannot be used.
            reportResult(false, 1, null);
        }
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no runtime cast happens; the return type lets
        // callers write throw before the call.
        throw (T) thrown;
    }
}
