/*
 * At construction, loads a class whose name is decoded at runtime, builds a method name from a
 * character sequence, and invokes that no-argument method on the supplied context, keeping the
 * returned Context. Handling itself only reports progress and passes the model on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.enroll.BaseDetailsHandler;
import loader.CharCursor;
import loader.CharTransform;
import loader.PrimaryKey;
import loader.SecondaryKey;
import loader.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveContextHandler extends BaseDetailsHandler
{
    private Context resolvedContext;

    public ReflectiveContextHandler(BaseDetailsHandler.DetailsRequester detailsRequester, Context context) throws Throwable
    {
        super(detailsRequester);

        // The decode key is PrimaryKey.value() XORed with a constant and narrowed to a short.
        Class<?> contextClz = Class.forName(StringDecoder.decode("KWLYUNH\u0011EPNSCKP\t\u001dHFK;MH", (short) (PrimaryKey.value() ^ 0x4024)));
        Class[] paramTypes = new Class[0];
        Object[] args = new Object[0];
        // Decode the name of the method to invoke
        short offset = (short) (SecondaryKey.value() ^ 0xffffd95e);
        // Both values come from SecondaryKey.value() XORed with constants. Each character's index
        // is moved back by offset plus its position and forward by shift, so the result depends on
        // position.
        short shift = (short) (SecondaryKey.value() ^ 0xffffce4e);
        // Sized for the 21 characters of the encoded string; index ends as the count actually
        // written.
        int[] codePoints = new int[21];
        CharCursor cursor = new CharCursor("\"!1~/0-+&%9/66\f99@2FC");
        int index = 0;
        while (cursor.hasNext())
        {
            int code = cursor.next();
            CharTransform transform = CharTransform.of(code);
            codePoints[index] = transform.fromIndex(transform.toIndex(code) - (offset + index) + shift);
            index++;
        }
        Method method = contextClz.getMethod(new String(codePoints, 0, index), paramTypes);
        try
        {
            method.setAccessible(true);
            resolvedContext = (Context) method.invoke(context, args);
        }
        catch (InvocationTargetException ex)
        {
            // The invoked method's own exception is rethrown unwrapped, so callers see it instead
            // of InvocationTargetException.
            throw ex.getCause();
        }
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);
        handleNextHandler(model);
    }

}
