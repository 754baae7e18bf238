/*
 * Builds the HTTP POST that asks the server for a client certificate, and turns the reply into a
 * certificate string. The overrides supply the content type, body, proxy, address and timeout for
 * HttpPostMessage, and onResponse takes the raw reply and parses it into a
 * ClientCertResponseParser kept in mCertResponseParser. getCertificateString can only return a
 * value after that parse has succeeded; before it, or after a failed parse, it returns null. Both
 * the body and the certificate conversion use a String read by reflection from the stored Context.
 * The body also pulls the user name and group ID from MagCertConfiguration's static state.
 */
package com.lanrilor.gateway.cert;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Proxy;

import decoder.CharCursor;
import decoder.CharTransform;
import decoder.CharsetNameDecoder;
import decoder.KeyTable;
import decoder.PairDecoder;
import decoder.SeedCache;
import decoder.SeedGenerator;
import decoder.SeedHolder;
import decoder.SeedProvider;
import decoder.SeedRegistry;
import decoder.SeedSource;
import decoder.SeedState;
import decoder.SeedStore;
import decoder.StringResolver;
import decoder.StringUnmasker;
import decoder.TagDecoder;
import decoder.TextDecoder;

import org.xml.sax.SAXException;

public class ClientCertRequestMessage extends HttpPostMessage {
    public static final String APP_PATH = "";

    /**
     * Held for the life of the message; both getPostData and getCertificateString invoke the
     * reflective getter on it.
     */
    private Context mContext;
    /**
     * Null until onResponse parses a reply, and set back to null when that parse throws
     * SAXException; getCertificateString treats null as no certificate.
     */
    private ClientCertResponseParser mCertResponseParser;

    public ClientCertRequestMessage(final Context context, final String certUrl) {
        super(certUrl);
        mContext = context;
    }

    /**
     * Combines the certificate text from the parsed reply with a String read from the Context,
     * passes both to OpenSSLCryptUtil.rotateP12AndToggleFipsOn and returns its result. It returns
     * null without touching the Context when no parsed reply is held.
     */
    public String getCertificateString() throws Throwable {
        final ClientCertResponseParser parser = mCertResponseParser;
        if (parser == null) {
            return null;
        }

        final String cert = parser.getAuthenticationCertificate();
        final OpenSSLCryptUtil cryptUtil = OpenSSLCryptUtil.getInstance();
        final Context context = mContext;

        // resolve a String getter on the context by reflection
        final Class<?> contextClass = Class.forName(KeyTable.decodeName("",
                (short) (SeedProvider.get() ^ 0x71c5)));
        // The lookup passes no parameter types, so only a public no-argument method of that class,
        // or one it inherits, can match; otherwise NoSuchMethodException propagates to the caller.
        final Method getter = contextClass.getMethod(PairDecoder.decode("", (short) (SeedSource.get() ^ 0xffff863c),
                (short) (SeedSource.get() ^ 0xffff93ac)), new Class[0]);
        final Object result;
        try {
            getter.setAccessible(true);
            result = getter.invoke(context, new Object[0]);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the caller sees the exception the getter itself
            // threw, which is why the method declares Throwable.
            throw e.getCause();
        }
        // The cast expects the getter to return a String, and any other type fails with
        // ClassCastException. A null certificate, from a reply without that element, is passed on
        // as it is.
        return cryptUtil.rotateP12AndToggleFipsOn(cert, (String) result);
    }

    @Override
    public String getContentType() {
        return "";
    }

    @Override
    public byte[] getPostData() {
        // Every failure while building the body, checked or not, reaches the catch at the end and
        // is rethrown unchanged through rethrow.
        try {
            final Context context = mContext;

            // resolve a String getter on the context by reflection
            final short classKey = (short) (SeedGenerator.get() ^ 0xffffe706);
            final short classStep = (short) (SeedGenerator.get() ^ 0xffffa06e);
            // Each decode loop reads code points from a CharCursor, maps each one through the
            // CharTransform chosen for that character, and shifts it by a key built from seed
            // values and the position. The int buffer caps the result, here at 23 code points, and
            // only the filled part becomes the String.
            final int[] classChars = new int[23];
            final CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                final int code = classCursor.next();
                final CharTransform transform = CharTransform.forChar(code);
                // Position i gets key + i + step added to its decoded value, so the same source
                // character at different positions gives different output.
                classChars[classLength] = transform.encode(classKey + classLength + transform.decode(code) + classStep);
                classLength++;
            }
            final Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));

            final short methodKey = (short) (SeedStore.get() ^ 0xfffff8bb);
            final int[] methodChars = new int[14];
            final CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                final int code = methodCursor.next();
                final CharTransform transform = CharTransform.forChar(code);
                // Here the shift is key XOR position rather than a sum; for example, position 3
                // adds key ^ 3.
                methodChars[methodLength] = transform.encode((methodKey ^ methodLength) + transform.decode(code));
                methodLength++;
            }
            final Method getter = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
            final Object result;
            try {
                getter.setAccessible(true);
                result = getter.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            final String contextValue = (String) result;

            // The body is built in a fixed order: a segment, the cert user name, more segments,
            // the group ID, then segments followed by the device UID, the context value twice, and
            // a closing segment. Configuration values are appended as they are, so an unset one
            // becomes the text null.
            final StringBuilder content = new StringBuilder()
                    .append(TextDecoder.decodeOneKey("", (short) (SeedHolder.get() ^ 0xffffdfcf)))
                    .append(MagCertConfiguration.getCERTUserName())
                    .append(StringUnmasker.unmask("", (short) (SeedGenerator.get() ^ 0xffff9e52), (short) (SeedGenerator.get() ^ 0xffffefaa)))
                    .append("").append(KeyTable.decodeText("", (short) (SeedCache.get() ^ 0x747a)))
                    .append(MagCertConfiguration.getGroupID());

            final short deviceKey = (short) (SeedProvider.get() ^ 0x1689);
            final short deviceStep = (short) (SeedProvider.get() ^ 0x2631);
            final int[] deviceChars = new int[23];
            final CharCursor deviceCursor = new CharCursor("");
            int deviceLength = 0;
            while (deviceCursor.hasNext()) {
                final int code = deviceCursor.next();
                final CharTransform transform = CharTransform.forChar(code);
                // The shift is subtracted here, and Java precedence makes it (i * step) ^ key.
                deviceChars[deviceLength] = transform.encode(transform.decode(code) - (deviceLength * deviceStep ^ deviceKey));
                deviceLength++;
            }
            content.append(new String(deviceChars, 0, deviceLength))
                    .append(LanriLorDevice.getAwDeviceUid(mContext));

            final short firstValueKey = (short) (SeedCache.get() ^ 0x76e1);
            final short firstValueStep = (short) (SeedCache.get() ^ 0x1b77);
            final int[] firstValueChars = new int[43];
            final CharCursor firstValueCursor = new CharCursor("");
            int firstValueLength = 0;
            while (firstValueCursor.hasNext()) {
                final int code = firstValueCursor.next();
                final CharTransform transform = CharTransform.forChar(code);
                final int decoded = transform.decode(code);
                final short[] keys = KeyTable.keys;
                // Precedence makes this keys[i % n] ^ (2 * key + i * step), so the entries of the
                // shared KeyTable.keys array repeat once i passes its length.
                firstValueChars[firstValueLength] = transform.encode((keys[firstValueLength % keys.length] ^ firstValueKey + firstValueKey + firstValueLength * firstValueStep) + decoded);
                firstValueLength++;
            }
            content.append(new String(firstValueChars, 0, firstValueLength)).append(contextValue);

            final short secondValueKey = (short) (SeedHolder.get() ^ 0xffff8b6d);
            // This buffer allows up to 105 code points, the most of any of these loops.
            final int[] secondValueChars = new int[105];
            final CharCursor secondValueCursor = new CharCursor("");
            int secondValueLength = 0;
            while (secondValueCursor.hasNext()) {
                final int code = secondValueCursor.next();
                final CharTransform transform = CharTransform.forChar(code);
                secondValueChars[secondValueLength] = transform.encode(secondValueKey + secondValueKey + secondValueLength + transform.decode(code));
                secondValueLength++;
            }
            final String postData = content.append(new String(secondValueChars, 0, secondValueLength)).append(contextValue)
                    .append(TextDecoder.decodeTwoKeys("",
                    (short) (SeedGenerator.get() ^ 0xffffe586), (short) (SeedGenerator.get() ^ 0xffffb07b))).toString();

            // The return value is discarded; only a side effect of the call can matter here.
            StringResolver.resolve("", (short) (SeedSource.get() ^ 0xfffff4e3));
            final String logTag = TagDecoder.decode("", (short) (SeedState.get() ^ 0xffffe3c2));
            // The charset name is resolved at run time; if the platform does not support it, the
            // catch logs the reason and falls back to the default charset.
            final String charsetName = CharsetNameDecoder.decode("", (short) (SeedSource.get() ^ 0xffff9635), (short) (SeedSource.get() ^ 0xffff8b03));
            try {
                return postData.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                final short errorKey = (short) (SeedRegistry.get() ^ 0xffffd13e);
                final int[] errorChars = new int[85];
                final CharCursor errorCursor = new CharCursor("");
                int errorLength = 0;
                while (errorCursor.hasNext()) {
                    final int code = errorCursor.next();
                    final CharTransform transform = CharTransform.forChar(code);
                    final int decoded = transform.decode(code);
                    final short[] keys = KeyTable.keys;
                    // Precedence gives keys[i % n] ^ (key + i), which is subtracted from the
                    // decoded value.
                    errorChars[errorLength] = transform.encode(decoded - (keys[errorLength % keys.length] ^ errorKey + errorLength));
                    errorLength++;
                }
                Logger2.i(logTag, new StringBuilder().append(new String(errorChars, 0, errorLength)).append(e.getMessage()).toString());
                // Uses the platform default charset, so the bytes may differ from those of the
                // requested encoding.
                return postData.getBytes();
            }
        } catch (Throwable t) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // branch ends.
            throw rethrow(t);
        }
    }

    @Override
    public Proxy getProxy() {
        // Connects directly and bypasses any proxy the system has configured.
        return Proxy.NO_PROXY;
    }

    @Override
    public ServerUrl getServerAddress() {
        // getLanriLorServerConnection builds a new ServerUrl on each call, so setting the path
        // here changes no shared object.
        ServerUrl serverConnection = MagCertConfiguration.getLanriLorServerConnection();
        serverConnection.setPath("");
        return serverConnection;
    }

    @Override
    protected int getSoTimeout() {
        // Socket read timeout in milliseconds: 60 * 1000 = 60000, one minute.
        return 60 * 1000;
    }

    @Override
    public void onResponse(byte[] response) {
        // Decodes with the platform default charset. trim drops whitespace around the reply,
        // because XML parsers reject anything before an XML declaration.
        String responseMessage = new String(response).trim();

        mCertResponseParser = new ClientCertResponseParser(responseMessage);
        try {
            mCertResponseParser.parse();
        } catch (SAXException e) {
            // After a malformed reply no parser is kept, so getCertificateString returns null
            // rather than partly filled fields.
            mCertResponseParser = null;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The generic cast lets a checked Throwable leave a method that does not declare it, and
        // the caller receives the original exception object. The RuntimeException return type
        // exists only so that callers can write throw rethrow(t).
        throw (T) thrown;
    }
}
