/*
 * Types the SDK session as a Channel without adding members.
 */
package auth.core;

import app.identity.Channel;

public interface SdkSession extends Channel {

}
