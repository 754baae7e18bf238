/*
 * Answers whether a host name falls under any configured domain and remembers the answer per host,
 * so each host goes through HostMatcher only on first sight. The method is synchronized, which
 * guards the shared map across threads.
 */
package app.landerel;

import android.text.TextUtils;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the results of matching a host name against the integrated authentication enabled domains
 */
public class DomainMatchCache {

    /**
     * Maps a port-stripped host name to a Boolean result. Entries are never removed.
     */
    private Map hostResults;

    public DomainMatchCache(){
        hostResults = new HashMap();
    }

    public synchronized boolean matchesDomains(String hostName, String[] allowedDomains){
        if(TextUtils.isEmpty(hostName)){
            return false;
        }

        // Drop the port
        if(hostName.contains(":")){
            // The host is cut at the last colon, so "intranet.example:8080" becomes
            // "intranet.example" before lookup and caching.
            hostName = hostName.substring(0, hostName.lastIndexOf(':'));
        }

        // The cache key is the host alone, so a stored answer is returned even when a later call
        // passes a different allowedDomains array.
        if (hostResults.containsKey(hostName)) {
            return ((Boolean) hostResults.get(hostName)).booleanValue();
        } else {
            // Each domain gets a fresh HostMatcher. The first match wins and is cached as true.
            for (String domain : allowedDomains)
            {
                boolean matchStatus = new HostMatcher(domain).matchesHost(hostName);
                if (matchStatus) {
                    Logger2.log("LandeRelHlpr", String.format("Host '%s' matches integrated authentication enabled domain : '%s'", hostName, domain));
                    hostResults.put(hostName, true);
                    return true;
                }
            }
        }
        // This is reached only when no domain matched, including when the array is empty. The
        // negative answer is cached as well.
        hostResults.put(hostName, false);
        Logger2.log("LandeRelHlpr", String.format("Host '%s' does not match any of the integrated authentication enabled domains", hostName));
        return false;
    }
}
