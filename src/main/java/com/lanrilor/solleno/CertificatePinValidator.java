/*
 * Checks a server's certificate chain against pinned public-key hashes. verifyCertificateChain
 * validates its arguments and picks the first or the last certificate of the chain, depending on
 * the trust specs' depth. It then calls computePublicKeyHash, which gets the certificate's public
 * key through a reflective call, hashes the key's encoding with SHA-256, and passes the digest
 * through a reflectively found static encoder. The pinned-key store compares the resulting bytes
 * for the server name: a match logs and returns true, while a missing certificate or a mismatch
 * logs and throws SSLPinningCertificateException. Class names, method names and messages are
 * rebuilt at run time by keyed character loops or decode helpers.
 */
package com.lanrilor.solleno;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import loader.CharCursor;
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

import app.util.Logger2;

public final class CertificatePinValidator {

    /**
     * Returns the encoded SHA-256 digest of the certificate's public key. Each reflective step
     * rethrows the target's own exception, so the method declares Throwable.
     */
    private byte[] computePublicKeyHash(X509Certificate cert) throws Throwable {
        // The class name comes from a decode helper; both keys are resolveHash() XOR a constant,
        // narrowed to short.
        Class clazz = Class.forName(CertificateLoader.decode("", (short) (SecureSeed.resolveHash() ^ 0xffff9ca7),
                (short) (SecureSeed.resolveHash() ^ 0xffffbd5c)));
        // The key for the method-name loop below; the loop shifts each character by (methodKey ^
        // index) in Transform's value space.
        short methodKey = (short) (MersenneTwister.resolveHash() ^ 0xfffff2ff);
        // Twelve slots cap the decoded name; a longer cursor input would fail with
        // ArrayIndexOutOfBoundsException at the store below.
        int[] methodCodes = new int[12];
        CharCursor methodCursor = new CharCursor("");
        int methodLength = 0;
        while (methodCursor.hasNext()) {
            int code = methodCursor.next();
            Transform transform = Transform.forCode(code);
            methodCodes[methodLength] = transform.fromValue((methodKey ^ methodLength) + transform.toValue(code));
            methodLength++;
        }
        // getMethod with an empty parameter list finds only a public no-argument method, searching
        // superclasses too.
        Method keyMethod = clazz.getMethod(new String(methodCodes, 0, methodLength), new Class[0]);
        Object result;

        try {
            keyMethod.setAccessible(true);
            // Invoking on cert means the method must belong to the certificate's class or one of
            // its supertypes.
            result = keyMethod.invoke(cert, new Object[0]);
        } catch (InvocationTargetException e) {
            // Unwrapping the cause lets callers see the target's real exception instead of the
            // reflection wrapper.
            throw e.getCause();
        }

        // A result that is not a PublicKey fails here with ClassCastException.
        PublicKey publicKey = (PublicKey)result;

        // The hash covers the key's standard encoded form, so two certificates that share a key
        // give the same digest.
        byte[] hash = OpenSSLCryptUtil.sha256Hash(publicKey.getEncoded());
        short classKey = (short) (SecureEntropy.resolveHash() ^ 0xffffe107);
        int[] classCodes = new int[19];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int code = classCursor.next();
            Transform transform = Transform.forCode(code);
            // This loop subtracts (classKey ^ index), the opposite direction to the addition in
            // the method-name loop above.
            classCodes[classLength] = transform.fromValue(transform.toValue(code) - (classKey ^ classLength));
            classLength++;
        }
        Class encodingClass = Class.forName(new String(classCodes, 0, classLength));
        // getDeclaredMethod with a (byte[], int) signature can reach a non-public static method,
        // which is why setAccessible follows.
        Method encodeMethod = encodingClass.getDeclaredMethod(MethodLoader.decode("", (short) (SecureEntropy.resolveHash() ^ 0xffff9197),
                (short) (SecureEntropy.resolveHash() ^ 0xffffd243)), new Class[]{byte[].class, Integer.TYPE});
        Object encoded;

        try {
            encodeMethod.setAccessible(true);
            // The null receiver marks a static call; the digest and the int 2 are passed as its
            // two arguments.
            encoded = encodeMethod.invoke(null, new Object[]{hash, 2});
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }

        byte[] encodedHash = (byte[])encoded;
        short checkKey = (short) (SecureSeed.resolveHash() ^ 0xffffce00);
        int[] checkCodes = new int[11];
        CharCursor checkCursor = new CharCursor("");
        int checkLength = 0;
        while (checkCursor.hasNext()) {
            int code = checkCursor.next();
            Transform transform = Transform.forCode(code);
            // Here the shift is (checkKey + index), with addition rather than XOR mixing the key
            // and position.
            checkCodes[checkLength] = transform.fromValue(transform.toValue(code) - (checkKey + checkLength));
            checkLength++;
        }
        // Throws if the encoder returned null, using the rebuilt text as the expression name in
        // the message.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(encodedHash, new String(checkCodes, 0, checkLength));
        return encodedHash;
    }

    // 显式声明异常
    public final boolean verifyCertificateChain(String serverName, X509Certificate[] x509Certificates, TrustSpecs trustSpecs) throws SSLPinningCertificateException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // Everything runs inside one try, so any checked exception from the reflective calls
        // reaches the caller unchanged through sneakyThrow, even types not in the throws clause.
        try {
            // The Kotlin null checks throw at once if serverName, the chain or the specs is null.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serverName, FileIndex.decode("", (short) (LazySequence.resolveHash() ^ 0xffffa33b), (short) (LazySequence.resolveHash() ^ 0xffffc2f1)));
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(x509Certificates, ReflectHelper.decodeStr("", (short) (LazyRandom.resolveHash() ^ 0xffff9c11), (short) (LazyRandom.resolveHash() ^ 0xffffc824)));
            short specsKey = (short) (KeyState.resolveHash() ^ 0x1eac);
            int[] specsCodes = new int[10];
            CharCursor specsCursor = new CharCursor("");
            int specsLength = 0;
            while (specsCursor.hasNext()) {
                int code = specsCursor.next();
                Transform transform = Transform.forCode(code);
                specsCodes[specsLength] = transform.fromValue(specsKey + specsKey + specsLength + transform.toValue(code));
                specsLength++;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trustSpecs, new String(specsCodes, 0, specsLength));
            // Only AppSettingsSpecs are accepted; every other specs type goes to the
            // IllegalArgumentException branch.
            if (trustSpecs instanceof TrustSpecs.AppSettingsSpecs) {
                X509Certificate certificate;
                // LEAF selects index 0 and any other depth selects the last element, so a
                // one-certificate chain gives the same certificate either way. An empty array
                // makes first() or last() throw.
                if (trustSpecs.getDepth() == TrustSpecs.Depth.LEAF) {
                    certificate = (X509Certificate)kotlin.collections.ArraysKt.first(x509Certificates);
                } else {
                    certificate = (X509Certificate)kotlin.collections.ArraysKt.last(x509Certificates);
                }

                short tagKey = (short) (KeyCache.resolveHash() ^ 0x1682);
                short tagShift = (short) (KeyCache.resolveHash() ^ 0x24a4);
                int[] tagCodes = new int[18];
                CharCursor tagCursor = new CharCursor("");
                int tagLength = 0;
                while (tagCursor.hasNext()) {
                    int code = tagCursor.next();
                    Transform transform = Transform.forCode(code);
                    tagCodes[tagLength] = transform.fromValue(transform.toValue(code) - (tagKey + tagLength) + tagShift);
                    tagLength++;
                }
                // Both the success log and the failure log use this tag.
                String TAG = new String(tagCodes, 0, tagLength);
                // A null element in the chosen position skips the hash check and goes straight to
                // the failure path.
                if (certificate != null) {
                    short classKey = (short) (MersenneTwister.resolveHash() ^ 0xfffff7b4);
                    int[] classCodes = new int[34];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int code = classCursor.next();
                        Transform transform = Transform.forCode(code);
                        // The key is added three times plus the index: with key k, position 2
                        // shifts by 3k + 2.
                        classCodes[classLength] = transform.fromValue(classKey + classKey + classKey + classLength + transform.toValue(code));
                        classLength++;
                    }
                    Class clazz = Class.forName(new String(classCodes, 0, classLength));
                    short methodKey = (short) (LazyRandom.resolveHash() ^ 0xffffe7ad);
                    int[] methodCodes = new int[13];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        Transform transform = Transform.forCode(code);
                        methodCodes[methodLength] = transform.fromValue(methodKey + methodLength + transform.toValue(code));
                        methodLength++;
                    }
                    // As in computePublicKeyHash, only a public no-argument method is found.
                    Method certificateMethod = clazz.getMethod(new String(methodCodes, 0, methodLength), new Class[0]);
                    try {
                        certificateMethod.setAccessible(true);
                        // The return value is discarded; only an exception thrown by the call
                        // matters, and it aborts the check through the catch below.
                        certificateMethod.invoke(certificate, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    byte[] certificateKeyHash = this.computePublicKeyHash(certificate);
                    // The digest is looked up under serverName exactly as given; this is the only
                    // path that returns true.
                    if ((((TrustSpecs.AppSettingsSpecs)trustSpecs).getAssets()).matchesPinnedKey(serverName, certificateKeyHash)) {
                        Logger2.info(TAG, serverName + ArchiveScanner.decode("", (short) (KeyCache.resolveHash() ^ 0x7162), (short) (KeyCache.resolveHash() ^ 0x6f58)));
                        return true;
                    }
                }

                short messageKey = (short) (KeyState.resolveHash() ^ 0x4333);
                int[] messageCodes = new int[50];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int code = messageCursor.next();
                    Transform transform = Transform.forCode(code);
                    int value = transform.toValue(code);
                    short[] table = StringTables.table;
                    // Because + binds tighter than ^, the shift is table[i % length] ^ (messageKey
                    // + i), so table entries repeat cyclically once i passes the table length.
                    messageCodes[messageLength] = transform.fromValue(value - (table[messageLength % table.length] ^ messageKey + messageLength));
                    messageLength++;
                }
                // The failure log appends the server name after the rebuilt message text.
                Logger2.info(TAG, (new StringBuilder()).append(new String(messageCodes, 0, messageLength)).append(serverName).toString());
                String errorMessage = ReflectHelper.decodeStrAlt("", (short) (EntropyGenerator.resolveHash() ^ 0xffff8c59), (short) (EntropyGenerator.resolveHash() ^ 0xffffd9d9));
                // Failure always ends in this exception, so the method never returns false.
                throw new SSLPinningCertificateException(errorMessage);
            } else {
                short argumentKey = (short) (LazySequence.resolveHash() ^ 0xffffa943);
                int[] argumentCodes = new int[19];
                CharCursor argumentCursor = new CharCursor("");
                int argumentLength = 0;
                while (argumentCursor.hasNext()) {
                    int code = argumentCursor.next();
                    Transform transform = Transform.forCode(code);
                    // The shift is twice the key plus the index: with key k, position 1 shifts by
                    // 2k + 1.
                    argumentCodes[argumentLength] = transform.fromValue(transform.toValue(code) - (argumentKey + argumentKey + argumentLength));
                    argumentLength++;
                }
                String errorMessage = new String(argumentCodes, 0, argumentLength).toString();
                throw new IllegalArgumentException(errorMessage);
            }
        } catch (Throwable thrown) {
            // The throw keyword is never reached because sneakyThrow throws first; it only tells
            // the compiler that this path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into no check, so any throwable leaves without being wrapped
        // or declared.
        throw (T) thrown;
    }
}
