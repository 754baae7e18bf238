/*
 * Delivers token-change notifications to registered listeners by posting one job to an Android
 * Handler. Listeners are weak keys of a map guarded by the instance monitor. addListener inserts
 * under that lock, and dispatchTokenEvent copies the key set under the same lock before posting.
 * The posted job therefore walks a private list that later registrations or garbage collection
 * cannot change. Any throwable from building or invoking the reflective call is rethrown
 * unchecked.
 */
package app.secure;

import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.LazySequence;
import app.loader.ShiftDecoder;
import app.loader.StringDecoder2;
import app.loader.Transform;

public class ListenerDispatcher
{
    public final Handler handler;
    /**
     * Values are always null and only the keys matter, so registering the same listener twice
     * leaves one entry. A listener that nothing else references can vanish without an explicit
     * removal.
     */
    public final WeakHashMap listeners;
    
    public ListenerDispatcher(final Handler handler) {
        this.listeners = new WeakHashMap();
        this.handler = handler;
    }
    
    private static void notifyListeners(final ArrayList<TokenManager.TokenListener> list, final Token token) {
        final Iterator<TokenManager.TokenListener> iterator = list.iterator();
        while (iterator.hasNext()) {
            // The manager argument is always null here, so a listener must not dereference it.
            iterator.next().onTokenChanged(null, token);
        }
    }
    
    public void addListener(final TokenManager.TokenListener tokenListener) {
        synchronized (this) {
            synchronized (this) {
                this.listeners.put(tokenListener, null);
            }
        }
    }
    
    // Hands the notification to the handler; the handler's class and method are resolved through the string decoder.
    public void dispatchTokenEvent(final Token token) {
        try {
            final ArrayList<TokenManager.TokenListener> list;
            synchronized (this) {
                // The copy is taken inside the lock because WeakHashMap is not thread-safe and its
                // key set tracks live changes. The runnable can then iterate without holding the
                // lock.
                list = new ArrayList<TokenManager.TokenListener>(this.listeners.keySet());
            }
            final Handler handler = this.handler;
            // The lambda captures the snapshot and the token, and it runs on whatever thread the
            // handler serves rather than on the caller's thread.
            final Runnable runnable = () -> notifyListeners(list, token);
            final Class<?> cls = Class.forName(ShiftDecoder.decodeShift("", (short) (LazySequence.nextInt() ^ 0xFFFFD54B)));
            final short n = (short) (EntropyGenerator.nextInt() ^ 0xFFFF82D7);
            final short n2 = (short) (EntropyGenerator.nextInt() ^ 0xFFFFC695);
            final int[] array = new int[18];
            final CharCursor charCursor = new CharCursor("");
            int n3 = 0;
            while (charCursor.hasNext()) {
                final int nextChar = charCursor.nextChar();
                final Transform forCode = Transform.forCode(nextChar);
                array[n3] = forCode.decode(n + n3 + forCode.keyOf(nextChar) - n2);
                ++n3;
            }
            final Class[] array2 = { Class.forName(new String(array, 0, n3)) };
            final Object[] array3 = { runnable };
            final Method method = cls.getMethod(StringDecoder2.decodeWithShift("", (short) (KeyCache.getCachedValue() ^ 0x2B98)), array2);
            try {
                method.setAccessible(true);
                method.invoke(handler, array3);
                return;
            }
            catch (InvocationTargetException ex) {
                // Unwraps the reflection wrapper so the caller sees the exception the handler
                // method itself threw.
                throw ex.getCause();
            }
        }
        catch (Throwable t) {
            // The original throwable, checked or not, propagates without being declared or
            // wrapped.
            throw sneakyThrow(t);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
