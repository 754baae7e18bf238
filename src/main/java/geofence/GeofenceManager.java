/*
 * Singleton that drives geofence checks. startGeofencing reads the geofencing settings, checks
 * permission through its GeofenceLocationTracker and passes the outcome to handleLocationResult,
 * which starts updates, takes the latest fix and reports to the GeofenceCallback whether it lies
 * inside a configured fence. Later fixes arrive through onLocationUpdate, which stops tracking
 * when geofencing is off, no fences exist or the session is not authenticated, and otherwise
 * reports fixes outside every fence. The Activity is held weakly, and every callback except
 * onInside is skipped when it is gone or no listener is set.
 */
package geofence;

import android.app.Activity;
import android.location.Location;

import com.lanrilor.geofencing.GeofencingErrorType;
import com.lanrilor.sdk.configuration.SettingsReader;
import com.lanrilor.sdk.configuration.LocationData;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.di2.KoinSetup;
import app.session.SessionManager;

public class GeofenceManager {
    private static GeofenceManager instance;

    /**
     * One tracker is shared by every entry point, so a single registration of location updates
     * serves the app.
     */
    GeofenceLocationTracker locationTracker = new GeofenceLocationTracker();

    private GeofenceCallback listener;

    /**
     * Weak, so the singleton does not keep a finished Activity alive. It starts empty, so
     * activity-based callbacks are dropped until startGeofencing supplies an activity.
     */
    private WeakReference activityRef = new WeakReference<>(null);

    /**
     * Passed as the tracker's requestPermission flag: while false, a missing permission shows the
     * prompt. Example: the first start prompts, gets false and sets this to true, so a second
     * start while still denied checks without prompting.
     */
    private boolean pendingPermission = false;

    private GeofenceManager() {
    }

    public static synchronized GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    public void startGeofencing(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            // Settings come from the dependency container here, but from SDKContextHolder in
            // isWithinGeofence and onLocationUpdate.
            SettingsReader settingsReader = ((SDKContext) KoinSetup.resolve(SDKContext.class)).getSdkConfiguration();
            boolean isEnableGeofencing = settingsReader.getBoolean("GeofencingSettingsV2",
                    "EnableGeofencing");
            int numFences = settingsReader.getInt("GeofencingSettingsV2",
                    "GeofenceAreaCount");
            if (isEnableGeofencing && numFences > 0) {
                boolean checkLocationPermission = locationTracker.checkLocationPermission(activity, pendingPermission);
                pendingPermission = !checkLocationPermission;
                handleLocationResult(checkLocationPermission, activity, false);
            }
        }
    }

    public boolean isWithinGeofence(Location lastLocation) {
        SDKContext sdkContext = SDKContextHolder.getInstance();
        final SettingsReader settingsReader = sdkContext.getSdkConfiguration();
        final ArrayList<LocationData> geofences = settingsReader.getGeofences();
        final String GEOFENCING_SETTINGS_GRP_V2_STR = "GeofencingSettingsV2";
        final int numFences = settingsReader.getInt(GEOFENCING_SETTINGS_GRP_V2_STR,
                "GeofenceAreaCount");
        // geofences must hold at least GeofenceAreaCount entries, or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < numFences; i++) {
            double geofenceLatitude;
            double geofenceLongitude;
            double geofenceRadius;

            geofenceLatitude = geofences.get(i).getLatitude();
            geofenceLongitude = geofences.get(i).getLongitude();
            geofenceRadius = geofences.get(i).getRadius();

            // Only latitude and longitude matter to distanceTo; the provider string is a label.
            Location endLocation = new Location("console");
            endLocation.setLatitude(geofenceLatitude);
            endLocation.setLongitude(geofenceLongitude);
            //returns in meters
            double distance = lastLocation.distanceTo(endLocation);
            // A distance equal to the radius counts as inside; example: 150 m from a fence of
            // radius 150 m returns true. The first matching fence ends the loop.
            if (!(distance > geofenceRadius)) {
                return true;
            }
        }
        // Also returned when the count is zero or negative, since the loop then never runs.
        return false;
    }

    public void sendError(GeofencingErrorType error) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null && listener != null) {
            listener.onError(activity, error);
        }
    }

    public void handleLocationResult(boolean checkLocationPermission, Activity activity, boolean fromApplicationInBackground) {
        if (checkLocationPermission) {
            locationTracker.startLocationUpdates(activity);

            // When neither provider was enabled, no updates are registered and
            // GEOFENCING_FIX_ERROR is sent.
            if (locationTracker.isUpdatesRequested()) {
                Location location = locationTracker.fetchLastLocation(activity);
                // A fix at exactly 0,0 is treated like a null fix and reported as
                // GPS_NETWORK_DISABLED_ERROR.
                if (location != null && (Double.compare(location.getLatitude(), 0.0d) != 0 || Double.compare(location.getLongitude(), 0.0d) != 0)) {
                    if (isWithinGeofence(location)) {
                        notifyInside();
                        // A confirmed inside fix clears any earlier denial state, so a later
                        // missing permission prompts again.
                        pendingPermission = false;

                    } else {
                        sendFailure(GeofencingErrorType.GEOFENCING_LIMIT_ERROR);
                    }
                } else sendError(GeofencingErrorType.GPS_NETWORK_DISABLED_ERROR);
            } else sendError(GeofencingErrorType.GEOFENCING_FIX_ERROR);
        } else {
            // Without permission, background callers get onError, while foreground callers get
            // onDisabled.
            if (fromApplicationInBackground) {
                sendError(GeofencingErrorType.LOCATION_PERMISSION_ERROR);
            } else notifyDisabled();
        }
    }

    /**
     * Unlike the other notifiers, it needs only a listener, not a live activity.
     */
    public void notifyInside() {
        if (listener != null) {
            listener.onInside();
        }
    }

    public void onLocationUpdate(Location location) {
        SDKContext sdkContext = SDKContextHolder.getInstance();
        final SettingsReader settingsReader = sdkContext.getSdkConfiguration();
        //we need to check here if the flag for this is enabled
        final boolean hasGeofenceSettings = settingsReader.getBoolean("GeofencingSettingsV2",
                "EnableGeofencing");
        final int numFences = settingsReader.getInt("GeofencingSettingsV2",
                "GeofenceAreaCount");

        // With no live activity the session cannot be checked, so isAuthenticated is taken as
        // false.
        final Activity activityFromRef = (Activity) activityRef.get();
        //if this is not the case stop the tracking of location updates
        final boolean isAuthenticated = (activityFromRef != null) ? SessionManager.getInstance(activityFromRef).isAuthenticated() : false;
        // Tracking stops when geofencing is off, no fences are set, or isAuthenticated returns
        // false. Without a live activity it cannot be stopped here.
        if (!hasGeofenceSettings || numFences <= 0 || !isAuthenticated) {
            if (activityFromRef != null) {
                stopTracking(activityFromRef);
            }
            return;
        } else locationTracker.setLastLocation(location);

        // getInstance() returns this same object. Only fixes outside every fence are reported; an
        // inside fix sends nothing.
        if (!getInstance().isWithinGeofence(location)) {
            getInstance().sendFailure(GeofencingErrorType.GEOFENCING_LIMIT_ERROR);
        }
    }

    public void sendFailure(GeofencingErrorType error) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null && listener != null) {
            listener.onFailure(activity, error);
        }
    }

    public void notifyDisabled() {
        Activity activity = (Activity) activityRef.get();
        if (activity != null && listener != null) {
            listener.onDisabled(activity);
        }
    }

    public boolean isPendingPermission() {
        return pendingPermission;
    }

    public void setListener(GeofenceCallback listener) {
        // Listener changes are made under the instance lock.
        synchronized (this) {
            this.listener = listener;
        }
    }

    public void setPendingPermission(boolean pendingPermission) {
        this.pendingPermission = pendingPermission;
    }

    public void notifyActive() {
        Activity activity = (Activity) activityRef.get();
        if (activity != null && listener != null) {
            listener.onActive(activity);
        }
    }

    public void stopTracking(Activity activity) {
        // Only location updates are removed; the listener and the activity reference stay set.
        locationTracker.stopLocationUpdates(activity);
    }

    public void clearListener() {
        synchronized (this) {
            listener = null;
        }
    }
}
