package keys;

import android.content.Context;
import android.provider.Settings;

import com.lanrilor.core.LanriLorDevice;

/**
 * Device-bound unique ids that the store passcodes are made from.
 */
public final class AWKeyUtils {

    private AWKeyUtils() {
    }

    public static String getAwUniqueUid(final Context context) {
        return LanriLorDevice.formatString(androidId(context));
    }

    public static String getAwUniqueUidV2(final Context context) {
        return LanriLorDevice.formatString(androidId(context) + context.getPackageName());
    }

    private static String androidId(final Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
