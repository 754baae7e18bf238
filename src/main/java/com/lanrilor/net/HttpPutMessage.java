/*
 * Inherits everything from HttpPostMessage except the request method, which it reports as PUT.
 */
package com.lanrilor.net;

public abstract class HttpPutMessage extends HttpPostMessage {

    protected HttpPutMessage() {
        super(null);
    }

    @Override
    protected String getRequestMethod() {
        return "PUT";
    }
}
