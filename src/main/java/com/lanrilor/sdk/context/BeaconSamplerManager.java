package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import beacon.BeaconListener;
import beacon2.BeaconEntity;
import beacon2.BeaconFactory;
import beacon2.BeaconSendThread;
import beacon2.MapBeaconEntity;
import beacon2.SdkBeaconImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import loader.CharCursor;
import app.loader.KeyCache;
import loader.Pragma;
import app.loader.SecureEntropy;
import app.loader.Transform;

import app.scheduler.HandlerScheduler;
import app.securechannel.SecureChannelConfig;
import task.queue.BackgroundTasks;
import task.queue.ResultCallback;
import app.util.Logger2;
import app.util.ServerConnectionBuilder;

public class BeaconSamplerManager
{
    private HandlerScheduler sampler;

    private BeaconListener beaconConfig;

    private SecureChannelConfig payload;

    private BeaconEntity sender;

    private Context context;
    
    private SharedPreferences prefs;

    private final HandlerScheduler.Listener listener = new BeaconSamplerListener();

    public BeaconSamplerManager(Context context) throws Throwable {
        // The context to keep is obtained through a reflective call on the given one
        Class<?> targetClass = Class.forName(Pragma.decodeStr("",
                (short) (SecureEntropy.nextInt() ^ 0xffffd1b4), (short) (SecureEntropy.nextInt() ^ 0xffff963a)));
        short key = (short) (KeyCache.getCachedValue() ^ 0xe3d);
        int[] nameChars = new int[21];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.next();
            Transform transform = Transform.of(codePoint);
            nameChars[length] = transform.fromValue(key + key + length + transform.toValue(codePoint));
            length++;
        }
        Method method = targetClass.getMethod(new String(nameChars, 0, length), new Class[0]);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(context, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        this.context = (Context) result;

        prefs = SDKContextHolder.getInstance().getSecurePreferences();
    }

    /**
     * Initializes the beacon data in the background and sends the beacon afterwards.
     */
    private class BeaconSamplerListener implements HandlerScheduler.Listener {

        private String userAgent;

        private void initialize()
        {
            if (context instanceof BeaconFactory)
            {
                sender = (((BeaconFactory) context).createBeacon(getC2dmTokens()));
                beaconConfig = ((BeaconFactory) context).getSdkCallback();
            }
            else
            {
                sender = (new MapBeaconEntity(context, getC2dmTokens()));
                beaconConfig = new SdkBeaconImpl();
            }

            userAgent = readUserAgent();
            payload = (new ServerConnectionBuilder()).getServerConnection(context);
        }

        @Override
        public void onTick() {
            BackgroundTasks.postToBackground(() -> initialize()).addCallback(new SampleResultCallback());
        }

        private class SampleResultCallback implements ResultCallback
        {
            public void onResult(Boolean success)
            {
                BeaconSendThread.submit(context, userAgent, beaconConfig, sender, payload);
            }

            @Override
            public void onFailure(Exception e) {
                if (sender != null) {
                    BeaconSendThread.submit(context, userAgent, beaconConfig, sender, new SecureChannelConfig());
                }
            }

            @Override
            public void onSuccess(Object result) {
                this.onResult((Boolean) result);
            }
        }
    }

    private synchronized HandlerScheduler getSampler()
    {
        if (sampler == null)
        {
            sampler = new HandlerScheduler(listener);
        }
        return sampler;
    }

    /**
     * Returns the stored C2DM token in a map, or null when no token is stored.
     */
    private Map<String, String> getC2dmTokens()
    {
        String tokenData = prefs.getString("C2dmToken", null);
        Map<String, String> requiresSubmission = new HashMap<String, String>(1);
        if(!TextUtils.isEmpty(tokenData)) {
        	requiresSubmission.put("C2dmToken", tokenData);
        }
        return requiresSubmission.size() > 0 ? requiresSubmission : null;
    }

    /**
     * Retrieves the User agent from the SDK prefs
     */
    private String readUserAgent()
    {
        return SDKContextHolder.getInstance().getSecurePreferences().getString("userAgent", "");
    }

    public void sampleNow()
    {
        Logger2.debug("SDKBeaconSampler", "sampleNow() called");
        getSampler().restart(false);
    }

    /**
     * Triggers the sampler every given number of milliseconds.
     * 
     * @param milliSeconds
     *            - value in milliseconds
     */
    public void startSampling(int milliSeconds)
    {
        Logger2.debug("SDKBeaconSampler", "Beacon sampler will be triggered every " + milliSeconds + " milliseconds");
        getSampler().scheduleImmediate(milliSeconds);
    }
}
