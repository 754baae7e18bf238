/*
 * Callback contract for a selected string and a loaded item list.
 */
package app.callback2;

import java.util.List;

public interface DataListener {
    void onSelected(String selected);

    void onItemsLoaded(List items);
}
