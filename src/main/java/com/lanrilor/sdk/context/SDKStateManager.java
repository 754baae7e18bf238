/*
 * Tracks two kinds of SDK status, the lifecycle State (starting at IDLE) and the running state
 * (starting at NORMAL), and passes changes and published actions to three separate listener sets.
 * Each update stores the new value under the lock of its own listener set and notifies listeners
 * only when the value actually changed. Notification copies the listener set, wraps each callback
 * in a Runnable and hands it to a reflectively resolved method of uiHandler instead of calling the
 * listener inline. The handler is built once in the constructor from a Looper returned by a
 * reflectively invoked static method. Any failure there or during a notification is rethrown
 * unchecked.
 */
package com.lanrilor.sdk.context;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import actions.ActionListener;

import com.lanrilor.sdk.context.state.SDKRunningState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import loader.CharCursor;
import loader.CharTransformer;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import loader.NameDecoder;
import loader.RandomSource;
import app.loader.ReflectHelper;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import loader.StringMixer;
import app.loader.StringTables;
import loader.TextUnscrambler;
import app.loader.Transform;

import app.util.Logger2;

/**
 * Class to set the state manager for the sdk state.
 */
@Keep
public class SDKStateManager {

    /**
     * Final and set only in the constructor, so every manager that exists has a handler, and every
     * notification goes through it.
     */
    private final Handler uiHandler;
    /**
     * Written only in updateSdkState, under the sdkStateListeners monitor.
     */
    private SDKContext.State state = SDKContext.State.IDLE;
    /**
     * Guarded by the runningStateListeners monitor, which both updateSdkRunningState and
     * getSdkRunningState take, so readers see the latest write.
     */
    private SDKRunningState runningState = SDKRunningState.NORMAL;
    /**
     * All three are sets, so registering the same listener twice keeps one entry and notifies it
     * once per change, and removing an absent listener does nothing.
     */
    private final Set<SDKRunningState.RunningStateListener> runningStateListeners = new HashSet<>(2);
    private final Set<ActionListener> actionListeners = new HashSet<>(4);
    private final Set<SDKContext.State.StateListener> sdkStateListeners = new HashSet<>(1);

    public SDKStateManager() {
        try {
            // The looper is obtained through a reflectively resolved static method.
            Class<?> looperClass = Class.forName(NameDecoder.decode("",
                    (short) (SecureEntropy.nextInt2() ^ 0xffffc731)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            // Both values keep only their low 16 bits. Each character becomes value + ((i * step)
            // ^ key), because * binds tighter than ^. At index 2 the added amount is (2*step) ^
            // key. The buffer holds at most 13 characters.
            short key = (short) (KeyCache.getCachedValue() ^ 0x44a5);
            short step = (short) (KeyCache.getCachedValue() ^ 0x52d4);
            int[] chars = new int[13];
            CharCursor cursor = new CharCursor("");
            int count = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.forChar(codePoint);
                chars[count] = transform.fromValue((count * step ^ key) + transform.toValue(codePoint));
                count++;
            }
            // getDeclaredMethod finds only methods declared by that class itself, not inherited
            // ones, and the empty parameter array selects the no-argument overload.
            Method method = looperClass.getDeclaredMethod(new String(chars, 0, count), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // A null receiver works because the resolved method is static, and its result must
                // be a Looper or the cast below fails.
                result = method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Looper looper = (Looper) result;
            // The handler is bound to the looper obtained above, and every callback handed out by
            // the notify and publish methods goes through it.
            this.uiHandler = new Handler(looper);
        } catch (Throwable throwable) {
            // If resolution or the call fails, the constructor throws and no manager is created.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Called from updateSdkState while the sdkStateListeners lock is held, so the copy taken below
     * cannot race with register or unregister calls, which also lock that set.
     */
    private void notifyListeners(SDKContext.State state) {
        try {
            short key = (short) (RandomSource.nextInt() ^ 0x6c3b);
            int[] chars = new int[52];
            CharCursor cursor = new CharCursor("");
            int count = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.forChar(codePoint);
                // Each character is shifted down by key + i, so at index 5 it drops by key + 5.
                // The buffer caps the format string at 52 characters.
                chars[count] = transform.fromValue(transform.toValue(codePoint) - (key + count));
                count++;
            }
            // The decoded text is used as a format string, with state as its only argument.
            String message = String.format(new String(chars, 0, count), state);
            Logger2.log(FileIndex.decodeText("", (short) (SecureEntropy.nextInt2() ^ 0xffff86c1), (short) (SecureEntropy.nextInt2() ^ 0xffffbe03)), message);
            // Iterating a copy keeps the loop valid if the set changes. An exception for one
            // listener ends the loop, so later listeners are not notified.
            for (final SDKContext.State.StateListener listener : new ArrayList<>(sdkStateListeners)) {
                Object[] arguments = new Object[1];
                // The lambda captures this listener and the state passed in, so that value is the
                // one delivered even if the state changes again before the callback runs.
                arguments[0] = (Runnable) () -> listener.onStateChanged(state);
                // The handler method taking the runnable is resolved and invoked reflectively.
                Class<?> handlerClass = Class.forName(ReflectHelper.decodeShifted("",
                        (short) (MersenneTwister.nextInt() ^ 0xffff807e), (short) (MersenneTwister.nextInt() ^ 0xfffff161)));
                Class[] parameterTypes = {Class.forName(CharTransformer.decodeChars("",
                        (short) (EntropyGenerator.nextInt() ^ 0xffffe6a7)))};
                short nameKey = (short) (KeyCache.getCachedValue() ^ 0x7e39);
                short nameOffset = (short) (KeyCache.getCachedValue() ^ 0x1787);
                int[] nameChars = new int[4];
                CharCursor nameCursor = new CharCursor("");
                int nameCount = 0;
                while (nameCursor.hasNext()) {
                    int codePoint = nameCursor.next();
                    Transform transform = Transform.forChar(codePoint);
                    // Each character of the four-character method name becomes value - (nameKey +
                    // i) + nameOffset.
                    nameChars[nameCount] = transform.fromValue(transform.toValue(codePoint) - (nameKey + nameCount) + nameOffset);
                    nameCount++;
                }
                // The class and method are resolved again for every listener. getMethod finds only
                // public methods, inherited ones included.
                Method method = handlerClass.getMethod(new String(nameChars, 0, nameCount), parameterTypes);
                try {
                    method.setAccessible(true);
                    // uiHandler is the receiver, and the Runnable is the single argument matching
                    // the one resolved parameter type.
                    method.invoke(uiHandler, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Method that notify the listeners about the action happened, without additional data.
     *
     * @param action the SDKAction to publish
     */
    public void publishAction(SDKAction action) {
        // Passes null as data, so action listeners must accept a null map.
        publishAction(action, null);
    }

    /**
     * Method to register the listener.
     *
     * @param listener for listening SDK state
     */
    public void registerListener(SDKContext.State.StateListener listener) {
        // Registering does not replay the current state, so the listener hears only later changes.
        synchronized (sdkStateListeners) {
            sdkStateListeners.add(listener);
        }
    }

    /**
     * Method to unregister the listener.
     *
     * @param listener for unregistered SDK state listener
     */
    public void unRegisterListener(SDKContext.State.StateListener listener) {
        // Takes this manager's own monitor before the set's. No other method in this class locks
        // on this.
        synchronized (this) {
            synchronized (sdkStateListeners) {
                sdkStateListeners.remove(listener);
            }
        }
    }

    /**
     * Called from updateSdkRunningState while the runningStateListeners lock is held. The format
     * receives the old and new state in that order.
     */
    private void notifyListeners(SDKRunningState oldState, SDKRunningState newState) {
        try {
            String message = String.format(CharTransformer.decodeText("",
                    (short) (LazyRandom.nextInt() ^ 0xffffce56)), oldState, newState);
            Logger2.log(ReflectHelper.decodeName("", (short) (SecureEntropy.nextInt2() ^ 0xfffffce8)), message);
            for (final SDKRunningState.RunningStateListener listener : new ArrayList<>(runningStateListeners)) {
                Runnable runnable = () -> listener.onRunningStateChanged(oldState, newState);
                // The handler method taking the runnable is resolved and invoked reflectively.
                Class<?> handlerClass = Class.forName(TextUnscrambler.unscramble("",
                        (short) (SecureEntropy.nextInt2() ^ 0xffff99c5), (short) (SecureEntropy.nextInt2() ^ 0xfffffb40)));
                short key = (short) (EntropyGenerator.nextInt() ^ 0xffffec62);
                int[] chars = new int[18];
                CharCursor cursor = new CharCursor("");
                int count = 0;
                while (cursor.hasNext()) {
                    int codePoint = cursor.next();
                    Transform transform = Transform.forChar(codePoint);
                    int value = transform.toValue(codePoint);
                    short[] table = StringTables.TABLE;
                    // Because + binds tighter than ^, each character loses table[i % table.length]
                    // ^ (key + i), and the result names the single parameter type of the handler
                    // method.
                    chars[count] = transform.fromValue(value - (table[count % table.length] ^ key + count));
                    count++;
                }
                Class[] parameterTypes = {Class.forName(new String(chars, 0, count))};
                Object[] arguments = {runnable};
                short nameKey = (short) (SecureEntropy.nextInt2() ^ 0xffff94d7);
                short nameOffset = (short) (SecureEntropy.nextInt2() ^ 0xffffa495);
                int[] nameChars = new int[4];
                CharCursor nameCursor = new CharCursor("");
                int nameCount = 0;
                while (nameCursor.hasNext()) {
                    int codePoint = nameCursor.next();
                    Transform transform = Transform.forChar(codePoint);
                    // Unlike the lifecycle notifier, this version subtracts both nameKey + i and
                    // nameOffset from each value.
                    nameChars[nameCount] = transform.fromValue(transform.toValue(codePoint) - (nameKey + nameCount) - nameOffset);
                    nameCount++;
                }
                Method method = handlerClass.getMethod(new String(nameChars, 0, nameCount), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(uiHandler, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Method that notify the listeners about the action happened.
     *
     * @param action the SDKAction to publish
     * @param data additional data passed to the listeners
     */
    public void publishAction(SDKAction action, Map<String, Object> data) {
        try {
            short tagKey = (short) (KeyCache.getCachedValue() ^ 0x4d1d);
            int[] tagChars = new int[8];
            CharCursor tagCursor = new CharCursor("");
            int tagCount = 0;
            while (tagCursor.hasNext()) {
                int codePoint = tagCursor.next();
                Transform transform = Transform.forChar(codePoint);
                // Tag characters are shifted down by 2*tagKey + i, and there are at most 8 of
                // them.
                tagChars[tagCount] = transform.fromValue(transform.toValue(codePoint) - (tagKey + tagKey + tagCount));
                tagCount++;
            }
            String tag = new String(tagChars, 0, tagCount);
            short messageKey = (short) (LazyRandom.nextInt() ^ 0xffffca19);
            int[] messageChars = new int[18];
            CharCursor messageCursor = new CharCursor("");
            int messageCount = 0;
            while (messageCursor.hasNext()) {
                int codePoint = messageCursor.next();
                Transform transform = Transform.forChar(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.TABLE;
                // Operator precedence makes the amount table[i % table.length] ^ (2*messageKey +
                // i), and it is added to the value rather than subtracted.
                messageChars[messageCount] = transform.fromValue((table[messageCount % table.length] ^ messageKey + messageKey + messageCount) + value);
                messageCount++;
            }
            // Logged once per publish, before any listener is reached and even when no listener is
            // registered.
            Logger2.log(tag, new String(messageChars, 0, messageCount));
            List<ActionListener> listenerList;
            synchronized (actionListeners) {
                // Only the copy is made under the lock, and callbacks are handed off outside it,
                // so other threads registering or unregistering wait only for the copy.
                listenerList = new ArrayList<>(actionListeners);
            }
            for (final ActionListener listener : listenerList) {
                Object[] arguments = new Object[1];
                // The caller's map reference is captured as is, and every listener receives that
                // same map.
                arguments[0] = (Runnable) () -> listener.onAction(action, data);
                // The handler method taking the runnable is resolved and invoked reflectively.
                Class<?> handlerClass = Class.forName(StringTables.tripleKeyDecode("", (short) (SecureSeed.nextInt3() ^ 0xfffff6ca)));
                Class[] parameterTypes = {Class.forName(StringMixer.mix("", (short) (LazySequence.nextInt() ^ 0xffffe659),
                        (short) (LazySequence.nextInt() ^ 0xffff9dc9)))};
                short nameKey = (short) (SecureSeed.nextInt3() ^ 0xffff9bae);
                short nameOffset = (short) (SecureSeed.nextInt3() ^ 0xffffe21f);
                int[] nameChars = new int[4];
                CharCursor nameCursor = new CharCursor("");
                int nameCount = 0;
                while (nameCursor.hasNext()) {
                    int codePoint = nameCursor.next();
                    Transform transform = Transform.forChar(codePoint);
                    // Here nameKey + i and nameOffset are both added to each value.
                    nameChars[nameCount] = transform.fromValue(nameKey + nameCount + transform.toValue(codePoint) + nameOffset);
                    nameCount++;
                }
                Method method = handlerClass.getMethod(new String(nameChars, 0, nameCount), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(uiHandler, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Method to register the listener for receive state change.
     *
     * @param listener for listening event
     */
    public void registerListener(SDKRunningState.RunningStateListener listener) {
        synchronized (runningStateListeners) {
            runningStateListeners.add(listener);
        }
    }

    /**
     * Method to unregister the listener for receive state change.
     *
     * @param listener for listening event
     */
    public void unRegisterListener(SDKRunningState.RunningStateListener listener) {
        synchronized (runningStateListeners) {
            runningStateListeners.remove(listener);
        }
    }

    /**
     * Method to register the listener for SDKAction state change.
     *
     * @param listener for listening event
     */
    public void registerListener(ActionListener listener) {
        synchronized (actionListeners) {
            actionListeners.add(listener);
        }
    }

    /**
     * Method to unregister the listener for receive state change.
     * @param listener for listening event
     */
    public void unRegisterListener(ActionListener listener) {
        synchronized (actionListeners) {
            actionListeners.remove(listener);
        }
    }

    /**
     * Method that provide current running state of SDK.
     *
     * @return current running state of SDK
     */
    public SDKRunningState getSdkRunningState() {
        // Locking the same monitor as the writer guarantees that the returned value is the latest
        // one stored.
        synchronized (runningStateListeners) {
            return runningState;
        }
    }

    /**
     * Method to update the running state of SDK
     * Notify registered listeners about a running state change with old and current running state
     *
     * @param newRunningState current running state of SDK
     */
    public void updateSdkRunningState(SDKRunningState newRunningState) {
        SDKRunningState oldRunningState;
        synchronized (runningStateListeners) {
            oldRunningState = runningState;
            runningState = newRunningState;
            // The new value is stored before notification, so a failing listener leaves it in
            // place. Setting the same running state again notifies nobody.
            if (oldRunningState != newRunningState) {
                // Notification runs while the lock is held, so concurrent updates are serialized
                // and their handoffs to the handler happen in update order.
                notifyListeners(oldRunningState, newRunningState);
            }
        }
    }

    /**
     * update sdk state.
     *
     * @param newState keeps the information related to new state
     */
    void updateSdkState(SDKContext.State newState) {
        // Package-private, so only code in this package can change the lifecycle state.
        SDKContext.State oldSDKState;
        synchronized (sdkStateListeners) {
            oldSDKState = state;
            state = newState;
            // As with the running state, the value is stored first, and repeating the current
            // state sends no notification.
            if (oldSDKState != newState) {
                notifyListeners(newState);
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, and callers write throw sneakyThrow(...) so that the compiler treats
        // the path as ending, which lets checked exceptions escape undeclared.
        throw (T) thrown;
    }
}
