/*
 * Reads one serialized object from a file named by the caller, using methods of the given Android
 * Context that are looked up by reflection from names decoded at runtime. The first reflected call
 * maps the name to a File. If that file exists, a second call opens it as a FileInputStream and an
 * ObjectInputStream reads one object from it; otherwise a third call yields a File that is logged.
 * Every outcome is logged; null is returned when the file is missing, the stream is null, or an
 * Exception occurs, while other Throwables are rethrown unchecked.
 */
package app.serial;

import android.content.Context;

import app.util.Logger2;
import app.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.CertificateLoader;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;

public abstract class FileObjectStore {
    /**
     * Being static and synchronized, calls lock on the class, so two loads never overlap. The
     * object is returned only when the file exists, opens to a non-null stream and deserializes
     * without an Exception.
     */
    public static synchronized Serializable loadSerializable(String resourceName, Context context) {
        try {
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            Serializable serializable = null;
            // These flags carry the outcome out of the try blocks. The checks below test failed
            // first, then a missing file, then a null stream, so a failure is reported even when
            // the file existed.
            boolean fileExists = false;
            boolean failed = false;
            try {
                try {
                    // Class, parameter type and method names are decoded at runtime.
                    short classKey1 = (short) (LazyRandom.nextInt() ^ 0xffffc4c9);
                    // The short cast keeps only the low 16 bits of the XOR, so each key lies in
                    // -32768..32767; the decode arithmetic then runs in int after promotion.
                    short classKey2 = (short) (LazyRandom.nextInt() ^ 0xffffa149);
                    // Room for 23 characters only; longer decoded text throws
                    // ArrayIndexOutOfBoundsException, which the Exception catch turns into a null
                    // result.
                    int[] classChars = new int[23];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int code = classCursor.next();
                        Transform transform = Transform.of(code);
                        classChars[classLength] = transform.fromValue(
                                (classLength * classKey2 ^ classKey1) + transform.toValue(code));
                        classLength++;
                    }
                    Class<?> clazz = Class.forName(new String(classChars, 0, classLength));

                    short paramKey = (short) (KeyCache.getCachedValue() ^ 0x6d4d);
                    int[] paramChars = new int[16];
                    CharCursor paramCursor = new CharCursor("");
                    int paramLength = 0;
                    while (paramCursor.hasNext()) {
                        int code = paramCursor.next();
                        Transform transform = Transform.of(code);
                        paramChars[paramLength] = transform.fromValue(
                                transform.toValue(code) - (paramKey + paramLength));
                        paramLength++;
                    }
                    Class<?>[] parameterTypes = new Class<?>[1];
                    // A class that cannot be found throws ClassNotFoundException, which the
                    // Exception catch treats as a failure.
                    parameterTypes[0] = Class.forName(new String(paramChars, 0, paramLength));

                    Object[] arguments = new Object[]{resourceName};
                    short methodKey1 = (short) (KeyCache.getCachedValue() ^ 0x1ddc);
                    short methodKey2 = (short) (KeyCache.getCachedValue() ^ 0x1d0b);
                    int[] methodChars = new int[17];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        Transform transform = Transform.of(code);
                        methodChars[methodLength] = transform.fromValue(
                                transform.toValue(code) - (methodLength * methodKey2 ^ methodKey1));
                        methodLength++;
                    }
                    // getMethod finds only public methods taking exactly the one parameter type; a
                    // miss throws NoSuchMethodException and ends in the failure path.
                    Method method = clazz.getMethod(new String(methodChars, 0, methodLength), parameterTypes);

                    Object file1;
                    try {
                        method.setAccessible(true);
                        // The context is the receiver and resourceName the sole argument.
                        file1 = method.invoke(context, arguments);
                    } catch (InvocationTargetException ite) {
                        // Unwraps the invoked method's own exception, so an Exception reaches the
                        // failure catch and any other Throwable reaches the outer catch, rather
                        // than the reflection wrapper.
                        throw ite.getCause();
                    }
                    // A null result throws NullPointerException and a non-File result
                    // ClassCastException; both end as failed.
                    fileExists = ((File) file1).exists();
                    if (fileExists) {
                        short openKey1 = (short) (KeyState.resolveHash() ^ 0x5db3);
                        short openKey2 = (short) (KeyState.resolveHash() ^ 0x2850);
                        int[] openClassChars = new int[23];
                        CharCursor openClassCursor = new CharCursor("");
                        int openClassLength = 0;
                        while (openClassCursor.hasNext()) {
                            int code = openClassCursor.next();
                            Transform transform = Transform.of(code);
                            openClassChars[openClassLength] = transform.fromValue(
                                    transform.toValue(code) - (openKey1 + openClassLength) - openKey2);
                            openClassLength++;
                        }
                        Class<?> clazz1 = Class.forName(new String(openClassChars, 0, openClassLength));
                        Class<?>[] openParameterTypes = new Class<?>[1];
                        openParameterTypes[0] = Class.forName(StringTables.doubleKeyDecode("",
                                (short) (SecureEntropy.nextInt2() ^ 0xffff9d86)));

                        Object[] openArguments = {resourceName};
                        Method method1 = clazz1.getMethod(ReflectionUtil.decodeMember("",
                                (short) (KeyCache.getCachedValue() ^ 0x68d0)), openParameterTypes);
                        Object file2;
                        try {
                            method1.setAccessible(true);
                            file2 = method1.invoke(context, openArguments);
                        } catch (InvocationTargetException ite) {
                            throw ite.getCause();
                        }
                        fileInputStream = (FileInputStream) file2;
                        // A null stream skips reading; the null-stream check after the try reports
                        // it and returns null.
                        if (fileInputStream != null) {
                            objectInputStream = new ObjectInputStream(fileInputStream);
                            // Only the first object in the stream is read; a result that is not
                            // Serializable throws ClassCastException, which sets failed.
                            serializable = (Serializable) objectInputStream.readObject();
                        }
                    } else {
                        short tagKey1 = (short) (KeyCache.getCachedValue() ^ 0x687d);
                        short tagKey2 = (short) (KeyCache.getCachedValue() ^ 0x3f91);
                        int[] tagChars = new int[16];
                        CharCursor tagCursor = new CharCursor("");
                        int tagLength = 0;
                        while (tagCursor.hasNext()) {
                            int code = tagCursor.next();
                            Transform transform = Transform.of(code);
                            int value = transform.toValue(code);
                            short[] table = StringTables.table;
                            tagChars[tagLength] = transform.fromValue(
                                    (table[tagLength % table.length] ^ tagKey1 + tagKey1 + tagLength * tagKey2) + value);
                            tagLength++;
                        }
                        String tag = new String(tagChars, 0, tagLength);
                        String format = ReflectionUtil.decodeAddTwice("",
                                (short) (SecureSeed.nextInt3() ^ 0xffffd79e));

                        short pathKey1 = (short) (EntropyGenerator.nextInt() ^ 0xffffe85d);
                        short pathKey2 = (short) (EntropyGenerator.nextInt() ^ 0xffffa7ef);
                        int[] pathClassChars = new int[23];
                        CharCursor pathClassCursor = new CharCursor("");
                        int pathClassLength = 0;
                        while (pathClassCursor.hasNext()) {
                            int code = pathClassCursor.next();
                            Transform transform = Transform.of(code);
                            pathClassChars[pathClassLength] = transform.fromValue(
                                    transform.toValue(code) - (pathKey1 + pathClassLength) + pathKey2);
                            pathClassLength++;
                        }
                        Class<?> clazz2 = Class.forName(new String(pathClassChars, 0, pathClassLength));
                        Class<?>[] pathParameterTypes = new Class<?>[1];
                        pathParameterTypes[0] = Class.forName(ReflectionUtil.decodeAddThreeXor("",
                                (short) (KeyState.resolveHash() ^ 0x383e)));

                        Object[] pathArguments = {resourceName};
                        Method method2 = clazz2.getMethod(ReflectHelper.decodeName("",
                                (short) (SecureSeed.nextInt3() ^ 0xffff9938)), pathParameterTypes);
                        Object missingFile;
                        try {
                            method2.setAccessible(true);
                            missingFile = method2.invoke(context, pathArguments);
                        } catch (InvocationTargetException ite) {
                            throw ite.getCause();
                        }
                        // The decoded format receives the File as its only argument; this branch
                        // leaves fileExists false, so null is returned below.
                        Logger2.log(tag, String.format(format, (File) missingFile));
                    }
                } catch (Exception e) {
                    // Any Exception raised above, from reflection, I/O or deserialization, is
                    // logged with its stack here and reported again by the failed check.
                    failed = true;
                    Logger2.logException(StringDecoder2.decodeTag("",
                                    (short) (SecureSeed.nextInt3() ^ 0xfffff25d)),
                            MethodLoader.decodeMessage("",
                                    (short) (LazyRandom.nextInt() ^ 0xffffaa75),
                                    (short) (LazyRandom.nextInt() ^ 0xffff9b77)),
                            e);
                }
            } catch (Throwable t) {
                // Only Throwables that are not Exceptions reach here; both streams are closed
                // before logging and rethrowing.
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(objectInputStream);
                Logger2.log(ReflectHelper.decodeTag("",
                                (short) (KeyCache.getCachedValue() ^ 0x55b9),
                                (short) (KeyCache.getCachedValue() ^ 0x3fdd)),
                        String.format(ReflectionUtil.decodeAddTwice("",
                                (short) (LazyRandom.nextInt() ^ 0xffff9ecf)), resourceName));
                // The rethrow is caught by the final handler and passed on unchecked.
                throw t;
            }

            // Closes whatever was opened before the failure, so a partly read stream is not left
            // open.
            if (failed) {
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(objectInputStream);
                Logger2.log(StringTables.decodeTag("",
                                (short) (EntropyGenerator.nextInt() ^ 0xffffaf49)),
                        String.format(FileIndex.decodeFormat("",
                                (short) (MersenneTwister.nextInt() ^ 0xffff90d4),
                                (short) (MersenneTwister.nextInt() ^ 0xfffffa9a)), resourceName));
                return null;
            }

            if (!fileExists) {
                // No stream is opened when the file is missing, so both closes receive null.
                IoUtils.closeQuietly(null);
                IoUtils.closeQuietly(null);
                Logger2.log(ArchiveScanner.decodeString("",
                                (short) (KeyCache.getCachedValue() ^ 0x533c),
                                (short) (KeyCache.getCachedValue() ^ 0x5b78)),
                        String.format(StringDecoder2.decodeFormat("",
                                (short) (KeyCache.getCachedValue() ^ 0x158b)), resourceName));
                return null;
            }

            // The file existed but the reflected open returned null, so there is nothing to read.
            if (fileInputStream == null) {
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(null);
                short tagKey = (short) (EntropyGenerator.nextInt() ^ 0xffffe4a5);
                // These decode arrays sit outside the inner try, so overflowing one here is not
                // turned into a null result; it reaches the final handler and is rethrown.
                int[] tagChars = new int[16];
                CharCursor tagCursor = new CharCursor("");
                int tagLength = 0;
                while (tagCursor.hasNext()) {
                    int code = tagCursor.next();
                    Transform transform = Transform.of(code);
                    tagChars[tagLength] = transform.fromValue(
                            transform.toValue(code) - (tagKey + tagKey + tagKey + tagLength));
                    tagLength++;
                }
                String tag = new String(tagChars, 0, tagLength);

                short formatKey1 = (short) (SecureEntropy.nextInt2() ^ 0xffff8a14);
                short formatKey2 = (short) (SecureEntropy.nextInt2() ^ 0xffffbafd);
                int[] formatChars = new int[33];
                CharCursor formatCursor = new CharCursor("");
                int formatLength = 0;
                while (formatCursor.hasNext()) {
                    int code = formatCursor.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] table = StringTables.table;
                    formatChars[formatLength] = transform.fromValue(
                            value - (table[formatLength % table.length] ^ formatLength * formatKey2 + formatKey1));
                    formatLength++;
                }
                Logger2.log(tag, String.format(new String(formatChars, 0, formatLength), resourceName));
                return null;
            }

            // On success both streams are closed before the object is returned; reading is
            // complete, so the object no longer needs them.
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(objectInputStream);
            Logger2.log(CertificateLoader.decodeTag("",
                            (short) (KeyCache.getCachedValue() ^ 0x55b8),
                            (short) (KeyCache.getCachedValue() ^ 0x1b2f)),
                    String.format(ArchiveScanner.decodeFormat("",
                            (short) (KeyCache.getCachedValue() ^ 0x5b98)), resourceName));
            return serializable;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; writing throw lets the compiler see that this
            // path does not fall through without a return value.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so checked throwables leave
        // loadSerializable without a throws clause; generic erasure means the cast is not checked
        // at runtime.
        throw (T) thrown;
    }
}
