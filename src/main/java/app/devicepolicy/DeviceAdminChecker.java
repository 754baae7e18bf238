/*
 * Looks up the app's Context through Koin's root scope and gets a DevicePolicyManager by calling a
 * method on that Context through reflection. The class, method name, parameter type and single
 * argument of that call are all rebuilt at runtime from encoded character data. The three public
 * checks walk getActiveAdmins() the same way and pass each admin's package to
 * PackageSignatureCheckUtility. The first check stops at the first accepted package, the second
 * also needs that package to be device owner, and the third needs it to be profile owner. Nothing
 * is kept in fields, so each check looks up the manager again.
 */
package app.devicepolicy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.lanrilor.signaturevalidation.PackageSignatureCheckUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import app.loader.ArgumentKeySeed;
import app.loader.CharCursor;
import app.loader.ClassKeySeed;
import app.loader.MethodKeySeed;
import app.loader.ParameterTypeKeySeed;
import app.loader.StringTables;
import app.loader.Transform;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class DeviceAdminChecker implements KoinComponent {
    /**
     * Single shared instance; the private constructor leaves this as the only one.
     */
    public static final DeviceAdminChecker INSTANCE = new DeviceAdminChecker();

    private DeviceAdminChecker() {
    }

    /**
     * Returns the reflective call's result only when it is a DevicePolicyManager and null for any
     * other result. Any throwable, reflection failures included, is rethrown unchecked rather than
     * turned into null, so callers must expect exceptions here.
     */
    private final DevicePolicyManager getDevicePolicyManager() {
        try {
            // Koin must already be started with a Context definition in its root scope; otherwise
            // this lookup throws, and the throwable leaves through sneakyThrow.
            Context context = (Context) getKoin().getScopeRegistry().getRootScope()
                    .get(Reflection.getOrCreateKotlinClass(Context.class), null, null);

            // Decode the argument passed to the reflected method
            short argumentBase = (short) (ArgumentKeySeed.seed() ^ 0x494b);
            // Base and offset come from the same seed XORed with two different constants, and both
            // are subtracted from every decoded value.
            short argumentOffset = (short) (ArgumentKeySeed.seed() ^ 0x662d);
            // At most 13 code points fit, so a longer encoded input would throw
            // ArrayIndexOutOfBoundsException.
            int[] argumentCodes = new int[13];
            CharCursor argumentCursor = new CharCursor("");
            int argumentLength = 0;
            while (argumentCursor.hasNext()) {
                int code = argumentCursor.next();
                Transform transform = Transform.forCode(code);
                // Each code is mapped to a number by its own Transform, shifted down by base plus
                // the current index plus offset, and mapped back, so the shift grows by one per
                // character.
                argumentCodes[argumentLength] = transform.fromValue(
                        transform.toValue(code) - (argumentBase + argumentLength) - argumentOffset);
                argumentLength++;
            }
            String argument = new String(argumentCodes, 0, argumentLength);
            Class<?> targetClass = Class.forName(
                    StringTables.decodeClassName("", (short) (ClassKeySeed.seed() ^ 0xffff94b8)));

            // Decode the parameter type name of the reflected method
            short parameterKey = (short) (ParameterTypeKeySeed.seed() ^ 0x671e);
            // At most 16 code points fit in the decoded type name.
            int[] parameterCodes = new int[16];
            CharCursor parameterCursor = new CharCursor("");
            int parameterLength = 0;
            while (parameterCursor.hasNext()) {
                int code = parameterCursor.next();
                Transform transform = Transform.forCode(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                parameterCodes[parameterLength] = transform.fromValue(
                        (keys[parameterLength % keys.length] ^ parameterKey + parameterKey + parameterLength) + value);
                parameterLength++;
            }
            // The reflected method is looked up with exactly one parameter, of this decoded type.
            Class[] parameterTypes = {Class.forName(new String(parameterCodes, 0, parameterLength))};
            Object[] arguments = {argument};
            // getMethod finds only public methods, including inherited ones, and throws
            // NoSuchMethodException when no match exists.
            Method method = targetClass.getMethod(
                    StringTables.decodeMethodName("", (short) (MethodKeySeed.seed() ^ 0xffff927e)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // Invoked on the Context itself, with the decoded string as its only argument.
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping here means the exception the target method raised reaches the caller,
                // not the reflection wrapper.
                throw e.getCause();
            }
            if (result instanceof DevicePolicyManager) {
                return (DevicePolicyManager) result;
            }
            return null;
        } catch (Throwable th) {
            // sneakyThrow throws before it returns; the throw keyword only lets this branch end
            // without a return value.
            throw sneakyThrow(th);
        }
    }

    /**
     * True when at least one active admin's package passes isAnchorAppValid. A null manager, a
     * null admin list or an empty list all give false.
     */
    public final boolean isAnchorAdminActive() {
        List<ComponentName> activeAdmins;
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager();
        if (devicePolicyManager != null) {
            activeAdmins = devicePolicyManager.getActiveAdmins();
        } else {
            activeAdmins = null;
        }
        if (activeAdmins != null) {
            if (!activeAdmins.isEmpty()) {
                Iterator<ComponentName> it = activeAdmins.iterator();
                while (it.hasNext()) {
                    PackageSignatureCheckUtility packageSignatureCheckUtility = PackageSignatureCheckUtility.INSTANCE;
                    String packageName = it.next().getPackageName();
                    // The Context is fetched from Koin again for every admin checked.
                    if (packageSignatureCheckUtility.isAnchorAppValid$AWFramework_release(packageName,
                            (Context) INSTANCE.getKoin().getScopeRegistry().getRootScope()
                                    .get(Reflection.getOrCreateKotlinClass(Context.class), null, null))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same walk as isAnchorAdminActive, but an accepted package counts only if it is also the
     * device owner.
     */
    public final boolean isAnchorDeviceOwner() {
        List<ComponentName> activeAdmins;
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager();
        if (devicePolicyManager != null) {
            activeAdmins = devicePolicyManager.getActiveAdmins();
        } else {
            activeAdmins = null;
        }
        if (activeAdmins != null) {
            if (!activeAdmins.isEmpty()) {
                Iterator<ComponentName> it = activeAdmins.iterator();
                while (it.hasNext()) {
                    ComponentName componentName = it.next();
                    if (PackageSignatureCheckUtility.INSTANCE.isAnchorAppValid$AWFramework_release(componentName.getPackageName(),
                            (Context) INSTANCE.getKoin().getScopeRegistry().getRootScope()
                                    .get(Reflection.getOrCreateKotlinClass(Context.class), null, null))) {
                        // An admin that passes the signature check but is not device owner is
                        // skipped, and the loop goes on to the next admin.
                        if (!devicePolicyManager.isDeviceOwnerApp(componentName.getPackageName())) {
                            continue;
                        } else {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same walk again, but an accepted package counts only if it is also a profile owner.
     */
    public final boolean isAnchorProfileOwner() {
        List<ComponentName> activeAdmins;
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager();
        if (devicePolicyManager != null) {
            activeAdmins = devicePolicyManager.getActiveAdmins();
        } else {
            activeAdmins = null;
        }
        if (activeAdmins != null) {
            if (!activeAdmins.isEmpty()) {
                Iterator<ComponentName> it = activeAdmins.iterator();
                while (it.hasNext()) {
                    ComponentName componentName = it.next();
                    if (PackageSignatureCheckUtility.INSTANCE.isAnchorAppValid$AWFramework_release(componentName.getPackageName(),
                            (Context) INSTANCE.getKoin().getScopeRegistry().getRootScope()
                                    .get(Reflection.getOrCreateKotlinClass(Context.class), null, null))) {
                        // A second manager lookup is made for the profile-owner query; if it
                        // returns null, the package is treated as not profile owner.
                        DevicePolicyManager profileOwnerManager = INSTANCE.getDevicePolicyManager();
                        boolean isProfileOwner = false;
                        if (profileOwnerManager != null && profileOwnerManager.isProfileOwnerApp(componentName.getPackageName())) {
                            isProfileOwner = true;
                        }
                        if (isProfileOwner) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public Koin getKoin() {
        // Uses KoinComponent's default lookup, which resolves the globally started Koin instance.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
