/*
 * Builds an unmodifiable list of four elements through ListBuilder, so none of the four arguments
 * may be null.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import java.util.List;

public abstract class ListFactory
{
    public static List listOf(Object first, Object second, Object third, Object fourth)
    {
        Object[] args = {first, second, third, fourth};
        return ListBuilder.toUnmodifiableList(args);
    }
}
