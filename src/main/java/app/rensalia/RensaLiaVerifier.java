/*
 * Verifies signed policy content against a certificate chain and key bytes kept in the SDK's
 * secure SharedPreferences. verify first asks needsVerification whether this request must be
 * checked at all. It then runs validateCertificateChain, which parses the stored chain, checks
 * signatures, validity, CA, path-length and key-usage rules, and then revocation. After that
 * verifyPolicySignature looks up headers, decodes the signature, re-encodes it as DER and calls
 * OpenSSLCryptUtil. When either step fails, verify falls back to verifyPolicyFlow, which
 * recomputes the verification flag through refreshRensaLiaState before checking the signature
 * again. Preference keys, header names and class and method names are built at runtime,
 * certificate operations go through reflected calls, and InvocationTargetException is unwrapped so
 * callers see each original exception.
 */
package app.rensalia;

import android.content.SharedPreferences;
import android.text.TextUtils;


import com.lanrilor.bizlib.rensalia.RensaLiaCheckMessage;
import com.lanrilor.bizlib.rensalia.RensaLiaResult;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.revocationcheck.RevocationCheckResponse;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.util.CertificateChains;
import app.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.IllegalBlockSizeException;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.CertificateLoader;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

import app.di2.KoinSetup;

import task.queue.DefaultTasks;

import org.koin.java.KoinJavaComponent;

public class RensaLiaVerifier {
    /**
     * Raw list that dispatchFailure locks on as its own monitor; it is visited before
     * failureCallbacks.
     */
    private final List pendingCallbacks = new ArrayList();
    /**
     * Second raw list, locked and visited by dispatchFailure only after the lock on
     * pendingCallbacks has been released.
     */
    private final List failureCallbacks = new ArrayList();

    /**
     * Runs the ECDSA check and, on any non-SUCCESS result, queues a failure notification before
     * returning that same result; SUCCESS posts nothing. postFailure receives (result, policyUrl,
     * eventId, policyName) in that order, so the notification carries the URL first and the name
     * last. Exceptions thrown by verifyEcdsaSignedPolicy pass straight through without posting
     * anything.
     */
    private RensaLiaResult verifyPolicySignature(byte[] content,
                                                      String policyName,
                                                      Map headers,
                                                      String policyUrl,
                                                      int eventId) throws Throwable {

        RensaLiaResult result = verifyEcdsaSignedPolicy(content, policyName, headers);
        if (result != RensaLiaResult.SUCCESS) {
            postFailure(result, policyUrl, eventId, policyName);
        }
        return result;
    }

    /**
     * Returns the stored key bytes that verifyEcdsaSignedPolicy passes to OpenSSLCryptUtil as its
     * first argument. It returns null in two cases: the encoded entry is absent or empty, or the
     * stored type entry does not match the type string built below, ignoring case. Only when both
     * checks pass is the stored text decoded, by a static two-argument method found by reflection
     * with 0 as the second argument. The result must be a byte[] or the final cast throws
     * ClassCastException.
     */
    private byte[] loadStoredSignature() throws Throwable {

        SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();

        String encSignature = prefs.getString(StringDecoder2.decode("",
                (short) (EntropyGenerator.key() ^ 0xffffc9e7)), "");

        // TextUtils.isEmpty treats null and zero-length alike, so an absent entry and an empty one
        // both end here with null.
        if (TextUtils.isEmpty(encSignature)) {
            return null;
        }

        String storedType = prefs.getString(MethodLoader.decodeString("",
                (short) (SecureSeed.key() ^ 0xffffbecf), (short) (SecureSeed.key() ^ 0xffff96b6)), "");
        // Each code point from the cursor is turned into a value by its Transform, shifted down by
        // typeKey plus its position, and turned back; position 0 is shifted by typeKey, position 1
        // by typeKey+1, and so on. typeCodes has 6 slots, so a longer source would throw
        // ArrayIndexOutOfBoundsException.
        short typeKey = (short) (SecureSeed.key() ^ 0xfffff6c0);
        int[] typeCodes = new int[6];
        CharCursor typeCursor = new CharCursor("");
        int typeLength = 0;
        while (typeCursor.hasNext()) {
            int codePoint = typeCursor.next();
            Transform transform = Transform.of(codePoint);
            typeCodes[typeLength] = transform.fromValue(transform.toValue(codePoint) - (typeKey + typeLength));
            typeLength++;
        }
        // A mismatch returns null, which the caller reports as POLICY_SIGNING_CERT_EMPTY rather
        // than as a separate type error.
        if (!new String(typeCodes, 0, typeLength).equalsIgnoreCase(storedType)) {
            return null;
        }

        // Same per-character scheme, but the offset is position times classStep, XORed with
        // classKey. Java binds * tighter than ^, so position 2 uses (2*classStep)^classKey.
        short classKey = (short) (LazyRandom.key() ^ 0xffffd42b);
        short classStep = (short) (LazyRandom.key() ^ 0xffffcf90);
        int[] classCodes = new int[19];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int codePoint = classCursor.next();
            Transform transform = Transform.of(codePoint);
            classCodes[classLength] = transform.fromValue(transform.toValue(codePoint) - (classLength * classStep ^ classKey));
            classLength++;
        }
        // An unresolvable name throws ClassNotFoundException, which propagates because the method
        // declares Throwable.
        Class<?> cls = Class.forName(new String(classCodes, 0, classLength));
        short paramKey = (short) (SecureSeed.key() ^ 0xffffdada);
        short paramStep = (short) (SecureSeed.key() ^ 0xfffff26a);
        int[] paramCodes = new int[16];
        CharCursor paramCursor = new CharCursor("");
        int paramLength = 0;
        while (paramCursor.hasNext()) {
            int codePoint = paramCursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.toValue(codePoint);
            short[] table = StringTables.table;
            // Because + and * bind tighter than ^, this adds table[i % len] ^ (2*paramKey +
            // i*paramStep) to the code point value. The % wraps the index, so a source longer than
            // StringTables.table reuses its entries from the start.
            paramCodes[paramLength] = transform.fromValue((table[paramLength % table.length] ^ paramKey + paramKey + paramLength * paramStep) + value);
            paramLength++;
        }
        // The decoder is looked up by its exact parameter types (computed class, int), and args
        // passes encSignature as the first value, so that type must accept a String.
        Class[] paramTypes = {Class.forName(new String(paramCodes, 0, paramLength)), int.class};
        Object[] args = {encSignature, 0};
        // getDeclaredMethod finds only methods declared on cls itself, not inherited ones, and
        // setAccessible allows a non-public one to be called. invoke gets null as the receiver, so
        // the method must be static.
        Method decodeMethod = cls.getDeclaredMethod(ReflectionUtil.decode("", (short) (LazySequence.key() ^ 0xffffd6ab)), paramTypes);
        Object decoded;
        try {
            decodeMethod.setAccessible(true);
            decoded = decodeMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Rethrows the decoder's own exception rather than the reflection wrapper, which is
            // why this method declares Throwable.
            throw e.getCause();
        }
        return (byte[]) decoded;
    }

    /**
     * Visits pendingCallbacks and then failureCallbacks, each inside a synchronized block on that
     * list, releasing the first lock before taking the second. When both lists are empty the call
     * returns without reading any of its four arguments.
     */
    private void dispatchFailure(RensaLiaResult result,
                                 String policyUrl,
                                 int eventId,
                                 String policyName) {
        synchronized (pendingCallbacks) {
            Iterator cb = pendingCallbacks.iterator();
            if (cb.hasNext()) {
                cb.next();
                // any registered listener ends in a NullPointerException here
                throw null;
            }
        }
        synchronized (failureCallbacks) {
            Iterator cb = failureCallbacks.iterator();
            if (cb.hasNext()) {
                cb.next();
                throw null;
            }
        }
    }

    /**
     * Captures the four values in a lambda and hands it to DefaultTasks.postToDefault instead of
     * calling dispatchFailure directly, so dispatch runs whenever, and on whichever thread, that
     * queue runs it. The parameters are effectively final, which the lambda capture requires.
     */
    private void postFailure(RensaLiaResult result,
                             String policyUrl,
                             int eventId,
                             String policyName) {
        DefaultTasks.postToDefault(() -> {
            dispatchFailure(result, policyUrl, eventId, policyName);
        });
    }

    /**
     * Writes the flag into secure preferences with apply(), which updates the in-memory
     * preferences at once and writes to disk in the background, so a later read sees the new value
     * right away. refreshRensaLiaState calls it with false for old console versions or state 0,
     * and with true after a successful chain check.
     */
    private void saveVerificationState(boolean enabled) {

        SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();

        boolean enabledFlag = enabled;
        prefs.edit().putBoolean("", enabledFlag).apply();
    }

    /**
     * Decides whether verify must run the full check. It returns false whenever isEnabled is false
     * and whenever control is a RensaLiaCheckMessage. Otherwise it compares the stored
     * last-verified entry, split into components, with the request. A different policyUrl,
     * ignoring case, returns true. The same URL with exactly two components and a second component
     * unequal to eventId's text also returns true. The same URL with a matching event id, or with
     * a component count other than two, returns false.
     */
    private boolean needsVerification(String policyUrl, int eventId, Object control) {
        if (isEnabled()) {
            if (control instanceof RensaLiaCheckMessage) {
                Logger2.logDebug("", "");
                return false;
            }

            SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
            String lastVerifiedInfo = prefs.getString("", "");
            String[] verifiedInfoComponents = lastVerifiedInfo.split("");

            if (policyUrl.equalsIgnoreCase(verifiedInfoComponents[0])) {
                // Index 1 is read only after the length test, so a one-component entry cannot
                // overflow here; String.valueOf gives plain decimal text, so eventId 42 compares
                // as "42".
                if (verifiedInfoComponents.length == 2 && !verifiedInfoComponents[1].equalsIgnoreCase(String.valueOf(eventId))) {
                    return true;
                }
            } else {
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * Splits a raw fixed-width signature into a first half and a second half and writes them as a
     * DER SEQUENCE of two INTEGERs. Example with 64 raw bytes: each half is 32 bytes; if both
     * start with a byte of 0x80 or more they grow to 33, the body is 33+33+4 = 70 bytes (the two
     * INTEGER tag-and-length pairs add 4), and the output starts 0x30 0x46. An odd length drops
     * the last byte, because length/2 rounds down.
     */
    private byte[] encodeEcdsaSignatureDer(byte[] rawSignature) {
        int length = rawSignature.length / 2;
        byte[] unsignedInteger = toUnsignedInteger(rawSignature, 0, length);
        byte[] unsignedInteger2 = toUnsignedInteger(rawSignature, length, length);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(0x30);
        int length2 = unsignedInteger.length + 4 + unsignedInteger2.length;
        // DER uses the short length form up to 127; above that, one length byte is preceded by
        // 0x81. Example: 66-byte halves give 66+66+4 = 136, written as 0x81 0x88. The (byte) cast
        // keeps only the low 8 bits, so this form covers bodies up to 255 bytes.
        if (length2 > 127) {
            byteArrayOutputStream.write(0x81);
        }
        byteArrayOutputStream.write((byte) length2);
        writeDerInteger(byteArrayOutputStream, unsignedInteger);
        writeDerInteger(byteArrayOutputStream, unsignedInteger2);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Copies count bytes starting at offset and prepends one 0x00 when the top bit of the first
     * byte is set, so DER reads the INTEGER as positive. Example: a 32-byte half starting 0x9A
     * becomes 33 bytes starting 0x00 0x9A, while one starting 0x1F stays at 32. Leading zero bytes
     * in the input are kept as they are. A zero-length range still reads source[start], so an
     * empty input throws ArrayIndexOutOfBoundsException.
     */
    private byte[] toUnsignedInteger(byte[] source, int offset, int length) {
        int start = offset;
        int count = length;
        boolean signBitSet = (source[start] & 0x80) != 0;
        byte[] result = signBitSet ? new byte[count + 1] : new byte[count];
        System.arraycopy(source, start, result, signBitSet ? 1 : 0, count);
        return result;
    }

    /**
     * Checks the policy signature in a fixed order and returns at the first problem: the
     * signing-OID header, the stored key bytes from loadStoredSignature, the signature header,
     * decoding and DER re-encoding, and finally OpenSSLCryptUtil.verifyEcdsaSignature. The signed
     * data is either the whole content, when the header named by digestHeader is present, or the
     * lowercased leading part of policyName. Status 1 from the crypto call is the only path to
     * SUCCESS; 0 and every other status map to failure results, each logged under log_prefix.
     */
    private RensaLiaResult verifyEcdsaSignedPolicy(byte[] content, String policyName, Map headers) throws Throwable {
        short prefixKey = (short) (SecureSeed.key() ^ 0xffff84e8);
        short prefixOffset = (short) (SecureSeed.key() ^ 0xffffc181);
        int[] prefixCodes = new int[19];
        CharCursor prefixCursor = new CharCursor("");
        int prefixLength = 0;
        while (prefixCursor.hasNext()) {
            int codePoint = prefixCursor.next();
            Transform transform = Transform.of(codePoint);
            // Builds log_prefix with the per-position scheme: subtract prefixKey plus the index,
            // then add prefixOffset.
            prefixCodes[prefixLength] = transform.fromValue(transform.toValue(codePoint) - (prefixKey + prefixLength) + prefixOffset);
            prefixLength++;
        }
        String log_prefix = new String(prefixCodes, 0, prefixLength);

        short oidKey = (short) (LazyRandom.key() ^ 0xfffff805);
        int[] oidCodes = new int[25];
        CharCursor oidCursor = new CharCursor("");
        int oidLength = 0;
        while (oidCursor.hasNext()) {
            int codePoint = oidCursor.next();
            Transform transform = Transform.of(codePoint);
            // oidKey is added three times, plus the position, to each value.
            oidCodes[oidLength] = transform.fromValue(oidKey + oidKey + oidKey + oidLength + transform.toValue(codePoint));
            oidLength++;
        }
        String OID = new String(oidCodes, 0, oidLength);
        String oidValue;
        try {
            // A missing header makes headers.get return null, and get(0) on it throws
            // NullPointerException, which is the case caught below; a null headers map lands there
            // too. An empty list would throw IndexOutOfBoundsException instead, which is not
            // caught here. Only the first header value is used.
            oidValue = (String) ((List) headers.get(OID)).get(0);
        } catch (NullPointerException e) {
            Logger2.logException(log_prefix,
                    ReflectionUtil.decode("",
                    (short) (SecureEntropy.key() ^ 0xffffa8fa)), e);
            return RensaLiaResult.POLICY_SIGNING_OID_HEADER_MISSING;
        }
        short oidValueKey = (short) (KeyCache.key() ^ 0x3350);
        int[] oidValueCodes = new int[19];
        CharCursor oidValueCursor = new CharCursor("");
        int oidValueLength = 0;
        while (oidValueCursor.hasNext()) {
            int codePoint = oidValueCursor.next();
            Transform transform = Transform.of(codePoint);
            oidValueCodes[oidValueLength] = transform.fromValue(oidValueKey + oidValueLength + transform.toValue(codePoint));
            oidValueLength++;
        }
        // oidFlag is 0 when the header value equals the built string, ignoring case, and -1
        // otherwise. It does not fail the check by itself; it is only passed to
        // verifyEcdsaSignature as its last argument.
        int oidFlag = oidValue.equalsIgnoreCase(new String(oidValueCodes, 0, oidValueLength)) ? 0 : -1;

        // Runs after the OID check, so a missing OID header is reported before any preference
        // read. A null here covers both an empty stored entry and a type mismatch inside
        // loadStoredSignature.
        byte[] signature = loadStoredSignature();
        if (signature == null) {
            short emptyKey = (short) (LazyRandom.key() ^ 0xffffe5ce);
            short emptyOffset = (short) (LazyRandom.key() ^ 0xffff950b);
            int[] emptyCodes = new int[19];
            CharCursor emptyCursor = new CharCursor("");
            int emptyLength = 0;
            while (emptyCursor.hasNext()) {
                int codePoint = emptyCursor.next();
                Transform transform = Transform.of(codePoint);
                emptyCodes[emptyLength] = transform.fromValue(emptyKey + emptyLength + transform.toValue(codePoint) - emptyOffset);
                emptyLength++;
            }
            Logger2.logError(log_prefix, new String(emptyCodes, 0, emptyLength));
            return RensaLiaResult.POLICY_SIGNING_CERT_EMPTY;
        }

        short digestKey = (short) (SecureSeed.key() ^ 0xffffb3ec);
        int[] digestCodes = new int[21];
        CharCursor digestCursor = new CharCursor("");
        int digestLength = 0;
        while (digestCursor.hasNext()) {
            int codePoint = digestCursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.toValue(codePoint);
            short[] table = StringTables.table;
            // Subtracts table[i % len] ^ (digestKey + i) from each value, since + binds tighter
            // than ^.
            digestCodes[digestLength] = transform.fromValue(value - (table[digestLength % table.length] ^ digestKey + digestLength));
            digestLength++;
        }
        String digestHeader = new String(digestCodes, 0, digestLength);
        String encodedSignature;
        byte[] digest;
        // Two header layouts are accepted. With the header named by digestHeader, its first value
        // is the encoded signature. Without it, the header named by headerName must be present,
        // and the signed data is derived from policyName.
        if (headers.containsKey(digestHeader)) {
            encodedSignature = (String) ((List) headers.get(digestHeader)).get(0);
            short digestLogKey = (short) (LazySequence.key() ^ 0xffff829a);
            short digestLogOffset = (short) (LazySequence.key() ^ 0xffffa696);
            int[] digestLogCodes = new int[19];
            CharCursor digestLogCursor = new CharCursor("");
            int digestLogLength = 0;
            while (digestLogCursor.hasNext()) {
                int codePoint = digestLogCursor.next();
                Transform transform = Transform.of(codePoint);
                digestLogCodes[digestLogLength] = transform.fromValue(transform.toValue(codePoint) - (digestLogKey + digestLogLength) - digestLogOffset);
                digestLogLength++;
            }
            Logger2.logDebug(log_prefix, new String(digestLogCodes, 0, digestLogLength));
            // digest holds the data handed to the verifier, not a hash; on this branch the whole
            // content goes in unchanged.
            digest = content;
        } else {
            short headerKey = (short) (KeyCache.key() ^ 0x5259);
            int[] headerCodes = new int[34];
            CharCursor headerCursor = new CharCursor("");
            int headerLength = 0;
            while (headerCursor.hasNext()) {
                int codePoint = headerCursor.next();
                Transform transform = Transform.of(codePoint);
                headerCodes[headerLength] = transform.fromValue(transform.toValue(codePoint) - (headerKey + headerKey + headerLength));
                headerLength++;
            }
            String headerName = new String(headerCodes, 0, headerLength);
            // Neither header is present. This returns POLICY_SIGNING_HEADER_MISSING, the same
            // result used below for an empty signature value, so callers cannot tell the two cases
            // apart by result alone.
            if (!headers.containsKey(headerName)) {
                Logger2.logError(log_prefix,
                        ReflectHelper.decode("",
                        (short) (SecureEntropy.key() ^ 0xffffbae3), (short) (SecureEntropy.key() ^ 0xffff8e0b)));
                return RensaLiaResult.POLICY_SIGNING_HEADER_MISSING;
            }
            encodedSignature = (String) ((List) headers.get(headerName)).get(0);
            short separatorKey = (short) (EntropyGenerator.key() ^ 0xffffdc1d);
            int[] separatorCodes = new int[2];
            CharCursor separatorCursor = new CharCursor("");
            int separatorLength = 0;
            while (separatorCursor.hasNext()) {
                int codePoint = separatorCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                // separatorCodes has room for 2 code points, so the separator is at most two
                // characters long.
                separatorCodes[separatorLength] = transform.fromValue((table[separatorLength % table.length] ^ separatorKey + separatorKey + separatorLength) + value);
                separatorLength++;
            }
            // With limit 2, split cuts at the first match only; element 0 is the text before it,
            // or the whole name when nothing matches. For a separator s, "Ab"+s+"Cd"+s+"ef" gives
            // "ab". The separator is read as a regular expression, and toLowerCase and getBytes
            // use the default locale and charset. A null policyName throws NullPointerException
            // here.
            digest = policyName.split(new String(separatorCodes, 0, separatorLength), 2)[0].toLowerCase().getBytes();
            Logger2.logDebug(log_prefix, StringTables.decode("", (short) (EntropyGenerator.key() ^ 0xffffe196)));
        }
        // Reached from both branches: a header that is present but has an empty or null first
        // value ends here with POLICY_SIGNING_HEADER_MISSING.
        if (TextUtils.isEmpty(encodedSignature)) {
            short missingKey = (short) (KeyState.key() ^ 0x7154);
            short missingStep = (short) (KeyState.key() ^ 0x1aad);
            int[] missingCodes = new int[41];
            CharCursor missingCursor = new CharCursor("");
            int missingLength = 0;
            while (missingCursor.hasNext()) {
                int codePoint = missingCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                // missingCodes holds up to 41 code points; each value is shifted down by table[i %
                // len] ^ (i*missingStep + missingKey).
                missingCodes[missingLength] = transform.fromValue(value - (table[missingLength % table.length] ^ missingLength * missingStep + missingKey));
                missingLength++;
            }
            Logger2.logError(log_prefix, new String(missingCodes, 0, missingLength));
            return RensaLiaResult.POLICY_SIGNING_HEADER_MISSING;
        }

        short decoderKey = (short) (EntropyGenerator.key() ^ 0xfffff533);
        short decoderOffset = (short) (EntropyGenerator.key() ^ 0xffffe3a5);
        int[] decoderCodes = new int[19];
        CharCursor decoderCursor = new CharCursor("");
        int decoderLength = 0;
        while (decoderCursor.hasNext()) {
            int codePoint = decoderCursor.next();
            Transform transform = Transform.of(codePoint);
            decoderCodes[decoderLength] = transform.fromValue(decoderKey + decoderLength + transform.toValue(codePoint) + decoderOffset);
            decoderLength++;
        }
        // Resolves the decoder class for the signature text. Its static method takes the text and
        // an int option of 0 and must return byte[], which the cast passed to
        // encodeEcdsaSignatureDer relies on.
        Class<?> decoderClass = Class.forName(new String(decoderCodes, 0, decoderLength));
        short paramKey = (short) (EntropyGenerator.key() ^ 0xffff99c6);
        int[] paramCodes = new int[16];
        CharCursor paramCursor = new CharCursor("");
        int paramLength = 0;
        while (paramCursor.hasNext()) {
            int codePoint = paramCursor.next();
            Transform transform = Transform.of(codePoint);
            // Adds paramKey ^ position to each value, so index 3, for example, adds paramKey^3.
            paramCodes[paramLength] = transform.fromValue((paramKey ^ paramLength) + transform.toValue(codePoint));
            paramLength++;
        }
        Class[] paramTypes = {Class.forName(new String(paramCodes, 0, paramLength)), int.class};
        Object[] args = {encodedSignature, 0};
        short methodKey = (short) (SecureSeed.key() ^ 0xfffff7a6);
        int[] methodCodes = new int[6];
        CharCursor methodCursor = new CharCursor("");
        int methodLength = 0;
        while (methodCursor.hasNext()) {
            int codePoint = methodCursor.next();
            Transform transform = Transform.of(codePoint);
            // Subtracts methodKey ^ position from each value; methodCodes limits the method name
            // to 6 code points.
            methodCodes[methodLength] = transform.fromValue(transform.toValue(codePoint) - (methodKey ^ methodLength));
            methodLength++;
        }
        Method decodeMethod = decoderClass.getDeclaredMethod(new String(methodCodes, 0, methodLength), paramTypes);
        Object decoded;
        try {
            decodeMethod.setAccessible(true);
            decoded = decodeMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Decoder exceptions surface with their own type, not as InvocationTargetException.
            throw e.getCause();
        }
        // The decoded bytes are two concatenated halves; encodeEcdsaSignatureDer converts them to
        // DER before the check. The verifier arguments are, in order, the stored key bytes, the
        // signed data, the DER signature and oidFlag.
        byte[] signature2 = encodeEcdsaSignatureDer((byte[]) decoded);
        // The OpenSSLCryptUtil instance is resolved through KoinSetup on every call. The code
        // treats status 1 as success, 0 as a rejected signature, and -1 or any other value as
        // FAILED, each with its own log text.
        int verificationStatus = ((OpenSSLCryptUtil) KoinSetup.resolve(OpenSSLCryptUtil.class))
                .verifyEcdsaSignature(signature, digest, signature2, oidFlag);
        if (verificationStatus == 1) {
            return RensaLiaResult.SUCCESS;
        }
        if (verificationStatus == 0) {
            short invalidKey = (short) (SecureSeed.key() ^ 0xfffff057);
            short invalidStep = (short) (SecureSeed.key() ^ 0xffff807d);
            int[] invalidCodes = new int[27];
            CharCursor invalidCursor = new CharCursor("");
            int invalidLength = 0;
            while (invalidCursor.hasNext()) {
                int codePoint = invalidCursor.next();
                Transform transform = Transform.of(codePoint);
                invalidCodes[invalidLength] = transform.fromValue((invalidLength * invalidStep ^ invalidKey) + transform.toValue(codePoint));
                invalidLength++;
            }
            Logger2.logError(log_prefix, new String(invalidCodes, 0, invalidLength));
            return RensaLiaResult.POLICY_SIGNING_SIGNATURE_VALIDATION_FAILED;
        }
        String message;
        // Both -1 and any unexpected status return FAILED; only the logged message differs.
        if (verificationStatus == -1) {
            short errorKey = (short) (LazyRandom.key() ^ 0xffffc2c8);
            int[] errorCodes = new int[35];
            CharCursor errorCursor = new CharCursor("");
            int errorLength = 0;
            while (errorCursor.hasNext()) {
                int codePoint = errorCursor.next();
                Transform transform = Transform.of(codePoint);
                errorCodes[errorLength] = transform.fromValue(transform.toValue(codePoint) - (errorKey + errorLength));
                errorLength++;
            }
            message = new String(errorCodes, 0, errorLength);
        } else {
            short unknownKey = (short) (SecureSeed.key() ^ 0xffffd014);
            short unknownStep = (short) (SecureSeed.key() ^ 0xffff87be);
            int[] unknownCodes = new int[45];
            CharCursor unknownCursor = new CharCursor("");
            int unknownLength = 0;
            while (unknownCursor.hasNext()) {
                int codePoint = unknownCursor.next();
                Transform transform = Transform.of(codePoint);
                unknownCodes[unknownLength] = transform.fromValue(transform.toValue(codePoint) - (unknownLength * unknownStep ^ unknownKey));
                unknownLength++;
            }
            message = new String(unknownCodes, 0, unknownLength);
        }
        Logger2.logError(log_prefix, message);
        return RensaLiaResult.FAILED;
    }

    /**
     * Writes the INTEGER tag 0x02, a one-byte length and then the bytes. The short length form
     * holds only up to 127, so values must be at most 127 bytes long; padded halves of up to 126
     * raw bytes fit.
     */
    private void writeDerInteger(ByteArrayOutputStream stream, byte[] value) {
        stream.write(0x02);
        stream.write((byte) value.length);
        stream.write(value, 0, value.length);
    }

    /**
     * Rebuilds the stored chain and checks it. It reads the stored count and returns
     * CERT_CHAIN_EMPTY below 1. It then splits the stored text into entries, decodes each one to
     * bytes and parses it with a CertificateFactory obtained through a reflected static call.
     * Finally it runs checkCertificateChainPolicy and, on success, the SDK revocation checker. The
     * finally block calls clearPolicyState whenever result ends non-SUCCESS. Storage order becomes
     * array order: index 0 has its key usage checked, and entries from 1 on must be CAs.
     */
    public RensaLiaResult validateCertificateChain() throws Throwable {
        short prefixKey = (short) (SecureEntropy.key() ^ 0xffffbdfc);
        short prefixOffset = (short) (SecureEntropy.key() ^ 0xffffc67a);
        int[] prefixCodes = new int[19];
        CharCursor prefixCursor = new CharCursor("");
        int prefixLength = 0;
        while (prefixCursor.hasNext()) {
            int codePoint = prefixCursor.next();
            Transform transform = Transform.of(codePoint);
            prefixCodes[prefixLength] = transform.fromValue(transform.toValue(codePoint) - (prefixKey + prefixLength) + prefixOffset);
            prefixLength++;
        }
        String log_prefix = new String(prefixCodes, 0, prefixLength);
        RensaLiaResult result = RensaLiaResult.SUCCESS;
        try {
            SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
            // The stored count is used only for this emptiness test; the number of parsed
            // certificates comes from the split below.
            int size = prefs.getInt(ReflectionUtil.decodeAlternate("", (short) (KeyCache.key() ^ 0x1465)), 0);

            if (size < 1) {
                // error, no certificate present
                Logger2.logError(log_prefix, ReflectHelper.decodeAlternate("",
                        (short) (EntropyGenerator.key() ^ 0xfffff19f)));
                // This return leaves result at SUCCESS, so the finally block does not call
                // clearPolicyState on the empty-chain path.
                return RensaLiaResult.CERT_CHAIN_EMPTY;
            }
            String certificates = prefs.getString(ArchiveScanner.decode("",
                    (short) (SecureSeed.key() ^ 0xffffa1d8), (short) (SecureSeed.key() ^ 0xffffae26)), "");

            // The separator is a regular expression to String.split, and trailing empty pieces are
            // dropped, so a separator after the last entry produces no empty final element.
            String[] certificateArray = certificates.split(
                    StringDecoder2.decodeAlternate("", (short) (LazySequence.key() ^ 0xffffb8ed)));

            short typeKey = (short) (KeyCache.key() ^ 0xe97);
            short typeOffset = (short) (KeyCache.key() ^ 0x596e);
            int[] typeCodes = new int[5];
            CharCursor typeCursor = new CharCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext()) {
                int codePoint = typeCursor.next();
                Transform transform = Transform.of(codePoint);
                typeCodes[typeLength] = transform.fromValue(transform.toValue(codePoint) - (typeKey + typeLength) - typeOffset);
                typeLength++;
            }
            String certificateType = new String(typeCodes, 0, typeLength);
            Class cls = Class.forName(StringTables.decodeAlternate("",
                    (short) (SecureSeed.key() ^ 0xfffff458)));
            Class[] factoryParamTypes = new Class[]{Class.forName(ReflectionUtil.decodeVariant("", (short) (LazySequence.key() ^ 0xffffa7d2)))};
            Object[] factoryArgs = new Object[]{certificateType};
            short factoryMethodKey = (short) (LazySequence.key() ^ 0xfffff24d);
            int[] factoryMethodCodes = new int[11];
            CharCursor factoryMethodCursor = new CharCursor("");
            int factoryMethodLength = 0;
            while (factoryMethodCursor.hasNext()) {
                int codePoint = factoryMethodCursor.next();
                Transform transform = Transform.of(codePoint);
                factoryMethodCodes[factoryMethodLength] = transform.fromValue(transform.toValue(codePoint) - (factoryMethodKey + factoryMethodKey + factoryMethodKey + factoryMethodLength));
                factoryMethodLength++;
            }
            Method factoryMethod = cls.getDeclaredMethod(new String(factoryMethodCodes, 0, factoryMethodLength), factoryParamTypes);
            Object factoryObject;
            try {
                factoryMethod.setAccessible(true);
                factoryObject = factoryMethod.invoke(null, factoryArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            // The factory comes from a reflected static one-argument call with certificateType;
            // the cast throws ClassCastException if that call returns any other type.
            CertificateFactory certificateFactory = (CertificateFactory) factoryObject;
            // One slot for each split entry, filled in order, so array index matches storage
            // order.
            X509Certificate[] certificateList = new X509Certificate[certificateArray.length];
            for (int index = 0; index < certificateArray.length; index++) {
                String certificateString = certificateArray[index];

                short decoderKey = (short) (LazyRandom.key() ^ 0xffffb460);
                short decoderStep = (short) (LazyRandom.key() ^ 0xffff9886);
                int[] decoderCodes = new int[19];
                CharCursor decoderCursor = new CharCursor("");
                int decoderLength = 0;
                while (decoderCursor.hasNext()) {
                    int codePoint = decoderCursor.next();
                    Transform transform = Transform.of(codePoint);
                    int value = transform.toValue(codePoint);
                    short[] table = StringTables.table;
                    // Each value is shifted down by table[i % len] ^ (i*decoderStep + decoderKey).
                    // The decoder class, its method and the strings naming them are built again
                    // for every entry.
                    decoderCodes[decoderLength] = transform.fromValue(value - (table[decoderLength % table.length] ^ decoderLength * decoderStep + decoderKey));
                    decoderLength++;
                }
                Class decoderClass = Class.forName(new String(decoderCodes, 0, decoderLength));
                Class[] decoderParamTypes = new Class[]{Class.forName(CertificateLoader.decode("", (short) (KeyCache.key() ^ 0x4bf6),
                        (short) (KeyCache.key() ^ 0x566e))), int.class};
                Object[] decoderArgs = new Object[]{certificateString, 0};
                short decodeMethodKey = (short) (SecureEntropy.key() ^ 0xffffd71e);
                int[] decodeMethodCodes = new int[6];
                CharCursor decodeMethodCursor = new CharCursor("");
                int decodeMethodLength = 0;
                while (decodeMethodCursor.hasNext()) {
                    int codePoint = decodeMethodCursor.next();
                    Transform transform = Transform.of(codePoint);
                    decodeMethodCodes[decodeMethodLength] = transform.fromValue((decodeMethodKey ^ decodeMethodLength) + transform.toValue(codePoint));
                    decodeMethodLength++;
                }
                Method decodeMethod = decoderClass.getDeclaredMethod(new String(decodeMethodCodes, 0, decodeMethodLength), decoderParamTypes);
                Object certData;
                try {
                    decodeMethod.setAccessible(true);
                    certData = decodeMethod.invoke(null, decoderArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                // The decoded value must be a byte[]; it is wrapped as an InputStream for the
                // factory's parsing method.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream((byte[]) certData);

                Class factoryClass = Class.forName(StringDecoder2.decode("",
                        (short) (LazySequence.key() ^ 0xffff9f93)));
                short streamKey = (short) (SecureEntropy.key() ^ 0xffffe10a);
                short streamStep = (short) (SecureEntropy.key() ^ 0xffff81ef);
                int[] streamCodes = new int[19];
                CharCursor streamCursor = new CharCursor("");
                int streamLength = 0;
                while (streamCursor.hasNext()) {
                    int codePoint = streamCursor.next();
                    Transform transform = Transform.of(codePoint);
                    streamCodes[streamLength] = transform.fromValue((streamLength * streamStep ^ streamKey) + transform.toValue(codePoint));
                    streamLength++;
                }
                Class[] generateParamTypes = new Class[]{Class.forName(new String(streamCodes, 0, streamLength))};
                Object[] generateArgs = new Object[]{byteArrayInputStream};
                // getMethod, unlike getDeclaredMethod, also finds public inherited methods; this
                // one is invoked on certificateFactory, so it is an instance method.
                Method generateMethod = factoryClass.getMethod(StringTables.decodeVariant("", (short) (SecureSeed.key() ^ 0xffffdbb0)), generateParamTypes);
                Object certificate;
                try {
                    generateMethod.setAccessible(true);
                    certificate = generateMethod.invoke(certificateFactory, generateArgs);
                } catch (InvocationTargetException ex) {
                    // Unwrapping lets a CertificateException from parsing reach the catch below
                    // and become PARSING_ERROR, instead of escaping as InvocationTargetException.
                    throw ex.getCause();
                }
                // The casts throw ClassCastException if the factory returns a non-X509
                // certificate; that is not a CertificateException, so it propagates.
                certificateList[index] = (X509Certificate) (Certificate) certificate;
            }
            result = checkCertificateChainPolicy(certificateList);
            if (result == RensaLiaResult.SUCCESS) {
                // Revocation is checked only after the local policy checks pass, with null as the
                // second argument.
                RevocationCheckResponse revocationCheckResponse = SDKContextHolder.getInstance().getRevocationChecker().check(certificateList, null);
                // A null response is only logged and leaves result at SUCCESS. Only a response
                // whose usage-policy errors disallow usage fails the chain.
                if (revocationCheckResponse == null) {
                    Logger2.logError(log_prefix, ReflectHelper.decode("",
                            (short) (SecureSeed.key() ^ 0xffffa288), (short) (SecureSeed.key() ^ 0xffffd931)));
                } else if (!revocationCheckResponse.getUsagePolicyErrors().getAllowUsage()) {
                    short revokedKey = (short) (MersenneTwister.key() ^ 0xfffff1c9);
                    short revokedStep = (short) (MersenneTwister.key() ^ 0xffffb658);
                    int[] revokedCodes = new int[51];
                    CharCursor revokedCursor = new CharCursor("");
                    int revokedLength = 0;
                    while (revokedCursor.hasNext()) {
                        int codePoint = revokedCursor.next();
                        Transform transform = Transform.of(codePoint);
                        revokedCodes[revokedLength] = transform.fromValue(transform.toValue(codePoint) - (revokedLength * revokedStep ^ revokedKey));
                        revokedLength++;
                    }
                    Logger2.logError(log_prefix, new String(revokedCodes, 0, revokedLength));
                    result = RensaLiaResult.CERT_CHAIN_FAILED_REVOCATION_CHECK;
                }
            }
        } catch (CertificateException e) {
            // Any CertificateException, including one unwrapped from the reflected calls, becomes
            // PARSING_ERROR. Any other Throwable propagates with result at its last value, so the
            // finally block clears state only if a failure had already been recorded.
            Logger2.logException(log_prefix, ReflectionUtil.decode("",
                    (short) (SecureEntropy.key() ^ 0xffffd1dd)), e);
            result = RensaLiaResult.PARSING_ERROR;
        } finally {
            if (result != RensaLiaResult.SUCCESS) {
                clearPolicyState();
            }
        }
        return result;
    }

    /**
     * Public entry point. Requests that needsVerification rules out return SUCCESS at once.
     * Otherwise the chain is validated and, if it is valid, the signature is checked; when both
     * succeed, SUCCESS is returned. A failure in either step falls through to verifyPolicyFlow.
     * verifyPolicySignature receives signature in its policyName slot. verifyPolicyFlow receives
     * signature in its policyUrl slot and this method's policyUrl in its key slot, and these
     * positions decide which value ends up in each failure notification.
     */
    public RensaLiaResult verify(byte[] content,
                                      Map headers,
                                      String policyUrl,
                                      int eventId,
                                      String signature,
                                      Object control) throws Throwable {
        if (!needsVerification(policyUrl, eventId, control)) {
            Logger2.logDebug("", "");
            return RensaLiaResult.SUCCESS;
        }

        RensaLiaResult result = validateCertificateChain();
        if (result == RensaLiaResult.SUCCESS) {
            // A failed signature check here has already queued a failure through postFailure
            // before the fallback below runs.
            result = verifyPolicySignature(content, signature, headers, policyUrl, eventId);
            if (result == RensaLiaResult.SUCCESS) {
                Logger2.logDebug("", "");
                return result;
            }
        }
        // Reached after a failure in either step; a chain failure has already triggered
        // clearPolicyState inside validateCertificateChain.
        return verifyPolicyFlow(content, signature, headers, policyUrl, eventId);

    }

    /**
     * Applies structural rules once the cryptographic check passes. Any non-SUCCESS result from
     * validateCertificateChainCrypto is returned unchanged. Every certificate from index 1 up must
     * pass CertificateChains.isCertificateAuthority, and its path-length value, read by
     * reflection, must be at least index-1. The certificate at index 0 must report a non-null
     * boolean array whose first element is true. A one-element chain skips the loop and gets only
     * the index-0 test.
     */
    RensaLiaResult checkCertificateChainPolicy(X509Certificate[] chain) throws Throwable {

        boolean[] keyUsage;
        CertificateChains util = new CertificateChains();

        RensaLiaResult certificateChainCrypto = validateCertificateChainCrypto(chain);
        RensaLiaResult safeVal = RensaLiaResult.SUCCESS;

        short logKeyKey = (short) (EntropyGenerator.key() ^ 0xffffccf2);
        short logKeyOffset = (short) (EntropyGenerator.key() ^ 0xffffb4b7);
        int[] logKeyCodes = new int[19];
        CharCursor logKeyCursor = new CharCursor("");
        int logKeyLength = 0;
        while (logKeyCursor.hasNext()) {
            int codePoint = logKeyCursor.next();
            Transform transform = Transform.of(codePoint);
            logKeyCodes[logKeyLength] = transform.fromValue(transform.toValue(codePoint) - (logKeyKey + logKeyLength) + logKeyOffset);
            logKeyLength++;
        }
        String logKey = new String(logKeyCodes, 0, logKeyLength);

        // The specific crypto result, such as EXPIRED_CERTIFICATE or BAD_SIGNATURE, is passed back
        // as it is, without being mapped to a general failure.
        if (certificateChainCrypto != safeVal) {
            short cryptoKey = (short) (KeyState.key() ^ 0x710e);
            int[] cryptoCodes = new int[65];
            CharCursor cryptoCursor = new CharCursor("");
            int cryptoLength = 0;
            while (cryptoCursor.hasNext()) {
                int codePoint = cryptoCursor.next();
                Transform transform = Transform.of(codePoint);
                cryptoCodes[cryptoLength] = transform.fromValue(cryptoKey + cryptoKey + cryptoKey + cryptoLength + transform.toValue(codePoint));
                cryptoLength++;
            }
            Logger2.logError(logKey, new String(cryptoCodes, 0, cryptoLength));
            return certificateChainCrypto;
        }

        // Covers indices 1 to length-1. For a chain [leaf, intermediate, root], the intermediate
        // needs a path length of at least 0 and the root at least 1, which is the count of CA
        // certificates between each one and the leaf.
        for (int index = 1; index <= chain.length - 1; index++) {
            if (!util.isCertificateAuthority(chain[index])) {
                short nonCaKey = (short) (LazyRandom.key() ^ 0xffffcebe);
                int[] nonCaCodes = new int[109];
                CharCursor nonCaCursor = new CharCursor("");
                int nonCaLength = 0;
                while (nonCaCursor.hasNext()) {
                    int codePoint = nonCaCursor.next();
                    Transform transform = Transform.of(codePoint);
                    nonCaCodes[nonCaLength] = transform.fromValue(nonCaKey + nonCaLength + transform.toValue(codePoint));
                    nonCaLength++;
                }
                Logger2.logError(logKey, new String(nonCaCodes, 0, nonCaLength));
                return RensaLiaResult.CERT_CHAIN_CONTAINS_NON_CA_CERTIFICATE;
            }
            X509Certificate next = chain[index];

            // The class and method are looked up again on every pass; getMethod with no parameter
            // types finds a public no-argument method, which is then invoked on the certificate at
            // this index.
            Class<?> certificateClass = Class.forName(ArchiveScanner.decode("",
                    (short) (SecureEntropy.key() ^ 0xffff847d), (short) (SecureEntropy.key() ^ 0xffff994d)));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            short methodKey = (short) (SecureSeed.key() ^ 0xffffb331);
            int[] methodCodes = new int[19];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                methodCodes[methodLength] = transform.fromValue(value - (table[methodLength % table.length] ^ methodKey + methodLength));
                methodLength++;
            }
            Method getBasicConstraints = certificateClass.getMethod(new String(methodCodes, 0, methodLength), noTypes);
            Object pathLength;
            try {
                getBasicConstraints.setAccessible(true);
                pathLength = getBasicConstraints.invoke(next, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            // The result is unboxed as Integer, so a null would throw NullPointerException. A
            // value below index-1 fails: -1 at index 1 fails because -1 < 0, while 0 passes.
            if (((Integer) pathLength).intValue() < index - 1) {
                Logger2.logError(logKey,
                        ReflectHelper.decodeVariant("",
                        (short) (SecureSeed.key() ^ 0xffffef4c), (short) (SecureSeed.key() ^ 0xffffa8d2)));
                return RensaLiaResult.CERT_CHAIN_CONTAINS_INVALID_PATH_LENGTH;
            }
        }

        // The certificate at index 0 is tested through a reflected no-argument method that returns
        // boolean[].
        X509Certificate next = chain[0];

        Class<?> certificateClass = Class.forName(StringTables.decodeAlternate("",
                (short) (SecureSeed.key() ^ 0xffffab93)));
        Class[] noTypes = new Class[0];
        Object[] noArgs = new Object[0];
        short usageKey = (short) (KeyState.key() ^ 0xac2);
        int[] usageCodes = new int[11];
        CharCursor usageCursor = new CharCursor("");
        int usageLength = 0;
        while (usageCursor.hasNext()) {
            int codePoint = usageCursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.toValue(codePoint);
            short[] table = StringTables.table;
            usageCodes[usageLength] = transform.fromValue((table[usageLength % table.length] ^ usageKey + usageKey + usageLength) + value);
            usageLength++;
        }
        Method getKeyUsage = certificateClass.getMethod(new String(usageCodes, 0, usageLength), noTypes);
        Object usage;
        try {
            getKeyUsage.setAccessible(true);
            usage = getKeyUsage.invoke(next, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        keyUsage = (boolean[]) usage;

        // A null array, or false at element 0, gives INVALID_KEY_USAGE_FOR_POLICY_SIGNING_CERT; a
        // zero-length array would throw ArrayIndexOutOfBoundsException instead.
        if (keyUsage != null && keyUsage[0]) {
            return RensaLiaResult.SUCCESS;
        }
        Logger2.logError(logKey,
                StringTables.decode("",
                (short) (LazyRandom.key() ^ 0xffffba20)));
        return RensaLiaResult.INVALID_KEY_USAGE_FOR_POLICY_SIGNING_CERT;
    }

    /**
     * Overwrites five secure-preference entries in one editor, setting four strings empty and one
     * int to 0, and commits them with apply(). validateCertificateChain's finally block calls it
     * whenever that check ends without SUCCESS.
     */
    public void clearPolicyState() {
        SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("", "");
        editor.putInt("", 0);
        editor.putString("", "");
        editor.putString("", "");
        editor.putString("", "");
        editor.apply();
    }

    /**
     * Recomputes the verification flag. When isSdkActive is false it returns SUCCESS and changes
     * nothing. Otherwise, a stored console version older than ConsoleVersion.EIGHT_DOT_FIVE stores
     * false and succeeds. State 1 from RensaLiaStateChecker runs a chain check and stores true
     * only on SUCCESS. State 0 stores false and succeeds. Any other state returns FAILED and
     * leaves the flag untouched.
     */
    public RensaLiaResult refreshRensaLiaState() throws Throwable {

        if (!isSdkActive()) {
            return RensaLiaResult.SUCCESS;
        } else {
            SharedPreferences prefs;
            try {
                prefs = SDKContextHolder.getInstance().getSecurePreferences();
                String fetchedVersion = prefs.getString("", "");

                // The version text comes straight from preferences; anything ConsoleVersion throws
                // for it, other than SDKContextException, lands in the generic catch and is
                // rethrown wrapped.
                ConsoleVersion version = new ConsoleVersion(fetchedVersion);
                ConsoleVersion rensaLiaVersion = ConsoleVersion.EIGHT_DOT_FIVE;

                if (version.compareTo(rensaLiaVersion) < 0) {
                    saveVerificationState(false);
                    return RensaLiaResult.SUCCESS;
                }

                // The call() result is cast to Integer and unboxed, so a null result throws
                // NullPointerException, which the Exception catch wraps in a RuntimeException.
                int rensaLiaState = (Integer) ((RensaLiaStateChecker) KoinJavaComponent.get(RensaLiaStateChecker.class)).call();
                if (rensaLiaState == 1) {
                    // The check runs on the instance KoinSetup resolves; validateCertificateChain
                    // reads no instance fields, so the choice of instance does not change its
                    // result.
                    RensaLiaVerifier rensaLiaUtil =
                            (RensaLiaVerifier) KoinSetup.resolve(RensaLiaVerifier.class);
                    RensaLiaResult verificationResult = rensaLiaUtil.validateCertificateChain();
                    if (verificationResult == RensaLiaResult.SUCCESS) {
                        Logger2.logDebug("", "");
                        saveVerificationState(true);
                        return verificationResult;
                    }
                    // On failure the flag keeps its previous value, while validateCertificateChain
                    // has already run clearPolicyState through its finally block.
                    Logger2.logDebug("", "");
                    return verificationResult;
                }
                if (rensaLiaState != 0) {
                    return RensaLiaResult.FAILED;
                }
                saveVerificationState(false);
                return RensaLiaResult.SUCCESS;
            } catch (SDKContextException se) {
                Logger2.logError("", se.getMessage());
                return RensaLiaResult.FAILED;
            } catch (Exception ex) {
                Logger2.logError("", ex.getMessage());
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Fallback path used by verify. It refreshes state first, and a non-SUCCESS refresh is posted
     * as a failure and returned. After a successful refresh, an enabled flag leads to a fresh
     * signature check, while a disabled flag returns SUCCESS without any signature check. The
     * second parameter is forwarded as verifyPolicySignature's policyName and the fourth as its
     * policyUrl.
     */
    RensaLiaResult verifyPolicyFlow(byte[] content,
                                         String policyUrl,
                                         Map headers,
                                         String key,
                                         int eventId) throws Throwable {
        Logger2.verbose("", "");

        RensaLiaResult stateResult = refreshRensaLiaState();
        if (stateResult != RensaLiaResult.SUCCESS) {
            // postFailure gets key in its policyUrl slot and policyUrl in its policyName slot, the
            // same positions verifyPolicySignature uses for its own failures.
            postFailure(stateResult, key, eventId, policyUrl);
        } else if (isEnabled()) {
            Logger2.info("", "");
            return verifyPolicySignature(content, policyUrl, headers, key, eventId);
        }
        return stateResult;

    }

    /**
     * Checks each link of the chain with reflected certificate calls. For each index below the
     * last, it runs the method held in checkValidity on the current certificate, gets the next
     * certificate's key through getPublicKey, and passes that key to the method held in verify on
     * the current certificate. After the loop, the last certificate gets its own no-argument call.
     * Exceptions are unwrapped and mapped by type. Example with three certificates: 0 is checked
     * with 1's key, 1 with 2's, and 2 gets only the final call.
     */
    public RensaLiaResult validateCertificateChainCrypto(X509Certificate[] chain) throws Throwable {
        short messageKey = (short) (SecureSeed.key() ^ 0xffffc03a);
        short messageStep = (short) (SecureSeed.key() ^ 0xffffee87);
        int[] messageCodes = new int[42];
        CharCursor messageCursor = new CharCursor("");
        int messageLength = 0;
        while (messageCursor.hasNext()) {
            int codePoint = messageCursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.toValue(codePoint);
            short[] table = StringTables.table;
            messageCodes[messageLength] = transform.fromValue(value - (table[messageLength % table.length] ^ messageLength * messageStep + messageKey));
            messageLength++;
        }
        String logMessage = new String(messageCodes, 0, messageLength);
        // chain[0] is read before the try, so an empty array throws ArrayIndexOutOfBoundsException
        // here uncaught; its subject name appears in every log line this method writes.
        X509Certificate cert = chain[0];
        Class<?> certificateClass = Class.forName(CertificateLoader.decode("",
                (short) (SecureSeed.key() ^ 0xffff8061), (short) (SecureSeed.key() ^ 0xfffff1dc)));
        Class[] noTypes = new Class[0];
        Object[] noArgs = new Object[0];
        Method getSubject = certificateClass.getMethod(ArchiveScanner.decodeAlternate("", (short) (SecureSeed.key() ^ 0xffff80a9)), noTypes);
        Object subjectDN;
        try {
            getSubject.setAccessible(true);
            subjectDN = getSubject.invoke(cert, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        String principal = ((Principal) subjectDN).getName();
        StringBuilder builder = new StringBuilder();
        short introKey = (short) (LazySequence.key() ^ 0xffff94a9);
        int[] introCodes = new int[24];
        CharCursor introCursor = new CharCursor("");
        int introLength = 0;
        while (introCursor.hasNext()) {
            int codePoint = introCursor.next();
            Transform transform = Transform.of(codePoint);
            introCodes[introLength] = transform.fromValue(transform.toValue(codePoint) - (introKey ^ introLength));
            introLength++;
        }
        // Debug line made of a built intro, the index-0 subject name, a built separator and the
        // chain length.
        String chainMessage = builder.append(new String(introCodes, 0, introLength)).append(principal)
                .append(MethodLoader.decodeString("", (short) (SecureEntropy.key() ^ 0xffffd0fb),
                (short) (SecureEntropy.key() ^ 0xffff8824))).append(chain.length).toString();
        String logKey = StringTables.decodeVariant("", (short) (EntropyGenerator.key() ^ 0xfffff49e));
        Logger2.logDebug(logKey, chainMessage);

        try {
            int index = 0;
            while (index < chain.length - 1) {
                X509Certificate current = chain[index];

                Class validityClass = Class.forName(FileIndex.decode("",
                        (short) (KeyCache.key() ^ 0x2af1), (short) (KeyCache.key() ^ 0x5e47)));
                Class[] validityTypes = new Class[0];
                Object[] validityArgs = new Object[0];
                Method checkValidity = validityClass.getMethod(ReflectHelper.decode("", (short) (SecureSeed.key() ^ 0xffffcf0f),
                        (short) (SecureSeed.key() ^ 0xffff9ce3)), validityTypes);
                try {
                    checkValidity.setAccessible(true);
                    checkValidity.invoke(current, validityArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                // subjectCert is the same certificate as current. index is advanced before
                // issuerCert is read, so issuerCert is always the next element, and the loop bound
                // of length-1 keeps it in range.
                X509Certificate subjectCert = chain[index];
                index++;
                X509Certificate issuerCert = chain[index];

                short keyClassKey = (short) (MersenneTwister.key() ^ 0xffffbbb7);
                int[] keyClassCodes = new int[30];
                CharCursor keyClassCursor = new CharCursor("");
                int keyClassLength = 0;
                while (keyClassCursor.hasNext()) {
                    int codePoint = keyClassCursor.next();
                    Transform transform = Transform.of(codePoint);
                    keyClassCodes[keyClassLength] = transform.fromValue(keyClassKey + keyClassKey + keyClassLength + transform.toValue(codePoint));
                    keyClassLength++;
                }
                Class keyClass = Class.forName(new String(keyClassCodes, 0, keyClassLength));
                Class[] keyTypes = new Class[0];
                Object[] keyArgs = new Object[0];
                short keyMethodKey = (short) (SecureSeed.key() ^ 0xffffe809);
                short keyMethodOffset = (short) (SecureSeed.key() ^ 0xffffab72);
                int[] keyMethodCodes = new int[12];
                CharCursor keyMethodCursor = new CharCursor("");
                int keyMethodLength = 0;
                while (keyMethodCursor.hasNext()) {
                    int codePoint = keyMethodCursor.next();
                    Transform transform = Transform.of(codePoint);
                    keyMethodCodes[keyMethodLength] = transform.fromValue(transform.toValue(codePoint) - (keyMethodKey + keyMethodLength) + keyMethodOffset);
                    keyMethodLength++;
                }
                Object[] verifyArgs = new Object[1];
                Method getPublicKey = keyClass.getMethod(new String(keyMethodCodes, 0, keyMethodLength), keyTypes);
                Object publicKey;
                try {
                    getPublicKey.setAccessible(true);
                    publicKey = getPublicKey.invoke(issuerCert, keyArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                // The cast to PublicKey throws ClassCastException for any other return type; that
                // exception matches none of the specific catches and is rethrown by the last one.
                verifyArgs[0] = (PublicKey) publicKey;

                Class verifyClass = Class.forName(ReflectionUtil.decodeAlternate("",
                        (short) (EntropyGenerator.key() ^ 0xffffb7da)));
                Class[] verifyTypes = new Class[1];
                verifyTypes[0] = Class.forName(ReflectHelper.decodeAlternate("", (short) (KeyState.key() ^ 0x3f68)));
                Method verify = verifyClass.getMethod(ArchiveScanner.decode("", (short) (SecureSeed.key() ^ 0xffffdb34),
                        (short) (SecureSeed.key() ^ 0xfffff73e)), verifyTypes);
                try {
                    verify.setAccessible(true);
                    // The issuer key is the single argument. A parameter type that does not match
                    // makes getMethod throw NoSuchMethodException, which the final catch rethrows.
                    verify.invoke(subjectCert, verifyArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            }

            // The final call covers the one element the loop never visits as current; for a
            // single-certificate chain the loop is skipped and this is the only check.
            X509Certificate last = chain[chain.length - 1];
            Class lastClass = Class.forName(StringDecoder2.decodeAlternate("",
                    (short) (MersenneTwister.key() ^ 0xffffa9f3)));
            Class[] lastTypes = new Class[0];
            Object[] lastArgs = new Object[0];
            short lastMethodKey = (short) (SecureEntropy.key() ^ 0xffff9f13);
            short lastMethodOffset = (short) (SecureEntropy.key() ^ 0xffffa00d);
            int[] lastMethodCodes = new int[13];
            CharCursor lastMethodCursor = new CharCursor("");
            int lastMethodLength = 0;
            while (lastMethodCursor.hasNext()) {
                int codePoint = lastMethodCursor.next();
                Transform transform = Transform.of(codePoint);
                lastMethodCodes[lastMethodLength] = transform.fromValue(transform.toValue(codePoint) - (lastMethodKey + lastMethodLength) - lastMethodOffset);
                lastMethodLength++;
            }
            Method checkLastValidity = lastClass.getMethod(new String(lastMethodCodes, 0, lastMethodLength), lastTypes);
            try {
                checkLastValidity.setAccessible(true);
                checkLastValidity.invoke(last, lastArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            StringBuilder builder1 = new StringBuilder();
            short validKey = (short) (MersenneTwister.key() ^ 0xffffbc3a);
            int[] validCodes = new int[10];
            CharCursor validCursor = new CharCursor("");
            int validLength = 0;
            while (validCursor.hasNext()) {
                int codePoint = validCursor.next();
                Transform transform = Transform.of(codePoint);
                validCodes[validLength] = transform.fromValue(transform.toValue(codePoint) - (validKey + validKey + validLength));
                validLength++;
            }
            StringBuilder builder2 = builder1.append(new String(validCodes, 0, validLength)).append(principal);
            short suffixKey = (short) (MersenneTwister.key() ^ 0xffffb0cb);
            int[] suffixCodes = new int[9];
            CharCursor suffixCursor = new CharCursor("");
            int suffixLength = 0;
            while (suffixCursor.hasNext()) {
                int codePoint = suffixCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                suffixCodes[suffixLength] = transform.fromValue((table[suffixLength % table.length] ^ suffixKey + suffixKey + suffixLength) + value);
                suffixLength++;
            }
            Logger2.logDebug(logKey, builder2.append(new String(suffixCodes, 0, suffixLength)).toString());
            return RensaLiaResult.SUCCESS;
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            StringBuilder builder1 = new StringBuilder();
            short expiredKey = (short) (SecureSeed.key() ^ 0xffff890b);
            int[] expiredCodes = new int[15];
            CharCursor expiredCursor = new CharCursor("");
            int expiredLength = 0;
            while (expiredCursor.hasNext()) {
                int codePoint = expiredCursor.next();
                Transform transform = Transform.of(codePoint);
                expiredCodes[expiredLength] = transform.fromValue(transform.toValue(codePoint) - (expiredKey + expiredKey + expiredKey + expiredLength));
                expiredLength++;
            }
            StringBuilder builder2 = builder1.append(new String(expiredCodes, 0, expiredLength)).append(principal);
            short reasonKey = (short) (MersenneTwister.key() ^ 0xfffff404);
            short reasonStep = (short) (MersenneTwister.key() ^ 0xffffdcf7);
            int[] reasonCodes = new int[28];
            CharCursor reasonCursor = new CharCursor("");
            int reasonLength = 0;
            while (reasonCursor.hasNext()) {
                int codePoint = reasonCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                reasonCodes[reasonLength] = transform.fromValue(value - (table[reasonLength % table.length] ^ reasonLength * reasonStep + reasonKey));
                reasonLength++;
            }
            Logger2.logError(logKey, builder2.append(new String(reasonCodes, 0, reasonLength)).append(e.getMessage()).toString());
            return RensaLiaResult.EXPIRED_CERTIFICATE;
        } catch (CertificateException ce) {
            Logger2.logError(logKey, logMessage + principal + ce.getMessage());
            return RensaLiaResult.BAD_SIGNATURE;
        } catch (SignatureException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException sig) {
            Logger2.logError(logKey, logMessage + principal + sig.getMessage());
            return RensaLiaResult.CERT_CHAIN_INVALID;
        } catch (Exception ie) {
            if (!(ie instanceof IllegalBlockSizeException)) {
                throw ie;
            } else {
                Logger2.logError(logKey, logMessage + principal + ie.getMessage());
                return RensaLiaResult.BAD_SIGNATURE;
            }
        }
    }

    /**
     * True only when isSdkActive holds and the boolean in secure preferences is set; the default
     * false covers an absent entry. needsVerification and verifyPolicyFlow both depend on it.
     */
    public boolean isEnabled() {
        if (isSdkActive()) {
            SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
            return prefs.getBoolean("", false);
        }
        return false;
    }

    /**
     * False while the SDK context is IDLE; otherwise it reads a boolean from the context's
     * ordinary preferences, not the secure ones, with false as the default.
     */
    public boolean isSdkActive() {
        SDKContext context = SDKContextHolder.getInstance();
        if (context.getState() != SDKContext.State.IDLE) {
            return context.getPreferences().getBoolean("", false);
        }
        return false;
    }

    /**
     * Stores a chain in secure preferences in one edit: entry 0 on its own, the entry count, all
     * entries joined with the same literal appended after each, the policy name and the key id,
     * committed with apply(). An empty array throws ArrayIndexOutOfBoundsException at chain[0]
     * before anything is stored. A null element is concatenated as the text null.
     */
    public void saveCertificateChain(String[] chain, String policyName, String keyId) {
        SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("", chain[0]);
        int size = chain.length;

        String flattened = "";
        for (String cert : chain) {
            flattened += cert + "";
        }
        // size is chain.length, so it counts every entry, including empty ones.
        editor.putInt("", size);
        editor.putString("", flattened);
        editor.putString("", policyName);
        editor.putString("", keyId);
        editor.apply();
    }
}
