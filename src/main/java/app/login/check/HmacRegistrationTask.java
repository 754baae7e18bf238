/*
 * Runs one blocking application registration and records its outcome in the inherited result. It
 * first logs a start line built by a character loop. With no network it stops early and stores a
 * message from a reflective call with code 1. Otherwise it builds the registration message once
 * and attaches a fresh HMAC header from the payload, auth key, device uid and content type. It
 * then sends the message and stores either code 59 with the device auth token or code 60 with
 * empty data.
 */
package app.login.check;

import com.lanrilor.util.NetworkUtils;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.login.net.RegisterApplicationHmacMessage;
import com.lanrilor.net.HMACHeader;

import app.util.Logger2;
import app.loader.CharCursor;
import app.loader.KeyBase;
import app.loader.KeyMask;
import app.loader.KeyPad;
import app.loader.KeySalt;
import app.loader.KeySeed;
import app.loader.MixedKeyDecoder;
import app.loader.SingleKeyDecoder;
import app.loader.StringTables;
import app.loader.Transform;
import app.loader.TwoKeyDecoder;
import task.BaseTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

public class HmacRegistrationTask extends BaseTask {

    private String serverUrl;

    private String appId;

    private String appSecret;

    /**
     * Serves twice: converted to a String with the platform default charset as the message
     * payload, and passed as raw bytes as the header key.
     */
    private byte[] payload;

    /**
     * Used both as the message key and as the header group id.
     */
    private String authKey;

    /**
     * Created on the first online call and reused later, so repeated getResult calls send the same
     * message object and only replace its header. It is package-visible, and a value already set
     * skips buildMessage.
     */
    RegisterApplicationHmacMessage registerMessage;

    public HmacRegistrationTask(Context context,
                                String url,
                                String appId,
                                String appSecret,
                                byte[] payload,
                                String authKey){
        super(context);
        this.serverUrl = url;
        this.appId = appId;
        this.appSecret = appSecret;
        this.payload = payload;
        this.authKey = authKey;
    }

    @Override
    public String getCallbackName() {
        // Always returns the empty string as the callback name.
        return "";
    }

    /**
     * Sets all three result fields together, so no field from an earlier run survives. Every
     * caller returns result straight after.
     */
    private void reportResult(boolean result, int code, Object data){
        this.result.setSuccess(result);
        this.result.setCode(code);
        this.result.setData(data);
    }

    private RegisterApplicationHmacMessage buildMessage(){
        return new RegisterApplicationHmacMessage(
                /* url */ serverUrl,
                /* appId */ appId,
                /* appSecret */ appSecret,
                /* payload */ new String(payload),
                /* key */ authKey
        );
    }

    /**
     * Sends the HMAC-signed registration request and blocks until it is answered.
     *
     * @return task result
     */
    @Override
    public TaskResult getResult() {
        // Each cursor code point is decoded by its Transform, combined with a KEY_TABLE entry
        // picked by index modulo the table length, and re-encoded. Because + binds tighter than ^,
        // the table entry is XORed with (startKey + startKey + index), and that sum is added to
        // the decoded value. The array caps the output at 38 characters.
        short startKey = (short) (KeySeed.value() ^ 0xffffbbfb);
        int[] startChars = new int[38];
        CharCursor startCursor = new CharCursor("");
        int startLength = 0;
        while (startCursor.hasNext()) {
            int codePoint = startCursor.next();
            Transform transform = Transform.of(codePoint);
            int decoded = transform.decode(codePoint);
            short[] table = StringTables.KEY_TABLE;
            startChars[startLength] = transform.encode((table[startLength % table.length] ^ startKey + startKey + startLength) + decoded);
            startLength++;
        }
        String startMessage = new String(startChars, 0, startLength);
        // Resolved once and used as the tag for every log call below.
        String tag = StringTables.unmask("", (short) (KeyMask.value() ^ 0x43d7));
        Logger2.debug(tag, startMessage);
        boolean hasNetwork = NetworkUtils.isNetworkConnected(context);
        if(!hasNetwork){
            short offlineKey = (short) (KeySeed.value() ^ 0xffff8530);
            short offlineStep = (short) (KeySeed.value() ^ 0xffffe684);
            int[] offlineChars = new int[24];
            CharCursor offlineCursor = new CharCursor("");
            int offlineLength = 0;
            while (offlineCursor.hasNext()) {
                int codePoint = offlineCursor.next();
                Transform transform = Transform.of(codePoint);
                int decoded = transform.decode(codePoint);
                short[] table = StringTables.KEY_TABLE;
                // By precedence the table entry is XORed with (index * offlineStep + offlineKey),
                // and that value is subtracted from the decoded code point. The output is capped
                // at 24 characters.
                offlineChars[offlineLength] = transform.encode(decoded - (table[offlineLength % table.length] ^ offlineLength * offlineStep + offlineKey));
                offlineLength++;
            }
            Logger2.debug(tag, new String(offlineChars, 0, offlineLength));
            try {
                // the offline message is resolved through reflection
                int messageId = R.string.h1;
                Class<?> cls = Class.forName(TwoKeyDecoder.decode("", (short) (KeyBase.value() ^ 0xffffcf5b),
                        (short) (KeyBase.value() ^ 0xffffc89f)));
                // The looked-up method takes a single int. It is invoked on the context with the
                // resource id, and its return value is cast to String.
                Method method = cls.getMethod(SingleKeyDecoder.decode("", (short) (KeyPad.value() ^ 0xffffb068)), int.class);
                String message;
                try {
                    method.setAccessible(true);
                    message = (String) method.invoke(context, messageId);
                } catch (InvocationTargetException ite) {
                    // Unwraps the reflective wrapper, so the outer catch rethrows the exception
                    // the invoked method itself raised.
                    throw ite.getCause();
                }
                reportResult(false, 1, message);
                return result;
            }catch (Throwable thrown){
                // Any Throwable, checked or not, leaves getResult unchanged. Writing throw lets
                // the compiler accept this branch as ending, since rethrow never returns normally.
                throw rethrow(thrown);
            }
        }

        if(registerMessage == null){
            registerMessage = buildMessage();
        }
        // Rebuilt on every call, so the device uid and content type are read fresh even when
        // registerMessage is reused.
        HMACHeader header =
                new HMACHeader
                        .Builder()
                        .setHeaderKey(payload)
                        .setGroupId(authKey)
                        .setDeviceUid(LanriLorDevice.getAwDeviceUid(context))
                        .setContentType(registerMessage.getContentType())
                        .build();
        // set the header
        registerMessage.setHMACHeader(header);
        try {
            // Blocks until answered. Only MalformedURLException is handled here, and any runtime
            // exception from send or the calls after it propagates to the caller.
            registerMessage.send();
            short statusKey = (short) (KeyBase.value() ^ 0xffffc343);
            int[] statusChars = new int[16];
            CharCursor statusCursor = new CharCursor("");
            int statusLength = 0;
            while (statusCursor.hasNext()) {
                int codePoint = statusCursor.next();
                Transform transform = Transform.of(codePoint);
                // Unlike the loops above, this one uses no table: each decoded code point is
                // reduced by statusKey XOR its index.
                statusChars[statusLength] = transform.encode(transform.decode(codePoint) - (statusKey ^ statusLength));
                statusLength++;
            }
            String statusPrefix = new String(statusChars, 0, statusLength);
            Logger2.debug(tag, statusPrefix + registerMessage.getResponseStatusCode());
            if(!registerMessage.isRegistered()){
                // register failed
                reportResult(false, /* failed */ 60, "");
            }else {
                // register successfully
                String serverResponse = new String(registerMessage.getServerResponse());
                // The token bytes become a String with the platform default charset.
                reportResult(true, /* succeed */ 59, new String(registerMessage.getDeviceAuthToken()));
            }
        } catch (MalformedURLException e) {
            Logger2.log(tag, MixedKeyDecoder.decode("",
                    (short) (KeySalt.value() ^ 0xffffd937), (short) (KeySalt.value() ^ 0xffffb5ad)), e);
            Logger2.debug(tag, StringTables.unscramble("", (short) (KeyBase.value() ^ 0xffffdee6)));
            reportResult(false, /* failed */ 60, "");
        }
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so a checked exception is thrown without a
        // throws clause. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
