/*
 * Wraps an Android Handler so that tasks run either at once or after a delay, each one posted as a
 * Result2 that removes itself from a concurrent pending map when done. Messages carry one of two
 * codes, so quit can ask whether immediate or delayed work is still queued. quit stops the looper
 * only when it differs from a looper obtained by reflectively calling a static method, and in safe
 * mode only when no tagged messages remain.
 */
package task.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.SecureEntropy;
import app.loader.CharCursor;
import app.loader.Transform;
import app.loader.SecureSeed;
import app.loader.LazySequence;

/**
 * A handler based queue to manage delayed execution of tasks.
 */
/* package private */
class HandlerTaskQueue {

    private static final String TAG = "";

    private Handler handler;
    /**
     * Set at construction and refreshed under this queue's lock on each schedule or submit.
     */
    long lastActivityTime = System.currentTimeMillis();

    HandlerTaskQueue(Handler handler){
        this.handler = handler;
    }

    /**
     * Keys are the caller's Runnable or Callable and values are their Result2. Scheduling the same
     * task twice overwrites the earlier entry, and whichever copy finishes first removes the
     * shared key.
     */
    private final ConcurrentHashMap pendingTasks = new ConcurrentHashMap();

    private ConcurrentHashMap getTasks(){
        return this.pendingTasks;
    }

    private boolean postDelayed(Runnable action, long delayMillis){
        // Because the Message carries a callback, the Handler runs the Result2 directly; the what
        // code only tags the message for hasMessages.
        Message message = Message.obtain(handler, action);
        message.what = MSG_CODE_DELAYED;
        return handler.sendMessageDelayed(message, delayMillis);
    }

    private boolean post(Runnable action){
        Message message = Message.obtain(handler, action);
        message.what = MSG_CODE_POST;
        // A zero delay queues the message for immediate dispatch and keeps the MSG_CODE_POST tag
        // that quit checks.
        return handler.sendMessageDelayed(message, 0);
    }

    /**
     * Cancels the pending task registered for the given tag.
     */
    boolean cancel(Object tag){
        // The lookup uses the caller's task, but removeCallbacks receives the stored Result2,
        // which is what was actually posted. The method returns false when no entry exists, for
        // example after the task has finished.
        Runnable action = (Runnable)pendingTasks.remove(tag);
        if(action != null){
            handler.removeCallbacks(action);
            return true;
        }
        return false;
    }

    /**
     * Wraps, records and posts the Runnable. It returns null when the Handler refuses the message,
     * and the pending entry then stays until cancel removes it.
     */
    Result2 schedule(final Runnable action, long delayMillis){
        synchronized (this){
            lastActivityTime = System.currentTimeMillis();
            // A delay of zero or less posts immediately.
            final boolean delayed = delayMillis > 0;

            final Result2 result = new Result2(action, true) {
                @Override
                protected void done() {
                    synchronized (this){
                        synchronized (this){
                            // The entry is removed before delegating, so once super.done runs,
                            // cancel for this task already returns false.
                            getTasks().remove(action);
                            super.done(); // call this at the last.
                        }
                    }
                }
            };

            // Registered before posting so that a task which runs quickly can still find and
            // remove its own entry in done.
            pendingTasks.put(action, result);
            return (delayed ? postDelayed(result, delayMillis) : post(result)) ? result : null;
        }
    }

    /**
     * Same flow as schedule, but for a Callable, with the Result2 built from the single-argument
     * constructor.
     */
    Result2 submit(final Callable action, long delayMillis){
        synchronized (this){
            lastActivityTime = System.currentTimeMillis();
            final boolean delayed = delayMillis > 0;

            final Result2 result = new Result2(action) {
                @Override
                protected void done() {
                    synchronized (this){
                        synchronized (this){
                            getTasks().remove(action);
                            super.done(); // call this at the last.
                        }
                    }
                }
            };

            pendingTasks.put(action, result);
            return (delayed ? postDelayed(result, delayMillis) : post(result)) ? result : null;
        }
    }

    /**
     * Returns true only after quitting the looper. It returns false when the looper matches the
     * reflectively obtained one, or when safe mode finds tagged messages still queued.
     */
    boolean quit(boolean safe) throws Throwable {
        synchronized (this){
            Looper looper = handler.getLooper();
            // the looper to compare against is obtained from a static method resolved by reflection
            Class<?> lookupCls = Class.forName(StringDecoder2.decode("", (short) (SecureEntropy.nextInt2() ^ 0xffffe730)));
            short lookupKey1 = (short) (LazySequence.nextInt() ^ 0xffff8c62);
            short lookupKey2 = (short) (LazySequence.nextInt() ^ 0xffffd765);
            StringBuilder lookupName = new StringBuilder();
            CharCursor cur = new CharCursor("");
            int idx = 0;
            while (cur.hasNext()) {
                int ch = cur.nextChar();
                Transform tr = Transform.forCode(ch);
                // The nth code point of the static method name decodes from keyOf(ch) -
                // (lookupKey1 + n) - lookupKey2.
                lookupName.appendCodePoint(tr.decode(tr.keyOf(ch) - (lookupKey1 + idx) - lookupKey2));
                idx++;
            }
            Method lookup = lookupCls.getDeclaredMethod(lookupName.toString());
            Object lookupResult;
            try {
                lookup.setAccessible(true);
                // A null receiver makes this a static call; the result is compared by reference
                // with this handler's looper.
                lookupResult = lookup.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if(looper != (Looper) lookupResult) {
                // Only messages carrying the two codes are counted, so other messages on this
                // handler do not hold off a safe quit.
                boolean hasPosted = handler.hasMessages(MSG_CODE_POST);
                boolean hasDelayed = handler.hasMessages(MSG_CODE_DELAYED);

                String quitFlag = StringTables.decodeLiteral("", (short) (LazyRandom.nextInt() ^ 0xffff9256));
                short remainingKey = (short) (LazySequence.nextInt() ^ 0xffff8e52);
                StringBuilder remaining = new StringBuilder();
                CharCursor curR = new CharCursor("");
                int j = 0;
                while (curR.hasNext()) {
                    int ch = curR.nextChar();
                    Transform tr = Transform.forCode(ch);
                    int k = tr.keyOf(ch);
                    short[] table = StringTables.table;
                    // Java's + binds tighter than ^, so each table entry is XORed with 2 *
                    // remainingKey + n before the character key is added.
                    remaining.appendCodePoint(tr.decode((table[j % table.length] ^ remainingKey + remainingKey + j) + k));
                    j++;
                }

                // The debug line joins decoded labels with the safe flag and both pending-message
                // checks.
                Logger2.debug(TAG, quitFlag + safe + remaining.toString() + hasPosted
                        + StringTables.tripleKeyDecode("", (short) (SecureSeed.nextInt() ^ 0xfffffde3)) + hasDelayed );
                // Unsafe mode quits regardless of queued work. Looper.quit discards the messages
                // still queued, so their Result2 tasks never run.
                if(!safe || (!hasPosted && !hasDelayed)){
                    handler.getLooper().quit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires the looper to run on a HandlerThread, otherwise the cast throws ClassCastException.
     * The value is applied with Process.setThreadPriority to that thread's id.
     */
    void setPriority(int priority){
        Looper looper = handler.getLooper();
        HandlerThread thread = (HandlerThread)looper.getThread();
        if(thread.getPriority() != priority){
            android.os.Process.setThreadPriority(thread.getThreadId(), priority);
        }
    }


    /**
     * Separate tags for immediate and delayed messages, so quit can test each kind on its own.
     */
    private static final int MSG_CODE_POST = 0x01;
    private static final int MSG_CODE_DELAYED = 0x02;

}
