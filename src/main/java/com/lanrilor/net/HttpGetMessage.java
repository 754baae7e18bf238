/*
 * GET message that can be sent only when the shared message helper accepts its class. It signs
 * whatever getPostDataInput yields as the HMAC body, with no content type attached.
 */
package com.lanrilor.net;

import app.util.IoUtils;
import app.util.Logger2;

import java.io.IOException;

public abstract class HttpGetMessage extends BaseMessage
{
    public HttpGetMessage(final String url) {
        super(url);
    }
    
    @Override
    protected boolean onPreSend() {
        return MessageHelperHolder.instance.getHelper().accepts(this.getClass());
    }
    
    @Override
    protected String getRequestMethod() {
        return "GET";
    }
    
    @Override
    protected void setHMACRequestBody() {
        try {
            this.mHMACHeader.setBody(IoUtils.readBytes(this.getPostDataInput()));
        }
        catch (IOException ex) {
            Logger2.logError("IO Exception while reading the post data Input stream");
        }
    }
}
