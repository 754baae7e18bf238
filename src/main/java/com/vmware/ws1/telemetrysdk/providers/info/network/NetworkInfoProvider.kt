/*
 * Tracks the device's network state and posts attributes and events about it to an analytics sink.
 * Network callback events and connectivity broadcasts all go through postNetworkInterfaceChange.
 * That method compares the new interface with the last-seen values kept in NetworkInfoStore, posts
 * a change event and attribute when they differ, settles a network ID, then queues a refresh of
 * the IP, internet and VPN attributes. get answers one-off attribute reads, each with a fixed
 * time-to-live. Posts are silently dropped until setAnalyticsSink has been called, and
 * startListening must run before any callback events arrive.
 */
package com.vmware.ws1.telemetrysdk.providers.info.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import events.NetworkInterfaceChange
import com.vmware.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.vmware.ws1.telemetrysdk.data.analytics.Analytic
import com.vmware.ws1.telemetrysdk.data.analytics.AnalyticType
import sinks.AnalyticSink
import providers.ObservableProvider
import providers.PostableProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import utils.Clock
import utils.RefreshQueue
import utils.SingletonHolder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class NetworkInfoProvider private constructor(private val context: Context) : BroadcastReceiver(), ObservableProvider, PostableProvider {
	companion object: SingletonHolder<NetworkInfoProvider, Context>(::NetworkInfoProvider)

	/**
	 * Stays null until setAnalyticsSink runs; every post goes through ?. so anything observed
	 * before then is skipped, not buffered.
	 */
	private var analyticsSink: AnalyticSink? = null

	private val networkInfoStore: NetworkInfoStore = NetworkInfoStore.getInstance(context)

	private val refreshQueue = RefreshQueue("NetworkDataRefreshQueue")

	/**
	 * Released when a network ID resolves, then swapped for a fresh latch, so a pending
	 * five-second wait ends early only on the next resolution after it started.
	 */
	private var refreshLatch = CountDownLatch(1)

	/**
	 * Registered as the default-network callback in startListening, so it only hears about the
	 * network the system currently uses by default.
	 */
	private val networkCallback = object : ConnectivityManager.NetworkCallback() {
		override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
			postNetworkInterfaceChange(networkInfoStore.getNetworkInterface(networkCapabilities))
        }

		override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            // Reads the address from the store instead of linkProperties and posts only when it
            // differs from the last value sent, so repeated link updates with the same address
            // produce one attribute.
            val currentIPAddress = networkInfoStore.getIpAddress()
            if (currentIPAddress != networkInfoStore.lastIpAddress) {
                getAnalyticsSink()?.post(Analytic(
                    name = "ip_address",
                    value = Json.encodeToJsonElement(currentIPAddress),
                    type = AnalyticType.Attribute,
                    feature = TelemetrySDKConstants.Feature.ZeroTrust
                ))

				// Set last observed value to handle duplicates
				networkInfoStore.lastIpAddress = currentIPAddress
            }
		}

		override fun onLost(network: Network) {
			// A null interface makes the change event read old → null and clears
			// lastConnectivityType, so the next network is always reported as new.
			postNetworkInterfaceChange(null)
		}
	}

	/**
	 * Unknown names return null; the key set must match servesAttribute. Latency and jitter get a
	 * TTL of 900, all others 300.
	 */
	override fun get(attributeName: String): Analytic? {
		return when(attributeName) {
			"ip_address" -> createAttribute(attributeName, networkInfoStore.getIpAddress(), 300)
			"mobile_network_type" -> createAttribute(attributeName, networkInfoStore.getMobileNetworkType(), 300)
			"mobile_signal_strength" -> createAttribute(attributeName, networkInfoStore.getMobileSignalStrength(), 300)
			"latency" -> createAttribute(attributeName, networkInfoStore.getLatency(), 900)
			"jitter" -> createAttribute(attributeName, networkInfoStore.getJitter(), 900)
			"carrier" -> createAttribute(attributeName, networkInfoStore.getCarrier(), 300)
			"is_roaming" -> createAttribute(attributeName, networkInfoStore.isRoaming, 300)
			"mobile_radio_active" -> createAttribute(attributeName, networkInfoStore.isMobileRadioActive, 300)
			"vpn_connected" -> createAttribute(attributeName, networkInfoStore.isVpnConnected(), 300)
			"internet_available" -> createAttribute(attributeName, networkInfoStore.isInternetAvailable(), 300)
			"network_connectivity_type" -> createAttribute(attributeName, networkInfoStore.getConnectivityType(), 300)
			else -> null
		}
	}

	// Builds an attribute analytic stamped with the current time; returns null if the value cannot be encoded
	private inline fun <reified T> createAttribute(attributeName: String, value: T, ttl: Int): Analytic? {
		// The function is inline with reified T so Json.encodeToJsonElement can find the
		// serializer for the value's real type at each call site.
		val type = AnalyticType.Attribute
		val timestamp = Clock.now()
		return try {
			Analytic(attributeName, Json.encodeToJsonElement(value), type, null, timestamp, ttl)
		} catch (e: Exception) {
			Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
			null
		}
	}

	fun getNetworkInfoStore(): NetworkInfoStore {
		return this.networkInfoStore
	}

	fun getAnalyticsSink(): AnalyticSink? {
		return this.analyticsSink
	}

	private fun notifyNetworkChange(newNetworkID: String?) {
		// getAndSet swaps in the new ID and returns the old one in one step. If the old ID was
		// "A", a new "A" posts nothing, while "B" posts network_change and leaves "B" stored. A
		// change to or from null also counts.
		if (newNetworkID != networkInfoStore.networkIdRef.getAndSet(newNetworkID)) {
			getAnalyticsSink()?.post(Analytic(
				"network_change",
				Json.encodeToJsonElement(""),
				AnalyticType.Event,
				feature = TelemetrySDKConstants.Feature.DEX
			))
		}
	}

	private fun postNetworkInterfaceChange(newNetworkInterface: String?) {
		// Each call starts its own IO coroutine, so calls can overlap. The synchronized block
		// makes the compare-and-update of lastConnectivityType atomic, so two overlapping calls
		// cannot both report the same change.
		CoroutineScope(Dispatchers.IO).launch {
			synchronized(this@NetworkInfoProvider) {
			// For example, if the last interface was X and the new one is Y, this posts an event
			// with old X and new Y, then an attribute of Y. A second call with Y posts nothing.
			if (newNetworkInterface != networkInfoStore.lastConnectivityType) {
				// Construct the value for the network interface change event
				val eventValue = NetworkInterfaceChange(oldNetworkInterface = networkInfoStore.lastConnectivityType, newNetworkInterface = newNetworkInterface)
				networkInfoStore.lastConnectivityType = newNetworkInterface
				getAnalyticsSink()?.post(Analytic(
					"network_interface_change",
					Json.encodeToJsonElement(eventValue),
					AnalyticType.Event,
					feature = TelemetrySDKConstants.Feature.ZeroTrust
				))

				// Also post an attribute for the new network interface
				getAnalyticsSink()?.post(Analytic(
					"network_connectivity_type",
					Json.encodeToJsonElement(newNetworkInterface),
					AnalyticType.Attribute,
					feature = TelemetrySDKConstants.Feature.ZeroTrust
				))
			}
			}

			// This step runs outside the lock. A null result means no ID is known yet, so the
			// fallback path below is taken.
			val newNetworkID = networkInfoStore.resolveNetworkId(newNetworkInterface)
			if (newNetworkID != null) {
				// Counting down wakes any earlier waiter, so it skips its fallback; the
				// replacement latch serves later waits.
				refreshLatch.countDown()
				refreshLatch = CountDownLatch(1)
				notifyNetworkChange(newNetworkID)
			} else { // Wait up to 5 seconds for a network ID to be resolved
				// The current latch is captured so that a replacement made by another call does
				// not change what this waiter is watching.
				val latch = refreshLatch
				launch {
					// await returns false on timeout; the interface name then stands in as the
					// network ID and still goes through the duplicate check.
					if (!latch.await(5000, TimeUnit.MILLISECONDS)) {
						// Fall back to the network interface if no network ID was resolved in time
						notifyNetworkChange(newNetworkInterface)
					}
				}
			}
		}

		// Runs on the caller's thread as soon as the coroutine is launched, without waiting for it
		// to finish.
		refreshAttributes()
	}

	private fun refreshAttributes() {
		// Each of the three values is compared with its last-sent copy in the store and posted
		// only on change. The queue runs the block away from the caller.
		refreshQueue.enqueue {
            val currentIPAddress = networkInfoStore.getIpAddress()
            if (currentIPAddress != networkInfoStore.lastIpAddress) {
                getAnalyticsSink()?.post(Analytic(
                    name = "ip_address",
                    value = Json.encodeToJsonElement(currentIPAddress),
                    type = AnalyticType.Attribute,
                    feature = TelemetrySDKConstants.Feature.ZeroTrust
                ))

                // Set last observed value to handle duplicates
                networkInfoStore.lastIpAddress = currentIPAddress
            }

            val currentInternetAvailable = networkInfoStore.isInternetAvailable()
            if (currentInternetAvailable != networkInfoStore.lastInternetAvailable) {
                getAnalyticsSink()?.post(Analytic(
                    name = "internet_available",
                    value = Json.encodeToJsonElement(currentInternetAvailable),
                    type = AnalyticType.Attribute,
                    feature = TelemetrySDKConstants.Feature.ZeroTrust
                ))

                // Set last observed value to handle duplicates
                networkInfoStore.lastInternetAvailable = currentInternetAvailable
            }

			val currentVpnConnected = networkInfoStore.isVpnConnected()
			if (currentVpnConnected != networkInfoStore.lastVpnConnected) {
				getAnalyticsSink()?.post(Analytic(
					name = "vpn_connected",
					value = Json.encodeToJsonElement(currentVpnConnected),
					type = AnalyticType.Attribute,
					feature = TelemetrySDKConstants.Feature.ZeroTrust
				))

				// Set last observed value to handle duplicates
				networkInfoStore.lastVpnConnected = currentVpnConnected
			}
        }
	}

	override fun stopListening() {
		// Only the network callback is unregistered; the broadcast path through onReceive is not
		// touched here.
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		connectivityManager.unregisterNetworkCallback(networkCallback)
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		// Only connectivity-change broadcasts count; the interface comes from the store's current
		// reading, not from the intent.
		if (context != null && intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
			postNetworkInterfaceChange(networkInfoStore.getConnectivityType())
		}
	}

	override fun servesAttribute(attributeName: String): Boolean {
		// Must list exactly the names get handles, or callers would be routed here and receive
		// null.
		return when(attributeName) {
			"ip_address" -> true
			"mobile_network_type" -> true
			"mobile_signal_strength" -> true
			"latency" -> true
			"jitter" -> true
			"carrier" -> true
			"is_roaming" -> true
			"mobile_radio_active" -> true
			"vpn_connected" -> true
			"internet_available" -> true
			"network_connectivity_type" -> true
			else -> false
		}
	}

	override fun setAnalyticsSink(analyticsSink: AnalyticSink) {
		this.analyticsSink = analyticsSink
	}

	override fun startListening() {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		connectivityManager.registerDefaultNetworkCallback(networkCallback)
	}
}
