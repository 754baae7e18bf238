package app.bookmark2;

/**
 * Orders items so that every pinned item comes before every unpinned one, then by key within each
 * group.
 */
public abstract class SortKeyItem implements Comparable {

    private final String key;
    private final boolean pinned;

    public SortKeyItem(String key, boolean pinned) {
        this.key = key;
        this.pinned = pinned;
    }

    /**
     * Compares two items by their pinned status and keys: pinned items come first, and items with the
     * same pinned status are ordered by key.
     *
     * @param another The {@link SortKeyItem} to be compared.
     * @return a negative value if this {@link SortKeyItem} should be positioned before {@code another},
     * a positive value if the opposite is true, and 0 if they are equal.
     */
    public int compareItems(SortKeyItem another) {
        if (pinned) {
            if (another.isPinned()) {
                // Ties within a group fall back to String.compareTo, which is case-sensitive.
                return key.compareTo(another.getKey());
            }
            return -1;
        } else {
            if (another.isPinned()) {
                return 1;
            }
            return key.compareTo(another.getKey());
        }
    }

    public abstract String getKey();

    public abstract boolean isPinned();

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException when given anything other than a SortKeyItem.
        return compareItems((SortKeyItem) another);
    }
}
