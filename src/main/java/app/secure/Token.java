/*
 * Abstract base for a token that carries a session key, two salts, a timestamp, a version and auth
 * metadata. The base class supplies accessors and salt checks. Subclasses supply validation,
 * comparison, bundle serialization, and encryption and decryption through a TokenController and an
 * OpenSSLCryptUtil.
 */
package app.secure;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;

import app.util.ArrayUtils;

public abstract class Token
{
    protected byte[] mkSalt;
    protected byte[] salt;
    protected byte[] sessionKey;
    /**
     * Public so that TokenUtil.isNewerThan can compare tokens by this field directly.
     */
    public long timestamp;
    protected int version;
    protected AuthMetaData authMetaData;
    
    public Token() {
        // Only the version is set here. The byte arrays and the metadata start null until a
        // subclass or a setter fills them.
        this.version = 1;
    }
    
    public AuthMetaData getAuthMetaData() {
        return this.authMetaData;
    }
    
    public byte[] getSessionKey() {
        return this.sessionKey;
    }
    
    public byte[] getSalt() {
        return this.salt;
    }
    
    public byte[] getMkSalt() {
        return this.mkSalt;
    }
    
    public boolean isSaltEmpty() {
        return ArrayUtils.isEmptyBytes(this.salt);
    }
    
    public boolean isMkSaltEmpty() {
        return ArrayUtils.isEmptyBytes(this.mkSalt);
    }
    
    // An empty salt or one made only of zero bytes counts as blank.
    public boolean isMkSaltBlank() {
        // The loop runs only for a non-empty salt. For example, {0,0,0} gives true, and {0,5}
        // gives false at index 1.
        if (!this.isMkSaltEmpty()) {
            for (int i = 0; i < this.mkSalt.length; ++i) {
                if (this.mkSalt[i] != 0) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public void setMkSalt(final byte[] mkSalt) {
        this.mkSalt = mkSalt;
    }
    
    public void setSalt(final byte[] salt) {
        this.salt = salt;
    }
    
    public String getAuthMetaDataString() {
        if (this.authMetaData != null) {
            final String convertToStringVal = this.authMetaData.convertToString();
            // The string is returned only if it is non-empty and parses back into AuthMetaData. A
            // serialization that cannot round-trip gives null, the same as having no metadata.
            if (!TextUtils.isEmpty(convertToStringVal) && AuthMetaData.getAuthMetaDataFromString(convertToStringVal) != null) {
                return convertToStringVal;
            }
        }
        return null;
    }
    
    public abstract boolean isValid();
    
    public abstract String getEp1(final int index);
    
    public abstract String getEp2(final int index);
    
    public abstract int getType();
    
    public abstract boolean isLocked();
    
    public abstract boolean isSameAs(final Token other);
    
    public abstract boolean restoreFrom(final TokenController controller, final boolean flag);
    
    public abstract Bundle writeToBundle(final Bundle bundle);
    
    /**
     * Both crypto methods declare reflective exceptions, which callers must handle or propagate.
     */
    public abstract byte[] encrypt(final OpenSSLCryptUtil cryptUtil) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    
    public abstract byte[] decrypt(final byte[] data, final byte[] key, final TokenController controller, final OpenSSLCryptUtil cryptUtil) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    
    @Override
    public abstract boolean equals(final Object other);
}
