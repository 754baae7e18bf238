package com.lanrilor.net;

import com.ws1.hubservices.model.HttpStatusCode;

/**
 * Represents an HTTP 201 - Created result.
 *
 * @property value The value associated with the Created result.
 */
public final class CreatedResult extends HttpResult {

    private final Object value;

    public CreatedResult(Object value) {
        super(HttpStatusCode.Created, null);
        this.value = value;
    }

    @Override
    public Object getPayload() {
        return value;
    }
}
