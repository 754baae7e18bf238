package com.lanrilor.privacy.changeNotification;

import java.util.Comparator;

import comparators.a_2;

/**
 * Orders MainItem values by identifier string through a_2.d. Elements that are not MainItem fail
 * the cast.
 */
public final class ItemIdentifierComparator implements Comparator {
    @Override
    public final int compare(Object it, Object it2) {
        return a_2.d(((MainItem) it).getIdentifierString(), ((MainItem) it2).getIdentifierString());
    }
}
