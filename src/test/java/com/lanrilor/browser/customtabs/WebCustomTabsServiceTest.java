package com.lanrilor.browser.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import androidx.browser.customtabs.CustomTabsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom tabs: another app finds the browser's custom tabs service, warms it up and opens a session. */
@RunWith(RobolectricTestRunner.class)
public class WebCustomTabsServiceTest {

    @Test
    public void clientFindsTheServiceAndStartsASession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent connect = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(connect, 0);
        assertEquals(WebCustomTabsService.class.getName(), info.serviceInfo.name);

        WebCustomTabsService service = Robolectric.setupService(WebCustomTabsService.class);
        ICustomTabsService api = ICustomTabsService.Stub.asInterface(service.onBind(connect));
        assertTrue(api.warmup(0));
        assertTrue(api.newSession(new ICustomTabsCallback.Default() {
            private final Binder binder = new Binder();

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }));
    }
}
