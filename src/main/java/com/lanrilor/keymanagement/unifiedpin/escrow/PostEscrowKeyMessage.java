/*
 * HTTP POST that sends an escrow key to the device services server. The constructor picks legacy
 * or current mode with the same version and enrollment rule as FetchEscrowedKeyMessage.
 * getPostData builds a JSON body from the encoded key, a fixed usage value 2, an info field, the
 * raw key length and, when positive, the enrollment id. Legacy mode adds the uid and device type 5
 * and nests everything under one outer field. send attaches an HMAC header built from keyData, a
 * salt read from the context and the uid, then delegates to the base class.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

import loader.BiasSeed;
import loader.CharCursor;
import loader.CharMapper;
import loader.ClassNameDecoder;
import loader.FieldDecoder;
import loader.KeySeed;
import loader.MaskSeed;
import loader.MessageDecoder;
import loader.MixSeed;
import loader.OffsetSeed;
import loader.RotationSeed;
import loader.ShortKeyDecoder;
import loader.StepSeed;
import loader.StringCipher;
import loader.StringDecoder;
import app.loader.TextCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class PostEscrowKeyMessage extends HttpPostMessage {
    private final Context context;
    private final byte[] escrowKey;
    private final byte[] keyData;
    private final String uid;
    private final long enrollmentUserId;
    private String host;
    /**
     * Set when the console version is below 6.4 or the enrollment id is -1. It selects the path,
     * and whether the body gets the uid, the device type and the outer wrapper.
     */
    private boolean legacyMode = false;

    public PostEscrowKeyMessage(final Context context, final long enrollmentUserId, final String server, final byte[] encodedEscrowKey, final byte[] keyData, final String host, final String consoleVersion) {
        super(server);
        this.context = context;
        this.escrowKey = encodedEscrowKey;
        this.keyData = keyData;
        this.host = host;
        this.uid = LanriLorDevice.getAwDeviceUid(context);
        if (!FetchEscrowedKeyMessage.isVersionAtLeast(6.4f, consoleVersion) || enrollmentUserId == -1L) {
            this.legacyMode = true;
        }
        this.enrollmentUserId = enrollmentUserId;
    }

    /**
     * The current-mode path is formatted with the device uid as its argument; the legacy path
     * takes no argument.
     */
    private String getRequestPath() {
        if (legacyMode) {
            return "";
        } else {
            return String.format("", this.uid);
        }
    }

    @Override
    public String getContentType() {
        return "";
    }

    /**
     * Returns null after logging when the key is null or zero-length, or when a JSONException
     * occurs. Any other Throwable, such as a failed class or method lookup, is rethrown unchecked.
     */
    @Override
    public byte[] getPostData() {
        try {
            String str = "";
            String errorMessage;
            if (escrowKey != null && escrowKey.length > 0) {
                JSONObject json = new JSONObject();
                try {
                    String keyField = ShortKeyDecoder.decode("", (short) (RotationSeed.next() ^ 0xffff8a09));
                    // The key is encoded by a static (byte[], int) method looked up by name
                    Class<?> encoderClass = Class.forName(ClassNameDecoder.decode("", (short) (OffsetSeed.next() ^ 0x1c), (short) (OffsetSeed.next() ^ 0x4596)));
                    short nameShift = (short) (BiasSeed.next() ^ 0xffffc397);
                    // The method name is built one character at a time, each code shifted by
                    // nameShift plus its position. The cursor must yield at most 14 characters, or
                    // the array index overflows.
                    int[] nameCodes = new int[14];
                    CharCursor nameCursor = new CharCursor("");
                    int nameLength = 0;
                    while (nameCursor.hasNext()) {
                        int ch = nameCursor.next();
                        CharMapper mapper = CharMapper.of(ch);
                        nameCodes[nameLength] = mapper.fromCode(mapper.toCode(ch) - (nameShift + nameLength));
                        nameLength++;
                    }
                    // getDeclaredMethod finds only methods declared on that class itself, not
                    // inherited ones. The method is invoked statically with the raw key and 0, and
                    // its String result is what the body carries.
                    Method encodeMethod = encoderClass.getDeclaredMethod(new String(nameCodes, 0, nameLength), byte[].class, int.class);
                    String encodedKey;
                    try {
                        encodeMethod.setAccessible(true);
                        encodedKey = (String) encodeMethod.invoke(null, escrowKey, 0);
                    } catch (InvocationTargetException e) {
                        // The encoder's own exception is unwrapped, so it surfaces through the
                        // outer catch as itself rather than as InvocationTargetException.
                        throw e.getCause();
                    }
                    json.put(keyField, encodedKey);
                    json.put(FieldDecoder.decode("", (short) (MaskSeed.next() ^ 0xfffff4df), (short) (MaskSeed.next() ^ 0xffff98eb)), 2); //hard-coded value

                    short infoShift = (short) (OffsetSeed.next() ^ 0x71ef);
                    short infoStep = (short) (OffsetSeed.next() ^ 0x95b);
                    // Same per-character build, but each position also mixes in
                    // StringDecoder.table, cycling through it with length % table.length. At most
                    // 9 characters fit.
                    int[] infoFieldCodes = new int[9];
                    CharCursor infoFieldCursor = new CharCursor("");
                    int infoFieldLength = 0;
                    while (infoFieldCursor.hasNext()) {
                        int ch = infoFieldCursor.next();
                        CharMapper mapper = CharMapper.of(ch);
                        int code = mapper.toCode(ch);
                        short[] table = StringDecoder.table;
                        infoFieldCodes[infoFieldLength] = mapper.fromCode((table[infoFieldLength % table.length] ^ infoShift + infoShift + infoFieldLength * infoStep) + code);
                        infoFieldLength++;
                    }
                    String infoField = new String(infoFieldCodes, 0, infoFieldLength);
                    short infoValueShift = (short) (MixSeed.next() ^ 0xffffedde);
                    // Each code here is shifted by twice infoValueShift plus its position. At most
                    // 6 characters fit.
                    int[] infoValueCodes = new int[6];
                    CharCursor infoValueCursor = new CharCursor("");
                    int infoValueLength = 0;
                    while (infoValueCursor.hasNext()) {
                        int ch = infoValueCursor.next();
                        CharMapper mapper = CharMapper.of(ch);
                        infoValueCodes[infoValueLength] = mapper.fromCode(infoValueShift + infoValueShift + infoValueLength + mapper.toCode(ch));
                        infoValueLength++;
                    }
                    String infoValue = new String(infoValueCodes, 0, infoValueLength);
                    json.put(infoField, infoValue);

                    short lengthShift = (short) (BiasSeed.next() ^ 0xfffff3b9);
                    short lengthOffset = (short) (BiasSeed.next() ^ 0xffffe71a);
                    // This build subtracts lengthShift plus the position and adds lengthOffset. At
                    // most 7 characters fit.
                    int[] lengthFieldCodes = new int[7];
                    CharCursor lengthFieldCursor = new CharCursor("");
                    int lengthFieldLength = 0;
                    while (lengthFieldCursor.hasNext()) {
                        int ch = lengthFieldCursor.next();
                        CharMapper mapper = CharMapper.of(ch);
                        lengthFieldCodes[lengthFieldLength] = mapper.fromCode(mapper.toCode(ch) - (lengthShift + lengthFieldLength) + lengthOffset);
                        lengthFieldLength++;
                    }
                    String lengthField = new String(lengthFieldCodes, 0, lengthFieldLength);
                    // This is the raw key length in bytes, taken before encoding, so it can differ
                    // from the length of the encoded string.
                    json.put(lengthField, escrowKey.length);

                    // The enrollment id is included only when positive, so a legacy body made for
                    // id -1 leaves it out.
                    if (enrollmentUserId > 0) {
                        json.put(StringCipher.unmask("", (short) (RotationSeed.next() ^ 0xffffb3b3)), enrollmentUserId);
                    }

                    // Legacy bodies also carry the device uid and device type 5, then the whole
                    // object is nested under one outer field. Current-mode bodies are sent flat.
                    if (legacyMode) {
                        short uidShift = (short) (KeySeed.next() ^ 0xffffd2ad);
                        int[] uidFieldCodes = new int[3];
                        CharCursor uidFieldCursor = new CharCursor("");
                        int uidFieldLength = 0;
                        while (uidFieldCursor.hasNext()) {
                            int ch = uidFieldCursor.next();
                            CharMapper mapper = CharMapper.of(ch);
                            uidFieldCodes[uidFieldLength] = mapper.fromCode(uidShift + uidFieldLength + mapper.toCode(ch));
                            uidFieldLength++;
                        }
                        String uidField = new String(uidFieldCodes, 0, uidFieldLength);
                        json.put(uidField, this.uid);

                        short typeShift = (short) (StepSeed.next() ^ 0xffffc2f5);
                        short typeOffset = (short) (StepSeed.next() ^ 0xffffda56);
                        // At most 10 characters fit. Each code is shifted by typeShift plus its
                        // position, minus typeOffset.
                        int[] deviceTypeCodes = new int[10];
                        CharCursor deviceTypeCursor = new CharCursor("");
                        int deviceTypeLength = 0;
                        while (deviceTypeCursor.hasNext()) {
                            int ch = deviceTypeCursor.next();
                            CharMapper mapper = CharMapper.of(ch);
                            deviceTypeCodes[deviceTypeLength] = mapper.fromCode(typeShift + deviceTypeLength + mapper.toCode(ch) - typeOffset);
                            deviceTypeLength++;
                        }
                        String deviceType = new String(deviceTypeCodes, 0, deviceTypeLength);
                        json.put(deviceType, 5);
                        JSONObject json2 = new JSONObject();

                        short requestShift = (short) (KeySeed.next() ^ 0xffff9794);
                        // Table-mixed build like the info field, limited to 3 characters.
                        int[] requestFieldCodes = new int[3];
                        CharCursor requestFieldCursor = new CharCursor("");
                        int requestFieldLength = 0;
                        while (requestFieldCursor.hasNext()) {
                            int ch = requestFieldCursor.next();
                            CharMapper mapper = CharMapper.of(ch);
                            int code = mapper.toCode(ch);
                            short[] table = StringDecoder.table;
                            requestFieldCodes[requestFieldLength] = mapper.fromCode(code - (table[requestFieldLength % table.length] ^ requestShift + requestFieldLength));
                            requestFieldLength++;
                        }
                        String payload = new String(requestFieldCodes, 0, requestFieldLength);
                        // json2 holds json itself, so every field put above ends up one level
                        // down.
                        json2.put(payload, json);
                        str = json2.toString();
                    } else {
                        str = json.toString();
                    }
                    // Encoded with the platform default charset.
                    return str.getBytes();

                } catch (JSONException e) {
                    // The message falls through to the shared log call below, and null is
                    // returned.
                    errorMessage = TextCodec.decode("", (short) (RotationSeed.next() ^ 0xffffc108), (short) (RotationSeed.next() ^ 0xffffa0b1));
                }
            } else {
                // Reached when there is no key to send. At most 27 characters fit.
                short messageShift = (short) (StepSeed.next() ^ 0xffffe28c);
                int[] messageCodes = new int[27];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int ch = messageCursor.next();
                    CharMapper mapper = CharMapper.of(ch);
                    messageCodes[messageLength] = mapper.fromCode(mapper.toCode(ch) - (messageShift + messageShift + messageLength));
                    messageLength++;
                }
                errorMessage = new String(messageCodes, 0, messageLength);
            }
            Logger2.error(errorMessage);
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public ServerUrl getServerAddress() {
        if (!host.startsWith("") && !host.startsWith("")) {
            host = "" + host;
        }
        ServerUrl serverUrl = ServerUrl.parse(host, true);
        // The path follows legacyMode through getRequestPath.
        serverUrl.setPath(getRequestPath());
        return serverUrl;
    }

    @Override
    public void send() {
        try {
            try {
                // The HMAC data is read from the context through an accessor whose names are encoded
                short classShift = (short) (KeySeed.next() ^ 0xffff993b);
                // The accessor class name is built with the table-mixed scheme and must fit in 23
                // characters. Its method, invoked on the context, supplies the salt. Together with
                // keyData and the uid, the salt forms the HMAC header, which must be set before
                // super.send.
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int ch = classCursor.next();
                    CharMapper mapper = CharMapper.of(ch);
                    int code = mapper.toCode(ch);
                    short[] table = StringDecoder.table;
                    classCodes[classLength] = mapper.fromCode((table[classLength % table.length] ^ classShift + classShift + classLength) + code);
                    classLength++;
                }
                Class<?> c = Class.forName(new String(classCodes, 0, classLength));
                final Method hmacMethod =
                        c.getMethod(StringDecoder.decode("", (short) (KeySeed.next() ^ 0xffffcd4a)));
                String salt;
                try {
                    hmacMethod.setAccessible(true);
                    salt = (String) hmacMethod.invoke(context);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                final String data = this.uid;
                setHMACHeader(new HMACHeader(keyData, salt, data));
                super.send();
            } catch (MalformedURLException e) {
                // A malformed URL is logged and not rethrown, so sendEscrowKey returns normally
                // and then reads whatever response status the message holds.
                Logger2.logException(MessageDecoder.decode("", (short) (KeySeed.next() ^ 0xffff9795),
                        (short) (KeySeed.next() ^ 0xffffa2ed)), e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, which lets send and getPostData rethrow
     * checked reflection exceptions without declaring them.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
