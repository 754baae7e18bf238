/*
 * A listener for beacons sent by the SDK itself. It commits the console version and the server
 * response time to secure preferences, and builds the beacon URL from a stored path and operation
 * name. On init it blanks the stored secure-channel URL and rebuilds and validates the server
 * connection.
 */
package beacon2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.bizlib.beacon.BeaconResponseStatusCode;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.util.Logger2;
import app.util.ServerConnectionBuilder;

import beacon.BeaconListener;

public class SdkBeaconImpl implements BeaconListener{

    @Override
    public void setConsoleVersion(String consoleVersion) {
        Logger2.info("SdkBeaconImpl", "Updating console version as " + consoleVersion);
        // Uses commit, which writes synchronously; BeaconSendThread therefore skips its own save
        // for this listener.
        SDKContextHolder.getInstance().getSecurePreferences().edit().putString("console_version", consoleVersion).commit();
    }

    @Override
    public void init(Context context) {
        // The stored channel URL is reset before a new connection is built. A failed validation is
        // only logged and not reported to the caller.
        SDKContextHolder.getInstance().getSecurePreferences().edit().putString("secure_channel_url", "").commit();
        if (!new ServerConnectionBuilder().getServerConnection(context).validate()) {
            Logger2.logError("Error setting up secure channel");
        }
    }

    @Override
    public ServerUrl getBeaconUrl() {
        ServerUrl serverUrl = new ServerConnectionBuilder().parseServerUrl();
        SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
        // Stored or default values are trimmed and joined with a slash, so a path "/svc" and an
        // operation "checkin" give "/svc/checkin".
        String appPath = prefs.getString("beaconAppPath", "/DeviceServices/airwatchbeacon.svc").trim();
        String operationName = prefs.getString("beaconOperationName", "checkin").trim();
        serverUrl.setPath(appPath + "/" + operationName);
        return serverUrl;
    }

    @Override
    public void onStatusReceived(BeaconResponseStatusCode beaconResponseStatusCode) {
        // Only logs; unlike failures in BeaconSendThread, no state changes here.
        Logger2.debug("SdkBeaconImpl", "Beacon response status code: " + beaconResponseStatusCode.name());
    }

    @Override
    public void setRetryInterval(long time) {
        // Stores the given time in milliseconds under "beaconReceivedOn"; BeaconSendThread passes
        // the server's Date header.
        SDKContextHolder.getInstance().getSecurePreferences().edit().putLong("beaconReceivedOn", time).commit();
    }
}
