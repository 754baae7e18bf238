/*
 * Keeps one process-wide manager that loads the SDK profile JSON through SDKManager, parses it
 * with Gson and registers for profile updates. checkForProfileUpdate reparses the profile and,
 * when its string form changed and listeners exist, computes per-key value sets for listeners
 * found on only one side. It then posts a notification task to each listener's Handler. The
 * listener map and the singleton are static and shared by every caller, and the constructor is
 * private, so getInstance is the entry point.
 */
package com.lanrilor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import profile.ComplianceListener;
import app.logs3.ProfileUpdateListener;
import app.logs3.SdkProfile;
import profile.SettingsUtil;

class ProfileUpdateManager implements ProfileUpdateListener {
    /**
     * Reassigned to a fresh WeakHashMap by the constructor; weak keys let a listener drop out once
     * nothing else references it, and each value is read back as a Handler.
     */
    private static Map listeners;
    private static ProfileUpdateManager instance;
    private SDKManager sdkManager;
    private SdkProfile profile;
    private Handler handler;

    private static final String TAG = "com.lanrilor.sdk.w";

    private ProfileUpdateManager(SDKManager sdkManager) {
        this.listeners = new WeakHashMap<>();
        this.sdkManager = sdkManager;
        this.handler = new Handler(Looper.getMainLooper());

    }

    private void loadProfile() throws LanriLorSDKException {
        // Runs right after construction, so a null SDKManager passed to getInstance surfaces here
        // as an exception.
        if (sdkManager == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        // parse sdk profile
        String profileStr;
        profileStr = sdkManager.getSDKProfileJSONString();
        profile = parseProfile(profileStr);
    }

    /**
     * Example: source listeners [A, B] and target [B, C] give shared [B], so only A and C
     * contribute; if A and C have the same key, their value sets are merged under it.
     */
    private Map diffProfiles(SdkProfile source, SdkProfile target) {
        Map diffMap = new HashMap();
        List<ComplianceListener> targetOnly = new LinkedList<>(target.getListeners());
        List<ComplianceListener> sourceOnly = new LinkedList(source.getListeners());
        List<ComplianceListener> shared = new LinkedList(targetOnly);
        // retainAll and removeAll rely on ComplianceListener.equals, so listeners that compare
        // equal count as unchanged.
        shared.retainAll(sourceOnly);
        targetOnly.removeAll(shared);
        sourceOnly.removeAll(shared);

        for (ComplianceListener listener : sourceOnly) {
            diffMap.put(listener.getKey(), SettingsUtil.toSet(listener.getValues()));
        }
        for (ComplianceListener listener : targetOnly) {
            String key = listener.getKey();
            List value = listener.getValues();
            // Looking the key up first lets a target-only listener merge into a set already stored
            // for that key instead of replacing it.
            if (diffMap.get(listener.getKey()) != null) {
                ((Set) diffMap.get(listener.getKey())).addAll(SettingsUtil.toSet(value));
            } else {
                diffMap.put(key, SettingsUtil.toSet(value));
            }
        }
        return diffMap;
    }

    static synchronized ProfileUpdateManager getInstance(SDKManager sdkManager) throws LanriLorSDKException {
        if (instance == null) {
            // The instance is stored before loading, so if loadProfile or registerListener throws,
            // later calls get this same instance without retrying either step.
            instance = new ProfileUpdateManager(sdkManager);
            instance.loadProfile();
            // registration to receive profile updates
            instance.registerListener();
        }
        return instance;
    }

    private void notifyListener(Map.Entry entry, Map profileUpdates) {
        throw null;
    }

    private void registerListener() throws LanriLorSDKException {
        boolean registered = sdkManager.registerSDKProfileUpdateListener();
        // A failed registration is only logged, and the instance is still returned.
        if (!registered) {
            Log.e(TAG, "App not authorized to register for SDK ProfileUpdateListener");
        }
    }

    private boolean isProfileChanged(SdkProfile original, SdkProfile updated) {
        // Changes are detected by comparing toString output; with no listeners, or a null profile
        // on either side, it reports no change.
        return listeners.size() > 0 && original != null && updated != null && !original.toString().equals(updated.toString());
    }

    public SdkProfile parseProfile(String profileJSON) {
        Gson gson = new Gson();
        return gson.fromJson(profileJSON, SdkProfile.class);
    }

    /**
     * profile is replaced even when no change is found, so the next comparison starts from the
     * latest parsed value.
     */
    synchronized void checkForProfileUpdate() throws LanriLorSDKException {
        SdkProfile oldProfile = profile;
        String profileStr = sdkManager.getSDKProfileJSONString();
        profile = parseProfile(profileStr);
        if (isProfileChanged(oldProfile, profile)) {
            Map profileUpdates = diffProfiles(oldProfile, profile);
            if (profileUpdates.size() > 0) {
                // Synchronization covers only iteration and posting; the posted tasks run later on
                // each Handler's thread and read the shared profileUpdates map.
                Iterator it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // notify each listener through its own handler
                    ProfileUpdateManager profileUpdateManager = this;
                    // A map value that is not a Handler fails this cast with ClassCastException,
                    // which stops the remaining notifications.
                    Handler handler = (Handler) entry.getValue();
                    handler.post(() -> {
                        profileUpdateManager.notifyListener(entry, profileUpdates);
                    });
                }
            }
        }
    }

}
