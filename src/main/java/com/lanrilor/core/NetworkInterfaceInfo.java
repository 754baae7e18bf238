/*
 * Holds a display name, a name and an index for a network interface, optionally with the
 * NetworkInterface object itself. Each constructor stores the new object in the static
 * lastInstance, so that field points to the most recently built instance.
 */
package com.lanrilor.core;

import java.net.NetworkInterface;

public class NetworkInterfaceInfo {
    /**
     * Static and shared: every construction overwrites it, in any class instance.
     */
    private static NetworkInterfaceInfo lastInstance;
    private String displayName;
    private String name;
    private int index;
    private NetworkInterface networkInterface;

    public NetworkInterfaceInfo(String displayName, String name, int index) {
        lastInstance = this;
        this.setDisplayName(displayName);
        this.setName(name);
        this.setIndex(index);
    }

    public NetworkInterfaceInfo(NetworkInterface networkInterface, int index) {
        // The names are read from the interface before delegation, so a null networkInterface
        // throws NullPointerException here.
        this(networkInterface.getDisplayName(), networkInterface.getName(), index);
        this.setNetworkInterface(networkInterface);
        lastInstance = this;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private void setIndex(int index) {
        this.index = index;
    }

    public NetworkInterface getNetworkInterface() {
        return this.networkInterface;
    }

    public void setNetworkInterface(NetworkInterface netInterface) {
        this.networkInterface = netInterface;
    }
}
