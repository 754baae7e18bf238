/*
 * Binds to and unbinds from SystemlessCompService and keeps the resulting interface in static
 * state shared by all callers. bindService starts a bind only while no interface is held and no
 * bind is pending. It then blocks up to two seconds on a latch that the connection callback
 * releases. Both the bind call and the unbind call go through reflection, with class names,
 * parameter types and method names assembled at runtime from encoded strings.
 */
package detection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrilor.core.security.wizard.SystemlessCompService;

import app.loader.CertificateLoader;
import loader.CharCursor;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.MethodLoader;
import loader.OffsetSource;
import app.loader.ReflectionUtil;
import app.loader.SecureSeed;
import loader.SeedSource;
import app.loader.StringTables;
import app.loader.Transform;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SystemlessCompDetector {

    /**
     * Null until onServiceConnected runs, and reset to null on disconnect or unbind.
     */
    private static com.lanrilor.core.security.wizard.SystemlessCompDetector compService;
    /**
     * Replaced by a new latch for each bind attempt and counted down when the service connects.
     */
    private static CountDownLatch bindLatch;
    /**
     * True from the start of a bind until disconnect or unbind; stops a second bind from starting
     * while one is pending.
     */
    private static boolean bound;

    /**
     * Single instance created in the static initializer.
     */
    public static final SystemlessCompDetector instance;

    public final com.lanrilor.core.security.wizard.SystemlessCompDetector getCompService() {
        return compService;
    }

    private SystemlessCompDetector() {
    }

    static {
        instance = new SystemlessCompDetector();
    }

    /**
     * One connection object serves both bind and unbind, since unbinding must pass the same
     * ServiceConnection that was bound.
     */
    private static final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Stub.asInterface wraps the binder as the service interface, returning a proxy when
            // the service runs in another process.
            setCompService(com.lanrilor.core.security.wizard.SystemlessCompDetector.Stub.asInterface(iBinder));
            Logger2.log("SyslessCompDetector", "Service Bounded");
            // Releases the thread waiting in bindService.
            getBindLatch().countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            setCompService(null);
            Logger2.log("SyslessCompDetector", "Service UnBounded");
            // Clearing bound lets a later bindService start a new bind.
            setBound(false);
        }


    };

    public static final CountDownLatch getBindLatch() {
        return bindLatch;
    }

    public static final void setBound(boolean isBound) {
        bound = isBound;
    }

    public static final void setCompService(com.lanrilor.core.security.wizard.SystemlessCompDetector service) {
        compService = service;
    }

    public final void bindService(Context context) throws Throwable {
        // The null check outside the lock skips locking when already connected; the bound check
        // inside the lock stops two threads from binding at once.
        if (compService == null) {
            synchronized (SystemlessCompDetector.class) {
                if (!bound) {

                    // Set before binding, so callers that get the lock next see a bind in progress
                    // and return without waiting.
                    bound = true;
                    // A fresh latch is needed for each attempt because a CountDownLatch cannot be
                    // reset.
                    bindLatch = new CountDownLatch(1);
                    Intent intent = new Intent(context,
                            SystemlessCompService.class);
                    ServiceConnection serviceConnection = connection;
                    // The target class, parameter types and method name are resolved at runtime
                    Class<?> contextClass = Class.forName(MethodLoader.decodeString("",
                            (short) (SecureSeed.nextInt3() ^ 0xffffb0c1),
                            (short) (SecureSeed.nextInt3() ^ 0xffff8aec)));
                    // Each decoded character is shifted back by this key plus its position, giving
                    // the first parameter type's class name.
                    short intentKey = (short) (SecureSeed.nextInt3() ^ 0xffffa8b6);
                    int[] intentChars = new int[22];
                    CharCursor intentCursor = new CharCursor("");
                    int intentLength = 0;
                    while (intentCursor.hasNext()) {
                        int ch = intentCursor.next();
                        Transform transform = Transform.forCodePoint(ch);
                        intentChars[intentLength] = transform.encode(transform.decode(ch) - (intentKey + intentLength));
                        intentLength++;
                    }
                    // The three parameter types line up with the three arguments below: the
                    // intent, the connection and an int.
                    Class[] paramTypes = {Class.forName(new String(intentChars, 0, intentLength)),
                            Class.forName(FileIndex.decodeText("",
                                    (short) (KeyCache.getCachedValue() ^ 0x516e),
                                    (short) (KeyCache.getCachedValue() ^ 0x4986))), int.class};
                    Object[] args = {intent, serviceConnection, 1};
                    short nameKey = (short) (KeyCache.getCachedValue() ^ 0x6a73);
                    short nameStep = (short) (KeyCache.getCachedValue() ^ 0x19ed);
                    int[] nameChars = new int[11];
                    CharCursor nameCursor = new CharCursor("");
                    int nameLength = 0;
                    while (nameCursor.hasNext()) {
                        int ch = nameCursor.next();
                        Transform transform = Transform.forCodePoint(ch);
                        int value = transform.decode(ch);
                        short[] keys = StringTables.keyTable;
                        // Each character is offset by a key-table entry picked by position modulo
                        // the table length, mixed with the two keys and a per-position step.
                        nameChars[nameLength] = transform.encode((keys[nameLength % keys.length] ^ nameKey + nameKey + nameLength * nameStep) + value);
                        nameLength++;
                    }

                    Method method = contextClass.getMethod(new String(nameChars, 0, nameLength), paramTypes);

                    try {
                        // setAccessible lets invoke proceed even when the resolved method is not
                        // accessible from this class.
                        method.setAccessible(true);
                        method.invoke(context, args);
                    } catch (InvocationTargetException invocationException) {
                        // Rethrows what the invoked method threw rather than the reflection
                        // wrapper, which is why the method declares Throwable.
                        throw invocationException.getCause();
                    }

                    // Waits at most 2000 ms for onServiceConnected; on timeout the method returns
                    // with compService still null while bound stays true.
                    bindLatch.await(2000L, TimeUnit.MILLISECONDS);
                }
            }
        } else {
            // When already connected, the method only logs, using a tag and message decoded at
            // runtime.
            short tagKey = (short) (OffsetSource.next() ^ 0xfffff713);
            short tagOffset = (short) (OffsetSource.next() ^ 0xffff9e49);
            int[] tagChars = new int[19];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            while (tagCursor.hasNext()) {
                int ch = tagCursor.next();
                Transform transform = Transform.forCodePoint(ch);
                tagChars[tagLength] = transform.encode(transform.decode(ch) - (tagKey + tagLength) + tagOffset);
                tagLength++;
            }
            Logger2.log(new String(tagChars, 0, tagLength), ReflectionUtil.decodeShifted("", (short) (KeyState.resolveHash() ^ 0x1e9c)));
        }


    }

    /**
     * Does nothing unless an interface is held; otherwise it clears state and then unbinds through
     * a reflectively resolved method.
     */
    public final void unbindReflective(Context context) throws Throwable {
        if (compService != null) {
            synchronized (SystemlessCompDetector.class) {
                // State is cleared before the unbind call, so even if unbinding throws, a later
                // bindService can start over.
                compService = null;
                bound = false;
                short classKey = (short) (KeyState.resolveHash() ^ 0x6610);
                short classStep = (short) (KeyState.resolveHash() ^ 0x2d00);
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int ch = classCursor.next();
                    Transform transform = Transform.forCodePoint(ch);
                    int value = transform.decode(ch);
                    short[] keys = StringTables.keyTable;
                    // Each character is shifted back by a key-table entry combined with the
                    // position times the step plus the key.
                    classChars[classLength] = transform.encode(value - (keys[classLength % keys.length] ^ classLength * classStep + classKey));
                    classLength++;
                }
                Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                Class[] paramTypes = {Class.forName(CertificateLoader.decodeString("",
                        (short) (SecureSeed.nextInt3() ^ 0xffffd33a),
                        (short) (SecureSeed.nextInt3() ^ 0xffffeb8c)))};
                // Passes the same connection object that was used for binding.
                Object[] args = {connection};
                short nameKey = (short) (SeedSource.next() ^ 0xffffb622);
                int[] nameChars = new int[13];
                CharCursor nameCursor = new CharCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int ch = nameCursor.next();
                    Transform transform = Transform.forCodePoint(ch);
                    // Each character is shifted by the key XORed with its position.
                    nameChars[nameLength] = transform.encode((nameKey ^ nameLength) + transform.decode(ch));
                    nameLength++;
                }

                Method method = contextClass.getMethod(new String(nameChars, 0, nameLength), paramTypes);

                try {
                    method.setAccessible(true);
                    method.invoke(context, args);
                } catch (InvocationTargetException invocationException) {
                    // Surfaces the unbind method's own exception instead of the
                    // InvocationTargetException wrapper.
                    throw invocationException.getCause();
                }
            }
        }

    }

}
