/*
 * Wraps calls to the SDK service returned by SDKManager behind one lazily created, synchronized
 * singleton. Each read method follows the same steps: it returns null when no service is
 * available, and it passes any exception from the call to throwAptLanriLorSDKException with
 * SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE. It then checks the answer for a null value or the
 * not-enrolled status message. saveValue follows only the first two steps and returns false when
 * there is no service.
 */
package com.lanrilor.sdk;

public class SdkServiceClient {
    private static SdkServiceClient instance;

    private SdkServiceClient() {

    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls share
     * one instance.
     */
    public static synchronized SdkServiceClient getInstance() {
        if (instance == null) {
            instance = new SdkServiceClient();
        }

        return instance;
    }

    /**
     * Protected so a subclass can supply another service; every call below goes through it.
     */
    protected LanriLorSDKService getService() throws LanriLorSDKException {
        return SDKManager.getLanriLorSDKServiceInstance();
    }

    public String getDeviceId() throws LanriLorSDKException {
        LanriLorSDKService service = getService();
        if (service == null) {
            // A missing service yields null instead of an exception, so callers must check the
            // result.
            return null;
        }

        String deviceId = null;

        try {
            // The service is called with null as its first argument.
            deviceId = service.getDeviceId(null);
        } catch (Exception ex) {
            SDKManager.throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // A null reply maps to SDK_SERVICE_EMPTY_RESPONSE.
        if (deviceId == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (deviceId.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return deviceId;
    }

    public String getDeviceToken() throws LanriLorSDKException {
        LanriLorSDKService service = getService();
        if (service == null) {
            return null;
        }

        String deviceToken = null;

        try {
            // Same sequence as getDeviceId: missing service, call failure, empty reply, then the
            // not-enrolled text check.
            deviceToken = service.getDeviceToken(null);
        } catch (Exception ex) {
            SDKManager.throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (deviceToken == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (deviceToken.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return deviceToken;
    }

    public String getEnrollmentStatus() throws LanriLorSDKException {
        LanriLorSDKService service = getService();
        if (service == null) {
            return null;
        }

        String enrollmentStatus = null;

        try {
            // Same sequence as getDeviceId, applied to the enrollment status text.
            enrollmentStatus = service.getEnrollmentStatus(null);
        } catch (Exception ex) {
            SDKManager.throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (enrollmentStatus == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (enrollmentStatus.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return enrollmentStatus;
    }

    public String getStoredValue(String key, boolean shouldDecode) throws LanriLorSDKException {
        LanriLorSDKService service = getService();
        if (service == null) {
            return null;
        }

        String value = null;

        try {
            // key and shouldDecode are forwarded unchanged after the null first argument; a stored
            // value that equals the not-enrolled message is treated as that status.
            value = service.getStoredValue(null, key, shouldDecode);
        } catch (Exception ex) {
            SDKManager.throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (value == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (value.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return value;
    }

    public boolean saveValue(String key, String value) throws LanriLorSDKException {
        LanriLorSDKService service = getService();
        // No service means false, which looks the same as a service that reported failure.
        if (service == null) {
            return false;
        }

        boolean status = false;

        try {
            // Unlike the getters there is no reply check, and status keeps its false default
            // unless the call completes.
            status = service.saveValue(key, value);
        } catch (Exception ex) {
            SDKManager.throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return status;
    }
}
