package com.lanrilor.privacy.changeNotification;

import java.util.Comparator;

import comparators.a_2;

/**
 * Orders MainItem values by identifier string through a_2.d. Elements that are not MainItem fail
 * the cast.
 */
public final class SecondItemIdentifierComparator implements Comparator {
    @Override
    public final int compare(Object itemParam, Object itemParam2) {
        return a_2.d(((MainItem) itemParam).getIdentifierString(), ((MainItem) itemParam2).getIdentifierString());
    }
}
