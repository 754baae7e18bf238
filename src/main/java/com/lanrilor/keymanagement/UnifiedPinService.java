/*
 * Handles intents one at a time on the IntentService worker thread, choosing the work by action.
 * It can store an alarm key, store a PIN token parsed from a bundle, or clear the stored token.
 * Unknown actions and null intents do nothing. The application context must be a PinApplication
 * for the token paths and a KeyStoreAppProvider for storing; otherwise the casts throw
 * ClassCastException.
 */
package com.lanrilor.keymanagement;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import common.ByteArrayUtil;
import common.SdkLogger;

import sdk.SdkInfo;

import app.PinApplication;

import token.PinManager;
import token.PinToken;
import token.TokenParser;

import keystore.KeyStoreApp;
import keystore.KeyStoreAppProvider;

public class UnifiedPinService extends IntentService
{
    public UnifiedPinService()
    {
        super("UnifiedPinService");
    }

    public static ComponentName getComponentName(Context context)
    {
        // Uses the application context, so the name does not depend on the caller's context.
        return new ComponentName(context.getApplicationContext(), UnifiedPinService.class);
    }

    private PinManager getPinManager()
    {
        return getPinApplication().getPinManager();
    }

    private PinApplication getPinApplication()
    {
        return (PinApplication) getApplicationContext();
    }

    private void handleAlarmToken(Intent intent)
    {
        byte[] keyData = intent.getByteArrayExtra("alarm_manager_key");
        // A missing or empty key is logged and nothing is stored.
        if (ByteArrayUtil.isEmpty(keyData))
        {
            SdkLogger.error("UnifiedPinService", "unable to read from alarm manger");
            return;
        }
        AlarmKeyStorage.getInstance(getApplicationContext()).storeKey(keyData);
    }

    private void clearToken()
    {
        getPinManager().clearToken();
    }

    private void storeToken(Intent intent)
    {
        // The token is parsed from the "data" bundle extra. A null result is skipped with a
        // warning, so no token is set and the key store app is not told.
        PinToken credToken = TokenParser.fromBundle((Bundle) intent.getParcelableExtra("data"));
        if (credToken == null)
        {
            SdkLogger.warn("UnifiedPinService", "onTriggerAlarmStorage: token is null");
            return;
        }
        // The token is set before the key store app for the SDK package is notified. If no such
        // app exists, the notification is skipped.
        getPinApplication().getPinManager().setToken(credToken);
        KeyStoreAppProvider ksAppProvider = (KeyStoreAppProvider) getApplicationContext();
        String sdkPackageName = SdkInfo.getSdkPackageName(getApplicationContext());
        KeyStoreApp ksApp = ksAppProvider.getKeyStoreApp(sdkPackageName);
        if (ksApp != null)
        {
            ksApp.onTokenStored();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            String action;
            action = intent.getAction();
            new StringBuilder().append("onHandleIntent action=").append(action);
            if ("com.lanrilor.intent.action.TOKEN_AW_STORAGE".equals(intent.getAction()))
            {
                handleAlarmToken(intent);

            } else if ("com.lanrilor.unifiedpin.intent.action.TOKEN_STORAGE".equals(action))
            {
                storeToken(intent);
            } else if ("com.lanrilor.intent.action.AW_CLEAR_TOKEN_STORAGE".equals(action))
            {
                clearToken();
            }
        }
    }
}
