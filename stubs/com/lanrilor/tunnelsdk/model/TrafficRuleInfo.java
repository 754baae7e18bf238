// Stand-in for the tunnel SDK (not served): one traffic rule of the server configuration, the
// members TunnelSdkConfFetch sets and TunnelSdk.getTrafficAction reads. action: 0 bypass,
// 1 tunnel, 2 block, 3 proxy, 5 https proxy, 7 tunnel proxy.
package com.lanrilor.tunnelsdk.model;

import java.util.ArrayList;
import java.util.List;

public class TrafficRuleInfo {
    public enum ProxyType { BASIC, NTLM }

    private int action;
    private int sequenceNumber;
    private String proxyHost;
    private int proxyPort;
    private ProxyType proxyType;
    private final List<String> domains = new ArrayList<>();

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public int getSequenceNumber() { return sequenceNumber; }
    public void setSequenceNumber(int sequenceNumber) { this.sequenceNumber = sequenceNumber; }
    public String getProxyHost() { return proxyHost; }
    public void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }
    public int getProxyPort() { return proxyPort; }
    public void setProxyPort(int proxyPort) { this.proxyPort = proxyPort; }
    public ProxyType getProxyType() { return proxyType; }
    public void setProxyType(ProxyType proxyType) { this.proxyType = proxyType; }
    public List<String> getDomains() { return domains; }
    public void addDomain(String domain) { domains.add(domain); }

    /**
     * "*" matches every host, "*.example.com" and ".example.com" the domain and its subdomains,
     * anything else the host (with or without port) itself; case is ignored.
     */
    public boolean matches(String host) {
        String name = host.toLowerCase();
        for (String domain : domains) {
            String rule = domain.toLowerCase();
            if (rule.equals("*") || rule.equals(name) || name.startsWith(rule + ":")) {
                return true;
            }
            String suffix = rule.startsWith("*.") ? rule.substring(1) : rule.startsWith(".") ? rule : null;
            if (suffix != null && (name.endsWith(suffix) || name.equals(suffix.substring(1)))) {
                return true;
            }
        }
        return false;
    }
}
