/*
 * Base class that stores the parts of a URL (scheme, host, port and path) and joins them back into
 * text. The setters normalise their input: the path gains a leading slash, the host loses slashes
 * and may carry a port, and the scheme loses its colons and slashes. getAuthority joins host, port
 * and path, and toString puts the scheme in front of that.
 */
package com.lanrilor.net;

/**
 * Every URL is made of these basic building blocks defined below.
 */
abstract public class BaseUrl {
    private String scheme;
    private String host;
    /**
     * -1 means no port has been set; getAuthority leaves out -1, 80 and 443.
     */
    private int port = -1;
    private String path;

    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Joins host, then ":port" only when the port is not -1, 80 or 443, then the path. For
     * example, host "a.com", port 8080 and path "/x" give "a.com:8080/x", while port 443 gives
     * "a.com/x".
     */
    public String getAuthority() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.host);
        if (this.port != -1 && this.port != 443 && this.port != 80) {
            builder.append(":");
            builder.append(String.valueOf(this.port));
        }
        builder.append(this.path);
        return builder.toString();
    }

    public void setPath(String path) {
        if (!path.startsWith("/")) {
            this.path = "/" + path;
        } else {
            this.path = path;
        }
    }

    /**
     * Removes every slash, then splits on colons: "a.com:8443" sets host "a.com" and port 8443.
     * Only the first two pieces are read, so "a:1:2" sets port 1.
     */
    public void setHost(String host) {
        String localhost = host.replace("/","");
        if(localhost.contains(":")){
            String[] hosts = localhost.split(":");
            this.host = hosts[0];
            try {
                this.port = Integer.parseInt(hosts[1]);
            }catch (Exception e){
                // an invalid port keeps the current one
            }
        } else {
            this.host = localhost;
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme.replace(":","").replace("/", "");
    }

    @Override
    public String toString() {
        return this.scheme + "://" + getAuthority();
    }
}
