package requestconfig;

import transport.RequestTypeInfo;

/**
 * Makes the {@link RequestConfig} of a message.
 */
public final class RequestConfigFactory {
    private RequestConfigFactory() {
    }

    public static RequestConfig create(RequestTypeInfo info, boolean directBootMode) {
        return new RequestConfig(info, directBootMode);
    }
}
