package cipher;

import app.crypto.EncryptedKeyStore;

import com.lanrilor.sdk.context.SDKContextHolder;

/**
 * The provider's "MasterKeyCipher": encrypts and decrypts under the app's master key (the SDK's
 * EncryptedKeyStore); the key given at init is not used.
 */
public class MasterKeyCipher extends OpenSslPbeCipher {

    @Override
    protected byte[] transform(boolean encrypt, byte[] data, byte[] key) {
        EncryptedKeyStore keyStore = SDKContextHolder.getInstance().getKeyProvider();
        return encrypt ? keyStore.encryptBytes(data) : keyStore.decryptBytes(data);
    }
}
