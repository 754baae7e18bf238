/*
 * Gives a FragmentActivity an idle timer that user interactions reset. Once setTimeout has set a
 * unit, each call to onUserInteraction removes the queued timeoutTask and invokes a handler method
 * found by reflection, passing the task and the timeout in milliseconds. The task calls
 * onInactivity and then makes that reflected call with itself again, and onDestroy removes it. The
 * only differences from the plain activity variant are the decoding helpers and key arithmetic
 * used to build the names.
 */
package com.lanrilor.app;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import codec.CharCursor;
import codec.CharDecoder;
import codec.KeyBase;
import codec.KeyOffset;
import codec.KeyShift;
import codec.KeyTable;
import codec.LabelDecoder;
import codec.NameCodec;

public abstract class InactivityFragmentActivity extends FragmentActivity {
    private long timeout;
    /**
     * A null unit marks the timer as unconfigured, and rescheduleTimeout then returns at once.
     */
    private TimeUnit timeUnit;

    /**
     * Bound to the creating thread's looper, which is where onInactivity will run.
     */
    private final Handler handler = new Handler();
    /**
     * A single instance lets removeCallbacks match earlier posts.
     */
    private final TimeoutRunnable timeoutTask = new TimeoutRunnable();

    /**
     * Sets how long the user may stay idle before onInactivity is called. Until it is set, no
     * timeout is scheduled.
     */
    protected void setTimeout(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

	private void rescheduleTimeout() {
        if (timeUnit == null) {
            return;
        }
        try {
            // remove any queued timeout
            handler.removeCallbacks(timeoutTask);
            Handler target = handler;
            TimeoutRunnable task = timeoutTask;
            // For example, setTimeout(30, SECONDS) yields 30000, and overflowing values clamp to
            // Long.MAX_VALUE.
            long delayMillis = timeUnit.toMillis(timeout);

            // the scheduling call is resolved by reflection from encoded names
            short classKey = (short) (KeyShift.value() ^ 0xffffbab8);
            // Capacity 18; a longer decoded sequence throws ArrayIndexOutOfBoundsException.
            int[] classChars = new int[18];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharDecoder decoder = CharDecoder.of(codePoint);
                // Each position i subtracts classKey ^ i from the decoded value.
                classChars[classLength] = decoder.encode(decoder.decode(codePoint) - (classKey ^ classLength));
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            short paramKey = (short) (KeyShift.value() ^ 0xffff9dfc);
            short paramStep = (short) (KeyShift.value() ^ 0xffffd333);
            // Also capped at 18 code points.
            int[] paramChars = new int[18];
            CharCursor paramCursor = new CharCursor("");
            int paramLength = 0;
            while (paramCursor.hasNext()) {
                int codePoint = paramCursor.next();
                CharDecoder decoder = CharDecoder.of(codePoint);
                // Here the key (i * paramStep) ^ paramKey is added, not subtracted.
                paramChars[paramLength] = decoder.encode((paramLength * paramStep ^ paramKey) + decoder.decode(codePoint));
                paramLength++;
            }
            // The parameter list is the resolved type plus primitive long, in the same order as
            // args.
            Class[] paramTypes = {Class.forName(new String(paramChars, 0, paramLength)), long.class};
            Object[] args = {task, delayMillis};
            short methodKey = (short) (KeyOffset.value() ^ 0xffffce95);
            int[] methodChars = new int[11];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                CharDecoder decoder = CharDecoder.of(codePoint);
                // The per-position key grows by one: methodKey + i is subtracted.
                methodChars[methodLength] = decoder.encode(decoder.decode(codePoint) - (methodKey + methodLength));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), paramTypes);
            try {
                method.setAccessible(true);
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's real exception, which the outer catch passes on unchanged.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the throw statement is never reached.
            throw sneakyThrow(thrown);
        }
	}

	/**
	 * Called from timeoutTask on the handler's thread.
	 */
	public abstract void onInactivity();

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops a queued task from firing after destruction.
        handler.removeCallbacks(timeoutTask);
    }

    @Override public void onUserInteraction() {
        super.onUserInteraction();
        // Every interaction pushes the timeout back by removing and re-posting the task.
        rescheduleTimeout();
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast, so any Throwable escapes unchecked.
        throw (T) thrown;
    }

    private class TimeoutRunnable implements Runnable {
        @Override public void run() {
            try {
                // An exception from onInactivity skips the repost below.
                onInactivity();

                // just in case they choose not to do anything, lets reschedule. otherwise it will come in every time the user interacts.
                Handler target = handler;
                // Filled in two steps, with slot 1 set before the invoke call, so both arguments
                // are present when the call is made.
                Object[] args = new Object[2];
                args[0] = timeoutTask;
                // Safe from a null unit only while setTimeout is not called again with null after
                // the task was queued.
                long delayMillis = timeUnit.toMillis(timeout);
                // The class, parameter type and method names come from three different decoders,
                // each given its own derived keys.
                Class<?> targetClass = Class.forName(KeyTable.decodeClassName("", (short) (KeyShift.value() ^ 0xfffffef5)));
                Class[] paramTypes = {Class.forName(LabelDecoder.decode("", (short) (KeyBase.value() ^ 0xffffe6f8),
                        (short) (KeyBase.value() ^ 0xffff940d))), long.class};
                args[1] = delayMillis;
                Method method = targetClass.getMethod(NameCodec.decodeMethodName("", (short) (KeyOffset.value() ^ 0xfffff69b),
                        (short) (KeyOffset.value() ^ 0xffff98fd)), paramTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // rethrows any throwable without declaring it
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Shadows the outer static version within the inner class and behaves the same way.
            throw (T) thrown;
        }
    }
}
