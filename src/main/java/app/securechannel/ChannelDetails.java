/*
 * Describes a channel by its request headers and endpoint address.
 */
package app.securechannel;

import java.util.Map;

public interface ChannelDetails {

    Map getHeaders();

    String getEndpoint();
}
