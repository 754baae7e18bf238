/*
 * Gathers app information for the SDK: it starts the security provider install when the
 * configuration asks for it, reads another package's version name through reflective calls whose
 * class and method names are decoded at runtime, and stores the console version. getPackageVersion
 * takes the most steps. It goes from the context to the package manager, then to the package info,
 * then to the version name. A name-not-found failure is logged and turned into an empty result.
 * The class keeps no state of its own.
 */
package app.util;

import com.lanrilor.sdk.context.SDKContextHolder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.security.ProviderInstaller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.Transform;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

public abstract class AppInfo {
    /**
     * Log tag passed to Logger2 when a package lookup fails.
     */
    public static final String tag = "com.lanrilor.util.AppUtil";

    public static void installProviderIfNeeded(Context context, ProviderInstaller.ProviderInstallListener listener) {
        // A missing entry defaults to TRUE, so the install runs unless the configuration sets the
        // flag to false; the outcome arrives only through the listener.
        Boolean bool = (Boolean) SDKContextHolder.getInstance().getSdkConfiguration().getCustomValue("playservices_version_check_required", Boolean.TRUE);
        if (bool) {
            ProviderInstaller.installIfNeededAsync(context, listener);
        }

    }

    // Resolves the package manager and the package's version name through reflection.
    public static String getPackageVersion(Context context, String targetPackage) throws Throwable {
        try {
            // Each name is rebuilt per code point: a generator value XORed with a constant,
            // combined with the index, is added to or subtracted from the decoded code point.
            short classKey = (short) (SecureSeed.nextInt3() ^ 0xffffafb7);
            int[] classChars = new int[23];
            CharCursor cursor = new CharCursor("");
            int classCount = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.of(codePoint);
                classChars[classCount] = transform.encode((classKey ^ classCount) + transform.decode(codePoint));
                classCount++;
            }
            String PlainTextClass = new String(classChars, 0, classCount);
            // The decoded class's public no-argument method is invoked on the context, and its
            // result is cast to PackageManager.
            Class requiredClass = Class.forName(PlainTextClass);
            Class requiredArguments[] = new Class[0];
            Object o[] = new Object[0];

            short methodKey = (short) (LazySequence.nextInt() ^ 0xffffa94b);
            int[] methodChars = new int[17];
            cursor = new CharCursor("");
            int methodCount = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.of(codePoint);
                methodChars[methodCount] = transform.encode(transform.decode(codePoint) - (methodKey ^ methodCount));
                methodCount++;
            }
            String PlainTextClass2 = new String(methodChars, 0, methodCount);
            Method equalsMethod = requiredClass.getMethod(PlainTextClass2, requiredArguments);
            PackageManager pm;
            try {
                equalsMethod.setAccessible(true);
                pm = (PackageManager) equalsMethod.invoke(context, o);
            } catch (InvocationTargetException invocationtargetexception) {
                throw invocationtargetexception.getCause();
            }

            String package_version = MethodLoader.decodeString("",
                    (short) (LazyRandom.nextInt()
                            ^ 0xfffffd85), (short) (LazyRandom.nextInt()
                            ^ 0xffff838e));
            Class convertedClass = Class.forName(package_version);
            Class c2[] = new Class[2];
            String plainText3 = StringTables.shiftDecode("",
                    (short) (KeyCache.getCachedValue() ^ 0xe24));
            c2[0] = Class.forName(plainText3);
            // The second method takes (decoded type, int) and is called on the package manager
            // with the package name and a flags value of 0.
            c2[1] = Integer.TYPE;
            Object parameters[] = {
                    targetPackage, 0
            };
            String methodName = FileIndex.decodeText("",
                    (short) (EntropyGenerator.nextInt()
                            ^ 0xffffa53a), (short) (EntropyGenerator.nextInt()
                            ^ 0xffff86db));
            Method m2 = convertedClass.getMethod(methodName, c2);
            PackageInfo packageinfo;
            try {
                m2.setAccessible(true);
                packageinfo = (PackageInfo) m2.invoke(pm, parameters);
            } catch (InvocationTargetException invocationtargetexception) {
                // The cause is rethrown rather than the wrapper, so a
                // PackageManager.NameNotFoundException from the lookup reaches the catch below.
                throw invocationtargetexception.getCause();
            }
            String targetPackageVersion;
            if (packageinfo != null) {
                targetPackageVersion = packageinfo.versionName;
            } else {
                targetPackageVersion = null;
            }
            // A null PackageInfo and an empty versionName both yield "", so this method never
            // returns null.
            if (targetPackageVersion != null && targetPackageVersion.length() > 0) {
                return targetPackageVersion;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            short baseKey = (short) (MersenneTwister.nextInt() ^ 0xffffd472);
            short stepKey = (short) (MersenneTwister.nextInt() ^ 0xffffebf4);
            int[] messageChars = new int[16];
            CharCursor messageCursor = new CharCursor("");
            int messageCount = 0;
            while (messageCursor.hasNext()) {
                int codePoint = messageCursor.next();
                Transform transform = Transform.of(codePoint);
                int decoded = transform.decode(codePoint);
                short[] table = StringTables.table;
                // Java precedence makes this table entry ^ (2 * baseKey + index * stepKey), which
                // is then added to the decoded code point.
                messageChars[messageCount] = transform.encode((table[messageCount % table.length] ^ baseKey + baseKey + messageCount * stepKey) + decoded);
                messageCount++;
            }
            // Only a missing package is logged and swallowed; class-loading and other reflection
            // failures propagate to the caller.
            Logger2.debug(tag, new String(messageChars, 0, messageCount), e);
        }
        return "";
    }

    public static String[] getKnownPackageNames() {
        // A new array is built on each call, so callers may modify it freely.
        return new String[]{"com.lanrilor.browser", "com.lanrilor.email", "com.lanrilor.contentlocker", "com.lanrilor.chat", "com.lanrilor.androidvideo", "", "com.lanrilor.tunnel", "com.lanrilor.lockdown.launcher", "com.lanrilor.notebook", "com.lanrilor.vmsend", "com.lanrilor.androidagent", "com.boxer.email", "com.lanrilor.vmworkspace", "com.socialcast", "com.vmware.view.client.android", "", "com.lanrilor.cards", "com.vmware.folio", "com.bradaria.peoplesearch", "com.vmware.verify", "com.lanrilor.greetings", "com.bradaria.pivd", "com.vmware.wayo"};
    }

    public static String getSdkVersion() {
        // Strips a "-SNAPSHOT" suffix when present.
        return "25.07".replace("-SNAPSHOT", "");
    }

    public static void saveConsoleVersion(String consoleVersion) {
        // Null or empty values are skipped, so a stored console version is never overwritten with
        // a blank one.
        if (!TextUtils.isEmpty(consoleVersion)) {
            SDKContextHolder.getInstance().getSecurePreferences().edit().putString("console_version", consoleVersion).apply();
        }
    }
}
