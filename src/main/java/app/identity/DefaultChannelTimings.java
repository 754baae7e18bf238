/*
 * Supplies channel timings in milliseconds with one retry. The timeout depends on which channel is
 * registered under the key and, for other channels, on the token and login state of the stored
 * context. The constructor replaces the passed context with the result of a method resolved and
 * invoked at runtime. Both timeout paths test or cast that stored context, so it must implement
 * ChannelRegistry for getTimeout and SdkComponents for the state-based values. setBusy selects the
 * shorter no-token timeout.
 */
package app.identity;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.loader.CharCursor;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.ReflectionUtil;
import app.loader.Transform;
import app.secure.TokenManager;
import auth.core.SdkComponents;

// Channel timeout strategy that picks timeouts from the login state and the busy flag
class DefaultChannelTimings implements ChannelTimings {
    private boolean busy = false;
    private final Context context;

    /**
     * Builds a class name and a method name at runtime, invokes that no-argument method on the
     * passed context and keeps the result, cast to Context, as the stored context. Any failure
     * propagates out of the constructor.
     */
    DefaultChannelTimings(Context context) {
        try {
            short offset = (short) (LazyRandom.nextInt() ^ 0xffffda12);
            short shift = (short) (LazyRandom.nextInt() ^ 0xffff904c);
            int[] chars = new int[23];
            CharCursor cursor = new CharCursor("");
            int i = 0;
            while (cursor.hasNext()) {
                int codeAt = cursor.nextChar();
                Transform transform = Transform.forCode(codeAt);
                chars[i] = transform.decode(transform.keyOf(codeAt) - (offset + i) + shift);
                i++;
            }
            Class<?> cls = Class.forName(new String(chars, 0, i));
            Class[] paramTypes = new Class[0];
            Method method = cls.getMethod(ReflectionUtil.decodeShifted("", (short) (KeyState.resolveHash() ^ 0x5bb6)), paramTypes);
            Object[] args = new Object[0];
            try {
                method.setAccessible(true);
                Object result = method.invoke(context, args);
                this.context = (Context) result;
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the invoked method's own
                // exception.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // Rethrows the throwable unchanged; rethrow lets checked exceptions leave the
            // constructor without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Returns the timeout in milliseconds: 8000 without a token (4000 while busy),
    // 7000 with a token but no login, otherwise 3000
    private int computeTimeout() {
        Context context = this.context;
        // A context that is not SdkComponents skips both checks and gets 3000.
        if (context instanceof SdkComponents) {
            TokenManager sdkFacade = ((SdkComponents) context).getHelper();
            if (!sdkFacade.hasToken()) {
                return !isBusy() ? 8000 : 4000;
            }
            else if (!sdkFacade.isLoggedIn()) {
                return 7000;
            }
        }
        return 3000;
    }

    @Override
    public TimeUnit getTimeUnit(String key) {
        return TimeUnit.MILLISECONDS;
    }

    @Override
    public int getRetryLimit(String key) {
        return 1;
    }

    @Override
    public void setBusy(boolean value) {
        this.busy = value;
    }

    // Returns 1000 ms for a PriorityChannel, SdkServiceChannel or ServerDetailsChannel;
    // for other channels, returns the timeout computed by computeTimeout
    @Override
    public int getTimeout(String key) {
        // The stored context must be a ChannelRegistry, or the cast throws ClassCastException.
        // Example: a key mapped to a ServerDetailsChannel gives 1000; an unregistered key falls to
        // computeTimeout, e.g. 4000 with no token while busy.
        Channel channel = ((ChannelRegistry) this.context).getChannel(key);
        return channel == null || !(channel instanceof PriorityChannel || channel instanceof SdkServiceChannel || channel instanceof ServerDetailsChannel) ? computeTimeout() : 1000;
    }

    public boolean isBusy() {
        return this.busy;
    }

    /**
     * Casts to the caller-inferred type T and throws. The declared RuntimeException return type
     * lets callers write throw rethrow(...), but the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
