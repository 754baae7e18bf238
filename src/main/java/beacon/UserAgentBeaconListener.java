/*
 * Beacon listener contract that also supplies the user agent string.
 */
package beacon;

public interface UserAgentBeaconListener extends BeaconListener {

    String getUserAgent();

}
