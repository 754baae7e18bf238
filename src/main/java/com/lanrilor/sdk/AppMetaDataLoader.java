/*
 * Reads the app's meta-data Bundle by resolving every class and method it needs through
 * reflection, using names rebuilt character by character at runtime. It invokes one getter on the
 * context to get a PackageManager and another to get a String. It then calls a two-argument method
 * on that manager with the String and the int 128, and returns the resulting ApplicationInfo's
 * metaData field. A null Bundle, or a NameNotFoundException that gets logged, yields Bundle.EMPTY,
 * so a normal return is never null. Every other throwable, including causes unwrapped from
 * reflection, leaves unchanged through rethrow.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import loader.CharCursor;
import app.loader.KeyCache;
import loader.KeyRing;
import loader.KeySource;
import app.loader.KeyState;
import loader.KeyTable;
import app.loader.LazySequence;
import app.loader.SecureSeed;
import loader.SingleKeyDecoder;
import app.loader.StringTables;
import app.loader.Transform;
import loader.TwoKeyDecoder;

public abstract class AppMetaDataLoader {
    public static Bundle getAppMetaData(Context context) {
        try {
            // class and method names are decoded at runtime and resolved through reflection
            short contextKey = (short) (SecureSeed.nextInt3() ^ 0xffffc5b6);
            // Each key is a SecureSeed or key-source value XORed with a constant and narrowed to
            // short, so only its low 16 bits take part in the decoding below.
            short contextOffset = (short) (SecureSeed.nextInt3() ^ 0xffffcdd7);
            // Capacity 23 caps the decoded name; a cursor yielding more characters raises
            // ArrayIndexOutOfBoundsException, which the outer catch passes on through rethrow.
            int[] contextChars = new int[23];
            CharCursor contextCursor = new CharCursor("");
            int contextLength = 0;
            while (contextCursor.hasNext()) {
                int encoded = contextCursor.nextChar();
                // Transform.forCode picks the decoding rule from the encoded value itself, and
                // keyOf supplies the value that gets combined with the key for that character.
                Transform transform = Transform.forCode(encoded);
                // Character i is decoded from contextKey + i + keyOf(encoded) + contextOffset, so
                // the position shifts each character and equal encoded values can decode
                // differently.
                contextChars[contextLength] = transform.decode(contextKey + contextLength + transform.keyOf(encoded) + contextOffset);
                contextLength++;
            }
            // Only the first contextLength slots are used, so unused capacity never adds trailing
            // characters.
            String managerOwnerName = new String(contextChars, 0, contextLength);
            Bundle appMetaData;
            try {
                Class<?> managerOwnerClass = Class.forName(managerOwnerName);
                // getMethod is called with no parameter types, so the decoded name must match a
                // public no-argument method.
                String managerGetterName = SingleKeyDecoder.decode("", (short) (KeySource.value() ^ 0xad2));
                Method managerGetter = managerOwnerClass.getMethod(managerGetterName);
                Object managerResult;
                try {
                    managerGetter.setAccessible(true);
                    managerResult = managerGetter.invoke(context);
                } catch (InvocationTargetException e) {
                    // The target's own exception is rethrown so callers see it rather than the
                    // reflection wrapper.
                    throw e.getCause();
                }
                PackageManager packageManager = (PackageManager) managerResult;

                short nameOwnerKey = (short) (KeyTable.value() ^ 0xffffc548);
                int[] nameOwnerChars = new int[23];
                CharCursor nameOwnerCursor = new CharCursor("");
                int nameOwnerLength = 0;
                while (nameOwnerCursor.hasNext()) {
                    int encoded = nameOwnerCursor.nextChar();
                    Transform transform = Transform.forCode(encoded);
                    // Here the key is XORed with the position before subtracting: character i
                    // decodes from keyOf(encoded) - (nameOwnerKey ^ i).
                    nameOwnerChars[nameOwnerLength] = transform.decode(transform.keyOf(encoded) - (nameOwnerKey ^ nameOwnerLength));
                    nameOwnerLength++;
                }
                String nameOwnerName = new String(nameOwnerChars, 0, nameOwnerLength);
                Class<?> nameOwnerClass = Class.forName(nameOwnerName);
                // TwoKeyDecoder takes two keys, both derived from KeyState.value() with different
                // constants.
                String nameGetterName = TwoKeyDecoder.decode("", (short) (KeyState.value() ^ 0xffffc206),
                        (short) (KeyState.value() ^ 0xffffea01));
                Method nameGetter = nameOwnerClass.getMethod(nameGetterName);
                Object nameResult;
                try {
                    nameGetter.setAccessible(true);
                    nameResult = nameGetter.invoke(context);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String packageName = (String) nameResult;

                // The class resolved here is used only to look up the two-argument method below.
                String managerClassName = StringTables.shiftDecode("", (short) (SecureSeed.nextInt3() ^ 0xffff9d7d));
                Class<?> managerClass = Class.forName(managerClassName);

                short argTypeKey = (short) (KeyCache.value() ^ 0x1ebf);
                short argTypeStep = (short) (KeyCache.value() ^ 0x46ee);
                int[] argTypeChars = new int[16];
                CharCursor argTypeCursor = new CharCursor("");
                int argTypeLength = 0;
                while (argTypeCursor.hasNext()) {
                    int encoded = argTypeCursor.nextChar();
                    Transform transform = Transform.forCode(encoded);
                    // Multiplication binds tighter than XOR, so the subtrahend is (i *
                    // argTypeStep) ^ argTypeKey; for i = 0 it is just argTypeKey.
                    argTypeChars[argTypeLength] = transform.decode(transform.keyOf(encoded) - (argTypeLength * argTypeStep ^ argTypeKey));
                    argTypeLength++;
                }
                // The looked-up method must take exactly the decoded class and a primitive int, in
                // that order, matching the two arguments built next.
                Class<?>[] parameterTypes = new Class<?>[2];
                String argTypeName = new String(argTypeChars, 0, argTypeLength);
                parameterTypes[0] = Class.forName(argTypeName);
                parameterTypes[1] = int.class;
                // The 128 is autoboxed to Integer; Method.invoke unboxes it for the int parameter.
                Object[] arguments = new Object[]{packageName, 128};

                short infoKey = (short) (KeyRing.value() ^ 0xffffc841);
                short infoStep = (short) (KeyRing.value() ^ 0xffffe13b);
                int[] infoChars = new int[18];
                CharCursor infoCursor = new CharCursor("");
                int infoLength = 0;
                while (infoCursor.hasNext()) {
                    int encoded = infoCursor.nextChar();
                    Transform transform = Transform.forCode(encoded);
                    int key = transform.keyOf(encoded);
                    // SHIFT_TABLE is indexed modulo its length, so names longer than the table
                    // reuse its entries cyclically.
                    short[] shifts = StringTables.SHIFT_TABLE;
                    // Addition binds tighter than XOR, so the value is (shifts[i % n] ^ (2 *
                    // infoKey + i * infoStep)) + keyOf(encoded).
                    infoChars[infoLength] = transform.decode((shifts[infoLength % shifts.length] ^ infoKey + infoKey + infoLength * infoStep) + key);
                    infoLength++;
                }
                String infoGetterName = new String(infoChars, 0, infoLength);
                Method infoGetter = managerClass.getMethod(infoGetterName, parameterTypes);
                Object infoResult;
                try {
                    infoGetter.setAccessible(true);
                    // This method is invoked on the PackageManager obtained earlier, not on the
                    // context.
                    infoResult = infoGetter.invoke(packageManager, arguments);
                } catch (InvocationTargetException e) {
                    // Unwrapping the cause lets a NameNotFoundException raised inside the target
                    // reach the catch below instead of staying wrapped.
                    throw e.getCause();
                }
                // The result must be an ApplicationInfo; its metaData may be null, which the
                // return statement maps to Bundle.EMPTY.
                appMetaData = ((ApplicationInfo) infoResult).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                short tagKey = (short) (KeySource.value() ^ 0x110f);
                int[] tagChars = new int[13];
                CharCursor tagCursor = new CharCursor("");
                int tagLength = 0;
                while (tagCursor.hasNext()) {
                    int encoded = tagCursor.nextChar();
                    Transform transform = Transform.forCode(encoded);
                    // Tag character i decodes from 2 * tagKey + i + keyOf(encoded).
                    tagChars[tagLength] = transform.decode(tagKey + tagKey + tagLength + transform.keyOf(encoded));
                    tagLength++;
                }
                String tag = new String(tagChars, 0, tagLength);
                short messageKey = (short) (LazySequence.value() ^ 0xfffff522);
                short messageOffset = (short) (LazySequence.value() ^ 0xffff9691);
                int[] messageChars = new int[33];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int encoded = messageCursor.nextChar();
                    Transform transform = Transform.forCode(encoded);
                    // Message character i decodes from keyOf(encoded) - (messageKey + i) +
                    // messageOffset.
                    messageChars[messageLength] = transform.decode(transform.keyOf(encoded) - (messageKey + messageLength) + messageOffset);
                    messageLength++;
                }
                Logger2.error(tag, new String(messageChars, 0, messageLength));
                // After logging, the null result falls through to the same empty-Bundle return as
                // a missing metaData field.
                appMetaData = null;
            }
            return appMetaData == null ? Bundle.EMPTY : appMetaData;
        } catch (Throwable thrown) {
            // The throw statement makes the end of the method unreachable for Java's flow rules,
            // though rethrow itself always throws.
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable object is thrown with its
        // type and stack trace intact.
        throw (T) thrown;
    }
}
