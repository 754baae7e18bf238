/*
 * Extends Fetchable with accessors for a name, data, key, value and timestamp.
 */
package app.data.model;

public interface Record extends Fetchable {
    String getName();
    Iterable getData();
    Object getKey();
    Object getValue();
    Object getTimestamp();
}
