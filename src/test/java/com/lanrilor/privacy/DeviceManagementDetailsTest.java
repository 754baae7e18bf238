package com.lanrilor.privacy;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.browser.R;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;
import com.lanrilor.privacy.ui.DeviceManagementDetailsFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagementDetailsTest {

    /** The console's device-management details: one item the user is told is collected. */
    private static final String DETAILS = "{\"WhatWeCannotSee\":[],\"HowWeCanProtectYou\":[],\"OwnershipTypeMask\":1,"
            + "\"WhatWeCollect\":[{\"ItemName\":\"Desk number\",\"ItemImageLabel\":\"Desk number\","
            + "\"ItemMainImageLabel\":\"The desk the device is kept at\",\"SubItemsVisible\":false}]}";

    private HttpServer console;

    @After
    public void stopConsole() {
        if (console != null) {
            console.stop(0);
        }
    }

    @Test
    public void thePolicyScreenOpensTheDeviceManagementDetailsTheConsolePublishes() throws Exception {
        // The console answers once the details screen listens, so the screen's refresh shows it.
        CountDownLatch screenOpen = new CountDownLatch(1);
        console = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        console.createContext("/privacy", exchange -> {
            try {
                screenOpen.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = DETAILS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        console.start();
        Context context = RuntimeEnvironment.getApplication();
        PrivacyManager.instance.init(context.getSharedPreferences("privacy_dm_test", Context.MODE_PRIVATE));
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setDataSharingShow(false);
        config.setDeviceManagementLink("http://localhost:" + console.getAddress().getPort() + "/privacy");

        assertTrue(PrivacyManager.instance.shouldShowPrivacy(config));
        AWPrivacyMainActivity activity = Robolectric.buildActivity(AWPrivacyMainActivity.class,
                PrivacyManager.instance.createPrivacyIntent(context, config, new PrivacyResultCallback() {
                    @Override
                    public void onResult(PrivacyResult privacyResult) {
                    }
                })).setup().get();
        View root = activity.getWindow().getDecorView();

        clickRow(root, context.getString(R.string.device_management_title));
        clickRow(root, context.getString(R.string.whatWeCollect));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.privacy_container)
                instanceof DeviceManagementDetailsFragment);
        screenOpen.countDown();

        long deadline = System.currentTimeMillis() + 10000;
        while (!shows(root, "Desk number") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shows(root, "Desk number"));
    }

    /** Clicks the list row that shows the text, as the user taps it. */
    private static void clickRow(View root, String text) {
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View row = rowWith(root, text);
        assertTrue("no row " + text, row != null);
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View rowWith(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (view instanceof RecyclerView && shows(child, text)) {
                    return child;
                }
                View found = rowWith(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
