package com.lanrilor.net;

import com.ws1.hubservices.model.HttpStatusCode;

/**
 * Result of an HTTP 404 Not Found response.
 */
public final class NotFoundResult extends HttpResult {
    public NotFoundResult() {
        super(HttpStatusCode.NotFound, null);
    }
}
