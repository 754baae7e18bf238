/*
 * Builds an Android share Intent for a support message, carrying a recipient, an optional file
 * attachment, body text and one extra read from string resources. Nearly all the strings it needs
 * (class and method names, the action, the MIME type, extra keys, table entries) are produced at
 * run time, either by a static helper or by an inline loop that walks a CharCursor and maps each
 * character through a Transform using a 16-bit key. createShareIntent takes the recipient from
 * SupportSettingsSource first and calls resolveConfigValue only when that is null or empty.
 * resolveConfigValue reads a string from the Context by reflection and looks it up in a table it
 * rebuilds on every call. joinLines stands apart and only formats five fields as newline-separated
 * text.
 */
package app.flag;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.lanrilor.core.R;

import app.settings.SupportSettings;
import app.util.StringUtils2;
import com.lanrilor.sdk.context.awsdkcontext.SupportSettingsSource;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.loader.ArchiveScanner;
import app.loader.CertificateLoader;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

/**
 * Has no fields, so every call rebuilds its strings, table and reflective lookups from scratch,
 * and no state carries over between calls or between instances.
 */
public class ShareIntentBuilder
{
    /**
     * Gets a String from the Context through a reflectively found no-arg method and returns the
     * table value stored under it. Any checked reflection failure propagates, because the method
     * declares Throwable.
     */
    public String resolveConfigValue(final Context context)
    throws Throwable
    {
        // Class.forName throws ClassNotFoundException if the produced name does not resolve, which
        // ends the whole call.
        Class<?> clazz = Class.forName(
                FileIndex.decodeText("",
                        (short) (KeyCache.getCachedValue() ^ 0x19EC),
                        (short) (KeyCache.getCachedValue() ^ 0x5D56)));
        final short key = (short) (KeyState.resolveHash() ^ 0x72E2);
        final short stride = (short) (KeyState.resolveHash() ^ 0x683F);
        // The buffer length is only an upper bound on the produced characters. A cursor that
        // yields more than 14 characters throws ArrayIndexOutOfBoundsException, and new
        // String(buffer, 0, index) keeps only the filled slots.
        final int[] buffer = new int[14];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        while (cursor.hasNext())
        {
            final int raw = cursor.nextChar();
            // The Transform is picked per character code, so characters in one run can go through
            // different decode rules.
            final Transform transform = Transform.forCode(raw);
            final int keyChar = transform.keyOf(raw);
            final short[] table = StringTables.table;
            // Since + binds tighter than ^, the table entry is XORed with (key + key + index *
            // stride), and keyChar is added after that.
            buffer[index] = transform.decode((table[index % table.length] ^ key + key + index * stride) + keyChar);
            index++;
        }
        // getMethod with an empty parameter list matches only a public no-arg method, inherited
        // ones included.
        Method method = clazz.getMethod(new String(buffer, 0, index), new Class<?>[0]);
        Object result;
        try
        {
            // InvocationTargetException is unwrapped and its cause rethrown, so callers see the
            // target's own exception and not the reflection wrapper.
            method.setAccessible(true);
            result = method.invoke(context, new Object[0]);
        }
        catch (InvocationTargetException e) { throw e.getCause(); }
        // A non-String result throws ClassCastException here, while a null result passes through
        // and later finds no entry.
        String configKey = (String) result;

        // Lookup table of values keyed by the string read from the context
        Map<String, String> values = new HashMap<>();

        String firstKey = LazySequence.decodeCoded("",
                (short) (KeyCache.getCachedValue() ^ 0x7D86));
        // The short cast keeps only the low 16 bits, so XOR with 0xffff8a31 acts like XOR with
        // 0x8a31. For example, an input of 0 gives 0x8a31, which is -30159 as a short.
        final short key1 = (short) (SecureEntropy.entropy() ^ 0xffff8a31);
        final short offset1 = (short) (SecureEntropy.entropy() ^ 0xfffff6c8);
        final int[] buffer1 = new int[33];
        CharCursor cursor1 = new CharCursor("");
        int index1 = 0;
        while (cursor1.hasNext())
        {
            final int raw = cursor1.nextChar();
            final Transform transform = Transform.forCode(raw);
            // The shorts widen to int before this arithmetic, so subtracting (key1 + index1) and
            // adding offset1 cannot wrap at 16 bits before decode sees the value.
            buffer1[index1] = transform.decode(transform.keyOf(raw) - (key1 + index1) + offset1);
            index1++;
        }
        values.put(firstKey, new String(buffer1, 0, index1));

        final short key2 = (short) (KeyCache.getCachedValue() ^ 0x79DA);
        final int[] buffer2 = new int[26];
        CharCursor cursor2 = new CharCursor("");
        int index2 = 0;
        while (cursor2.hasNext())
        {
            final int raw = cursor2.nextChar();
            final Transform transform = Transform.forCode(raw);
            // key2 is added three times, so the shift is 3 * key2 + index2 plus the key character.
            buffer2[index2] = transform.decode(key2 + key2 + key2 + index2 + transform.keyOf(raw));
            index2++;
        }
        // The key is kept in a local until its value has been produced, then both go into the
        // table together.
        String secondKey = new String(buffer2, 0, index2);
        final short key3 = (short) (MersenneTwister.next() ^ 0xffff8c1c);
        final int[] buffer3 = new int[35];
        CharCursor cursor3 = new CharCursor("");
        int index3 = 0;
        while (cursor3.hasNext())
        {
            final int raw = cursor3.nextChar();
            final Transform transform = Transform.forCode(raw);
            buffer3[index3] = transform.decode(key3 + index3 + transform.keyOf(raw));
            index3++;
        }
        values.put(secondKey, new String(buffer3, 0, index3));

        final short key4 = (short) (EntropyGenerator.nextKey() ^ 0xffffe2e4);
        final short offset4 = (short) (EntropyGenerator.nextKey() ^ 0xffffb97f);
        final int[] buffer4 = new int[20];
        CharCursor cursor4 = new CharCursor("");
        int index4 = 0;
        while (cursor4.hasNext())
        {
            final int raw = cursor4.nextChar();
            final Transform transform = Transform.forCode(raw);
            buffer4[index4] = transform.decode(key4 + index4 + transform.keyOf(raw) - offset4);
            index4++;
        }
        // In this entry the key comes from the loop and the value from a helper, the reverse of
        // the first entry.
        values.put(new String(buffer4, 0, index4),
                ReflectHelper.decodeStr("",
                        (short) (StringDecoder2.key() ^ 0xffffe11d)));

        final short key5 = (short) (StringDecoder2.key() ^ 0xffff8960);
        final short offset5 = (short) (StringDecoder2.key() ^ 0xffffc310);
        final int[] buffer5 = new int[18];
        CharCursor cursor5 = new CharCursor("");
        int index5 = 0;
        while (cursor5.hasNext())
        {
            final int raw = cursor5.nextChar();
            final Transform transform = Transform.forCode(raw);
            // Both key5 + index5 and offset5 are subtracted from the key character.
            buffer5[index5] = transform.decode(transform.keyOf(raw) - (key5 + index5) - offset5);
            index5++;
        }
        values.put(new String(buffer5, 0, index5),
                StringTables.decodeIndexed("",
                        (short) (SecureSeed.seed() ^ 0xffffb7f3)));

        final short key6 = (short) (StringDecoder2.key() ^ 0xffffa857);
        final int[] buffer6 = new int[17];
        CharCursor cursor6 = new CharCursor("");
        int index6 = 0;
        while (cursor6.hasNext())
        {
            final int raw = cursor6.nextChar();
            final Transform transform = Transform.forCode(raw);
            final int keyChar = transform.keyOf(raw);
            final short[] table = StringTables.table;
            // Same grouping as the first loop without a stride: table ^ (2 * key6 + index6), then
            // plus keyChar.
            buffer6[index6] = transform.decode((table[index6 % table.length] ^ key6 + key6 + index6) + keyChar);
            index6++;
        }
        values.put(new String(buffer6, 0, index6),
                StringTables.decodeMixed("",
                        (short) (StringDecoder2.key() ^ 0xffffa663)));

        final short key7 = (short) (LazyRandom.next() ^ 0xffffa352);
        final short stride7 = (short) (LazyRandom.next() ^ 0xffff9fb6);
        final int[] buffer7 = new int[22];
        CharCursor cursor7 = new CharCursor("");
        int index7 = 0;
        while (cursor7.hasNext())
        {
            final int raw = cursor7.nextChar();
            final Transform transform = Transform.forCode(raw);
            final int keyChar = transform.keyOf(raw);
            final short[] table = StringTables.table;
            // Precedence groups this as table ^ (index7 * stride7 + key7), and the result is
            // subtracted from keyChar.
            buffer7[index7] = transform.decode(keyChar - (table[index7 % table.length] ^ index7 * stride7 + key7));
            index7++;
        }
        String sixthKey = new String(buffer7, 0, index7);
        final short key8 = (short) (KeyState.resolveHash() ^ 0x3605);
        final short offset8 = (short) (KeyState.resolveHash() ^ 0x2041);
        final int[] buffer8 = new int[37];
        CharCursor cursor8 = new CharCursor("");
        int index8 = 0;
        while (cursor8.hasNext())
        {
            final int raw = cursor8.nextChar();
            final Transform transform = Transform.forCode(raw);
            // key8, the index and offset8 are all added to the key character.
            buffer8[index8] = transform.decode(key8 + index8 + transform.keyOf(raw) + offset8);
            index8++;
        }
        values.put(sixthKey, new String(buffer8, 0, index8));

        String seventhKey = ArchiveScanner.decode("", (short) (KeyState.resolveHash() ^ 0x9AE));
        final short key9 = (short) (EntropyGenerator.nextKey() ^ 0xffffe808);
        final int[] buffer9 = new int[39];
        CharCursor cursor9 = new CharCursor("");
        int index9 = 0;
        while (cursor9.hasNext())
        {
            final int raw = cursor9.nextChar();
            final Transform transform = Transform.forCode(raw);
            // The parentheses make the index XOR into key9 before the subtraction, so the shift
            // changes non-linearly with position.
            buffer9[index9] = transform.decode(transform.keyOf(raw) - (key9 ^ index9));
            index9++;
        }
        values.put(seventhKey, new String(buffer9, 0, index9));

        final short key10 = (short) (EntropyGenerator.nextKey() ^ 0xffffad8d);
        final short stride10 = (short) (EntropyGenerator.nextKey() ^ 0xfffff1f8);
        final int[] buffer10 = new int[19];
        CharCursor cursor10 = new CharCursor("");
        int index10 = 0;
        while (cursor10.hasNext())
        {
            final int raw = cursor10.nextChar();
            final Transform transform = Transform.forCode(raw);
            // Since * binds tighter than ^, this is (index10 * stride10) ^ key10, added to the key
            // character.
            buffer10[index10] = transform.decode((index10 * stride10 ^ key10) + transform.keyOf(raw));
            index10++;
        }
        String eighthKey = new String(buffer10, 0, index10);
        final short key11 = (short) (KeyState.resolveHash() ^ 0x237C);
        final int[] buffer11 = new int[34];
        CharCursor cursor11 = new CharCursor("");
        int index11 = 0;
        while (cursor11.hasNext())
        {
            final int raw = cursor11.nextChar();
            final Transform transform = Transform.forCode(raw);
            buffer11[index11] = transform.decode(transform.keyOf(raw) - (key11 + index11));
            index11++;
        }
        values.put(eighthKey, new String(buffer11, 0, index11));

        // Key and value both come from helpers, each taking two 16-bit arguments drawn from the
        // same source.
        values.put(FileIndex.decodeText("", (short) (SecureSeed.seed() ^ 0xffffef43),
                        (short) (SecureSeed.seed() ^ 0xffffccb6)),
                CertificateLoader.decodeString("",
                        (short) (MersenneTwister.next() ^ 0xffffc8d1), (short) (MersenneTwister.next() ^ 0xffff82d4)));

        String tenthKey = LazySequence.decodeCoded("", (short) (MersenneTwister.next() ^ 0xffffd9ff));
        final short key12 = (short) (KeyState.resolveHash() ^ 0x57CE);
        final short offset12 = (short) (KeyState.resolveHash() ^ 0x1B3B);
        final int[] buffer12 = new int[36];
        CharCursor cursor12 = new CharCursor("");
        int index12 = 0;
        while (cursor12.hasNext())
        {
            final int raw = cursor12.nextChar();
            final Transform transform = Transform.forCode(raw);
            // The same subtract-then-add pattern as the first entry, with its own key and offset.
            buffer12[index12] = transform.decode(transform.keyOf(raw) - (key12 + index12) + offset12);
            index12++;
        }
        values.put(tenthKey, new String(buffer12, 0, index12));

        String eleventhKey = LazySequence.decodeShifted("", (short) (KeyCache.getCachedValue() ^ 0x2A9E));
        final short key13 = (short) (LazyRandom.next() ^ 0xffff9a0f);
        final int[] buffer13 = new int[35];
        CharCursor cursor13 = new CharCursor("");
        int index13 = 0;
        while (cursor13.hasNext())
        {
            final int raw = cursor13.nextChar();
            final Transform transform = Transform.forCode(raw);
            // A plain additive shift of key13 plus the index.
            buffer13[index13] = transform.decode(key13 + index13 + transform.keyOf(raw));
            index13++;
        }
        values.put(eleventhKey, new String(buffer13, 0, index13));

        final short key14 = (short) (SecureEntropy.entropy() ^ 0xffffecbb);
        final short offset14 = (short) (SecureEntropy.entropy() ^ 0xffffd6da);
        final int[] buffer14 = new int[40];
        CharCursor cursor14 = new CharCursor("");
        int index14 = 0;
        while (cursor14.hasNext())
        {
            final int raw = cursor14.nextChar();
            final Transform transform = Transform.forCode(raw);
            buffer14[index14] = transform.decode(key14 + index14 + transform.keyOf(raw) - offset14);
            index14++;
        }
        // The empty string is a real key, so a configKey of "" resolves to this entry.
        values.put("", new String(buffer14, 0, index14));
        // This returns null when configKey is null or matches no entry, because no null key is
        // ever stored.
        return values.get(configKey);
    }
    /**
     * Joins the five fields with "\n" and adds no trailing newline. Java concatenation turns a
     * null argument into "null", so ("5","x","s","c","m") yields "5\nx\ns\nc\nm".
     */
    public String joinLines(String rating, String email, String subject, String category, String message)
    { return "" + rating + "\n" + "" + email + "\n" + "" + subject + "\n" + "" + category + "\n" + "" + message; }
    /**
     * Builds the Intent in a fixed order: action and type, then recipient, optional attachment,
     * text, and a resource string. A chooser title is read last. Reflection or cast failures
     * propagate as thrown.
     */
    public Intent createShareIntent(
            final Context context,
            final String filePath,
            final String text)
    throws Throwable
    {
        final short actionKey = (short) (EntropyGenerator.nextKey() ^ 0xffffc3e5);
        final int[] actionBuffer = new int[26];
        CharCursor actionCursor = new CharCursor("");
        int actionIndex = 0;
        while (actionCursor.hasNext())
        {
            final int raw = actionCursor.nextChar();
            final Transform transform = Transform.forCode(raw);
            final int keyChar = transform.keyOf(raw);
            final short[] table = StringTables.table;
            // The table entry is XORed with (actionKey + actionIndex), and the result is
            // subtracted from the key character.
            actionBuffer[actionIndex] = transform.decode(keyChar - (table[actionIndex % table.length] ^ actionKey + actionIndex));
            actionIndex++;
        }
        final Intent shareIntent = new Intent(new String(actionBuffer, 0, actionIndex));
        shareIntent.setType(CertificateLoader.decodePair("",
                (short) (KeyState.resolveHash() ^ 0x2D1D), (short) (KeyState.resolveHash() ^ 0x158F)));
        // A new source is built on each call, so a settings change shows up the next time this
        // runs.
        final SupportSettings support = new SupportSettingsSource().getSupportSettings();
        String toastInterval = support == null ? null : support.email;
        // The settings email is tried first, then the Context-derived table lookup, since
        // resolveConfigValue may return null.
        if (toastInterval == null || toastInterval.isEmpty())
        {
            toastInterval = this.resolveConfigValue(context);
        }
        // This is the last fallback. After it the value is whatever the loop produced, and nothing
        // checks whether it is empty.
        if (toastInterval == null || toastInterval.isEmpty())
        {
            final short k = (short) (KeyState.resolveHash() ^ 0x20CC);
            final int[] buffer = new int[29];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext())
            {
                final int raw = cursor.nextChar();
                final Transform transform = Transform.forCode(raw);
                buffer[index] = transform.decode(transform.keyOf(raw) - (k + k + index));
                index++;
            }
            toastInterval = new String(buffer, 0, index);
        }
        // The recipient is wrapped in a one-element array because address-style Intent extras take
        // String[].
        final String[] recipients = { toastInterval };
        final short extraKey = (short) (StringDecoder2.key() ^ 0xffffbfa8);
        final int[] extraBuffer = new int[26];
        CharCursor extraCursor = new CharCursor("");
        int extraIndex = 0;
        while (extraCursor.hasNext())
        {
            final int raw = extraCursor.nextChar();
            final Transform transform = Transform.forCode(raw);
            final int keyChar = transform.keyOf(raw);
            final short[] table = StringTables.table;
            // Grouped as table ^ (2 * extraKey + extraIndex), then plus keyChar.
            extraBuffer[extraIndex] = transform.decode((table[extraIndex % table.length] ^ extraKey + extraKey + extraIndex) + keyChar);
            extraIndex++;
        }
        shareIntent.putExtra(new String(extraBuffer, 0, extraIndex), recipients);
        // A file is attached only when the path is non-null and non-empty and
        // StringUtils2.matchesPattern rejects it. Any other path leaves the Intent without a
        // stream extra.
        if (filePath != null && !filePath.isEmpty() && !StringUtils2.matchesPattern(filePath))
        {
            // Uri.fromFile makes a file-scheme Uri from the path as given and does not check that
            // the file exists.
            final Uri contentUri = Uri.fromFile(new File(filePath));
            final short keyVal = (short) (SecureEntropy.entropy() ^ 0xffffdacb);
            final int[] chars6 = new int[27];
            CharCursor streamCursor = new CharCursor("");
            int idx = 0;
            while (streamCursor.hasNext())
            {
                final int raw = streamCursor.nextChar();
                final Transform transform = Transform.forCode(raw);
                // The shift is three times keyVal plus the index, subtracted from the key
                // character.
                chars6[idx] = transform.decode(transform.keyOf(raw) - (keyVal + keyVal + keyVal + idx));
                idx++;
            }
            shareIntent.putExtra(new String(chars6, 0, idx), contentUri);
        }
        // The text extra is put even when text is null.
        shareIntent.putExtra(TextCodec.decode("", (short) (MersenneTwister.next() ^ 0xfffff6c7),
                (short) (MersenneTwister.next() ^ 0xfffff0d5)), text);

        // Reaches Resources through a reflectively named class and a no-arg method invoked on the
        // Context, the same pattern resolveConfigValue uses.
        final Class<?> c3 = Class.forName(ReflectionUtil.decodeName("",
                (short) (MersenneTwister.next() ^ 0xffff8037),
                (short) (MersenneTwister.next() ^ 0xfffff256)));
        final Class<?>[] paramTypes = new Class<?>[0];
        final Object[] argsArr = new Object[0];
        final short nameKey = (short) (EntropyGenerator.nextKey() ^ 0xffffbe5b);
        final int[] nameBuffer = new int[12];
        CharCursor nameCursor = new CharCursor("");
        int nameIndex = 0;
        while (nameCursor.hasNext())
        {
            final int raw = nameCursor.nextChar();
            final Transform transform = Transform.forCode(raw);
            // The index is XORed into nameKey, then the key character is added.
            nameBuffer[nameIndex] = transform.decode((nameKey ^ nameIndex) + transform.keyOf(raw));
            nameIndex++;
        }
        final Method getResMeth = c3.getMethod(new String(nameBuffer, 0, nameIndex), paramTypes);
        Object resObj;
        try
        {
            getResMeth.setAccessible(true);
            resObj = getResMeth.invoke(context, argsArr);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        // If the invoked method returns something other than Resources, this throws
        // ClassCastException. getString throws if R.string.f0 is missing from the resources.
        final String str = ((Resources) resObj).getString(R.string.f0);
        shareIntent.putExtra(ReflectHelper.decodeSingle("", (short) (KeyCache.getCachedValue() ^ 0x5C16)), str);

        // A second reflective lookup, with its own class and method names, supplies the Resources
        // used for the chooser title.
        final Class<?> p0 = Class.forName(
                MethodLoader.decodeString("",
                        (short) (KeyCache.getCachedValue() ^ 0x748D),
                        (short) (KeyCache.getCachedValue() ^ 0x07C0)));
        final Method m = p0.getMethod(StringTables.shiftDecode("",
                        (short) (KeyState.resolveHash() ^ 0x6794)),
                new Class<?>[0]);
        Object o;
        try
        {
            m.setAccessible(true);
            o = m.invoke(context, new Object[0]);
        }
        catch (InvocationTargetException e2)
        {
            throw e2.getCause();
        }
        // The title text comes from R.string.m0 of the Resources obtained just above.
        Intent.createChooser(shareIntent, ((Resources) o).getString(R.string.m0));
        // The caller receives shareIntent itself, with every extra set above.
        return shareIntent;
    }

}
