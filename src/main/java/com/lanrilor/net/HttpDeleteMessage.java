/*
 * Inherits everything from HttpGetMessage except the request method, which it reports as DELETE.
 */
package com.lanrilor.net;

public abstract class HttpDeleteMessage extends HttpGetMessage {

    protected HttpDeleteMessage() {
        super(null);
    }

    @Override
    protected String getRequestMethod() {
        return "DELETE";
    }
}
