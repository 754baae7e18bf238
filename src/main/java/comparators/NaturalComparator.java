/*
 * Singleton comparator ordering values by their own compareTo; reversed returns the shared
 * ReverseComparator instance instead of allocating a new comparator.
 */
package comparators;

import java.util.Comparator;

final class NaturalComparator implements Comparator<Comparable<Object>> {
    public static final NaturalComparator INSTANCE = new NaturalComparator();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        return a.compareTo(b);
    }

    private NaturalComparator() {
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return ReverseComparator.INSTANCE;
    }
}
