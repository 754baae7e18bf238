/*
 * A beacon entity whose custom fields come from a caller-supplied tag map. The hardware, type and
 * app hooks add nothing, and no location is supplied. Two values are read by invoking methods on
 * the Context that are looked up by name at runtime. One becomes an extra payload field. The other
 * is a package name, whose installed version is reported as AWVersion.
 */
package beacon2;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import app.util.AppInfo;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.LazySequence;

import org.json.JSONException;
import org.json.JSONObject;

public class MapBeaconEntity extends BeaconEntity {

    private Map beaconValues;

    /**
     * The map is kept by reference, so entries changed after construction still appear in later
     * payloads. It is not set yet while the superclass constructor runs resolveDeviceId.
     */
    public MapBeaconEntity(Context context, Map tags) {
        super(context);
        this.beaconValues = tags;
    }

    @Override
    protected void addTypeFields(JSONObject jsonObject) {

    }

    @Override
    protected void addHardwareFields(JSONObject jsonObject) {

    }

    @Override
    protected void addExtraFields(JSONObject jsonObject) throws JSONException {
        // A null map adds nothing. Entries with an empty or null key or value are skipped. Keys
        // are cast to String and values to CharSequence, so other types fail with a
        // ClassCastException.
        if (beaconValues != null) {
            Set<Map.Entry<String, CharSequence>> entries = beaconValues.entrySet();

            for (Map.Entry<String, CharSequence> entry : entries) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    protected Location getLocation() {
        return null;
    }

    @Override
    protected void addAppFields(JSONObject jsonObject) {

    }

    @Override
    protected void addReflectedField(JSONObject jsonObject) throws JSONException {
        try {
            // Decodes a class name and a no-argument method name, then reads the method's result from the context
            short classKey = (short) (MersenneTwister.nextInt() ^ 0xfffff286);
            // The name buffer holds 23 code points. A longer input would overrun it and throw,
            // which rethrow then passes on.
            int[] classNameChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classIndex = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.forChar(codePoint);
                // Each code point is shifted down by the key XORed with its position, so position
                // 0 shifts by the key itself and later positions by a different amount.
                classNameChars[classIndex] = transform.fromCode(transform.toCode(codePoint) - (classKey ^ classIndex));
                classIndex++;
            }
            Class<?> targetClass = Class.forName(new String(classNameChars, 0, classIndex));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short methodBase = (short) (LazyRandom.nextInt() ^ 0xffffda4f);
            short methodStep = (short) (LazyRandom.nextInt() ^ 0xffffba05);
            // The method-name buffer holds 14 code points, with the same overrun rule as the class
            // name.
            int[] methodNameChars = new int[14];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.forChar(codePoint);
                // The shift here is (position × step) XOR base, added rather than subtracted.
                methodNameChars[methodIndex] = transform.fromCode((methodIndex * methodStep ^ methodBase) + transform.toCode(codePoint));
                methodIndex++;
            }
            Method method = targetClass.getMethod(new String(methodNameChars, 0, methodIndex), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // The method is called with no arguments on the Context.
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the invoked method's own exception so it propagates instead of the
                // reflection wrapper.
                throw e.getCause();
            }
            // A non-String result fails the cast and is rethrown, which makes buildPayload fail
            // for the whole message.
            jsonObject.put(StringTables.shiftDecode("", (short) (EntropyGenerator.nextInt() ^ 0xfffff370)), (String) result);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected String resolveDeviceId() {
        try {
            Class<?> targetClass = Class.forName(FileIndex.decodeText("", (short) (EntropyGenerator.nextInt() ^ 0xffffe16d),
                    (short) (EntropyGenerator.nextInt() ^ 0xffffa30e)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = targetClass.getMethod(ReflectHelper.decodeStr("",
                    (short) (LazySequence.nextInt() ^ 0xffff81a6), (short) (LazySequence.nextInt() ^ 0xffffefac)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            final String packageName = (String) result;
            final String version = AppInfo.getPackageVersion(context, packageName);
            if (TextUtils.isEmpty(version)) {
                return ReflectionUtil.decodeAddTwice("", (short) (KeyCache.getCachedValue() ^ 0x426a));
            }
            return version;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the compiler demands no throws
        // clause; the declared return type only lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
