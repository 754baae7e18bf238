/*
 * A search-field autocomplete view that applies a typeface style from layout attributes and passes
 * selection and context-menu actions through a clipboard policy. It also notifies registered
 * listeners after each text change. Each constructor calls initialize after the superclass
 * constructor. initialize reads the style (0 without attributes), applies it, then reflectively
 * fetches a host context from the given context and stores that host's ClipboardPolicy in
 * pasteHandler when the host is a ClipboardHost. All later overrides consult that field. Unlike
 * the other widgets, initialize does not change touch focusability here.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import app.di2.KoinSetup;
import app.clipboard.ClipDataProvider;
import app.clipboard.ClipboardHost;
import app.clipboard.ClipboardPolicy;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.LazyRandom;
import app.loader.MethodLoader;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.Transform;
import app.selection.ActionModeCallbackWrapper;
import app.selection.FilteredSelectionCallback;

import com.lanrilor.core.AttrIds;
import com.lanrilor.login.ListenerRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AWSearchAutoComplete extends SearchView.SearchAutoComplete implements ClipDataProvider {
    /**
     * Has no explicit initializer, so it starts as null by default and stays so unless initialize
     * finds a ClipboardHost.
     */
    private ClipboardPolicy pasteHandler;

    public AWSearchAutoComplete(Context context) throws Throwable {
        super(context);
        initialize(context, null, 0);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Every selection action mode is filtered by FilteredSelectionCallback using the policy
        // read at call time.
        return super.startActionMode(new FilteredSelectionCallback(pasteHandler, callback));
    }

    public AWSearchAutoComplete(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Typed form: the filtered callback is also wrapped in ActionModeCallbackWrapper, and type
        // is forwarded untouched.
        return super.startActionMode(
                new ActionModeCallbackWrapper(
                        new FilteredSelectionCallback(pasteHandler, callback)),
                type);
    }

    public AWSearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the superclass constructor because it calls setTypeface on the built view;
     * reflection failures or exceptions from the invoked methods propagate out of the constructor.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        int typeface;

        if (null != attrs) {
            // Reads the typeface attribute through a reflectively resolved call.
            Class<?> targetClass = Class.forName(MethodLoader.decodeString("",
                    (short) (SecureSeed.nextInt3() ^ 0xffff9613), (short) (SecureSeed.nextInt3() ^ 0xffffab38)));
            Class[] paramTypes = new Class[4];
            paramTypes[0] = Class.forName(StringTables.shiftDecode("",
                    (short) (LazyRandom.nextInt() ^ 0xffffe483)));
            paramTypes[1] = int[].class;
            // Both int slots are set in one chained assignment, giving (resolved class, int[],
            // int, int) to match the four args below.
            paramTypes[3] = paramTypes[2] = int.class;
            Object[] args = new Object[4];
            args[0] = attrs;
            args[1] = AttrIds.styleableAttrs;
            args[2] = defStyleAttr;
            args[3] = 0;
            // Two runtime-derived values drive the name rebuild: methodKey and methodStep.
            short methodKey = (short) (LazyRandom.nextInt() ^ 0xffffb1e6);
            short methodStep = (short) (LazyRandom.nextInt() ^ 0xffffbdb8);
            int[] methodCodes = new int[22];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                Transform transform = Transform.of(ch);
                // The subtracted amount is (position * methodStep) ^ methodKey, since * binds
                // before ^, e.g. position 3, step 2, key 4 gives 6 ^ 4 = 2; the 22-slot buffer
                // caps the name length.
                methodCodes[methodLength] = transform.fromIndex(transform.toIndex(ch) - (methodLength * methodStep ^ methodKey));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), paramTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                // The reflective wrapper is stripped so the caller sees the invoked method's own
                // exception.
                throw e.getCause();
            }
            TypedArray a = (TypedArray) result;
            // Falls back to style 0 when the attribute is absent; the array is recycled only after
            // its value has been read.
            typeface = a.getInt(AttrIds.typefaceIndex, 0);
            a.recycle();
        } else {
            typeface = 0;
        }

        // The result is not checked; a null typeface from TypefaceHelper leaves the inherited one
        // in place.
        applyTypeface(context, typeface);

        // Looks up the host context that supplies the clipboard policy.
        short classKey = (short) (EntropyGenerator.nextInt() ^ 0xffffdd6e);
        short classStep = (short) (EntropyGenerator.nextInt() ^ 0xffff8150);
        int[] classCodes = new int[23];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int ch = classCursor.next();
            Transform transform = Transform.of(ch);
            int index = transform.toIndex(ch);
            short[] shifts = StringTables.shifts;
            // Because + binds before ^, the added amount is shifts[position % length] ^ (2 *
            // classKey + position * classStep), e.g. key 2, step 3, position 1 and shifts[1] = 5
            // give 5 ^ 7 = 2, so index 10 becomes 12; the modulo reuses the shift table
            // cyclically.
            classCodes[classLength] = transform.fromIndex((shifts[classLength % shifts.length] ^ classKey + classKey + classLength * classStep) + index);
            classLength++;
        }
        Class<?> hostClass = Class.forName(new String(classCodes, 0, classLength));
        Class[] noParams = new Class[0];
        Object[] noArgs = new Object[0];
        Method hostMethod = hostClass.getMethod(ReflectionUtil.decodeAddTwice("", (short) (SecureEntropy.nextInt2() ^ 0xffff9632)), noParams);
        Object hostResult;
        try {
            hostMethod.setAccessible(true);
            // The no-argument method is called on the passed context; a non-Context result fails
            // the cast below.
            hostResult = hostMethod.invoke(context, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        Context hostContext = (Context) hostResult;
        // A null or non-ClipboardHost result leaves pasteHandler null, and the overrides then fall
        // back to default behaviour.
        if (hostContext instanceof ClipboardHost) {
            pasteHandler = ((ClipboardHost) hostContext).getClipboardPolicy();
        }
    }

    @Override
    public ClipData getClipData() {
        // No policy means no clip.
        return (pasteHandler != null) ? pasteHandler.getClip() : null;
    }

    /**
     * Reports whether a typeface was found for the style and set on the view.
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

        // Runs after the superclass update, with the registry resolved from KoinSetup each time,
        // so every edit triggers notifyListeners.
        ListenerRegistry registry = (ListenerRegistry) KoinSetup.resolve(ListenerRegistry.class);
        registry.notifyListeners();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // A policy that consumes the item causes a BACK key-down to be dispatched and stops the
        // default menu handling by returning true.
        if (pasteHandler != null && pasteHandler.onEditorAction(this, id)) {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

}
