// Stand-in for the crash-report client (Crittercism; not served, and its collector can't be had
// here): only the members CrashReporter calls. It records locally, with no network: crashes caught
// by the uncaught-exception handler it installs, handled exceptions, breadcrumbs, user flows and
// network requests go to files/crittercism/reports.txt (one line each) and the Android log.
package com.crittercism.app;

import android.content.Context;
import android.webkit.WebView;

import com.crittercism.constants.telemetry.TelemetryFeature;
import com.crittercism.internal.InternalLogger;
import com.crittercism.uemprovider.UemInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

public final class Crittercism {
    private static final int MAX_BREADCRUMBS = 100;
    private static final List<String> breadcrumbs = new ArrayList<>();
    private static final Map<String, Long> userFlows = new HashMap<>();
    private static final Set<TelemetryFeature> telemetryOptIns = EnumSet.noneOf(TelemetryFeature.class);
    private static final Map<TelemetryFeature, Map<String, Object>> privacyConfigurations = new HashMap<>();
    private static File reportFile;
    private static String username;
    private static boolean sdkOptIn;
    private static UemInfo uemInfo;

    private Crittercism() {
    }

    public static synchronized void initialize(Context context, String appId, CrittercismConfig config) {
        File dir = new File(context.getFilesDir(), "crittercism");
        dir.mkdirs();
        reportFile = new File(dir, "reports.txt");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            record("crash", stackTrace(e));
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        record("init", appId);
    }

    public static void setUsername(String name) {
        username = name;
    }

    public static void setSdkOptInStatus(boolean optIn) {
        sdkOptIn = optIn;
    }

    public static synchronized void setTelemetryOptInStatus(TelemetryFeature feature) {
        telemetryOptIns.add(feature);
    }

    public static synchronized void telemetryOptOut() {
        telemetryOptIns.clear();
    }

    public static synchronized void setPrivacyConfiguration(Map<String, Object> configuration, TelemetryFeature feature) {
        if (configuration == null) {
            privacyConfigurations.remove(feature);
        } else {
            privacyConfigurations.put(feature, configuration);
        }
    }

    public static void setUemInfo(UemInfo info) {
        uemInfo = info;
    }

    public static synchronized void beginUserFlow(String name) {
        userFlows.put(name, System.currentTimeMillis());
        record("flow begin", name);
    }

    public static synchronized void endUserFlow(String name) {
        Long start = userFlows.remove(name);
        record("flow end", start == null ? name : name + " " + (System.currentTimeMillis() - start) + "ms");
    }

    public static synchronized void leaveBreadcrumb(String breadcrumb) {
        if (breadcrumbs.size() == MAX_BREADCRUMBS) {
            breadcrumbs.remove(0);
        }
        breadcrumbs.add(breadcrumb);
    }

    public static void logHandledException(Throwable e) {
        record("handled", stackTrace(e));
    }

    public static void logNetworkRequest(String method, URL url, long start, long end, long sent,
                                         int responseCode, Exception e) {
        record("network", method + " " + url + " " + responseCode + " " + (end - start) + "ms " + sent + "B"
                + (e == null ? "" : " " + e));
    }

    public static void instrumentWebView(WebView webView) {
        record("webview", String.valueOf(webView));
    }

    public static NetworkInstrumentation getNetworkInstrumentation() {
        return new NetworkInstrumentation() {
            @Override
            public OkHttpClient applyInstrumentation(OkHttpClient client) {
                return client.newBuilder().addInterceptor(chain -> {
                    long start = System.currentTimeMillis();
                    okhttp3.Request request = chain.request();
                    long sent = request.body() == null ? 0 : request.body().contentLength();
                    try {
                        okhttp3.Response response = chain.proceed(request);
                        logNetworkRequest(request.method(), request.url().url(), start,
                                System.currentTimeMillis(), sent, response.code(), null);
                        return response;
                    } catch (IOException e) {
                        logNetworkRequest(request.method(), request.url().url(), start,
                                System.currentTimeMillis(), sent, 0, e);
                        throw e;
                    }
                }).build();
            }
        };
    }

    private static String stackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static synchronized void record(String kind, String text) {
        String line = System.currentTimeMillis() + " " + kind + (username == null || username.isEmpty() ? "" : " [" + username + "]")
                + ": " + text + (kind.equals("crash") || kind.equals("handled") ? " breadcrumbs=" + breadcrumbs : "");
        InternalLogger.error(line);
        if (reportFile == null) {
            return;
        }
        try (FileWriter out = new FileWriter(reportFile, true)) {
            out.write(line.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            InternalLogger.exception(e);
        }
    }
}
