package com.lanrilor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.browser.util2.NotificationHelper;
import app.di.DaggerAppComponent;
import app.state.AppState;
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
}
