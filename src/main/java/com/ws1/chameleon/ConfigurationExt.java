/*
 * Holds the settings bundle. pin, driverLoc and rootPath are fixed at construction, and the other
 * fields stay mutable and package-visible.
 */
package com.ws1.chameleon;

class ConfigurationExt {
    public final char[] pin;
    public final String driverLoc;
    final String rootPath;

    String trustStoreLoc;
    char[] trustStorePass;

    String keyStoreLoc;
    char[] keyStorePass;

    boolean bypassCryptoInitialization;

    String[] moduleLibNames;

    ConfigurationExt(char[] pin, String driverLoc, String rootPath) {
        this.pin = pin;
        this.driverLoc = driverLoc;
        this.rootPath = rootPath;
    }
}
