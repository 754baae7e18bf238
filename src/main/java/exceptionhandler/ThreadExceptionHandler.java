/*
 * Coroutine exception handler that, below Android P, passes each exception to the thread
 * pre-handler obtained reflectively through Thread's getUncaughtExceptionPreHandler; on P and
 * later it does nothing with the exception. The getter is looked up once and cached.
 */
package exceptionhandler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/** This will only handle uncaught exceptions on Android 8 and below. */
public final class ThreadExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Holds this as a sentinel until the first lookup, then the found Method or null, so a failed
     * lookup is cached too; volatile so other threads see the stored result.
     */
    private volatile Object _preHandler;

    public ThreadExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Method method = findPreHandler();
            Object preHandler;
            try {
                // The getter is static, so it is invoked with a null receiver; a null or
                // non-handler result means this handler passes the exception nowhere.
                preHandler = method != null ? method.invoke(null) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) preHandler).uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    private Method findPreHandler() {
        Object cached = this._preHandler;
        if (cached != this) {
            return (Method) cached;
        }
        Method method = null;
        try {
            Method getterMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is kept, since it is invoked without an instance;
            // anything else caches null.
            if (Modifier.isPublic(getterMethod.getModifiers()) && Modifier.isStatic(getterMethod.getModifiers())) {
                method = getterMethod;
            }
        } catch (Throwable t) {
            // No usable pre-handler getter on this platform
        }
        _preHandler = method;
        return method;
    }
}
