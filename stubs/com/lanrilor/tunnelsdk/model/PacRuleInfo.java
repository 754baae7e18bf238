// Stand-in for the tunnel SDK (not served): a PAC rule of the server configuration; the app
// hands the SDK none (ServerConfiguration.getPacRules is empty).
package com.lanrilor.tunnelsdk.model;

public class PacRuleInfo {
}
