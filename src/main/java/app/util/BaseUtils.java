/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.util;

public abstract class BaseUtils {

}
