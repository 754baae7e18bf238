/*
 * Exposes one shared composition local for the current LifecycleOwner, chosen once when the class
 * loads. A platform getter is looked up by reflection through LifecycleOwner's class loader. Its
 * result is reused only when the getter carries no DeprecationMarker annotation and returns a
 * ProvidableLocal. Otherwise a local is built whose default factory throws IllegalStateException.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.Result;
import kotlin.ResultKt;

import runtime.Intrinsics;

import composition.CompositionLocals;
import composition.ProvidableLocal;

import stdlib.DeprecationMarker;

public abstract class LifecycleOwnerLocal {
    private static final ProvidableLocal localLifecycleOwner;

    // Reuses the Compose UI local when it exists and is not marked; otherwise falls back to a local that fails on access.
    static {
        Object obj;
        Object obj2 = null;
        try {
            Result.Companion companion = Result.Companion;
            ClassLoader classLoader = LifecycleOwner.class.getClassLoader();
            Intrinsics.checkNotNull(classLoader);
            // A missing class or method throws here, and the catch below turns that into a failed
            // Result instead of letting it escape the static initializer.
            Method method = classLoader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt").getMethod("getLocalLifecycleOwner", new Class[0]);
            Annotation[] annotations = method.getAnnotations();
            int length = annotations.length;
            int i = 0;
            ProvidableLocal local;
            while (true) {
                if (i < length) {
                    // Any DeprecationMarker annotation on the getter leaves the loop through local
                    // = null without invoking it.
                    if (!(annotations[i] instanceof DeprecationMarker)) {
                        i++;
                        continue;
                    }
                } else {
                    // The receiver is null because the getter is static.
                    Object objInvoke = method.invoke(null);
                    if (objInvoke instanceof ProvidableLocal) {
                        local = (ProvidableLocal) objInvoke;
                        break;
                    }
                }
                local = null;
                break;
            }
            obj = Result.b(local);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            obj = Result.b(ResultKt.createFailure(th));
        }
        if (!Result.g(obj)) {
            obj2 = obj;
        }
        ProvidableLocal providableLocal = (ProvidableLocal) obj2;
        // A null value, whether from a marked getter or from a result that is not a
        // ProvidableLocal, selects the throwing fallback.
        localLifecycleOwner = providableLocal == null ? CompositionLocals.localOf(() -> fallbackLifecycleOwner()) : providableLocal;
    }

    private static final LifecycleOwner fallbackLifecycleOwner() {
        // Default factory of the fallback local; reading the local without a provided value
        // reaches this and throws.
        throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
    }

    public static final ProvidableLocal getLocalLifecycleOwner() {
        return localLifecycleOwner;
    }
}
