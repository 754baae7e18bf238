package com.ws1.hubservices;

import java.security.InvalidParameterException;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Catalog of registered services for HubServices
 */
public final class ServiceRegistry {

    /**
     * LinkedHashMap keeps services in the order they were first registered; overriding an id keeps
     * its original place.
     */
    private final Map<String, HubService> services;

    public ServiceRegistry() {
        this.services = new LinkedHashMap<>();
    }


    /**
     * Returns null for an id that was never registered.
     */
    public final HubService getService(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.services.get(id);
    }



    /**
     * Registers a HubService within the registry, so the associated client will be able to connect to the given service
     *
     * @param service The [HubService] implementation providing functionality for communicating with the respective remote Service
     * @param override Defines whether the service implementation should override existing one with the same id. If false and a service with the same id is already registered, the call will fail.
     */
    public final void register(HubService service, boolean override) {
        Intrinsics.checkNotNullParameter(service, "service");

        // A duplicate id fails only when override is false; with override true the new service
        // replaces the old one under that id.
        if (this.services.containsKey(service.getId()) && !override) {
            throw new InvalidParameterException("Service under id " + service.getId()
                    + " already registered. Change service id or use override flag to resolve conflict");
        }
        this.services.put(service.getId(), service);
    }


}
