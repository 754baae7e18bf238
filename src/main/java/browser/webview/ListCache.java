package browser.webview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton to cache lists of items by name.
 */
public final class ListCache {

    /**
     * Created lazily. Only getInstance is synchronized.
     */
    private static ListCache instance = null;

    /**
     * The map is not synchronized and holds the caller's list references. put under an existing
     * name replaces that list, and get returns null for an unknown name.
     */
    private final Map       lists = new HashMap();

    private ListCache() {}

    public static synchronized ListCache getInstance() {
        if (instance == null) {
            instance = new ListCache();
        }
        return instance;
    }

    /**
     * Store the objects of a particular List.
     * @param name of the List to store.
     * @param list object to store.
     */
    public void put(String name, List list) {
        lists.put(name, list);
    }

    public void clear() {lists.clear();}

    /**
     * Get the objects of a particular List.
     * @param name of the List to get.
     * @return the List object.
     */
    public List get(String name) {
        return (List) lists.get(name);
    }

    /**
     * Remove the list with the given name from the cache.
     * @param name of the list to remove.
     */
    public void remove(String name) {
        lists.remove(name);
    }

}
