package com.lanrilor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.browser.util2.NotificationHelper;
import app.di.DaggerAppComponent;
import app.state.AppState;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.ui.utility.NotificationPermissionsCompat;
import com.lanrilor.browser.ui.QRScanTextDisplayActivity;

/** Notifications: the page-permission notification keeps NotificationService in the foreground until it is stopped. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void permissionNotificationRunsInTheForegroundUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        QRScanTextDisplayActivity activity = Robolectric.buildActivity(QRScanTextDisplayActivity.class).get();
        Notification notification = new NotificationCompat.Builder(app, "WEBRTC")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationHelper.INSTANCE.showNotification(1, notification);
        NotificationService.Companion.startNotificationService(activity, notification);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        assertSame(notification, shadowOf(service.get()).getLastForegroundNotification());
        assertSame(notification, shadowOf(manager).getNotification(1));

        NotificationService.Companion.stopNotificationService();
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void eachShownNotificationPromptCountsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        // ConfigurationManager keeps the preferences of the first context it was made with: make it anew.
        Field instance = ConfigurationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // The first prompt shows at once; the next needs a day since it.
        assertTrue(NotificationPermissionsCompat.shouldShowNotification());
        assertEquals(1, ConfigurationManager.getInstance().getNotificationPromptCount());
        assertFalse(NotificationPermissionsCompat.shouldShowNotification());
        ConfigurationManager.getInstance().setNotificationPromptLastShown(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        assertTrue(NotificationPermissionsCompat.shouldShowNotification());
        assertEquals(2, ConfigurationManager.getInstance().getNotificationPromptCount());
    }
}
