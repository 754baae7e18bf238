package transport;

/**
 * The type of a message's request (its {@code getRequestType()}), as the transport and the
 * request config see it.
 */
public class RequestTypeInfo {
    private final String type;

    public RequestTypeInfo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
