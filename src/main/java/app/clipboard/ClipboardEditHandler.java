/*
 * Implements clipboard editing for text views on top of the system ClipboardManager. Cut, copy,
 * paste and share requests arrive through onEditorAction, which first works out the range to act
 * on from the current selection and then dispatches on the menu id. Copy and cut write a
 * plain-text clip through setText. Paste reads the first item of the clip supplied by the view
 * itself and splices it into the editable text. Share builds a send intent, wraps it in a chooser
 * and launches it through the context kept by the constructor. Several class, method, action and
 * extra names are assembled at runtime from character sequences and resolved by reflection.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.core.R;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.CharMapper;
import app.loader.MaskSource;
import app.loader.OffsetSource;
import app.loader.PairDecoder;
import app.loader.SaltSource;
import app.loader.SeedSource;
import app.loader.ShiftSource;
import app.loader.ShiftTable;

/**
 * An implementation of {@link ClipboardPolicy} backed by the system {@link ClipboardManager}.
 */
public class ClipboardEditHandler implements ClipboardPolicy {
    /**
     * Holds the object returned by the constructor's reflective call, not the context passed in;
     * shareText uses it both for the Toast and as the receiver of the chooser launch.
     */
    private Context context;
    private ExtendedConfiguration config;
    private SharedPreferences preferences;
    private ClipboardManager clipboardManager;

    /**
     * Declares Throwable because an exception raised inside the reflectively invoked method is
     * unwrapped and rethrown unchanged. The remaining three arguments are stored only after that
     * call succeeds.
     */
    public ClipboardEditHandler(Context context, SharedPreferences sharedPreferences,
                                ExtendedConfiguration extendedConfiguration, ClipboardManager clipboardManager) throws Throwable {
        // The context kept here is obtained through a reflective call on the given one
        short classKey = (short) (SeedSource.value() ^ 0xffffbd6e);
        short classOffset = (short) (SeedSource.value() ^ 0xfffffe33);
        // The source sequence must yield at most 23 characters, since each decoded character is
        // written at the current length.
        int[] classNameChars = new int[23];
        CharCursor classCursor = new CharCursor("");
        int classNameLength = 0;
        while (classCursor.hasNext()) {
            int code = classCursor.next();
            CharMapper mapper = CharMapper.of(code);
            // Each output character depends on its position: the key plus the index plus the
            // decoded input, minus the offset, so one input character maps differently at
            // different positions.
            classNameChars[classNameLength] = mapper.encode(classKey + classNameLength + mapper.decode(code) - classOffset);
            classNameLength++;
        }
        // A name that does not resolve makes Class.forName throw ClassNotFoundException, which
        // propagates out of the constructor.
        Class<?> contextClass = Class.forName(new String(classNameChars, 0, classNameLength));
        // Empty parameter and argument arrays mean getMethod looks for a public method with no
        // parameters and invoke passes none.
        Class<?>[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        short methodKey = (short) (SeedSource.value() ^ 0xffff8f9e);
        int[] methodNameChars = new int[21];
        CharCursor methodCursor = new CharCursor("");
        int methodNameLength = 0;
        while (methodCursor.hasNext()) {
            int code = methodCursor.next();
            CharMapper mapper = CharMapper.of(code);
            int decoded = mapper.decode(code);
            short[] shifts = ShiftTable.VALUES;
            // The shift cycles through ShiftTable.VALUES by index modulo its length. Because +
            // binds tighter than ^, the value XORed is methodKey plus the index; at index 0 the
            // amount subtracted is VALUES[0] ^ methodKey.
            methodNameChars[methodNameLength] = mapper.encode(decoded - (shifts[methodNameLength % shifts.length] ^ methodKey + methodNameLength));
            methodNameLength++;
        }
        // getMethod only finds public methods, inherited ones included.
        Method method = contextClass.getMethod(new String(methodNameChars, 0, methodNameLength), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the caller sees the exception the invoked method
            // actually threw.
            throw e.getCause();
        }
        // A returned object that is not a Context fails here with ClassCastException.
        this.context = (Context) result;
        this.config = extendedConfiguration;
        this.preferences = sharedPreferences;
        this.clipboardManager = clipboardManager;
    }

    @Override
    public void setText(CharSequence text) {
        ClipData clipData = ClipData.newPlainText("", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    public ClipData getClip() {
        return clipboardManager.getPrimaryClip();
    }

    @Override
    public boolean isPasteEnabled() {
        // Passes both the configuration and this handler to ClipboardHelper, which makes the
        // decision.
        return ClipboardHelper.isPasteAllowed(config, this);
    }

    @Override
    public boolean onEditorAction(TextView view, int id) {
        // The whole text is the default range, used when the view is not focused.
        int start = 0;
        int end = view.getText().length();

        if (view.isFocused()) {
            int selStart = view.getSelectionStart();
            int selEnd = view.getSelectionEnd();
            // Selection ends can arrive in either order and are -1 when there is no selection.
            // min/max order them and clamp them to zero: selStart 8 and selEnd 3 give start 3 and
            // end 8, and both -1 give an empty range at 0.
            start = Math.max(0, Math.min(selStart, selEnd));
            end = Math.max(0, Math.max(selStart, selEnd));
        }

        switch (id) {
            case android.R.id.cut:
                CharSequence textToCut = view.getText().subSequence(start, end);
                setText(textToCut);
                // Cut requires the view to be an EditText; a plain TextView throws
                // ClassCastException here. The clip is written before the deletion, so text is
                // only removed after it has been placed on the clipboard.
                EditText textView = (EditText) view;
                textView.getText().delete(start, end);
                return true;

            case android.R.id.copy:
                CharSequence textToCopy = view.getText().subSequence(start, end);
                setText(textToCopy);
                return true;

            case android.R.id.autofill:
            case android.R.id.textAssist:
                // Autofill and assist actions are not handled here
                return false;

            case android.R.id.paste:
                pasteFromClipboard(view, start, end);
                return true;

            case android.R.id.shareText:
                CharSequence textToShare = view.getText().subSequence(start, end);
                shareText(textToShare);
                return true;

            case android.R.id.selectAll:
            case android.R.id.copyUrl:
            case android.R.id.undo:
            case android.R.id.redo:
            case android.R.id.replaceText:
                // Unsupported
                return false;

            // Any id not listed above returns the paste permission result instead of false.
            default:
                return isPasteEnabled();
        }
    }

    @Override
    public int getMode() {
        // Any stored value other than 1 or 2, including a missing entry, maps to mode 0.
        int clipboardType = preferences.getInt("", 0);
        if (clipboardType == 1) {
            return 1;
        } else if (clipboardType == 2) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean isEditable() {
        // Editability comes only from the configuration check.
        return ClipboardHelper.isFeatureEnabled(config);
    }

    /**
     * Pastes text from the clipboard and replaces the text in the specified section of the EditText.
     *
     * @param view  The EditText where the text will be pasted.
     * @param start The start index of the text to replace.
     * @param end   The end index of the text to replace.
     */
    public void pasteFromClipboard(TextView view, int start, int end) {
        // The clip is taken from the view, which must implement ClipDataProvider, and not from the
        // system clipboard this handler writes to. A view without that interface throws
        // ClassCastException.
        ClipData clipData = ((ClipDataProvider) view).getClipData();
        if (clipData != null) {
            // Only the first item is used; a non-text item gives null text, and then the view is
            // left unchanged.
            ClipData.Item clipItem = clipData.getItemAt(0);
            CharSequence pasteText = clipItem.getText();
            if (pasteText != null) {
                EditText editText = (EditText) view;
                // The cursor is moved to the end of the range before that range is replaced with
                // the pasted text in one edit.
                Selection.setSelection(editText.getText(), end);
                editText.getText().replace(start, end, pasteText);
            }
        }
    }

    /**
     * Builds an intent carrying the given text, wraps it in a chooser and hands the chooser
     * to the kept context through a reflective call.
     *
     * @param charSequence The text to be shared.
     */
    public void shareText(CharSequence charSequence) {
        // Every failure, including checked exceptions from the reflection steps, goes through
        // rethrow, so the method needs no throws clause.
        try {
            // Null or empty text returns without doing anything. When sharing is not allowed, a
            // short toast is shown on the kept context instead.
            if (!TextUtils.isEmpty(charSequence)) {
                if (!isPasteEnabled()) {
                    Toast.makeText(context, R.string.R1, Toast.LENGTH_SHORT).show();
                    return;
                }
                String text = charSequence.toString();
                if (!TextUtils.isEmpty(text)) {
                    short actionKey = (short) (MaskSource.value() ^ 0x7507);
                    short actionOffset = (short) (MaskSource.value() ^ 0x6ee9);
                    int[] actionChars = new int[26];
                    CharCursor actionCursor = new CharCursor("");
                    int actionLength = 0;
                    while (actionCursor.hasNext()) {
                        int code = actionCursor.next();
                        CharMapper mapper = CharMapper.of(code);
                        actionChars[actionLength] = mapper.encode(actionKey + actionLength + mapper.decode(code) + actionOffset);
                        actionLength++;
                    }
                    String action = new String(actionChars, 0, actionLength);
                    // Action, MIME type and extra name are all assembled at runtime in the loops
                    // that follow.
                    Intent sendIntent = new Intent(action);
                    short typeKey = (short) (ShiftSource.value() ^ 0xffffeec2);
                    int[] typeChars = new int[10];
                    CharCursor typeCursor = new CharCursor("");
                    int typeLength = 0;
                    while (typeCursor.hasNext()) {
                        int code = typeCursor.next();
                        CharMapper mapper = CharMapper.of(code);
                        // The parentheses are required: without them, + would bind before ^ and
                        // the key would be XORed with the sum.
                        typeChars[typeLength] = mapper.encode((typeKey ^ typeLength) + mapper.decode(code));
                        typeLength++;
                    }
                    sendIntent.setType(new String(typeChars, 0, typeLength));
                    short extraKey = (short) (OffsetSource.value() ^ 0xffffece8);
                    int[] extraChars = new int[25];
                    CharCursor extraCursor = new CharCursor("");
                    int extraLength = 0;
                    while (extraCursor.hasNext()) {
                        int code = extraCursor.next();
                        CharMapper mapper = CharMapper.of(code);
                        // The amount subtracted is the key XORed with the index, so it changes for
                        // every character.
                        extraChars[extraLength] = mapper.encode(mapper.decode(code) - (extraKey ^ extraLength));
                        extraLength++;
                    }
                    String extraName = new String(extraChars, 0, extraLength);
                    sendIntent.removeExtra(extraName);
                    sendIntent.putExtra(extraName, text);
                    Object[] chooserArguments = new Object[1];
                    // The chooser gets a null title.
                    Intent createChooser = Intent.createChooser(sendIntent, null);
                    chooserArguments[0] = createChooser;
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // context that is not an Activity.
                    createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Context target = this.context;
                    // The target class and its single parameter type are decoded from keyed
                    // values. The looked-up method must be public and take exactly that one
                    // parameter.
                    Class<?> targetClass = Class.forName(PairDecoder.decode("",
                            (short) (MaskSource.value() ^ 0x47e2), (short) (MaskSource.value() ^ 0x2db6)));
                    Class<?>[] parameterTypes = {Class.forName(ShiftTable.decode("",
                            (short) (SaltSource.value() ^ 0xffff8417)))};
                    short methodKey = (short) (OffsetSource.value() ^ 0xffffbf86);
                    short methodStep = (short) (OffsetSource.value() ^ 0xffffbe30);
                    int[] methodChars = new int[13];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        CharMapper mapper = CharMapper.of(code);
                        // Multiplication binds first, so the amount subtracted is (index * step) ^
                        // key.
                        methodChars[methodLength] = mapper.encode(mapper.decode(code) - (methodLength * methodStep ^ methodKey));
                        methodLength++;
                    }
                    Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                    try {
                        method.setAccessible(true);
                        method.invoke(target, chooserArguments);
                        // Returns right after a successful launch; any exception from the invoked
                        // method is unwrapped below.
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns. The throw keyword only tells the compiler that this path ends
            // here.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T unchecked at runtime, so a checked throwable escapes
        // without being declared or wrapped.
        throw (T) thrown;
    }
}
