/*
 * Stores preference rows in a content provider for BaseSharedPreferences. queryRows and deleteRows
 * act on the rows whose selection matches this store's key, and the two builder methods return
 * insert and delete operation builders for a single entry. Both row methods reach a
 * ContentResolver in the same way: they rebuild a class name and a method name character by
 * character, call that method on the context through reflection, and then run the query or delete
 * against the inherited uri. Any throwable raised along the way reaches the caller unchecked
 * through sneakyThrow.
 */
package com.lanrilor.sdk.context;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import loader.CharCursor;
import loader.CharTransformer;
import app.loader.KeyCache;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.Transform;

import app.util.Logger2;

/**
 * Row based storage backed by a content provider.
 * @see BaseSharedPreferences
 */
class ProviderRowStore extends BaseSharedPreferences {

    /**
     * The key goes to the base constructor, and the methods below read an inherited key field to
     * scope their selections.
     */
    public ProviderRowStore(Context context, final String key) {
        super(2, context, key);
    }

    @Override
    protected Cursor queryRows() {
        try {
            // Casting to short keeps only the low 16 bits, so the key is the low half of the
            // generator value XOR 0x9650, and the upper bits of the constant drop out.
            short classKey = (short) (LazyRandom.nextInt() ^ 0xffff9650);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classCount = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.forChar(codePoint);
                // The Transform chosen for each character maps it to a number, which is shifted
                // down by twice the key plus the index and mapped back. At index 3 the shift is
                // 2*classKey + 3. The buffer holds 23 characters.
                classChars[classCount] = transform.fromValue(transform.toValue(codePoint) - (classKey + classKey + classCount));
                classCount++;
            }
            // The content resolver is obtained from the context reflectively.
            Class<?> contextClass = Class.forName(new String(classChars, 0, classCount));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = contextClass.getMethod(CharTransformer.decodeSimple("",
                    (short) (SecureSeed.nextInt3() ^ 0xffffe0ae)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping the cause lets the caller see the exception the target threw rather
                // than the reflection wrapper, and it then passes through the outer catch
                // unchanged.
                throw e.getCause();
            }
            // The cast throws ClassCastException if the reflected method returns anything other
            // than a ContentResolver.
            ContentResolver resolver = (ContentResolver) result;
            // key is the only selection argument, so only this store's rows are returned. The sort
            // order is left to the provider, and the caller owns the returned cursor and must
            // close it.
            return resolver.query(uri, projection, StringTables.tripleKeyDecode("", (short) (KeyCache.getCachedValue() ^ 0x3324)), new String[]{key}, null);
        } catch (Throwable throwable) {
            // sneakyThrow never returns, and the throw keyword lets the compiler accept this path
            // without a return value.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected int deleteRows() {
        try {
            // The log message is decoded text with the store key appended, and it is written
            // before anything is deleted.
            String message = CharTransformer.decodeText("", (short) (MersenneTwister.nextInt() ^ 0xffffa876))
                    + key;
            short tagKey = (short) (SecureSeed.nextInt3() ^ 0xffffaf66);
            int[] tagChars = new int[19];
            CharCursor tagCursor = new CharCursor("");
            int tagCount = 0;
            while (tagCursor.hasNext()) {
                int codePoint = tagCursor.next();
                Transform transform = Transform.forChar(codePoint);
                tagChars[tagCount] = transform.fromValue(tagKey + tagCount + transform.toValue(codePoint));
                tagCount++;
            }
            Logger2.log(new String(tagChars, 0, tagCount), message);
            short classKey = (short) (LazySequence.nextInt() ^ 0xffff8ccd);
            short classOffset = (short) (LazySequence.nextInt() ^ 0xfffff9f2);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classCount = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.forChar(codePoint);
                // Unlike queryRows, each value here becomes value + classKey + i - classOffset.
                classChars[classCount] = transform.fromValue(classKey + classCount + transform.toValue(codePoint) - classOffset);
                classCount++;
            }
            // The content resolver is obtained from the context reflectively.
            Class<?> contextClass = Class.forName(new String(classChars, 0, classCount));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short methodKey = (short) (MersenneTwister.nextInt() ^ 0xffffb755);
            int[] methodChars = new int[18];
            CharCursor methodCursor = new CharCursor("");
            int methodCount = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.forChar(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.TABLE;
                // Because + binds tighter than ^, the amount subtracted is table[i % table.length]
                // ^ (methodKey + i), and the table index wraps when the name is longer than the
                // table.
                methodChars[methodCount] = transform.fromValue(value - (table[methodCount % table.length] ^ methodKey + methodCount));
                methodCount++;
            }
            Method method = contextClass.getMethod(new String(methodChars, 0, methodCount), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ContentResolver resolver = (ContentResolver) result;
            // Returns the number of rows the provider reports deleted for this store's key, or
            // zero when nothing matched.
            return resolver.delete(uri,
                    ReflectHelper.decodeMixed("", (short) (LazyRandom.nextInt() ^ 0xffffa6fa),
                    (short) (LazyRandom.nextInt() ^ 0xffff91e6)), new String[]{key});
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected ContentProviderOperation.Builder buildInsertOperation(String entryKey, String value) {
        // Builds one insert carrying three values: the store key, the entry key and the entry
        // value. Nothing changes until the caller applies the operation.
        return ContentProviderOperation.newInsert(uri)
                .withValue("", key)
                .withValue("", entryKey)
                .withValue("", value);
    }

    @Override
    protected ContentProviderOperation.Builder buildDeleteOperation(String entryKey) {

        // The selection arguments are bound in order, store key first and entry key second, which
        // narrows the delete to one entry of this store.
        return ContentProviderOperation.newDelete(uri)
                .withSelection("", new String[]{key, entryKey});
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, and at call sites T is inferred as RuntimeException,
        // so checked throwables can leave methods that do not declare them.
        throw (T) thrown;
    }

}
