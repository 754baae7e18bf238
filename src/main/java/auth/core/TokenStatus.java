/*
 * Exposes a resettable token status and code; getStatus declares reflection exceptions for
 * callers.
 */
package auth.core;

public interface TokenStatus {

    void reset();

    Integer getCode();

    /**
     * @return the token status
     */
    int getStatus() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
