/*
 * Classifies the device as phone, phablet or one of two tablet sizes. It first reads a string from
 * a reflective int-argument getter on the Context, called with ResourceIds.deviceType. When that
 * string matches no DeviceType, it falls back to the screen-size bits of the Context's Resources
 * configuration. isTablet and getDeviceType run a similar two-step lookup independently but map
 * the fallback differently. isDeviceSecure2 asks Koin for a KeyguardManager, passing the Context
 * as a parameter.
 */
package com.lanrilor.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lanrilor.core.ResourceIds;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.DualKeyDecoder;
import app.loader.EntropyGenerator;
import app.loader.KeySource;
import app.loader.SaltSource;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.SeedGenerator;
import app.loader.StringCipher;
import app.loader.StringTables;
import app.loader.TextDecoder;
import app.loader.Transform;

public abstract class DeviceUtil {

    /**
     * Each constant carries the lowercase string that is compared, ignoring case, against the
     * configured value; toString returns that string rather than the constant name.
     */
    public enum DeviceType {
        PHONE("phone"),
        TABLET9("tablet_9"),
        TABLET7("tablet_7"),
        PHABLET("phablet");

        private String typeString;

        DeviceType(String typeString) {
            this.typeString = typeString;
        }

        @Override
        public String toString() {
            return typeString;
        }
    }

    /**
     * Returns true for a tablet_7 or tablet_9 value and false for phone or phablet. For any other
     * value, it returns true only when the screen size is at least extra large.
     */
    public static boolean isTablet(Context context) throws Throwable {
        Object[] getterArgs = new Object[1];
        int resId = ResourceIds.deviceType;
        // Two keys feed DualKeyDecoder, and the decoded name is loaded with Class.forName; that
        // class must declare a public getter taking one int.
        Class<?> getterOwner = Class.forName(DualKeyDecoder.decode("", (short) (SeedGenerator.nextInt() ^ 0xfffff38e),
                (short) (SeedGenerator.nextInt() ^ 0xffff9c40)));
        // The int parameter type and the boxed resource ID in getterArgs must line up, because
        // getMethod matches on declared types and invoke unboxes the argument.
        Class[] getterTypes = {int.class};
        getterArgs[0] = resId;
        // Decode the name of the getter that resolves the configured device type
        short getterKey = (short) (KeySource.nextInt() ^ 0xffffc394);
        int[] getterChars = new int[9];
        CharCursor getterCursor = new CharCursor("edpPnmag]");
        int getterLength = 0;
        while (getterCursor.hasNext()) {
            int encoded = getterCursor.next();
            Transform transform = Transform.of(encoded);
            // The key is XORed with the index before being added to each transformed input value;
            // nine slots cap the name length.
            getterChars[getterLength] = transform.write((getterKey ^ getterLength) + transform.read(encoded));
            getterLength++;
        }
        Method getter = getterOwner.getMethod(new String(getterChars, 0, getterLength), getterTypes);
        Object result;
        try {
            getter.setAccessible(true);
            result = getter.invoke(context, getterArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // A non-String result throws ClassCastException here.
        String announcementPreferences = (String) result;
        // equalsIgnoreCase returns false for null, so a null value skips both branches and reaches
        // the screen-size fallback.
        if (!DeviceType.PHONE.toString().equalsIgnoreCase(announcementPreferences) &&
                !DeviceType.PHABLET.toString().equalsIgnoreCase(announcementPreferences)) {
            if (DeviceType.TABLET7.toString().equalsIgnoreCase(announcementPreferences) ||
                    DeviceType.TABLET9.toString().equalsIgnoreCase(announcementPreferences)) {
                return true;
            }
            // Fall back to the screen size reported by the Resources
            Class<?> resourcesOwner = Class.forName(StringCipher.decode("",
                    (short) (SecureEntropy.nextInt2() ^ 0xffffa97c)));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            // With two keys, each character adds (index times stepKey) XOR baseKey, since
            // multiplication binds before XOR.
            short baseKey = (short) (SecureSeed.nextInt3() ^ 0xffffcd81);
            short stepKey = (short) (SecureSeed.nextInt3() ^ 0xffff85e7);
            int[] nameChars = new int[12];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int encoded = nameCursor.next();
                Transform transform = Transform.of(encoded);
                nameChars[nameLength] = transform.write((nameLength * stepKey ^ baseKey) + transform.read(encoded));
                nameLength++;
            }
            Method resourcesGetter = resourcesOwner.getMethod(new String(nameChars, 0, nameLength), noTypes);
            Object resources;
            try {
                resourcesGetter.setAccessible(true);
                resources = resourcesGetter.invoke(context, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Masks the size bits of screenLayout. With SIZE_MASK 0x0f and SIZE_XLARGE 4, a layout
            // of 0x14 gives 4 and returns true, while a large screen gives 3 and falls through to
            // false.
            if ((((Resources) resources).getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the configured value against PHONE, PHABLET, TABLET7 and TABLET9 in that order and
     * returns the first case-insensitive match. With no match, it returns TABLET7 for an extra
     * large screen and PHONE otherwise, so TABLET9 comes only from the configured value.
     */
    public static DeviceType getDeviceType(Context context) {
        try {
            Object[] getterArgs = new Object[1];
            int resId = ResourceIds.deviceType;
            Class<?> getterOwner = Class.forName(StringTables.decode("",
                    (short) (SaltSource.nextInt() ^ 0x5ee3)));
            Class[] getterTypes = {int.class};
            getterArgs[0] = resId;
            // The method name comes from TextDecoder with its own key, and the lookup and
            // invocation mirror those in isTablet.
            Method getter = getterOwner.getMethod(TextDecoder.decode("", (short) (EntropyGenerator.nextInt() ^ 0x7a28)), getterTypes);
            Object result;
            try {
                getter.setAccessible(true);
                result = getter.invoke(context, getterArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String announcementPreferences = (String) result;
            DeviceType deviceType = DeviceType.PHONE;
            if (deviceType.toString().equalsIgnoreCase(announcementPreferences)) {
                return deviceType;
            }
            deviceType = DeviceType.PHABLET;
            if (deviceType.toString().equalsIgnoreCase(announcementPreferences)) {
                return deviceType;
            }
            deviceType = DeviceType.TABLET7;
            if (deviceType.toString().equalsIgnoreCase(announcementPreferences)) {
                return deviceType;
            }
            deviceType = DeviceType.TABLET9;
            if (deviceType.toString().equalsIgnoreCase(announcementPreferences)) {
                return deviceType;
            }
            // Fall back to the screen size reported by the Resources
            Class<?> resourcesOwner = Class.forName(StringTables.decodeShifted("", (short) (SeedGenerator.nextInt() ^ 0xffffe230)));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            short baseKey = (short) (SecureSeed.nextInt3() ^ 0xffffb7a6);
            short stepKey = (short) (SecureSeed.nextInt3() ^ 0xffff8fea);
            int[] nameChars = new int[12];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int encoded = nameCursor.next();
                Transform transform = Transform.of(encoded);
                int value = transform.read(encoded);
                short[] table = StringTables.KEY_TABLE;
                // Because + binds tighter than ^, the amount subtracted is the table entry XOR
                // (index times stepKey plus baseKey). Taking the index modulo the table length
                // cycles through KEY_TABLE for names longer than the table.
                nameChars[nameLength] = transform.write(value - (table[nameLength % table.length] ^ nameLength * stepKey + baseKey));
                nameLength++;
            }
            Method resourcesGetter = resourcesOwner.getMethod(new String(nameChars, 0, nameLength), noTypes);
            Object resources;
            try {
                resourcesGetter.setAccessible(true);
                resources = resourcesGetter.invoke(context, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (((Resources) resources).getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE ? DeviceType.TABLET7 : DeviceType.PHONE;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, including one unwrapped from a reflective call, is
            // rethrown unchanged, so the method needs no throws clause.
            throw rethrow(thrown);
        }
    }

    public static boolean isDeviceSecure2(Context context) {
        // Koin resolves the KeyguardManager with no qualifier, and the lambda supplies this
        // Context as the definition's parameter.
        return ((KeyguardManager) KoinJavaComponent.get(KeyguardManager.class, null, () -> createDeviceHelper(context))).isDeviceSecure();
    }

    private static ParametersHolder createDeviceHelper(Context context) {
        return ParametersHolderKt.parametersOf(context);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is. The
        // RuntimeException return type lets callers write throw rethrow(...), and no value is ever
        // returned.
        throw (T) thrown;
    }
}
