package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * The crypto utility the app calls, done with javax.crypto: AES-256-CBC whose key and IV come from
 * the caller's key bytes (as OpenSSL's EVP_BytesToKey with SHA-256 does), AES key wrap (RFC 5649)
 * and SHA-256; the secure channel's CMS messages (signed, enveloped) with Bouncy Castle's CMS classes.
 */
public final class OpenSSLCryptUtil {

    private static volatile OpenSSLCryptUtil instance;

    /** SHA-256 of OpenSSL's 8-byte header of salted encrypted data ("Salted__"). */
    public static final byte[] WRAP_HEADER = sha256Hash("Salted__");

    private static final String ROOT_CERTIFICATE = "lanrilor_root.cer";
    private static volatile Context appContext;

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Cipher> cipherContexts = new ConcurrentHashMap<>();
    private final AtomicLong nextContext = new AtomicLong(1);
    private final Lock lock = new ReentrantLock();
    private volatile byte[] storeKey;
    private volatile byte[] rsaKeyBlob;
    private volatile String errorMsg = "";

    private OpenSSLCryptUtil() {
    }

    public static OpenSSLCryptUtil getInstance() {
        return instance;
    }

    public static synchronized OpenSSLCryptUtil createInstance(Context context) throws OpenSSLLoadException {
        if (instance == null) {
            instance = new OpenSSLCryptUtil();
        }
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Called once the tunnel SDK has let go of the crypto library it shares with the app. javax.crypto
     * is loaded with the platform, so there is nothing to set up again here.
     */
    public void initializeCryptoLibrary() {
    }

    public static byte[] sha256Hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] sha256Hash(String data) {
        return data == null ? null : sha256Hash(data.getBytes(StandardCharsets.UTF_8));
    }

    /** SHA-256 of the file's content; null when it cannot be read. */
    public static byte[] sha256Hash(File file) {
        try {
            return digestFile(file, "SHA-256");
        } catch (IOException e) {
            return null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the SHA-256 digest of the data. */
    public String generateSHA256String(byte[] data) {
        return Base64.encodeToString(sha256Hash(data), Base64.NO_WRAP);
    }

    /** Base64 of the SHA-256 digest of the file's content (the same as generateSHA256String of its bytes). */
    public String generateSHA256Base64(File file) throws IOException, GeneralSecurityException {
        return Base64.encodeToString(digestFile(file, "SHA-256"), Base64.NO_WRAP);
    }

    /** The digest of the file's content, read in blocks. */
    private static byte[] digestFile(File file, String algorithm) throws IOException, GeneralSecurityException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        }
    }

    /** Base64 of the HMAC-SHA256 of the data under the key. */
    public String generateHMACSHA256String(byte[] data, byte[] key) throws GeneralSecurityException {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
    }

    /** Returns a cipher handle for cipherUpdate/cipherFinal: mode 1 encrypts, 0 decrypts. */
    public long initCipherContext(int mode, byte[] key) {
        long handle = nextContext.getAndIncrement();
        cipherContexts.put(handle, newCipher(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key));
        return handle;
    }

    public byte[] cipherUpdate(long context, byte[] data, int length) {
        byte[] out = cipherContexts.get(context).update(data, 0, length);
        return out == null ? new byte[0] : out;
    }

    public byte[] cipherFinal(long context) {
        Cipher cipher = cipherContexts.remove(context);
        if (cipher == null) {
            return new byte[0];
        }
        try {
            return cipher.doFinal();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] encryptByte(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data);
    }

    /** Returns null when the data does not decrypt with this key. */
    public byte[] decryptByte(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, key, data);
    }

    /** AES-CBC with the key and IV as given; null when the data does not decrypt with them. */
    public byte[] decryptByteKeyIV(byte[] data, byte[] key, byte[] iv) {
        if (data == null || key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            errorMsg = e.getMessage();
            return null;
        }
    }

    public byte[] aesWrapKey(byte[] wrappingKey, byte[] key) {
        return wrap(Cipher.ENCRYPT_MODE, wrappingKey, key);
    }

    /** Returns null when the wrapped key fails its integrity check under this wrapping key. */
    public byte[] aesUnwrapKey(byte[] wrappingKey, byte[] wrapped) {
        return wrap(Cipher.DECRYPT_MODE, wrappingKey, wrapped);
    }

    /** True when the bytes have the shape of aesWrapKey's output: whole 8-byte blocks, at least two. */
    public boolean isWrappedKey(byte[] data) {
        return data != null && data.length >= 16 && data.length % 8 == 0;
    }

    public byte[] generateRandomBytes(int length, byte[] seed) {
        if (seed != null) {
            random.setSeed(seed);
        }
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }

    public Lock getLock() {
        return lock;
    }

    /** The message of the last failed operation, "" when none failed. */
    public String getErrorMsg() {
        return errorMsg;
    }

    /** Keeps the master key that encryptFile uses. */
    public boolean createKeyStore(byte[] masterKey) {
        storeKey = masterKey == null ? null : masterKey.clone();
        return storeKey != null;
    }

    public byte[] decryptByte(byte[] data, String key) {
        return key == null ? null : decryptByte(data, key.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decodeAndDecryptByte(String text, byte[] key) {
        if (text == null) {
            return null;
        }
        try {
            return decryptByte(Base64.decode(text, Base64.DEFAULT), key);
        } catch (IllegalArgumentException e) {
            errorMsg = e.getMessage();
            return null;
        }
    }

    /** Decrypts the Base64 text with the password's bytes. */
    public byte[] decodeAndDecryptByte(String password, String text) {
        return password == null ? null : decodeAndDecryptByte(text, password.getBytes(StandardCharsets.UTF_8));
    }

    /** Base64 of the data encrypted with the password's bytes. */
    public String encryptAndEncodeByte(byte[] data, String password) {
        byte[] encrypted = password == null ? null : encryptByte(data, password.getBytes(StandardCharsets.UTF_8));
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /** Keeps the RSA key encrypted under the master key. */
    public boolean updateRSASecurityUsingMasterKeyAndIV(String rsaKey, byte[] masterKey) {
        byte[] blob = rsaKey == null ? null : encryptByte(rsaKey.getBytes(StandardCharsets.UTF_8), masterKey);
        if (blob != null) {
            rsaKeyBlob = blob;
        }
        return blob != null;
    }

    /** PBKDF2 with HMAC-SHA256: a 32-byte key. */
    /** PBKDF2 with HMAC-SHA1, 256-bit key. */
    public byte[] generateDerivedKey(byte[] secret, byte[] salt, int iterations) {
        return deriveKey("PBKDF2WithHmacSHA1", secret, salt, iterations);
    }

    public byte[] generateDerivedKeySHA256(byte[] secret, byte[] salt, int iterations) {
        return deriveKey("PBKDF2WithHmacSHA256", secret, salt, iterations);
    }

    public byte[] generateDerivedKeySHA512(byte[] secret, byte[] salt, int iterations) {
        return deriveKey("PBKDF2WithHmacSHA512", secret, salt, iterations);
    }

    private byte[] deriveKey(String algorithm, byte[] secret, byte[] salt, int iterations) {
        if (secret == null || salt == null) {
            return null;
        }
        char[] chars = new String(secret, StandardCharsets.UTF_8).toCharArray();
        try {
            return SecretKeyFactory.getInstance(algorithm)
                    .generateSecret(new PBEKeySpec(chars, salt, iterations, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            errorMsg = e.getMessage();
            return null;
        } finally {
            Arrays.fill(chars, '\0');
        }
    }

    /** Hex digest of the file's content. */
    public String generateFileHash(File file, OpenSSLHashAlgorithms algorithm) {
        String name;
        switch (algorithm) {
            case MD5: name = "MD5"; break;
            case FIPS_SHA1_LEGACY: name = "SHA-1"; break;
            case FIPS_SHA_512: name = "SHA-512"; break;
            default: name = "SHA-256";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : digestFile(file, name)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | GeneralSecurityException e) {
            errorMsg = e.getMessage();
            return null;
        }
    }

    /** The AES key and IV (32 + 16 bytes) that cipherFile uses for this file under the key. */
    public byte[] getFileKeyAndIV(File file, byte[] key) {
        if (file == null || !file.exists() || key == null) {
            return null;
        }
        byte[] keyBytes = sha256Hash(key);
        byte[] out = Arrays.copyOf(keyBytes, keyBytes.length + 16);
        System.arraycopy(ivFor(keyBytes, key), 0, out, keyBytes.length, 16);
        return out;
    }

    public boolean encryptFile(File source, File target) {
        return cipherFile(source, target, storeKey, 1);
    }

    public boolean decryptFile(File source, File target, byte[] key) {
        return cipherFile(source, target, key, 0);
    }

    public boolean cipherFile(File source, File target, String key, int mode) {
        return key != null && cipherFile(source, target, key.getBytes(StandardCharsets.UTF_8), mode);
    }

    /** Mode 1 encrypts source into target, 0 decrypts. */
    public boolean cipherFile(File source, File target, byte[] key, int mode) {
        if (key == null) {
            errorMsg = "no key";
            return false;
        }
        Cipher cipher = newCipher(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                byte[] part = cipher.update(buffer, 0, n);
                if (part != null) {
                    out.write(part);
                }
            }
            out.write(cipher.doFinal());
            return true;
        } catch (IOException | GeneralSecurityException e) {
            errorMsg = e.getMessage();
            return false;
        }
    }

    /**
     * Checks a DER-encoded ECDSA signature of data with a DER (X.509) EC public key: 1 when it holds, 0 when
     * it doesn't, -1 on an error. Hash type 0 hashes the data with SHA-256; any other takes the data as the digest.
     */
    public int verifyEcdsaSignature(byte[] publicKey, byte[] data, byte[] signature, int hashType) {
        try {
            java.security.Signature verifier = java.security.Signature.getInstance(hashType == 0 ? "SHA256withECDSA" : "NONEwithECDSA");
            verifier.initVerify(java.security.KeyFactory.getInstance("EC").generatePublic(new java.security.spec.X509EncodedKeySpec(publicKey)));
            verifier.update(data);
            return verifier.verify(signature) ? 1 : 0;
        } catch (GeneralSecurityException | RuntimeException e) {
            errorMsg = String.valueOf(e.getMessage());
            return -1;
        }
    }

    /** True when a debugger or tracer is attached to this process. */
    public boolean getTrucerInAction() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return !"0".equals(line.substring("TracerPid:".length()).trim());
                }
            }
        } catch (IOException ignored) {
            // no proc file: no tracer can be seen
        }
        return false;
    }

    private byte[] doFinal(int mode, byte[] key, byte[] data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return newCipher(mode, key).doFinal(data);
        } catch (IllegalStateException | GeneralSecurityException e) {
            errorMsg = e.getMessage();
            return null;
        }
    }

    private byte[] wrap(int mode, byte[] wrappingKey, byte[] data) {
        if (data == null || wrappingKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AESWrapPad");
            cipher.init(mode, new SecretKeySpec(sha256Hash(wrappingKey), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher newCipher(int mode, byte[] key) {
        byte[] keyBytes = sha256Hash(key);
        byte[] iv = ivFor(keyBytes, key);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ivFor(byte[] keyBytes, byte[] key) {
        byte[] ivSource = new byte[keyBytes.length + key.length];
        System.arraycopy(keyBytes, 0, ivSource, 0, keyBytes.length);
        System.arraycopy(key, 0, ivSource, keyBytes.length, key.length);
        return Arrays.copyOf(sha256Hash(ivSource), 16);
    }

    /** The puzzle box's file: the master key, wrapped under a device-bound key (see PuzzleBox). */
    public static File puzzleBoxFile(Context context) {
        return new File(context.getFilesDir(), "puzzlebox.mk");
    }

    public boolean isPuzzleBoxMkConfigured(Context context) {
        return context.getSharedPreferences("puzzlebox", Context.MODE_PRIVATE).getBoolean("mk_configured", false);
    }

    public void updatePuzzleBoxMkConfig(Context context, boolean configured) {
        context.getSharedPreferences("puzzlebox", Context.MODE_PRIVATE).edit().putBoolean("mk_configured", configured).apply();
    }

    /** Overwrites the puzzle box's file with zeros, then deletes it. */
    public boolean zeroizePuzzleBoxFiles(Context context) {
        File file = puzzleBoxFile(context);
        if (!file.exists()) {
            return true;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) file.length()]);
        } catch (IOException e) {
            errorMsg = e.getMessage();
        }
        return file.delete();
    }

    /** The root certificate bundled in the assets, copied to the files directory on first use. */
    public static File getLanriLorRootCertificate() throws IOException {
        if (appContext == null) {
            throw new IOException("crypto library not created");
        }
        File file = new File(appContext.getFilesDir(), ROOT_CERTIFICATE);
        if (!file.exists()) {
            try (InputStream in = appContext.getAssets().open(ROOT_CERTIFICATE)) {
                Files.copy(in, file.toPath());
            }
        }
        return file;
    }

    public static void deleteLanriLorRootCertificate() {
        if (appContext != null) {
            new File(appContext.getFilesDir(), ROOT_CERTIFICATE).delete();
        }
    }

    public byte[] generateSHA256(byte[] data) {
        return sha256Hash(data);
    }

    /** CMS signed data of data (content included) by the certificate and private key in these files. */
    public byte[] createSignedCms(byte[] data, String certPath, String keyPath) {
        try {
            X509Certificate cert = readCertificate(certPath);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(readPrivateKey(keyPath)), cert));
            generator.addCertificate(new JcaX509CertificateHolder(cert));
            return generator.generate(new CMSProcessableByteArray(data), true).getEncoded();
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    /** CMS signed data of data with the key and certificate of a PKCS#12 bundle; encapsulate keeps data inside. */
    public byte[] createSignedCmsWithPKC12Data(byte[] data, byte[] pkcs12, String password, boolean encapsulate) {
        try {
            char[] pass = password == null ? new char[0] : password.toCharArray();
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(new java.io.ByteArrayInputStream(pkcs12), pass);
            String alias = null;
            for (java.util.Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements() && alias == null; ) {
                String candidate = aliases.nextElement();
                alias = store.isKeyEntry(candidate) ? candidate : null;
            }
            X509Certificate cert = (X509Certificate) store.getCertificate(alias);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build((PrivateKey) store.getKey(alias, pass)), cert));
            generator.addCertificate(new JcaX509CertificateHolder(cert));
            return generator.generate(new CMSProcessableByteArray(data), encapsulate).getEncoded();
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    /**
     * The base64 PKCS#12 bundle written again under its password with the platform's PKCS#12
     * algorithms (PBKDF2 and AES, the FIPS-approved ones); null when it does not open.
     */
    public String rotateP12AndToggleFipsOn(String p12Base64, String password) {
        try {
            char[] pass = password == null ? new char[0] : password.toCharArray();
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(new java.io.ByteArrayInputStream(Base64.decode(p12Base64, Base64.DEFAULT)), pass);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            store.store(out, pass);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    /** CMS enveloped data (AES-256-CBC) of data for the certificate in certPath. */
    public byte[] createEnvelopedCms(byte[] data, String certPath) {
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(readCertificate(certPath)));
            return generator.generate(new CMSProcessableByteArray(data),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build()).getEncoded();
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    /** The content of CMS enveloped data, opened with the private key in keyPath; null when it does not open. */
    public byte[] decryptEnvelopedCms(byte[] data, String keyPath) {
        try {
            RecipientInformation recipient = new CMSEnvelopedData(data).getRecipientInfos().getRecipients().iterator().next();
            return recipient.getContent(new JceKeyTransEnvelopedRecipient(readPrivateKey(keyPath)));
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    /**
     * The content of CMS signed data when every signature holds under the certificate in certPath and
     * that certificate is issued by the root in rootPath; null otherwise.
     */
    public byte[] verifySignatureAndGetMessagePKCS7(byte[] data, String certPath, String rootPath) {
        try {
            if (!validateCert(certPath, rootPath)) {
                return null;
            }
            X509Certificate cert = readCertificate(certPath);
            CMSSignedData signed = new CMSSignedData(data);
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
                    return null;
                }
            }
            return signed.getSignedContent() == null ? null : (byte[]) signed.getSignedContent().getContent();
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    /** True when the bytes hold an RSA private key (PKCS#8, DER or PEM). */
    public boolean isRSAPreconditionCheckPassed(byte[] keyBytes) {
        try {
            return toPrivateKey(keyBytes) instanceof RSAPrivateKey;
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return false;
        }
    }

    /**
     * Issues the device certificate in certPath again with deviceId as its subject (self-signed by the
     * key in keyPath) when its subject is another one.
     */
    public boolean rewriteDeviceCertificate(String certPath, String deviceId, String keyPath) {
        try {
            if (certPath == null || keyPath == null || !new File(certPath).exists() || !new File(keyPath).exists()) {
                return false;
            }
            X509Certificate cert = readCertificate(certPath);
            X500Name subject = new X500Name("CN=" + deviceId);
            if (subject.equals(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()))) {
                return true;
            }
            byte[] issued = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(System.currentTimeMillis()),
                    new Date(), cert.getNotAfter(), subject, cert.getPublicKey())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(readPrivateKey(keyPath))).getEncoded();
            Files.write(new File(certPath).toPath(), issued);
            return true;
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return false;
        }
    }

    /**
     * Makes the device identity: a new RSA-2048 key (PKCS#8, written to keyPath) and its self-signed
     * certificate for subject (written to certPath), valid for ten years.
     */
    public boolean generateX509Certificate(String certPath, String subject, String keyPath) {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            java.security.KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=" + subject);
            Date now = new Date();
            byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()), now,
                    new Date(now.getTime() + 3650L * 24 * 60 * 60 * 1000), name, pair.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded();
            Files.write(new File(keyPath).toPath(), pair.getPrivate().getEncoded());
            Files.write(new File(certPath).toPath(), cert);
            return true;
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return false;
        }
    }

    /** True when the certificate in certPath is in its validity period and signed by the root in rootPath. */
    public boolean validateCert(String certPath, String rootPath) {
        try {
            X509Certificate cert = readCertificate(certPath);
            cert.checkValidity();
            cert.verify(readCertificate(rootPath).getPublicKey());
            return true;
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
            return false;
        }
    }

    private static X509Certificate readCertificate(String path) throws IOException, GeneralSecurityException {
        try (InputStream in = new FileInputStream(path)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    private static PrivateKey readPrivateKey(String path) throws IOException, GeneralSecurityException {
        return toPrivateKey(Files.readAllBytes(new File(path).toPath()));
    }

    private static PrivateKey toPrivateKey(byte[] keyBytes) throws GeneralSecurityException {
        String text = new String(keyBytes, StandardCharsets.US_ASCII);
        if (text.startsWith("-----BEGIN")) {
            keyBytes = Base64.decode(text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""), Base64.DEFAULT);
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }
}
