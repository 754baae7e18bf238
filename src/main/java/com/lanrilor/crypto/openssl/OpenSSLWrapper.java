/*
 * Declares JNI entry points into native libraries, plus a few Java wrappers over them. Most
 * natives are synchronized, so calls on one instance run one at a time. The constructor must
 * finish before any native call, because it loads the three libraries; it also deletes files in
 * the app files directory whose names start with either of two prefixes computed at run time. Some
 * Java methods go through two dispatchers, which pick a case from the remainder of a call code
 * divided by a value derived from RuntimeKey.
 */
package com.lanrilor.crypto.openssl;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import loader.CharCodec;
import loader.CodePointIterator;
import loader.LabelDecoder;
import loader.LibraryKey;
import loader.ModuleKey;
import loader.PathDecoder;
import loader.PrefixKey;
import loader.RuntimeKey;
import loader.SeedKey;
import app.loader.StringDecoder;
import app.loader.TextDecoder;

public class OpenSSLWrapper {

    /**
     * The field is static, so every new instance replaces the context for all instances; only the
     * constructor reads it here.
     */
    private static Context mAppContext;

    /**
     * Overloads here and below differ only in parameter types, so the argument types at a call
     * site pick the native entry.
     */
    public synchronized native byte[] awDecryptAndVerifySMIME(String certPath, byte[] buffer, byte[] key);

    public synchronized native byte[] awDecryptAndVerifySMIME(byte[] buffer, byte[] cert, byte[] key);

    public synchronized native byte[] awVerifySignatureAndGetMessageSMIME(byte[] buffer,
                                                                          byte[] cert, byte[] key, String path, String path1);

    public synchronized native byte[] awDecryptEnvelopedCms(byte[] buffer, String keyPath, String password);

    public synchronized native byte[] awCreateSignedCmsWithPKC12Data(byte[] buffer, byte[] p12Cert,
                                                                     String s, boolean toBeTimeStamped);

    public synchronized native byte[] awCMSVerifySignatureAndGetMessage(byte[] signedCMSData,
                                                                        String deviceCertFilename, String caCertFilename);

    public synchronized native Object[] awCMSVerifySignatureAndGetMessageAndCert(
            byte[] signedCMSData);

    public synchronized native byte[] awCreateSignedCmsPKC12(byte[] buffer, String p12Filename,
                                                             String password);

    public synchronized native byte[] awCreateEnvelopedCms(byte[] buffer, String reason);

    public synchronized native byte[] awCMSDecryptEnvelopedCms(byte[] buffer, byte[] cert);

    public synchronized native byte[] awCreateSignedCms(byte[] buffer, String keyPath, byte[] password);

    public synchronized native String[] awCertArrayFromPKCS12(byte[] p12Cert, String tsPassword);

    public synchronized native byte[] awCreateRSA();

    public synchronized native byte[] awSMIMESign(byte[] key, byte[] value, byte[] buffer, byte[] input);

    public synchronized native byte[] awDecryptAWSEC(byte[] encBuffer, byte[] privateKey, byte[] passwordBuffer,
                                                     int padding, String hashAlgorithm);

    public synchronized native byte[] awEncryptSMIME(byte[] buffer, Object recipientCerts);

    public synchronized native byte[] awEncryptSMIME(byte[] buffer, Object recipientCerts, int algorithm);

    public synchronized native byte[] awSMIMESign(byte[] data, byte[] intermediateCaChain, byte[] deviceCert, byte[] devicePrivateKey, int hashAlgo);

    public synchronized native byte[] awVerifySignatureAndGetMessage(byte[] value, String mCertPath, String password);

    public synchronized native boolean awValidateX509Certificate(String certificatePath, String rootPath);

    public synchronized native int awNewUpdateRSAProtection(String privatePath, String publicPath, byte[] buffer, byte[] rand, String password);

    public synchronized native byte[] awGetKeyIdentifierFromAuthorityKeyIdentifier(byte[] seedHash);

    public synchronized native byte[] awGetAuthorityKeyIdentifier(byte[] value);

    public synchronized native int awBufferContainsHeader(byte[] data);

    public synchronized native byte[] awReturnRandomKeyAndIV();

    public synchronized native long awGetErrorCode();

    public synchronized native String awGetErrorMessage(long err);

    public synchronized native int awUpdateRSAProtection(String privatePath, String publicPath, String password);

    public synchronized native byte[] awRotatePKCS12(byte[] key, String cert);

    public synchronized native String awGetErrorMsg();

    public synchronized native byte[] awGenerateHMACSHA(byte[] buffer, byte[] password, int rid);

    public synchronized native byte[] awGenerateSeedHash(byte[] data, String dir);

    public synchronized native byte[] awGenerateSHA1(byte[] data);

    public synchronized native String awGetSMIMEType(String smimeFilePath);

    public synchronized native String awGetSMIMEType(ByteBuffer smimeBuffer);

    public synchronized native byte[] awGetSubjectKeyIdentifier(byte[] derEncodedCertificate);

    public synchronized native byte[] awGetPubKeyOfGeneratedX509(byte[] privateKey);

    public synchronized native int awSizeofInt();

    public synchronized native int awNewGenAndSaveRsaKeys(String privateKeyPath, String publicKeyPath, byte[] password, byte[] rsaKeySize);

    public synchronized native byte[] awGetCertificateData(byte[] derEncodedCertificate, int rid);

    public synchronized native byte[] awFileReturnKeyAndIV(String filePath, String fileName, byte[] buffer, byte[] remainder);

    /**
     * Unlike its neighbours this native is not synchronized, so it can run while another thread
     * holds the instance lock.
     */
    public native int awGetAlgoNid(String oid);

    public synchronized native int awVerifyEcdsaSignature(byte[] signedDigest, byte[] derEncodedPublicKey, byte[] data, int hashType);

    public synchronized native int awFipsMode();

    public synchronized native int awInitializeCryptoLibrary(String awseedv2);

    public synchronized native int awFipsModeSet(int isFips);

    public synchronized native int awDeinitializeCryptoLibrary();

    public synchronized native int awFileDecryptUsingKeyIV(String inputFile, String outputFile,
                                                           String aeskey, byte[] aesiv, byte[] aestag);

    public synchronized native int awFileEncrypt(String inputf, String outputf, String opensslEncDek);

    public synchronized native int awFileDecrypt(String inputf, String outputf, String password,
                                                 String opensslEncDEK);

    // Runs the deprecated file cipher with the key bytes passed as a string
    public synchronized int awFileCipher(String input, String output,
                                         byte[] inputKeyIV, int encrypt) {
        // Going through dispatch re-takes the lock this method already holds, which Java allows.
        // The key bytes become a String in the platform default charset before they reach the
        // native four-argument overload.
        return (Integer) dispatch(9538, input, output, inputKeyIV, encrypt);
    }

    public synchronized native int awCreateDeviceIdentity(String certPath, String keyPath, byte[] password);

    public synchronized native void rewriteDeviceCertificate(String newMDMRootCert,
                                                             String newMDMRootKey, byte[] mdmRootKeyPassword);

    public synchronized native int awGenAndSaveRsaKeys(String privateKeyPath, String publicKeyPath, String password);

    public synchronized native byte[] awByteCipherMasterkey(byte[] key, byte[] iv, byte[] data, int algo);

    /**
     * Raw-key form. The String overload below converts its key with getBytes and ends up here.
     */
    public synchronized native byte[] awByteCipher(byte[] data, byte[] key, int flag);

    // Runs the byte cipher with the key string converted to bytes
    public synchronized byte[] awByteCipher(byte[] data, String key, int flag) {
        // Returns whatever dispatch yields, cast to byte[].
        return (byte[]) dispatch(3173, data, key, flag);
    }

    public synchronized native byte[] awByteCipherRandomIV(byte[] keyByte, byte[] bData, int flag);

    public synchronized native byte[] awDecryptSegKey(byte[] keyByte, byte[] ivByte, byte[] preKey);

    public synchronized native byte[] awFileChunkDecryptV2(int index, byte[] keyByte, byte[] ivByte,
                                                           long struct, int flag);

    public synchronized native byte[] awFileChunkEncryptV2(String keyByte, int ivByte, byte[] preKey,
                                                           int algo, boolean flag, byte[] struct, byte[] buff, int counter);

    public synchronized native byte[] awFileChunkDecrypt(String keyByte, byte[] ivByte, byte[] preKey,
                                                         long algo, int flag);

    /**
     * A String third argument binds to this native rather than the Java awFileCipher above, which
     * is why dispatch converts the bytes first and does not loop back into the wrapper.
     */
    @Deprecated
    public synchronized native int awFileCipher(String keyByte, String ivByte, String preKey, int algo);

    public synchronized native byte[] awFileChunkEncrypt(String keyByte, int ivByte, byte[] preKey,
                                                         int algo, boolean flag, byte[] struct, byte[] buff, String counter);

    public synchronized native boolean handleAppUpgradeN(byte[] key, byte[] iv, Context appContext);

    public synchronized native boolean changePasscodeN(byte[] passcode, byte[] salt,
                                                       Context appContext);

    public synchronized native byte[] retrieveMasterKeyN(Context appContext);

    public synchronized native byte[] generateMasterKeyN(byte[] password, Context appContext);

    public synchronized native byte[] retrieveMasterKeyByPinN(byte[] password, Context appContext);

    public synchronized native byte[] genPBKDF2_SHA256(byte[] password, byte[] salt, int saltsize, int hash_size);

    public synchronized native byte[] genPBKDF2_SHA1(byte[] password, byte[] salt, int saltsize, int hash_size);

    public synchronized native byte[] genPBKDF2_SHA512(byte[] password, byte[] salt, int saltsize, int hash_size);

    public synchronized native byte[] awGenAWSECKeyHash(byte[] bPasswd, String hashAlg);

    public synchronized native boolean zeroizePuzzleBoxFiles(Context appContext);

    public synchronized native byte[] aesWrapKey(byte[] wrappingKey, byte[] data);

    public synchronized native byte[] aesUnwrapKey(byte[] wrappingKey, byte[] data);

    /**
     * Not synchronized, like awGetAlgoNid.
     */
    public native byte[] awGenerateFileHash(String filePath, String hashAlgo);

    // wrapper method for cipher context init
    public synchronized native long initCipherContext(int mode, byte[] key);

    // wrapper method for cipher encrypt/decrypt update
    public synchronized native byte[] cipherUpdate(long context, byte[] data, int length);

    // wrapper method for cipher encrypt/decrypt final
    public synchronized native byte[] cipherFinal(long context);

    /**
     * This run of natives, through getKeySize, holds no instance lock; checkX509CertificateVersion
     * and awFetchOCSPUrl below are synchronized again.
     */
    public native int awSMIMECertValidityCheck(Object p7RecievedE, int i, String path, Object ts_ca_certs_stack, Object encrypt_cert_stack);

    public native byte[] awRSAEncrypt(byte[] encryptedPayload, byte[] privKey);

    public native byte[] awRSADecrypt(byte[] payload, byte[] privKey);

    public native String awASN1Decode(byte[] derEncodedCertificate);

    public native byte[] awGenerateRandomByteArray(int bytes, byte[] outBuff);

    public native int awGetDigestAlgoNid(byte[] value);

    public native int awGetContentEncryptionAlgoNid(byte[] value);

    public native int awDoRootDetection();

    public native int getKeySize(byte[] publicKey);

    public synchronized native int checkX509CertificateVersion(String certificatePath);

    public synchronized native String awFetchOCSPUrl(byte[] inputBuf);

    /**
     * Not synchronized, and neither are the two natives after it.
     */
    public native byte[][] awGetX509FromPkcs7(byte[] recievedP7Certs);

    public native byte[] createRSAKeyPairWithSelfSignedCertificate(String recievedP7Certs, int cert_bits);

    public native byte[] decryptUsingRSAKey(byte[] certBuf, byte[] encRsaPrivKey);

    /**
     * Must run before any native method is called. It records the context, then loads the
     * libraries, then prunes the files directory.
     */
    public OpenSSLWrapper(Context appContext) {
        mAppContext = appContext;
        // System.loadLibrary throws UnsatisfiedLinkError when a library cannot be found, so
        // construction fails before the cleanup. The names are computed at run time and loaded in
        // this order.
        System.loadLibrary(StringDecoder.decode("", (short) (RuntimeKey.get() ^ 0xffffd9f0),
                (short) (RuntimeKey.get() ^ 0xfffff04b)));
        System.loadLibrary(TextDecoder.decode("", (short) (LibraryKey.get() ^ 0xfffff867)));
        System.loadLibrary(LabelDecoder.decode("", (short) (ModuleKey.get() ^ 0xffffc49a)));

        // remove leftover cache files from the files directory
        final File mDirectory = mAppContext.getFilesDir();
        // A missing files directory skips the cleanup entirely.
        if (mDirectory.exists()) {
            File[] files = mDirectory.listFiles();
            for (File file : files) {
                String name = file.getName();
                // Key and step are recomputed for each file, although they do not depend on the
                // file.
                short key = (short) (RuntimeKey.get() ^ 0xffffe3dd);
                short step = (short) (RuntimeKey.get() ^ 0xffff841b);
                // Holds at most 14 code points of the first prefix.
                int[] prefixChars = new int[14];
                CodePointIterator iterator = new CodePointIterator("");
                int length = 0;
                while (iterator.hasNext()) {
                    int codePoint = iterator.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    // Multiplication binds tighter than XOR, so each offset is (length * step) ^
                    // key, and it is added to the character's index in its codec.
                    prefixChars[length] = codec.fromIndex((length * step ^ key) + codec.toIndex(codePoint));
                    length++;
                }
                // A file is removed if its name starts with either prefix.
                if (name.startsWith(new String(prefixChars, 0, length))
                        || file.getName().startsWith(PathDecoder.decode("", (short) (PrefixKey.get() ^ 0xffffe676)))) {
                    // The boolean from delete is ignored. A non-empty directory stays, because
                    // File.delete fails on it.
                    file.delete();
                }
            }
        }
    }

    /**
     * Copies everything from the input stream to the output stream.
     *
     * @param input      the input stream
     * @param output     the output stream
     */
    public static void copyFileStream(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 4 KiB chunks until read returns -1. Neither stream is flushed or closed, so
        // the caller owns both.
        byte[] buffer = new byte[1024 * 4];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public static String getAppDirPath(Context appContext) {
        // Passes the context as the only parameter, which dispatchStatic reads as params[0] in its
        // files-directory case.
        return (String) dispatchStatic(1385, appContext);
    }

    public static String getAWSeedV2Key() {
        // Takes no parameters, because the seed-key case builds its string from key material
        // alone.
        return (String) dispatchStatic(8908);
    }

    // Routes call codes to the static helpers: stream copy, seed key and app directory
    public static Object dispatchStatic(int code, Object... params) {
        // Anything thrown, including a checked IOException from the stream copy, is rethrown
        // unchanged through sneakyThrow without being declared.
        try {
            // The case is the remainder of the call code divided by a RuntimeKey-derived value, so
            // each public code must leave the remainder of the case it targets.
            switch (code % (RuntimeKey.get() ^ 0xbdbf8221)) {
                // Same copy loop as copyFileStream, returning null at end of input.
                case 96:
                    {
                        InputStream input = (InputStream) params[0];
                        OutputStream output = (OutputStream) params[1];
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int bytesRead = input.read(buffer);
                            if (bytesRead == -1) {
                                return null;
                            }
                            output.write(buffer, 0, bytesRead);
                        }
                    }
                case 97:
                    {
                        short key = (short) (SeedKey.get() ^ 0xffffef39);
                        short step = (short) (SeedKey.get() ^ 0xffffe56b);
                        // Holds at most 16 code points.
                        int[] keyChars = new int[16];
                        CodePointIterator iterator = new CodePointIterator("");
                        int length = 0;
                        while (iterator.hasNext()) {
                            int codePoint = iterator.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            // Subtracts the same kind of (length * step) ^ key offset that the
                            // constructor adds, using this case's own key and step.
                            keyChars[length] = codec.fromIndex(codec.toIndex(codePoint) - (length * step ^ key));
                            length++;
                        }
                        return new String(keyChars, 0, length);
                    }
                case 98:
                    // Absolute path of the context's internal files directory.
                    return ((Context) params[0]).getFilesDir().getAbsolutePath();
                default:
                    break;
            }
            // An unmatched remainder yields null.
            return null;
        } catch (Throwable thrown) {
            // sneakyThrow never returns, and the throw keyword is there only to satisfy the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Routes call codes to the synchronized cipher wrappers
    public Object dispatch(int code, Object... params) {
        // Stays null when the remainder matches no case, and callers cast it as it is.
        Object result = null;
        // Uses the same divisor as dispatchStatic.
        switch (code % (RuntimeKey.get() ^ 0xbdbf8221)) {
            case 5:
                byte[] data = ((byte[]) params[0]);
                synchronized (this) {
                    // getBytes uses the platform default charset, and params[2] must be an Integer
                    // so it can unbox.
                    result = this.awByteCipher(data, ((String) params[1]).getBytes(), ((int) params[2]));
                }
                break;
            case 34:
                String input = ((String) params[0]);
                String output = ((String) params[1]);
                // Decodes the key-and-IV bytes with the default charset so the call binds to the
                // native String overload, and params[3] must be an Integer.
                String keyIV = (new String(((byte[]) params[2])));
                int mode = ((int) params[3]);
                synchronized (this) {
                    result = (this.awFileCipher(input, output, keyIV, mode));
                }
                break;
            default:
                break;
        }
        return result;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the original throwable is thrown as it is.
        // The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
