/*
 * A Material text-input field that applies a typeface style from layout attributes and routes
 * selection and context-menu actions through a clipboard policy. It also notifies registered
 * listeners after each text change. Every constructor calls initialize after the superclass
 * constructor. initialize reads the style (0 without attributes), applies it, makes the field
 * focusable in touch mode, and then reflectively gets a host context from the given context. When
 * that host is a ClipboardHost, its policy is kept in pasteHandler, which the action-mode
 * overrides, getClipData and onTextContextMenuItem read. Here both the target class and the two
 * method names are rebuilt inline rather than through helper decoders.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;

import app.di2.KoinSetup;
import app.clipboard.ClipDataProvider;
import app.clipboard.ClipboardHost;
import app.clipboard.ClipboardPolicy;
import app.loader.ArchiveScanner;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.SecureEntropy;
import app.loader.TextCodec;
import app.loader.Transform;
import app.selection.ActionModeCallbackWrapper;
import app.selection.FilteredSelectionCallback;

import com.lanrilor.core.AttrIds;
import com.lanrilor.login.ListenerRegistry;
import com.google.android.material.textfield.TextInputEditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AWTextInputEditText extends TextInputEditText
        implements ClipDataProvider {
    /**
     * Null until initialize finds a ClipboardHost; while null, getClipData returns null and
     * context-menu items take the default path.
     */
    private ClipboardPolicy pasteHandler = null;

    public AWTextInputEditText(Context context) throws Throwable {
        super(context);

        initialize(context, null, 0);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The policy is read when the mode starts, so each action mode uses the current value.
        return super.startActionMode(new FilteredSelectionCallback(pasteHandler, callback));
    }

    public AWTextInputEditText(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);

        initialize(context, attrs, 0);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Adds an ActionModeCallbackWrapper around the filtered callback and forwards the mode
        // type unchanged.
        return super.startActionMode(
                new ActionModeCallbackWrapper(
                        new FilteredSelectionCallback(pasteHandler, callback)),
                type);
    }

    public AWTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);

        initialize(context, attrs, defStyleAttr);
    }

    /**
     * Needs the constructed view, since it sets typeface and focusability; exceptions from
     * reflection or the invoked methods leave the constructor as Throwable.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        int typeface;

        if (null != attrs) {
            // Reads the typeface attribute through a reflectively resolved call.
            short classKey = (short) (EntropyGenerator.nextInt() ^ 0xffffe9eb);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                Transform transform = Transform.of(ch);
                // The subtracted amount is three times classKey plus the position, e.g. key 2 at
                // position 1 gives 7; the buffer holds at most 23 characters.
                classCodes[classLength] = transform.fromIndex(transform.toIndex(ch) - (classKey + classKey + classKey + classLength));
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] paramTypes = new Class[4];
            paramTypes[0] = Class.forName(TextCodec.decode("",
                    (short) (KeyState.resolveHash() ^ 0x1f41), (short) (KeyState.resolveHash() ^ 0x11e6)));
            paramTypes[1] = int[].class;
            // One chained assignment sets both trailing parameters to int, so the list matches the
            // args (AttributeSet, int[], int, int).
            paramTypes[3] = paramTypes[2] = int.class;
            Object[] args = new Object[4];
            args[0] = attrs;
            args[1] = AttrIds.styleableAttrs;
            args[2] = defStyleAttr;
            args[3] = 0;
            // This name is rebuilt by adding rather than subtracting, using methodKey and
            // methodOffset.
            short methodKey = (short) (LazySequence.nextInt() ^ 0xffffdf12);
            short methodOffset = (short) (LazySequence.nextInt() ^ 0xffffe03d);
            int[] methodCodes = new int[22];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                Transform transform = Transform.of(ch);
                // The new index is methodKey + position + index + methodOffset, e.g. key 1, offset
                // 2, position 3, index 4 gives 10; at most 22 characters fit.
                methodCodes[methodLength] = transform.fromIndex(methodKey + methodLength + transform.toIndex(ch) + methodOffset);
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), paramTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                // The wrapper is removed so the actual exception of the invoked method reaches the
                // caller.
                throw e.getCause();
            }
            TypedArray a = (TypedArray) result;
            // Absent attribute gives style 0; recycle follows the read so the pooled array is not
            // used afterward.
            typeface = a.getInt(AttrIds.typefaceIndex, 0);
            a.recycle();
        } else {
            typeface = 0;
        }

        // A null typeface from TypefaceHelper leaves the existing typeface, and the returned flag
        // is ignored.
        applyTypeface(context, typeface);

        setFocusableInTouchMode(true);

        // Looks up the host context that supplies the clipboard policy.
        Class<?> hostClass = Class.forName(ArchiveScanner.decodeXor("", (short) (SecureEntropy.nextInt2() ^ 0xffffb487)));
        Class[] noParams = new Class[0];
        Object[] noArgs = new Object[0];
        // This methodKey is a new variable; the earlier one belonged to the attrs block and is out
        // of scope here.
        short methodKey = (short) (KeyCache.getCachedValue() ^ 0x5b38);
        int[] methodCodes = new int[21];
        CharCursor methodCursor = new CharCursor("");
        int methodLength = 0;
        while (methodCursor.hasNext()) {
            int ch = methodCursor.next();
            Transform transform = Transform.of(ch);
            // Each index is lowered by methodKey XOR position, e.g. key 6 at position 3 gives 6 ^
            // 3 = 5; the buffer holds 21 characters.
            methodCodes[methodLength] = transform.fromIndex(transform.toIndex(ch) - (methodKey ^ methodLength));
            methodLength++;
        }
        Method hostMethod = hostClass.getMethod(new String(methodCodes, 0, methodLength), noParams);
        Object hostResult;
        try {
            hostMethod.setAccessible(true);
            hostResult = hostMethod.invoke(context, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The cast fails for a non-Context result; a null result skips the instanceof branch and
        // leaves pasteHandler null.
        Context hostContext = (Context) hostResult;
        if (hostContext instanceof ClipboardHost) {
            pasteHandler = ((ClipboardHost) hostContext).getClipboardPolicy();
        }
    }

    @Override
    public ClipData getClipData() {
        // Delegates to the policy's clip, or null without a policy.
        return (pasteHandler != null) ? pasteHandler.getClip() : null;
    }

    /**
     * True only when a typeface was produced for the style and applied.
     */
    public boolean applyTypeface(Context context, int typeface) throws Throwable {
        Typeface tf = TypefaceHelper.getTypefaceForStyle(context, typeface);
        if (null != tf) {
            setTypeface(tf);
            return true;
        }
        return false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Runs after the superclass update; KoinSetup supplies the registry on each change.
        ListenerRegistry registry = (ListenerRegistry) KoinSetup.resolve(ListenerRegistry.class);
        registry.notifyListeners();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // If the policy handles the item, a BACK key-down is sent and true returned so the
        // superclass does not act on it.
        if (pasteHandler != null && pasteHandler.onEditorAction(this, id)) {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

}
