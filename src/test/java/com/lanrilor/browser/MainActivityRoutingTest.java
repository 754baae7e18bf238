package com.lanrilor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.di.DaggerAppComponent;
import app.state.AppState;
import com.lanrilor.browser.customtabs.PhoneCustomTabsActivity;
import com.lanrilor.browser.customtabs.TabletCustomTabsActivity;
import com.lanrilor.browser.ui.PhoneBrowserActivity;
import com.lanrilor.browser.ui.TabletBrowserActivity;
import com.lanrilor.sdk.context.SDKContext;

/**
 * Another app opens a URL: once the SDK reports a state past IDLE, the launcher sends a custom tabs
 * intent to the custom tabs screen (in the caller's task) and any other to the browser screen (a new
 * task), phone or tablet. The SDK's state callback itself needs SDKContextHolder (hidden name), so
 * the test hands the launcher the state as that callback would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRoutingTest {

    private static final Uri PAGE = Uri.parse("https://intranet.example/page");

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
    }

    private static Intent customTab() {
        return new CustomTabsIntent.Builder().build().intent.setData(PAGE);
    }

    private static Intent routed(Intent launch, SDKContext.State state) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("com.lanrilor.browser.ui.SplashActivityNew", shadow.getNextStartedActivity().getComponent().getClassName());
        activity.onStateChanged(state);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void customTabsStayInTheCallersTaskAndOtherUrlsOpenTheBrowser() {
        Intent tab = routed(customTab(), SDKContext.State.CONFIGURED);
        assertEquals(PhoneCustomTabsActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(PAGE, tab.getData());
        assertEquals(0, tab.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent view = routed(new Intent(Intent.ACTION_VIEW, PAGE), SDKContext.State.CONFIGURED);
        assertEquals(PhoneBrowserActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent fullUi = routed(CustomTabsIntent.setAlwaysUseBrowserUI(customTab()),
                SDKContext.State.CONFIGURED);
        assertEquals(PhoneBrowserActivity.class.getName(), fullUi.getComponent().getClassName());
    }

    @Test
    public void nothingStartsWhileTheSdkIsIdle() {
        assertNull(routed(new Intent(Intent.ACTION_VIEW, PAGE), SDKContext.State.IDLE));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletsGetTheTabletScreens() {
        assertEquals(TabletCustomTabsActivity.class.getName(),
                routed(customTab(), SDKContext.State.CONFIGURED).getComponent().getClassName());
        assertEquals(TabletBrowserActivity.class.getName(),
                routed(new Intent(Intent.ACTION_VIEW, PAGE), SDKContext.State.CONFIGURED).getComponent().getClassName());
    }
}
