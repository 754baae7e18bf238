/*
 * Handles a broadcast by running two reflective lookups on the received Context. Each lookup
 * decodes a class name and a no-argument method name, invokes that method on the Context and
 * passes the result, cast to Context, to NetworkUtils.onNetworkChanged. A broadcast that gets
 * through both steps therefore notifies NetworkUtils twice, in a fixed order. Any failure stops
 * the handler at that point and escapes onReceive unchecked through rethrow.
 */
package com.lanrilor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeySource;
import app.loader.SeedGenerator;
import app.loader.TextCodec;
import app.loader.Transform;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // Obtain a Context reflectively and hand it to NetworkUtils
            short firstClassKey = (short) (SeedGenerator.nextInt() ^ 0xffffbd28);
            int[] firstClassChars = new int[23];
            CharCursor firstClassCursor = new CharCursor("");
            int firstClassLength = 0;
            while (firstClassCursor.hasNext()) {
                int encoded = firstClassCursor.next();
                Transform transform = Transform.of(encoded);
                // Here the key sum is subtracted: three times the key plus the index is taken from
                // each transformed input value.
                firstClassChars[firstClassLength] = transform.write(transform.read(encoded) - (firstClassKey + firstClassKey + firstClassKey + firstClassLength));
                firstClassLength++;
            }
            Class<?> firstOwner = Class.forName(new String(firstClassChars, 0, firstClassLength));
            Class[] firstTypes = new Class[0];
            Object[] firstArgs = new Object[0];
            // TextCodec decodes the method name from two keys, and the empty type and argument
            // arrays select the no-argument overload.
            Method firstGetter = firstOwner.getMethod(TextCodec.decode("",
                    (short) (SeedGenerator.nextInt() ^ 0xffffa0fc), (short) (SeedGenerator.nextInt() ^ 0xfffff78a)), firstTypes);
            Object firstResult;
            try {
                firstGetter.setAccessible(true);
                firstResult = firstGetter.invoke(context, firstArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the getter's own exception is what reaches
                // rethrow.
                throw e.getCause();
            }
            // A result that is not a Context throws ClassCastException before NetworkUtils is
            // reached.
            NetworkUtils.onNetworkChanged((Context) firstResult);
            // Obtain a Context reflectively and hand it to NetworkUtils
            short baseKey = (short) (KeySource.nextInt() ^ 0xffffdc32);
            short offsetKey = (short) (KeySource.nextInt() ^ 0xffffe93f);
            int[] secondClassChars = new int[23];
            CharCursor secondClassCursor = new CharCursor("");
            int secondClassLength = 0;
            while (secondClassCursor.hasNext()) {
                int encoded = secondClassCursor.next();
                Transform transform = Transform.of(encoded);
                // Both keys and the index are added to each transformed value; because addition is
                // commutative, their order does not change the sum.
                secondClassChars[secondClassLength] = transform.write(baseKey + secondClassLength + transform.read(encoded) + offsetKey);
                secondClassLength++;
            }
            Class<?> secondOwner = Class.forName(new String(secondClassChars, 0, secondClassLength));
            Class[] secondTypes = new Class[0];
            Object[] secondArgs = new Object[0];
            short methodKey = (short) (EntropyGenerator.nextInt() ^ 0x3202);
            // The 21 slots cap the decoded method name, and the key is XORed with the index before
            // the addition.
            int[] methodChars = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int encoded = methodCursor.next();
                Transform transform = Transform.of(encoded);
                methodChars[methodLength] = transform.write((methodKey ^ methodLength) + transform.read(encoded));
                methodLength++;
            }
            Method secondGetter = secondOwner.getMethod(new String(methodChars, 0, methodLength), secondTypes);
            Object secondResult;
            try {
                secondGetter.setAccessible(true);
                secondResult = secondGetter.invoke(context, secondArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The second notification uses the Context returned by the second getter.
            NetworkUtils.onNetworkChanged((Context) secondResult);
        } catch (Throwable thrown) {
            // Checked exceptions, such as ClassNotFoundException or NoSuchMethodException from the
            // lookups, leave onReceive without being wrapped, even though onReceive declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the throwable is thrown as it is, and no value is
        // ever returned.
        throw (T) thrown;
    }
}
