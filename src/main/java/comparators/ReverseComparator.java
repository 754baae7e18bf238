/*
 * Singleton comparator that swaps the arguments to compareTo, giving descending order; reversed
 * returns the shared NaturalComparator, so the two map to each other.
 */
package comparators;

import java.util.Comparator;

final class ReverseComparator implements Comparator<Comparable<Object>> {
    public static final ReverseComparator INSTANCE = new ReverseComparator();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        return b.compareTo(a);
    }

    private ReverseComparator() {
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return NaturalComparator.INSTANCE;
    }
}
