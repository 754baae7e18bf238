package com.bradaria.websdk.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilityTest {

    @Test
    public void wifiConnectionPassesTheAccessCheck() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        NetworkUtility utility = NetworkUtility.Companion.getInstance(context, new NetworkAccessValidator());
        assertEquals(NetworkUtility.MODE_WIFI, utility.getNetworkConnectionMode(context));
        assertEquals(NetworkErrorType.NO_ERROR, utility.isNetworkAccessValid(context));
    }

    @Test
    public void policyBlocksRoamingAndMobileData() {
        assertEquals(NetworkErrorType.MOBILE_DATA_ROAMING_ERROR,
                new NetworkAccessValidator(true, true, false).validate(NetworkUtility.MODE_MOBILE_ROAMING));
        assertEquals(NetworkErrorType.MOBILE_DATA_ERROR,
                new NetworkAccessValidator(true, false, true).validate(NetworkUtility.MODE_MOBILE_ROAMING));
        assertEquals(NetworkErrorType.WIFI_ERROR,
                new NetworkAccessValidator(false, true, true).validate(NetworkUtility.MODE_WIFI));
    }
}
