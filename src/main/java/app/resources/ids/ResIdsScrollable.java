/*
 * Holds one fixed int identifier, exposed as the constant ID.
 */
package app.resources.ids;

public abstract class ResIdsScrollable {
    public static final int ID = 2131297431;
}
