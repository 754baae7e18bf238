package app.matcher;

import java.util.List;

/**
 * Rule set that can be checked against a full URL or a host alone.
 */
public interface UrlRules {
    List getEntries();
    boolean matches(String url);
    boolean matchesHost(String host, String isPartial);
}
