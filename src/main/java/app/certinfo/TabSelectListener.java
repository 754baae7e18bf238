/*
 * Callback with a tab's list index, called by TabGridAdapter when a close button is tapped.
 */
package app.certinfo;

public interface TabSelectListener {
    void onTabSelected(int tabIndex);
}
