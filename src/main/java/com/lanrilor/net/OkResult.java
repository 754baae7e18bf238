/*
 * An HTTP 200 result that passes null to HttpResult and returns its own stored payload from
 * getPayload.
 */
package com.lanrilor.net;

import com.ws1.hubservices.model.HttpStatusCode;

public final class OkResult extends HttpResult {
    private final Object payload;

    public OkResult(Object payload) {
        super(HttpStatusCode.OK, null);
        this.payload = payload;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
