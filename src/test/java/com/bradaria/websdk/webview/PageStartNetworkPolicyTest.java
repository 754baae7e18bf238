package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebView;

import com.bradaria.websdk.net.NetworkAccessValidator;
import com.bradaria.websdk.net.NetworkErrorType;
import com.bradaria.websdk.net.NetworkUtility;
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStarted;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultNetworkErrorHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.flowcontroller.WebViewClientEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class PageStartNetworkPolicyTest {

    private NetworkUtility utility;
    private final List<NetworkErrorType> errors = new ArrayList<>();
    private final NetworkUtility.NetworkErrorListener listener = errors::add;

    @After
    public void tearDown() {
        utility.getListeners().remove(listener);
        utility.setValidator(new NetworkAccessValidator());
    }

    @Test
    public void pageStartOnBlockedMobileDataIsStoppedAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        utility = NetworkUtility.Companion.getInstance(activity, new NetworkAccessValidator());
        utility.setValidator(new NetworkAccessValidator(true, false, true));
        utility.registerListener(listener);
        WebView view = new WebView(activity);
        WebViewClientEventHandler<?> chain =
                new WebViewClientEventHandler<>(new OnPageStarted(view, "https://intranet.example.com/", null));

        assertEquals(Boolean.FALSE, chain.handleEvent(new DefaultNetworkErrorHandler(activity), view));
        assertEquals(List.of(NetworkErrorType.MOBILE_DATA_ERROR), errors);
        // The chain is aborted: later handlers of this page start do not run.
        assertNull(chain.handleEvent(new DefaultNetworkErrorHandler(activity), view));

        utility.setValidator(new NetworkAccessValidator());
        assertEquals(Boolean.TRUE, new WebViewClientEventHandler<>(new OnPageStarted(view, "https://intranet.example.com/", null))
                .handleEvent(new DefaultNetworkErrorHandler(activity), view));
        assertEquals(1, errors.size());
    }
}
