/*
 * Reacts to changes in one watched directory by running a compromised-device compliance check, at
 * most once per five minutes. onEvent drops events that come too soon after the last handled one.
 * It then gets a Context through a reflected call on the SDK context and builds a
 * compromised-device policy. When both exist, it initializes ComplianceManager with its current
 * config and runs a CompromisedDeviceTask.
 */
package watch;

import android.content.Context;
import android.os.FileObserver;

import com.lanrilor.sdk.context.SDKContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.compliance.CompromisedDeviceTask;
import app.loader.CharCursor;
import app.loader.FileIndex;
import app.loader.LazyRandom;
import app.loader.SecureEntropy;
import app.loader.Transform;

import compliance.ComplianceManager;
import compliance.LifecycleSource;
import compliance.SdkPolicyProviders;

import org.koin.java.KoinJavaComponent;

public class ThrottledFileObserver extends FileObserver {
    private long lastEventMillis;

    public ThrottledFileObserver(String path) {
        // The mask covers writes, attribute changes, creation, deletion and moves inside the
        // directory, plus deletion or moving of the directory itself.
        super(path, FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM
                | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF
                | FileObserver.MOVE_SELF);
    }

    @Override
    public void onEvent(int eventType, String path) {
        long now = System.currentTimeMillis();
        // lastEventMillis starts at 0, so the first event passes; later ones within 300000 ms are
        // dropped. For example, an event four minutes after a handled one is ignored.
        if (now - lastEventMillis < 5 * 60 * 1000) {
            return;
        }
        // Stamped before the work, so an event whose check throws still starts a new quiet period.
        lastEventMillis = now;
        try {
            Context context = SDKContextHolder.getInstance().getContext();
            // the class name is decoded at runtime
            short key = (short) (SecureEntropy.nextInt2() ^ 0xffffbbb8);
            int[] codes = new int[23];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int ch = cursor.next();
                Transform transform = Transform.of(ch);
                codes[length] = transform.encode(transform.decode(ch) - (key + length));
                length++;
            }
            // A no-argument method of the class resolved here is called on the SDK context, and
            // its result serves as the Context for the check.
            Class<?> contextClass = Class.forName(new String(codes, 0, length));
            Class[] parameterTypes = new Class[0];
            Object[] args = new Object[0];
            Method method = contextClass.getMethod(FileIndex.decodeText("", (short) (LazyRandom.nextInt() ^ 0xffffd35b),
                    (short) (LazyRandom.nextInt() ^ 0xffffa219)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context resolvedContext = (Context) result;
            CompromisedDeviceTask.CompromisedDevicePolicy policy = SdkPolicyProviders.INSTANCE.createCompromisedPolicy();
            // A null context or policy skips the check, with the throttle stamp already set.
            if (resolvedContext != null && policy != null) {
                ComplianceManager manager = ComplianceManager.INSTANCE;
                manager.initialize(resolvedContext, manager.getConfig());
                manager.runTask(new CompromisedDeviceTask(policy), KoinJavaComponent.get(LifecycleSource.class));
            }
        } catch (Throwable t) {
            // Checked exceptions and reflection failures leave onEvent unchanged through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Relies on generic erasure to throw any Throwable unwrapped while the compiler sees an
     * unchecked return.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
