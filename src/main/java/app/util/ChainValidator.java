/*
 * Decides whether an X.509 chain is accepted. It first requires CertificateChains.verifyChain to
 * pass, then ties the chain to a caller-supplied list of trusted certificates. validateChain
 * accepts on either of two routes: a chain certificate whose byte form equals a trusted one, or a
 * last certificate whose principal matches a trusted certificate's principal and which
 * verifyIssuedBy confirms against that certificate's key. Certificate members are reached by
 * reflection, with class and method names assembled at run time from code points and keys. Every
 * step writes a line through Logger2 under one shared tag.
 */
package app.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;
import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.PairDecoder;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.ShiftDecoder;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.TextUnmasker;
import app.loader.Transform;

public final class ChainValidator {
    /**
     * Singleton; the static validateChain reaches the instance method verifyIssuedBy through it.
     */
    public static final ChainValidator INSTANCE = new ChainValidator();

    private ChainValidator() {
    }

    /**
     * Returns true only when verifyChain passes and one trust route succeeds; otherwise it logs
     * the subject with the failure suffix and returns false. Exceptions from reflective calls
     * propagate instead of producing false.
     */
    public static final boolean validateChain(X509Certificate[] chain, List<? extends X509Certificate> trustedIntermediates) throws Throwable {
        short chainKey = (short) (LazyRandom.nextInt() ^ 0xffffd982);
        int[] chainCodes = new int[5];
        CharCursor chainCursor = new CharCursor("");
        int chainLength = 0;
        // Builds the parameter name one code point at a time: each code is mapped through its
        // Transform, shifted by twice the key plus its position, and mapped back.
        while (chainCursor.hasNext()) {
            int code = chainCursor.next();
            Transform transform = Transform.of(code);
            chainCodes[chainLength] = transform.fromValue(chainKey + chainKey + chainLength + transform.toValue(code));
            chainLength++;
        }
        // Fails fast on a null chain, using the string just built as the parameter name.
        Intrinsics.checkNotNullParameter(chain, new String(chainCodes, 0, chainLength));
        short listKey = (short) (MersenneTwister.nextInt() ^ 0x518a);
        short listOffset = (short) (MersenneTwister.nextInt() ^ 0x22c9);
        int[] listCodes = new int[12];
        CharCursor listCursor = new CharCursor("");
        int listLength = 0;
        while (listCursor.hasNext()) {
            int code = listCursor.next();
            Transform transform = Transform.of(code);
            listCodes[listLength] = transform.fromValue(transform.toValue(code) - (listKey + listLength) + listOffset);
            listLength++;
        }
        // Same fail-fast check for the trusted list.
        Intrinsics.checkNotNullParameter(trustedIntermediates, new String(listCodes, 0, listLength));
        // The first entry is treated as the leaf; an empty array throws
        // ArrayIndexOutOfBoundsException here, before anything is logged.
        X509Certificate leaf = chain[0];
        short classKey = (short) (MersenneTwister.nextInt() ^ 0x7b82);
        int[] classCodes = new int[34];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int code = classCursor.next();
            Transform transform = Transform.of(code);
            classCodes[classLength] = transform.fromValue(classKey + classKey + classKey + classLength + transform.toValue(code));
            classLength++;
        }
        // The leaf must be an instance of this class, or Method.invoke throws
        // IllegalArgumentException.
        Class<?> cls = Class.forName(new String(classCodes, 0, classLength));
        Class[] noTypes = new Class[0];
        Object[] noArgs = new Object[0];
        Method method = cls.getMethod(ReflectHelper.decodeName("",
                (short) (KeyState.nextInt() ^ 0x612c)), noTypes);
        Object invoke;
        try {
            method.setAccessible(true);
            // The no-argument call's result must be an X500Principal, since it is cast below.
            invoke = method.invoke(leaf, noArgs);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause here, as after every reflective call in this class, makes
            // callers see the target's exception rather than InvocationTargetException.
            throw e.getCause();
        }
        // getName() gives the RFC 2253 form of the principal; this string goes into every log line
        // and is passed on to verifyIssuedBy.
        String subjectDn = ((X500Principal) invoke).getName();
        int chainSize = chain.length;
        // The start message carries the subject DN and the chain length, so a three-certificate
        // chain logs the count 3.
        String startMessage = ShiftDecoder.decode("", (short) (LazyRandom.nextInt() ^ 0xffffb873), (short) (LazyRandom.nextInt() ^ 0xffffeae1))
                + subjectDn + StringDecoder2.decodeWithKey("", (short) (LazyRandom.nextInt() ^ 0xffffdcae)) + chainSize;
        // One tag shared by every log line of this call.
        String tag = ReflectHelper.decodeStrAlt("", (short) (EntropyGenerator.nextInt() ^ 0xfffff51b), (short) (EntropyGenerator.nextInt() ^ 0xfffff309));
        Logger2.log(tag, startMessage);
        // A new CertificateChains is made on each call; a false result ends the check before the
        // trusted list is consulted.
        boolean signedByTrusted = new CertificateChains().verifyChain(chain);
        // Suffix reused by both failure paths.
        String failureSuffix = StringTables.doubleKeyDecode("", (short) (KeyCache.nextInt() ^ 0xffff85cb));
        if (!signedByTrusted) {
            Logger2.log(tag, subjectDn + failureSuffix);
            return false;
        }
        // Accept the chain when one of its certificates is itself a trusted intermediate
        int i = chain.length - 1;
        // Walks the indices from last to first. i is decremented before the body reads index, so a
        // length of 3 gives the order 2, 1, 0, and the loop stops once i reaches -1.
        if (i >= 0) {
            do {
                int index = i;
                i--;
                X509Certificate child = chain[index];
                // Every chain certificate is compared with every trusted one, and the class and
                // method names are rebuilt on each inner pass.
                for (X509Certificate intermediate : trustedIntermediates) {
                    short childClassKey = (short) (SecureEntropy.nextInt() ^ 0xffffb11c);
                    int[] childClassCodes = new int[34];
                    CharCursor childClassCursor = new CharCursor("");
                    int childClassLength = 0;
                    while (childClassCursor.hasNext()) {
                        int code = childClassCursor.next();
                        Transform transform = Transform.of(code);
                        int value = transform.toValue(code);
                        short[] keys = StringTables.KEYS;
                        // Because + binds tighter than ^, the table entry at the position modulo
                        // the table length is xored with twice the key plus the position, and the
                        // code's value is then added.
                        childClassCodes[childClassLength] = transform.fromValue((keys[childClassLength % keys.length] ^ childClassKey + childClassKey + childClassLength) + value);
                        childClassLength++;
                    }
                    Class<?> childClass = Class.forName(new String(childClassCodes, 0, childClassLength));
                    Class[] childTypes = new Class[0];
                    Object[] childArgs = new Object[0];
                    short childMethodKey = (short) (SecureSeed.nextInt3() ^ 0xffffb229);
                    int[] childMethodCodes = new int[12];
                    CharCursor childMethodCursor = new CharCursor("");
                    int childMethodLength = 0;
                    while (childMethodCursor.hasNext()) {
                        int code = childMethodCursor.next();
                        Transform transform = Transform.of(code);
                        childMethodCodes[childMethodLength] = transform.fromValue(transform.toValue(code) - (childMethodKey + childMethodKey + childMethodKey + childMethodLength));
                        childMethodLength++;
                    }
                    Method childMethod = childClass.getMethod(new String(childMethodCodes, 0, childMethodLength), childTypes);
                    Object childEncoded;
                    try {
                        childMethod.setAccessible(true);
                        // Fetches the chain certificate's bytes by a no-argument call; the cast
                        // below requires a byte[].
                        childEncoded = childMethod.invoke(child, childArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    byte[] childBytes = (byte[]) childEncoded;
                    // The trusted certificate's bytes are fetched the same way, through a class
                    // and method name built separately.
                    Class<?> intermediateClass = Class.forName(TextCodec.decode("",
                            (short) (KeyCache.nextInt() ^ 0xfffff4ce), (short) (KeyCache.nextInt() ^ 0xffffd452)));
                    Class[] intermediateTypes = new Class[0];
                    Object[] intermediateArgs = new Object[0];
                    short intermediateMethodKey = (short) (LazyRandom.nextInt() ^ 0xffffbc71);
                    short intermediateMethodOffset = (short) (LazyRandom.nextInt() ^ 0xffffb535);
                    int[] intermediateMethodCodes = new int[12];
                    CharCursor intermediateMethodCursor = new CharCursor("");
                    int intermediateMethodLength = 0;
                    while (intermediateMethodCursor.hasNext()) {
                        int code = intermediateMethodCursor.next();
                        Transform transform = Transform.of(code);
                        intermediateMethodCodes[intermediateMethodLength] = transform.fromValue(intermediateMethodKey + intermediateMethodLength + transform.toValue(code) + intermediateMethodOffset);
                        intermediateMethodLength++;
                    }
                    Method intermediateMethod = intermediateClass.getMethod(new String(intermediateMethodCodes, 0, intermediateMethodLength), intermediateTypes);
                    Object intermediateEncoded;
                    try {
                        intermediateMethod.setAccessible(true);
                        intermediateEncoded = intermediateMethod.invoke(intermediate, intermediateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // This is byte-for-byte equality, so a trusted certificate matches at any
                    // chain position. The first match logs and returns true with no further
                    // checks.
                    if (Arrays.equals(childBytes, (byte[]) intermediateEncoded)) {
                        short matchKey = (short) (KeyCache.nextInt() ^ 0xffff8827);
                        int[] matchCodes = new int[65];
                        CharCursor matchCursor = new CharCursor("");
                        int matchLength = 0;
                        while (matchCursor.hasNext()) {
                            int code = matchCursor.next();
                            Transform transform = Transform.of(code);
                            matchCodes[matchLength] = transform.fromValue((matchKey ^ matchLength) + transform.toValue(code));
                            matchLength++;
                        }
                        Logger2.log(tag, new String(matchCodes, 0, matchLength));
                        return true;
                    }
                }
            } while (i >= 0);
        }
        // Otherwise the last certificate must be issued and signed by a trusted intermediate
        X509Certificate x509Certificate = chain[chain.length - 1];
        // Reached only when no byte match was found. Candidates are tried in list order, and the
        // first that passes both checks wins.
        for (X509Certificate intermediate2 : trustedIntermediates) {
            Class<?> issuerClass = Class.forName(StringDecoder2.decodeWithShift("",
                    (short) (LazyRandom.nextInt() ^ 0xffff9d90)));
            Class[] issuerTypes = new Class[0];
            Object[] issuerArgs = new Object[0];
            Method issuerMethod = issuerClass.getMethod(PairDecoder.decode("",
                    (short) (KeyCache.nextInt() ^ 0xffffc44d), (short) (KeyCache.nextInt() ^ 0xffffeb5e)), issuerTypes);
            Object issuerResult;
            try {
                issuerMethod.setAccessible(true);
                // This principal comes from the last chain certificate.
                issuerResult = issuerMethod.invoke(x509Certificate, issuerArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            X500Principal issuer = (X500Principal) issuerResult;
            short subjectClassKey = (short) (KeyState.nextInt() ^ 0x48a9);
            int[] subjectClassCodes = new int[34];
            CharCursor subjectClassCursor = new CharCursor("");
            int subjectClassLength = 0;
            while (subjectClassCursor.hasNext()) {
                int code = subjectClassCursor.next();
                Transform transform = Transform.of(code);
                subjectClassCodes[subjectClassLength] = transform.fromValue(transform.toValue(code) - (subjectClassKey + subjectClassLength));
                subjectClassLength++;
            }
            Class<?> subjectClass = Class.forName(new String(subjectClassCodes, 0, subjectClassLength));
            Class[] subjectTypes = new Class[0];
            Object[] subjectArgs = new Object[0];
            short subjectMethodKey = (short) (KeyCache.nextInt() ^ 0xffffd70b);
            short subjectMethodStep = (short) (KeyCache.nextInt() ^ 0xffffc9f9);
            int[] subjectMethodCodes = new int[23];
            CharCursor subjectMethodCursor = new CharCursor("");
            int subjectMethodLength = 0;
            while (subjectMethodCursor.hasNext()) {
                int code = subjectMethodCursor.next();
                Transform transform = Transform.of(code);
                // Multiplication binds tighter than ^, so the position times the step is xored
                // with the key before being subtracted from the value.
                subjectMethodCodes[subjectMethodLength] = transform.fromValue(transform.toValue(code) - (subjectMethodLength * subjectMethodStep ^ subjectMethodKey));
                subjectMethodLength++;
            }
            Method subjectMethod = subjectClass.getMethod(new String(subjectMethodCodes, 0, subjectMethodLength), subjectTypes);
            Object subject;
            try {
                subjectMethod.setAccessible(true);
                // The candidate's principal; Intrinsics.areEqual below also counts two nulls as
                // equal.
                subject = subjectMethod.invoke(intermediate2, subjectArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (Intrinsics.areEqual(issuer, (X500Principal) subject)) {
                ChainValidator chainValidator = INSTANCE;
                // Throws if getName returned null, because verifyIssuedBy requires a non-null
                // subjectDn.
                Intrinsics.checkNotNull(subjectDn);
                // A name match alone is not enough; the signature check must pass too. A false
                // result moves on to the next candidate.
                if (chainValidator.verifyIssuedBy(intermediate2, x509Certificate, subjectDn)) {
                    return true;
                }
            }
        }
        // Reached when the list is empty or no candidate passed.
        Logger2.log(tag, subjectDn + failureSuffix);
        return false;
    }

    /**
     * Checks subject against issuer's public key and returns true, after logging success with
     * subjectDn, when the check returns normally. Signature, certificate, algorithm, key and
     * provider exceptions, plus IllegalBlockSizeException, are logged and give false. Other
     * Exceptions are rethrown. Throwables that are not Exceptions pass the catch untouched.
     */
    public final boolean verifyIssuedBy(X509Certificate issuer, X509Certificate subject, String subjectDn) throws Throwable {
        short tagKey = (short) (LazySequence.nextInt() ^ 0xffffd4da);
        short tagStep = (short) (LazySequence.nextInt() ^ 0xffffa359);
        int[] tagCodes = new int[9];
        CharCursor tagCursor = new CharCursor("");
        int tagLength = 0;
        while (tagCursor.hasNext()) {
            int code = tagCursor.next();
            Transform transform = Transform.of(code);
            int value = transform.toValue(code);
            short[] keys = StringTables.KEYS;
            tagCodes[tagLength] = transform.fromValue((keys[tagLength % keys.length] ^ tagKey + tagKey + tagLength * tagStep) + value);
            tagLength++;
        }
        String tag = new String(tagCodes, 0, tagLength);
        short issuerParamKey = (short) (KeyCache.nextInt() ^ 0xffffaa06);
        int[] issuerParamCodes = new int[4];
        CharCursor issuerParamCursor = new CharCursor("");
        int issuerParamLength = 0;
        while (issuerParamCursor.hasNext()) {
            int code = issuerParamCursor.next();
            Transform transform = Transform.of(code);
            issuerParamCodes[issuerParamLength] = transform.fromValue(issuerParamKey + issuerParamKey + issuerParamLength + transform.toValue(code));
            issuerParamLength++;
        }
        // All three parameters are null-checked before any reflective work.
        Intrinsics.checkNotNullParameter(issuer, new String(issuerParamCodes, 0, issuerParamLength));
        Intrinsics.checkNotNullParameter(subject,
                StringDecoder2.decodeWithXor("", (short) (KeyState.nextInt() ^ 0x3697), (short) (KeyState.nextInt() ^ 0x2d0)));
        Intrinsics.checkNotNullParameter(subjectDn, ReflectionUtil.decodeShifted("", (short) (SecureEntropy.nextInt() ^ 0xffff9859)));
        short certClassKey = (short) (SecureSeed.nextInt3() ^ 0xffffd493);
        int[] certClassCodes = new int[30];
        CharCursor certClassCursor = new CharCursor("");
        int certClassLength = 0;
        while (certClassCursor.hasNext()) {
            int code = certClassCursor.next();
            Transform transform = Transform.of(code);
            certClassCodes[certClassLength] = transform.fromValue(certClassKey + certClassLength + transform.toValue(code));
            certClassLength++;
        }
        String certClassName = new String(certClassCodes, 0, certClassLength);
        // The try also covers class and method lookup, so ClassNotFoundException and
        // NoSuchMethodException fall outside the handled list and are rethrown by the catch.
        try {
            Class certClass = Class.forName(certClassName);
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            String keyMethodName = ShiftDecoder.decode("", (short) (LazySequence.nextInt() ^ 0xffffea65), (short) (LazySequence.nextInt() ^ 0xffffb208));
            Method keyMethod = certClass.getMethod(keyMethodName, noTypes);
            Object keyResult;
            try {
                keyMethod.setAccessible(true);
                // The key is read from issuer; the result must be a PublicKey.
                keyResult = keyMethod.invoke(issuer, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            PublicKey key = (PublicKey) keyResult;
            String verifyClassName = StringDecoder2.decodeWithKey("", (short) (LazySequence.nextInt() ^ 0xffffcff8));
            Class verifyClass = Class.forName(verifyClassName);
            short keyTypeKey = (short) (EntropyGenerator.nextInt() ^ 0xffffb0b3);
            short keyTypeOffset = (short) (EntropyGenerator.nextInt() ^ 0xffffe39e);
            int[] keyTypeCodes = new int[23];
            CharCursor keyTypeCursor = new CharCursor("");
            int keyTypeLength = 0;
            while (keyTypeCursor.hasNext()) {
                int code = keyTypeCursor.next();
                Transform transform = Transform.of(code);
                keyTypeCodes[keyTypeLength] = transform.fromValue(transform.toValue(code) - (keyTypeKey + keyTypeLength) - keyTypeOffset);
                keyTypeLength++;
            }
            Class[] keyTypes = new Class[1];
            String keyTypeName = new String(keyTypeCodes, 0, keyTypeLength);
            // The verification method's single parameter type is itself loaded by name, so
            // getMethod matches that exact declared class.
            keyTypes[0] = Class.forName(keyTypeName);
            Object[] keyArgs = new Object[]{key};
            short verifyKey = (short) (SecureSeed.nextInt3() ^ 0xfffffea1);
            int[] verifyCodes = new int[6];
            CharCursor verifyCursor = new CharCursor("");
            int verifyLength = 0;
            while (verifyCursor.hasNext()) {
                int code = verifyCursor.next();
                Transform transform = Transform.of(code);
                verifyCodes[verifyLength] = transform.fromValue(transform.toValue(code) - (verifyKey + verifyKey + verifyLength));
                verifyLength++;
            }
            String verifyMethodName = new String(verifyCodes, 0, verifyLength);
            Method verifyMethod = verifyClass.getMethod(verifyMethodName, keyTypes);
            try {
                verifyMethod.setAccessible(true);
                // The return value is ignored. Success means the call returned without throwing; a
                // failed check surfaces as an exception, unwrapped here and sorted in the catch
                // below.
                verifyMethod.invoke(subject, keyArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            StringBuilder builder = new StringBuilder();
            short prefixKey = (short) (MersenneTwister.nextInt() ^ 0x305);
            int[] prefixCodes = new int[18];
            CharCursor prefixCursor = new CharCursor("");
            int prefixLength = 0;
            while (prefixCursor.hasNext()) {
                int code = prefixCursor.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                prefixCodes[prefixLength] = transform.fromValue((keys[prefixLength % keys.length] ^ prefixKey + prefixKey + prefixLength) + value);
                prefixLength++;
            }
            String prefix = new String(prefixCodes, 0, prefixLength);
            // Success line: prefix, then subject DN, then suffix.
            builder.append(prefix).append(subjectDn);
            String suffix = StringTables.singleKeyDecode("",
                    (short) (KeyState.nextInt() ^ 0xdd));
            Logger2.log(tag, builder.append(suffix).toString());
            return true;
        } catch (Exception e) {
            String message;
            // These checked exceptions mean the signature did not verify or could not be checked;
            // they are reported as false instead of thrown.
            if (e instanceof SignatureException || e instanceof CertificateException
                    || e instanceof NoSuchAlgorithmException || e instanceof InvalidKeyException
                    || e instanceof NoSuchProviderException) {
                short messageKey = (short) (KeyCache.nextInt() ^ 0xffff9035);
                short messageStep = (short) (KeyCache.nextInt() ^ 0xffffca1a);
                int[] messageCodes = new int[76];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int code = messageCursor.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] keys = StringTables.KEYS;
                    messageCodes[messageLength] = transform.fromValue(value - (keys[messageLength % keys.length] ^ messageLength * messageStep + messageKey));
                    messageLength++;
                }
                message = new String(messageCodes, 0, messageLength);
            } else {
                // Anything else, such as a ClassCastException or NullPointerException, is rethrown
                // unchanged to the caller.
                if (!(e instanceof IllegalBlockSizeException)) {
                    throw e;
                }
                message = TextUnmasker.decode("",
                        (short) (SecureEntropy.nextInt() ^ 0xffffe1d0), (short) (SecureEntropy.nextInt() ^ 0xffffa77b));
            }
            // Both handled branches log under the same tag and return false.
            Logger2.log(tag, message);
            return false;
        }
    }
}
