/*
 * Wraps Android's LocationManager for geofencing. It checks or requests location permission,
 * registers itself for network and GPS updates, and reads last known fixes, keeping the newer one.
 * Each update it receives is forwarded to the GeofenceManager singleton. startLocationUpdates sets
 * locationManager, so it must run before fetchLastLocation or stopLocationUpdates can do anything.
 */
package geofence;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.Logger2;

public class GeofenceLocationTracker implements LocationListener {

    LocationManager locationManager;
    /**
     * fetchLastLocation falls back to this stored fix when the providers give nothing, and the
     * manager sets it on each accepted update.
     */
    Location lastLocation;

    /**
     * Becomes true once either provider is registered, and no shown code resets it, including
     * stopLocationUpdates.
     */
    boolean updatesRequested = false;

    protected boolean isUpdatesRequested() {
        return updatesRequested;
    }

    /**
     * Returns true if fine or coarse location is granted. The system prompt is shown only when
     * requestPermission is false and neither permission is granted; passing true checks without
     * prompting.
     */
    public boolean checkLocationPermission(Activity activity, boolean requestPermission) {
        boolean locationPermissionAvailable = true;
        int hasLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasLocationCoarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasLocation != PackageManager.PERMISSION_GRANTED && hasLocationCoarse != PackageManager.PERMISSION_GRANTED) {
            locationPermissionAvailable = false;
            if (!requestPermission) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 500);
            }
        }
        return locationPermissionAvailable;
    }

    /**
     * Returns the fix with the later timestamp, or the non-null one if only one is given; on equal
     * times the second wins. Example: times 1000 and 2000 pick the second, and null with a fix
     * picks the fix.
     */
    public Location pickNewerLocation(Location firstLocation, Location secondLocation) {
        Location earliestLocation = firstLocation;
        if (firstLocation == null) {
            earliestLocation = secondLocation;
        } else if (secondLocation != null && firstLocation.getTime() <= secondLocation.getTime()) {
            earliestLocation = secondLocation;
        }
        return earliestLocation;
    }

    protected Location fetchLastLocation(final Activity activity) {

        // Passing true means this check never prompts the user.
        if (checkLocationPermission(activity, true)) {
            if (locationManager != null) {

                Location lastLocation = null;
                Location gpsLoc;
                Location networkLoc;

                // A disabled provider is treated as having no reading.
                networkLoc = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
                gpsLoc = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;

                Location nearestLocation = pickNewerLocation(networkLoc, gpsLoc);
                if (nearestLocation != null) {
                    lastLocation = nearestLocation;
                }

                // A null result leaves the field untouched, so the method can return an older
                // stored fix, or null if none was ever stored.
                if (lastLocation != null) {
                    this.lastLocation = lastLocation;
                }
            }
        }
        return lastLocation;
    }

    protected void startLocationUpdates(final Activity activity) {
        try {
            if (activity != null && checkLocationPermission(activity, true)) {
                // Replaced on every call, so stopLocationUpdates acts on the manager from the most
                // recent start.
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsLocationPrvEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkLocationPrvEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isNetworkLocationPrvEnabled) {
                    updatesRequested = true;
                    // Each provider reports at most every 600000 ms (10 minutes) and only after a
                    // move of at least 100 meters.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            10 * 60 * 1000,
                            100,
                            this
                    );
                }
                if (isGpsLocationPrvEnabled) {
                    updatesRequested = true;
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            10 * 60 * 1000,
                            100,
                            this
                    );
                }
            }
        } catch (IllegalStateException ex) {
            // failed to register for location updates
            Logger2.error("GeofenceTracker", "Exception in registering for location services");
        }
    }

    protected void stopLocationUpdates(Activity activity) {
        // Removes this listener from both providers at once. Nothing happens if permission was
        // revoked or start never set locationManager.
        if (activity != null && checkLocationPermission(activity, true) && locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    protected void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix goes to the singleton, which decides whether to keep it or to stop tracking.
        GeofenceManager.getInstance().onLocationUpdate(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
