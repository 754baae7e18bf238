package obdato;

/**
 * What a client bound to the SDK's Obdato service (through {@link ServiceProvider}) asks it: whether
 * the SDK is ready, and to start the helper that hands over the analytics credentials token.
 */
public interface ObdatoServiceApi {
    void startHelper();

    boolean isSdkReady();
}
