/*
 * Builds, styles and posts notifications, and runs a package check that can post a status
 * notification and then fail. createNotification turns a NotificationDetails into an unbuilt
 * builder and registers its channel, resolveThemeRes picks the small icon, and showNotification
 * posts a built notification. reportError resolves a Context from KoinSetup, reads a string from
 * it by reflection and passes it to ReportingContext.reportPackage. A false result leads through
 * notifyStatus, which formats title and message resources with the app label, to
 * createNotification and showNotification, and then a RuntimeException is thrown. Each reflected
 * call unwraps InvocationTargetException so the callee's own exception reaches the caller.
 */
package app.util;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.di2.KoinSetup;
import app.identity.ReportingContext;
import app.loader.CharCursor;
import app.loader.CharTransform;
import app.loader.CodedText;
import app.loader.EntropyGenerator;
import app.loader.EntropyPool;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.NameDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.SeedHolder;
import app.loader.StringCipher;
import app.loader.StringDecoder;
import app.loader.StringScrambler;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.TextDecoder;

import com.lanrilor.sdk.SDKStatusCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Declares only static members, so callers use it without an instance.
 */
public abstract class NotificationHelper {

    /**
     * The builder is filled in before the channel is registered, and the channel is registered
     * again on every call with the details' id, name, description and importance. The builder is
     * returned unbuilt, so a caller such as applyAccentColor can still change it before build.
     */
    public static final NotificationCompat.Builder createNotification(Context context, NotificationDetails details) {
        NotificationCompat.Builder groupKey = new NotificationCompat.Builder(context, details.getChannelId())
                .setSmallIcon(resolveThemeRes(context))
                .setContentTitle(details.getTitle())
                .setPriority(details.getPriority())
                .setAutoCancel(details.isAutoCancel())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details.getContent()));
        new com.lanrilor.sdk.NotificationHelper(context).createChannel(details.getChannelId(),
                details.getChannelName(), details.getDescription(),
                details.getImportance());
        return groupKey;
    }

    /**
     * A custom icon is used only when the context is an appsdk.AppSdk and its id is positive. An
     * id of 0 or -1 falls through to the library drawable e.
     */
    public static final int resolveThemeRes(Context context) {
        if (context instanceof appsdk.AppSdk) {
            int themeRes = ((appsdk.AppSdk) context).getNotificationIcon();
            if (themeRes > 0) {
                return themeRes;
            }
        }
        return com.lanrilor.core.R.drawable.e;
    }

    /**
     * Posting again with an id that is already showing replaces that notification instead of
     * adding a second one.
     */
    public static final void showNotification(Notification notification, Context context, int i) {
        NotificationManagerCompat from = NotificationManagerCompat.from(context);
        from.notify(i, notification);
    }

    /**
     * Every throwable raised inside, including the RuntimeException built below, reaches the outer
     * catch and is rethrown unchanged through sneakyThrow. Checked exceptions therefore escape
     * although the method declares none.
     */
    public static final void reportError(Throwable throwable) {
        try {
            Context context = (Context) KoinSetup.resolve(Context.class);

            // Reads a string value from the context through reflection.
            Class<?> contextClass = Class.forName(StringDecoder.decode("",
                    (short) (KeyCache.value() ^ 0x31c3), (short) (KeyCache.value() ^ 0x563b)));
            Class<?>[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short key = (short) (KeyState.value() ^ 0x5fce);
            // The buffer holds at most 14 characters, and a longer decoded name would end in
            // ArrayIndexOutOfBoundsException.
            int[] codes = new int[14];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int ch = cursor.next();
                CharTransform transform = CharTransform.of(ch);
                // Each character is shifted by twice the key plus its position. With a key of 5,
                // position 2 and code 100, the result is 100 + 10 + 2 = 112.
                codes[length] = transform.fromCode(key + key + length + transform.toCode(ch));
                length++;
            }
            Method method = contextClass.getMethod(new String(codes, 0, length), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause hides the reflection wrapper from the caller.
                throw e.getCause();
            }

            // The cast assumes the reflected method returns a String, and any other type raises
            // ClassCastException.
            String appName = (String) result;

            if (!ReportingContext.reportPackage(appName, context)) {
                // Argument n is used as the message resource and k2 as the title resource, because
                // notifyStatus formats its second parameter as the title.
                notifyStatus(com.lanrilor.core.R.string.n, com.lanrilor.core.R.string.k2);

                SDKStatusCode appUnauthorizedAccess = SDKStatusCode.APP_UNAUTHORIZED_ACCESS;
                String message = appUnauthorizedAccess.getMessage();
                String statusCode = Integer.toString(appUnauthorizedAccess.getCode());
                short separatorKey = (short) (KeyState.value() ^ 0x4946);
                int[] separatorCodes = new int[13];
                CharCursor separatorCursor = new CharCursor("");
                int separatorLength = 0;
                while (separatorCursor.hasNext()) {
                    int ch = separatorCursor.next();
                    CharTransform transform = CharTransform.of(ch);
                    // This buffer is shifted by the key plus the position only, without doubling
                    // the key.
                    separatorCodes[separatorLength] = transform.fromCode(separatorKey + separatorLength + transform.toCode(ch));
                    separatorLength++;
                }
                String setValue = new String(separatorCodes, 0, separatorLength);
                // The message joins the status message, the decoded separator and the numeric
                // code, and the original throwable is kept as the cause.
                RuntimeException runtimeException = new RuntimeException(message + setValue + statusCode, throwable);
                throw runtimeException;
            }
            else {
                String tag = StringCipher.decode("", (short) (EntropyGenerator.value() ^ 0xffffc3b2),
                        (short) (EntropyGenerator.value() ^ 0xffffe8f6));
                short logKey = (short) (SecureSeed.value() ^ 0xffffd839);
                int[] logCodes = new int[19];
                CharCursor logCursor = new CharCursor("");
                int logLength = 0;
                while (logCursor.hasNext()) {
                    int ch = logCursor.next();
                    CharTransform transform = CharTransform.of(ch);
                    // Here the key is added three times before the position.
                    logCodes[logLength] = transform.fromCode(logKey + logKey + logKey + logLength + transform.toCode(ch));
                    logLength++;
                }
                // The decoded text is passed first and the decoded tag second.
                Logger2.log(new String(logCodes, 0, logLength), tag);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The theme colour is read only when resolveThemeRes returns something other than drawable e.
     * An AppSdk icon that equals e therefore gets the fixed colour as well.
     */
    public static final NotificationCompat.Builder applyAccentColor(NotificationCompat.Builder dVar, Context context) throws Throwable {
        int resolveThemeRes2 = resolveThemeRes(context);
        int color;
        if (resolveThemeRes2 != com.lanrilor.core.R.drawable.e) {
            // Only one attribute is requested, so the colour lies at index 0 of the TypedArray.
            int[] layoutIds = {com.lanrilor.core.R.attr.a};

            // Obtains a context from the given one through reflection.
            Class<?> contextClass = Class.forName(StringDecoder.unscramble("", (short) (KeyCache.value() ^ 0x2220),
                    (short) (KeyCache.value() ^ 0x6aa)));
            Class<?>[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short key = (short) (LazyRandom.value() ^ 0xfffff1f2);
            int[] codes = new int[21];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int ch = cursor.next();
                CharTransform transform = CharTransform.of(ch);
                // This decoding subtracts the offset, twice the key plus the position, where the
                // others add it.
                codes[length] = transform.fromCode(transform.toCode(ch) - (key + key + length));
                length++;
            }
            Method method = contextClass.getMethod(new String(codes, 0, length), parameterTypes);
            Object invoke;
            try {
                method.setAccessible(true);
                invoke = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context themedContext = (Context) invoke;

            // Reads the styled attributes through reflection.
            Object[] styleArguments = new Object[2];
            int styleRes = com.lanrilor.core.R.style.a;
            Class<?> themedContextClass = Class.forName(CodedText.decode("",
                    (short) (EntropyGenerator.value() ^ 0xffffd5b2)));
            // The parameter types must match the reflected method exactly, as an int and an int
            // array, or getMethod throws NoSuchMethodException.
            Class<?>[] styleParameterTypes = {int.class, int[].class};
            styleArguments[0] = styleRes;
            styleArguments[1] = layoutIds;
            Method styleMethod = themedContextClass.getMethod(StringTables.decode("", (short) (SeedHolder.value() ^ 0xffff9d8f)), styleParameterTypes);
            Object invoke2;
            try {
                styleMethod.setAccessible(true);
                invoke2 = styleMethod.invoke(themedContext, styleArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            TypedArray obtainStyledAttributes = (TypedArray) invoke2;
            // If style a does not define the attribute, the library colour c is used.
            color = obtainStyledAttributes.getColor(0, ContextCompat.getColor(context, com.lanrilor.core.R.color.c));
            // The TypedArray is recycled only after the colour has been read from it, and it must
            // not be used afterwards.
            obtainStyledAttributes.recycle();
        } else {
            // This fixed colour is used whenever the default icon is in effect.
            color = -16777216;
        }
        // The icon is set again, so the builder keeps the resolved icon together with its colour.
        dVar.setSmallIcon(resolveThemeRes2).setColor(color);
        return dVar;
    }

    /**
     * statusType is formatted as the title and statusCode as the message, each with the app label
     * as its single format argument. The method can throw whatever the reflected calls throw.
     */
    public static final void notifyStatus(int statusCode, int statusType) throws Throwable {
        Object[] titleArguments = new Object[2];
        Object[] titleFormatArgs = new Object[1];
        Context context = (Context) KoinSetup.resolve(Context.class);

        // The label goes into the title's argument array and is also kept in appName for the
        // message.
        String appName = (String) (titleFormatArgs[0] = AppLabelResolver.getAppLabel(context));

        // Formats the title string resource through reflection.
        Class<?> contextClass = Class.forName(TextDecoder.decode("", (short) (EntropyGenerator.value() ^ 0xffffc8c2),
                (short) (EntropyGenerator.value() ^ 0xffffb64d)));
        Class<?>[] parameterTypes = new Class[2];
        // The int class is kept so the message signature can reuse it.
        Class<?> intClass = parameterTypes[0] = int.class;
        parameterTypes[1] = Object[].class;
        titleArguments[0] = statusType;
        titleArguments[1] = titleFormatArgs;
        Method method = contextClass.getMethod(StringScrambler.decode("", (short) (EntropyGenerator.value() ^ 0xffff8cde)), parameterTypes);
        Object invoke0;
        try {
            method.setAccessible(true);
            invoke0 = method.invoke(context, titleArguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        String statusTitle = (String) invoke0;

        // Formats the message string resource through reflection.
        Object[] messageArguments = new Object[2];
        Class<?>[] messageParameterTypes = {intClass, Object[].class};
        Object[] messageFormatArgs = {appName};
        Class<?> messageContextClass = Class.forName(NameDecoder.decode("",
                (short) (KeyState.value() ^ 0x658a), (short) (KeyState.value() ^ 0x587)));
        messageArguments[0] = statusCode;
        messageArguments[1] = messageFormatArgs;
        short key = (short) (SecureEntropy.value() ^ 0xffffefce);
        // The buffer allows up to 9 decoded characters.
        int[] codes = new int[9];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            CharTransform transform = CharTransform.of(ch);
            // The position is added to the key before the sum is subtracted from each code.
            codes[length] = transform.fromCode(transform.toCode(ch) - (key + length));
            length++;
        }
        Method messageMethod = messageContextClass.getMethod(new String(codes, 0, length), messageParameterTypes);
        Object invoke1;
        try {
            messageMethod.setAccessible(true);
            invoke1 = messageMethod.invoke(context, messageArguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        String statusMessage = (String) invoke1;

        String decodedId = TextCodec.decode("", (short) (SecureSeed.value() ^ 0xffffea82),
                (short) (SecureSeed.value() ^ 0xffffd974));
        short labelKey = (short) (EntropyPool.value() ^ 0xfffff396);
        short labelStep = (short) (EntropyPool.value() ^ 0xffffb7ea);
        int[] labelCodes = new int[11];
        CharCursor labelCursor = new CharCursor("");
        int labelLength = 0;
        while (labelCursor.hasNext()) {
            int ch = labelCursor.next();
            CharTransform transform = CharTransform.of(ch);
            int code = transform.toCode(ch);
            short[] table = StringTables.TABLE;
            // In Java, + binds tighter than ^, so the table entry is XORed with twice the key plus
            // position times step, and the code is added after that. The table index wraps around,
            // so with a two-entry table position 3 reads entry 1.
            labelCodes[labelLength] = transform.fromCode((table[labelLength % table.length] ^ labelKey + labelKey + labelLength * labelStep) + code);
            labelLength++;
        }
        String decodedLabel = new String(labelCodes, 0, labelLength);
        // statusTitle is passed twice, and the flag true and the numbers 2 and 4 go in as they
        // are.
        NotificationDetails notificationDetails = new NotificationDetails(decodedId, statusMessage, statusTitle, decodedLabel, statusTitle, true, 2, 4);

        NotificationCompat.Builder groupKey = createNotification(context, notificationDetails);

        Notification appIcon = groupKey.build();
        // Because the id 124 is fixed, a later status notification replaces the earlier one
        // instead of stacking.
        showNotification(appIcon, context, 124);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler accepts the throw
        // without a declaration. The declared RuntimeException return type lets callers write
        // throw sneakyThrow(t), yet the method never returns normally.
        throw (T) thrown;
    }

}
