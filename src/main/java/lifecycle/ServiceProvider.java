package lifecycle;

/**
 * Provides a service instance to be consumed by a component.
 */
public interface ServiceProvider {

    /**
     * Provides the service instance.
     *
     * @return the service instance
     */
    Object get();

    /**
     * Defines the priority for the ServiceProvider.
     *
     * @return the priority of this provider
     */
    int getPriority();

    /**
     * The Class of the service the ServiceProvider provides instances of.
     *
     * @return the class of the provided service
     */
    Class getServiceClass();

    /**
     * Resets the instance provided by {@link ServiceProvider#get()}.
     */
    void reset();
}
