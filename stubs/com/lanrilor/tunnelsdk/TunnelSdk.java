// Stand-in for the tunnel SDK (not served; the tunnel gateway it connects to can't be had here):
// only the members TunnelManager calls. init checks the configuration and opens a plain TCP
// connection to the configured gateway host and port (a setting points it at localhost in runs
// and tests), reporting STARTED, CONNECTING and then CONNECTED or DISCONNECTED; it carries no
// traffic itself. getTrafficAction applies the configuration's traffic rules in sequence order.
package com.lanrilor.tunnelsdk;

import android.content.Context;
import android.util.Log;

import com.lanrilor.tunnelsdk.callbacks.ITunnelStatusCallback;
import com.lanrilor.tunnelsdk.callbacks.Status;
import com.lanrilor.tunnelsdk.model.TrafficRuleInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Comparator;

public class TunnelSdk {
    private static final String TAG = "TunnelSdk";
    private static final int DEFAULT_TIMEOUT_MS = 5000;
    private static final TunnelSdk INSTANCE = new TunnelSdk();

    private TunnelServerConfig config;
    private ITunnelStatusCallback callback;
    private Socket gateway;
    private int logLevel;
    private String proxy;
    private int proxyPort;
    private String proxyUsername;
    private String proxyPassword;

    public static TunnelSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /** Credentials for the proxy a tunnel-proxy rule names (kept for the proxy's authentication). */
    public synchronized void setUsernamePasswordForProxy(String proxy, int port, String username, String password) {
        this.proxy = proxy;
        this.proxyPort = port;
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    public synchronized void init(Context context, TunnelServerConfig config, ITunnelStatusCallback callback, Object signatureReader) {
        this.callback = callback;
        if (config == null || !config.isConfigurationValid()) {
            report(Status.START_FAILED);
            return;
        }
        this.config = config;
        report(Status.STARTED);
        connect();
    }

    public synchronized void reapplyServerConfiguration(TunnelServerConfig config) {
        if (config == null || !config.isConfigurationValid()) {
            return;
        }
        this.config = config;
        close();
        connect();
    }

    public synchronized void deInit() {
        if (config == null) {
            return;
        }
        report(Status.DISCONNECTING);
        close();
        report(Status.DISCONNECTED);
        config = null;
        report(Status.STOPPED);
    }

    /**
     * The action of the first rule (lowest sequence number) whose domains match the host; 0
     * (bypass) when no rule matches or no configuration is loaded. The PAC proxy is not used here.
     */
    public synchronized int getTrafficAction(String host, String pacProxy) {
        if (config == null || host == null) {
            return 0;
        }
        TrafficRuleInfo[] rules = config.getTrafficRules();
        Arrays.sort(rules, Comparator.comparingInt(TrafficRuleInfo::getSequenceNumber));
        for (TrafficRuleInfo rule : rules) {
            if (rule.matches(host)) {
                return rule.getAction();
            }
        }
        return 0;
    }

    private void connect() {
        report(Status.CONNECTING);
        int timeout = config.getOnDemandServerConnTimeout() > 0 ? config.getOnDemandServerConnTimeout() : DEFAULT_TIMEOUT_MS;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(config.getAddress(), config.getPort()), timeout);
            gateway = socket;
            report(Status.CONNECTED);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "gateway " + config.getAddress() + ":" + config.getPort() + " not reachable: " + e);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            report(Status.DISCONNECTED);
        }
    }

    private void close() {
        if (gateway != null) {
            try {
                gateway.close();
            } catch (IOException ignored) {
            }
            gateway = null;
        }
    }

    private void report(Status status) {
        if (callback != null) {
            callback.statusCallback(status);
        }
    }
}
