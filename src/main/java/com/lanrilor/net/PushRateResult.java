package com.lanrilor.net;

import com.ws1.hubservices.model.HttpStatusCode;

/**
 * A successful answer that also carries the server's push rate: how often, in seconds, the data
 * should be fetched again (null when the server sets none).
 */
public class PushRateResult<T> extends HttpResult {
    private final T payload;
    private final Long pushRateSeconds;

    public PushRateResult(T payload, Long pushRateSeconds) {
        super(HttpStatusCode.OK, null);
        this.payload = payload;
        this.pushRateSeconds = pushRateSeconds;
    }

    @Override
    public T getPayload() {
        return payload;
    }

    public final Long getPushRateSeconds() {
        return pushRateSeconds;
    }
}
