package com.lanrilor.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import app.browser.util2.CrashReporter;
import app.di.DaggerAppComponent;
import app.state.AppState;

import com.lanrilor.browser.config.ConfigurationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** What the Application's attach sets up, then the console's privacy policies. */
    private File start(boolean allowCrashReports) throws Exception {
        // ConfigurationManager keeps the preferences of the first context it was made with: make it anew.
        Field instance = ConfigurationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppState.getInstance().setContext(context);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(context).setContext(context).build());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PolicyAllowCrashReporting", allowCrashReports)
                .putInt("PolicyAllowFeatureAnalytics", 1).commit();
        new LanriLorBrowserApp().installCrashHandler();
        return new File(context.getFilesDir(), "crittercism/reports.txt");
    }

    @Test
    public void theStartInstallsReportingOnlyWhereThePolicyAllowsIt() throws Exception {
        File reports = start(false);
        assertFalse(reports.exists());

        start(true);
        CrashReporter.INSTANCE.logException(new IllegalStateException("handled boom"));
        String text = new String(Files.readAllBytes(reports.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("init: "));
        assertTrue(text, text.contains("flow begin: APP LAUNCH TIME COLD"));
        assertTrue(text, text.contains("handled: java.lang.IllegalStateException: handled boom"));
    }
}
