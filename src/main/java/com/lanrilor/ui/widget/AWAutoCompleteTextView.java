/*
 * An auto-complete text field that takes its typeface from a styled attribute, sends
 * text-selection and context-menu actions through a ClipboardPolicy, and notifies a
 * ListenerRegistry resolved from KoinSetup on each text change. Each constructor calls
 * readAutoCompleteAttributes right after super. That method reads a typeface number through a
 * method looked up by name and invoked on the context, then applies it. It then calls a
 * no-argument getter on the context to find a Context that may supply the policy. The
 * clipboardHandler field is written only there, and the overrides below read it, so it may be
 * null.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.lanrilor.core.AttrIds;
import com.lanrilor.login.ListenerRegistry;

import app.selection.ActionModeCallbackWrapper;
import app.selection.FilteredSelectionCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.ArchiveScanner;
import app.loader.CertificateLoader;
import app.loader.CharCursor;
import app.loader.KeyCache;
import app.loader.MersenneTwister;
import app.loader.SecureEntropy;
import app.loader.StringTables;
import app.loader.Transform;

import app.clipboard.ClipboardHost;
import app.clipboard.ClipboardPolicy;
import app.clipboard.ClipDataProvider;

import app.di2.KoinSetup;

public class AWAutoCompleteTextView extends AppCompatAutoCompleteTextView implements ClipDataProvider
{
    /**
     * Stays null unless the reflected context is a ClipboardHost; getClipData and
     * onTextContextMenuItem check for null, while both startActionMode overloads hand it on as it
     * is.
     */
    private ClipboardPolicy clipboardHandler = null;

    public AWAutoCompleteTextView(Context context) throws Throwable
	{
		super(context);
		// With null attributes the styled lookup is skipped, so typeface number 0 is applied.
		readAutoCompleteAttributes(context, null, 0);
	}

    /**
     * Wraps the callback so that selection actions go through the clipboard policy.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback)
    {
        // The filtered callback receives the policy even when it is null.
        ActionMode.Callback filteredCallback = new FilteredSelectionCallback(clipboardHandler, callback);
        return super.startActionMode(filteredCallback);
    }

    public AWAutoCompleteTextView(Context context, AttributeSet attrs) throws Throwable
	{
		super(context, attrs);
		readAutoCompleteAttributes(context, attrs, 0);
	}

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type)
    {
        FilteredSelectionCallback filteredCallback = new FilteredSelectionCallback(clipboardHandler, callback);
        // Only this typed overload also wraps the filtered callback in ActionModeCallbackWrapper
        // before giving it to the framework.
        return super.startActionMode(new ActionModeCallbackWrapper(filteredCallback), type);
    }

	public AWAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable
	{
		super(context, attrs, defStyleAttr);
		readAutoCompleteAttributes(context, attrs, defStyleAttr);
	}

	private void readAutoCompleteAttributes(Context context, AttributeSet attrs, int defStyle) throws Throwable
	{
		// 0 is used both when attrs is null and when the attribute is missing from the returned
		// array.
		int typefaceNumber = 0;
        if (attrs != null)
        {
            // decode the name of the class that declares the attribute lookup
            short classKey = (short) (SecureEntropy.seed() ^ 0xffffe0c9);
            // Each decoded code point takes its own index, so the name can hold at most 23 code
            // points before the array index overflows.
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext())
            {
                int codePoint = classCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                int offset = transform.toOffset(codePoint);
                short[] table = StringTables.TABLE;
                // Each code point moves within its Transform range by the table entry at the index
                // (wrapped by modulo over the table length) XOR twice the key plus the index, then
                // maps back to a code point.
                classCodes[classLength] = transform.fromOffset((table[classLength % table.length] ^ classKey + classKey + classLength) + offset);
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = Class.forName(StringTables.decode("",
                    (short) (KeyCache.seed() ^ 0x6c61)));
            parameterTypes[1] = int[].class;
            // The four parameter types line up with the four arguments: the attributes,
            // AttrIds.AW_TEXT_VIEW as the int array, the boxed defStyle, and 0 as the style
            // resource; reflection unboxes the two Integers to the int parameters.
            parameterTypes[3] = parameterTypes[2] = int.class;
            Object[] arguments = new Object[4];
            arguments[0] = attrs;
            Integer defStyleValue = defStyle;
            Integer defStyleRes = 0;
            arguments[1] = AttrIds.AW_TEXT_VIEW;
            arguments[2] = defStyleValue;
            arguments[3] = defStyleRes;
            // decode the name of the method that returns the styled attributes
            short methodKey = (short) (MersenneTwister.seed() ^ 0xffffe99b);
            short methodStep = (short) (MersenneTwister.seed() ^ 0xffffdd9a);
            int[] methodCodes = new int[22];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext())
            {
                int codePoint = methodCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                int offset = transform.toOffset(codePoint);
                short[] table = StringTables.TABLE;
                // Here the shift is subtracted: the table entry XOR (index times step plus key).
                methodCodes[methodLength] = transform.fromOffset(offset - (table[methodLength % table.length] ^ methodLength * methodStep + methodKey));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
            Object result;
            try
            {
                method.setAccessible(true);
                // The method is invoked on the passed context itself, so the context must be an
                // instance of the decoded class.
                result = method.invoke(context, arguments);
            }
            catch (InvocationTargetException e)
            {
                // Rethrowing the cause surfaces the invoked method's own exception instead of the
                // reflective wrapper, which is why this method throws Throwable.
                throw e.getCause();
            }
            TypedArray _awAttributes = (TypedArray) result;
            typefaceNumber = _awAttributes.getInt(AttrIds.AW_TEXT_VIEW_TYPEFACE, 0);
            // The array is recycled right after the one read and is not used again.
            _awAttributes.recycle();
        }
        // Runs whether or not attrs was null; the boolean result is ignored, so a null typeface
        // leaves the inherited one.
        applyTypefaceById(context, typefaceNumber);

        setFocusableInTouchMode(true);
        Class<?> ownerClass = Class.forName(CertificateLoader.decode("",
                (short) (KeyCache.seed() ^ 0x7e1d), (short) (KeyCache.seed() ^ 0x153e)));
        Class[] noParameters = new Class[0];
        Object[] noArguments = new Object[0];
        Method getter = ownerClass.getMethod(ArchiveScanner.decode("", (short) (KeyCache.seed() ^ 0x21ad)), noParameters);
        Object invoked;
        try
        {
            getter.setAccessible(true);
            // The getter's result must be a Context or the cast below throws ClassCastException.
            invoked = getter.invoke(context, noArguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        Context reflectedContext = (Context) invoked;
        // Only a ClipboardHost supplies a policy; otherwise the field keeps its null.
        if (reflectedContext instanceof ClipboardHost)
        {
            clipboardHandler = ((ClipboardHost) reflectedContext).getClipboardPolicy();
        }
	}

    /**
     * Implement ClipDataProvider interface by passing through to ClipboardPolicy object
     */
    @Override
    public ClipData getClipData()
    {
        // Without a policy no clip is available and null is returned.
        if (clipboardHandler != null)
        {
            return clipboardHandler.getClip();
        }

        return null;
    }

    public boolean applyTypefaceById(Context context, int weightEnum) throws Throwable
    {
        // TypefaceHelper maps the number to a typeface; a null result returns false and leaves the
        // current typeface in place.
        Typeface tf = TypefaceHelper.getTypefaceForStyle(context, weightEnum);

        if (tf != null)
        {
            setTypeface(tf);
            return true;
        }
        else
        {
        	return false;
        }
    }

	@Override
	protected void onTextChanged(CharSequence text, int start, int i1, int i2) {
		// After the framework handles the change, the registry is notified on every call, whatever
		// the range or length that changed.
		super.onTextChanged(text, start, i1, i2);
        ((ListenerRegistry) KoinSetup.resolve(ListenerRegistry.class)).notifyListeners();
	}

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        // When the policy claims the item id, a synthetic back key-down is dispatched and true
        // returned so the default handling is skipped; without a policy, or for an unclaimed id,
        // the framework handles the item.
        if (clipboardHandler != null && clipboardHandler.onEditorAction(this, id))
        {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return true;
        }
        else
        {
            return super.onTextContextMenuItem(id);
        }
    }
}
