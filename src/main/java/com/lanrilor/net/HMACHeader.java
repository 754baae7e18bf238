/*
 * Concrete HMAC header that holds the shared key, the request body and an optional url, and routes
 * every operation through one private dispatch method. Each public or overridden method passes a
 * fixed action number. dispatch picks its case from the remainder of that number modulo a value
 * derived from KeyState.resolveHash(), so the case that runs depends on that value at runtime. The
 * cases set the body, content type, path, method and url, check readiness, and produce a random
 * UUID, the trimmed key, a salted key hash, the body hash and the signed Authorization value.
 */
package com.lanrilor.net;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import app.util.Logger2;
import app.util.StringUtils2;

import java.io.File;
import java.util.UUID;

import app.loader.KeyState;

public class HMACHeader extends BaseHMACHeader {
    private byte[] key;
    /**
     * Transient, so it is not serialized with the header. It is assigned
     * OpenSSLCryptUtil.getInstance() in the key-setup case.
     */
    private transient OpenSSLCryptUtil cryptoUtil;
    /**
     * Only a byte[] or a File produces a hash. Any other value, including null, hashes to "".
     */
    private Object body;
    private String url;

    /**
     * An unmatched remainder returns null. The callers cast the result, so a null reaching isReady
     * throws NullPointerException when it is unboxed.
     */
    private Object dispatch(final int action, final Object... args) {
        // Java's % takes the sign of the dividend, and every action number passed here is
        // positive, so the remainder is never negative.
        switch (action % (KeyState.resolveHash() ^ 0xb8593bd3)) {
            case 13: {
                this.body = args[0];
                String contentType = (String)args[1];
                if (contentType == null) {
                    contentType = "";
                }
                this.contentType = contentType;
                return null;
            }
            case 12: {
                this.body = args[0];
                return null;
            }
            // A fresh random UUID on each call, so two calls never return the same value.
            case 1: {
                return UUID.randomUUID().toString();
            }
            // Repeats the work of the base initialize and also stores the key and the crypto
            // helper. A null key is stored as an empty array.
            case 2: {
                final byte[] key = (byte[])args[0];
                final String groupId = (String)args[1];
                final String deviceUid = (String)args[2];
                Preconditions2.checkNotEmpty(deviceUid);
                Preconditions2.checkNotEmpty(groupId);
                this.cryptoUtil = OpenSSLCryptUtil.getInstance();
                this.key = (key == null) ? new byte[0] : key;
                this.groupId = (groupId != null) ? groupId : "";
                this.deviceUid = deviceUid;
                this.uidHeaderLine = String.format(this.uidHeaderFormat, deviceUid);
                return null;
            }
            // Fetches the salt once, so the hash and the returned text use the same salt. The
            // trimmed key and the salt are combined with String.format, hashed with SHA-256, and
            // the hash is formatted together with the salt.
            case 6: {
                final String salt = this.getSalt();
                final Object[] formatArgs = new Object[2];
                formatArgs[0] = cryptoUtil.generateSHA256String(String.format("", new String(key).trim(), salt).getBytes());
                formatArgs[1] = salt;
                return String.format("", formatArgs);
            }
            case 8: {
                // The key bytes are decoded with the platform default charset and trimmed.
                return new String(key).trim();
            }
            // Returns the stored url if one is set, otherwise the value of getDefaultUrl.
            case 10: {
                String defaultUrl2;
                if (url != null) {
                    defaultUrl2 = url;
                }
                else {
                    defaultUrl2 = this.getDefaultUrl();
                }
                return defaultUrl2;
            }
            case 14: {
                final String source = (String)args[0];
                String contentType = (String)args[1];
                this.url = source;
                if (contentType == null) {
                    contentType = "";
                }
                this.contentType = contentType;
                return null;
            }
            case 15: {
                String path = (String)args[0];
                if (path == null) {
                    path = "";
                }
                this.path = path;
                return null;
            }
            case 16: {
                String requestMethod = (String)args[0];
                if (requestMethod == null) {
                    requestMethod = "";
                }
                this.requestMethod = requestMethod;
                return null;
            }
            // Ready only when the key has at least one byte and groupId is non-empty.
            case 17: {
                return this.key != null && this.key.length > 0 && this.groupId.length() > 0;
            }
            // A non-empty byte array gives cryptoUtil's SHA-256 string, and an empty array gives
            // "". A File is hashed with the Base64 variant. Any hashing failure is logged and
            // yields "".
            case 5: {
                try {
                    final Object body = this.body;
                    if (body instanceof byte[]) {
                        final byte[] bodyBytes = (byte[])body;
                        if (bodyBytes.length > 0) {
                            return cryptoUtil.generateSHA256String(bodyBytes);
                        }
                        return "";
                    }
                    else if (body instanceof File) {
                        return cryptoUtil.generateSHA256Base64((File)body);
                    }
                    else {
                        return "";
                    }
                }
                catch (Exception ex) {
                    Logger2.error("Borked the SHA256 Encoding", ex);
                    return "";
                }
            }
            // The HMAC covers the signing string encoded in StringUtils2.defaultCharset, so the
            // date must already have been set by buildHeaders. On failure, only the device uid and
            // a colon are returned.
            case 9: {
                Logger2.debug("RequestHead", "Get request header");
                try {
                    return this.deviceUid + ":" + cryptoUtil.generateHMACSHA256String(this.buildSigningString().getBytes(StringUtils2.defaultCharset.name()), this.key);
                }
                catch (Exception ex2) {
                    Logger2.error("The SHA256 Broke somehow. You should have a look.", ex2);
                    return this.deviceUid + ":";
                }
            }
            default: {
                return null;
            }
        }
    }

    /**
     * The key string is encoded with the platform default charset, and a null key throws
     * NullPointerException. The base constructor has already run initialize before the fields are
     * cleared here.
     */
    public HMACHeader(final String key, final String groupId, final String deviceUid) {
        super(groupId, deviceUid);
        this.key = null;
        this.body = null;
        this.url = null;
        this.initializeKey(key.getBytes(), groupId, deviceUid);
    }

    public HMACHeader(final byte[] key, final String groupId, final String deviceUid) {
        super(groupId, deviceUid);
        this.key = null;
        this.body = null;
        this.url = null;
        this.initializeKey(key, groupId, deviceUid);
    }

    public HMACHeader(final byte[] key, final String groupId, final String deviceUid, final String contentEncoding, final String contentLanguage, final String contentType, final String ifModifiedSince, final String ifMatch, final String ifNoneMatch, final String ifUnmodifiedSince, final String range) {
        super(groupId, deviceUid, contentEncoding, contentLanguage, contentType, ifModifiedSince, ifMatch, ifNoneMatch, ifUnmodifiedSince, range);
        this.key = null;
        this.body = null;
        this.url = null;
        this.initializeKey(key, groupId, deviceUid);
    }

    void initializeKey(final byte[] key, final String groupId, final String deviceUid) {
        this.dispatch(265865, key, groupId, deviceUid);
    }

    @Override
    String getAuthKey() {
        return (String)this.dispatch(20858, new Object[0]);
    }

    String getSalt() {
        return (String)this.dispatch(505662, new Object[0]);
    }

    @Override
    public String getCredential() {
        return (String)this.dispatch(286723, new Object[0]);
    }

    String getDefaultUrl() {
        return (String)this.dispatch(510879, new Object[0]);
    }

    @Override
    String getAuthorization() {
        return (String)this.dispatch(177251, new Object[0]);
    }

    @Override
    String getBodyHash() {
        return (String)this.dispatch(250234, new Object[0]);
    }

    @Override
    public void setBody(final Object body) {
        this.dispatch(448330, body);
    }

    @Override
    public void setBodyWithType(final Object body, final String contentType) {
        this.dispatch(161616, body, contentType);
    }

    @Override
    public boolean isReady() {
        return (boolean)this.dispatch(177259, new Object[0]);
    }

    @Override
    public void setPath(final String path) {
        this.dispatch(46932, path);
    }

    @Override
    public void setRequestMethod(final String requestMethod) {
        this.dispatch(130341, requestMethod);
    }

    /**
     * Only group id, key, content type, device uid and If-None-Match have setters. Every other
     * header stays null, and the base constructor turns it into "".
     */
    public static class Builder
    {
        private String groupId;
        private String deviceUid;
        private String contentType;
        private String contentEncoding;
        private String contentLanguage;
        private String ifModifiedSince;
        private String ifMatch;
        private String ifNoneMatch;
        private String ifUnmodifiedSince;
        private String range;
        private byte[] key;

        public Builder setGroupId(final String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setHeaderKey(final byte[] key) {
            this.key = key;
            return this;
        }

        public Builder setContentType(final String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setDeviceUid(final String deviceUid) {
            this.deviceUid = deviceUid;
            return this;
        }

        public Builder setIfNoneMatch(final String ifNoneMatch) {
            this.ifNoneMatch = ifNoneMatch;
            return this;
        }

        public HMACHeader build() {
            return new HMACHeader(this.key, this.groupId, this.deviceUid, this.contentEncoding, this.contentLanguage, this.contentType, this.ifModifiedSince, this.ifMatch, this.ifNoneMatch, this.ifUnmodifiedSince, this.range);
        }
    }
}
