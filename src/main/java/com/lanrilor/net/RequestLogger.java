/*
 * Builds and emits a text report about an HttpURLConnection request. captureRequestHeaders must
 * run first: it stores the correlation id and the connection's request properties plus a "Request
 * Time" entry. logRequest then joins the URL, the headers (with the Authorization credential and
 * the HMAC key replaced by SHA-256 hex), a timestamp, one response value and the request method.
 * It sends that text through PreferenceErrorReporter, passes its UTF-8 bytes to a static method
 * located by reflection, and logs the String result under the correlation id. If any step fails,
 * it logs the error and logs a fallback text instead.
 */
package com.lanrilor.net;

import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kotlin.text.StringsKt;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.KeyedDecoder;
import app.loader.LazyRandom;
import app.loader.MaskDecoder;
import app.loader.MersenneTwister;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.ShiftDecoder;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.TextDecoder;
import app.loader.Transform;

import common.HexUtils;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class RequestLogger implements KoinComponent {
    /**
     * The LinkedHashMap keeps the headers in capture order. The map is never cleared, so a later
     * capture overwrites matching keys and keeps the older ones.
     */
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    /**
     * Stays empty until captureRequestHeaders runs; both log lines of logRequest start with it.
     */
    private String correlationId = "";

    /**
     * Adds nothing for a null header. Otherwise it adds the readiness flag and whether groupId is
     * non-empty, and, only when ready, the SHA-256 hex of the UTF-8 auth key rather than the key
     * itself.
     */
    private void appendHmacInfo(StringBuilder builder, BaseHMACHeader hmacHeader) {
        if (hmacHeader != null) {
            builder.append("\n Can Protect ? " + hmacHeader.isReady());
            CharSequence group = hmacHeader.groupId;
            boolean hasGroup = group != null && group.length() > 0;
            builder.append("\n Has basic data ? " + hasGroup);
            if (hmacHeader.isReady()) {
                String key = hmacHeader.getAuthKey();
                byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                builder.append("\n " + new String(HexUtils.encodeHex(OpenSSLCryptUtil.sha256Hash(keyBytes))));
            }
        }
    }

    /**
     * Each header value is printed as String.valueOf of its list, such as "[a, b]". For
     * Authorization, only the first value is split. When it yields at least two parts, the line
     * shows the first part followed by the SHA-256 hex of the second part, and any further values
     * are dropped.
     */
    private void appendHeaders(StringBuilder builder) {
        for (String key : headers.keySet()) {
            String value = String.valueOf(headers.get(key));
            if ("Authorization".equals(key)) {
                List<String> authList = headers.get(key);
                if (authList != null && !authList.isEmpty()) {
                    List<String> parts = StringsKt.split(authList.get(0), new String[]{""}, false, 0);
                    if (parts.size() > 1) {
                        String scheme = parts.get(0);
                        byte[] credentialBytes = parts.get(1).getBytes(StandardCharsets.UTF_8);
                        String credentialHash = new String(HexUtils.encodeHex(OpenSSLCryptUtil.sha256Hash(credentialBytes)));
                        value = scheme + "" + credentialHash;
                    }
                }
            }
            builder.append("\n " + key + "" + value);
        }
    }

    /**
     * correlationId is set before anything that can throw, so it stays set even when copying the
     * headers fails. Failures are logged and swallowed, and the map may then lack the Request Time
     * entry.
     */
    public final void captureRequestHeaders(String correlationID, HttpURLConnection connection) {
        try {
            correlationId = correlationID;
            Map<String, List<String>> requestProperties = connection.getRequestProperties();
            headers.putAll(requestProperties);

            List<String> requestTime = new LinkedList<>();
            requestTime.add(getTimestamp());
            // getRawOffset gives the default zone's offset from UTC in milliseconds, without
            // daylight saving.
            requestTime.add(String.valueOf(TimeZone.getDefault().getRawOffset()));
            headers.put("Request Time", requestTime);
        } catch (Exception e) {
            Logger2.error("RequestLogger", "Unable to capture headers", e);
        }
    }

    public final String getTimestamp() {
        return new SimpleDateFormat("").format(new Date());
    }

    /**
     * header may be null, but response must not be, since containsKey is called on it. Throwables
     * that are not Exceptions, raised by the reflective call, leave this method.
     */
    public final void logRequest(HttpURLConnection connection, BaseHMACHeader header, Map response) throws Throwable {
        // The texts below are decoded at runtime from their protected form.
        short tagKey = (short) (EntropyGenerator.seed() ^ 0x2e0);
        // Each character of the tag is built from a code point. Its codec maps it to an index, the
        // sum of tagKey and the position is XORed with a StringTables.KEYS entry picked by
        // position, that result is subtracted from the index, and the codec maps the index back.
        // Java precedence applies the + before the ^. The array has room for 13 characters.
        int[] tagChars = new int[13];
        CharCursor tagCursor = new CharCursor("");
        int tagLength = 0;
        while (tagCursor.hasNext()) {
            int code = tagCursor.next();
            TextCodec codec = TextCodec.forCode(code);
            int index = codec.toIndex(code);
            short[] keys = StringTables.KEYS;
            tagChars[tagLength] = codec.fromIndex(index - (keys[tagLength % keys.length] ^ tagKey + tagLength));
            tagLength++;
        }
        String tag = new String(tagChars, 0, tagLength);

        short responseKeyFirst = (short) (KeyCache.seed() ^ 0xffffb376);
        short responseKeySecond = (short) (KeyCache.seed() ^ 0xffff9852);
        int[] responseKeyChars = new int[18];
        CharCursor responseKeyCursor = new CharCursor("");
        int responseKeyLength = 0;
        while (responseKeyCursor.hasNext()) {
            int code = responseKeyCursor.next();
            TextCodec codec = TextCodec.forCode(code);
            // Same scheme without the table: the index minus (responseKeyFirst + position) minus
            // responseKeySecond.
            responseKeyChars[responseKeyLength] =
                    codec.fromIndex(codec.toIndex(code) - (responseKeyFirst + responseKeyLength) - responseKeySecond);
            responseKeyLength++;
        }
        String responseKey = new String(responseKeyChars, 0, responseKeyLength);

        String encodedPayload;
        try {
            StringBuilder builder = new StringBuilder();
            URL url = connection.getURL();
            String urlLabel = StringTables.decode("", (short) (MersenneTwister.seed() ^ 0xfffffd36));
            builder.append(urlLabel + url);

            // The report is built in this order: URL, headers, timestamp, HMAC info, optional
            // response value, method, separator.
            appendHeaders(builder);
            String timestamp = getTimestamp();
            String timestampLabel = ShiftDecoder.decode("", (short) (MersenneTwister.seed() ^ 0xffffd097),
                    (short) (MersenneTwister.seed() ^ 0xffff839e));
            builder.append(timestampLabel + timestamp);
            appendHmacInfo(builder, header);

            // Only a response that contains the computed key adds this line. A null value prints
            // as "null".
            if (response.containsKey(responseKey)) {
                Object responseValue = response.get(responseKey);
                short labelFirst = (short) (KeyCache.seed() ^ 0xffff9889);
                short labelSecond = (short) (KeyCache.seed() ^ 0xffffde7d);
                int[] labelChars = new int[20];
                CharCursor labelCursor = new CharCursor("");
                int labelLength = 0;
                while (labelCursor.hasNext()) {
                    int code = labelCursor.next();
                    TextCodec codec = TextCodec.forCode(code);
                    labelChars[labelLength] = codec.fromIndex(labelFirst + labelLength + codec.toIndex(code) + labelSecond);
                    labelLength++;
                }
                String responseValueLabel = new String(labelChars, 0, labelLength);
                builder.append(responseValueLabel + responseValue);
            }

            String requestMethod = connection.getRequestMethod();
            String methodLabel = MaskDecoder.decode("", (short) (EntropyGenerator.seed() ^ 0x4633));
            builder.append(methodLabel + requestMethod);
            String separator = TextDecoder.decode("", (short) (MersenneTwister.seed() ^ 0xffffd86d));
            builder.append(separator);

            Context context = SDKContextHolder.getInstance().getContext();
            PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.HMAC_ERROR;
            short prefixFirst = (short) (KeyState.seed() ^ 0xfffff0b3);
            short prefixSecond = (short) (KeyState.seed() ^ 0xffffdc3e);
            int[] prefixChars = new int[11];
            CharCursor prefixCursor = new CharCursor("");
            int prefixLength = 0;
            while (prefixCursor.hasNext()) {
                int code = prefixCursor.next();
                TextCodec codec = TextCodec.forCode(code);
                // By precedence this is (position * prefixSecond) ^ prefixFirst, added to the
                // index.
                prefixChars[prefixLength] = codec.fromIndex((prefixLength * prefixSecond ^ prefixFirst) + codec.toIndex(code));
                prefixLength++;
            }
            String[] messages = new String[1];
            String reportPrefix = new String(prefixChars, 0, prefixLength);
            messages[0] = reportPrefix + builder;
            // The whole report, with the prefix, is sent as a single message under HMAC_ERROR
            // before the reflective call, so it is sent even if that call fails.
            PreferenceErrorReporter.reportErrors(context, errorCode, messages);

            String payload = builder.toString();
            Object[] arguments = new Object[2];
            arguments[0] = payload.getBytes(StandardCharsets.UTF_8);
            String className = KeyedDecoder.decode("", (short) (LazyRandom.seed() ^ 0x672f),
                    (short) (LazyRandom.seed() ^ 0x3dcb));
            Class targetClass = Class.forName(className);
            // The target must be a static method taking (byte[], int); it receives the UTF-8
            // report and 0.
            Class[] parameterTypes = new Class[]{byte[].class, int.class};
            arguments[1] = 0;

            short methodKey = (short) (SecureEntropy.seed() ^ 0xffffc0fb);
            int[] methodChars = new int[14];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                TextCodec codec = TextCodec.forCode(code);
                methodChars[methodLength] = codec.fromIndex(methodKey + methodKey + methodLength + codec.toIndex(code));
                methodLength++;
            }
            String methodName = new String(methodChars, 0, methodLength);

            Method declaredMethod = targetClass.getDeclaredMethod(methodName, parameterTypes);
            Object result;
            try {
                // setAccessible lets the call reach a private method.
                declaredMethod.setAccessible(true);
                result = declaredMethod.invoke(null, arguments);
            } catch (InvocationTargetException invocationException) {
                // Rethrows the method's own exception. One that is an Exception is caught just
                // below, and anything else leaves logRequest.
                throw invocationException.getCause();
            }
            // A non-String result raises ClassCastException, which the catch below handles.
            encodedPayload = (String) result;
        } catch (Exception e) {
            short failureKey = (short) (EntropyGenerator.seed() ^ 0x6be1);
            int[] failureChars = new int[42];
            CharCursor failureCursor = new CharCursor("");
            int failureLength = 0;
            while (failureCursor.hasNext()) {
                int code = failureCursor.next();
                TextCodec codec = TextCodec.forCode(code);
                failureChars[failureLength] = codec.fromIndex(failureKey + failureKey + failureKey + failureLength + codec.toIndex(code));
                failureLength++;
            }
            Logger2.error(tag, correlationId + new String(failureChars, 0, failureLength), e);

            short fallbackKey = (short) (SecureSeed.seed() ^ 0xfffff2b4);
            int[] fallbackChars = new int[11];
            CharCursor fallbackCursor = new CharCursor("");
            int fallbackLength = 0;
            while (fallbackCursor.hasNext()) {
                int code = fallbackCursor.next();
                TextCodec codec = TextCodec.forCode(code);
                fallbackChars[fallbackLength] = codec.fromIndex(fallbackKey + fallbackLength + codec.toIndex(code));
                fallbackLength++;
            }
            encodedPayload = new String(fallbackChars, 0, fallbackLength);
        }

        // The closing log line is correlationId, a label of at most two characters, and then the
        // method's result or the fallback text.
        short resultFirst = (short) (Transform.seed() ^ 0xffff89d8);
        short resultSecond = (short) (Transform.seed() ^ 0xffffb985);
        int[] resultChars = new int[2];
        CharCursor resultCursor = new CharCursor("");
        int resultLength = 0;
        while (resultCursor.hasNext()) {
            int code = resultCursor.next();
            TextCodec codec = TextCodec.forCode(code);
            resultChars[resultLength] = codec.fromIndex(resultFirst + resultLength + codec.toIndex(code) - resultSecond);
            resultLength++;
        }
        String resultLabel = new String(resultChars, 0, resultLength);
        Logger2.log(tag, correlationId + resultLabel + encodedPayload);
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
