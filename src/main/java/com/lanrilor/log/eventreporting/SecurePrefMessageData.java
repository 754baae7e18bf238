/*
 * Supplies the server URL and the HMAC header used when logs are sent. The constructor stores the
 * Context returned by a no-argument method, found by reflection, called on the supplied context.
 * getHmacHeader builds a class name and a method name from character codes and calls that method
 * on the stored Context to get a salt. It combines the salt with the shared secret from
 * SDKDataModel and the device id. The URL comes from the secure preferences held by
 * SDKContextHolder, and checked exceptions are rethrown unchecked through rethrow.
 */
package com.lanrilor.log.eventreporting;

import android.content.Context;
import android.content.SharedPreferences;

import app.loader.CharCursor;
import app.loader.CharMapper;
import app.loader.MaskProvider;
import app.loader.OffsetProvider;
import app.loader.SeedProvider;
import app.loader.ShiftProvider;
import app.loader.ShortTable;
import app.loader.StringDecoder;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.koin.java.KoinJavaComponent;

public class SecurePrefMessageData implements LogSendMessageData {

    private Context context;
    private SDKDataModel dataModel;

    public SecurePrefMessageData(Context context) {
        // The data model is taken from the Koin container, so Koin must be started before this
        // constructor runs.
        dataModel = KoinJavaComponent.get(SDKDataModel.class);
        // The context kept here is the result of a no-argument method looked up by an encoded name
        try {
            Class<?> contextClass = Class.forName(StringDecoder.decode("",
                    (short) (SeedProvider.value() ^ 0xfffff22c)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            // Each character code is mapped by its CharMapper, shifted by offset plus its position
            // minus shift, and then mapped back. The buffer holds at most 21 codes.
            short offset = (short) (OffsetProvider.value() ^ 0xffffd756);
            short shift = (short) (OffsetProvider.value() ^ 0xffffdcfb);
            int[] methodNameCodes = new int[21];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int next = cursor.next();
                CharMapper mapper = CharMapper.forCode(next);
                methodNameCodes[length] = mapper.fromValue(offset + length + mapper.toValue(next) - shift);
                length++;
            }
            // getMethod finds only public methods, and the resolved method takes no arguments.
            Method method = contextClass.getMethod(new String(methodNameCodes, 0, length), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException ie) {
                throw ie.getCause();
            }
            // A result that is not a Context fails the cast, and that failure is rethrown like any
            // other.
            this.context = (Context) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private SharedPreferences getStorage() {
        return SDKContextHolder.getInstance().getSecurePreferences();
    }

    @Override
    public HMACHeader getHmacHeader() {
        try {
            byte[] sharedSecret = dataModel.getHmac();
            Context context = this.context;
            short mask = (short) (MaskProvider.value() ^ 0xffff8bd7);
            int[] classNameCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int next = classCursor.next();
                CharMapper mapper = CharMapper.forCode(next);
                int value = mapper.toValue(next);
                short[] keys = ShortTable.keys;
                // Because + binds tighter than ^, each table key, chosen by position modulo the
                // table length, is XORed with mask plus the position. That value is then
                // subtracted from the code.
                classNameCodes[classLength] = mapper.fromValue(value - (keys[classLength % keys.length] ^ mask + classLength));
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classNameCodes, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short offset = (short) (ShiftProvider.value() ^ 0x6a4f);
            short shift = (short) (ShiftProvider.value() ^ 0x37ae);
            int[] methodNameCodes = new int[14];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int next = methodCursor.next();
                CharMapper mapper = CharMapper.forCode(next);
                // Here offset plus position and then shift are subtracted from each code, unlike
                // the constructor, which adds offset and position.
                methodNameCodes[methodLength] = mapper.fromValue(mapper.toValue(next) - (offset + methodLength) - shift);
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodNameCodes, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException ie) {
                throw ie.getCause();
            }
            // The invoked method's result is used as the HMAC salt and must be a String.
            String salt = (String) result;
            // The device id is derived from the Context resolved in the constructor.
            String deviceId = LanriLorDevice.getAwDeviceUid(this.context);

            return new HMACHeader(sharedSecret, salt, deviceId);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String getServerUrl() {
        // A missing preference entry yields the default value passed as the second argument.
        return getStorage().getString("", "");
    }

    /**
     * Lets checked exceptions escape without being declared, because T is inferred as an unchecked
     * type at each call site. The RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
            throws T {
        throw (T) throwable;
    }
}
