/*
 * Provides static helpers for the login screens: hiding or pinning the soft keyboard, running a
 * two-step reflective check against the package manager, and showing error, info and two-button
 * dialogs through the activity's support fragment manager. Most dialog methods get their texts by
 * resolving a class and a method from names rebuilt at run time, then invoking that method on the
 * activity with a resource id taken from ResourceIds. The clear-device flow chains dialogs:
 * confirming showClearDeviceDialog opens showWipeConfirmation, and confirming that starts a
 * WipeAppHandler wipe whose outcome goes to WipeCallback. Checked throwables from reflective calls
 * reach callers unchanged, either through a declared Throwable or through rethrow.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.login.ui.callbacks.RetryCallbacks;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import com.lanrilor.login.ui.fragments.SDKInfoDialog;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import loader.KeyProvider;
import app.loader.KeyState;
import app.loader.LazyRandom;
import loader.MaskDecoder;
import app.loader.MersenneTwister;
import loader.OffsetDecoder;
import loader.PairDecoder;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;
import app.unenroll.WipeAppHandler;

import com.lanrilor.core.ResourceIds;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Dialog and keyboard helpers for the login screens.
 */
public abstract class LoginUiHelper {

    /**
     * Hides the soft keyboard for the currently focused view.
     */
    public static void hideKeyboard(final Activity activity) {
        // A null activity makes the call a no-op instead of throwing.
        if (activity != null) {
            // Only a focused view supplies the window token needed to hide the keyboard, so with
            // no focused view nothing is hidden.
            final View view = activity.getCurrentFocus();
            if (view != null) {
                final InputMethodManager keyboard =
                        (InputMethodManager) activity.getSystemService("");
                // The flags value 0 asks for no special hide behaviour.
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Sets the window's soft input mode to keep the keyboard always visible.
     */
    public static void adjustSoftInputMode(final Activity activity) {
        if (activity != null) {
            // The mode is passed as a raw int rather than as a named constant, so any change must
            // keep the value the window expects.
            activity.getWindow().setSoftInputMode(5);
        }
    }

    /**
     * Resolves the package manager reflectively and runs two checks against it.
     *
     * @param context context
     * @return true only if both checks return true
     * @throws Throwable when a reflective call fails
     */
    public static boolean checkPackageFeature(final Context context) throws Throwable {
        // Resolves the class that owns the getter invoked on context below; the decoder's key is a
        // 16-bit value derived from KeyState.resolveHash().
        Class<?> contextClass = Class.forName(StringDecoder2.decodeWithShift("",
                (short) (KeyState.resolveHash() ^ 0x206)));
        // The empty type and argument arrays select and call a method that takes no parameters.
        Class[] noTypes = new Class[0];
        Object[] noArguments = new Object[0];
        // Each key is a generator value XORed with a constant; the short cast keeps only the low
        // 16 bits, with sign.
        short key = (short) (LazyRandom.nextInt() ^ 0xffff9aee);
        short key2 = (short) (LazyRandom.nextInt() ^ 0xffff8f2e);
        // The buffer size caps the rebuilt name at 17 characters; a longer sequence from the
        // cursor would throw ArrayIndexOutOfBoundsException.
        int[] chars = new int[17];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        // Rebuilds a name one code at a time: each code picks its own Transform, and the key
        // subtracted grows with the position, so equal codes at different positions yield
        // different characters.
        while (cursor.hasNext()) {
            int code = cursor.nextChar();
            Transform transform = Transform.forCode(code);
            // With key 3, key2 1 and position 2, the subtracted amount is 3 + 2 + 1 = 6, so a
            // keyOf result of 100 is passed to decode as 94.
            chars[length] = transform.decode(transform.keyOf(code) - (key + length) - key2);
            length++;
        }
        // Only the first length entries form the name; getMethod finds public methods, inherited
        // ones included.
        Method getter = contextClass.getMethod(new String(chars, 0, length), noTypes);
        Object result;
        try {
            getter.setAccessible(true);
            result = getter.invoke(context, noArguments);
        } catch (InvocationTargetException e) {
            // Unwrapping the InvocationTargetException lets callers see the exception the target
            // method threw rather than the reflection wrapper; the same pattern recurs after every
            // invoke below.
            throw e.getCause();
        }
        // A getter returning anything other than a PackageManager fails here with
        // ClassCastException.
        PackageManager manager = (PackageManager) result;
        String firstArgument = StringTables.doubleKeyDecode("",
                (short) (EntropyGenerator.nextInt() ^ 0xffffe195));
        short key3 = (short) (KeyCache.getCachedValue() ^ 0x1f59);
        int[] chars2 = new int[33];
        CharCursor cursor2 = new CharCursor("");
        int length2 = 0;
        while (cursor2.hasNext()) {
            int code = cursor2.nextChar();
            Transform transform = Transform.forCode(code);
            int value = transform.keyOf(code);
            // The shared table is indexed modulo its length, so names longer than the table reuse
            // its entries from the start.
            short[] table = StringTables.table;
            // Because + binds tighter than ^, the table entry is XORed with key3 + key3 + length2,
            // then value is added; with entry 5, key3 1 and position 0 that is 5 ^ 2 = 7, plus
            // value.
            chars2[length2] = transform.decode((table[length2 % table.length] ^ key3 + key3 + length2) + value);
            length2++;
        }
        // The first check is looked up on this class but invoked on manager, so manager must be an
        // instance of it.
        Class<?> managerClass = Class.forName(new String(chars2, 0, length2));
        short key4 = (short) (LazyRandom.nextInt() ^ 0xffffd621);
        int[] chars3 = new int[16];
        CharCursor cursor3 = new CharCursor("");
        int length3 = 0;
        while (cursor3.hasNext()) {
            int code = cursor3.nextChar();
            Transform transform = Transform.forCode(code);
            // Subtracts three times key4 plus the position; with key4 2 at position 1 the amount
            // is 7.
            chars3[length3] = transform.decode(transform.keyOf(code) - (key4 + key4 + key4 + length3));
            length3++;
        }
        // The check takes exactly one parameter, whose type is resolved here; firstArgument must
        // be assignable to it or invoke throws IllegalArgumentException.
        Class[] argumentTypes = {Class.forName(new String(chars3, 0, length3))};
        Object[] arguments = {firstArgument};
        // The check's method name comes from PairDecoder, keyed by two separate LazyRandom values.
        Method firstCheck = managerClass.getMethod(PairDecoder.decode("", (short) (LazyRandom.nextInt() ^ 0xffff8ad8),
                (short) (LazyRandom.nextInt() ^ 0xffffd595)), argumentTypes);
        Object firstResult;
        try {
            firstCheck.setAccessible(true);
            firstResult = firstCheck.invoke(manager, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if ((Boolean) firstResult) {
            short key5 = (short) (SecureEntropy.nextInt2() ^ 0xffffb2ec);
            short key6 = (short) (SecureEntropy.nextInt2() ^ 0xffffafb9);
            int[] chars4 = new int[33];
            CharCursor cursor4 = new CharCursor("");
            int length4 = 0;
            while (cursor4.hasNext()) {
                int code = cursor4.nextChar();
                Transform transform = Transform.forCode(code);
                // Adds both keys and the position to each keyOf result, so equal codes differ by
                // one per step along the name.
                chars4[length4] = transform.decode(key5 + length4 + transform.keyOf(code) + key6);
                length4++;
            }
            String secondArgument = new String(chars4, 0, length4);
            short key7 = (short) (SecureSeed.nextInt3() ^ 0xffffb1a1);
            int[] chars5 = new int[33];
            CharCursor cursor5 = new CharCursor("");
            int length5 = 0;
            while (cursor5.hasNext()) {
                int code = cursor5.nextChar();
                Transform transform = Transform.forCode(code);
                // The parentheses make the position XOR key7 before keyOf is added; with key7 6
                // and position 3, 6 ^ 3 = 5 is added.
                chars5[length5] = transform.decode((key7 ^ length5) + transform.keyOf(code));
                length5++;
            }
            // The second check is also invoked on manager, so manager must be an instance of this
            // class too.
            Class<?> managerClass2 = Class.forName(new String(chars5, 0, length5));
            Class[] argumentTypes2 = {Class.forName(StringDecoder2.decodeWithOffset("",
                    (short) (KeyCache.getCachedValue() ^ 0x290b)))};
            Object[] arguments2 = {secondArgument};
            short key8 = (short) (MersenneTwister.nextInt() ^ 0xffff84c8);
            short key9 = (short) (MersenneTwister.nextInt() ^ 0xffff9107);
            int[] chars6 = new int[16];
            CharCursor cursor6 = new CharCursor("");
            int length6 = 0;
            while (cursor6.hasNext()) {
                int code = cursor6.nextChar();
                Transform transform = Transform.forCode(code);
                // Multiplication binds before ^, so with position 2, key9 3 and key8 1 the added
                // term is 6 ^ 1 = 7.
                chars6[length6] = transform.decode((length6 * key9 ^ key8) + transform.keyOf(code));
                length6++;
            }
            Method secondCheck = managerClass2.getMethod(new String(chars6, 0, length6), argumentTypes2);
            Object secondResult;
            try {
                secondCheck.setAccessible(true);
                secondResult = secondCheck.invoke(manager, arguments2);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Reaching true needs both checks to return true; any other outcome falls through to
            // false.
            if ((Boolean) secondResult) {
                return true;
            }
        }
        return false;
    }

    /**
     * Positive button callback of the clear device dialog; shows the wipe confirmation.
     *
     * @param activity   Activity
     * @param menuOption Reason code to clear device
     * @param dialog     Dialog Interface
     * @param which      clicked button
     */
    private static void onWipeConfirmed(final Activity activity,
                                        final ClearReasonCode menuOption,
                                        @SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int which) {
        // The dialog and button index are ignored; the second, stronger confirmation is shown
        // before anything is wiped.
        showWipeConfirmation(activity, menuOption);
    }

    /**
     * Negative button callback of the clear device dialog.
     *
     * @param activity Activity
     * @param dialog   Dialog Interface
     * @param which    clicked button
     */
    private static void onWipeCancelled(final Activity activity,
                                        final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int which) {
        // Dismissing first keeps the fragment from outliving the activities that finishAffinity
        // then closes, this one and those below it in the same task that share its affinity.
        dialog.dismiss();
        androidx.core.app.ActivityCompat.finishAffinity(activity);
    }

    /**
     * Positive button callback of the wipe confirmation dialog; starts the app wipe.
     *
     * @param activity   Activity
     * @param menuOption Reason code to clear device
     * @param dialog     Dialog Interface
     * @param which      clicked button
     */
    private static void onRetryWipe(final Activity activity,
                                    final ClearReasonCode menuOption,
                                    @SuppressWarnings("unused") final DialogInterface dialog,
                                    @SuppressWarnings("unused") final int which) {
        try {
            // Resolves the class whose no-argument getter yields the Context the wipe runs
            // against.
            Class<?> activityClass = Class.forName(StringTables.shiftDecode("",
                    (short) (KeyProvider.nextKey() ^ 0xffffff29)));
            Class[] noTypes = new Class[0];
            Object[] noArguments = new Object[0];
            short key = (short) (KeyCache.getCachedValue() ^ 0x405b);
            short key2 = (short) (KeyCache.getCachedValue() ^ 0x7680);
            // Caps the getter name at 21 characters.
            int[] chars = new int[21];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                Transform transform = Transform.forCode(code);
                // With position 2, key2 3 and key 1, the subtracted term is 6 ^ 1 = 7.
                chars[length] = transform.decode(transform.keyOf(code) - (length * key2 ^ key));
                length++;
            }
            Method getter = activityClass.getMethod(new String(chars, 0, length), noTypes);
            Object result;
            try {
                getter.setAccessible(true);
                result = getter.invoke(activity, noArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The getter's result must be a Context or the cast throws ClassCastException before
            // any wipe starts.
            Context context = (Context) result;
            SDKDataModel sdkService = new SDKDataModelImpl();
            WipeCallback callback = new WipeCallback();
            // Each confirmation builds a fresh data model and WipeCallback, so no state carries
            // over between wipes; the result of the wipe is only logged.
            new WipeAppHandler(context, sdkService, callback, menuOption, true).wipe();
        } catch (Throwable throwable) {
            // The click listener cannot declare checked exceptions, so rethrow passes the original
            // throwable through unwrapped; rethrow throws before its return value is used.
            throw rethrow(throwable);
        }
    }

    /**
     * Negative button callback of the wipe confirmation dialog; closes the activity.
     *
     * @param activity Activity
     * @param dialog   Dialog Interface
     * @param which    clicked button
     */
    private static void onExitClicked(final Activity activity,
                                      final DialogInterface dialog,
                                      @SuppressWarnings("unused") final int which) {
        dialog.dismiss();
        // Unlike onWipeCancelled, only this activity finishes; others in the task stay.
        activity.finish();
    }

    /**
     * Shows the dialog asking whether to clear the app.
     *
     * @param menuOption Reason code to clear device
     * @param activity   Activity, must be a FragmentActivity
     */
    public static void showClearDeviceDialog(final ClearReasonCode menuOption,
                                             final Activity activity) {
        try {
            // Every text lookup below passes a resource id like this one as its single int
            // argument.
            int titleId = ResourceIds.clearAppTitle;
            short key = (short) (KeyCache.getCachedValue() ^ 0x6b2);
            short key2 = (short) (KeyCache.getCachedValue() ^ 0x6007);
            int[] chars = new int[23];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                Transform transform = Transform.forCode(code);
                int value = transform.keyOf(code);
                short[] table = StringTables.table;
                // Precedence makes this table entry ^ (key + key + length * key2), plus value;
                // with entry 4, key 1, key2 2 and position 1 that is 4 ^ 4 = 0, so value passes to
                // decode unchanged.
                chars[length] = transform.decode((table[length % table.length] ^ key + key + length * key2) + value);
                length++;
            }
            Class<?> titleClass = Class.forName(new String(chars, 0, length));
            // Both lookups use one-element type arrays holding int.class, so each getter must take
            // a single int.
            Class[] messageTypes = new Class[1];
            Class[] titleTypes = new Class[1];
            Class<Integer> intClass = int.class;
            titleTypes[0] = intClass;
            messageTypes[0] = intClass;
            Object[] titleArguments = {titleId};
            Method titleGetter = titleClass.getMethod(ReflectionUtil.decodeAddTwice("",
                    (short) (KeyCache.getCachedValue() ^ 0x3011)), titleTypes);
            Object titleResult;
            try {
                titleGetter.setAccessible(true);
                // The getter is invoked on activity, so activity must be an instance of the
                // resolved class.
                titleResult = titleGetter.invoke(activity, titleArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String title = (String) titleResult;
            int messageId = ResourceIds.clearAppMessage;
            // The message getter's owner class is resolved with a two-key XOR decoder.
            Class<?> messageClass = Class.forName(StringDecoder2.decodeWithXor("",
                    (short) (SecureEntropy.nextInt2() ^ 0xfffff465), (short) (SecureEntropy.nextInt2() ^ 0xffff9c17)));
            Object[] messageArguments = {messageId};
            short key3 = (short) (LazyRandom.nextInt() ^ 0xffffedac);
            int[] chars2 = new int[9];
            CharCursor cursor2 = new CharCursor("");
            int length2 = 0;
            while (cursor2.hasNext()) {
                int code = cursor2.nextChar();
                Transform transform = Transform.forCode(code);
                // Adds three times key3 plus the position; with key3 2 at position 4 the amount is
                // 10.
                chars2[length2] = transform.decode(key3 + key3 + key3 + length2 + transform.keyOf(code));
                length2++;
            }
            Method messageGetter = messageClass.getMethod(new String(chars2, 0, length2), messageTypes);
            Object messageResult;
            try {
                messageGetter.setAccessible(true);
                messageResult = messageGetter.invoke(activity, messageArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String message = (String) messageResult;

            // The lambda captures activity and menuOption and runs only when the user clicks,
            // after this method has returned.
            DialogInterface.OnClickListener confirmListener =
                    (dialog, which) -> onWipeConfirmed(activity, menuOption, dialog, which);

            int confirmId = ResourceIds.clearAppConfirm;
            short key4 = (short) (MersenneTwister.nextInt() ^ 0xffffec24);
            int[] chars3 = new int[23];
            CharCursor cursor3 = new CharCursor("");
            int length3 = 0;
            while (cursor3.hasNext()) {
                int code = cursor3.nextChar();
                Transform transform = Transform.forCode(code);
                // Adds key4 and the position to each keyOf result.
                chars3[length3] = transform.decode(key4 + length3 + transform.keyOf(code));
                length3++;
            }
            Class<?> confirmClass = Class.forName(new String(chars3, 0, length3));
            Class[] confirmTypes = {intClass};
            Object[] confirmArguments = {confirmId};
            // The confirm text getter's name comes from MaskDecoder with two SecureSeed-derived
            // keys.
            Method confirmGetter = confirmClass.getMethod(MaskDecoder.decode("",
                    (short) (SecureSeed.nextInt3() ^ 0xffffb3ca),
                    (short) (SecureSeed.nextInt3() ^ 0xffffc5ad)), confirmTypes);
            Object confirmResult;
            try {
                confirmGetter.setAccessible(true);
                confirmResult = confirmGetter.invoke(activity, confirmArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String confirmText = (String) confirmResult;

            // Cancelling here closes the whole task through finishAffinity, not only this
            // activity.
            DialogInterface.OnClickListener cancelListener =
                    (dialog, which) -> onWipeCancelled(activity, dialog, which);

            Object[] cancelArguments = new Object[1];
            int cancelId = ResourceIds.dialogCancel;
            Class<?> cancelClass = Class.forName(StringDecoder2.decodeWithShift("",
                    (short) (KeyCache.getCachedValue() ^ 0x9ec)));
            Class[] cancelTypes = {intClass};
            cancelArguments[0] = cancelId;
            Method cancelGetter = cancelClass.getMethod(ReflectHelper.decodeStrAlt("",
                    (short) (MersenneTwister.nextInt() ^ 0xffff96c6),
                    (short) (MersenneTwister.nextInt() ^ 0xfffff688)), cancelTypes);
            Object cancelResult;
            try {
                cancelGetter.setAccessible(true);
                cancelResult = cancelGetter.invoke(activity, cancelArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            // Passing false makes the dialog non-cancelable, so the user has to choose one of the
            // two buttons.
            showTwoButtonDialog(title, message, activity, confirmListener, confirmText, cancelListener,
                    (String) cancelResult, false);
        } catch (Throwable throwable) {
            // Lets checked reflective failures escape this method, which declares none, without
            // wrapping.
            throw rethrow(throwable);
        }
    }

    /*
     * Displays a wipe confirmation alert message.
     */
    private static void showWipeConfirmation(final Activity activity, final ClearReasonCode menuOption) {
        try {
            Object[] titleArguments = new Object[1];
            int titleId = ResourceIds.wipeConfirmTitle;
            // Resolves the class that owns the title getter for the second confirmation.
            Class<?> titleClass = Class.forName(StringTables.doubleKeyDecode("",
                    (short) (KeyState.resolveHash() ^ 0x6d28)));
            Class[] titleTypes = new Class[1];
            Class<Integer> intClass = int.class;
            titleTypes[0] = intClass;
            titleArguments[0] = titleId;
            short key = (short) (SecureEntropy.nextInt2() ^ 0xffffc049);
            // Caps the getter name at 9 characters.
            int[] chars = new int[9];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                Transform transform = Transform.forCode(code);
                int value = transform.keyOf(code);
                short[] table = StringTables.table;
                // As before, + binds first: the table entry is XORed with key + key + length, then
                // value is added.
                chars[length] = transform.decode((table[length % table.length] ^ key + key + length) + value);
                length++;
            }
            Method titleGetter = titleClass.getMethod(new String(chars, 0, length), titleTypes);
            Object titleResult;
            try {
                titleGetter.setAccessible(true);
                titleResult = titleGetter.invoke(activity, titleArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String title = (String) titleResult;

            int messageId = ResourceIds.wipeConfirmMessage;
            short key2 = (short) (LazyRandom.nextInt() ^ 0xffffd439);
            int[] chars2 = new int[23];
            CharCursor cursor2 = new CharCursor("");
            int length2 = 0;
            while (cursor2.hasNext()) {
                int code = cursor2.nextChar();
                Transform transform = Transform.forCode(code);
                // Subtracts three times key2 plus the position; with key2 1 at position 2 the
                // amount is 5.
                chars2[length2] = transform.decode(transform.keyOf(code) - (key2 + key2 + key2 + length2));
                length2++;
            }
            Class<?> messageClass = Class.forName(new String(chars2, 0, length2));
            Class[] messageTypes = {intClass};
            Object[] messageArguments = {messageId};
            short key3 = (short) (LazyRandom.nextInt() ^ 0xfffffd0b);
            short key4 = (short) (LazyRandom.nextInt() ^ 0xffffb853);
            int[] chars3 = new int[9];
            CharCursor cursor3 = new CharCursor("");
            int length3 = 0;
            while (cursor3.hasNext()) {
                int code = cursor3.nextChar();
                Transform transform = Transform.forCode(code);
                int value = transform.keyOf(code);
                short[] table = StringTables.table;
                // Precedence gives value - (entry ^ (length3 * key4 + key3)); with entry 6,
                // position 1, key4 2 and key3 1 that is value - (6 ^ 3) = value - 5.
                chars3[length3] = transform.decode(value - (table[length3 % table.length] ^ length3 * key4 + key3));
                length3++;
            }
            Method messageGetter = messageClass.getMethod(new String(chars3, 0, length3), messageTypes);
            Object messageResult;
            try {
                messageGetter.setAccessible(true);
                messageResult = messageGetter.invoke(activity, messageArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String message = (String) messageResult;

            // Confirming this second dialog is what starts the wipe through onRetryWipe.
            DialogInterface.OnClickListener confirmListener =
                    (dialog, which) -> onRetryWipe(activity, menuOption, dialog, which);

            int confirmId = ResourceIds.wipeConfirmButton;
            short key5 = (short) (KeyState.resolveHash() ^ 0x2e3d);
            short key6 = (short) (KeyState.resolveHash() ^ 0x69ef);
            int[] chars4 = new int[23];
            CharCursor cursor4 = new CharCursor("");
            int length4 = 0;
            while (cursor4.hasNext()) {
                int code = cursor4.nextChar();
                Transform transform = Transform.forCode(code);
                // Adds key5, key6 and the position to each keyOf result.
                chars4[length4] = transform.decode(key5 + length4 + transform.keyOf(code) + key6);
                length4++;
            }
            Class<?> confirmClass = Class.forName(new String(chars4, 0, length4));
            Class[] confirmTypes = {intClass};
            Object[] confirmArguments = {confirmId};
            short key7 = (short) (SecureEntropy.nextInt2() ^ 0xffffa33a);
            int[] chars5 = new int[9];
            CharCursor cursor5 = new CharCursor("");
            int length5 = 0;
            while (cursor5.hasNext()) {
                int code = cursor5.nextChar();
                Transform transform = Transform.forCode(code);
                // The position is XORed with key7 before keyOf is added.
                chars5[length5] = transform.decode((key7 ^ length5) + transform.keyOf(code));
                length5++;
            }
            Method confirmGetter = confirmClass.getMethod(new String(chars5, 0, length5), confirmTypes);
            Object confirmResult;
            try {
                confirmGetter.setAccessible(true);
                confirmResult = confirmGetter.invoke(activity, confirmArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String confirmText = (String) confirmResult;

            Class[] cancelTypes = {intClass};

            // Cancelling this dialog finishes only the current activity through onExitClicked.
            DialogInterface.OnClickListener cancelListener =
                    (dialog, which) -> onExitClicked(activity, dialog, which);

            int cancelId = ResourceIds.dialogCancel;
            Class<?> cancelClass = Class.forName(StringDecoder2.decodeWithOffset("",
                    (short) (SecureSeed.nextInt3() ^ 0xffffc3ec)));
            Object[] cancelArguments = {cancelId};
            // The cancel text getter's name comes from OffsetDecoder with two SecureSeed-derived
            // keys.
            Method cancelGetter = cancelClass.getMethod(OffsetDecoder.decode("",
                    (short) (SecureSeed.nextInt3() ^ 0xffff9cc5),
                    (short) (SecureSeed.nextInt3() ^ 0xffffbb4c)), cancelTypes);
            Object cancelResult;
            try {
                cancelGetter.setAccessible(true);
                cancelResult = cancelGetter.invoke(activity, cancelArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            // Non-cancelable as well, so a back press or an outside tap cannot skip the choice.
            showTwoButtonDialog(title, message, activity, confirmListener, confirmText, cancelListener,
                    (String) cancelResult, false);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * @param activity  Activity, must be a FragmentActivity
     * @param message   message
     * @param title     title
     * @param cancel    cancelable
     * @param retryable retryable, also used as the cancelable flag of the dialog
     */
    public static void showMessageDialog(final Activity activity, final String message,
                                         final String title,
                                         final Boolean cancel,
                                         final Boolean retryable) {

        // The cast in show throws ClassCastException when the activity is not a FragmentActivity;
        // the same holds for every dialog method below.
        final SDKErrorDialog dialogFragment =
                new SDKErrorDialog(message, title, cancel, retryable);
        dialogFragment.setCancelable(retryable);
        dialogFragment
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }


    /**
     * @param titleText      titleText
     * @param message        message
     * @param activity       activity
     * @param okListener     okListener
     * @param positiveBt     positiveBt
     * @param cancelListener cancelListener
     * @param negativeBt     negativeBt
     * @param canCancel      canCancel
     */
    public static void showTwoButtonDialog(final String titleText, final String message,
                                           final Activity activity,
                                           final DialogInterface.OnClickListener okListener,
                                           final String positiveBt,
                                           final DialogInterface.OnClickListener cancelListener,
                                           final String negativeBt,
                                           final boolean canCancel) {

        // Both listeners go straight to the dialog, which calls them on the matching button click.
        final DialogFragment dialogFragment =
                new SDKErrorDialog(titleText, message, okListener, positiveBt,
                        cancelListener, negativeBt);
        // When canCancel is false, back presses and outside taps do not dismiss the dialog.
        dialogFragment.setCancelable(canCancel);
        dialogFragment
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }


    /**
     * @param message  body message
     * @param title    title
     * @param activity Activity, must be a FragmentActivity
     */
    public static void showAlertDialog(final String message, final String title,
                                       final Activity activity) {

        // setCancelable is not called, so the dialog keeps the DialogFragment default.
        final SDKInfoDialog dialogFragment = new SDKInfoDialog(message, title);

        dialogFragment
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }


    /**
     * @param message   message
     * @param isDismiss boolean
     * @param activity  Activity, must be a FragmentActivity
     */
    public static void showResourceDialog(final String message, final boolean isDismiss,
                                          final Activity activity) {
        try {
            Object[] titleArguments = new Object[1];
            int titleId = ResourceIds.dialogTitle;
            // Resolves the class owning the title getter, invoked on activity with
            // ResourceIds.dialogTitle.
            Class<?> titleClass = Class.forName(StringTables.shiftDecode("",
                    (short) (SecureSeed.nextInt3() ^ 0xfffffa3c)));
            Class[] titleTypes = {int.class};
            titleArguments[0] = titleId;
            Method titleGetter = titleClass.getMethod(FileIndex.decodeText("",
                    (short) (SecureSeed.nextInt3() ^ 0xffffa50e),
                    (short) (SecureSeed.nextInt3() ^ 0xffffc9db)), titleTypes);
            Object titleResult;
            try {
                titleGetter.setAccessible(true);
                titleResult = titleGetter.invoke(activity, titleArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String title = (String) titleResult;

            // The dialog's cancelable state is left at its default here, unlike
            // showCallbackDialog.
            final SDKErrorDialog dialogFragment =
                    new SDKErrorDialog(title, message, isDismiss);
            dialogFragment
                    .show(((FragmentActivity) activity).getSupportFragmentManager(),
                            ReflectHelper.decodeStr("", (short) (KeyState.resolveHash() ^ 0x28e9),
                                    (short) (KeyState.resolveHash() ^ 0x5206)));
        } catch (Throwable throwable) {
            // Passes any reflective failure on unchanged, since this method declares no checked
            // exceptions.
            throw rethrow(throwable);
        }
    }

    /**
     * Shows a non-cancelable dialog that reports back to the given service.
     *
     * @param message      message
     * @param isDismiss    isDismiss
     * @param activity     Activity, must be a FragmentActivity
     * @param iStringQueue service handed to the dialog
     * @param callbackId   callbackId
     * @throws Throwable when a reflective call fails
     */
    public static void showCallbackDialog(final String message, final boolean isDismiss,
                                          final Activity activity,
                                          final RetryCallbacks iStringQueue,
                                          final boolean callbackId) throws Throwable {
        // Unlike showResourceDialog, failures here are not routed through rethrow; the method
        // declares Throwable instead.
        int titleId = ResourceIds.dialogTitle;
        short key = (short) (KeyState.resolveHash() ^ 0x65a6);
        int[] chars = new int[23];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int code = cursor.nextChar();
            Transform transform = Transform.forCode(code);
            // Adds key and the position to each keyOf result.
            chars[length] = transform.decode(key + length + transform.keyOf(code));
            length++;
        }
        Class<?> titleClass = Class.forName(new String(chars, 0, length));
        Class[] titleTypes = {int.class};
        Object[] titleArguments = {titleId};
        short key2 = (short) (SecureEntropy.nextInt2() ^ 0xffffb9a6);
        short key3 = (short) (SecureEntropy.nextInt2() ^ 0xffffc4a5);
        int[] chars2 = new int[9];
        CharCursor cursor2 = new CharCursor("");
        int length2 = 0;
        while (cursor2.hasNext()) {
            int code = cursor2.nextChar();
            Transform transform = Transform.forCode(code);
            // Adds key2 and the position, then subtracts key3; with key2 5, key3 2 at position 1
            // the net shift is 4.
            chars2[length2] = transform.decode(key2 + length2 + transform.keyOf(code) - key3);
            length2++;
        }
        Method titleGetter = titleClass.getMethod(new String(chars2, 0, length2), titleTypes);
        Object titleResult;
        try {
            titleGetter.setAccessible(true);
            titleResult = titleGetter.invoke(activity, titleArguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        String title = (String) titleResult;

        SDKErrorDialog dialogFragment =
                new SDKErrorDialog(title, message, isDismiss, callbackId);
        // The dialog receives iStringQueue before showing, so it can report back to it once
        // visible.
        dialogFragment.setView(iStringQueue);
        // Non-cancelable, so the dialog closes only through its own buttons.
        dialogFragment.setCancelable(false);
        FragmentManager fragmentManager =
                ((FragmentActivity) activity).getSupportFragmentManager();
        short key4 = (short) (MersenneTwister.nextInt() ^ 0xffffd2e6);
        int[] chars3 = new int[12];
        CharCursor cursor3 = new CharCursor("");
        int length3 = 0;
        while (cursor3.hasNext()) {
            int code = cursor3.nextChar();
            Transform transform = Transform.forCode(code);
            int value = transform.keyOf(code);
            short[] table = StringTables.table;
            // Precedence gives value - (entry ^ (key4 + length3)); the result becomes the fragment
            // tag.
            chars3[length3] = transform.decode(value - (table[length3 % table.length] ^ key4 + length3));
            length3++;
        }
        dialogFragment.show(fragmentManager, new String(chars3, 0, length3));
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is, with no
        // wrapping; callers write throw rethrow(t) so their own code paths end.
        throw (T) thrown;
    }
}
