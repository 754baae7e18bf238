/*
 * Requests a device profile on a schedule and hands the result to a ProfileListener. A
 * HandlerScheduler calls fetchIfNeeded, which skips the request unless an HMAC key is present;
 * fetchProfile then gathers identifiers and the key, wraps them in a ComplianceConfig and queues
 * it on the TaskExecutor. The executor reports back through onTaskComplete, which forwards the
 * fetch result to the listener obtained from MitaNoFetcherHolder. The constructor sets the context
 * that both the request and the listener lookup use.
 */
package mitano;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.SecureEntropy;
import app.loader.StringTables;
import app.loader.Transform;
import app.scheduler.HandlerScheduler;
import app.util.Logger2;
import app.util.ReflectionInvoker;

import task.TaskCallback;
import task.TaskExecutor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MitaNoProfileFetcher implements TaskCallback {
    private HandlerScheduler scheduler;
    private final TaskExecutor taskQueue = new TaskExecutor();
    /**
     * Guards identifier collection and enqueueing, so concurrent fetches queue their requests one
     * at a time.
     */
    private final Object lock = new Object();
    /**
     * Built during construction from SDKContextHolder, so the holder must already carry a context
     * when this class is created.
     */
    private SDKDataModel sdkDataModel = new SDKDataModelImpl(SDKContextHolder.getInstance().getContext());
    private final HandlerScheduler.Listener callback = this::fetchIfNeeded;
    private Context context;

    /**
     * Replaces the given context with what a no-argument public method returns; both that method's
     * name and its class name are built at run time, and the method is invoked on the given
     * context. The executor callback is set only after the context is stored.
     */
    MitaNoProfileFetcher(Context context) throws Throwable {
        Class<?> contextOwner = Class.forName(StringTables.decode("", (short) (EntropyGenerator.seed() ^ 0xffffa36e)));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        short key = (short) (MersenneTwister.seed() ^ 0xffff8ec5);
        int[] nameChars = new int[21];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        // Builds the method name one code point at a time: Transform maps it to an index, the
        // index is shifted by a key mixed from StringTables.KEYS, a seed and the position, then
        // mapped back. At most 21 characters fit; a longer sequence overflows the array.
        while (cursor.hasNext()) {
            int codePoint = cursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.toIndex(codePoint);
            short[] keys = StringTables.KEYS;
            nameChars[length] = transform.fromIndex((keys[length % keys.length] ^ key + key + length) + value);
            length++;
        }
        Method contextGetter = contextOwner.getMethod(new String(nameChars, 0, length), parameterTypes);
        Object result;
        try {
            contextGetter.setAccessible(true);
            result = contextGetter.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        this.context = (Context) result;
        this.taskQueue.setCallback(this);
    }

    /**
     * Any failure here, checked or not, propagates unchanged through sneakyThrow.
     */
    private void fetchProfile() {
        try {
            short tagKey = (short) (LazySequence.seed() ^ 0xffffb655);
            int[] tagChars = new int[18];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            // The log tag and message are rebuilt with the same per-code-point shifting, each with
            // its own seeds and a cap of 18 and 28 characters.
            while (tagCursor.hasNext()) {
                int codePoint = tagCursor.next();
                Transform transform = Transform.of(codePoint);
                tagChars[tagLength] = transform.fromIndex(transform.toIndex(codePoint) - (tagKey + tagKey + tagKey + tagLength));
                tagLength++;
            }
            String tag = new String(tagChars, 0, tagLength);
            short messageKey = (short) (EntropyGenerator.seed() ^ 0xffffd09f);
            short messageStep = (short) (EntropyGenerator.seed() ^ 0xfffffffa);
            int[] messageChars = new int[28];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int codePoint = messageCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toIndex(codePoint);
                short[] keys = StringTables.KEYS;
                messageChars[messageLength] = transform.fromIndex(value - (keys[messageLength % keys.length] ^ messageLength * messageStep + messageKey));
                messageLength++;
            }
            Logger2.debug(tag, new String(messageChars, 0, messageLength));
            synchronized(this.lock) {
                Context appContext = SDKContextHolder.getInstance().getContext();
                short classKey = (short) (SecureEntropy.seed() ^ 0xfffff078);
                short classOffset = (short) (SecureEntropy.seed() ^ 0xffff972e);
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    Transform transform = Transform.of(codePoint);
                    classChars[classLength] = transform.fromIndex(classKey + classLength + transform.toIndex(codePoint) + classOffset);
                    classLength++;
                }
                // Another run-time-named class and no-argument method, this time invoked on the
                // SDK context rather than this.context; the result must be a String or the cast
                // below throws ClassCastException.
                Class<?> idOwner = Class.forName(new String(classChars, 0, classLength));
                Class[] parameterTypes = new Class[0];
                Object[] arguments = new Object[0];
                short methodKey = (short) (KeyState.seed() ^ 0x4ff);
                int[] methodChars = new int[14];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int codePoint = methodCursor.next();
                    Transform transform = Transform.of(codePoint);
                    methodChars[methodLength] = transform.fromIndex((methodKey ^ methodLength) + transform.toIndex(codePoint));
                    methodLength++;
                }
                Method idGetter = idOwner.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                Object idResult;
                try {
                    idGetter.setAccessible(true);
                    idResult = idGetter.invoke(appContext, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                String secureId = (String) idResult;
                // The HMAC key is read again here rather than reused from fetchIfNeeded, so the
                // key sent is the one current at request time.
                String deviceId = this.sdkDataModel.getDeviceId();
                String awDeviceUid = LanriLorDevice.getAwDeviceUid(SDKContextHolder.getInstance().getContext());
                byte[] hmacKey = this.sdkDataModel.getHmac();

                ComplianceListener request = new ComplianceListener(
                        "",
                        secureId,
                        deviceId,
                        awDeviceUid, hmacKey);
                // The result arrives through onTaskComplete because the constructor made this
                // object the executor's callback.
                this.taskQueue.enqueue(new ComplianceConfig(this.context, true, request));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Success hands the data's string form to the listener, or an empty string when the data is
     * null; failure is only logged and the listener is not called.
     */
    private void onFetchResult(TaskResult result) {

        // The holder returns its existing scheduler, so this.context is used only if none was
        // created yet.
        ProfileListener listener = MitaNoFetcherHolder.getInstance().getFetcher(this.context).getListener();
        if (result.getSuccess()) {
            Logger2.debug("MitaNoProfileFHlp", "MitaNo Profile fetched, updating");
            listener.onProfileFetched(result.getData() != null ? result.getData().toString() : "");
        } else {
            Logger2.error("MitaNoProfileFHlp", "MitaNo Profile fetch failed.");
        }
    }

    /**
     * Runs on each scheduler tick; when ReflectionInvoker.isAllZero reports the key as all zero,
     * the tick only logs and sends no request.
     */
    private void fetchIfNeeded() {
        byte[] hmacKey = this.sdkDataModel.getHmac();

        if (!ReflectionInvoker.isAllZero(hmacKey)) {
            fetchProfile();
        } else {
            Logger2.debug("MitaNoProfileFHlp", "HMAC null/empty. MitaNo Profile Fetch not called");
        }
    }

    /**
     * Later calls reuse the first scheduler and its callback, passing only the new interval.
     */
    void scheduleFetch(int intervalMillis) {
        try {
            if (this.scheduler == null) {
                this.scheduler = new HandlerScheduler(this.callback);
            }

            Logger2.debug("MitaNoProfileFHlp", "MitaNo Profile Fetch scheduler will be triggered every " + intervalMillis + " milliseconds");
            this.scheduler.scheduleImmediate(intervalMillis);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onTaskComplete(String id, TaskResult result) {
        // Only the profile-fetch action id is handled and other ids are ignored; a null id makes
        // the String switch throw NullPointerException.
        switch (id) {
            case "com.lanrilor.core.login.ACTION_FETCH_MITANO":
                this.onFetchResult(result);
                break;
            default:
                break;
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; callers write throw
        // sneakyThrow(...) only so the compiler sees the path end.
        throw (T) thrown;
    }
}
