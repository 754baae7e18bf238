package browser.webview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class provides a base implementation for the getItemId() methods used by {@link BaseAdapter}
 * that makes the ids stables. This means that when an object is in the List adapter it will always
 * have the same id.
 */
public abstract class StableIdAdapter extends BaseAdapter {

    private ArrayList items = new ArrayList();
    private Context   context;
    /**
     * Keys use equals/hashCode, so equal items share one id. Registering an equal item again
     * replaces its id with a new one.
     */
    private HashMap   itemIds; // Object -> Integer
    private int nextId;

    /**
     * Create a {@link StableIdAdapter} from a list and a context.
     * @param context which were the adapter is invoked
     * @param items   the list of items to display.
     */
    protected StableIdAdapter(Context context, List items) {
        this.itemIds = new HashMap();
        this.context = context;
        setItems(items);
    }

    /**
     * Register ids for the given items and add them to the list.
     * @param items the list of objects to add to the content of the list.
     */
    private void setItems(List items) {
        registerIds(items);
        this.items.addAll(items);
    }

    /**
     * Add a new object to the list.
     * @param item the object to add.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void add(Object item) {
        assignId(item);
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Generate an id for every item in the given list.
     * @param items List to generate id's for.
     */
    protected void registerIds(List items) {
        for (Object item : items) {
            assignId(item);
        }
    }

    /**
     * Assign a new id to the given object.
     * @param item the object to assign an id to.
     */
    protected void assignId(Object item) {
        // Ids only increase and are never reused after removal.
        itemIds.put(item, nextId++);
    }


    /**
     * Remove the given item from the list and free its id once no equal item remains.
     * @param item the object to remove.
     */
    @SuppressWarnings("unused")
    public void remove(Object item) {
        items.remove(item);
        if (!items.contains(item)) {
            unregisterId(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Free the id associated with the given object.
     * @param item the object whose id is freed.
     */
    protected void unregisterId(Object item) {
        itemIds.remove(item);
    }

    @Override
    public abstract Object getItem(int i);

    @Override
    public final long getItemId(int position) {

        // The bound uses the item count, since equal items share one registered id.
        if (position < 0 || itemIds == null || position >= getCount()) {
            return -1L;
        }

        Object item = getItem(position);
        // An item without a registered id reports -1.
        if (itemIds.get(item) == null) {
            return -1L;
        }
        // Ids are stored as Integer and widened to long.
        return  (int) itemIds.get(item);
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
