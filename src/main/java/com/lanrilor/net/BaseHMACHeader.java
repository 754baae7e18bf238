/*
 * Holds the request fields that go into an HMAC-SHA256 signature and turns them into a map of HTTP
 * headers. Subclasses supply the key-dependent parts: the body hash, the Authorization value and
 * the auth key. Callers set the path and request method, then call buildHeaders with a date.
 * buildHeaders stores that date first, so that getAuthorization, which it calls, can build the
 * signing string from it. Text fields start as empty strings, and null arguments are turned into
 * empty strings, so the signing string gets a line for each field even when a header is absent.
 */
package com.lanrilor.net;

import android.text.TextUtils;

import com.lanrilor.core.LanriLorDate;
import com.lanrilor.core.Preconditions2;

import app.util.Logger2;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseHMACHeader implements Serializable {
	String path;
	String groupId;
	/**
	 * Null until buildHeaders runs. buildSigningString calls formatDate on it, so signing before
	 * buildHeaders throws NullPointerException.
	 */
	LanriLorDate date;
    String signatureVersion;
    String deviceUid;
    String requestMethod;
    /**
     * Built by initialize from uidHeaderFormat. It already ends in a newline, so
     * buildSigningString adds none after it.
     */
    String uidHeaderLine;
    String uidHeaderFormat;

    String contentEncoding;
    String contentLanguage;
    String contentType;
    String ifModifiedSince;
    String ifMatch;
    String ifNoneMatch;
    String ifUnmodifiedSince;
    String range;

    /**
     * Every field gets its default before initialize runs. An exception from initialize, such as a
     * failed precondition, is only logged, and the object is left with empty groupId and deviceUid
     * rather than failing construction.
     */
    public BaseHMACHeader(String groupId, String deviceUid) {
        this.path = "";
        this.groupId = "";
        this.deviceUid = "";
        this.requestMethod = "";
        this.uidHeaderLine = "";
        this.signatureVersion = "1";
        this.date = null;
        this.uidHeaderFormat = "aw-device-uid:%s\n";
        this.contentEncoding = "";
        this.contentLanguage = "";
        this.contentType = "";
        this.ifModifiedSince = "";
        this.ifMatch = "";
        this.ifNoneMatch = "";
        this.ifUnmodifiedSince = "";
        this.range = "";
        try {
            initialize(groupId, deviceUid);
        } catch (Exception ex) {
            Logger2.error("Unexpected exception in HMAC initialization.", ex);
        }
    }

    /**
     * The optional header values are assigned inside the same try, after initialize. If initialize
     * throws, they all stay empty. Null arguments become "" so later string concatenation never
     * inserts "null".
     */
    public BaseHMACHeader(String groupId, String deviceUid, String contentEncoding, String contentLanguage, String contentType, String ifModifiedSince, String ifMatch, String ifNoneMatch, String ifUnmodifiedSince, String range) {
        this.path = "";
        this.groupId = "";
        this.deviceUid = "";
        this.requestMethod = "";
        this.uidHeaderLine = "";
        this.signatureVersion = "1";
        this.date = null;
        this.uidHeaderFormat = "aw-device-uid:%s\n";
        this.contentEncoding = "";
        this.contentLanguage = "";
        this.contentType = "";
        this.ifModifiedSince = "";
        this.ifMatch = "";
        this.ifNoneMatch = "";
        this.ifUnmodifiedSince = "";
        this.range = "";
        try {
            initialize(groupId, deviceUid);
            this.contentEncoding = ((contentEncoding == null) ? "" : contentEncoding);
            this.contentLanguage = ((contentLanguage == null) ? "" : contentLanguage);
            this.contentType = ((contentType == null) ? "" : contentType);
            this.ifModifiedSince = ((ifModifiedSince == null) ? "" : ifModifiedSince);
            this.ifMatch = ((ifMatch == null) ? "" : ifMatch);
            this.ifNoneMatch = ((ifNoneMatch == null) ? "" : ifNoneMatch);
            this.ifUnmodifiedSince = ((ifUnmodifiedSince == null) ? "" : ifUnmodifiedSince);
            this.range = ((range == null) ? "" : range);
        } catch (Exception ex) {
            Logger2.error("Unexpected exception in HMAC initialization.", ex);
        }
    }

    /**
     * groupId is checked before it is assigned. deviceUid is stored as given, so a null deviceUid
     * produces the text "aw-device-uid:null" in the signing line.
     */
    void initialize(final String groupId, final String deviceUid) {
        Preconditions2.checkNotEmpty(groupId);
        this.groupId = ((groupId == null) ? "" : groupId);
        this.deviceUid = deviceUid;
        this.uidHeaderLine = String.format(this.uidHeaderFormat, deviceUid);
    }

    boolean isEnabled() {
        return true;
    }

    /**
     * Concatenates, in this fixed order, the method, the encoding, the language, the content type,
     * the date, If-Modified-Since, If-Match, If-None-Match, If-Unmodified-Since and the range,
     * each followed by "\n". Then come the uid line, the path and the body hash, with no
     * separators. Example: a GET with content type "application/json", path "/a" and device D1
     * yields "GET\n\n\napplication/json\n<date>\n\n\n\n\n\naw-device-uid:D1\n/a" followed by the
     * hash. Reordering the lines or changing a separator changes every signature.
     */
    String buildSigningString() {
        final String requestMethodLine = this.requestMethod + "\n";
        final String contentEncodingLine = this.contentEncoding + "\n";
        final String contentLanguageLine = this.contentLanguage + "\n";
        final String contentTypeLine = this.contentType + "\n";
        final String requestDateLine = this.date.formatDate() + "\n";
        final String ifModifiedSinceLine = this.ifModifiedSince + "\n";
        final String ifMatchLine = this.ifMatch + "\n";
        final String ifNoneMatchLine = this.ifNoneMatch + "\n";
        final String ifUnmodifiedSinceLine = this.ifUnmodifiedSince + "\n";
        final String rangeLine = this.range + "\n";
        return requestMethodLine + contentEncodingLine + contentLanguageLine + contentTypeLine + requestDateLine
                + ifModifiedSinceLine + ifMatchLine + ifNoneMatchLine + ifUnmodifiedSinceLine + rangeLine + this.uidHeaderLine
                + this.path + this.getBodyHash();
    }

    abstract String getBodyHash();

    abstract String getAuthorization();

    public abstract String getCredential();

    abstract String getAuthKey();

    public abstract void setBody(final Object body);

    public abstract void setBodyWithType(final Object body, final String contentType);

    public abstract boolean isReady();

    /**
     * Whether the header can sign a request now; a header that is ready can.
     */
    public boolean isValid() {
        return isReady();
    }

    /**
     * The date is stored before the Authorization value is computed because the signing string
     * reads it. The Date header reuses the same formatted value, so the signed date and the sent
     * date match. Optional headers are added only when they are non-empty. Cache-Control: no-cache
     * is sent only when If-Modified-Since is absent.
     */
    public Map buildHeaders(final Date date) {
        this.date = new LanriLorDate(date);
        final Map headers = new HashMap();
        headers.put("aw-auth-signature-version", this.signatureVersion);
        headers.put("aw-auth-signature-method", "HMAC-SHA256");
        headers.put("aw-auth-realm", "device");
        headers.put("aw-device-uid", this.deviceUid);
        headers.put("aw-auth-device-uid", this.deviceUid);
        headers.put("aw-auth-group-id", this.groupId);
        headers.put("Date", this.date.formatDate());
        headers.put("Authorization", this.getAuthorization());
        headers.put("aw-auth-key", this.getAuthKey());
        if (!TextUtils.isEmpty(this.ifNoneMatch)) {
            headers.put("If-None-Match", this.ifNoneMatch);
        }
        if (!TextUtils.isEmpty(this.contentType)) {
            headers.put("content-type", this.contentType);
        }
        if (!TextUtils.isEmpty(this.contentEncoding)) {
            headers.put("content-encoding", this.contentEncoding);
        }
        if (!TextUtils.isEmpty(this.contentLanguage)) {
            headers.put("Content-Language", this.contentLanguage);
        }
        if (!TextUtils.isEmpty(this.ifMatch)) {
            headers.put("If-Match", this.ifMatch);
        }
        if (!TextUtils.isEmpty(this.ifUnmodifiedSince)) {
            headers.put("If-Unmodified-Since", this.ifUnmodifiedSince);
        }
        if (!TextUtils.isEmpty(this.range)) {
            headers.put("Range", this.range);
        }
        if (!TextUtils.isEmpty(this.ifModifiedSince)) {
            headers.put("If-Modified-Since", this.ifModifiedSince);
        } else {
            headers.put("Cache-Control", "no-cache");
        }
        return headers;
    }

    /**
     * HMACHeader overrides this setter and setPath with the same rule that turns null into "".
     */
    public void setRequestMethod(final String requestMethod) {
        this.requestMethod = ((requestMethod == null) ? "" : requestMethod);
    }

    public void setPath(final String path) {
        this.path = ((path == null) ? "" : path);
    }
}
