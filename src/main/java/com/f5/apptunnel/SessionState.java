package com.f5.apptunnel;

/**
 * Immutable class that represents the state of a session
 *
 * @see F5AppTunnels#checkSession(String, int, String) 
 */
public class SessionState {

    private long mTtl = 0;

    /**
     * Check if the session is valid
     *
     * @return true if the session is valid false otherwise
     */
    public final boolean isValid() {
        // A ttl of zero means invalid. Any other value, even a negative one, counts as valid.
        return (mTtl != 0);
    }

    /**
     * Returns the session's time-to-live value.
     *
     * @return session ttl value
     */
    public final long getTTL() {
        return mTtl;
    }

    protected SessionState(long ttl) {
        mTtl = ttl;
    }
}
