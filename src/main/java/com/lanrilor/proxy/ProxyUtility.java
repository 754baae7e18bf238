package com.lanrilor.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.lanrilor.net.ProxyDeterminer;

import app.res.ResourceIds;

import app.util.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Iterator;
import java.util.Map;

public class ProxyUtility {

    /**
     * Set once under the class lock and never reset, so the receiver is registered at most once
     * per process however often the proxy changes.
     */
    private static boolean proxyChangeReceiverRegistered;

    private static synchronized void registerProxyChangeReceiver(Context context) {
        if (proxyChangeReceiverRegistered) {
            return;
        }
        proxyChangeReceiverRegistered = true;
        Logger2.i("Proxy", "Registering for proxy change broadcast");
        IntentFilter proxyChangeFilter = new IntentFilter();
        proxyChangeFilter.addAction("android.intent.action.PROXY_CHANGE");
        context.registerReceiver(ProxyChangeReceiver.getInstance(), proxyChangeFilter);
    }

    private static boolean applyProxy(Context context,String proxyHost, int proxyPort) {
        // Taken before this call changes any proxy setting. When it exists and its host differs,
        // ignoring case, from the new host, it is saved as the configured proxy. On removal
        // proxyHost is null, so nothing is saved.
        Proxy existingSystemProxy = ProxyDeterminer.getSystemProxy();
        if (existingSystemProxy != null && proxyHost != null) {
            InetSocketAddress socketAddress = (InetSocketAddress) existingSystemProxy.address();
            if (socketAddress != null && !proxyHost.equalsIgnoreCase(socketAddress.getHostName())) {
                ProxyDeterminer.setConfiguredProxy(existingSystemProxy);
            }
        }
        // Marks a proxy as configured on every call, including the removal call with a null host.
        ProxyDeterminer.setProxyConfigured(true);
        registerProxyChangeReceiver(context);
        setSystemProxy(proxyHost,proxyPort);
        // The result comes solely from the WebView notification; the property writes above do not
        // affect the returned value.
        boolean result = notifyWebViewOfProxyChange(context, proxyHost, proxyPort, "ProxyChangeListener");
        Logger2.d("Proxy", "Proxy Set to = " + result);
        return result;
    }

    private static void setSystemProxy(String proxyHost, int proxyPort) {
        if (proxyHost == null || proxyPort == 0) {
            Logger2.i("Proxy", "Clearing system proxy");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        } else {
            Logger2.i("Proxy", "Setting system proxy");
            System.setProperty("http.proxyHost", proxyHost);
            System.setProperty("http.proxyPort", "" + proxyPort);
            System.setProperty("https.proxyHost", proxyHost);
            System.setProperty("https.proxyPort", "" + proxyPort);
        }
    }

    private static void showProxyToast(Context context,String proxyHost,int portNumber){
        // The error string resource is used as a format pattern that receives the host and then
        // the port, both as strings.
        Toast.makeText(context, String.format(context.getString(ResourceIds.proxyErrorMessage), proxyHost, Integer.toString(portNumber)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Invokes the proxy change receivers registered in this app so that the WebView picks up the new proxy.
     * @param context Context of app which is added to proxy.
     * @param host Host of the proxy.
     * @param port Port of the proxy
     * @param proxyChangeReceiverName Name of the broadcastReceiver of Web view which listen to PROXY_CHANGED
     * @return true of false as per result returned after setting the proxy.
     */
    private static boolean notifyWebViewOfProxyChange(Context context, String host, int port, String proxyChangeReceiverName) {
        String info = String.format("Setting proxy (%s, %s)", host, port);
        Logger2.i("Proxy", "Triggering a proxy change broadcast to WebView");

        // Walks Application.mLoadedApk to LoadedApk.mReceivers, a map whose values are maps keyed
        // by the receiver objects this app has registered. Any missing field, access problem or
        // failing onReceive lands in the catch and yields false.
        try {
            final Class widgetProxyClass = Class.forName("android.app.Application");
            final Field loadedApkField = widgetProxyClass.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Context applicationContext = context.getApplicationContext();
            final Object loadedApkInfo = loadedApkField.get(applicationContext);
            final Class apkClass = Class.forName("android.app.LoadedApk");
            final Field receiversField = apkClass.getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            final Map receivers = (Map) receiversField.get(loadedApkInfo);

            for (Object receiverMapEntry : receivers.values()) {
                for (Object receiver : ((Map) receiverMapEntry).keySet()) {
                    final Class receiverClass = receiver.getClass();
                    // Matches on a substring of the receiver's class name, either the passed name
                    // or the second fixed fragment. Several receivers can match, and each one is
                    // invoked.
                    if (receiverClass.getName().contains(proxyChangeReceiverName) || receiverClass.getName().contains("bMh")) {
                        // getDeclaredMethod only sees methods declared on that exact class. A
                        // matching receiver that inherits onReceive therefore throws
                        // NoSuchMethodException, and the whole notification returns false.
                        final Method onReceiveMethod = receiverClass.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        final Intent fakeIntent = new Intent("android.intent.action.PROXY_CHANGE");
                        // Delivers a PROXY_CHANGE intent with a null PROXY_INFO extra straight to
                        // onReceive, without going through the broadcast system.
                        fakeIntent.putExtra("android.intent.extra.PROXY_INFO", (String) null);

                        onReceiveMethod.invoke(receiver, applicationContext, fakeIntent);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e("Proxy", "Exception while setting Proxy", e);
            return false;
        }
        Logger2.i("Proxy", "proxy change broadcast to WebView - success");
        return true;
    }

    //Check if the system proxy is set to local.
    public static boolean isSystemProxySetToLocal(int proxyPort) {
        Proxy systemProxy = ProxyDeterminer.getSystemProxy();
        Logger2.d("Proxy", "System Proxy= " + systemProxy);
        if (systemProxy == null) {
            return false;
        } else {
            Proxy currentlySetProxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", proxyPort));
            boolean result = systemProxy.equals(currentlySetProxy);
            Logger2.d("Proxy", "System proxy and local proxy match= " + result);
            return result;
        }
    }

    public static boolean isWithProxyAuthenticator() {
        Logger2.i("Proxy", "Proxy Authenticator state - false");
        // Always reports false, whatever the current state.
        return false;
    }

    /**
     * Clears the proxy configuration and logs whether that succeeded.
     * @param context application or activity context.
     */
    public static void removeProxyConfiguration(Context context) {
            boolean isSuccessful = applyProxy(context.getApplicationContext(), null, 0);
            if (isSuccessful) {
                Logger2.d("Proxy", "Proxy removed successfully.");
            } else {
                Logger2.d("Proxy", "Removing proxy failed.");
            }
    }

    /**
     *
     * @param context application or application activity context.
     * @param proxyPort The port on which SDK GW is listening
     */
    public static void setProxy(Context context, int proxyPort) {
            final String proxyHost = "127.0.0.1";
            boolean success = false;
            // A port of -1 skips applyProxy entirely, so success stays false. The failure is
            // logged, and an Activity caller sees the toast with port -1.
            if (proxyPort != -1){
                success = applyProxy(context.getApplicationContext(), proxyHost,proxyPort);
            }
            if (success) {
                Logger2.d("Proxy", String.format("Local Proxy '%s:%s' set successfully.", proxyHost, proxyPort));
            } else {
                Logger2.d("Proxy", String.format("Local Proxy '%s:%s' setting failed.", proxyHost, proxyPort));
                if( context instanceof Activity){
                    showProxyToast(context,proxyHost,proxyPort);
                }
            }
    }
}
