/*
 * Asks the MDM status endpoint whether this device, identified by its device uid, is enrolled in
 * the given group. fetchEnrollmentStatus resolves a status message from Koin with the server url,
 * uid and group id, sends it and returns its response. isDeviceEnrolled turns that response into a
 * yes or no and reports a preference error when the answer is no.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import app.di2.KoinSetup;
import org.koin.java.KoinJavaComponent;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.net.MalformedURLException;

public abstract class EnrollmentStatusUtil {

    public static MDMStatusV1Message.Response fetchEnrollmentStatus(String serverUrl, String gid, Context context) {
        String to = LanriLorDevice.getAwDeviceUid(context);
        // Koin parameters are positional, so the order in buildStatusRequest (server url, device
        // uid, group id) is the order the message definition receives.
        MDMStatusV1Message mdmStatusV1Message = (MDMStatusV1Message) KoinJavaComponent.inject(MDMStatusV1Message.class, null, () -> buildStatusRequest(serverUrl, to, gid)).getValue();
        try {
            mdmStatusV1Message.send();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("could not call mdm status", e);
        }
        // A 500 sets a flag in the secure preferences that is never cleared here; the response is
        // returned either way.
        if (mdmStatusV1Message.getResponseStatusCode() == 500) {
            ((SDKContext) KoinSetup.resolve(SDKContext.class)).getSecurePreferences().edit()
                    .putBoolean("MDMEnrollmentInternalServerError", true).apply();
        }
        return mdmStatusV1Message.getResponse();

    }

    public static boolean isDeviceEnrolled(String serverUrl, String gid, Context context) {
        boolean isDeviceEnrolled = true;
        Preconditions2.checkNotNull(context);
        MDMStatusV1Message.Response response = fetchEnrollmentStatus(serverUrl, gid, context);
        // Only UnEnrolled and DeviceNotFound count as not enrolled; every other status reports
        // enrolled. The error report uses host and group id from the secure preferences, not the
        // arguments.
        if (response.enrollmentStatus == MDMStatusV1Message.Response.EnrollmentStatus.UnEnrolled ||
                response.enrollmentStatus == MDMStatusV1Message.Response.EnrollmentStatus.DeviceNotFound) {
            isDeviceEnrolled = false;
            SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
            PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.APP_STATUS_ENDPOINT, String.format("Enrollment status: %s, server url: %s, group id: %s", response, preferences.getString("host", ""), preferences.getString("groupId", "")));
        }
        Logger2.info("EnrolStatusUtil", "EnrollmentStatus" + response.enrollmentStatus + "isDeviceEnrolled = " + isDeviceEnrolled);
        return isDeviceEnrolled;
    }

    private static ParametersHolder buildStatusRequest(String serverUrl, String awDeviceUid, String gid) {
        return ParametersHolderKt.parametersOf(serverUrl, awDeviceUid, gid);
    }

}
