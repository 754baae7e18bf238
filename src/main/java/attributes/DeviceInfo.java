package attributes;

import android.os.Build;
import android.provider.Settings;

/** The device and platform attributes {@code AttributeProvider} answers with. */
public class DeviceInfo {
    private final android.content.Context context;

    public DeviceInfo(android.content.Context context) {
        this.context = context;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getName() {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name != null ? name : Build.MODEL;
    }

    public String getUuid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getPlatformName() {
        return "Android";
    }

    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPlatformVersionBuild() {
        return Build.VERSION.INCREMENTAL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
