/*
 * Exposes two getters, one for Credentials and one for EnvironmentConfig, to configure
 * HubServices.
 */
package com.ws1.hubservices;

import com.ws1.hubservices.model.Credentials;

import app.hubclient.info.EnvironmentConfig;

/**
 * Source configuration for HubServices
 */
public interface HubServicesConfigSource {

    Credentials getCredentials();

    EnvironmentConfig getConfig();
}
