/*
 * A read-only text view that applies a typeface style from layout attributes and filters selection
 * action modes through a clipboard policy. It always reports no clip data. Each constructor runs
 * initialize after the superclass constructor. initialize reads the style (0 without attributes),
 * applies it, and stores the host context's ClipboardPolicy in pasteHandler when that host is a
 * ClipboardHost. pasteHandler is used only by the two action-mode overrides. onTextContextMenuItem
 * instead resolves the host and its policy afresh on every call. A touch that starts while text is
 * selected clears the selection before normal touch handling.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.clipboard.ClipDataProvider;
import app.clipboard.ClipboardHost;
import app.clipboard.ClipboardPolicy;
import app.loader.CertificateLoader;
import loader.CharCursor;
import app.loader.KeyCache;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;
import app.loader.KeyState;
import app.selection.ActionModeCallbackWrapper;
import app.selection.FilteredSelectionCallback;

import com.lanrilor.core.AttrIds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AWTextView extends AppCompatTextView implements ClipDataProvider {

    /**
     * Read only by the action-mode overrides; getClipData and onTextContextMenuItem do not use it.
     */
    private ClipboardPolicy pasteHandler = null;

    public AWTextView(Context context) throws Throwable {
        super(context);

        initialize(context, null, 0);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The policy current at this call is given to FilteredSelectionCallback for the new mode.
        return super.startActionMode(new FilteredSelectionCallback(pasteHandler, callback));
    }

    public AWTextView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);

        initialize(context, attrs, 0);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // The filtered callback gets a further ActionModeCallbackWrapper, and type passes through
        // unchanged.
        return super.startActionMode(
                new ActionModeCallbackWrapper(
                        new FilteredSelectionCallback(pasteHandler, callback)),
                type);
    }

    public AWTextView(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);

        initialize(context, attrs, defStyleAttr);
    }

    /**
     * Must follow the superclass constructor because it calls setTypeface; reflection or
     * invocation failures propagate out of the constructor, unlike in onTextContextMenuItem.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        int typeface;

        if (null != attrs) {
            // Reads the typeface attribute through a reflectively resolved call.
            Class<?> targetClass = Class.forName(StringDecoder2.decodeWithShift("",
                    (short) (LazyRandom.nextInt() ^ 0xffffbaf6)));
            Class[] paramTypes = new Class[4];
            paramTypes[0] = Class.forName(ReflectHelper.decodeStrAlt("",
                    (short) (LazySequence.nextInt() ^ 0xfffffa3c), (short) (LazySequence.nextInt() ^ 0xffff8bd0)));
            paramTypes[1] = int[].class;
            // The chained assignment makes slots 2 and 3 int, so the list is (resolved class,
            // int[], int, int) to match args.
            paramTypes[3] = paramTypes[2] = int.class;
            Object[] args = new Object[4];
            args[0] = attrs;
            args[1] = AttrIds.styleableAttrs;
            args[2] = defStyleAttr;
            args[3] = 0;
            short methodKey = (short) (KeyState.resolveHash() ^ 0x4b9f);
            int[] methodCodes = new int[22];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                Transform transform = Transform.of(ch);
                // The subtracted amount is twice methodKey plus the position, e.g. key 3 at
                // position 1 gives 7; at most 22 characters fit.
                methodCodes[methodLength] = transform.fromIndex(transform.toIndex(ch) - (methodKey + methodKey + methodLength));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), paramTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                // Removing the wrapper exposes the invoked method's own exception to the caller.
                throw e.getCause();
            }
            TypedArray a = (TypedArray) result;
            // Style defaults to 0 when the attribute is absent; recycling follows the read.
            typeface = a.getInt(AttrIds.typefaceIndex, 0);
            a.recycle();
        } else {
            typeface = 0;
        }

        // The result is ignored; without a typeface from TypefaceHelper the inherited one stays.
        applyTypeface(context, typeface);

        // Looks up the host context that supplies the clipboard policy.
        short classKey = (short) (LazyRandom.nextInt() ^ 0xffff9b10);
        int[] classCodes = new int[23];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int ch = classCursor.next();
            Transform transform = Transform.of(ch);
            int index = transform.toIndex(ch);
            short[] shifts = StringTables.shifts;
            // Since + binds before ^, the added amount is shifts[position % length] ^ (2 *
            // classKey + position), e.g. key 2, position 1 and shifts[1] = 6 give 6 ^ 5 = 3, so
            // index 10 becomes 13.
            classCodes[classLength] = transform.fromIndex((shifts[classLength % shifts.length] ^ classKey + classKey + classLength) + index);
            classLength++;
        }
        Class<?> hostClass = Class.forName(new String(classCodes, 0, classLength));
        Class[] noParams = new Class[0];
        Object[] noArgs = new Object[0];
        short methodKey = (short) (MersenneTwister.nextInt() ^ 0xffff8a3e);
        int[] methodCodes = new int[21];
        CharCursor methodCursor = new CharCursor("");
        int methodLength = 0;
        while (methodCursor.hasNext()) {
            int ch = methodCursor.next();
            Transform transform = Transform.of(ch);
            // Each index is lowered by three times methodKey plus the position, e.g. key 1 at
            // position 2 gives 5; the buffer holds 21 characters.
            methodCodes[methodLength] = transform.fromIndex(transform.toIndex(ch) - (methodKey + methodKey + methodKey + methodLength));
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
        Context hostContext = (Context) hostResult;
        if (hostContext instanceof ClipboardHost) {
            // A null or non-ClipboardHost host leaves pasteHandler null.
            pasteHandler = ((ClipboardHost) hostContext).getClipboardPolicy();
        }
    }

    @Override
    public ClipData getClipData() {
        // Returns null regardless of pasteHandler, so this view never offers clip data.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A new touch drops any current selection by resetting the text.
        if (getSelectionStart() != getSelectionEnd() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CharSequence text = getText();
            setText(null);
            setText(text);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The host and policy are resolved on every menu action rather than taken from
        // pasteHandler, so a policy that changes after construction is picked up here.
        try {
            Context context = getContext();
            Class<?> hostClass = Class.forName(TextCodec.decode("",
                    (short) (LazySequence.nextInt() ^ 0xffffbfce), (short) (LazySequence.nextInt() ^ 0xffffe58e)));
            Class[] noParams = new Class[0];
            Object[] noArgs = new Object[0];
            Method hostMethod = hostClass.getMethod(CertificateLoader.decodeString("", (short) (KeyCache.getCachedValue() ^ 0x60a1),
                    (short) (KeyCache.getCachedValue() ^ 0x3285)), noParams);
            Object hostResult;
            try {
                hostMethod.setAccessible(true);
                hostResult = hostMethod.invoke(context, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context hostContext = (Context) hostResult;
            // When the host is a ClipboardHost and its policy consumes the item, a BACK key-down
            // is dispatched and true returned, skipping the default handling.
            if (hostContext instanceof ClipboardHost && ((ClipboardHost) hostContext).getClipboardPolicy().onEditorAction(this, id)) {
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return true;
            }
            return super.onTextContextMenuItem(id);
        } catch (Throwable thrown) {
            // The override cannot declare checked exceptions, so any Throwable from the reflective
            // calls is passed to rethrow; the throw keyword only satisfies the compiler, because
            // rethrow itself always throws.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true only when TypefaceHelper supplied a typeface for the style and it was set.
     */
    public boolean applyTypeface(Context context, int typeface) throws Throwable {
        Typeface tf = TypefaceHelper.getTypefaceForStyle(context, typeface);
        if (null != tf) {
            setTypeface(tf);
            return true;
        }
        return false;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is unchecked at run
        // time, so the original Throwable is thrown unchanged even when it is a checked exception.
        throw (T) thrown;
    }
}
