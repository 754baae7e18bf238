/*
 * Base for chained auth handlers: each instance builds its own data model helper, and
 * setNextHandler must run before a subclass delegates; it returns this handler, not the successor.
 */
package com.lanrilor.gateway.clients.integrated_auth_handlers;

import app.landerel.LandeRelDataModel;
import app.landerel.LandeRelDataModelImpl;

public abstract class LandeRelHandler implements IHttpHandler {

    protected IHttpHandler nextHandler;
    protected LandeRelDataModel helper; // for local utility methods

    public LandeRelHandler(){
        helper = new LandeRelDataModelImpl();
    }

    public IHttpHandler setNextHandler(IHttpHandler handler) {
        nextHandler = handler;
        return this;
    }
}
