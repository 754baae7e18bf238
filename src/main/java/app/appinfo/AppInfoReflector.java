/*
 * Reads two process-wide flags from the given Context by reflection and caches them in static
 * fields for the two getters. initFlags rebuilds each class, method and field name at run time
 * from a CharCursor and seeded per-character Transform steps. It invokes a no-argument method on
 * the context to get its ApplicationInfo and tests one bit of an integer field read from it. It
 * then compares the string returned by a second no-argument context method with a decoded
 * constant. Each getter reads false until the matching step of initFlags has completed, and any
 * failure inside it leaves unchecked through sneakyThrow.
 */
package app.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.SecureSeed;

public abstract class AppInfoReflector {
    /**
     * Result of the string comparison at the end of initFlags; stays false if initFlags returns
     * early on a null context or throws before that last step.
     */
    private static boolean validated;
    /**
     * Written before validated, so a failure later in initFlags can leave this set while validated
     * keeps its previous value.
     */
    private static boolean debuggable;

    /**
     * Must run before the getters give meaningful values; a null context returns at once and
     * leaves both flags unchanged. Checked exceptions, including causes unwrapped from reflective
     * calls, escape through sneakyThrow even though they are not all declared.
     */
    public static void initFlags(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        ApplicationInfo applicationInfo;
        String text;
        Method method;
        try {
            if (context == null)  return;

            // Each character is rebuilt as decode(keyOf(code) - (seed + index)); at index 3 with
            // seed s, the key is lowered by s + 3.
            short seed1 = (short) (EntropyGenerator.nextInt() ^ 0xffff9a0e);
            // Holds at most 23 characters; a longer sequence throws
            // ArrayIndexOutOfBoundsException, which the outer catch rethrows.
            int[] iCharArray1 = new int[23];
            int iG = seed1;
            CharCursor charCursor = new CharCursor("");
            int ii = 0;

            while (charCursor.hasNext())  {
                int iB = charCursor.nextChar();
                Transform transform = Transform.forCode(iB);
                iCharArray1[ii] = transform.decode(transform.keyOf(iB) - (iG + ii));
                ii++;
            }

            // Only the first ii entries form the name, so unused buffer slots are ignored.
            Class clazz1 = Class.forName(new String(iCharArray1, 0, ii));

            Class declaredParameterTypes[] = new Class[0];
            method = clazz1.getMethod(FileIndex.decodeText("", (short) (MersenneTwister.nextInt() ^ 0xffffa497), (short) (MersenneTwister.nextInt() ^ 0xffffec7b)), declaredParameterTypes);
            Object obj = null;
            try {
                method.setAccessible(true);
                // Invoked on the context itself, so the class built above must be one the context
                // is an instance of; the result is cast to ApplicationInfo below.
                obj = method.invoke(context, new Object[0]);

            } catch (InvocationTargetException throwable) {
                // Unwraps the reflective wrapper so the caller sees the invoked method's own
                // exception.
                throw throwable.getCause();
            }

            applicationInfo = (ApplicationInfo) obj;
            int seed = LazyRandom.nextInt();
            short seed2 = (short) (seed ^ 0xffffdac0);
            int seed3 = LazyRandom.nextInt();
            short seed4 = (short) (seed3 ^ 0xffffd86c);
            int[] iCharArray2 = new int[34];
            int iG1 = seed2;
            CharCursor charCursor1 = new CharCursor("");
            int ii1 = 0;

            while (charCursor1.hasNext())  {
                int iB = charCursor1.nextChar();
                Transform transform = Transform.forCode(iB);
                int iKeyOf = transform.keyOf(iB);
                short[] sArr = StringTables.table;
                // A shared table entry is picked by index modulo the table length (index 5 with a
                // 4-entry table uses entry 1). Because + binds tighter than ^, that entry is XORed
                // with the whole sum iG1 + iG1 + ii1 * seed4 before the key is added.
                iCharArray2[ii1] = transform.decode((sArr[ii1 % sArr.length] ^ iG1 + iG1 + ii1 * seed4) + iKeyOf);
                ii1++;
            }

            text = new String(iCharArray2, 0, ii1);
            short seed5 = (short) (EntropyGenerator.nextInt() ^ 0xffffc775);
            String fieldName = ReflectionUtil.byName("", seed5);

            Object obj2 = null;

            // Any failure finding or reading the field is swallowed, leaving obj2 null.
            try {
                Class clazz2 = Class.forName(text);
                Field declaredField = clazz2.getField(fieldName);
                declaredField.setAccessible(true);

                Object obj3 = declaredField.get(applicationInfo);

                obj2 = obj3;
            } catch (Throwable th) {
            }

            // A null obj2 makes the Integer unboxing throw NullPointerException, which the outer
            // catch rethrows. Otherwise a value of 6 gives true and 4 gives false.
            debuggable = ((((Integer) obj2).intValue() & 2) != 0);

            short seed6 = (short) (SecureSeed.nextInt3() ^ 0xffffe683);
            short seed7 = (short) (SecureSeed.nextInt3() ^ 0xffff8050);

            int[] iCharArray3 = new int[23];
            int iG2 = seed6;
            CharCursor charCursor2 = new CharCursor("");
            int iK = 0;

            while (charCursor2.hasNext()) {
                int iB1 = charCursor2.nextChar();
                Transform transform1 = Transform.forCode(iB1);

                // Same scheme as the first loop, with a second seed added after the index offset.
                iCharArray3[iK] = transform1.decode(transform1.keyOf(iB1) - (iG2 + iK) + seed7);
                iK++;
            }

            Class clazz3 = Class.forName(new String(iCharArray3, 0, iK));

            Class declaredParameterTypes3[] = new Class[0];
            Object[] objArr = new Object[0];

            short seed8 = (short) (KeyCache.getCachedValue() ^ 0x1a6);
            int[] iCharArray4 = new int[14];
            CharCursor charCursor3 = new CharCursor("");
            int iK1 = 0;

            while (charCursor3.hasNext()) {
                int iB2 = charCursor3.nextChar();
                Transform transform2 = Transform.forCode(iB2);
                // Here the key is raised by three times the cached seed plus the index.
                iCharArray4[iK1] = transform2.decode(seed8 + seed8 + seed8 + iK1 + transform2.keyOf(iB2));
                iK1++;
            }
            String str = new String(iCharArray4, 0, iK1);


            Method method1 = clazz3.getMethod(str, declaredParameterTypes3);

            Object obj4 = null;
            try {
                method1.setAccessible(true);
                obj4 = method1.invoke(context, objArr);
            } catch (InvocationTargetException throwable) {
                throw throwable.getCause();
            }

            // A null result throws NullPointerException, and a non-String result fails the cast;
            // both leave validated unchanged and are rethrown.
            validated = ((String) obj4).equals(ReflectHelper.decode("", (short) (KeyState.nextInt() ^ 0x1667)));

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static boolean isValidated() {
        return validated;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
