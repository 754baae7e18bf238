package com.lanrilor.sdk.context.awsdkcontext.handlers;

import java.util.List;

public abstract class ListFactory
{
    public static List listOf(Object obj, Object obj2, Object obj3, Object obj4)
    {
        Object[] args = {obj, obj2, obj3, obj4};
        return ListBuilder.toUnmodifiableList(args);
    }
}
