package cipher;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.interfaces.PBEKey;

/**
 * The provider's "AWOpenSSLPBE" cipher: OpenSSLCryptUtil's AES-256-CBC under a password (the
 * password of a PBEKey, else the key's bytes). The data is buffered and processed in doFinal.
 */
public class OpenSslPbeCipher extends CipherSpi {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int mode;
    private byte[] keyBytes;

    @Override
    protected void engineSetMode(String mode) {
    }

    @Override
    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
    }

    @Override
    protected int engineGetBlockSize() {
        return 16;
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
        return buffer.size() + inputLen + 16;
    }

    @Override
    protected byte[] engineGetIV() {
        return null;
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) {
        this.mode = opmode;
        this.keyBytes = key instanceof PBEKey ? new String(((PBEKey) key).getPassword()).getBytes() : key == null ? null : key.getEncoded();
        buffer.reset();
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
        engineInit(opmode, key, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
        engineInit(opmode, key, random);
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        buffer.write(input, inputOffset, inputLen);
        return new byte[0];
    }

    @Override
    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        buffer.write(input, inputOffset, inputLen);
        return 0;
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws BadPaddingException {
        if (input != null) {
            buffer.write(input, inputOffset, inputLen);
        }
        byte[] data = buffer.toByteArray();
        buffer.reset();
        byte[] result = transform(mode == Cipher.ENCRYPT_MODE, data, keyBytes);
        if (result == null) {
            throw new BadPaddingException("data does not " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " with this key");
        }
        return result;
    }

    @Override
    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws BadPaddingException {
        byte[] result = engineDoFinal(input, inputOffset, inputLen);
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }

    protected byte[] transform(boolean encrypt, byte[] data, byte[] key) {
        OpenSSLCryptUtil crypt = OpenSSLCryptUtil.getInstance();
        return encrypt ? crypt.encryptByte(data, key) : crypt.decryptByte(data, key);
    }
}
