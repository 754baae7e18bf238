/*
 * HTTP message that retrieves an escrowed key from the device services server. The constructor
 * picks one of two modes, which together decide the request method, path and body: a POST to a key
 * store path with a JSON body wrapped in req, or a GET whose path carries the device uid. send
 * attaches an HMAC header before delegating to the base class. onResponse keeps the
 * Base64EncodedKey field, and getEscrowedKey returns it, or null when it is empty.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

import loader.CharCursor;
import loader.CharMapper;
import loader.KeySeed;
import loader.MaskSeed;
import loader.ShiftSeed;
import loader.StringCipher;
import loader.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchEscrowedKeyMessage extends HttpGetMessage {
    private String escrowedKey;
    private final Context context;
    private final byte[] keyData;
    private final String uid;
    private final long enrollmentUserId;
    private String host;
    /**
     * Set by the constructor when the console version is below 6.4 or the enrollment id is -1.
     */
    private boolean storeKeyMode = false;

    public FetchEscrowedKeyMessage(final Context context, final long enrollmentId, final String server, final byte[] keyData, final String host, final String consoleVersion) {
        super(server);
        this.context = context;
        this.keyData = keyData;
        this.host = host;
        this.uid = LanriLorDevice.getAwDeviceUid(context);
        if (!isVersionAtLeast(6.4f, consoleVersion) || enrollmentId == -1L) {
            storeKeyMode = true;
        }
        this.enrollmentUserId = enrollmentId;
    }

    /**
     * A longer version is cut to its first three characters: "6.4.2" becomes "6.4", which is not
     * below 6.4, so the result is true. "10.2" becomes "10." and parses as 10.0. An empty version
     * gives false; null or a non-numeric prefix throws.
     */
    protected static boolean isVersionAtLeast(float version, String cachedVersion) {
        boolean b = false;

        if (!cachedVersion.equals("")) {
            String versionToCompare = cachedVersion.length() > 2 ? cachedVersion.substring(0, "#.#".length()) : cachedVersion;
            b = Float.parseFloat(versionToCompare) >= version;
        }

        return b;
    }

    @Override
    protected String getRequestMethod() {
        return (storeKeyMode) ? "POST" : "GET";
    }

    private String getRequestPath() {
        if (storeKeyMode) {
            return "/deviceservices/keystore.svc/StoreKey";
        } else {
            String path = String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%1$s/keystore/retrievekey/devicekeyusage/2", uid);
            // The enrollment segment is added only for positive ids, so 0 is omitted as well.
            if (enrollmentUserId > 0) {
                path += "/enrollmentuserid/" + enrollmentUserId;
            }

            return path;
        }
    }

    @Override
    public ServerUrl getServerAddress() {
        if (!host.startsWith("http") && !host.startsWith("https")) {
            host = "https://" + host;
        }
        ServerUrl parsedUrl = ServerUrl.parse(host, true);
        parsedUrl.setPath(getRequestPath());
        return parsedUrl;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }


    @Override
    public byte[] getPostData() {
        // GET mode sends an empty body. Store mode nests its fields under req, and a JSONException
        // yields null.
        if (!storeKeyMode) {
            return new byte[0];
        }

        JSONObject json = new JSONObject();

        try {
            json.put("DeviceType", 5);
            json.put("Uid", uid);
            json.put("EnrollmentUserId", enrollmentUserId);
            json.put("DeviceKeyUsage", 2);

            JSONObject request = new JSONObject();
            request.put("req", json);

            return request.toString().getBytes();

        } catch (JSONException e) {
            Logger2.error("Unable to put json");
        }
        return null;
    }

    public String getEscrowedKey() {
        if (!TextUtils.isEmpty(escrowedKey)) {
            return escrowedKey;
        } else {
            return null;
        }
    }

    @Override
    public void onResponse(final byte[] response) {
        // Bytes are decoded with the default charset. Invalid JSON or a missing field is logged
        // and leaves escrowedKey unchanged, which getEscrowedKey then reports as null.
        String responseText = new String(response).trim();

        try {
            JSONObject messageJSON = new JSONObject(responseText);
            escrowedKey = messageJSON.getString("Base64EncodedKey");

        } catch (JSONException e) {
            Logger2.error("Null values returned from Autodiscovery endpoint.");
        }
    }


    @Override
    public void send() {
        try {
            try {
                // The HMAC data is read from the context through an accessor whose names are encoded
                final Class<?> accessorClass = Class.forName(StringCipher.unscramble("", (short) (ShiftSeed.next() ^ 0x6dca)));
                final Method hmacMethod = accessorClass.getMethod(StringDecoder.decode("", (short) (MaskSeed.next() ^ 0xffffe161)));
                String salt;
                try {
                    hmacMethod.setAccessible(true);
                    salt = (String) hmacMethod.invoke(context);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The HMAC header combines keyData, the salt returned by the accessor and the
                // device uid. It must be set before super.send so the request carries it.
                final String data = this.uid;
                this.setHMACHeader(new HMACHeader(keyData, salt, data));
                super.send();
            } catch (MalformedURLException e) {
                short shift = (short) (KeySeed.next() ^ 0xffff9a85);
                short step = (short) (KeySeed.next() ^ 0xffffd3ea);
                int[] codes = new int[9];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.next();
                    CharMapper mapper = CharMapper.of(ch);
                    int code = mapper.toCode(ch);
                    short[] table = StringDecoder.table;
                    codes[length] = mapper.fromCode(code - (table[length % table.length] ^ length * step + shift));
                    length++;
                }
                Logger2.logException(new String(codes, 0, length), e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
