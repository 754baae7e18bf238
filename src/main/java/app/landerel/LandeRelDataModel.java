package app.landerel;

import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.login.Credentials2;

/**
 * Supplies the settings, credentials and per-host credential caches used for integrated
 * authentication. The full username may carry a domain prefix separated by a backslash, which
 * getDomain and getUsernameWithoutDomain split off. The integrated auth cache keeps one string per
 * host; the non integrated one keeps a user and a password per host.
 */
public interface LandeRelDataModel {

    /**
     * Checks whether integrated auth is enabled and the host matches one of the allowed sites
     * @return true if integrated auth applies to the host
     */
    boolean isHostLandeRelEnabled(String hostName);

    /**
     * Provides integrated auth enabled or disabled status
     * @return Status of integrated auth
     */
     boolean isLandeRelEnabled();

    /**
     * @return String username returned from the SDK service or from the cached credentials
     */
    String getFullUsername();

    /**
     * Provides username which don't contain domain information
     * @return String UserName
     */
    String getUsernameWithoutDomain();

    /**
     * @return char[] the cached password, or the one returned from the SDK service
     */
    char[] getPasswordChars();

    /**
     * Provides the std user.
     *
     * @return String StdUser.
     */
    String getStdUser();

    /**
     * Provides the device password - stdPass.
     *
     * @return String StdPass.
     */
    String getStdPassword();

    /**
     * @return String the domain name parsed from username
     */
    String getDomain();

    /**
     * @return ProxySetupType the current configured proxy setup type
     */
    ProxySetupType getProxyType();

    /**
     * Add the provided url to the list of navigated Urls for Integrated Authentication.
     * @param host
     * @param encryption
     */
    void addLandeRelCache(String host, String encryption);

    /**
     * get cache details for integrated auth
     *
     * @param host host
     * @return user details
     */
    String getLandeRelCache(String host);


    /**
     * Add the provided url to the list of navigated Urls for Http Authentication.
     * @param host host on behalf of whome we will be using the authCache
     * @param user user name
     * @param pass password
     */
    void addNonLandeRelCache(String host, String user, char[] pass);

    /**
     * get NonLandeRel Cache details
     * @param host host
     * @return non iA auth cache details
     */
    Credentials2 getNonLandeRelCache(String host);
}
