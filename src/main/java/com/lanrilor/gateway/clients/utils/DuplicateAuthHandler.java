/*
 * Process-wide store of extra HttpAuthHandler lists keyed by host string; the map is static, so
 * every caller of the lazily created singleton shares the same entries.
 */
package com.lanrilor.gateway.clients.utils;

import android.webkit.HttpAuthHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* Class for stashing the duplicate HttpAuthHandlers after the first.
   Uses host as key
*/

public class DuplicateAuthHandler {

    private static Map handlerMap = new HashMap();
    private static DuplicateAuthHandler instance;

    private DuplicateAuthHandler() {
    }

    public synchronized static DuplicateAuthHandler getInstance() {
        if(instance == null) {
            instance = new DuplicateAuthHandler();
        }

        return instance;
    }

    public void add(String host, List<HttpAuthHandler> handlers) {
        // Replaces any list already stored for the host.
        handlerMap.put(host, handlers);
    }

    public void clearAll() {
        handlerMap.clear();
    }

    public List<HttpAuthHandler> get(String host) {
        // Unknown hosts yield an immutable empty list, never null.
        List<HttpAuthHandler> result = (List<HttpAuthHandler>) handlerMap.get(host);
        if(result == null) {
            result = Collections.emptyList();
        }
        return result;
    }    

    public void remove(String host) {
        handlerMap.remove(host);
    }
}
