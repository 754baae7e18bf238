/*
 * Creates beacon entities from a tag map and supplies the listener that receives send results.
 */
package beacon2;

import beacon.BeaconListener;

import java.util.Map;

public interface BeaconFactory {

    BeaconEntity createBeacon(Map<?, ?> tags);
    BeaconListener getSdkCallback();
}
