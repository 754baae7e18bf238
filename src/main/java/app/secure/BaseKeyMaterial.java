package app.secure;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import java.util.Arrays;

import app.util.ArrayUtils;

/**
 * Token whose master key is kept as the two encrypted EPs (type 1): ep1 checks the credentials,
 * ep2 holds the master key encrypted under the salts.
 */
public class BaseKeyMaterial extends Token {
    // encrypted ep1 key
    protected String encryptedEp1;

    // encrypted ep2 key
    protected String encryptedEp2;

    @Override
    public String getEp1(int type) {
        return type == 1 ? encryptedEp1 : "";
    }

    @Override
    public String getEp2(int type) {
        return type == 1 ? encryptedEp2 : "";
    }

    @Override
    public int getType() {
        return TextUtils.isEmpty(encryptedEp1) ? 0 : 1;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isSameAs(Token newToken) {
        return TextUtils.equals(encryptedEp1, newToken.getEp1(1));
    }

    @Override
    public boolean restoreFrom(TokenController tokenController, boolean encrypted) {
        return TextUtils.equals(encryptedEp1, tokenController.getStorage().getStringKey(1));
    }

    @Override
    public boolean isValid() {
        return !ArrayUtils.isEmptyBytes(mkSalt) && !TextUtils.isEmpty(encryptedEp1) && !TextUtils.isEmpty(encryptedEp2)
                && !ArrayUtils.isEmptyBytes(sessionKey);
    }

    @Override
    public Bundle writeToBundle(Bundle bundle) {
        bundle.putString("", encryptedEp1);
        bundle.putString("", encryptedEp2);
        return bundle;
    }

    @Override
    public byte[] encrypt(OpenSSLCryptUtil opensslCryptutil) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException {
        if (isMkSaltEmpty() || isSaltEmpty()) {
            return null;
        }
        return opensslCryptutil.decodeAndDecryptByte(encryptedEp2, TokenUtil.concatBytes(mkSalt, salt));
    }

    @Override
    public byte[] decrypt(byte[] arraySalt, byte[] arrayKeyFromStore, TokenController tokenController,
            OpenSSLCryptUtil opensslCryptutil) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        if (ArrayUtils.isEmptyBytes(arraySalt) || ArrayUtils.isEmptyBytes(arrayKeyFromStore)) {
            return null;
        }
        return opensslCryptutil.decodeAndDecryptByte(tokenController.getStorage().getStringValue(1),
                TokenUtil.concatBytes(arraySalt, arrayKeyFromStore));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Token)) {
            return false;
        }
        Token that = (Token) o;
        return Arrays.equals(mkSalt, that.getMkSalt()) && Arrays.equals(salt, that.getSalt())
                && Arrays.equals(sessionKey, that.getSessionKey())
                && TextUtils.equals(encryptedEp1, that.getEp1(1)) && TextUtils.equals(encryptedEp2, that.getEp2(1));
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(mkSalt);
        result = result * 31 + Arrays.hashCode(salt);
        result = result * 31 + Arrays.hashCode(sessionKey);
        result = result * 31 + (encryptedEp1 != null ? encryptedEp1.hashCode() : 0);
        result = result * 31 + (encryptedEp2 != null ? encryptedEp2.hashCode() : 0);
        return result;
    }
}
