/*
 * Implements SharedPreferences.Editor by buffering edits as PreferenceChange entries in an
 * insertion-ordered set plus a clear flag, storing every value as a string. apply takes a
 * snapshot, resets the buffer, merges the snapshot into the store with mergeChanges, then persists
 * it with applyChanges on a background task. commit runs applyChanges on the TaskRunner and blocks
 * for its boolean; on a failed write or a task exception it logs and reports COMMIT_FAIL with
 * details. Both paths empty the buffer, so the editor can be reused for further batches.
 */
package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.storage.databases.PreferenceException;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import app.loader.ArchiveScanner;
import internal.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;

import org.json.JSONArray;

import task.queue.TaskRunner;

class PreferenceEditor implements SharedPreferences.Editor {
    /**
     * Insertion order matters: when a key has both a put and a removal, the later entry decides
     * the outcome when the changes are merged.
     */
    private final LinkedHashSet<PreferenceChange> pendingChanges;
    private final BaseSharedPreferences store;
    private boolean clearRequested;

    public PreferenceEditor(BaseSharedPreferences preferences) {
        this.pendingChanges = new LinkedHashSet();
        this.clearRequested = false;
        this.store = preferences;
    }

    private static boolean isSdkReady() {
        return SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE && SDKContextHolder.getInstance().getKeyProvider().isReady();
    }

    /**
     * Background persistence for apply: a failed write is only logged, because the caller of apply
     * has already returned and receives no result.
     */
    private void commitChanges(LinkedHashSet<PreferenceChange> changes, boolean clear) {
        if (!this.store.applyChanges(changes, clear)) {
            Logger2.warning("", "");
        }

    }

    /**
     * Reads the live buffer, not a copy; it runs on the TaskRunner while commit holds this
     * editor's monitor and waits, which is why the buffer is cleared only after the wait ends.
     */
    private Boolean commitPending() {
        return this.store.applyChanges(this.pendingChanges, this.clearRequested);
    }

    @Override
    public synchronized void apply() {
        synchronized (this) {
            // The copy is needed because the buffer is cleared next and the background task runs
            // later; the task uses the copy and the captured flag, not the fields.
            LinkedHashSet<PreferenceChange> snapshot = new LinkedHashSet(this.pendingChanges);
            boolean clear = this.clearRequested;
            this.pendingChanges.clear();
            this.clearRequested = false;
            // The in-memory merge happens synchronously, before the background write is even
            // scheduled.
            this.store.mergeChanges(snapshot, clear);
            this.runAsync(() -> {
                this.commitChanges(snapshot, clear);
            });
        }
    }

    @Override
    public synchronized SharedPreferences.Editor clear() {
        synchronized (this) {
            // Only sets a flag; the store receives it with the buffered changes when the batch is
            // applied or committed.
            this.clearRequested = true;
            return this;
        }
    }

    /**
     * Blocking counterpart of apply: it returns the store's result and does not call mergeChanges
     * itself.
     */
    @Override
    public synchronized boolean commit() {
        try {
            synchronized (this) {
                Callable<Boolean> task = () -> {
                    return this.commitPending();
                };
                try {
                    // get() blocks the calling thread until the task finishes; any exception from
                    // the task arrives wrapped in ExecutionException.
                    boolean committed = (Boolean) TaskRunner.getInstance().submit(ArchiveScanner.decodeXor("", (short) (KeyCache.getCachedValue() ^ 0x7df1)), task).get();
                    if (!committed) {
                        // Log the failure, then report it together with the reason the key provider gives
                        short tagKey = (short) (EntropyGenerator.nextInt() ^ 0xffffef85);
                        int[] tagChars = new int[19];
                        CharCursor tagCursor = new CharCursor("");
                        int tagLength = 0;
                        while (tagCursor.hasNext()) {
                            int point = tagCursor.next();
                            Transform transform = Transform.forCodePoint(point);
                            tagChars[tagLength] = transform.encode(transform.decode(point) - (tagKey ^ tagLength));
                            tagLength++;
                        }
                        String tag = new String(tagChars, 0, tagLength);
                        short messageBase = (short) (LazySequence.nextInt() ^ 0xffffb523);
                        short messageStep = (short) (LazySequence.nextInt() ^ 0xffff9ab6);
                        int[] messageChars = new int[20];
                        CharCursor messageCursor = new CharCursor("");
                        int messageLength = 0;
                        while (messageCursor.hasNext()) {
                            int point = messageCursor.next();
                            Transform transform = Transform.forCodePoint(point);
                            messageChars[messageLength] = transform.encode((messageLength * messageStep ^ messageBase) + transform.decode(point));
                            messageLength++;
                        }
                        Logger2.warning(tag, new String(messageChars, 0, messageLength));
                        // Reporting needs a Context from the SDK context; when none is set, the
                        // failure is only logged.
                        if (SDKContextHolder.getInstance().getContext() != null) {
                            Context context = SDKContextHolder.getInstance().getContext();
                            short classKey = (short) (KeyCache.getCachedValue() ^ 0x3781);
                            int[] classChars = new int[23];
                            CharCursor classCursor = new CharCursor("");
                            int classLength = 0;
                            while (classCursor.hasNext()) {
                                int point = classCursor.next();
                                Transform transform = Transform.forCodePoint(point);
                                classChars[classLength] = transform.encode(transform.decode(point) - (classKey + classLength));
                                classLength++;
                            }
                            // A class resolved by name supplies a no-argument method that is
                            // invoked on the SDK Context; its result is the Context passed to the
                            // reporter.
                            Class<?> cls = Class.forName(new String(classChars, 0, classLength));
                            Method contextMethod = cls.getMethod(FileIndex.decodeText("", (short) (MersenneTwister.nextInt() ^ 0xffff884d), (short) (MersenneTwister.nextInt() ^ 0xfffffeb4)), new Class[0]);

                            Object invokeGet;
                            try {
                                contextMethod.setAccessible(true);
                                invokeGet = contextMethod.invoke(context, new Object[0]);
                            } catch (InvocationTargetException invocationFailure) {
                                throw invocationFailure.getCause();
                            }

                            Context returnContext = (Context) invokeGet;
                            PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.COMMIT_FAIL;
                            // One general report is sent whenever a Context is available; at most
                            // one more reason follows, chosen by the first match among provider
                            // missing, provider not ready and SDK not ready.
                            PreferenceErrorReporter.reportErrors(returnContext, code, ReflectHelper.decodePair("", (short) (KeyState.nextInt() ^ 0x7451), (short) (KeyState.nextInt() ^ 0x787a)));
                            if (SDKContextHolder.getInstance().getKeyProvider() == null) {
                                PreferenceErrorReporter.reportErrors(returnContext, code, ReflectionUtil.decodeReplace("", (short) (SecureSeed.nextInt3() ^ 0xffff8681)));
                            } else if (!SDKContextHolder.getInstance().getKeyProvider().isReady()) {
                                short reasonBase = (short) (MersenneTwister.nextInt() ^ 0xffffea54);
                                short reasonOffset = (short) (MersenneTwister.nextInt() ^ 0xffffc5b0);
                                int[] reasonChars = new int[14];
                                CharCursor reasonCursor = new CharCursor("");
                                int reasonLength = 0;
                                while (reasonCursor.hasNext()) {
                                    int point = reasonCursor.next();
                                    Transform transform = Transform.forCodePoint(point);
                                    reasonChars[reasonLength] = transform.encode(transform.decode(point) - (reasonBase + reasonLength) + reasonOffset);
                                    reasonLength++;
                                }
                                PreferenceErrorReporter.reportErrors(returnContext, code, new String(reasonChars, 0, reasonLength));
                            } else if (!isSdkReady()) {
                                PreferenceErrorReporter.reportErrors(returnContext, code, ReflectionUtil.decodeReversed("", (short) (LazyRandom.nextInt() ^ 0xffffc7de)));
                            }
                        }
                    }
                    return committed;
                } catch (InterruptedException | ExecutionException failure) {
                    // A PreferenceException from the store is rethrown as is; any other cause,
                    // interruption included, is logged and reported, and commit returns false.
                    if (failure.getCause() instanceof PreferenceException) {
                        throw (PreferenceException) failure.getCause();
                    } else {
                        Logger2.error(ReflectHelper.decodeName("", (short) (EntropyGenerator.nextInt() ^ 0xffffbeea)), ArchiveScanner.decodeString("", (short) (SecureSeed.nextInt3() ^ 0xffffe56a), (short) (SecureSeed.nextInt3() ^ 0xfffffb73)), failure);
                        if (SDKContextHolder.getInstance().getContext() != null) {
                            Context context = SDKContextHolder.getInstance().getContext();
                            Class<?> cls = Class.forName(StringDecoder2.decodeWithShift("", (short) (LazySequence.nextInt() ^ 0xfffffac3)));
                            Class<?>[] paramString = new Class<?>[0];
                            Object[] noArguments = new Object[0];
                            short nameBase = (short) (SecureEntropy.nextInt() ^ 0xffffe24c);
                            short nameOffset = (short) (SecureEntropy.nextInt() ^ 0xffffc24f);
                            int[] nameChars = new int[21];
                            CharCursor nameCursor = new CharCursor("");
                            int nameLength = 0;
                            while (nameCursor.hasNext()) {
                                int point = nameCursor.next();
                                Transform transform = Transform.forCodePoint(point);
                                nameChars[nameLength] = transform.encode(transform.decode(point) - (nameBase + nameLength) - nameOffset);
                                nameLength++;
                            }
                            Method getContext = cls.getMethod(new String(nameChars, 0, nameLength), paramString);

                            Object invokeGet;
                            try {
                                getContext.setAccessible(true);
                                invokeGet = getContext.invoke(context, noArguments);
                            } catch (InvocationTargetException invocationFailure) {
                                throw invocationFailure.getCause();
                            }

                            Context returnContext = (Context) invokeGet;
                            // The report text joins a computed prefix with the full stack trace of
                            // the failure.
                            PreferenceErrorReporter.reportErrors(returnContext, PreferenceErrorListener.PreferenceErrorCode.COMMIT_FAIL, StringTables.doubleKeyDecode("", (short) (LazyRandom.nextInt() ^ 0xffffed4e)) + Log.getStackTraceString(failure));

                        }

                        return false;
                    }
                } finally {
                    // Runs on every exit, the rethrow path included, so a failed or interrupted
                    // commit also discards the batch instead of keeping it for a later attempt.
                    this.pendingChanges.clear();
                    this.clearRequested = false;
                }
            }
        } catch (Throwable thrown) {
            // Reflection errors and other checked failures escape unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Hands the task to the shared TaskRunner and returns without waiting for it.
     */
    void runAsync(Runnable task) {
        TaskRunner.getInstance().execute("", task);
    }

    /**
     * Because equality ignores the value, a second put for the same key is not added; removing it
     * and adding it again replaces the value and moves the entry to the end. Example:
     * putInt("n",1) then putInt("n",2) leaves one entry holding "2".
     */
    boolean addChange(String key, String value) {
        PreferenceChange change = PreferenceChange.createPut(key, value);
        boolean added = this.pendingChanges.add(change);
        if (!added) {
            this.pendingChanges.remove(change);
            added = this.pendingChanges.add(change);
        }

        return added;
    }

    @Override
    public synchronized SharedPreferences.Editor putBoolean(String key, boolean value) {
        synchronized (this) {
            // Booleans and numbers are kept as String.valueOf text; for example, true becomes
            // "true" and 1.5f becomes "1.5".
            this.addChange(key, String.valueOf(value));
            return this;
        }
    }

    @Override
    public synchronized SharedPreferences.Editor putFloat(String key, float value) {
        synchronized (this) {
            this.addChange(key, String.valueOf(value));
            return this;
        }
    }

    @Override
    public synchronized SharedPreferences.Editor putInt(String key, int value) {
        synchronized (this) {
            this.addChange(key, String.valueOf(value));
            return this;
        }
    }

    @Override
    public synchronized SharedPreferences.Editor putLong(String key, long value) {
        synchronized (this) {
            this.addChange(key, String.valueOf(value));
            return this;
        }
    }

    @Override
    public synchronized SharedPreferences.Editor putString(String key, String value) {
        synchronized (this) {
            this.addChange(key, value);
            return this;
        }
    }

    @Override
    public synchronized SharedPreferences.Editor putStringSet(String key, Set<String> value) {
        synchronized (this) {
            // The set is stored as the text of a JSON array of its elements.
            this.addChange(key, (new JSONArray(value)).toString());
            return this;
        }
    }

    @Override
    public synchronized SharedPreferences.Editor remove(String key) {
        synchronized (this) {
            // An earlier put for the same key stays in the buffer, since the two changes are not
            // equal; moving the removal to the end makes it win. Example: putString("a","x") then
            // remove("a") keeps both entries with the put first, so merging ends with a removed.
            PreferenceChange change = PreferenceChange.createRemove(key);
            this.pendingChanges.remove(change);
            this.pendingChanges.add(change);
            return this;
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
