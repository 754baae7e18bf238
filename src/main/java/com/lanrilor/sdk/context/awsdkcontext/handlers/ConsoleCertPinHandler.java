/*
 * Pins the console server's certificates, then in the background registers and fetches pins for
 * four rules-location hosts read from the device compromise checker config. The step is skipped
 * when no server URL is set, or when pinning is already overridden and the '_ad_pins' flag is not
 * stale. The model is kept in a field so the asynchronous callbacks of fetchPins can continue the
 * chain. A success with Boolean.TRUE clears the staleness flag, and a failure either skips ahead
 * or stops the chain through the callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.solleno.SolleNoState;
import com.lanrilor.solleno.SSLPinningSettings;
import com.lanrilor.solleno.service.PinFetcher;
import com.lanrilor.core.security.cdd.DeviceCompromiseChecker;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.entity.PinSource;
import com.lanrilor.storage.entity.PinVersion;
import app.unenroll.HmacRefreshObserver;
import pinning.HostRecord;
import org.koin.java.KoinJavaComponent;
import repository.DataRepository;
import task.queue.BackgroundTasks;
import app.util.Logger2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handler to pin the console host and to fetch pins for the compromise detection hosts.
 */
public class ConsoleCertPinHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    /**
     * Receives the failures that stop the chain.
     */
    private AwSdkContextImpl.KeyStoreCallback callback;
    private HmacRefreshObserver contextProvider;
    private SDKDataModel dataModel;

    public ConsoleCertPinHandler(HmacRefreshObserver contextProvider, AwSdkContextImpl.KeyStoreCallback callback)
    {
        this.contextProvider = contextProvider;
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);

        // There is nothing to pin without a server URL, so the chain continues unchanged.
        if (TextUtils.isEmpty(model.getServerUrl()))
        {
            handleNextHandler(model);
            return;
        }

        // Staleness of '_ad_pins' is judged against the refresh interval in milliseconds; both
        // conditions must hold to skip, so a non-overridden setting always leads to a fetch.
        long refreshInterval = SolleNoState.getRefreshIntervalMillis();
        SSLPinningSettings pinningSettings = SDKContextHolder.getInstance().getPinningManager();
        if (pinningSettings.isOverridden() && !model.isPinStale("_ad_pins", refreshInterval, TimeUnit.MILLISECONDS))
        {
            // Pins are already set up and not yet stale, so this step can be skipped
            handleNextHandler(model);
            return;
        }

        try
        {
            // Pinning is enabled before the fetch. fetchCddPins runs as soon as fetchPins returns,
            // without waiting for its callback, and is not reached if fetchPins throws.
            pinningSettings.setEnabled(true);
            mSdkContextHelper.fetchPins(0, contextProvider.getContext(), model.getServerUrl(), this);
            fetchCddPins();
        }
        catch (LanriLorSDKException e)
        {
            onFailed(e);
        }
    }

    private void fetchCddPins() {
        Logger2.debug("ConsoleSolleNoH", "Fetch CDD Pins called");
        // The repository and fetcher are resolved on the calling thread and captured by the
        // background task.
        DataRepository pinRepository = KoinJavaComponent.get(DataRepository.class);
        PinFetcher pinFetcher = KoinJavaComponent.get(PinFetcher.class);
        try {
            // All four URIs are built before anything is posted, so a single malformed location
            // logs an error and none of the hosts are processed.
            final List<URI> uris = ListFactory.listOf(new URI(DeviceCompromiseChecker.INSTANCE.getConfig().getWs1FedRampRulesLocation()),
                    new URI(DeviceCompromiseChecker.INSTANCE.getConfig().getNonWs1FedRampRulesLocation()),
                    new URI(DeviceCompromiseChecker.INSTANCE.getConfig().getWs1SdkRulesLocation()),
                    new URI(DeviceCompromiseChecker.INSTANCE.getConfig().getNonWs1SdkRulesLocation()));
            BackgroundTasks.postToBackground(() -> addAdHosts(uris, pinRepository, pinFetcher));
        } catch (URISyntaxException e) {
            Logger2.error("ConsoleSolleNoH", "CDD Invalid URL", e);
        }
    }

    /**
     * For each URI, inserts a host record with autodiscovery source and version V2 only when the
     * host is not already stored, then asks the fetcher to fetch pins for that host.
     */
    private static void addAdHosts(List<URI> list, DataRepository pinRepository, PinFetcher pinFetcher) {
        for (URI uri : list) {
            if (pinRepository.findByHost(uri.getHost()) == null) {
                pinRepository.insertHost(new HostRecord(uri.getHost(), PinSource.AUTODISCOVERY, PinVersion.V2));
            }
            Logger2.debug("ConsoleSolleNoH", "Fetch from AD.. for this url " + uri.getHost());
            pinFetcher.fetchFromAD(uri.getHost());
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        Context context = KoinJavaComponent.get(Context.class);
        // No network, or a pinning failure while strict pinning is off, does not stop the chain.
        // Any other status, including a pinning failure under strict pinning, goes to the callback
        // and the chain stops here.
        if (e.getStatus() == SDKStatusCode.SDK_CONTEXT_NO_NETWORK ||
                (e.getStatus() == SDKStatusCode.SDK_CERT_PINNING_FAILED && !SolleNoState.isStrictPinningEnabled(context)))
        {
            handleNextHandler(dataModel);    // Skip to the next handler
        }
        else
        {
            Logger2.warn("ConsoleSolleNoH","exception while trying to cert pin console host ", e);
            callback.onFailed(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {
        // This is a reference comparison with the canonical Boolean.TRUE instance; false, null or
        // any other value still continues the chain but does not clear '_ad_pins'.
        if (returnValue == Boolean.TRUE)
        {
            dataModel.clearFlag("_ad_pins");
        }
        handleNextHandler(dataModel);
    }
}
