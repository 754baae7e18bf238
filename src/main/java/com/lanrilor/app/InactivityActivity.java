/*
 * Gives an activity an idle timer that is reset by every user interaction. onUserInteraction calls
 * rescheduleTimeout, which does nothing until setTimeout has supplied a unit; after that it
 * removes the pending timeoutTask from the handler and invokes a method looked up by reflection on
 * that handler, passing the task and the timeout in milliseconds. When the task runs, it calls the
 * subclass's onInactivity and then makes the same kind of reflected call with itself again.
 * onDestroy removes the task so nothing stays queued for a destroyed activity.
 */
package com.lanrilor.app;

import android.app.Activity;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import codec.CharCursor;
import codec.CharDecoder;
import codec.KeyMask;
import codec.KeyOffset;
import codec.KeySalt;
import codec.KeySeed;
import codec.KeyTable;
import codec.NameCodec;

public abstract class InactivityActivity extends Activity {
    /**
     * Amount of idle time, counted in timeUnit; it means nothing while timeUnit is null.
     */
    private long timeout;
    /**
     * Null until setTimeout is called, and rescheduleTimeout treats null as "no timer configured".
     */
    private TimeUnit timeUnit;

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so the task
     * and onInactivity run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks can find queued posts of it by identity.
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
            // TimeUnit.toMillis saturates instead of overflowing; for example, setTimeout(5,
            // MINUTES) gives 300000.
            long delayMillis = timeUnit.toMillis(timeout);

            // the scheduling call is resolved by reflection from encoded names
            short classKey = (short) (KeySeed.value() ^ 0xffffaede);
            // Holds at most 18 code points; a longer sequence would throw
            // ArrayIndexOutOfBoundsException, which the outer catch rethrows.
            int[] classChars = new int[18];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharDecoder decoder = CharDecoder.of(codePoint);
                int value = decoder.decode(codePoint);
                short[] table = KeyTable.VALUES;
                // Because + binds tighter than ^, the key is table[i] ^ (classKey + i), with the
                // table index wrapping by its length; that key is subtracted from the decoded
                // value before re-encoding.
                classChars[classLength] = decoder.encode(value - (table[classLength % table.length] ^ classKey + classLength));
                classLength++;
            }
            // Only the first classLength entries are used, so unused slots of the array never
            // reach the name.
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            // getMethod needs the exact parameter types, here the resolved class followed by
            // primitive long; a mismatch throws NoSuchMethodException.
            Class[] paramTypes = {Class.forName(NameCodec.decodeClassName("", (short) (KeyMask.value() ^ 0xffffa611),
                    (short) (KeyMask.value() ^ 0xffff931f))), long.class};
            // The order matches paramTypes; the long is boxed and invoke unboxes it.
            Object[] args = {task, delayMillis};
            Method method = targetClass.getMethod(KeyTable.decodeMethodName("", (short) (KeySalt.value() ^ 0x2489)), paramTypes);
            try {
                method.setAccessible(true);
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the outer catch rethrows the invoked method's
                // own exception.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // check.
            throw sneakyThrow(thrown);
        }
	}

	/**
	 * Subclass hook, run on the handler's thread by timeoutTask.
	 */
	public abstract void onInactivity();

    @Override protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued task could call onInactivity after the activity is gone.
        handler.removeCallbacks(timeoutTask);
    }

    @Override public void onUserInteraction() {
        super.onUserInteraction();
        rescheduleTimeout();
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and T is inferred as RuntimeException at the call site, so
        // checked exceptions pass through undeclared.
        throw (T) thrown;
    }

    private class TimeoutRunnable implements Runnable {
        @Override public void run() {
            try {
                // If onInactivity throws, the reflected call below is skipped and the exception
                // leaves run.
                onInactivity();

                // just in case they choose not to do anything, lets reschedule. otherwise it will come in every time the user interacts.
                Handler target = handler;
                TimeoutRunnable task = timeoutTask;
                // No null check here, because the task is only queued after rescheduleTimeout has
                // seen a non-null unit.
                long delayMillis = timeUnit.toMillis(timeout);
                Class<?> targetClass = Class.forName(KeyTable.decodeClassName("",
                        (short) (KeySalt.value() ^ 0x2d09)));
                short paramKey = (short) (KeyOffset.value() ^ 0xffff8970);
                short paramStep = (short) (KeyOffset.value() ^ 0xfffff0ed);
                int[] paramChars = new int[18];
                CharCursor paramCursor = new CharCursor("");
                int paramLength = 0;
                while (paramCursor.hasNext()) {
                    int codePoint = paramCursor.next();
                    CharDecoder decoder = CharDecoder.of(codePoint);
                    // Precedence makes the key (i * paramStep) ^ paramKey, which is subtracted
                    // from each decoded value.
                    paramChars[paramLength] = decoder.encode(decoder.decode(codePoint) - (paramLength * paramStep ^ paramKey));
                    paramLength++;
                }
                Class[] paramTypes = {Class.forName(new String(paramChars, 0, paramLength)), long.class};
                Object[] args = {task, delayMillis};
                short methodKey = (short) (KeySeed.value() ^ 0xffffe196);
                short methodStep = (short) (KeySeed.value() ^ 0xffffe9b9);
                // Holds at most 11 code points.
                int[] methodChars = new int[11];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int codePoint = methodCursor.next();
                    CharDecoder decoder = CharDecoder.of(codePoint);
                    int value = decoder.decode(codePoint);
                    short[] table = KeyTable.VALUES;
                    // This groups as table[i] ^ (2 * methodKey + i * methodStep), and the result
                    // is added to the decoded value rather than subtracted.
                    methodChars[methodLength] = decoder.encode((table[methodLength % table.length] ^ methodKey + methodKey + methodLength * methodStep) + value);
                    methodLength++;
                }
                Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), paramTypes);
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
            throw (T) thrown;
        }
    }
}
