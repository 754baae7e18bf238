/*
 * Single-method contract whose implementer answers a yes-or-no confirmation, given one boolean
 * flag.
 */
package app.gate;

public interface EnrollmentHost {
    boolean confirm(boolean allowExisting);
}
