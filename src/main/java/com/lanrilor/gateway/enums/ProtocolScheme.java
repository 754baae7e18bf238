/*
 * Proxy protocol schemes, each holding its upper-case name, which getScheme returns.
 */
package com.lanrilor.gateway.enums;

public enum ProtocolScheme {
    HTTP("HTTP"),HTTPS("HTTPS"),FTP("FTP"),SOCKS5("SOCKS5");

    private String scheme;

    ProtocolScheme(String scheme){
        this.scheme = scheme;
    }

    public String getScheme(){
        return scheme;
    }
}
