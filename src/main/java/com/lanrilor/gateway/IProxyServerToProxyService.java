package com.lanrilor.gateway;

/**
 * What the local proxy server tells the service that runs it.
 */
public interface IProxyServerToProxyService {

    void reportError(int errorType);
}
