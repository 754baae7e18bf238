package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContext;

import org.koin.java.KoinJavaComponent;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.identity.Channel;
import app.identity.ChannelDispatcher;
import app.identity.P2PUtils;
import app.identity.ReportingContext;
import app.util.Logger2;

/**
 * Base of the channels SDK apps on one device share data over. P2PProvider serves this app's
 * createBundle to peers and hands each peer's bundle to validateComponent; discover asks every
 * peer app for its bundle, performWipe pushes this app's bundle to every peer.
 */
public abstract class AbstractP2PClient implements Channel {
    protected final Context context;
    protected final Looper looper;
    private final List<ChannelDispatcher> listeners = new CopyOnWriteArrayList<>();
    private Bundle receivedBundle;

    protected AbstractP2PClient(Context context, Looper looper) {
        this.context = context;
        this.looper = looper;
    }

    /**
     * The SDK's secure preferences, where the console host, group id and user are kept.
     */
    public static SharedPreferences getPreferences(Context context) {
        return ((SDKContext) KoinJavaComponent.get(SDKContext.class)).getSecurePreferences();
    }

    /**
     * The id of a channel bound to the console host: prefix and host, or "" while no host is kept.
     */
    public static String hostChannelId(Context context, String prefix) {
        String host = getPreferences(context).getString("host", "");
        return TextUtils.isEmpty(host) ? "" : prefix + host;
    }

    public void addListener(ChannelDispatcher listener) {
        listeners.add(listener);
    }

    public void removeListener(ChannelDispatcher listener) {
        listeners.remove(listener);
    }

    /**
     * Asks every peer app for its bundle of this channel; the answers come in through
     * validateComponent.
     */
    public void discover() {
        try {
            P2PProvider.dispatchQueries(context, this, P2PUtils.getP2PPackageNames(context), null);
        } catch (Throwable thrown) {
            Logger2.error("P2PClient", "Peer query failed for " + getName(), thrown);
        }
    }

    /**
     * Whether a peer's bundle is newer than the one received before (null when none was).
     */
    protected abstract boolean hasChanged(Bundle newData, Bundle previousData);

    /**
     * Called with a peer's bundle once it was accepted as new.
     */
    public void onBundleReceived(Bundle bundle) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
    }

    public boolean isSameBundle(Bundle oldBundle, Bundle newBundle) {
        if (oldBundle == null || newBundle == null) {
            return oldBundle == newBundle;
        }
        if (!oldBundle.keySet().equals(newBundle.keySet())) {
            return false;
        }
        for (String key : oldBundle.keySet()) {
            if (!Objects.deepEquals(oldBundle.get(key), newBundle.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A peer's bundle: kept and handed to onBundleReceived when processBundle accepts it and it
     * differs from and is newer than the one kept; every listener hears of each answer.
     */
    @Override
    public boolean validateComponent(ComponentName componentName, Bundle bundle, int code) {
        boolean accepted = false;
        if (processBundle(bundle)) {
            synchronized (this) {
                accepted = !isSameBundle(receivedBundle, bundle) && hasChanged(bundle, receivedBundle);
                if (accepted) {
                    receivedBundle = bundle;
                }
            }
            if (accepted) {
                try {
                    onBundleReceived(bundle);
                } catch (ReflectiveOperationException e) {
                    Logger2.error("P2PClient", "Bundle from " + componentName + " not applied", e);
                    accepted = false;
                }
            }
        }
        for (ChannelDispatcher listener : listeners) {
            listener.onChannelReady(componentName, this, bundle, code);
        }
        return accepted;
    }

    /**
     * Pushes this app's current bundle to every peer app (nothing when createBundle gives null).
     */
    @Override
    public void performWipe() {
        try {
            P2PProvider.dispatchUpdates(context, createBundle(2, TimeUnit.SECONDS), this, P2PUtils.getP2PPackageNames(context));
        } catch (Throwable thrown) {
            Logger2.error("P2PClient", "Peer update failed for " + getName(), thrown);
        }
    }

    @Override
    public Bundle createBundleWithKeys(int timeout, TimeUnit unit, String[] keys) {
        Bundle bundle = createBundle(timeout, unit);
        if (bundle == null || keys == null) {
            return bundle;
        }
        List<String> wanted = Arrays.asList(keys);
        Bundle selected = new Bundle(bundle);
        for (String key : bundle.keySet()) {
            if (!wanted.contains(key)) {
                selected.remove(key);
            }
        }
        return selected;
    }

    @Override
    public Bundle createExtendedBundle(int timeout, TimeUnit unit, int code, String[] keys) {
        return createBundleWithKeys(timeout, unit, keys);
    }

    @Override
    public ComponentName getComponent(Context context) {
        return new ComponentName(context, P2PService.class);
    }

    /**
     * Only peer apps ReportingContext trusts share channel data.
     */
    @Override
    public boolean isAuthorized(Context context, String name) {
        return ReportingContext.reportPackage(name, context);
    }
}
