/*
 * Builds the body of an authentication POST request and turns the server's reply into an
 * AuthenticationResponse. getPostData calls buildPostData, which appends fragments to the shared
 * output builder in a fixed order: a leading fragment, then mode-dependent credential fields, the
 * device identifier, fixed fragments and two values read by reflection from the context.
 * onPostSend then overwrites every character of output with NUL, so the body must be built before
 * onPostSend runs. onResponse parses the reply into response, which getResponse returns; it stays
 * null until a reply passes the check in onResponse.
 */
package com.lanrilor.login;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.loader.CertificateLoader;
import app.loader.CharCursor;
import app.loader.FileIndex;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.KeyCache;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.ArchiveScanner;
import app.loader.EntropyGenerator;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;

public class AuthenticationRequest extends HttpPostMessage
{
    /**
     * Stays null until onResponse creates and parses a response object.
     */
    private AuthenticationResponse response = null;

    private ServerUrl serverAddress;

    /**
     * Shared between buildPostData, which replaces and fills it, and clearBuffer, which wipes it;
     * it is null until the first buildPostData call, so clearBuffer before that throws
     * NullPointerException.
     */
    private StringBuilder output;
    private Context context;
    private Credentials2 credentials;
    private int mode; // authentication mode
    private String responseText;
    /**
     * Only appended to the body when mode is 2.
     */
    private String secret;

    private final String tag = AuthenticationRequest.class.getSimpleName();

    /**
     * @param mode --> flag to indicate what mode of authentication should be used
     */
    public AuthenticationRequest(Context context, Credentials2 cred, String deviceUid, int mode, ServerUrl sa, String secret)
    {
        // The deviceUid given here goes only to HttpPostMessage; the body's device identifier is
        // read separately from the context in buildPostData.
        super(deviceUid);

        this.credentials = cred;
        this.context = context;
        this.mode = mode;
        this.serverAddress = sa;
        this.secret = secret;
    }

    /**
     * Each text fragment is produced the same way: KeyCache yields code points,
     * ReflectHelper.forCodePoint picks a helper per code point, decode maps the point to a number,
     * the number is shifted by a key and the position, and encode turns it back; for example
     * decode giving 100 with key 3 at position 2 gives encode(100 - (3 + 2)), that is encode(95).
     * Every int array has a fixed size, so a cursor yielding more points throws
     * ArrayIndexOutOfBoundsException, which the outer catch rethrows.
     */
    private String buildPostData() {
        try {
            StringBuilder builder = this.output = new StringBuilder();
            // Each loop below decodes one fragment of the request body.
            short key = (short) (LazyRandom.seed() ^ 0xffffced6);
            int[] chars = new int[25];
            KeyCache cursor = new KeyCache("");
            int count = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                ReflectHelper helper = ReflectHelper.forCodePoint(next);
                chars[count] = helper.encode(helper.decode(next) - (key + count));
                count++;
            }
            builder.append(new String(chars, 0, count));
            StringBuilder target;
            String suffix;
            // Mode 2 appends username, password, secret and a value read from the context; every
            // other mode appends only the password before the shared suffix step.
            if (this.mode == 2) {
                // Add username
                this.output.append(ArchiveScanner.decode("", (short) (StringDecoder2.seed() ^ 0xffff88a5),
                        (short) (StringDecoder2.seed() ^ 0xfffff2a8))).append(toFieldValue(credentials.getUsername()))
                        .append(ReflectionUtil.decodeWithPair("", (short) (KeyState.seed() ^ 0xffffb0a6),
                        (short) (KeyState.seed() ^ 0xffffaa9d)));
                // Add password
                this.output.append(MersenneTwister.decode("", (short) (KeyState.seed() ^ 0xffffe7de)))
                        .append(toStringBuffer(credentials.getPassword()))
                        .append(LazySequence.decodeWithPair("", (short) (LazyRandom.seed() ^ 0xfffffddb),
                        (short) (LazyRandom.seed() ^ 0xffff8d8a)));
                // Add the secret value
                StringBuilder secretPart = this.output.append(MersenneTwister.decodeAlt("", (short) (LazyRandom.seed() ^ 0xffffff09)))
                        .append(toFieldValue(secret));
                short key1 = (short) (CharCursor.seed() ^ 0xffff8969);
                int[] chars1 = new int[17];
                KeyCache cursor1 = new KeyCache("");
                int count1 = 0;
                while (cursor1.hasNext()) {
                    int next = cursor1.next();
                    ReflectHelper helper = ReflectHelper.forCodePoint(next);
                    // Here the key and position are added rather than subtracted, so each loop has
                    // its own mapping and the loops are not interchangeable.
                    chars1[count1] = helper.encode(key1 + count1 + helper.decode(next));
                    count1++;
                }
                secretPart.append(new String(chars1, 0, count1));
                target = this.output;
                target.append(SecureSeed.decode("", (short) (FileIndex.seed() ^ 0x4a3f), (short) (FileIndex.seed() ^ 0x5615)));
                // Call a no-argument method on the context by reflection.
                Context context = this.context;
                // Class.forName and getMethod throw checked exceptions if the class or public
                // no-argument method is absent; they reach the outer catch and leave through
                // sneakyThrow.
                Class<?> targetClass = Class.forName(LazySequence.decode("",
                        (short) (StringDecoder2.seed() ^ 0xffffe49e)));
                Class[] parameterTypes = new Class[0];
                Object[] arguments = new Object[0];
                short key2 = (short) (FileIndex.seed() ^ 0x77ca);
                short key3 = (short) (FileIndex.seed() ^ 0x73bd);
                int[] chars2 = new int[14];
                KeyCache cursor2 = new KeyCache("");
                int count2 = 0;
                while (cursor2.hasNext()) {
                    int next = cursor2.next();
                    ReflectHelper helper = ReflectHelper.forCodePoint(next);
                    chars2[count2] = helper.encode(helper.decode(next) - (key2 + count2) - key3);
                    count2++;
                }
                Method method = targetClass.getMethod(new String(chars2, 0, count2), parameterTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context, arguments);
                } catch (InvocationTargetException e) {
                    // Unwrapping makes the exception thrown inside the invoked method, not the
                    // reflection wrapper, reach the caller.
                    throw e.getCause();
                }
                // The result must be a String or the cast throws ClassCastException; a null result
                // passes through toFieldValue as the text "null".
                target.append(toFieldValue((String) result));
                // The suffix is chosen per branch and appended once after the branch, so both
                // paths end the credential section the same way.
                suffix = CertificateLoader.decode("", (short) (MethodLoader.seed() ^ 0xffffeabf));
            } else {
                // Add password
                target = this.output;
                target.append(MersenneTwister.decodeMixed("", (short) (MethodLoader.seed() ^ 0xffff81ac)));
                target.append(toStringBuffer(credentials.getPassword()));
                suffix = CertificateLoader.decodeAlt("", (short) (StringDecoder2.seed() ^ 0xfffff397));
            }
            target.append(suffix);

            // Add unique device identifier.
            StringBuilder uidPart = this.output;
            short key4 = (short) (KeyState.seed() ^ 0xffffe11a);
            short key5 = (short) (KeyState.seed() ^ 0xffffe84c);
            int[] chars3 = new int[6];
            KeyCache cursor3 = new KeyCache("");
            int count3 = 0;
            while (cursor3.hasNext()) {
                int next = cursor3.next();
                ReflectHelper helper = ReflectHelper.forCodePoint(next);
                int value = helper.decode(next);
                short[] table = CertificateLoader.KEY_TABLE;
                // By Java precedence this is value - (table[i] ^ ((count3 * key5) + key4)), with i
                // = count3 % table.length cycling through KEY_TABLE; for example with 4 table
                // entries position 5 uses entry 1.
                chars3[count3] = helper.encode(value - (table[count3 % table.length] ^ count3 * key5 + key4));
                count3++;
            }
            // The identifier comes from the context, not from the deviceUid passed to the
            // constructor.
            uidPart.append(new String(chars3, 0, count3)).append(toFieldValue(LanriLorDevice.getAwDeviceUid(this.context)))
                    .append(EntropyGenerator.decode("", (short) (MethodLoader.seed() ^ 0xffffbba0),
                    (short) (MethodLoader.seed() ^ 0xffffd1eb)));

            StringBuilder fixedPart = this.output;
            short key6 = (short) (Transform.seed() ^ 0xffff9e65);
            int[] chars4 = new int[12];
            KeyCache cursor4 = new KeyCache("");
            int count4 = 0;
            while (cursor4.hasNext()) {
                int next = cursor4.next();
                ReflectHelper helper = ReflectHelper.forCodePoint(next);
                // The parentheses matter: without them + would bind before ^ and give a different
                // code point.
                chars4[count4] = helper.encode((key6 ^ count4) + helper.decode(next));
                count4++;
            }
            fixedPart.append(new String(chars4, 0, count4)).append(LazySequence.decodeAlt("", (short) (KeyState.seed() ^ 0xffff99fe)))
                    .append(StringTables.decode("", (short) (SecureEntropy.seed() ^ 0x95c),
                    (short) (SecureEntropy.seed() ^ 0x72c6)));

            StringBuilder tablePart = this.output.append(CertificateLoader.decodeMixed("",
                    (short) (CharCursor.seed() ^ 0xffffea95)))
                    .append(ArchiveScanner.decode("", (short) (SecureEntropy.seed() ^ 0x697), (short) (SecureEntropy.seed() ^ 0x55cb)));
            short key7 = (short) (FileIndex.seed() ^ 0x30fb);
            short key8 = (short) (FileIndex.seed() ^ 0x2419);
            int[] chars5 = new int[21];
            KeyCache cursor5 = new KeyCache("");
            int count5 = 0;
            while (cursor5.hasNext()) {
                int next = cursor5.next();
                ReflectHelper helper = ReflectHelper.forCodePoint(next);
                int value = helper.decode(next);
                short[] table = CertificateLoader.KEY_TABLE;
                // By precedence the table entry is XORed with (key7 + key7 + count5 * key8) before
                // value is added.
                chars5[count5] = helper.encode((table[count5 % table.length] ^ key7 + key7 + count5 * key8) + value);
                count5++;
            }
            tablePart.append(new String(chars5, 0, count5));

            StringBuilder packagePart = this.output;
            short key9 = (short) (SecureEntropy.seed() ^ 0x738);
            int[] chars6 = new int[21];
            KeyCache cursor6 = new KeyCache("");
            int count6 = 0;
            while (cursor6.hasNext()) {
                int next = cursor6.next();
                ReflectHelper helper = ReflectHelper.forCodePoint(next);
                chars6[count6] = helper.encode(key9 + key9 + count6 + helper.decode(next));
                count6++;
            }
            StringBuilder reflectedPart = packagePart.append(new String(chars6, 0, count6));
            // Call a no-argument method on the context by reflection.
            Context context = this.context;
            // This second reflective call also runs in every mode; its class and method names come
            // from different decoders than the mode 2 call.
            Class<?> targetClass = Class.forName(LazySequence.decodeWithPair("",
                    (short) (Transform.seed() ^ 0xffffa02e), (short) (Transform.seed() ^ 0xffffe38a)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = targetClass.getMethod(MersenneTwister.decodeAlt("",
                    (short) (Transform.seed() ^ 0xffffdead)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            reflectedPart.append(toFieldValue((String) result))
                    .append(ReflectionUtil.decode("", (short) (MethodLoader.seed() ^ 0xffffc726)));

            StringBuilder endPart = this.output;
            short key10 = (short) (LazyRandom.seed() ^ 0xffffcbed);
            short key11 = (short) (LazyRandom.seed() ^ 0xffffb06b);
            int[] chars7 = new int[26];
            KeyCache cursor7 = new KeyCache("");
            int count7 = 0;
            while (cursor7.hasNext()) {
                int next = cursor7.next();
                ReflectHelper helper = ReflectHelper.forCodePoint(next);
                // The order key10 + count7 + decoded - key11 is evaluated left to right, with each
                // step in int arithmetic before encode.
                chars7[count7] = helper.encode(key10 + count7 + helper.decode(next) - key11);
                count7++;
            }
            endPart.append(new String(chars7, 0, count7));
            // output keeps the full body after this returns until onPostSend clears it.
            return this.output.toString();
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unchanged; the throw keyword only satisfies
            // the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses string concatenation, so a null argument becomes the text "null" rather than throwing.
     */
    public static String toFieldValue(String inputBuffer) {
        return "" + inputBuffer + "";
    }

    /**
     * Appends the characters of the array directly; a null array throws NullPointerException from
     * append.
     */
    public static StringBuffer toStringBuffer(char[] inputBuffer) {
        return new StringBuffer("").append(inputBuffer).append("");
    }

    private void clearBuffer()
    {
        // The length stays the same; only the characters are replaced with NUL.
        for(int i = 0; i < output.length(); ++i)
        {
            output.setCharAt(i, '\0');
        }
    }

    @Override
    public String getContentType() {

        return "";
    }

    @Override
    protected Map getCustomHttpHeaders()
    {
        // Initial capacity 1 matches the single header put below.
        Map headers = new HashMap(1);
        headers.put("", "");

        return headers;
    }

    @Override
    public byte[] getPostData()
    {
        // Rebuilds the body on every call, replacing output, and encodes it with the platform
        // default charset.
        return buildPostData().getBytes();
    }

    @Override
    public ServerUrl getServerAddress()
    {
        // Changes the path of the same ServerUrl instance passed to the constructor, so the
        // caller's object is changed too.
        serverAddress.setPath("");
        return serverAddress;
    }

    public AuthenticationResponse getResponse()
    {
        return response;
    }

    @Override
    protected void onPostSend()
    {
        clearBuffer();
    }

    @Override
    public void onResponse(byte[] payload) {

        // A null payload is rejected before any decoding.
        Preconditions2.checkNotNull(payload);

        // Decoded with the platform default charset, the same one getPostData uses for encoding.
        responseText = new String(payload);

        if (!"".equals(responseText)) {

            try {
                // The response carries the authentication token, so its body is not logged.
                Logger2.debug(tag, "");
                // response is assigned before parsing, so after a parse failure getResponse still
                // returns an object holding the defaults or partly set values.
                response = new AuthenticationResponse();
                response.parseResponse(responseText);
            } catch (Exception e) {
                // Any exception here is logged and swallowed, so onResponse itself never fails on
                // bad content.
                Logger2.error(tag, "", e);
            }
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased; at the call site T is inferred as RuntimeException, so
        // callers need not declare the checked exception.
        throw (T) thrown;
    }
}
