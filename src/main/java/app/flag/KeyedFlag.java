package app.flag;

/**
 * Has no equals or hashCode, so two instances with the same key and flag are distinct.
 */
public class KeyedFlag {

    /**
     * The value of the flag.
     */
    private final boolean flag;

    /**
     * The key associated with the flag.
     */
    private final String key;

    /**
     * Creates a new instance with the given key and flag.
     *
     * @param key The key for the flag.
     * @param flag The value of the flag.
     */
    public KeyedFlag(final String key, final boolean flag) {
        this.flag = flag;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
