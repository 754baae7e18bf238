/*
 * Keeps session data alive by carrying it in the extras of an alarm broadcast that this receiver
 * sends to itself. scheduleAlarm marks retrieval as started and fires the given PendingIntent
 * almost at once. onReceive passes matching intents to handleIntent, which hands the Bundle extra
 * to SessionDataStorageWorker.finishDataRetrieval and calls updateAlarm. updateAlarm re-arms the
 * alarm 50 seconds ahead with the data while it is non-empty, and cancels it otherwise. System
 * services and contexts are obtained through reflective calls whose names are decoded at run time.
 */
package com.lanrilor.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.os.UserManagerCompat;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoding.BaseSeed;
import decoding.CharCodec;
import decoding.CodePointCursor;
import decoding.FlipDecoder;
import decoding.KeySeed;
import decoding.KeyedDecoder;
import decoding.LetterDecoder;
import decoding.MaskedDecoder;
import decoding.MixSeed;
import decoding.OffsetSeed;
import decoding.PairDecoder;
import decoding.ShiftSeed;
import decoding.ShortDecoder;
import decoding.TableDecoder;
import decoding.TwoKeyDecoder;
import decoding.WordDecoder;
import decoding.XorSeed;

public class SessionDataStorageWorkerReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive and read by handleIntent to reach the context used for rescheduling.
     */
    private Context context = null; // context of the latest onReceive() call

    /**
     * The intent is explicit, targeting this receiver's component. PendingIntent matching ignores
     * extras, so intents built with different data still match one another.
     */
    private static Intent createIntent(Context context, Bundle data) {
        Intent intent = new Intent("").setComponent(getComponentName(context));
        intent.putExtra("", data);
        return intent;
    }

    static PendingIntent createPendingIntent(Context context) {
        // 603979776 is FLAG_NO_CREATE | FLAG_IMMUTABLE, so this returns the existing matching
        // PendingIntent or null when none exists; it never creates one.
        return PendingIntent.getBroadcast(context, 0,
                createIntent(context, SessionDataStorageWorker.getDataCopy()),
                603979776);
    }

    private static PendingIntent getBroadcastSafely(Context context, int resId, Intent intent, int flags) {
        try {
            return PendingIntent.getBroadcast(context, resId, intent, flags);
        } catch (SecurityException e) {
            String[] details = new String[1];
            String message = "" + UserManagerCompat.isUserUnlocked(context) + ""
                    + e.getMessage();
            Logger2.error("", message, e);
            details[0] = "" + android.os.Process.myUid() + " " + message;
            PreferenceErrorReporter.reportMessages(context,
                    PreferenceErrorListener.PreferenceErrorCode.AW_HUB_SERVICE_ERROR, details);
            return null;
        }
    }

    public static ComponentName getComponentName(Context context) {
        try {
            Class<?> contextClass = Class.forName(TwoKeyDecoder.decode("",
                    (short) (KeySeed.value() ^ 0xffffa47e), (short) (KeySeed.value() ^ 0xffff9184)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short key = (short) (MixSeed.value() ^ 0xffff9589);
            int[] nameChars = new int[21];
            CodePointCursor cursor = new CodePointCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                nameChars[length] = codec.fromValue(codec.toValue(codePoint) - (key + key + length));
                length++;
            }
            // The reflected method takes no arguments and its result must be a Context.
            // ComponentName then combines that context's package with this receiver class.
            Method method = contextClass.getMethod(new String(nameChars, 0, length), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context componentContext = (Context) result;
            return new ComponentName(componentContext, SessionDataStorageWorkerReceiver.class);
        } catch (Throwable t) {
            // Any failure, checked or not, leaves this method unchanged through rethrow.
            throw rethrow(t);
        }
    }

    public static boolean isScheduled(Context context) {
        // With FLAG_NO_CREATE a non-null result means a matching broadcast is still pending. A
        // SecurityException also yields false here.
        return getBroadcastSafely(context, 0, createIntent(context, null), 603979776) != null;
    }

    private void handleIntent(Intent intent) {
        try {
            Logger2.debug(LetterDecoder.decodeText("", (short) (OffsetSeed.value() ^ 0xffffe61c)),
                    TableDecoder.decode("", (short) (XorSeed.value() ^ 0xffffe429)));
            Bundle data = (Bundle) intent.getParcelableExtra(PairDecoder.decode("",
                    (short) (KeySeed.value() ^ 0xfffffc21), (short) (KeySeed.value() ^ 0xffffca4d)));
            // The Bundle read from the extra is handed on before rescheduling, so waiting readers
            // are released even if the steps below fail.
            SessionDataStorageWorker.finishDataRetrieval(data);
            Context receiverContext = this.context;
            Class<?> contextClass = Class.forName(MaskedDecoder.decode("", (short) (BaseSeed.value() ^ 0xfffffc68),
                    (short) (BaseSeed.value() ^ 0xffff9db7)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = contextClass.getMethod(ShortDecoder.decode("", (short) (ShiftSeed.value() ^ 0x76)),
                    parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // The method is invoked on the context saved by onReceive, and its result is the
                // Context handed to updateAlarm.
                result = method.invoke(receiverContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            updateAlarm((Context) result, data);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static void scheduleAlarm(Context context, PendingIntent pi) {
        try {
            // Retrieval is marked as started before the alarm is set, so readers block until the
            // broadcast delivers the data.
            SessionDataStorageWorker.startDataRetrieval();
            String argument = WordDecoder.decode("", (short) (ShiftSeed.value() ^ 0x1f28));
            Class<?> contextClass = Class.forName(FlipDecoder.decode("",
                    (short) (KeySeed.value() ^ 0xffffe781), (short) (KeySeed.value() ^ 0xffffbd8e)));
            short key = (short) (KeySeed.value() ^ 0xffff9e08);
            int[] parameterChars = new int[16];
            CodePointCursor cursor = new CodePointCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Each code point is decoded by subtracting the key plus its index. The 16-entry
                // buffer bounds the decoded length.
                parameterChars[length] = codec.fromValue(codec.toValue(codePoint) - (key + length));
                length++;
            }
            Class[] parameterTypes = {Class.forName(new String(parameterChars, 0, length))};
            Object[] arguments = {argument};
            Method method = contextClass.getMethod(KeyedDecoder.decode("",
                    (short) (KeySeed.value() ^ 0xffff9282), (short) (KeySeed.value() ^ 0xffffdc00)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((AlarmManager) result).set(3, SystemClock.elapsedRealtime() + 1L, pi);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static void updateAlarm(Context context, Bundle data) {
        try {
            short firstKey = (short) (KeySeed.value() ^ 0xffffa2e9);
            short secondKey = (short) (KeySeed.value() ^ 0xffff84ef);
            int[] argumentChars = new int[5];
            CodePointCursor argumentCursor = new CodePointCursor("");
            int argumentLength = 0;
            while (argumentCursor.hasNext()) {
                int codePoint = argumentCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = TableDecoder.table;
                // Precedence gives table[i % length] ^ (2 * firstKey + i * secondKey) plus the
                // value. For example, at index 2 the XOR mask includes twice secondKey. The buffer
                // allows only 5 code points.
                argumentChars[argumentLength] = codec.fromValue((table[argumentLength % table.length] ^ firstKey + firstKey + argumentLength * secondKey) + value);
                argumentLength++;
            }
            String argument = new String(argumentChars, 0, argumentLength);
            short classKey = (short) (KeySeed.value() ^ 0xffff9ce5);
            int[] classChars = new int[23];
            CodePointCursor classCursor = new CodePointCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                classChars[classLength] = codec.fromValue(classKey + classKey + classLength + codec.toValue(codePoint));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            Class[] parameterTypes = {Class.forName(WordDecoder.decodePair("",
                    (short) (KeySeed.value() ^ 0xffff8438), (short) (KeySeed.value() ^ 0xffffd072)))};
            Object[] arguments = {argument};
            Method method = contextClass.getMethod(LetterDecoder.decodeKey("", (short) (MixSeed.value() ^ 0xffffa107)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            AlarmManager alarmManager = (AlarmManager) result;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
            // this data, so the next broadcast carries the latest Bundle.
            PendingIntent pi = getBroadcastSafely(context, 0, createIntent(context, data), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            if (pi == null) {
                return;
            }
            // For example, with elapsedRealtime at 1,000,000 ms a non-empty Bundle sets the next
            // delivery at 1,050,000 ms.
            if (data.size() > 0) {
                alarmManager.set(3, SystemClock.elapsedRealtime() + 50000L, pi);
                return;
            }
            // An empty Bundle stops the cycle: the alarm is cancelled and so is the PendingIntent,
            // after which isScheduled returns false.
            alarmManager.cancel(pi);
            pi.cancel();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Only a non-null intent whose action equals the compared string reaches handleIntent.
        // Anything else is ignored apart from saving the context.
        if (intent != null && "".equals(intent.getAction())) {
            handleIntent(intent);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave without a throws clause. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
