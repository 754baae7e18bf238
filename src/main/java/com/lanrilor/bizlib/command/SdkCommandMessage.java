/*
 * Builds the command request sent to the server and pre-processes its replies. The request starts
 * as IDLE with an empty id, uses the user agent and command path stored in the SDK preferences,
 * and adds a requestor element. When an encryption header on a reply matches, the body is split
 * into an IV part and a data part. Both are decoded through methods looked up by reflection and
 * decrypted with a key taken from the HMAC credential. The plaintext is then passed on to the base
 * class.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.util.Logger2;
import app.util.ServerConnectionBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.Transform;

import org.xmlpull.v1.XmlSerializer;

/**
 * SDK command message that executes a connection to the command processor.
 */

public class SdkCommandMessage extends CommandMessage
{

    private String requestor;

    public SdkCommandMessage(Context context, String requestor) {
        // The static helpers run before this object exists, so the preferences read by them must
        // already be available.
        super(context, CommandStatusType.IDLE, "", getUserAgent(), createServerAddress());
        this.requestor = requestor;
    }

    private static ServerUrl createServerAddress()
    {
        // Build the base server url, then set only the path portion.
        ServerUrl url = new ServerConnectionBuilder().parseServerUrl();
        // Only the path is replaced. Scheme and host come from the builder's parsed server URL,
        // and the stored path is trimmed or the default is used.
        url.setPath(SDKContextHolder.getInstance().getPreferences().getString("cmdAppPath", "/DeviceServices/android/processor.aspx").trim());
        return url;
    }

    private static String getUserAgent()
    {
        // Returns an empty string when no user agent has been stored.
        String userAgent = SDKContextHolder.getInstance().getPreferences().getString("userAgent", "");
        Logger2.debug("", "Retrieving User Agent");
        return userAgent;
    }

    @Override
    protected void addAdditionalParameters(XmlSerializer serializer) throws IOException
    {
        // Writes the requestor taken from the command host into every request body.
        serializer.startTag("", "requestor");
        serializer.text(requestor);
        serializer.endTag("", "requestor");
    }

    @Override
    public void onResponse(byte[] response) {

        // Returns before super.onResponse, so an empty body is never passed on or decrypted.
        if (response.length == 0) {
            Logger2.debug( "", "Empty response received, skipping decryption.");
            return;
        }
        List<String> values = getHeaderValue("x-aw-encrypt");
        if(!values.isEmpty())
        {
            boolean isEncrypted = false;
            for(int i=0; i<values.size(); i++)
            {
                // The bitwise OR accumulates, so a single matching header value is enough to
                // decrypt.
                isEncrypted =  isEncrypted | values.get(i).contentEquals("") ;
            }
            if(isEncrypted)
            {
                String responseStr = new String(response);
                String decrypted = decryptResponse(responseStr.trim());
                try {
                    // UTF-8 is always supported by Java, so the catch does not run in practice. If
                    // it did, the undecrypted bytes would be passed on.
                    response = decrypted.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger2.logException("Exception", "Unsupported Encoding Exception ", e);
                }
            }
        }
        super.onResponse(response);
    }

    private String decryptResponse(String responseStr)
    {
        try {
            // Only the first 32 characters of the credential form the key. A non-empty credential
            // shorter than 32 makes substring throw, and that exception is rethrown to the caller.
            String password = mHMACHeader.getCredential();
            String passPhrase="";
            if(password!=null && password.length()>0) {
                passPhrase = password.substring(0, 32);
            }
            if (passPhrase.length() == 0) {
                // With no credential the decrypted body is empty, and onResponse passes the empty
                // bytes on.
                return "";
            }
            // The delimiter and the decoder class and method names are decoded at runtime.
            short delimiterKey = (short) (LazyRandom.value() ^ 0xffff85c4);
            int[] delimiterCodes = new int[1];
            CharCursor delimiterCursor = new CharCursor("{");
            int delimiterLength = 0;
            while (delimiterCursor.hasNext()) {
                int codePoint = delimiterCursor.next();
                Transform transform = Transform.of(codePoint);
                // Each code point from the cursor is shifted by a key and its index through
                // Transform to build the split delimiter.
                delimiterCodes[delimiterLength] = transform.toCodePoint(delimiterKey + delimiterLength + transform.toValue(codePoint));
                delimiterLength++;
            }
            // The body must split into at least two parts. Part 0 holds the encoded IV and part 1
            // the encoded data, and fewer parts make the array access throw.
            String[] combinedData = responseStr.split(new String(delimiterCodes, 0, delimiterLength));
            OpenSSLCryptUtil cryptUtil = OpenSSLCryptUtil.getInstance();
            String encodedData = combinedData[1];
            short classNameKey = (short) (LazySequence.value() ^ 0xfffff3c1);
            short classNameOffset = (short) (LazySequence.value() ^ 0xfffffa5b);
            int[] classNameCodes = new int[19];
            CharCursor classNameCursor = new CharCursor("");
            int classNameLength = 0;
            while (classNameCursor.hasNext()) {
                int codePoint = classNameCursor.next();
                Transform transform = Transform.of(codePoint);
                classNameCodes[classNameLength] = transform.toCodePoint(classNameKey + classNameLength + transform.toValue(codePoint) - classNameOffset);
                classNameLength++;
            }
            // The class name is built the same way as the delimiter, with a key pair taken from
            // LazySequence.
            Class<?> decoderClass = Class.forName(new String(classNameCodes, 0, classNameLength));
            short argTypeKey = (short) (SecureEntropy.value() ^ 0xffffff14);
            int[] argTypeCodes = new int[16];
            CharCursor argTypeCursor = new CharCursor("");
            int argTypeLength = 0;
            while (argTypeCursor.hasNext()) {
                int codePoint = argTypeCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                argTypeCodes[argTypeLength] = transform.toCodePoint(value - (table[argTypeLength % table.length] ^ argTypeKey + argTypeLength));
                argTypeLength++;
            }
            // The lookup requires a two-argument method whose first parameter type is built from
            // the code points and whose second is int.
            Class[] parameterTypes = new Class[2];
            parameterTypes[0] = Class.forName(new String(argTypeCodes, 0, argTypeLength));
            Class intType = parameterTypes[1] = int.class;
            // The data part and the int 2 are the arguments of the method invoked below.
            Object[] arguments = {encodedData, 2};
            short methodNameKey = (short) (LazySequence.value() ^ 0xffffc3f3);
            short methodNameOffset = (short) (LazySequence.value() ^ 0xffffff11);
            int[] methodNameCodes = new int[6];
            CharCursor methodNameCursor = new CharCursor("");
            int methodNameLength = 0;
            while (methodNameCursor.hasNext()) {
                int codePoint = methodNameCursor.next();
                Transform transform = Transform.of(codePoint);
                methodNameCodes[methodNameLength] = transform.toCodePoint(transform.toValue(codePoint) - (methodNameKey + methodNameLength) - methodNameOffset);
                methodNameLength++;
            }
            // Looked up on the class itself with getDeclaredMethod, so an inherited method would
            // not be found. The null receiver in invoke requires it to be static.
            Method decodeMethod = decoderClass.getDeclaredMethod(new String(methodNameCodes, 0, methodNameLength), parameterTypes);
            Object decoded;
            try {
                decodeMethod.setAccessible(true);
                decoded = decodeMethod.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the caller sees the exception the decoding
                // method threw.
                throw e.getCause();
            }
            byte[] decodedData = (byte[]) decoded;
            // Uses the platform default charset to turn the key string into bytes.
            byte[] keyBytes = passPhrase.getBytes();
            String encodedIv = combinedData[0];
            short ivClassKey = (short) (SecureSeed.value() ^ 0xffffffaa);
            int[] ivClassCodes = new int[19];
            CharCursor ivClassCursor = new CharCursor("");
            int ivClassLength = 0;
            while (ivClassCursor.hasNext()) {
                int codePoint = ivClassCursor.next();
                Transform transform = Transform.of(codePoint);
                ivClassCodes[ivClassLength] = transform.toCodePoint(transform.toValue(codePoint) - (ivClassKey + ivClassKey + ivClassLength));
                ivClassLength++;
            }
            // Repeats the class, parameter-type and method-name steps for the IV part, with keys
            // from SecureSeed and EntropyGenerator.
            Class<?> ivDecoderClass = Class.forName(new String(ivClassCodes, 0, ivClassLength));
            short ivArgTypeKey = (short) (EntropyGenerator.value() ^ 0xffffa068);
            int[] ivArgTypeCodes = new int[16];
            CharCursor ivArgTypeCursor = new CharCursor("");
            int ivArgTypeLength = 0;
            while (ivArgTypeCursor.hasNext()) {
                int codePoint = ivArgTypeCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                ivArgTypeCodes[ivArgTypeLength] = transform.toCodePoint((table[ivArgTypeLength % table.length] ^ ivArgTypeKey + ivArgTypeKey + ivArgTypeLength) + value);
                ivArgTypeLength++;
            }
            Class[] ivParameterTypes = {Class.forName(new String(ivArgTypeCodes, 0, ivArgTypeLength)), intType};
            Object[] ivArguments = {encodedIv, 2};
            short ivMethodKey = (short) (EntropyGenerator.value() ^ 0xffffdb51);
            int[] ivMethodCodes = new int[6];
            CharCursor ivMethodCursor = new CharCursor("");
            int ivMethodLength = 0;
            while (ivMethodCursor.hasNext()) {
                int codePoint = ivMethodCursor.next();
                Transform transform = Transform.of(codePoint);
                ivMethodCodes[ivMethodLength] = transform.toCodePoint(transform.toValue(codePoint) - (ivMethodKey + ivMethodKey + ivMethodKey + ivMethodLength));
                ivMethodLength++;
            }
            Method ivDecodeMethod = ivDecoderClass.getDeclaredMethod(new String(ivMethodCodes, 0, ivMethodLength), ivParameterTypes);
            Object decodedIv;
            try {
                ivDecodeMethod.setAccessible(true);
                decodedIv = ivDecodeMethod.invoke(null, ivArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The decoded data, the key bytes and the decoded IV go to OpenSSLCryptUtil. Its
            // result is turned into a String with the default charset.
            byte[] decodedEncryptedKey = cryptUtil.decryptByteKeyIV(decodedData, keyBytes, (byte[]) decodedIv);
            return new String(decodedEncryptedKey, 0, decodedEncryptedKey.length);
        } catch (Throwable thrown) {
            // Rethrows any failure during splitting, reflection or decryption unchanged.
            // onResponse does not catch it.
            throw rethrow(thrown);
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
