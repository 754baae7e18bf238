/*
 * POST counterpart of the GET message: subclasses must supply the content type and the post data,
 * and the shared helper must accept the class before sending.
 */
package com.lanrilor.net;

import app.util.IoUtils;
import app.util.Logger2;

import java.io.IOException;

public abstract class HttpPostMessage extends BaseMessage
{
    public HttpPostMessage(final String url) {
        super(url);
    }
    
    @Override
    protected boolean onPreSend() {
        return MessageHelperHolder.instance.getHelper().accepts(this.getClass());
    }
    
    @Override
    public abstract String getContentType();
    
    @Override
    protected String getRequestMethod() {
        return "POST";
    }
    
    @Override
    public abstract byte[] getPostData();
    
    @Override
    protected void setHMACRequestBody() {
        try {
            // The body and the content type are passed together so that the header uses the same
            // content type in the signature and in the content-type header.
            this.mHMACHeader.setBodyWithType(IoUtils.readBytes(this.getPostDataInput()), this.getContentType());
        }
        catch (IOException ex) {
            Logger2.logError("IO Exception while reading the post data Input stream");
        }
    }
}
