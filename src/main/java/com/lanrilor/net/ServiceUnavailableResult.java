/*
 * An HTTP 503 result that passes null to HttpResult and returns its own stored payload from
 * getPayload.
 */
package com.lanrilor.net;

import com.ws1.hubservices.model.HttpStatusCode;

public final class ServiceUnavailableResult extends HttpResult {
    private final Object payload;

    public ServiceUnavailableResult(Object payload) {
        super(HttpStatusCode.ServiceUnavailable, null);
        this.payload = payload;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
