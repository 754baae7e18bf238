/*
 * Declares a single accessor that returns items as a raw Iterable.
 */
package app.data.model;

public interface Fetchable {
    Iterable getItems();
}
