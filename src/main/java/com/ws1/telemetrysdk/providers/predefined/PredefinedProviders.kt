package com.ws1.telemetrysdk.providers.predefined

import android.content.Context
import activity.ComplianceActivityMonitor
import apps.DeviceAppListProvider
import com.ws1.telemetrysdk.providers.info.airplane.AirplaneModeProvider
import com.ws1.telemetrysdk.providers.info.battery.BatteryPowerProvider
import com.ws1.telemetrysdk.providers.info.time.TimeZoneChangeProvider
import com.ws1.telemetrysdk.providers.info.wifi.WifiEnablementProvider
import compliance.ComplianceInfoProvider
import device.DeviceAttributeProvider
import listeners.AnalyticsListener
import legacy.LegacyDeviceAttributeProvider
import telemetry.location.LocationAttributeProvider
import manifest.ManifestProvider
import netinfo.NetworkAttributeProvider
import netinfo.NetworkSpeedAttributeProvider
import providers.ObservableProvider
import provider.PullableProvider
import queue.ProviderQueue
import records.RecordsProvider
import app.screenshot.ScreenshotMonitorImpl
import app.signal.SignalStrengthMonitor
import app.telemetry2.ProviderFactory

/**
 * Class to create and retrieve the list of different available providers predefined in the TelemetrySdk.
 */
class PredefinedProviders private constructor(context: Context) {
    /**
     * The constructor is private, so instances come only from this factory companion, which is
     * given the constructor reference.
     */
    companion object PredefinedProvidersFactory : ProviderFactory<PredefinedProviders, Context>(::PredefinedProviders)

    private val pullProviders: ProviderQueue
    private val pushProviders: ProviderQueue
    private val verboseContainer: PostableProviderContainer
    private val errorContainer: PostableProviderContainer
    private val settingsProviders: MutableList<PullableProvider>
    private val observableProviders: MutableList<ObservableProvider>

    /**
     * Every provider is obtained through its own get(context) call. The pull list and the
     * observable list are fixed here and never grow inside this class.
     */
    init {
        val deviceAppListProvider = DeviceAppListProvider.get(context)
        val deviceAttributeProvider = DeviceAttributeProvider.get(context)
        val locationAttributeProvider = LocationAttributeProvider.get(context)
        val networkAttributeProvider = NetworkAttributeProvider.get(context)
        val networkSpeedAttributeProvider = NetworkSpeedAttributeProvider.get(context)
        val deviceAttributeProviderLegacy = LegacyDeviceAttributeProvider.get(context)
        val complianceInfoProvider = ComplianceInfoProvider.get(context)
        val manifestProvider = ManifestProvider
        settingsProviders = mutableListOf(
            deviceAppListProvider,
            deviceAttributeProvider,
            locationAttributeProvider,
            networkAttributeProvider,
            networkSpeedAttributeProvider,
            deviceAttributeProviderLegacy,
            manifestProvider,
            complianceInfoProvider
        )

        val airPlaneModeProvider = AirplaneModeProvider.get(context)
        val recordsProvider = RecordsProvider.get(context)
        val batteryPowerProvider = BatteryPowerProvider.get(context)
        // The network and network-speed providers are fetched through the same get calls used for
        // the pull list, so they take part in both the pull queue and the observed list.
        val networkChangeProvider = NetworkAttributeProvider.get(context)
        val networkSpeedProvider = NetworkSpeedAttributeProvider.get(context)
        val complianceActivityMonitor = ComplianceActivityMonitor.get(context)
        val screenshotMonitor = ScreenshotMonitorImpl.get(context)
        val timeZoneChangeProvider = TimeZoneChangeProvider.get(context)
        val wifiEnablementProvider = WifiEnablementProvider.get(context)
        val signalStrengthMonitor = SignalStrengthMonitor.get(context)
        observableProviders = mutableListOf(
            airPlaneModeProvider,
            recordsProvider,
            batteryPowerProvider,
            networkChangeProvider,
            networkSpeedProvider,
            complianceActivityMonitor,
            screenshotMonitor,
            timeZoneChangeProvider,
            wifiEnablementProvider,
            signalStrengthMonitor
        )

        pullProviders = ProviderQueue(settingsProviders)

        // Building the verbose container at once sets it as listener on all ten observable
        // providers. Their analytics are dropped until setDataHandler gives it a handler.
        verboseContainer = PostableProviderContainer(observableProviders, PostableProviderContainer.PostableProviderLogLevel.VERBOSE)
        // Starts empty. Providers added at runtime through the extension land here.
        pushProviders = ProviderQueue()
        // No providers are passed, so resume and stop on this container loop over nothing. It
        // still forwards any analytic passed to its observe.
        errorContainer = PostableProviderContainer(logLevel = PostableProviderContainer.PostableProviderLogLevel.ERROR)
    }

    /**
     * Method returns a Container Class that contains all available providers capable of pushing Verbose data during runtime for [PredefinedProviders].
     * @return a [PostableProviderContainer] object that contains available Verbose Postable providers.
     * */
    fun getVerboseContainer(): PostableProviderContainer{
        return this.verboseContainer
    }

    /**
     * Method returns a Container Class that contains all available providers capable of pushing Error data during runtime for [PredefinedProviders].
     * The container is created without any providers.
     * @return a [PostableProviderContainer] object that contains available Error Postable providers.
     * */
    fun getErrorContainer(): PostableProviderContainer {
        return this.errorContainer
    }

    /**
     * Method returns a Queue Class that contains all available providers capable of sending data based on request for [PredefinedProviders].
     * @return a [ProviderQueue] object that contains available pullable providers.
     * */
    fun getPullProviders(): ProviderQueue{
        return this.pullProviders
    }

    /**
     * Method returns the queue that holds providers added at runtime for the Telemetry SDK. The queue is created empty.
     * @return a [ProviderQueue] object that contains the added providers.
     * */
    fun getPushProviders(): ProviderQueue {
        return this.pushProviders
    }

    /**
     * Both containers get the same handler, so verbose and error analytics reach one sink.
     */
    fun setDataHandler(dataHandler: AnalyticsListener) {
        verboseContainer.setDataHandler(dataHandler)
        errorContainer.setDataHandler(dataHandler)
    }

    fun resumeObserving() {
        verboseContainer.resumeObserving()
        errorContainer.resumeObserving()
    }

    /**
     * Stop failures are caught inside each container, so the error container is reached even when
     * a verbose provider's stop throws.
     */
    fun stopObserving() {
        verboseContainer.stopObserving()
        errorContainer.stopObserving()
    }
}
