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
    private final String awVersion;
    private final boolean locationEnabled;
    private final String serialNumber;
    protected final String deviceName;
    private String ipAddress;
    protected final String deviceModel;
    protected final String sdkVersion;
    protected String isCompromised;
    protected String friendlyName = "";
    private boolean collectionPending;
    protected final Context context;
    private List compromisedStatusCodes;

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

    private String collectIpAddress(final Context context) {
        boolean b = isCollectionAllowed();
        Logger2.info("BeaconEntity", "Is collection allowed " + b);
        return b ? NetworkUtils.getLocalIpAddress(context) : null;
    }

    private void checkCompromised() {
        compromisedStatusCodes = LanriLorDevice.rootCheckErrorCodes();
        isCompromised = compromisedStatusCodes.isEmpty() ? "false" : "true";
    }

    protected abstract void addTypeFields(final JSONObject p0);

    protected void addCompromisedStatus(final JSONObject jsonObject) throws JSONException {
        jsonObject.put("IsCompromised", isCompromised);
        jsonObject.put("CompromisedStatusCodes", new JSONArray(compromisedStatusCodes));
    }

    protected abstract void addHardwareFields(final JSONObject p0);

    protected abstract void addExtraFields(final JSONObject p0) throws JSONException;

    protected abstract void addAppFields(final JSONObject p0);

    protected abstract void addReflectedField(final JSONObject p0) throws JSONException;

    protected boolean isCollectionAllowed() {
        return true;
    }

    protected void addLocation(final Location location, final JSONObject jsonObject) {
        if (locationEnabled && location != null) {
            final JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("Latitude", location.getLatitude());
                jsonObject2.put("Longitude", location.getLongitude());
                jsonObject2.put("SampleTime", location.getTime());
                jsonObject2.put("Altitude", location.getAltitude());
                jsonObject2.put("Speed", location.getSpeed());
                jsonObject2.put("Heading", location.getBearing());
                jsonObject2.put("MagneticVariation", 0);
                jsonObject2.put("FixQuality", location.getAccuracy());
                jsonObject2.put("FixType", 1);
                jsonObject2.put("SelectionType", 1);
                jsonObject.put("", jsonObject2);
            } catch (JSONException ex) {
                Logger2.logException("Exception", ex);
            }
        }
    }

    protected abstract String resolveDeviceId();

    public String buildPayload() {
        String string = null;
        try {
            final JSONObject jsonObject = new JSONObject();
            addHardwareFields(jsonObject);
            jsonObject.put("FriendlyName", friendlyName);
            final String brand = Build.BRAND;
            final String model = Build.MODEL;
            jsonObject.put("Name", brand + " " + model);
            jsonObject.put("DeviceType", 5);
            final String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);
            Logger2.info("BeaconEntity", "beaconUid leangth = " + awDeviceUid.length());
            jsonObject.put("DeviceIdentifier", awDeviceUid);
            jsonObject.put("TransactionIdentifier", UUID.randomUUID().toString());
            addAppFields(jsonObject);
            addTypeFields(jsonObject);
            addExtraFields(jsonObject);
            jsonObject.put("Model", model);
            jsonObject.put("OsVersion", LanriLorDevice.getReleaseVersion());
            addCompromisedStatus(jsonObject);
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
            final JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("payLoad", jsonObject);
            string = jsonObject2.toString();
            if (AppInfoReflector.isDebuggable()) {
                Logger2.debug("BeaconEntity", "Beacon Message:" + string);
            }
            collectionPending = false;
        } catch (JSONException ex) {
            Logger2.error("BeaconEntity", "Error in building beacon payload.", ex);
        }
        return string;
    }

    protected abstract Location getLocation();
}
