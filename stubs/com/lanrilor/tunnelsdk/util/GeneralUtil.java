// Stand-in for the tunnel SDK's general helpers (not served): the two checks tunnel.net.NetworkUtil
// calls under the SDK's short names. e(): the platform has ConnectivityManager.getActiveNetwork
// (API 23); f(text): the text is not empty (a MAC address was read).
package com.lanrilor.tunnelsdk.util;

import android.os.Build;
import android.text.TextUtils;

public final class GeneralUtil {
    private GeneralUtil() {
    }

    public static boolean e() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean f(String text) {
        return !TextUtils.isEmpty(text);
    }
}
