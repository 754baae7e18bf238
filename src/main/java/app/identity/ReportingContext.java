/*
 * Resolves the package name of the current Binder caller, decides and logs whether a package is
 * trusted, and tests whether a package can be looked up. It reaches Context and PackageManager
 * methods through reflection. Each class and method name is decoded at run time before
 * Class.forName or getMethod, so each step can fail on its own. The three public methods share
 * only the static SignatureVerifier. Any throwable that escapes them is rethrown unchanged through
 * sneakyThrow.
 */
package app.identity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import app.util.Logger2;
import app.util.SignatureVerifier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.CertificateLoader;
import app.loader.CharMapper;
import app.loader.StringDecoderA;
import app.loader.KeyState;
import app.loader.StringDecoderB;
import app.loader.MethodLoader;
import app.loader.LazySequence;

public abstract class ReportingContext {
    /**
     * Used by every reportPackage call; it is the only state this class keeps.
     */
    private static final SignatureVerifier checker = new SignatureVerifier();

    /**
     * Returns the package name for Binder.getCallingUid(), or an empty string when a step fails or
     * the lookup yields null or an empty name. Each step stores its exception in failure and
     * breaks out of the resolve block, so every failure reaches one logging path. Only throwables
     * that are not Exceptions escape, via sneakyThrow.
     */
    public static String getCallerPackageName(Context context) {
        try {
            Exception failure;
            resolve:
            {
                int callingUid;
                try {
                    // Read before any reflection, so the uid belongs to the caller of the incoming
                    // Binder transaction. Outside a transaction Binder reports this process's own
                    // uid.
                    callingUid = Binder.getCallingUid();
                } catch (Exception e) {
                    failure = e;
                    break resolve;
                }
                short contextKey = (short) (KeyCache.getCachedValue() ^ 0x1f0e);
                // Capacity is fixed at 23. A longer decoded name throws
                // ArrayIndexOutOfBoundsException, which the resolve handlers do not catch; it
                // reaches the outer catch and is rethrown.
                int[] contextChars = new int[23];
                CharCursor contextCursor = new CharCursor("");
                int contextLength = 0;
                while (contextCursor.hasNext()) {
                    int code = contextCursor.nextChar();
                    CharMapper mapper = CharMapper.forCode(code);
                    // The running index is added to the key, so the same coded character gives a
                    // different decode input at each position.
                    contextChars[contextLength] = mapper.decode(contextKey + contextLength + mapper.keyOf(code));
                    contextLength++;
                }
                String contextClassName = new String(contextChars, 0, contextLength);
                Class<?> contextClass;
                try {
                    contextClass = Class.forName(contextClassName);
                } catch (Exception e) {
                    failure = e;
                    break resolve;
                }
                String managerGetterName = StringDecoderB.decodeTwoKeys("", (short) (LazySequence.nextInt() ^ 0xffffc2de),
                        (short) (LazySequence.nextInt() ^ 0xffffd20c));
                PackageManager packageManager;
                try {
                    Method managerGetter = contextClass.getMethod(managerGetterName, new Class<?>[0]);
                    Object result;
                    try {
                        managerGetter.setAccessible(true);
                        result = managerGetter.invoke(context, new Object[0]);
                    } catch (InvocationTargetException e) {
                        // Unwrapping InvocationTargetException makes failure hold the getter's own
                        // exception rather than the reflective wrapper, so the log shows the real
                        // cause.
                        throw e.getCause();
                    }
                    packageManager = (PackageManager) result;
                } catch (Exception e) {
                    failure = e;
                    break resolve;
                }
                short managerKey = (short) (SecureEntropy.nextInt2() ^ 0xffffd887);
                int[] managerChars = new int[33];
                CharCursor managerCursor = new CharCursor("");
                int managerLength = 0;
                while (managerCursor.hasNext()) {
                    int code = managerCursor.nextChar();
                    CharMapper mapper = CharMapper.forCode(code);
                    int key = mapper.keyOf(code);
                    short[] table = StringTables.table;
                    // The + binds tighter than ^, so this is key - (table[i] ^ (managerKey + i)),
                    // with the table index wrapping by its length. For example, with i 0,
                    // managerKey 5 and table[0] 3, it gives 3 ^ 5 = 6 and decodes key - 6.
                    managerChars[managerLength] = mapper.decode(key - (table[managerLength % table.length] ^ managerKey + managerLength));
                    managerLength++;
                }
                String managerClassName = new String(managerChars, 0, managerLength);
                Class<?> managerClass;
                try {
                    managerClass = Class.forName(managerClassName);
                } catch (Exception e) {
                    failure = e;
                    break resolve;
                }
                String lookupName = StringDecoderA.decodeKeyed("", (short) (SecureEntropy.nextInt2() ^ 0xffff8967),
                        (short) (SecureEntropy.nextInt2() ^ 0xffff88d8));
                try {
                    Method lookupMethod = managerClass.getMethod(lookupName, new Class<?>[]{int.class});
                    Object result;
                    // The caller's identity is cleared so the lookup runs under this process's
                    // identity. The finally block restores it on every exit, including when an
                    // unwrapped exception is thrown.
                    long identity = Binder.clearCallingIdentity();
                    try {
                        lookupMethod.setAccessible(true);
                        // callingUid is boxed to Integer to fill the single int parameter.
                        result = lookupMethod.invoke(packageManager, new Object[]{callingUid});
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    } finally {
                        Binder.restoreCallingIdentity(identity);
                    }
                    String packageName = (String) result;
                    // A null or empty name returns an empty string without logging, because no
                    // exception was raised.
                    return packageName != null && packageName.length() > 0 ? packageName : "";
                } catch (Exception e) {
                    failure = e;
                }
            }
            // 解析失败时记录日志并返回空字符串
            String tag = StringTables.decodeXor("", (short) (MersenneTwister.nextInt() ^ 0xffff809b));
            short messageKey = (short) (SecureEntropy.nextInt2() ^ 0xfffff853);
            int[] messageChars = new int[16];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int code = messageCursor.nextChar();
                CharMapper mapper = CharMapper.forCode(code);
                int key = mapper.keyOf(code);
                short[] table = StringTables.table;
                // Parsed as (table[i] ^ (2 * messageKey + i)) + key. For example, with messageKey
                // 2, i 1 and table[1] 4, it gives 4 ^ 5 = 1, so the decode input is key + 1.
                messageChars[messageLength] = mapper.decode((table[messageLength % table.length] ^ messageKey + messageKey + messageLength) + key);
                messageLength++;
            }
            // failure is definitely assigned here, because every path into this point comes from a
            // catch that sets it.
            Logger2.logException(tag, new String(messageChars, 0, messageLength), failure);
            return "";
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 校验指定包是否可信，并记录校验结果
     */
    public static boolean reportPackage(String packageName, Context context) {
        // Unlike getCallerPackageName, any failure here is thrown to the caller instead of being
        // logged and swallowed.
        try {
            // A null or empty name returns false before any reflection or logging, so nothing is
            // recorded for it.
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }

            Class<?> contextClass = Class.forName(StringTables.decodeIndexed("",
                    (short) (MersenneTwister.nextInt() ^ 0xffffd02d)));
            Method managerGetter = contextClass.getMethod(TextCodec.decode("", (short) (EntropyGenerator.nextInt() ^ 0xfffff80d),
                    (short) (EntropyGenerator.nextInt() ^ 0xffffd191)), new Class<?>[0]);
            Object packageManager;
            try {
                managerGetter.setAccessible(true);
                packageManager = managerGetter.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The shared SignatureVerifier makes the decision using the PackageManager obtained by
            // reflection. The same flag is logged and returned.
            boolean trusted = checker.isTrustedApp(packageName, (PackageManager) packageManager, context);
            StringBuilder builder = new StringBuilder().append(CertificateLoader.decodeString("",
                    (short) (MersenneTwister.nextInt() ^ 0xffff83c2), (short) (MersenneTwister.nextInt() ^ 0xffff891a)));
            // A second class is loaded by its decoded name, and a no-argument method on it is
            // invoked on context. Its result, cast to String, is inserted after the message
            // prefix.
            Class<?> ownerClass = Class.forName(StringDecoderB.decodeOneKey("", (short) (LazyRandom.nextInt() ^ 0xffff9f82)));
            Method nameGetter = ownerClass.getMethod(StringDecoder2.decode("",
                    (short) (KeyState.resolveHash() ^ 0x2e3e)), new Class<?>[0]);
            Object ownerName;
            try {
                nameGetter.setAccessible(true);
                ownerName = nameGetter.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The message is built as prefix, that String, a separator, packageName, a separator
            // and the trusted flag. A null String appears as the text null.
            String message = builder.append((String) ownerName)
                    .append(MethodLoader.decodeString("", (short) (LazyRandom.nextInt() ^ 0xffffc275),
                    (short) (LazyRandom.nextInt() ^ 0xffffc4df))).append(packageName)
                    .append(StringTables.shiftDecode("", (short) (EntropyGenerator.nextInt() ^ 0xffffc3cc))).append(trusted).toString();
            short base = (short) (KeyCache.getCachedValue() ^ 0x75d1);
            short step = (short) (KeyCache.getCachedValue() ^ 0x279c);
            int[] tagChars = new int[15];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;

            while (tagCursor.hasNext()) {
                int code = tagCursor.nextChar();
                CharMapper mapper = CharMapper.forCode(code);
                // Parsed as key - ((i * step) ^ base). For example, with i 2, step 3 and base 1,
                // it gives 6 ^ 1 = 7, so key - 7 is decoded.
                tagChars[tagLength] = mapper.decode(mapper.keyOf(code) - (tagLength * step ^ base));
                tagLength++;
            }

            Logger2.log(new String(tagChars, 0, tagLength), message);
            return trusted;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * 通过反射查询指定包名是否存在
     *
     * @param context 上下文对象
     * @param packageName 要查询的包名
     * @return 查询成功返回true，包不存在时返回false
     */
    public static boolean checkPackageAccess(Context context, String packageName)
        throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // The declared checked exceptions are never thrown directly; every throwable leaves
        // through sneakyThrow unchanged.
        try {
            String contextClassName = StringDecoderA.decodeStr(
                "",
                (short) (LazyRandom.nextInt() ^ 0xffffa714),
                (short) (LazyRandom.nextInt() ^ 0xffffc14b));

            try {
                Class<?> contextClass = Class.forName(contextClassName);

                Method managerGetter = contextClass.getMethod(
                    ReflectionUtil.decodeAddTwice("", (short) (KeyState.resolveHash() ^ 0x585d)),
                    new Class<?>[0]
                );

                // 反射调用获取 PackageManager 实例
                Object result;
                try {
                    // 设置方法可访问
                    managerGetter.setAccessible(true);
                    result = managerGetter.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    // Unwrapping lets exceptions from the getter reach the outer handlers under
                    // their own type.
                    throw e.getCause();
                }
                PackageManager packageManager = (PackageManager) result;

                short base = (short) (EntropyGenerator.nextInt() ^ 0xffffc33d);
                short offset = (short) (EntropyGenerator.nextInt() ^ 0xffffc745);
                int[] managerChars = new int[33];
                CharCursor managerCursor = new CharCursor("");
                int managerLength = 0;
                while (managerCursor.hasNext()) {
                    int code = managerCursor.nextChar();
                    CharMapper mapper = CharMapper.forCode(code);
                    // Parsed as key - (base + i) + offset. For example, with base 10, offset 4 and
                    // i 1, the decode input is key - 7.
                    managerChars[managerLength] = mapper.decode(mapper.keyOf(code) - (base + managerLength) + offset);
                    managerLength++;
                }
                Class<?> managerClass = Class.forName(new String(managerChars, 0, managerLength));

                short parameterKey = (short) (KeyCache.getCachedValue() ^ 0x7445);
                int[] parameterChars = new int[16];
                CharCursor parameterCursor = new CharCursor("");
                int parameterLength = 0;
                while (parameterCursor.hasNext()) {
                    int code = parameterCursor.nextChar();
                    CharMapper mapper = CharMapper.forCode(code);
                    // The key is used three times, plus the index. For example, with parameterKey
                    // 2 and i 0, the decode input is key + 6.
                    parameterChars[parameterLength] = mapper.decode(parameterKey + parameterKey + parameterKey + parameterLength + mapper.keyOf(code));
                    parameterLength++;
                }
                Class<?>[] parameterTypes = new Class<?>[2];
                parameterTypes[0] = Class.forName(new String(parameterChars, 0, parameterLength));
                parameterTypes[1] = int.class;
                // The int is boxed to Integer 0 to match int.class in the second parameter slot.
                Object[] arguments = new Object[]{packageName, 0};

                Method infoMethod = managerClass.getMethod(
                    StringDecoderA.decodeName("", (short) (EntropyGenerator.nextInt() ^ 0xfffff80e)),
                    parameterTypes
                );

                try {
                    // 设置方法可访问
                    infoMethod.setAccessible(true);
                    // The return value is discarded, so the result only shows whether the call
                    // threw.
                    infoMethod.invoke(packageManager, arguments);
                    return true;
                } catch (InvocationTargetException e) {
                    // Unwrapping is required for the NameNotFoundException handler below to match.
                    // Left wrapped, it would leave through sneakyThrow as
                    // InvocationTargetException.
                    throw e.getCause();
                }

            } catch (PackageManager.NameNotFoundException e) {
                // 包不存在
                return false;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is needed, and
        // the erased cast rethrows the original throwable as is. Callers write throw
        // sneakyThrow(t) so the compiler sees that path end.
        throw (T) thrown;
    }

}
