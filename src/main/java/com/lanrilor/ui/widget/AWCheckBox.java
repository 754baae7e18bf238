/*
 * A check box that picks a bundled Roboto weight from the typeface entry of the AW_TEXT_VIEW
 * attribute set, using the same steps as AWButton. A method resolved by name is invoked on the
 * context with the attributes and style values, and the number in the returned TypedArray chooses
 * the font file. Without attributes, weight 4 is applied, which maps to Roboto-Regular.
 */
package com.lanrilor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lanrilor.core.AttrIds;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.ReflectionUtil;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.Transform;

public class AWCheckBox extends AppCompatCheckBox
{

	public AWCheckBox(Context context) throws Throwable
	{
		super(context);
		readCheckBoxAttributes(context,null,0);
	}

	public AWCheckBox(Context context, AttributeSet attrs) throws Throwable
	{
		super(context, attrs);
		readCheckBoxAttributes(context,attrs,0);
	}

	public AWCheckBox(Context context, AttributeSet attrs, int defStyle) throws Throwable
	{
		super(context, attrs, defStyle);
		readCheckBoxAttributes(context,attrs,defStyle);
	}

    private void readCheckBoxAttributes(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable
    {
        if (attrs != null)
        {
            // The class name comes from FileIndex with two keys derived from SecureSeed; only the
            // parameter type is decoded inline below.
            Class<?> targetClass = Class.forName(FileIndex.decode("",
                    (short) (SecureSeed.seed() ^ 0xffff9538), (short) (SecureSeed.seed() ^ 0xffffdf95)));
            // decode the name of the first parameter type
            short typeKey = (short) (KeyCache.seed() ^ 0x66c9);
            short typeStep = (short) (KeyCache.seed() ^ 0x502b);
            // At most 25 code points fit before the index overflows.
            int[] typeCodes = new int[25];
            CharCursor typeCursor = new CharCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext())
            {
                int codePoint = typeCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                int offset = transform.toOffset(codePoint);
                short[] table = StringTables.TABLE;
                // Each code point moves up by the table entry at the index XOR (twice the key plus
                // the index times the step).
                typeCodes[typeLength] = transform.fromOffset((table[typeLength % table.length] ^ typeKey + typeKey + typeLength * typeStep) + offset);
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
            arguments[1] = AttrIds.AW_TEXT_VIEW;
            arguments[2] = defStyleValue;
            arguments[3] = defStyleRes;
            // getMethod finds only public methods matching all four parameter types, otherwise it
            // throws NoSuchMethodException, which escapes the constructor.
            Method method = targetClass.getMethod(ReflectionUtil.decode("", (short) (SecureSeed.seed() ^ 0xffffc094)), parameterTypes);
            Object result;
            try
            {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            }
            catch (InvocationTargetException e)
            {
                // The invoked method's own exception is rethrown rather than the reflective
                // wrapper.
                throw e.getCause();
            }
            TypedArray awAttributes = (TypedArray) result;
            // Weight 4 is the default when the attribute is absent, giving Regular.
            applyRobotoWeight(context, awAttributes.getInt(AttrIds.AW_TEXT_VIEW_TYPEFACE, 4));
            awAttributes.recycle();
            return;
        }
		// Reached only when attrs is null, because the branch above returns.
		applyRobotoWeight(context, 4);
    }

	public boolean applyRobotoWeight(Context context, int robotoWeight) throws Throwable
	{
		String fontPath = "Roboto-Regular.ttf";		//catch-all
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
			tf = TypefaceHelper.loadTypeface(context, fontPath);
		}
		catch (Exception e)
		{
			// This log call passes a tag as well as the message; the typeface stays unchanged.
			Logger2.log("Aw_Check_Box", "Could not get typeface in AWCheckBox: " + e.getMessage());
			return false;
		}

		setTypeface(tf);
		return true;
	}

}
