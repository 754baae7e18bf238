package com.lanrilor.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import app.callback2.StatusListener;

/**
 * Contains Client application's parameters to register on SDK.
 */
public class ClientAppInfo {

    /**
     * Contains the SDK Registration status
     *
     */
    private int state;
    /**
     * Contains the local/staged path of the application.
     *
     */
    private String appPath;
    /**
     * Contains the client application package name
     *
     */
    private String packageName;
    /**
     * The application version
     *
     */
    private String version;
    /**
     * The Action requested for SDK Registration.
     *
     */
    private int requestedAction;
    /**
     * The Action authorized for SDK Registration.
     *
     */
    private int eligibleAction;
    /**
     * Receives results for this client application.
     *
     */
    private ResultReceiver resultReceiver;

    /**
     * Constructor to build a ClientAppInfo object with ClientInfo parameters.
     *
     * @param state SDK Registration status
     * @param appPath Local/staged path of the application
     * @param packageName Client application package name
     * @param version Application version
     * @param requestedAction Action requested for SDK Registration
     * @param eligibleAction Action authorized for SDK Registration
     */
    public ClientAppInfo(int state, String appPath, String packageName, String version,int requestedAction,int eligibleAction) {
        this.state = state;
        this.appPath = appPath;
        this.packageName = packageName;
        this.version = version;
        this.requestedAction = requestedAction;
        this.eligibleAction = eligibleAction;
        this.resultReceiver = new ClientInfoReceiver(new Handler(Looper.getMainLooper()));
    }

    // No status listener is ever set, so this always yields null.
    static StatusListener getStatusListener(ClientAppInfo clientAppInfo) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClientAppInfo that = (ClientAppInfo) o;

        if (state != that.state) return false;
        if (eligibleAction != that.eligibleAction) return false;
        if (requestedAction != that.requestedAction) return false;
        if (!packageName.equals(that.packageName)) return false;
        if (appPath != null ? !appPath.equals(that.appPath) : that.appPath != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (resultReceiver != null ? !resultReceiver.equals(that.resultReceiver) : that.resultReceiver != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = state;
        result = 31 * result + eligibleAction;
        result = 31 * result + requestedAction;
        result = 31 * result + packageName.hashCode();
        result = 31 * result + (appPath != null ? appPath.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 961 * result + (resultReceiver != null ? resultReceiver.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ClientAppInfo{" +
                "state=" + state +
                ", eligibleAction=" + eligibleAction +
                ", requestedAction=" + requestedAction +
                ", packageName='" + packageName + '\'' +
                ", appPath='" + appPath + '\'' +
                ", version='" + version + '\'' +
                ", statusListener=" + null +
                ", resultReceiver=" + resultReceiver +
                '}';
    }

    private class ClientInfoReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceiver whose results are delivered on the given handler.
         *
         * @param handler
         */
        ClientInfoReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            Log.d("ClientAppInfo", "Received result with resultCode : " + resultCode);

            ClientAppInfo.getStatusListener(ClientAppInfo.this);

        }

    }
}
