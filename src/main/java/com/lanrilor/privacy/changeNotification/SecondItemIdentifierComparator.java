package com.lanrilor.privacy.changeNotification;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders MainItem values by identifier string through compareValues. Elements that are not MainItem fail
 * the cast.
 */
public final class SecondItemIdentifierComparator implements Comparator {
    @Override
    public final int compare(Object itemParam, Object itemParam2) {
        return ComparisonsKt.compareValues(((MainItem) itemParam).getIdentifierString(), ((MainItem) itemParam2).getIdentifierString());
    }
}
