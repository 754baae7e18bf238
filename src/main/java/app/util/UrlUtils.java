package app.util;

import android.text.TextUtils;

import io.netty.handler.codec.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util class which handles Url utility methods
 */
public abstract class UrlUtils {

    /**
     * Parses the given url and decodes it.
     *
     * Ex:Consider the url given below
     * http://localhost:8090/scratchpad#a=b&c=d
     *
     * Expected Output : http://localhost:8090/scratchpad#a=b&c=d
     * @return decoded url, the input if it cannot be parsed, or an empty string for null or empty input
     */
    public static String decodeUrl(String pszUrl) {

        if (pszUrl == null || pszUrl.isEmpty())
            return "";

        try {
            URL url = new URL(pszUrl);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost() + "", url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return URLDecoder.decode(uri.toString(), "UTF-8");
        } catch (Exception e) {
            Logger2.error(String.format("Error parsing the host from the URL : %s", e.getMessage()));
        }

        return pszUrl;
    }

    /**
     * Clears the tunnel domain cache
     */
    public static void clearCache() {
        tunnelCache.clear();
    }

    /**
     * Converts the domain part of the URL to lower case alone.
     * @param url - input url which has domain need to be converted to lower case
     * @return  url with lowercase domain
     */
    public static String lowerCaseDomain(String url) {
        if (url == null || "".equalsIgnoreCase(url))
            return "";

        if (url.startsWith("data")) {
            Logger2.debug("data URL encountered. Not converting to lower case");
            return url;
        }

        try {
            if ("about:blank".equalsIgnoreCase(url)) {
                Logger2.debug("Returning about:blank");
                return url.toLowerCase();
            }

            URL cUrl = new URL(url);

            StringBuilder pszLowercaseDomainUrl = new StringBuilder();

            if (cUrl.getProtocol() != null) {
                pszLowercaseDomainUrl.append(cUrl.getProtocol());
                pszLowercaseDomainUrl.append("://");
            }

            if (cUrl.getUserInfo() != null) {
                pszLowercaseDomainUrl.append(cUrl.getUserInfo());
                pszLowercaseDomainUrl.append("@");
            }

            if (cUrl.getHost() != null) {
                pszLowercaseDomainUrl.append(cUrl.getHost().toLowerCase(Locale.ROOT));
            }

            if (cUrl.getPort() != -1) {
                pszLowercaseDomainUrl.append(":");
                pszLowercaseDomainUrl.append(cUrl.getPort());
            }

            if (cUrl.getFile() != null) {
                pszLowercaseDomainUrl.append(cUrl.getFile());
            }

            if (cUrl.getRef() != null) {
                pszLowercaseDomainUrl.append("#");
                pszLowercaseDomainUrl.append(cUrl.getRef());
            }

            return pszLowercaseDomainUrl.toString();
        } catch (MalformedURLException e) {
            Logger2.warn(String.format("Error converting the domain to lowercase for URL '%s'. Returning the same.", url), e);
            return url;
        }
    }

    /**
     * Returns true if the given request matches the given host.
     */
    public static boolean uriMatchesHost(final HttpRequest request, final String host) {
        String pszHost = removePortSuffix(hostAndPort(host));
        String pszUri = removePortSuffix(hostAndPort(request.uri()));
        return pszUri.equalsIgnoreCase(pszHost);
    }

    /**
     * appends http protocol to host name
     */
    public static String toHttpUrl(final String pszhost) {
        if (pszhost == null) {
            return "";
        }
        return "http://" + stripScheme(pszhost);
    }

    /**
     * appends https protocol to host name
     */
    public static String toHttpsUrl(final String pszhost) {
        if (pszhost == null) {
            return "";
        }
        return "https://" + stripScheme(pszhost);
    }

    /**
     * Returns host and port in host:port format.
     * Does not include the scheme.
     */
    public static String hostAndPort(final String pszUrl) {
        try {
            URL url = new URL(pszUrl);
            final int port = url.getPort();
            return url.getHost() + (port == -1 ? "" : (":" + port));
        } catch (MalformedURLException e) {
            return pszUrl;
        }
    }

    /**
     * Returns host + port in format Host:Port.
     * If the port is missing then default port based on the protocol is returned.
     * If the protocol is null/unknown then -1 is returned as default port.
     */
    public static String hostWithPort(final String pszUrl) {
        try {
            URL url = new URL(pszUrl);
            int port = url.getPort();
            if(port == -1) {
                if("http".equals(url.getProtocol())) {
                    port = 80;
                } else if("https".equals(url.getProtocol())) {
                    port = 443;
                } else if("ftp".equals(url.getProtocol())) {
                    port = 21;
                } else if("file".equals(url.getProtocol())) {
                    port = 20;
                }
            }
            return url.getHost() + ":" + port;
        } catch (MalformedURLException e) {
            if (pszUrl != null && !pszUrl.startsWith("data:"))
                Logger2.error("Error parsing host from url : " + pszUrl, e);
            return pszUrl;
        }
    }

    /**
     * Returns host from the given URL.
     * If the given URL cannot be parsed, the input is returned as is.
     */
    public static String getHost(String httpHost) {
        try {
            URL httpUrl = new URL(httpHost);
            return httpUrl.getHost();
        } catch (Exception e) {
            if (httpHost != null
                && !"about:blank".equalsIgnoreCase(httpHost)
                && !"New Tab".equalsIgnoreCase(httpHost)
                && !httpHost.isEmpty()
                && !httpHost.startsWith("data:")) {
                Logger2.error("Error parsing host from url : " + httpHost, e);
            }
            return httpHost;
        }
    }

    /**
     * Returns true if the host of the given URL contains neither a dot nor a space,
     * i.e. is not fully qualified. A missing scheme defaults to http.
     */
    public static boolean isNonFqdn(String pszhost) {
        if (pszhost == null || pszhost.isEmpty())
            return false;

        String pszUrl = pszhost;
        if (!pszhost.contains("://")) {
            pszUrl = "http://" + pszhost;
        }
        try {
            URL url = new URL(pszUrl);
            String host = url.getHost();
            if (!host.contains(".") && !host.contains(" ")) {
                return true;
            }
            return false;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public static boolean isPositive(int i) {
        return i > 0;
    }

    public static boolean isNonEmpty(String pszStr) {
        return pszStr != null && pszStr.length() > 0;
    }

    /**
     * Returns true if the given url matches the given wildcard host pattern
     */
    public static boolean matchesWildcard(String pszhost, String pszUrl) {
        pszhost = pszhost.trim().toLowerCase(Locale.ENGLISH);

        if (pszhost.startsWith("http://")) {
            pszhost = pszhost.substring(7);
        } else if (pszhost.startsWith("https://")) {
            pszhost = pszhost.substring(8);
        } else if (pszhost.startsWith("ftp://")) {
            pszhost = pszhost.substring(6);
        } else if (pszhost.startsWith("")) {
            pszhost = pszhost.substring(7);
        }

        String compareUrl = "" + pszhost.replaceAll("\\.", "\\\\.");
        compareUrl = compareUrl.replaceAll("\\*", "");
        compareUrl = "^" + compareUrl; // Restrict at the beginning.

        String.format("Final regex for '%s' before comparing with user entered url : %s", pszhost, compareUrl);
        String.format("User entered url : %s", pszUrl);

        return Pattern.compile(compareUrl).matcher(pszUrl).matches();
    }

    /**
     * The indication of a valid domain is if it has no spaces in the URL
     * as well as the URL should not end in '.' aka period
     *
     * @param pszDomain
     * @return true if valid
     */
    public static boolean isValidDomain(String pszDomain) {

        // Empty domain is considered valid
        if (pszDomain == null || pszDomain.isEmpty())
            return true;

        pszDomain = pszDomain.toLowerCase().trim();
        if (pszDomain.indexOf(' ') != -1)
            return false;

        // do not allow the domain to end with the period '.'
        return pszDomain.endsWith(".") ? false : true;
    }

    /**
     * Determines whether the connection to the given host should be tunnelled,
     * based on the comma separated list of app tunnel domains. Results are cached per host.
     * @return true if should tunnel, else false
     */
    public static boolean shouldTunnelDomain(final String hostHeader,final String appTunnelDomains, final boolean isAppTunnelCompatible) {
        Logger2.debug("Proxy", "trying to check tunnelling domains for split tunnelling");

        if (appTunnelDomains == null || appTunnelDomains.equals("")) {
            Logger2.debug("Proxy", "App tunnel domains match due to blank app tunnelled domain setting");
            return true;
        }

        // the default ports 443 and 80 are ignored when matching
        String domainToMatch = stripDefaultPort(hostHeader);
        String[] allowedDomains = appTunnelDomains.trim().split(",");

        if(isAppTunnelCompatible && UrlUtils.isNonFqdn(domainToMatch)) {
            Logger2.debug("Proxy", "App tunnel domains match - allowing Non-FQDN");
            return true;
        }

        // one read: a clearCache between a contains and a get would leave null to unbox
        final Boolean cached = (Boolean) UrlUtils.tunnelCache.get(hostHeader);
        if (cached != null) {
            return cached;
        }

        for (String allowedDomain : allowedDomains) {
            String hostToMatch = domainToMatch;
            // a port 80 or 443 on the allowed domain is dropped before matching
            if(allowedDomain.endsWith(":443") || allowedDomain.endsWith(":80")) {
                allowedDomain = StringUtils2.substringBefore(allowedDomain, ":");
            } else if(allowedDomain.endsWith(":*")) {
                // any port: both sides are compared without their ports
                allowedDomain = StringUtils2.substringBefore(allowedDomain, ":");
                hostToMatch = StringUtils2.substringBefore(domainToMatch, ":");
            }
            if (UrlUtils.matchesWildcard(allowedDomain, hostToMatch)) {
                Logger2.debug("Proxy", "App tunnel domains match");
                UrlUtils.tunnelCache.put(hostHeader, Boolean.TRUE);
                return true;
            }
        }
        UrlUtils.tunnelCache.put(hostHeader, Boolean.FALSE);
        return false;
    }

    /**
     * takes a host:port string and strips the port off
     * @param pszhostandport 127.0.0.1:8080
     * @return 127.0.0.1
     */
    public static String getHostOnly(String pszhostandport) {
        if(pszhostandport == null) {
            return null;
        }
        if(!pszhostandport.contains(":")) {
            return pszhostandport;
        }

        final String[] split = pszhostandport.split(":");
        return split[0];
    }

    /**
     * Removes a fixed sequence from the given string.
     *
     * @return the resulting string, or an empty string for null or empty input
     */
    public static String sanitize(final String str) {
        if (str == null || str.isEmpty())
            return "";
        return str.replace("", "");
    }

    /**
     * Removes a fixed sequence from the given text.
     *
     * @return the resulting text, or an empty string for null or empty input
     */
    public static String sanitizeText(final String pszText) {
        return (pszText == null || pszText.isEmpty()) ? "" : pszText.replace("", "");
    }

    /**
     * Returns host if passed for non IPv6 addresses. For cases where the port available returns
     * the pszHost by removing it. IPv6 addresses are not considered
     *
     * @return pszHost string
     */

    public static String removePortSuffix(final String host) {
        if (host == null || host.isEmpty())
            return "";
        // contains no port suffix
        if (!host.contains(":"))
            return host;
        return host.substring(0, host.lastIndexOf(':'));
    }

    /**
     * Removes any / at the end of the url string.
     */
    public static String stripTrailingSlashes(String pszUrl) {
        if (TextUtils.isEmpty(pszUrl))
            return "";

        while (pszUrl.endsWith("/")) {
            pszUrl = pszUrl.substring(0, pszUrl.length() - 1);
        }

        return pszUrl;
    }

    /**
     * For every match of a fixed pattern, inserts a fixed sequence before the last character
     * of the match and doubles its backslashes.
     *
     * @return text with escaped slashes
     */
    public static String escapeBackslashes(final String pszHistory) {
        final Matcher m = Pattern.compile("").matcher(pszHistory);
        final StringBuffer pszEscapedText = new StringBuffer();
        while (m.find()) {
            final String match = pszHistory.substring(m.start(), m.end()-1) + "" + pszHistory.charAt(m.end()-1);
            m.appendReplacement(pszEscapedText, match.replace("\\", "\\\\"));
        }
        m.appendTail(pszEscapedText);
        return pszEscapedText.toString();
    }

    /**
     * Strips default ports like 443 and 80 for tunneling
     * @param pszPath
     * @return path without default ports
     */
    public static String stripDefaultPort(final String pszPath) {
        if(pszPath.endsWith(":443") || pszPath.endsWith(":80")) {
            return StringUtils2.substringBefore(pszPath, ":");
        }

        return pszPath;
    }

    /*
     Removes a leading scheme prefix such as http:// or https:// from the passed in host.
     */
    public static String stripScheme(String pszHost) {
        if(pszHost == null) {
            return "";
        } else if(pszHost.toLowerCase().startsWith("http://")) {
            pszHost = pszHost.substring(7);
        } else if(pszHost.toLowerCase().startsWith("https://")) {
            pszHost = pszHost.substring(8);
        } else if(pszHost.toLowerCase().startsWith("")) {
            pszHost = pszHost.substring(6);
        } else if(pszHost.toLowerCase().startsWith("awbs://")) {
            pszHost = pszHost.substring(7);
        } else if(pszHost.toLowerCase().startsWith("")) {
            pszHost = pszHost.substring(7);
        } else if(pszHost.toLowerCase().startsWith("")) {
            pszHost = pszHost.substring(8);
        }

        return pszHost;
    }

    /**
     * Removes the scheme and then the trailing slashes.
     */
    public static String normalizeHost(final String pszUrl) {
        return stripTrailingSlashes(stripScheme(pszUrl));
    }

    public static String stripHostPrefix(final String pszUrl) {
        final String pszHost = stripScheme(pszUrl);
        if(pszHost.toLowerCase(Locale.ENGLISH).startsWith("")) {
            return pszHost.toLowerCase(Locale.ENGLISH).substring(4);
        }
        return pszHost;
    }

    private static Map tunnelCache = new ConcurrentHashMap();

    public final static String[] KNOWN_SCHEMES = {
            "mailto:",
                    "",
                    "",
                    "",
                    "",
                    "intent:",
                    "vmware-view:",
                    "horizon-client:",
                    "sms:",
                    "lync:",
    };

    public final static String[] ALL_SCHEMES = (String[]) ArrayUtils.concatArrays(KNOWN_SCHEMES, new String[]{"", "market://", "ftp://", "", "https://play.google.com/store/apps/details?id="});
}
