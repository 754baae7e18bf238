/*
 * Lets a component report whether it is currently in its expanded state.
 */
package ui.expand;

public interface Expandable {

    boolean isExpanded();

}
