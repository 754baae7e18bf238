// Stand-in for the crash-report client's binder (the client is not served): hands the bound
// service to the client that binds it.
package com.crittercism.internal;

import android.app.Service;
import android.os.Binder;

public final class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
