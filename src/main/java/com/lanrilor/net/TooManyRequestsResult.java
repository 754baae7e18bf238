/*
 * An HTTP 429 result that passes null to HttpResult and keeps a retry-after value, which may be
 * null, for getRetryAfter.
 */
package com.lanrilor.net;

import com.ws1.hubservices.model.HttpStatusCode;

public final class TooManyRequestsResult extends HttpResult {
    private final Integer retryAfter;

    public TooManyRequestsResult(Integer retryAfter) {
        super(HttpStatusCode.TooManyRequests, null);
        this.retryAfter = retryAfter;
    }

    public final Integer getRetryAfter() {
        return retryAfter;
    }
}
