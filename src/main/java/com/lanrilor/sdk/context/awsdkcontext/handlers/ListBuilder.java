/*
 * Copies an array into a new list and wraps it so the list cannot be changed. A null element
 * throws NullPointerException, and a null array fails when its length is read.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ListBuilder
{
    public static List toUnmodifiableList(Object[] array)
    {
        ArrayList arrayList = new ArrayList(array.length);
        int i = 0;
        while (i < array.length)
        {
            Objects.requireNonNull(array[i]);
            arrayList.add(array[i]);
            i++;
        }
        return Collections.unmodifiableList(arrayList);
    }
}
