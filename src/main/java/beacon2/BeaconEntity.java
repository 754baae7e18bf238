/*
 * Builds the JSON check-in message that describes the device. The constructor samples values once:
 * the value from resolveDeviceId, the root-check codes and the local IP address. buildPayload then
 * mixes common fields with sections that subclasses supply through abstract hooks, and wraps the
 * result in an envelope under "payLoad". Subclasses choose the hardware, app, type, extra and
 * reflected fields, the location source and whether IP collection is allowed. Setting
 * collectionPending makes the next successful build re-read the IP address.
 */
package beacon2;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.lanrilor.core.LanriLorDevice;

import app.appinfo.AppInfoReflector;
import app.util.Logger2;

import com.lanrilor.util.NetworkUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeaconEntity {
    /**
     * Computed once in the constructor by resolveDeviceId and sent unchanged as "AWVersion" in
     * every payload.
     */
    private final String awVersion;
    private final boolean locationEnabled;
    private final String serialNumber;
    protected final String deviceName;
    private String ipAddress;
    protected final String deviceModel;
    protected final String sdkVersion;
    /**
     * Kept as the string "true" or "false", not a boolean, because it is put into the JSON as is.
     */
    protected String isCompromised;
    protected String friendlyName = "";
    /**
     * When true, the next buildPayload re-reads the IP address. It is cleared only after a build
     * that finishes without a JSONException.
     */
    private boolean collectionPending;
    protected final Context context;
    /**
     * Raw root-check codes; an empty list is what makes isCompromised "false".
     */
    private List compromisedStatusCodes;

    /**
     * Overridable methods (resolveDeviceId, isCollectionAllowed) run here, before any subclass
     * constructor body. Their overrides must therefore not rely on subclass fields, only on
     * context, which is assigned first for this reason.
     */
    protected BeaconEntity(final Context context) {
        this.context = context;
        deviceModel = null;
        deviceName = null;
        sdkVersion = null;
        awVersion = resolveDeviceId();
        locationEnabled = false;
        checkCompromised();
        serialNumber = null;
        ipAddress = collectIpAddress(context);
    }

    /**
     * Returns null when collection is not allowed; buildPayload then leaves out "IpAddress"
     * entirely rather than sending an empty value.
     */
    private String collectIpAddress(final Context context) {
        boolean allowed = isCollectionAllowed();
        Logger2.info("BeaconEntity", "Is collection allowed " + allowed);
        return allowed ? NetworkUtils.getLocalIpAddress(context) : null;
    }

    private void checkCompromised() {
        compromisedStatusCodes = LanriLorDevice.rootCheckErrorCodes();
        isCompromised = compromisedStatusCodes.isEmpty() ? "false" : "true";
    }

    protected abstract void addTypeFields(final JSONObject jsonObject);

    /**
     * Sends the string flag together with the codes it was derived from, as a JSON array.
     */
    protected void addCompromisedStatus(final JSONObject jsonObject) throws JSONException {
        jsonObject.put("IsCompromised", isCompromised);
        jsonObject.put("CompromisedStatusCodes", new JSONArray(compromisedStatusCodes));
    }

    protected abstract void addHardwareFields(final JSONObject jsonObject);

    protected abstract void addExtraFields(final JSONObject jsonObject) throws JSONException;

    protected abstract void addAppFields(final JSONObject jsonObject);

    protected abstract void addReflectedField(final JSONObject jsonObject) throws JSONException;

    /**
     * Default allows IP collection. Overrides are also consulted from the constructor, before
     * subclass fields are set.
     */
    protected boolean isCollectionAllowed() {
        return true;
    }

    protected void addLocation(final Location location, final JSONObject jsonObject) {
        // Writes nothing unless both the flag is set and a location exists.
        if (locationEnabled && location != null) {
            final JSONObject locationJson = new JSONObject();
            try {
                locationJson.put("Latitude", location.getLatitude());
                locationJson.put("Longitude", location.getLongitude());
                locationJson.put("SampleTime", location.getTime());
                locationJson.put("Altitude", location.getAltitude());
                locationJson.put("Speed", location.getSpeed());
                locationJson.put("Heading", location.getBearing());
                // MagneticVariation, FixType and SelectionType are fixed values and are not read
                // from the Location.
                locationJson.put("MagneticVariation", 0);
                locationJson.put("FixQuality", location.getAccuracy());
                locationJson.put("FixType", 1);
                locationJson.put("SelectionType", 1);
                jsonObject.put("", locationJson);
            } catch (JSONException ex) {
                Logger2.logException("Exception", ex);
            }
        }
    }

    protected abstract String resolveDeviceId();

    /**
     * Returns null if any JSONException occurs. Because put replaces existing keys, the order
     * matters: fields added later win. For example, a "Model" entry added by addExtraFields is
     * overwritten by the put below it.
     */
    public String buildPayload() {
        String payload = null;
        try {
            final JSONObject jsonObject = new JSONObject();
            addHardwareFields(jsonObject);
            jsonObject.put("FriendlyName", friendlyName);
            final String brand = Build.BRAND;
            final String model = Build.MODEL;
            // Brand "B" and model "M" produce the name "B M".
            jsonObject.put("Name", brand + " " + model);
            jsonObject.put("DeviceType", 5);
            final String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);
            // Only the identifier's length is logged, not the identifier itself.
            Logger2.info("BeaconEntity", "beaconUid leangth = " + awDeviceUid.length());
            jsonObject.put("DeviceIdentifier", awDeviceUid);
            // A fresh random UUID is used on each call, so two builds of the same entity never
            // share a transaction id.
            jsonObject.put("TransactionIdentifier", UUID.randomUUID().toString());
            addAppFields(jsonObject);
            addTypeFields(jsonObject);
            addExtraFields(jsonObject);
            jsonObject.put("Model", model);
            jsonObject.put("OsVersion", LanriLorDevice.getReleaseVersion());
            addCompromisedStatus(jsonObject);
            // Re-reads the IP only when requested; otherwise the constructor's value is reused.
            if (collectionPending) {
                ipAddress = collectIpAddress(context);
            }
            if (ipAddress != null) {
                jsonObject.put("IpAddress", ipAddress);
            }
            jsonObject.put("AWVersion", awVersion);
            addReflectedField(jsonObject);
            addLocation(getLocation(), jsonObject);
            if (serialNumber != null) {
                jsonObject.put("SerialNumber", serialNumber);
            }
            // The final shape is {"payLoad": {...all fields...}}.
            final JSONObject envelope = new JSONObject();
            envelope.put("payLoad", jsonObject);
            payload = envelope.toString();
            // The full message is logged only when the app is debuggable.
            if (AppInfoReflector.isDebuggable()) {
                Logger2.debug("BeaconEntity", "Beacon Message:" + payload);
            }
            collectionPending = false;
        } catch (JSONException ex) {
            Logger2.error("BeaconEntity", "Error in building beacon payload.", ex);
        }
        return payload;
    }

    protected abstract Location getLocation();
}
