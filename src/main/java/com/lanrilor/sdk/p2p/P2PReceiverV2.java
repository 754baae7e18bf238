/*
 * Receiver that, for one expected action, refreshes the name and description of two SDK
 * notification channels. For each channel it checks that the channel already exists in the
 * NotificationManager, resolves a class and a method name at run time, and invokes that method on
 * the context with a resource id to get first the name and then the description. It then calls
 * createChannel with the same id, the new texts and the value 3. A channel that does not exist is
 * left alone, any other action does nothing, and every throwable, including the cause of an
 * InvocationTargetException, is rethrown unchecked.
 */
package com.lanrilor.sdk.p2p;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.core.ResourceIds;
import com.lanrilor.sdk.NotificationHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.NameDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextDecoder;
import app.loader.Transform;

import appconstants.AppConstants;

/**
 * BroadcastReceiver that updates the texts of the existing SDK notification channels.
 */
public class P2PReceiverV2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A single try covers everything, so reflection failures, ClassCastException and
        // NullPointerException all leave through rethrow as unchecked throws.
        try {
            // equals is called on the resolved string, so a null intent action simply does not
            // match; the cast to short keeps only the low 16 bits of each XOR, which drops the
            // leading ffff of the mask.
            if (NameDecoder.decodeAddTwice("", (short) (EntropyGenerator.nextInt() ^ 0xffffa839)).equals(intent.getAction()))
            {
                // createSdkHelper is protected so that a subclass can supply its own
                // NotificationHelper.
                NotificationHelper notification = createSdkHelper(context);

                NotificationManager notificationManager = notification.getNotificationManager();
                // The first channel id is built from two run-time keys; getNotificationChannel
                // returns null when no channel has that id, and the whole first update is then
                // skipped.
                String notificationChannelId = StringDecoder2.decodeWithXor("", (short) (SecureSeed.nextInt3() ^ 0xffff93e1),
                        (short) (SecureSeed.nextInt3() ^ 0xffffbda7));
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationChannelId);
                // int.class rather than Integer.class, because getMethod matches parameter types
                // exactly and the resolved methods take a primitive int.
                Class<Integer> intType = int.class;
                if (notificationChannel != null) {
                    // The first channel's name resource id comes from AppConstants; the other
                    // three ids come from ResourceIds.
                    int nameRes = AppConstants.channelName;
                    short nameClassKey = (short) (SecureSeed.nextInt3() ^ 0xffffb917);
                    // Each name buffer here holds 23 characters; a longer sequence would throw
                    // ArrayIndexOutOfBoundsException.
                    int[] nameClassChars = new int[23];
                    CharCursor nameClassCursor = new CharCursor("");
                    int nameClassLength = 0;
                    while (nameClassCursor.hasNext()) {
                        int code = nameClassCursor.next();
                        Transform transform = Transform.forChar(code);
                        // Each character code is shifted by three times the key plus its position,
                        // through the Transform chosen for that character.
                        nameClassChars[nameClassLength] = transform.fromCode(nameClassKey + nameClassKey + nameClassKey + nameClassLength + transform.toCode(code));
                        nameClassLength++;
                    }
                    // Class.forName throws ClassNotFoundException if the built name does not
                    // resolve, and the outer catch rethrows it.
                    Class<?> nameClass = Class.forName(new String(nameClassChars, 0, nameClassLength));
                    Class<?>[] nameParamTypes = {intType};
                    // The resource id is boxed in the argument array, and Method.invoke unboxes it
                    // for the int parameter.
                    Object[] nameArgs = {nameRes};
                    Method nameMethod = nameClass.getMethod(TextDecoder.decodeChars("", (short) (SecureEntropy.nextInt2() ^ 0xffffcfff)), nameParamTypes);
                    Object nameResult;
                    try {
                        nameMethod.setAccessible(true);
                        // The context is the receiver, so it must be an instance of the resolved
                        // class, or invoke throws IllegalArgumentException.
                        nameResult = nameMethod.invoke(context, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The cast throws ClassCastException if the method does not return a String.
                    String channelName = (String) nameResult;
                    int descriptionRes = ResourceIds.channelDescription;
                    short descriptionClassKey1 = (short) (LazySequence.nextKey() ^ 0xffffd7ce);
                    short descriptionClassKey2 = (short) (LazySequence.nextKey() ^ 0xffffafbd);
                    int[] descriptionClassChars = new int[23];
                    CharCursor descriptionClassCursor = new CharCursor("");
                    int descriptionClassLength = 0;
                    while (descriptionClassCursor.hasNext()) {
                        int code = descriptionClassCursor.next();
                        Transform transform = Transform.forChar(code);
                        // Unlike the name decode, the first key and the position are added and the
                        // second key is subtracted.
                        descriptionClassChars[descriptionClassLength] = transform.fromCode(descriptionClassKey1 + descriptionClassLength + transform.toCode(code) - descriptionClassKey2);
                        descriptionClassLength++;
                    }
                    Class<?> descriptionClass = Class.forName(new String(descriptionClassChars, 0, descriptionClassLength));
                    Class<?>[] descriptionParamTypes = {intType};
                    Object[] descriptionArgs = {descriptionRes};
                    // The description method name comes from a different decoder than the name
                    // method, with its own key.
                    Method descriptionMethod = descriptionClass.getMethod(StringDecoder2.decodeSingle("", (short) (SecureSeed.nextInt3() ^ 0xffffc9a7)),
                            descriptionParamTypes);
                    Object descriptionResult;
                    try {
                        descriptionMethod.setAccessible(true);
                        descriptionResult = descriptionMethod.invoke(context, descriptionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The existing channel's id is passed again with the fetched name and
                    // description and the value 3.
                    notification.createChannel(notificationChannelId, channelName, (String) descriptionResult, 3);
                }

                // The manager is read from the helper again before the second check.
                notificationManager = notification.getNotificationManager();
                // Second channel id; this block runs whether or not the first channel existed.
                String secondChannelId = TextDecoder.decodeStr("",
                        (short) (KeyState.resolveHash() ^ 0xf3b), (short) (KeyState.resolveHash() ^ 0x2d1b));
                if (notificationManager.getNotificationChannel(secondChannelId) != null) {
                    int nameRes = ResourceIds.secondChannelName;
                    short nameClassKey = (short) (MersenneTwister.nextWord() ^ 0xffffd747);
                    int[] nameClassChars = new int[23];
                    CharCursor nameClassCursor = new CharCursor("");
                    int nameClassLength = 0;
                    while (nameClassCursor.hasNext()) {
                        int code = nameClassCursor.next();
                        Transform transform = Transform.forChar(code);
                        // This decode subtracts twice the key plus the position from each
                        // character code.
                        nameClassChars[nameClassLength] = transform.fromCode(transform.toCode(code) - (nameClassKey + nameClassKey + nameClassLength));
                        nameClassLength++;
                    }
                    Class<?> nameClass = Class.forName(new String(nameClassChars, 0, nameClassLength));
                    Class<?>[] nameParamTypes = {intType};
                    Object[] nameArgs = {nameRes};
                    // As with the first channel, the name and the description of the second
                    // channel are looked up through different decoders.
                    Method nameMethod = nameClass.getMethod(NameDecoder.decodeKeyed("", (short) (EntropyGenerator.nextInt() ^ 0xffff9cfc)), nameParamTypes);
                    Object nameResult;
                    try {
                        nameMethod.setAccessible(true);
                        nameResult = nameMethod.invoke(context, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    String channelName = (String) nameResult;
                    int descriptionRes = ResourceIds.secondChannelDescription;
                    short descriptionClassKey = (short) (EntropyGenerator.nextInt() ^ 0xfffff2e4);
                    int[] descriptionClassChars = new int[23];
                    CharCursor descriptionClassCursor = new CharCursor("");
                    int descriptionClassLength = 0;
                    while (descriptionClassCursor.hasNext()) {
                        int code = descriptionClassCursor.next();
                        Transform transform = Transform.forChar(code);
                        // Three times the key plus the position is subtracted here.
                        descriptionClassChars[descriptionClassLength] = transform.fromCode(transform.toCode(code) - (descriptionClassKey + descriptionClassKey + descriptionClassKey + descriptionClassLength));
                        descriptionClassLength++;
                    }
                    Class<?> descriptionClass = Class.forName(new String(descriptionClassChars, 0, descriptionClassLength));
                    Class<?>[] descriptionParamTypes = {intType};
                    Object[] descriptionArgs = {descriptionRes};
                    short methodKey1 = (short) (LazyRandom.nextValue() ^ 0xffffbcb7);
                    short methodKey2 = (short) (LazyRandom.nextValue() ^ 0xffffeb6a);
                    // The second description method name is built inline in a nine-character
                    // buffer, so a longer sequence would throw ArrayIndexOutOfBoundsException.
                    int[] methodChars = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        Transform transform = Transform.forChar(code);
                        int decoded = transform.toCode(code);
                        short[] table = StringTables.table;
                        // In Java, * and + bind tighter than ^, so each code loses the table entry
                        // at position modulo the table length XORed with position times the second
                        // key plus the first key; for example, position 2, second key 5 and first
                        // key 1 give table[2] ^ 11.
                        methodChars[methodLength] = transform.fromCode(decoded - (table[methodLength % table.length] ^ methodLength * methodKey2 + methodKey1));
                        methodLength++;
                    }
                    Method descriptionMethod = descriptionClass.getMethod(new String(methodChars, 0, methodLength), descriptionParamTypes);
                    Object descriptionResult;
                    try {
                        descriptionMethod.setAccessible(true);
                        descriptionResult = descriptionMethod.invoke(context, descriptionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The same update for the second channel, again with the value 3.
                    notification.createChannel(secondChannelId, channelName, (String) descriptionResult, 3);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Factory hook that supplies the one helper used for both channels and can be replaced by
     * overriding.
     */
    protected NotificationHelper createSdkHelper(Context context){
        return new NotificationHelper(context);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the RuntimeException return type only lets onReceive write throw rethrow(...).
        throw (T) thrown;
    }
}
