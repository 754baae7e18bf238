package com.crittercism.tenantgate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.vmware.awapteligentbridge.IApteligentService;

import bridge.ApteligentServiceBinder;

/**
 * this is part of our bridge to the Lanrilor obdato service.
 */
public class ObdatoService extends Service implements IApteligentService
{
    /*
     * This is the thing we send back to clients when we bind.
     */
    private IBinder binder;

    /**
     * A single binder is created per service instance and handed to every client.
     */
    public ObdatoService()
    {
        super();
        binder = new ObdatoBinder();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public boolean setLanrilorCredentialsToken(String refreshToken, StatusCode statusCode)
    {
        // Returns false only for an empty token with SUCCESS, or on an internal error.
        return CrittercismTenantGate.setRefreshToken(refreshToken, statusCode);
    }

    @Override
    public void onAWSDKReady()
    {
        // Only ever sets ready to true. The not-ready state arrives through
        // setLanrilorCredentialsToken with SDK_NOT_READY.
        CrittercismTenantGate.setAWIsReady(true);
    }

    /**
     * This is the binder that we're passing around.
     */
    public class ObdatoBinder extends Binder implements ApteligentServiceBinder
    {
        @Override
        public IApteligentService getService()
        {
            // Returns the outer service object itself, so in-process clients call it directly.
            return ObdatoService.this;
        }
    }
}
