/*
 * Receives geofence outcomes: inside a fence, failures, errors, tracking active and tracking
 * disabled.
 */
package geofence;

import android.app.Activity;

import com.lanrilor.geofencing.GeofencingErrorType;

public interface GeofenceCallback {
    void onInside();

    void onFailure(Activity activity, GeofencingErrorType error);

    void onError(Activity activity, GeofencingErrorType error);

    void onActive(Activity activity);

    void onDisabled(Activity activity);
}
