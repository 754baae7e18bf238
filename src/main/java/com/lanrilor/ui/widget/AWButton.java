/*
 * A button whose font is one of four bundled Roboto weights, chosen by the typeface entry of the
 * AW_TEXT_VIEW attribute set. Each constructor runs readButtonAttributes after super. When
 * attributes are present, it resolves a class, a parameter type and a method by name and invokes
 * that method on the context to get a TypedArray. It then applies the weight stored there; without
 * attributes it applies weight 4. applyRobotoWeight maps the number to a font file and, if loading
 * throws an Exception, logs it and returns false instead of failing.
 */
package com.lanrilor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lanrilor.core.AttrIds;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.SecureEntropy;
import app.loader.StringTables;
import app.loader.Transform;

public class AWButton extends AppCompatButton
{
	public AWButton(Context context) throws Throwable
	{
		super(context);
		readButtonAttributes(context, null, 0);
	}

	public AWButton(Context context, AttributeSet attrs) throws Throwable
	{
		super(context, attrs);
		readButtonAttributes(context, attrs, 0);
	}

	public AWButton(Context context, AttributeSet attrs, int defStyle) throws Throwable
	{
		super(context, attrs, defStyle);
		readButtonAttributes(context, attrs, defStyle);
	}

	private void readButtonAttributes(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable
	{
        if (attrs != null)
        {
            // decode the name of the class that declares the attribute lookup
            short classKey = (short) (KeyState.seed() ^ 0x3b3d);
            short classShift = (short) (KeyState.seed() ^ 0x615c);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext())
            {
                int codePoint = classCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                // Each code point moves down within its Transform range by the key plus its index
                // and then by the shift.
                classCodes[classLength] = transform.fromOffset(transform.toOffset(codePoint) - (classKey + classLength) - classShift);
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
            // decode the name of the first parameter type
            short typeKey = (short) (SecureEntropy.seed() ^ 0xffffbcbd);
            int[] typeCodes = new int[25];
            CharCursor typeCursor = new CharCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext())
            {
                int codePoint = typeCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                // The type name uses a different rule: the shift is twice the key plus the index,
                // subtracted.
                typeCodes[typeLength] = transform.fromOffset(transform.toOffset(codePoint) - (typeKey + typeKey + typeLength));
                typeLength++;
            }
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = Class.forName(new String(typeCodes, 0, typeLength));
            parameterTypes[1] = int[].class;
            parameterTypes[3] = parameterTypes[2] = int.class;
            Object[] arguments = new Object[4];
            arguments[0] = attrs;
            Integer defStyleValue = defStyleAttr;
            Integer defStyleRes = 0;
            // The button reads the same AW_TEXT_VIEW attribute set as the text widgets.
            arguments[1] = AttrIds.AW_TEXT_VIEW;
            arguments[2] = defStyleValue;
            arguments[3] = defStyleRes;
            // decode the name of the method that returns the styled attributes
            short methodKey = (short) (EntropyGenerator.seed() ^ 0xfffff177);
            int[] methodCodes = new int[22];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext())
            {
                int codePoint = methodCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                int offset = transform.toOffset(codePoint);
                short[] table = StringTables.TABLE;
                // Each code point moves up by the table entry at the index XOR twice the key plus
                // the index.
                methodCodes[methodLength] = transform.fromOffset((table[methodLength % table.length] ^ methodKey + methodKey + methodLength) + offset);
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
            Object result;
            try
            {
                method.setAccessible(true);
                // The method is invoked on the passed context, so that context must be an instance
                // of the resolved class; the cause of an InvocationTargetException is rethrown
                // unwrapped.
                result = method.invoke(context, arguments);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            TypedArray awAttributes = (TypedArray) result;
            // The default 4 is not a switch case in applyRobotoWeight, so a missing attribute
            // selects Roboto-Regular.
            applyRobotoWeight(context, awAttributes.getInt(AttrIds.AW_TEXT_VIEW_TYPEFACE, 4));
            awAttributes.recycle();
            // Returning here keeps the fallback call below from replacing the styled weight.
            return;
        }
		applyRobotoWeight(context, 4);
	}

	public boolean applyRobotoWeight(Context context, int robotoWeight) throws Throwable
	{
		String fontPath = "Roboto-Regular.ttf";		//catch-all
		// 1 selects Bold, 2 Light and 3 Medium; every other number, including 0 and 4, keeps
		// Regular.
		switch (robotoWeight)
		{
			case 1:
				fontPath = "Roboto-Bold.ttf";
				break;
			case 2:
				fontPath = "Roboto-Light.ttf";
				break;
			case 3:
				fontPath = "Roboto-Medium.ttf";
				break;
		}

		Typeface tf;
		try
		{
			// The font is passed as a bare file name with no directory.
			tf = TypefaceHelper.loadTypeface(context, fontPath);
		}
		catch (Exception e)
		{
			// On failure the existing typeface is kept.
			Logger2.log("Could not get typeface: " + e.getMessage());
			return false;
		}

		setTypeface(tf);
		return true;
	}
}
