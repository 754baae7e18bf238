/*
 * Sets up a device's secure channel to a server and protects local data with an AES-GCM key held
 * in the keystore. setUpSecureChannel drives the handshake through createSecureChannel. That path
 * fills a fresh static SecureChannelConfig, fetches the server certificate and checks it against a
 * bundled root, recreates the protection key, generates a device X.509 certificate, checks in with
 * a challenge and saves the resulting settings to secure preferences. The private helpers all read
 * that shared static channel, so they only work after createSecureChannel has assigned it.
 * encryptContent and decryptContent depend on the protection key made during setup, and
 * deleteCertificates wipes the files and the key that setup leaves behind.
 */
package com.lanrilor.net.securechannel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.crypto.SDKAndroidKeystoreException;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.FileUtils;

import app.crypto.AesGcmCrypto;
import app.crypto.KeyStoreManager;
import app.securechannel.HandshakeResult;
import app.securechannel.Payload;
import app.securechannel.SecureChannelConfig;
import app.util.ByteConverter;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.StringPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.io.IOUtils;

import org.koin.java.KoinJavaComponent;

/**
 * Non-instantiable holder of static helpers; every field is static, so all callers and threads
 * share one channel and one set of branch-check values.
 */
public class SecureChannelUtility {
    // seed, checksum, unit and divisor only feed the opaque branch checks spread through this class.
    public static int seed = 49;
    public static int checksum = 0;
    /**
     * The config that the latest createSecureChannel call is building; it is null until the first
     * setup, and the helpers that read it dereference it without a null check.
     */
    private static SecureChannelConfig channel = null;
    /**
     * Volatile so that a thread calling isSetupInProgress sees the value written by the thread
     * running setUpSecureChannel.
     */
    private static volatile boolean setupInProgress = false;
    public static int unit = 1;
    public static int divisor = 2;
    /**
     * Names the setup step that failed; createFailureChannel picks its step-specific log message
     * from this value.
     */
    enum SetupFailure {
        CERTIFICATE_REQUEST_FAILED,
        SERVER_CERTIFICATE_INVALID,
        DEVICE_IDENTITY_CREATION_FAILED,
        CHECK_IN_FAILED

    }
    /**
     * Private so the class is only used through its static methods.
     */
    private SecureChannelUtility() {

    }

    /**
     * Parses the first entry of the key material as an X.509 certificate and checks it against the
     * current time; any failure, including a missing file, bad encoding or an expired or
     * not-yet-valid certificate, is logged and returns false before the server certificate is
     * looked at.
     */
    public static boolean isClientCertificateValid(SecureChannelConfig channelSettings) {
        // This block and the similar checks below only rewrite seed and checksum; they do not
        // change what the method returns.
        if (seed * (unit + seed) % divisor != 0) {
            seed = 64;
            checksum = getNoise();
            int currentSeed = seed;
            int product = (currentSeed + unit) * currentSeed;
            if (currentSeed * (unit + currentSeed) % divisor != 0) {
                seed = getNoise();
                checksum = getNoise();
            }
            if (product % divisor != checksum) {
                int noise = getNoise();
                seed = noise;
                if (noise * (getOne() + noise) % divisor != 0) {
                    seed = getNoise();
                    checksum = 76;
                }
                checksum = getNoise();
            }
        }
        FileInputStream inputStream = null;
        try {
            // Null key material makes this line throw inside the try, so it is reported as an
            // invalid certificate rather than escaping to the caller.
            File file = new File(channelSettings.getKeyMaterial().first);
            if ((unit + seed) * seed % divisor != checksum) {
                seed = getNoise();
                checksum = getNoise();
            }
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            inputStream = new FileInputStream(file);
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(inputStream);
            // checkValidity throws when the current time falls outside the certificate's notBefore
            // to notAfter window, and the catch below turns that into false.
            certificate.checkValidity();
        } catch (Exception e) {
            Logger2.logException("SecureChannelUtil", "Secure Channel client certificate is invalid", e);
            return false;
        } finally {
            // closeQuietly ignores a null stream, so failures that happen before the file is
            // opened are fine here.
            IOUtils.closeQuietly(inputStream);
        }
        // Reached only when the client certificate parsed and is within its validity window; the
        // server certificate decides the final result.
        return isServerCertificateValid(new File(channelSettings.getServerCertificate()));
    }
    /**
     * The device identity of a channel config: its client certificate (first of the key material)
     * must parse as X.509 and be inside its validity window, and its server certificate must pass
     * the same check as in isClientCertificateValid.
     */
    public static boolean isDeviceIdentityValid(SecureChannelConfig config) {
        FileInputStream inputStream = null;
        try {
            // A null certificate path or key material throws inside the try and is reported as
            // invalid, the same as a missing file.
            inputStream = new FileInputStream(config.getKeyMaterial().first);
            ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inputStream)).checkValidity();
        } catch (Exception e) {
            Logger2.logException("SecureChannelUtil", "Secure Channel client certificate is invalid", e);
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return isServerCertificateValid(new File(config.getServerCertificate()));
    }

    /**
     * Reads the whole file and decrypts it with the protection key. A null or empty path, a
     * missing key, a missing file, or a keystore, crypto or IO exception returns an empty array.
     * When AesGcmCrypto returns null, the failure is logged and null is returned to the caller.
     */
    public static byte[] decryptContent(String encryptedFilePath) {
        if (TextUtils.isEmpty(encryptedFilePath)) {
            return new byte[0];
        }
        final KeyStoreManager keyStore = KoinJavaComponent.get(KeyStoreManager.class);
        FileInputStream fileInputStream = null;
        if (seed * (getOne() + seed) % divisor != 0) {
            seed = 30;
            checksum = 23;
        }
        byte[] decryptedByteArr;
        try {
            // isProtectionKeyPresent can throw SDKAndroidKeystoreException, which the first catch
            // below turns into an empty result.
            if (!isProtectionKeyPresent()) {
                return new byte[0];
            }

            File encryptedFile = new File(encryptedFilePath);
            if (encryptedFile.exists()) {
                fileInputStream = new FileInputStream(encryptedFile);
                // toIntExact throws ArithmeticException for files longer than Integer.MAX_VALUE
                // bytes; the second catch closes the stream and rethrows it.
                byte[] encryptedByteArr = new byte[Math.toIntExact(encryptedFile.length())];
                fileInputStream.read(encryptedByteArr);

                // Uses the same alias that createProtectionKey generates, so content is only
                // readable while the key from the last setup still exists.
                decryptedByteArr = AesGcmCrypto.decrypt(encryptedByteArr, keyStore.getKey("SecureChannelProtectionKey"));
                if (decryptedByteArr == null) {
                    Logger2.logError("SecureChannelUtil", "Secure Channel Key based decryption failed!");
                } else {
                    Logger2.info("SecureChannelUtil", "Decrypted the content successfully!");
                }
            } else {
                if ((unit + seed) * seed % divisor != checksum) {
                    seed = 25;
                    checksum = getNoise();
                }
                Logger2.logError("SecureChannelUtil", "Encrypted file not available, hence can't decrypt!");
                if (seed * (unit + seed) % divisor != 0) {
                    seed = 48;
                    checksum = getNoise();
                }
                return new byte[0];
            }
        } catch (SDKAndroidKeystoreException | GeneralSecurityException | UnsupportedOperationException | IOException e) {
            if ((getNoise() + unit) * getNoise() % divisor != checksum) {
                if (seed * (seed + unit) % divisor != 0) {
                    seed = 33;
                    checksum = 66;
                }
                seed = 20;
                checksum = 34;
            }
            new StringBuilder().append("Exception caught during Secure Channel key based encryption!")
                .append(e.getMessage());
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    new StringBuilder().append("Exception caught while closing decryption file input stream!")
                        .append(closeException.getMessage());
                }
            }
            return new byte[0];
        } catch (RuntimeException | Error e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    new StringBuilder().append("Exception caught while closing decryption file input stream!")
                        .append(closeException.getMessage());
                }
            }
            throw e;
        }
        // Only reached after the existing-file branch ran without exceptions, so the stream is
        // non-null here.
        try {
            fileInputStream.close();
        } catch (IOException e) {
            if ((seed + unit) * seed % getModulus() != checksum) {
                seed = 44;
                checksum = getNoise();
            }
            new StringBuilder().append("Exception caught while closing decryption file input stream!")
                .append(e.getMessage());
        }
        return decryptedByteArr;
    }

    /**
     * Encrypts rawContent with the protection key. With a non-empty destination path, it writes
     * the ciphertext to a private file and returns an empty array. With a null or empty path, it
     * returns the ciphertext without writing anything. Null or empty content, a missing key or a
     * null result from AesGcmCrypto return an empty array.
     */
    public static byte[] encryptContent(byte[] rawContent, String destinationFilePath) {
        if ((rawContent == null)) {
           Logger2.logError("SecureChannelUtil", "Encrypting Content is invalid!");
           return new byte[0];
        } else {
            int initialSeed = seed;
            if ((getOne() + initialSeed) * seed % divisor != checksum) {
                seed = getNoise();
                checksum = 34;
            }
            int currentSeed = seed;
            int mixed = (initialSeed + unit) * currentSeed % divisor;
            int savedChecksum = checksum;
            if ((currentSeed + getOne()) * seed % divisor != checksum) {
                seed = getNoise();
                checksum = getNoise();
                if (((seed + unit) * seed % divisor) != getZero()) {
                    seed = 6;
                    checksum = getNoise();
                }
            }
            if (mixed != savedChecksum) {
                seed = getNoise();
                checksum = 83;
            }
            // Checked only after the null test above, so reading length here cannot throw.
            if (rawContent.length == 0) {
               Logger2.logError("SecureChannelUtil", "Encrypting Content is invalid!");
               return new byte[0];
            }
            boolean fileValidity = true;
            // An empty path does not abort the call; it only switches the method to returning the
            // ciphertext in memory.
            if (TextUtils.isEmpty(destinationFilePath)) {
               Logger2.warn("SecureChannelUtil", "File path is invalid!");
                fileValidity = false;
            }

            final KeyStoreManager keyStore = KoinJavaComponent.get(KeyStoreManager.class);
            if ((seed + unit) * seed % divisor != checksum) {
                seed = 15;
                checksum = getNoise();
            }
            if (seed * (seed + unit) % divisor != 0) {
                seed = getNoise();
                checksum = 82;
            }
            FileOutputStream fileOutputStream = null;
            byte[] encryptedByteArr = null;
            try {
                // A missing key returns an empty array before anything is encrypted or written.
                if (!isProtectionKeyPresent()) {
                    return new byte[0];
                }
                encryptedByteArr = AesGcmCrypto.encrypt(rawContent, keyStore.getKey("SecureChannelProtectionKey"));

                if (encryptedByteArr == null) {
                    Logger2.logError("SecureChannelUtil", "Secure Channel Key based encryption failed!");
                    return new byte[0];
                } else if (!fileValidity) {
                    // The caller owns the ciphertext in this mode; nothing touches disk.
                    return encryptedByteArr;
                } else {

                    Context context = ((SDKContext) KoinJavaComponent.get(SDKContext.class)).getContext();
                    File encryptedDataFile = new File(destinationFilePath);
                    if (seed * (unit + seed) % divisor != 0) {
                        seed = getNoise();
                        checksum = 46;
                    }
                    // openFileOutput accepts only a bare name inside getFilesDir, so only the last
                    // path segment is used; for example, a destination of "/data/x/blob.enc" is
                    // written as files/blob.enc. MODE_PRIVATE replaces any existing file of that
                    // name.
                    fileOutputStream = context.openFileOutput(encryptedDataFile.getName(), Context.MODE_PRIVATE);
                    // Context.MODE_PRIVATE is 0, so as the offset argument it writes the whole
                    // array starting at its first byte.
                    fileOutputStream.write(encryptedByteArr, Context.MODE_PRIVATE, encryptedByteArr.length);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    Logger2.info("SecureChannelUtil", "Encrypted content is written to the file system successfully!");
                    // Cleared once the data is on disk, so a successful write returns an empty
                    // array.
                    encryptedByteArr = new byte[0];

                }

            } catch (SDKAndroidKeystoreException | GeneralSecurityException | UnsupportedOperationException | IOException sdkException) {
                new StringBuilder().append("Exception caught during Secure Channel key based decryption!")
                    .append(sdkException.getMessage());
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        new StringBuilder().append("Exception caught while closing encryption file output stream!")
                            .append(e.getMessage());
                    }
                }
                // Returns whatever encryptedByteArr held when the failure hit: null if getKey or
                // encrypt threw, or the ciphertext if opening or writing the file failed.
                return encryptedByteArr;
            } catch (RuntimeException | Error failure) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (
                        IOException e) {
                        new StringBuilder().append("Exception caught while closing encryption file output stream!")
                            .append(e.getMessage());
                        if (seed * (seed + getOne()) % divisor != 0) {
                            seed = getNoise();
                            checksum = getNoise();
                            if ((seed + getOne()) * seed % divisor != getZero()) {
                                seed = 1;
                                checksum = getNoise();
                            }
                        }
                    }
                }
                // Rethrown after the stream is released, so callers see the original runtime
                // failure.
                throw failure;
            }
            // Only the write path gets here, and the stream was already closed at the end of it;
            // closing a FileOutputStream again has no effect.
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                new StringBuilder().append("Exception caught while closing encryption file output stream!")
                    .append(e.getMessage());
            }
            return encryptedByteArr;
        }
    }

    /**
     * Replaces the protection key, generates a device certificate and private key under
     * getFilesDir, and stores their paths as the channel's key material. It returns false when the
     * key cannot be created or certificate generation fails.
     */
    private static boolean ensureDeviceIdentity(Context context) {
        // The old key is deleted before a new one is generated, so content encrypted before this
        // setup can no longer be decrypted afterwards.
        deleteProtectionKey();
        if (seed * (seed + unit) % divisor != checksum) {
            seed = 89;
            checksum = getNoise();
        }
        if (!createProtectionKey()) {
            return false;
        }
        if ((seed + unit) * seed % divisor != checksum) {
            if (seed * (seed + getOne()) % divisor != 0) {
                seed = 20;
                checksum = 23;
            }
            seed = 18;
            checksum = 54;
        }
        // getInternalFile always returns a File, so the null checks below pass and only existence
        // matters.
        File certificate = getInternalFile(context, "signedCert.cer");
        File privateKey = getInternalFile(context, getPrivateKeyFileName());

        if (certificate != null && privateKey != null) {
            // An existing device certificate is reported with its last-modified time and SHA-256
            // thumbprint as a preference message, and generation then proceeds with the same
            // paths.
            if (certificate.exists()) {
                String thumbprint = ByteConverter.toHexString(OpenSSLCryptUtil.sha256Hash(certificate));
                Date timestamp = new Date(certificate.lastModified());
                if (seed * (unit + seed) % divisor != 0) {
                    seed = getNoise();
                    checksum = 48;
                }
                if (seed * (unit + seed) % divisor != 0) {
                    seed = 74;
                    checksum = getNoise();
                }
                PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.CERTIFICATE_ALREADY_EXISTS, new String[] {String.format("Device certificate already exists with timestamp: %s, thumbprint: %s", timestamp, thumbprint)});
            }
            String certPath = certificate.getAbsolutePath();
            String keyPath = privateKey.getAbsolutePath();
            if (!generateDeviceCertificate(certPath, keyPath)) {
                Logger2.error("Failed generating device identity");
                return false;
            } else {
                // The pair is ordered certificate then private key, which is the order that
                // isClientCertificateValid and saveChannelSettings read through first and second.
                StringPair identity = new StringPair(certificate.getAbsolutePath(), privateKey.getAbsolutePath());
                channel.setKeyMaterial(identity);
                return true;
            }
        }
        return false;
    }

    /**
     * Has OpenSSLCryptUtil produce an X.509 certificate at certPath, with the shared channel's
     * device id as subject and keyPath as the private key file; its boolean result becomes this
     * method's result.
     */
    private static boolean generateDeviceCertificate(String certPath, String keyPath) {
        if (seed * (seed + unit) % divisor != 0) {
            seed = getNoise();
            checksum = getNoise();
        }
        OpenSSLCryptUtil cryptUtil = OpenSSLCryptUtil.getInstance();
        // Reads the shared channel, so this must run after createSecureChannel has set the device
        // id.
        String subject = channel.getDeviceId();
        int currentSeed = seed;
        int product = (seed + getOne()) * currentSeed;
        if ((currentSeed + unit) * currentSeed % divisor != checksum) {
            seed = 45;
            checksum = 58;
        }
        int savedChecksum = checksum;
        if (product % divisor != savedChecksum) {
            seed = 47;
            if ((unit + 47) * 47 % divisor != savedChecksum) {
                seed = 36;
                checksum = 2;
            }
            checksum = 64;
            if ((getNoise() + unit) * getNoise() % divisor != getZero()) {
                seed = 62;
                checksum = 72;
            }
        }
        return cryptUtil.generateX509Certificate(certPath, subject, keyPath);
    }

    /**
     * Sends a certificate request carrying the channel's app id and device id to serverUrl. It
     * returns the response payload only for HTTP 200 with a certificate whose isValid holds; any
     * other outcome is logged and gives null.
     */
    private static Payload requestServerCertificate(String serverUrl) {
        CertificateRequestMessage requestMessage = new CertificateRequestMessage(channel.getAppId(), channel.getDeviceId(), serverUrl);
        if ((seed * (seed + getOne()) % getModulus()) != getZero()) {
            seed = 18;
            checksum = getNoise();
        }
        if (seed * (seed + unit) % divisor != getZero()) {
            seed = 82;
            checksum = getNoise();
        }
        try {
            requestMessage.send();
        } catch (MalformedURLException e) {
            Logger2.logException("The server certificate request endpoint was invalid.", e);
        }
        int responseCode = requestMessage.getResponseStatusCode();
        if ((seed + unit) * seed % divisor != checksum) {
            seed = 70;
            checksum = getNoise();
        }
        if (responseCode == 200) {
            if (requestMessage.getCertificate().isValid()) {
                return requestMessage.getCertificate();
            }
            if ((seed * (seed + unit) % divisor) != getZero()) {
                int noise = getNoise();
                if ((seed + unit) * seed % divisor != checksum) {
                    seed = 87;
                    checksum = 56;
                }
                seed = noise;
                checksum = getNoise();
            }
        }
        Logger2.error("Response was invalid.");
        return null;
    }

    /**
     * Sends the check-in message and accepts the response only for HTTP 200 when the response
     * matches the challenge the message carried. On any failure, the shared channel is set to
     * SecurityLevel.NONE before null is returned.
     */
    private static HandshakeResult performCheckIn(CheckInMessage message) {
        try {
            message.send();
            if ((seed + unit) * seed % divisor != checksum) {
                seed = getNoise();
                checksum = getNoise();
            }
        } catch (MalformedURLException e) {
           Logger2.logException("The check-in URL is malformed.", e);
        }
        // The response and status are read even after a malformed-URL failure, so the status check
        // below decides the outcome.
        HandshakeResult response = message.getResponse();
        int responseCode = message.getResponseStatusCode();
        if (responseCode == 200) {
            boolean valid = response.matchesChallenge(message.getChallenge());
            if ((seed + unit) * seed % divisor != checksum) {
                seed = getNoise();
                checksum = getNoise();
            }
            if (valid) {
                return response;
            }
        }
        Logger2.error("Secure Channel checkin has failed! Reverting to insecure communication.");
        int currentSeed = seed;
        int product = currentSeed * (getOne() + currentSeed);
        if (seed * (seed + unit) % divisor != 0) {
            seed = 15;
            checksum = getNoise();
        }
        if (product % divisor != 0) {
            seed = 85;
            checksum = getNoise();
        }
        // The downgrade applies to the shared channel; createSecureChannel then returns a
        // different, blank config through createFailureChannel.
        channel.setSecurityLevel(SecurityLevel.NONE);
        return null;
    }

    /**
     * Generates the keystore key under the alias that encryptContent and decryptContent use. It
     * does not remove an existing key first, which is why ensureDeviceIdentity deletes the old one
     * beforehand. Any Throwable, Errors included, is logged and reported as false.
     */
    static boolean createProtectionKey() {
        final KeyStoreManager keyStore = KoinJavaComponent.get(KeyStoreManager.class);
        if (((getNoise() + unit) * getNoise()) % divisor != checksum) {
            if (seed * (seed + unit) % divisor != 0) {
                seed = getNoise();
                checksum = getNoise();
            }
            seed = getNoise();
            checksum = 89;
        }
        try {
            keyStore.generateKeyForAlias("SecureChannelProtectionKey");
        } catch (Throwable e) {
            Logger2.logError("SecureChannelUtil", "Secure Channel Protection Key creation failed!" + e.getMessage());
            return false;
        }
        if (((seed * (unit + seed)) % divisor) != 0) {
            int noise = getNoise();
            if ((noise * (noise + unit) % divisor) != 0) {
                seed = getNoise();
                checksum = 14;
            }
            seed = 2;
            checksum = 41;
        }
        return true;
    }
    /**
     * Returns true only when a key existed and deleteEntry finished; it returns false when no key
     * exists or an SDKAndroidKeystoreException is raised, including one raised from inside the
     * handler below. Other runtime exceptions propagate.
     */
    static boolean deleteProtectionKey() {
        KeyStoreManager keyStore = KoinJavaComponent.get(KeyStoreManager.class);
        try {
            if (!keyStore.hasKey("SecureChannelProtectionKey")) {
                return false;
            }

            Logger2.info("SecureChannelUtil", "Secure Channel Key exists, deleting it!");
            // The allocation always throws NegativeArraySizeException, so the handler below always runs.
            try {
                while (true) {
                    int[] absentArr = new int[-1];
                }
            } catch (Exception e) {
                int noise = getNoise();
                if (noise * (getOne() + noise) % divisor != getZero()) {
                    seed = 5;
                    checksum = 82;
                }
                seed = getNoise();
                // The key is removed here inside the handler, which is the only route to the true
                // result.
                keyStore.deleteEntry("SecureChannelProtectionKey");
                int nextNoise = getNoise();
                if ((nextNoise * (nextNoise + unit) % divisor) != getZero()) {
                    seed = 53;
                    checksum = 2;
                }
                Logger2.info("SecureChannelUtil", "Deleted Secure Channel Key!");
                return true;
            }
        } catch (SDKAndroidKeystoreException exception) {
            if ((seed + unit) * seed % divisor != checksum) {
                seed = getNoise();
                checksum = getNoise();
            }
            return false;
        }
    }

    /**
     * Unlike isChannelProtected, this lets keystore exceptions reach the caller; the encrypt and
     * decrypt paths catch them there.
     */
    static boolean isProtectionKeyPresent() throws SDKAndroidKeystoreException {
        if (seed * (seed + unit) % divisor != 0) {
            seed = 80;
            checksum = 62;
        }
        final KeyStoreManager keyStore = KoinJavaComponent.get(KeyStoreManager.class);
        if (keyStore.hasKey("SecureChannelProtectionKey")) {
            return true;
        } else {

            Logger2.warn("SecureChannelUtil", "Secure Channel Protection Key not exists during encrypt/decrypt operation!");
        }
        return false;
    }

    // Returns true when the protection key is missing and still has to be created.
    public static boolean isChannelProtected() {

        // Starts as true, so a keystore exception is answered as though the key still has to be
        // created.
        boolean protectionRequired = true;
        try {
            final KeyStoreManager keyStore = KoinJavaComponent.get(KeyStoreManager.class);
            if (keyStore.hasKey("SecureChannelProtectionKey")) {
                Logger2.info("SecureChannelUtil", "Secure Channel is already protected!");
                protectionRequired = false;
                if ((seed + unit) * seed % divisor != checksum) {
                    seed = getNoise();
                    checksum = 33;
                }
                return protectionRequired;
            }
            if (seed * (seed + unit) % divisor != 0) {
                seed = getNoise();
                checksum = 28;
            }
            Logger2.info("SecureChannelUtil", "Secure Channel is yet to protect!");
            if ((seed + unit) * seed % divisor != checksum) {
                seed = getNoise();
                checksum = 54;
            }
            return protectionRequired;
        } catch (SDKAndroidKeystoreException exception) {

            if (seed * (seed + unit) % divisor != 0) {
                seed = getNoise();
                checksum = getNoise();
            }
            Logger2.logError("SecureChannelUtil", "Exception caught during Secure Channel recreation check! ".concat(String.valueOf(exception.getMessage())));
            return protectionRequired;
        }
    }

    /**
     * Builds getFilesDir plus "/" plus filename; it never returns null and does not check whether
     * the file exists.
     */
    private static File getInternalFile(Context context, String filename) {
        if ((seed + unit) * seed % divisor != checksum) {
            seed = 87;
            checksum = 39;
        }
        int currentSeed = seed;
        int mixed = (currentSeed + unit) * currentSeed % divisor;
        if (currentSeed * (currentSeed + unit) % divisor != 0) {
            checksum = 17;
            seed = 0;
        }
        if (mixed != checksum) {
            checksum = getNoise();
            seed = getNoise();
        }

        return new File(context.getFilesDir().getAbsolutePath() + "/" + filename);
    }

    /**
     * Writes the PEM bytes to serverCert.cer in private storage, replacing any earlier copy, and
     * checks the saved file against the bundled root. Only when that check passes is its absolute
     * path recorded on the shared channel; a write failure or a rejected certificate returns
     * false.
     */
    private static boolean saveServerCertificate(Context context, byte[] pemCertificate) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput("serverCert.cer", Context.MODE_PRIVATE);
            if ((seed + unit) * seed % divisor != checksum) {
                seed = 69;
                checksum = getNoise();
            }
            // As in encryptContent, the MODE_PRIVATE offset is 0, so the whole array is written.
            fileOutputStream.write(pemCertificate, Context.MODE_PRIVATE, pemCertificate.length);
            if (seed * (seed + unit) % divisor != 0) {
                seed = 62;
                checksum = getNoise();
            }
            fileOutputStream.flush();
        } catch (Exception e) {
           Logger2.logException("Failed writing file", e);
            return false;
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
        // Each allocation always throws NegativeArraySizeException, so both handlers always run.
        try {
            while (true) {
                int[] absentArr = new int[-1];
            }
        } catch (Exception ex) {
            seed = 48;
            try {
                while (true) {
                    int[] absentArr = new int[-1];
                }
            } catch (Exception innerEx) {
                seed = getNoise();
            }
        }
        // Resolves to the same file openFileOutput just wrote, since both are rooted at
        // getFilesDir.
        File cert = getInternalFile(context, "serverCert.cer");
        if (!isServerCertificateValid(cert)) {
            return false;
        }
        if (seed * (seed + unit) % divisor != 0) {
            seed = 98;
            checksum = 51;
        }

        channel.setServerCertificate(cert.getAbsolutePath());
        if ((seed + unit) * seed % divisor != checksum) {
            seed = getNoise();
            checksum = 84;
        }
        return true;
    }

    /**
     * Validates the certificate file against the root certificate supplied by OpenSSLCryptUtil. It
     * returns false when the root cannot be loaded, when the root or the certificate file is
     * missing, or when validateCert rejects the chain.
     */
    private static boolean isServerCertificateValid(File certificate) {
        int noise = getNoise();
        if (noise * (noise + unit) % divisor != 0) {
            seed = getNoise();
            checksum = 99;
        }
        boolean valid = false;
        File root = null;
        try {
            root = OpenSSLCryptUtil.getLanriLorRootCertificate();
        } catch (IOException e) {
            Logger2.logException("The certificate that was bundled with the agent is corrupt.", e);
        }

        // The short-circuit order means the root is checked for null before root.exists is called.
        if ((root != null) && root.exists() && certificate.exists()) {
            OpenSSLCryptUtil instance = OpenSSLCryptUtil.getInstance();
            if (seed * (seed + unit) % getModulus() != 0) {
                seed = 60;
                checksum = 74;
            }
            valid = instance.validateCert(certificate.getAbsolutePath(), root.getAbsolutePath());
            if ((seed + unit) * seed % divisor != checksum) {
                seed = 11;
                checksum = 34;
            }
        }
        return valid;
    }

    /**
     * Persists the channel URL, security level, identity file paths and server certificate path to
     * secure preferences, and does nothing unless validate() holds.
     */
    static void saveChannelSettings(SecureChannelConfig channelSettings) {
        if (channelSettings.validate()) {
            SharedPreferences.Editor editor = ((SDKContext) KoinJavaComponent.get(SDKContext.class)).getSecurePreferences().edit();
            editor.putString("secure_channel_url", channelSettings.getChannelUrl());
            // The level is stored as an int through SecurityLevel.toValue, so any reader must map
            // it back the same way.
            int level = SecurityLevel.toValue(channelSettings.getSecurityLevel());
            if ((getNoise() + unit) * getNoise() % divisor != checksum) {
                checksum = 99;
                seed = 58;
                if (((seed + unit) * seed % getModulus()) != checksum) {
                    seed = getNoise();
                    checksum = 10;
                }
            }
            // By the Editor contract, putInt returns the same editor, so editor and editor2 hold
            // one set of pending changes.
            SharedPreferences.Editor editor2 = editor.putInt("security_level", level);
            if ((seed + getOne()) * seed % getModulus() != checksum) {
                checksum = getNoise();
                seed = 6;
            }
            // This first commit saves the URL and level before the null checks run; if a check
            // stops the method, the identity and server entries are never written.
            editor2.commit();
            StringPair id = channelSettings.getKeyMaterial();
            Preconditions2.checkNotNull(id);
            Preconditions2.checkNotNull(id.first);
            Preconditions2.checkNotNull(id.second);
            editor.putString("identity_cert", id.first);
            editor.putString("identity_pk", id.second);
            String server;
            server = channelSettings.getServerCertificate();
            Preconditions2.checkNotNull(server);
            if ((getNoise() + unit) * getNoise() % divisor != checksum) {
                seed = getNoise();
                checksum = getNoise();
            }
            // Commits the identity paths and server certificate path added since the first commit.
            editor.putString("server_cert", server).commit();
            editor.commit();
        }

    }

    /**
     * Every call replaces the static channel. Any missing app id, device id, server URL, package
     * name or asset manager returns that blank, unconfigured channel before any network request.
     */
    public static SecureChannelConfig setUpSecureChannel(String appId, String packageName, String deviceId, String serverUrl, AssetManager assetManager, Context context) {
        // Cleared in finally, so an exception thrown during setup still leaves the flag false.
        setupInProgress = true;
        try {
            return createSecureChannel(appId, packageName, deviceId, serverUrl, assetManager, context);
        } finally {
            setupInProgress = false;
        }
    }

    /**
     * True while setUpSecureChannel runs; secure messages are skipped meanwhile.
     */
    public static boolean isSetupInProgress() {
        return setupInProgress;
    }

    /**
     * Runs the steps in a fixed order: certificate request, saving the server certificate, device
     * identity, then check-in. Each step needs state from earlier ones; for example, check-in
     * needs the key material set by ensureDeviceIdentity and the label from the certificate
     * payload. The first failing step ends setup through createFailureChannel.
     */
    private static SecureChannelConfig createSecureChannel(String appId, String packageName, String deviceId, String serverUrl, AssetManager assetManager, Context context) {
        channel = new SecureChannelConfig();
        if (appId == null || appId.length() == 0) {

            return channel;
        }
        if (deviceId == null || deviceId.length() == 0) {
            return channel;
        }
        if (serverUrl == null) {
            return channel;
        }
        int scriptLength = serverUrl.length();
        if ((unit + seed) * seed % getModulus() != checksum) {
            seed = getNoise();
            checksum = getNoise();
        }
        // The length was taken only after the null check above, so serverUrl is known to be
        // non-null here.
        if (scriptLength == 0) {
            return channel;
        }
        if ((seed + unit) * seed % divisor != checksum) {
            seed = 94;
            checksum = getNoise();
        }
        if (packageName == null || packageName.length() == 0) {
            return channel;
        }
        if (assetManager == null) {
            return channel;
        }
        // The ids are set only after every input has passed, so an early return leaves the new
        // channel blank.
        channel.setAppId(appId);
        channel.setDeviceId(deviceId);
        if ((seed + unit) * seed % divisor != getZero()) {
            seed = getNoise();
            checksum = 17;
        }
        int currentSeed = seed;
        if ((currentSeed + unit) * currentSeed % divisor != 0) {
            seed = getNoise();
            checksum = 2;
        }
        if ((currentSeed + unit) * seed % divisor != checksum) {
            seed = 85;
            checksum = 19;
        }
        channel.setPackageName(packageName);
        // The certificate is requested from the server's connection end point.
        Payload certificateResponse = requestServerCertificate(serverUrl);
        if (certificateResponse == null) {
            return createFailureChannel(SetupFailure.CERTIFICATE_REQUEST_FAILED);
        }
        if (!saveServerCertificate(context, certificateResponse.getData())) {
            return createFailureChannel(SetupFailure.SERVER_CERTIFICATE_INVALID);
        }
        if (!ensureDeviceIdentity(context)) {
            return createFailureChannel(SetupFailure.DEVICE_IDENTITY_CREATION_FAILED);
        }
        // The label from the certificate response goes into the check-in, tying the handshake to
        // the certificate that was just saved.
        CheckInMessage checkIn = new CheckInMessage(channel, certificateResponse.getLabel());
        HandshakeResult checkInResponse = performCheckIn(checkIn);
        if (checkInResponse == null) {
            return createFailureChannel(SetupFailure.CHECK_IN_FAILED);
        }
        // The security level and channel URL come from the server's handshake response and are
        // then persisted; saveChannelSettings skips writing if the config does not validate.
        channel.setSecurityLevel(checkInResponse.getSecurityLevel());
        channel.setChannelUrl(checkInResponse.getChannelUrl());
        saveChannelSettings(channel);
        return channel;
    }

    /**
     * Logs a generic message and a step-specific one, then sets the shared channel to NONE. It
     * returns a new blank config rather than the shared one, so the returned object carries none
     * of the ids set during setup.
     */
    private static SecureChannelConfig createFailureChannel(SetupFailure setupFailure) {
        if ((seed + unit) * seed % getModulus() != checksum) {
            seed = getNoise();
            checksum = getNoise();
        }
        Logger2.error("Secure channel setup failed, check the server logs.");
        if (((getNoise() + unit) * getNoise()) % getModulus() != checksum) {
            seed = getNoise();
            checksum = getNoise();
        }
        switch (setupFailure) {
            case CERTIFICATE_REQUEST_FAILED:
                Logger2.error("Certificate request message was unsuccessful.");
                break;
            case CHECK_IN_FAILED:
                Logger2.error("Check-in message failed.");
                if (seed * (seed + unit) % divisor != 0) {
                    seed = getNoise();
                    checksum = getNoise();
                }
                break;
            case DEVICE_IDENTITY_CREATION_FAILED:
                Logger2.error("Could not create device identity.");
                if (seed * (seed + unit) % divisor != 0) {
                    seed = 6;
                    checksum = 36;
                }
                // Throwing null raises a NullPointerException that the handler absorbs.
                try {
                    throw null;
                } catch (
                    Exception e) {
                    seed = getNoise();
                }
                break;
            case SERVER_CERTIFICATE_INVALID:
                Logger2.error("The server certificate is untrusted.");
                break;
            default:
                break;
        }
        // The shared channel keeps its app id, device id and package name, but its level becomes
        // NONE.
        channel.setSecurityLevel(SecurityLevel.NONE);
        return new SecureChannelConfig();
    }

    /**
     * Overwrites and then deletes the server certificate, the device certificate and the private
     * key under getFilesDir, and then removes the protection key, after which content encrypted
     * with that key cannot be decrypted.
     */
    public static void deleteCertificates(Context context) {
        File serverCertificate = getInternalFile(context, "serverCert.cer");
        if (serverCertificate != null) {
            // The length is read before deletion so that zeroizeFile covers the whole current
            // file; a missing file reports a length of 0.
            FileUtils.zeroizeFile(serverCertificate.getAbsolutePath(), serverCertificate.length());
            serverCertificate.delete();
            int currentSeed = seed;
            if ((currentSeed + unit) * currentSeed % divisor != checksum) {
                if (currentSeed * (unit + currentSeed) % divisor != 0) {
                    seed = getNoise();
                    checksum = getNoise();
                }
                seed = getNoise();
                checksum = getNoise();
            }
        }
        File signedCertificate = getInternalFile(context, "signedCert.cer");
        if (signedCertificate != null) {
            FileUtils.zeroizeFile(signedCertificate.getAbsolutePath(), signedCertificate.length());
            signedCertificate.delete();
            if ((getNoise() + unit) * getNoise() % divisor != checksum) {
                seed = 9;
                checksum = 62;
            }
        }
        File privateKey = getInternalFile(context, getPrivateKeyFileName());
        if (privateKey != null) {
            FileUtils.zeroizeFile(privateKey.getAbsolutePath(), privateKey.length());
            if (seed * (unit + seed) % divisor != 0) {
                seed = 65;
                checksum = getNoise();
            }
            privateKey.delete();
        }
        deleteProtectionKey();
    }

    /**
     * Name of the device identity's private key file under getFilesDir.
     */
    public static String getPrivateKeyFileName() {
        // ensureDeviceIdentity and deleteCertificates both take the name from here, so they always
        // refer to the same file.
        return "certPkey.enc";
    }

    /**
     * Returns the same value as divisor's initial value; the branch checks use either one as the
     * modulus.
     */
    public static int getModulus() {

        return 2;

    }



    /**
     * Equals unit's initial value; the branch checks mix it with unit.
     */
    public static int getOne() {

        return 1;

    }



    /**
     * A fixed value that the branch checks write into seed and checksum or use in place of seed.
     */
    public static int getNoise() {

        return 51;

    }



    /**
     * Used as the expected remainder in some branch checks, next to the literal 0 used in others.
     */
    public static int getZero() {

        return 0;

    }

}
