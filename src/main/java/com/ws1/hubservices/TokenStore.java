package com.ws1.hubservices;

import com.ws1.hubservices.model.HubServiceToken;

/**
 * This service defines the way HubServices library manages tokens in the application.
 */
public interface TokenStore {

    /**
     * @return Returns the current token stored in the service
     */
    HubServiceToken getToken();

    /**
     * Clears current token stored in the service
     */
    void clearToken();

    /**
     * Persist token into persistent storage
     * @param token : token to persist
     */
    void persistToken(HubServiceToken token);
}
