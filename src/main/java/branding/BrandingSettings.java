/*
 * Reads branding values from the SDK configuration, falling back to copies kept in the data
 * model's storage, and builds default image URLs and directory paths for BrandingManager. The
 * color and enabled getters prefer a non-empty configuration value and persist it; otherwise they
 * return the stored copy. The URL and path getters assemble class names, method names and string
 * pieces at runtime from encoded text through position-keyed character loops. They call the named
 * no-argument method on the context by reflection and choose a default by screen density and size.
 * Any throwable from that work is rethrown unchecked through rethrow.
 */
package branding;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.DeviceUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import internal.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import internal.KeyTable;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import internal.ShiftCodec;
import internal.StringDecoder;
import app.loader.StringTables;
import internal.TextCipher;
import app.loader.TextCodec;
import app.loader.Transform;

class BrandingSettings {

    /**
     * Source of the branding values; the URL getters pass their computed default as the fallback
     * argument of getString.
     */
    ExtendedConfiguration config;

    /**
     * Backs the stored copies and ETags through getStorage().
     */
    SDKDataModel dataModel;
    /**
     * Target object for every reflective method call in the path and URL getters.
     */
    private Context context;

    public BrandingSettings(ExtendedConfiguration config, SDKDataModel dataModel, Context context) {
        this.config = config;
        this.dataModel = dataModel;
        this.context = context;
    }

    /**
     * Read the boolean value from the backed dataModel
     *
     * @return the value stored in the backed dataModel
     */
    private boolean getStoredBoolean() {
        // Defaults to false, so branding reads as disabled until a true value has been stored.
        return dataModel.getStorage().getBoolean("", false);
    }

    private Integer toColor(int sdkColor) {
        // The value -1 means no color and yields null; otherwise only the low 24 bits are kept, so
        // 0x7F102030 becomes 0x102030 before formatting and Color.parseColor.
        if (sdkColor != -1) {
            return Color.parseColor(String.format("", sdkColor & 0xffffff));
        } else {
            return null;
        }
    }

    /**
     * Read the string value from the backed dataModel
     *
     * @return the value stored in the backed dataModel
     */
    private String getStoredString() {
        // Returns null when nothing is stored, which getBackgroundColor treats as having no stored
        // color through TextUtils.isEmpty.
        return dataModel.getStorage().getString("", null);
    }

    /**
     * Store the boolean value in the backed dataModel
     *
     * @param value the value to store
     */
    private void storeBoolean(boolean value) {
        // Called by isBrandingEnabled on each read that finds a non-empty configured value, so the
        // stored copy follows the configuration.
        dataModel.getStorage().edit().putBoolean("", value).commit();
    }

    /**
     * Store the string value in the backed dataModel
     *
     * @param value the value to store
     */
    private void storeString(String value) {
        // Called by getBackgroundColor with the color's decimal text, so Integer.parseInt can read
        // it back later.
        dataModel.getStorage().edit().putString("", value).commit();
    }


    public String readString(String key) {
        // Unlike getStoredString, the default passed for a missing key is the empty string rather
        // than null.
        return dataModel.getStorage().getString(key, "");
    }

    public String getStoredValue() {
        // Supplies the ETag that BrandingManager sends with input-screen requests.
        return readString("");
    }

    public String getDataPath() {
        try {
            // The short cast keeps only the low 16 bits of the XOR. Because + binds tighter than
            // ^, the loop subtracts KeyTable.values[i % length] XOR (classKey + i) from each
            // character's value.
            short classKey = (short) (EntropyGenerator.nextInt() ^ 0xffffdaca);
            // The decoded name must fit in 23 characters; a longer source throws
            // ArrayIndexOutOfBoundsException, which rethrow passes on.
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                // Transform.of picks the mapping for this character, and fromValue maps back once
                // the key has been removed.
                Transform transform = Transform.of(ch);
                int value = transform.toValue(ch);
                short[] keys = KeyTable.values;
                classChars[classLength] = transform.fromValue(value - (keys[classLength % keys.length] ^ classKey + classLength));
                classLength++;
            }
            // Loads the class named by the decoded characters; a wrong name surfaces as
            // ClassNotFoundException through rethrow.
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            Method method = targetClass.getMethod(ReflectHelper.decodeStrAlt("", (short) (MersenneTwister.nextInt() ^ 0xffffecdb),
                    (short) (MersenneTwister.nextInt() ^ 0xffffb0d6)), new Class[0]);
            Object dir;
            try {
                method.setAccessible(true);
                // Calls the no-argument method on the context; InvocationTargetException is
                // unwrapped, so callers see the method's own exception.
                dir = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The invoked method must return a File, or the cast throws ClassCastException.
            String path = ((File) dir).getPath();
            short suffixKey = (short) (SecureEntropy.nextInt() ^ 0xffffd27b);
            int[] suffixChars = new int[1];
            CharCursor suffixCursor = new CharCursor("");
            int suffixLength = 0;
            while (suffixCursor.hasNext()) {
                int ch = suffixCursor.next();
                Transform transform = Transform.of(ch);
                // Here the key is 2 * suffixKey + i, with no KeyTable term, and at most one
                // character fits in suffixChars.
                suffixChars[suffixLength] = transform.fromValue(transform.toValue(ch) - (suffixKey + suffixKey + suffixLength));
                suffixLength++;
            }
            // The result is the directory path, then the one-character suffix, then the ShiftCodec
            // piece, in that order.
            return path.concat(new String(suffixChars, 0, suffixLength))
                    .concat(ShiftCodec.decode("", (short) (KeyState.resolveHash() ^ 0x5c04)));
        } catch (Throwable t) {
            // Every throwable, checked or not, leaves through rethrow, so the method declares
            // none.
            throw rethrow(t);
        }
    }

    public String getLogoUrl() {
        try {
            short classKey = (short) (MersenneTwister.nextInt() ^ 0xffff87d8);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                Transform transform = Transform.of(ch);
                // This class-name loop subtracts 3 * classKey + i at each position.
                classChars[classLength] = transform.fromValue(transform.toValue(ch) - (classKey + classKey + classKey + classLength));
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            short methodKey = (short) (SecureSeed.nextInt() ^ 0xffff8106);
            short methodStep = (short) (SecureSeed.nextInt() ^ 0xffffa5e8);
            int[] methodChars = new int[12];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                Transform transform = Transform.of(ch);
                int value = transform.toValue(ch);
                short[] keys = KeyTable.values;
                // Because * and + bind tighter than ^, position i removes KeyTable.values[i %
                // length] XOR (i * methodStep + methodKey); at i = 0 the term is keys[0] ^
                // methodKey.
                methodChars[methodLength] = transform.fromValue(value - (keys[methodLength % keys.length] ^ methodLength * methodStep + methodKey));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
            Object resources;
            try {
                method.setAccessible(true);
                // The result is cast to Resources to read the display density.
                resources = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // 240 dpi or more counts as high density; for example, 320 gives true and 160 gives
            // false.
            boolean isXSize = ((Resources) resources).getDisplayMetrics().densityDpi >= 240;
            String logoUrl;
            // Tablet status and density together choose one of four default logo strings, each
            // built by a different decoder.
            if (DeviceUtil.isTablet(context)) {
                logoUrl = isXSize
                        ? ReflectionUtil.decodeAlt("", (short) (MersenneTwister.nextInt() ^ 0xffff82bb), (short) (MersenneTwister.nextInt() ^ 0xffffbfe2))
                        : StringTables.decodeShift("", (short) (LazySequence.nextInt() ^ 0xffffcf68));
            } else if (isXSize) {
                logoUrl = TextCipher.decryptWithKey("", (short) (SecureSeed.nextInt() ^ 0xffff89c4));
            } else {
                short urlKey = (short) (LazySequence.nextInt() ^ 0xffff9052);
                short urlStep = (short) (LazySequence.nextInt() ^ 0xffffa193);
                int[] urlChars = new int[16];
                CharCursor urlCursor = new CharCursor("");
                int urlLength = 0;
                while (urlCursor.hasNext()) {
                    int ch = urlCursor.next();
                    Transform transform = Transform.of(ch);
                    // This loop adds rather than subtracts: position i adds (i * urlStep) XOR
                    // urlKey to the value, for up to 16 characters.
                    urlChars[urlLength] = transform.fromValue((urlLength * urlStep ^ urlKey) + transform.toValue(ch));
                    urlLength++;
                }
                logoUrl = new String(urlChars, 0, urlLength);
            }
            // A configuration value under the decoded key takes precedence; the density-chosen
            // string is passed as the fallback.
            return config.getString(KeyTable.decode("", (short) (LazyRandom.nextInt() ^ 0x52b1)), logoUrl);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getStoredText() {
        // Supplies the ETag that BrandingManager sends with splash-screen requests.
        return readString("");
    }

    public String getCacheDirPath() {
        try {
            // The class name comes from StringDecoder.decodeRev with two 16-bit keys instead of an
            // inline loop.
            Class<?> targetClass = Class.forName(StringDecoder.decodeRev("",
                    (short) (SecureEntropy.nextInt() ^ 0xffff9825), (short) (SecureEntropy.nextInt() ^ 0xffffad19)));
            short methodKey = (short) (EntropyGenerator.nextInt() ^ 0xffffcee5);
            short methodStep = (short) (EntropyGenerator.nextInt() ^ 0xfffffd7c);
            int[] methodChars = new int[11];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                Transform transform = Transform.of(ch);
                int value = transform.toValue(ch);
                short[] keys = KeyTable.values;
                // Position i adds KeyTable.values[i % length] XOR (2 * methodKey + i * methodStep)
                // to the value; the name must fit in 11 characters.
                methodChars[methodLength] = transform.fromValue((keys[methodLength % keys.length] ^ methodKey + methodKey + methodLength * methodStep) + value);
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
            Object dir;
            try {
                method.setAccessible(true);
                dir = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Same File requirement as getDataPath; the result differs only in the invoked method
            // and the appended pieces.
            String path = ((File) dir).getPath();
            short suffixKey = (short) (SecureEntropy.nextInt() ^ 0xffffd8d9);
            int[] suffixChars = new int[1];
            CharCursor suffixCursor = new CharCursor("");
            int suffixLength = 0;
            while (suffixCursor.hasNext()) {
                int ch = suffixCursor.next();
                Transform transform = Transform.of(ch);
                // Adds 2 * suffixKey + i, the opposite direction to the suffix loop in
                // getDataPath.
                suffixChars[suffixLength] = transform.fromValue(suffixKey + suffixKey + suffixLength + transform.toValue(ch));
                suffixLength++;
            }
            String prefix = path.concat(new String(suffixChars, 0, suffixLength));
            short nameKey = (short) (KeyState.resolveHash() ^ 0x37d4);
            short nameOffset = (short) (KeyState.resolveHash() ^ 0x123d);
            int[] nameChars = new int[24];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int ch = nameCursor.next();
                Transform transform = Transform.of(ch);
                // Position i subtracts nameKey + i and adds nameOffset, for up to 24 characters.
                nameChars[nameLength] = transform.fromValue(transform.toValue(ch) - (nameKey + nameLength) + nameOffset);
                nameLength++;
            }
            // Returns the directory path, then the suffix character, then the decoded name.
            return prefix.concat(new String(nameChars, 0, nameLength));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Get the Background Url
     * @return Background url to display
     */
    public String getBackgroundUrl() {
        try {
            short classKey = (short) (KeyCache.getCachedValue() ^ 0xffffa06d);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                Transform transform = Transform.of(ch);
                // The class key here comes from KeyCache, and each position adds 3 * classKey + i.
                classChars[classLength] = transform.fromValue(classKey + classKey + classKey + classLength + transform.toValue(ch));
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            Method method = targetClass.getMethod(ReflectHelper.decodeStr("", (short) (KeyState.resolveHash() ^ 0x2e2b)), new Class[0]);
            Object resources;
            try {
                method.setAccessible(true);
                resources = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Density comes from the first reflective call; the screen size needs a second call
            // resolved through a separately decoded class and method.
            int densityDpi = ((Resources) resources).getDisplayMetrics().densityDpi;

            short layoutClassKey = (short) (LazyRandom.nextInt() ^ 0x218d);
            short layoutClassOffset = (short) (LazyRandom.nextInt() ^ 0x2d17);
            int[] layoutClassChars = new int[23];
            CharCursor layoutClassCursor = new CharCursor("");
            int layoutClassLength = 0;
            while (layoutClassCursor.hasNext()) {
                int ch = layoutClassCursor.next();
                Transform transform = Transform.of(ch);
                layoutClassChars[layoutClassLength] = transform.fromValue(layoutClassKey + layoutClassLength + transform.toValue(ch) - layoutClassOffset);
                layoutClassLength++;
            }
            Class<?> layoutClass = Class.forName(new String(layoutClassChars, 0, layoutClassLength));
            short layoutMethodKey = (short) (MersenneTwister.nextInt() ^ 0xffffbb91);
            int[] layoutMethodChars = new int[12];
            CharCursor layoutMethodCursor = new CharCursor("");
            int layoutMethodLength = 0;
            while (layoutMethodCursor.hasNext()) {
                int ch = layoutMethodCursor.next();
                Transform transform = Transform.of(ch);
                int value = transform.toValue(ch);
                short[] keys = KeyTable.values;
                // Position i subtracts KeyTable.values[i % length] XOR (layoutMethodKey + i).
                layoutMethodChars[layoutMethodLength] = transform.fromValue(value - (keys[layoutMethodLength % keys.length] ^ layoutMethodKey + layoutMethodLength));
                layoutMethodLength++;
            }
            Method layoutMethod = layoutClass.getMethod(new String(layoutMethodChars, 0, layoutMethodLength), new Class[0]);
            Object layoutResources;
            try {
                layoutMethod.setAccessible(true);
                layoutResources = layoutMethod.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Masking with SCREENLAYOUT_SIZE_MASK leaves only the size bucket, such as
            // SCREENLAYOUT_SIZE_LARGE or SCREENLAYOUT_SIZE_XLARGE.
            int sizeOfScreen = ((Resources) layoutResources).getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            String backgroundUrl;
            // Density of 400 dpi or more, or an extra-large screen, goes to the last branch;
            // otherwise density picks among three defaults. For example, a 480 dpi phone or a 160
            // dpi extra-large tablet uses the last branch, while a normal screen at 320 uses the
            // first, at 240 the second and at 160 the third.
            if (densityDpi < 400 && sizeOfScreen < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                if (densityDpi >= 320) {
                    backgroundUrl = ReflectHelper.decodeStrAlt("",
                            (short) (MersenneTwister.nextInt() ^ 0xffff9c33), (short) (MersenneTwister.nextInt() ^ 0xffffd683));
                } else if (densityDpi >= 240) {
                    short urlKey = (short) (SecureSeed.nextInt() ^ 0xffff8a76);
                    int[] urlChars = new int[16];
                    CharCursor urlCursor = new CharCursor("");
                    int urlLength = 0;
                    while (urlCursor.hasNext()) {
                        int ch = urlCursor.next();
                        Transform transform = Transform.of(ch);
                        // Subtracts 2 * urlKey + i at each position, for up to 16 characters.
                        urlChars[urlLength] = transform.fromValue(transform.toValue(ch) - (urlKey + urlKey + urlLength));
                        urlLength++;
                    }
                    backgroundUrl = new String(urlChars, 0, urlLength);
                } else {
                    short urlKey = (short) (EntropyGenerator.nextInt() ^ 0xffffcb2c);
                    int[] urlChars = new int[15];
                    CharCursor urlCursor = new CharCursor("");
                    int urlLength = 0;
                    while (urlCursor.hasNext()) {
                        int ch = urlCursor.next();
                        Transform transform = Transform.of(ch);
                        int value = transform.toValue(ch);
                        short[] keys = KeyTable.values;
                        // Adds KeyTable.values[i % length] XOR (2 * urlKey + i); this buffer holds
                        // only 15 characters.
                        urlChars[urlLength] = transform.fromValue((keys[urlLength % keys.length] ^ urlKey + urlKey + urlLength) + value);
                        urlLength++;
                    }
                    backgroundUrl = new String(urlChars, 0, urlLength);
                }
            } else {
                short urlKey = (short) (MersenneTwister.nextInt() ^ 0xffff83d9);
                int[] urlChars = new int[16];
                CharCursor urlCursor = new CharCursor("");
                int urlLength = 0;
                while (urlCursor.hasNext()) {
                    int ch = urlCursor.next();
                    Transform transform = Transform.of(ch);
                    // Subtracts 3 * urlKey + i at each position, for up to 16 characters.
                    urlChars[urlLength] = transform.fromValue(transform.toValue(ch) - (urlKey + urlKey + urlKey + urlLength));
                    urlLength++;
                }
                backgroundUrl = new String(urlChars, 0, urlLength);
            }
            // As with the logo, a configured value overrides the computed default.
            return this.config.getString(TextCodec.decode("", (short) (LazySequence.nextInt() ^ 0xffffcc24),
                    (short) (LazySequence.nextInt() ^ 0xffffb9fc)), backgroundUrl);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Get the background color
     *
     * @return the background color, or null if none is available
     */
    public Integer getBackgroundColor() {
        // The configuration holds the color as decimal integer text; non-numeric text makes
        // Integer.parseInt throw NumberFormatException to the caller.
        String sdkColor = this.config.getString("", "");

        if (!TextUtils.isEmpty(sdkColor)) {
            Integer color = toColor(Integer.parseInt(sdkColor));

            // A configured -1 gives null from toColor, so the method falls through to the stored
            // color instead of clearing it: with config "-1" and a stored color, the stored one is
            // returned.
            if (color != null) {
                // Persisting the parsed color keeps it available when the configuration later has
                // no value.
                storeString(color + "");
                return color;
            }
        }

        sdkColor = getStoredString();
        if (!TextUtils.isEmpty(sdkColor)) {
            // The stored text was written by storeString, so it parses back to the same int.
            return Integer.parseInt(sdkColor);
        }

        // Null when neither source holds a color; applyBackgroundColor then leaves the view alone.
        return null;
    }

    public boolean isBrandingEnabled() {
        // A non-empty configured value wins and is persisted; an empty one falls back to the
        // stored flag.
        String value = this.config.getString("", "");

        if (!TextUtils.isEmpty(value)) {
            // parseBoolean returns true only for "true" in any letter case: "TRUE" gives true and
            // "yes" gives false, and a false result is stored too.
            boolean enabled = Boolean.parseBoolean(value);
            storeBoolean(enabled);
            return enabled;
        }
        return getStoredBoolean();
    }

    public void storeIfNotEmpty(String key, String value) {
        // TextUtils.isEmpty covers both null and the empty string, so a fetch that returns no ETag
        // keeps the previous one.
        if (!TextUtils.isEmpty(value)) {
            dataModel.getStorage().edit().putString(key, value).commit();
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so the
        // original throwable is thrown unchanged. The RuntimeException return type only lets
        // callers write throw rethrow(t).
        throw (T) thrown;
    }
}
