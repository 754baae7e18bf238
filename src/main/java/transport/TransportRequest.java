package transport;

import requestconfig.RequestConfig;

/**
 * One request handed to the {@link HttpTransport}, made from the message's request config.
 */
public class TransportRequest {
    private final RequestConfig config;

    public TransportRequest(RequestConfig config) {
        this.config = config;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public RequestTypeInfo getInfo() {
        return config != null ? config.getInfo() : null;
    }
}
