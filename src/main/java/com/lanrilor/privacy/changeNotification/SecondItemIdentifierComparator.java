package com.lanrilor.privacy.changeNotification;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders MainItem values by identifier string through compareValues. Elements that are not MainItem fail
 * the cast.
 */
public final class SecondItemIdentifierComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((MainItem) first).getIdentifierString(), ((MainItem) second).getIdentifierString());
    }
}
