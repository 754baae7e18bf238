package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.core.R;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;

import app.identity.Channel;
import app.identity.ChannelRegistry;
import app.identity.SignatureReader;

import app.util.AppInfo;
import app.util.Logger2;

import app.loader.CharCursor;
import app.loader.CharDecoder;
import app.loader.KeyCache;
import app.loader.KeyHolder;
import app.loader.KeyProvider;
import app.loader.KeyRegistry;
import app.loader.KeySeed;
import app.loader.KeyState;
import app.loader.KeySupplier;
import app.loader.KeyVault;
import app.loader.NameDecoder;
import app.loader.StringDecoder;
import app.loader.StringTables;
import app.loader.TextCipher;
import app.loader.TextDecoder;
import app.loader.Transform;
import app.loader.ValueDecoder;

import task.queue.DefaultTasks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class ClipboardHelper {

    /**
     * Fetch primary clip from the clipboard manager
     */
    private static ClipData getPrimaryClip(ClipboardManager clipboardManager){

        ClipData clipData = null;
        if(clipboardManager.hasPrimaryClip()){
            clipData = clipboardManager.getPrimaryClip();
        }

        return clipData;
    }

    public static ClipData getClipData(Context context, ClipboardManager clipboardManager, boolean isClipBoardDecodeEnabled) {
        try {
            ClipData clipData = getPrimaryClip(clipboardManager);
            String label = StringDecoder.decode("", (short) (KeyCache.value() ^ 0xffffb174));
            String clipDataString = "";

            if (isClipBoardDecodeEnabled && !hasBlankLabel(clipData)){
                clipDataString = getPrimaryClipText(clipboardManager);
            } else {
                String sessionId = fetchSessionText(context);
                if(!isClipBoardDecodeEnabled && !hasBlankLabel(clipData)) {
                    // Resolves the text for the resource id by reflection
                    Class<?> contextClass = Class.forName(TextDecoder.decode("",
                            (short) (KeyState.value() ^ 0xfffffc4f), (short) (KeyState.value() ^ 0xffffa248)));
                    short key = (short) (KeySeed.value() ^ 0x3006);
                    int[] chars = new int[9];
                    CharCursor reader = new CharCursor("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int code = reader.next();
                        Transform transform = Transform.of(code);
                        chars[length] = transform.fromValue(key + key + key + length + transform.toValue(code));
                        length++;
                    }
                    Method method = contextClass.getMethod(new String(chars, 0, length), int.class);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context, R.string.K);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    clipDataString = (String) result;
                }else{
                    clipDataString=sessionId;
                }
            }
            return ClipData.newPlainText(label, clipDataString);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static Channel getKnoxManager(Context context) {
        return context instanceof ChannelRegistry && context instanceof ClipboardHost ? ((ChannelRegistry) context).getChannel(SignatureReader.buildChannelId(context)) : null;
    }

    /**
     * Fetch the session text from the channel's bundle, waiting up to two seconds
     */
    private static String fetchSessionText(Context context) {
        String sessionText = "";

        Channel channel = getKnoxManager(context);
        if (channel != null) {
            try {
                Bundle info = channel.createBundle(2, TimeUnit.SECONDS);

                sessionText = info.getString("");

            } catch (Exception e) {
                Logger2.i("", "");

            }
        }
        return sessionText;
    }

    /**
     * Fetch read clip text from clipboard manager
     */
    private static String getPrimaryClipText(ClipboardManager clipboardManager) {

        ClipData clipData = getPrimaryClip(clipboardManager);

        return clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null ? clipData.getItemAt(0).getText().toString() : "";
    }

    /**
     * Check the clip's label against the fixed label
     */
    private static boolean hasBlankLabel(ClipData clipData) {
        return clipData != null && clipData.getDescription() != null && clipData.getDescription().getLabel() != null && ("").equalsIgnoreCase(clipData.getDescription().getLabel().toString());
    }

    public static boolean isFeatureEnabled(ExtendedConfiguration configuration) {
        BaseBundle bundle = configuration.getBundle("");
        if (bundle != null && Boolean.parseBoolean(bundle.getString("")))
            return Boolean.parseBoolean(bundle.getString("", ""));
        return true;
    }

    public static boolean isPasteAllowed(ExtendedConfiguration storedData, ClipboardPolicy clipboardPolicy) {
        if(clipboardPolicy.getMode() == 2)
            return false;
        else if(clipboardPolicy.getMode() == 1)
            return true;

        BaseBundle bundle = storedData.getBundle("");
        if (bundle != null && Boolean.parseBoolean(bundle.getString("")))
            return Boolean.parseBoolean(bundle.getString("", ""));
        return true;
    }

    // Writes the values to each provider, updating existing rows or inserting a new one
    private static void insertRecord(String clipDataString, Context context) {
        try {
            short tagKey = (short) (KeyHolder.value() ^ 0xfffff63f);
            int[] tagChars = new int[17];
            CharCursor tagReader = new CharCursor("");
            int tagLength = 0;
            while (tagReader.hasNext()) {
                int code = tagReader.next();
                Transform transform = Transform.of(code);
                tagChars[tagLength] = transform.fromValue(tagKey + tagLength + transform.toValue(code));
                tagLength++;
            }
            String LOG_TAG = new String(tagChars, 0, tagLength);
            List<String> providerAuthorityLists = new ArrayList<>();
            providerAuthorityLists.addAll(Arrays.asList(AppInfo.getKnownPackageNames()));
            providerAuthorityLists.add(CharDecoder.decode("", (short) (KeyState.value() ^ 0xffffe1ed),
                    (short) (KeyState.value() ^ 0xffffa1d9)));
            for (String authority : providerAuthorityLists) {
                short prefixKey = (short) (KeyProvider.value() ^ 0xffff962f);
                int[] prefixChars = new int[10];
                CharCursor prefixReader = new CharCursor("");
                int prefixLength = 0;
                while (prefixReader.hasNext()) {
                    int code = prefixReader.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] table = StringTables.table;
                    prefixChars[prefixLength] = transform.fromValue(value - (table[prefixLength % table.length] ^ prefixKey + prefixLength));
                    prefixLength++;
                }
                Uri uri = Uri.parse(new StringBuilder().append(new String(prefixChars, 0, prefixLength)).append(authority)
                        .append(TextCipher.decode("", (short) (KeyState.value() ^ 0xffffbfdb),
                        (short) (KeyState.value() ^ 0xffffb501))).toString()).buildUpon()
                        .appendPath(StringTables.decode("", (short) (KeyRegistry.value() ^ 0xffff8e79))).build();
                ContentValues values = new ContentValues();
                values.put(StringDecoder.unmask("", (short) (KeyRegistry.value() ^ 0xffffdd08)),
                        StringTables.unmask("", (short) (KeyVault.value() ^ 0xffffd780)));
                short columnKey = (short) (KeyState.value() ^ 0xffffe24c);
                short columnStep = (short) (KeyState.value() ^ 0xffffda8c);
                int[] columnChars = new int[11];
                CharCursor columnReader = new CharCursor("");
                int columnLength = 0;
                while (columnReader.hasNext()) {
                    int code = columnReader.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] table = StringTables.table;
                    columnChars[columnLength] = transform.fromValue(value - (table[columnLength % table.length] ^ columnLength * columnStep + columnKey));
                    columnLength++;
                }
                values.put(new String(columnChars, 0, columnLength), authority);
                values.put(NameDecoder.decode("", (short) (KeyCache.value() ^ 0xffff9a0d), (short) (KeyCache.value() ^ 0xffffc283)), clipDataString);
                short classKey = (short) (KeySeed.value() ^ 0x670d);
                int[] classChars = new int[23];
                CharCursor classReader = new CharCursor("");
                int classLength = 0;
                while (classReader.hasNext()) {
                    int code = classReader.next();
                    Transform transform = Transform.of(code);
                    classChars[classLength] = transform.fromValue((classKey ^ classLength) + transform.toValue(code));
                    classLength++;
                }
                String queryClassName = new String(classChars, 0, classLength);
                Cursor cursor = null;
                try {
                    // Resolves the content resolver by reflection
                    Class<?> queryClass = Class.forName(queryClassName);
                    Method queryMethod = queryClass.getMethod(TextDecoder.unmask("", (short) (KeyRegistry.value() ^ 0xfffff077)));
                    Object queryResult;
                    try {
                        queryMethod.setAccessible(true);
                        queryResult = queryMethod.invoke(context);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    cursor = ((ContentResolver) queryResult).query(uri, null, null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        short updateKey = (short) (KeyHolder.value() ^ 0xffffe4a4);
                        short updateStep = (short) (KeyHolder.value() ^ 0xffffd193);
                        int[] updateClassChars = new int[23];
                        CharCursor updateClassReader = new CharCursor("");
                        int updateClassLength = 0;
                        while (updateClassReader.hasNext()) {
                            int code = updateClassReader.next();
                            Transform transform = Transform.of(code);
                            updateClassChars[updateClassLength] = transform.fromValue((updateClassLength * updateStep ^ updateKey) + transform.toValue(code));
                            updateClassLength++;
                        }
                        Class<?> updateClass = Class.forName(new String(updateClassChars, 0, updateClassLength));
                        short updateMethodKey = (short) (KeyVault.value() ^ 0xffff9f93);
                        int[] updateMethodChars = new int[18];
                        CharCursor updateMethodReader = new CharCursor("");
                        int updateMethodLength = 0;
                        while (updateMethodReader.hasNext()) {
                            int code = updateMethodReader.next();
                            Transform transform = Transform.of(code);
                            updateMethodChars[updateMethodLength] = transform.fromValue(transform.toValue(code) - (updateMethodKey + updateMethodLength));
                            updateMethodLength++;
                        }
                        Method updateMethod = updateClass.getMethod(new String(updateMethodChars, 0, updateMethodLength));
                        Object updateResult;
                        try {
                            updateMethod.setAccessible(true);
                            updateResult = updateMethod.invoke(context);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        ContentResolver contentResolver = (ContentResolver) updateResult;
                        String columnName = ValueDecoder.decode("",
                                (short) (KeyCache.value() ^ 0xffffdaa6),
                                (short) (KeyCache.value() ^ 0xffff818a));
                        contentResolver.update(uri, values, columnName, null);

                    } else {
                        short insertKey = (short) (KeyHolder.value() ^ 0xffffe88e);
                        short insertStep = (short) (KeyHolder.value() ^ 0xffffa80f);
                        int[] insertClassChars = new int[23];
                        CharCursor insertClassReader = new CharCursor("");
                        int insertClassLength = 0;
                        while (insertClassReader.hasNext()) {
                            int code = insertClassReader.next();
                            Transform transform = Transform.of(code);
                            int value = transform.toValue(code);
                            short[] table = StringTables.table;
                            insertClassChars[insertClassLength] = transform.fromValue((table[insertClassLength % table.length] ^ insertKey + insertKey + insertClassLength * insertStep) + value);
                            insertClassLength++;
                        }
                        Class<?> insertClass = Class.forName(new String(insertClassChars, 0, insertClassLength));
                        short insertMethodKey = (short) (KeySeed.value() ^ 0xeaf);
                        int[] insertMethodChars = new int[18];
                        CharCursor insertMethodReader = new CharCursor("");
                        int insertMethodLength = 0;
                        while (insertMethodReader.hasNext()) {
                            int code = insertMethodReader.next();
                            Transform transform = Transform.of(code);
                            insertMethodChars[insertMethodLength] = transform.fromValue(insertMethodKey + insertMethodKey + insertMethodLength + transform.toValue(code));
                            insertMethodLength++;
                        }
                        Method insertMethod = insertClass.getMethod(new String(insertMethodChars, 0, insertMethodLength));
                        Object insertResult;
                        try {
                            insertMethod.setAccessible(true);
                            insertResult = insertMethod.invoke(context);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        ((ContentResolver) insertResult).insert(uri, values);
                    }

                } catch (IllegalArgumentException e) {
                    Logger2.w(LOG_TAG, StringDecoder.unscramble("", (short) (KeyProvider.value() ^ 0xffffc82d)) + uri);
                } catch (Exception e) {
                    short messageKey = (short) (KeySeed.value() ^ 0x24f2);
                    short messageStep = (short) (KeySeed.value() ^ 0x59a);
                    int[] messageChars = new int[51];
                    CharCursor messageReader = new CharCursor("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int code = messageReader.next();
                        Transform transform = Transform.of(code);
                        messageChars[messageLength] = transform.fromValue(transform.toValue(code) - (messageKey + messageLength) + messageStep);
                        messageLength++;
                    }
                    Logger2.i(LOG_TAG, new String(messageChars, 0, messageLength));

                } finally {
                    if (null != cursor)
                        cursor.close();
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    private static void runInsertAsync(String clipDataString, Context context) {
        DefaultTasks.postToDefault(()-> insertRecord( clipDataString,  context));
    }

    public static void copyToClipboard(Context context, CharSequence text,  ClipboardManager clipboardManager, boolean isClipBoardDecodeEnabled) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            String label = TextCipher.unmask("", (short) (KeyProvider.value() ^ 0xffff9ffd));
            ClipData clip = null;
            if (isClipBoardDecodeEnabled)
                clip = ClipData.newPlainText(label, text);
            else {
                // Resolves the text for the resource id by reflection
                Class<?> contextClass = Class.forName(CharDecoder.decode("", (short) (KeySupplier.value() ^ 0x7aa9),
                        (short) (KeySupplier.value() ^ 0x179b)));
                short key = (short) (KeySupplier.value() ^ 0x1428);
                int[] chars = new int[9];
                CharCursor reader = new CharCursor("");
                int length = 0;
                while (reader.hasNext()) {
                    int code = reader.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] table = StringTables.table;
                    chars[length] = transform.fromValue(value - (table[length % table.length] ^ key + length));
                    length++;
                }
                Method method = contextClass.getMethod(new String(chars, 0, length), int.class);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context, R.string.L1);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                clip = ClipData.newPlainText(label, (String) result);
            }
            clipboardManager.setPrimaryClip(clip);

            Bundle bundle = new Bundle();
            short bundleKey = (short) (KeyVault.value() ^ 0xffffb8f4);
            short bundleStep = (short) (KeyVault.value() ^ 0xffffde4e);
            int[] bundleChars = new int[15];
            CharCursor bundleReader = new CharCursor("");
            int bundleLength = 0;
            while (bundleReader.hasNext()) {
                int code = bundleReader.next();
                Transform transform = Transform.of(code);
                bundleChars[bundleLength] = transform.fromValue(transform.toValue(code) - (bundleKey + bundleLength) - bundleStep);
                bundleLength++;
            }
            bundle.putString(new String(bundleChars, 0, bundleLength), text.toString());
            Channel channel = getKnoxManager(context);
            if (channel != null) {
                // Decoded values are not used
                short firstKey = (short) (KeyCache.value() ^ 0xffff8922);
                int[] firstChars = new int[17];
                CharCursor firstReader = new CharCursor("");
                int firstLength = 0;
                while (firstReader.hasNext()) {
                    int code = firstReader.next();
                    Transform transform = Transform.of(code);
                    firstChars[firstLength] = transform.fromValue(transform.toValue(code) - (firstKey + firstKey + firstLength));
                    firstLength++;
                }
                new String(firstChars, 0, firstLength);
                short secondKey = (short) (KeyRegistry.value() ^ 0xffffca2f);
                int[] secondChars = new int[15];
                CharCursor secondReader = new CharCursor("");
                int secondLength = 0;
                while (secondReader.hasNext()) {
                    int code = secondReader.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] table = StringTables.table;
                    secondChars[secondLength] = transform.fromValue((table[secondLength % table.length] ^ secondKey + secondKey + secondLength) + value);
                    secondLength++;
                }
                new String(secondChars, 0, secondLength);
                channel.processBundle(bundle);
                channel.performWipe();
            }

            runInsertAsync("",context);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
