package geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GeofenceLocationTrackerTest {

    private static Location fix(String provider, long time) {
        Location location = new Location(provider);
        location.setLatitude(48.1);
        location.setLongitude(11.5);
        location.setTime(time);
        return location;
    }

    @Test
    public void withoutLocationPermissionOnlyTheFirstCheckPromptsAndNoUpdatesAreRequested() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeofenceLocationTracker tracker = new GeofenceLocationTracker();

        // GeofenceManager passes its pendingPermission flag: false prompts (request code 500), true checks silently.
        assertFalse(tracker.checkLocationPermission(activity, true));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(tracker.checkLocationPermission(activity, false));
        assertEquals(500, shadowOf(activity).getLastRequestedPermission().requestCode);

        tracker.startLocationUpdates(activity);
        assertFalse(tracker.isUpdatesRequested());
        assertNull(tracker.fetchLastLocation(activity));
    }

    @Test
    public void trackerListensOnEnabledProvidersAndKeepsTheNewestFix() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GeofenceLocationTracker tracker = new GeofenceLocationTracker();

        tracker.startLocationUpdates(activity);
        assertTrue(tracker.isUpdatesRequested());
        assertEquals(Collections.singletonList(tracker), locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        // A disabled provider's fix is not read, even when it is newer.
        Location network = fix(LocationManager.NETWORK_PROVIDER, 1000);
        Location gps = fix(LocationManager.GPS_PROVIDER, 2000);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        assertSame(network, tracker.fetchLastLocation(activity));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertSame(gps, tracker.fetchLastLocation(activity));

        // With no provider giving a fix, the last fix found stays.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertSame(gps, tracker.fetchLastLocation(activity));

        tracker.stopLocationUpdates(activity);
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void aTieGoesToTheSecondFixAndAMissingFixYieldsTheOther() {
        GeofenceLocationTracker tracker = new GeofenceLocationTracker();
        Location first = fix("a", 2000);
        Location second = fix("b", 2000);

        assertSame(second, tracker.pickNewerLocation(first, second));
        assertSame(first, tracker.pickNewerLocation(null, first));
        assertSame(first, tracker.pickNewerLocation(first, null));
        assertNull(tracker.pickNewerLocation(null, null));
    }
}
