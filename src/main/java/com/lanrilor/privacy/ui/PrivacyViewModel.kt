/*
 * Holds the item view models shown for the selected device management type. updateItems fills them
 * from the privacy settings already stored in PrivacyManager. loadPrivacyData waits on the main
 * thread for a successful device management request and then fills them again. onCleared cancels
 * that wait, which also removes the registered listener.
 */
package com.lanrilor.privacy.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanrilor.privacy.PrivacyManager
import com.lanrilor.privacy.datamodels.PrivacyItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network.ApiResultListener
import app.network.PrivacyApi
import app.network.PrivacyApiResult

class PrivacyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The list starts empty, which the details fragment treats as still loading.
     */
    private val items = MutableLiveData<List<Any>>()
    private val selectedType = MutableLiveData<AWPrivacyData.DeviceManagementItemType>()
    /**
     * Coroutines run on the main thread, so updateItems may set LiveData values directly.
     */
    private val ownedScope = CoroutineScope(Dispatchers.Main)

    override fun onCleared() {
        ownedScope.cancel()
        super.onCleared()
    }

    init {
        items.value = listOf()
    }

    fun getItems(): LiveData<List<Any>> {
        return items
    }

    /**
     * Returned as mutable so the fragment can set the type before it calls updateItems.
     */
    fun getSelectedType(): MutableLiveData<AWPrivacyData.DeviceManagementItemType> {
        return selectedType
    }

    private fun mapToViewModels(items: List<PrivacyItem>): List<Any> {
        val viewModelList = mutableListOf<Any>()
        // Builds one view model per item, in the same order, with the application as context.
        items.forEach{ viewModelList.add(it.makeViewModel(getApplication())) }
        return viewModelList
    }

    /** Suspends until the device management request reports a successful result. */
    private suspend fun requestPrivacyData(): Boolean {
        // If either the device management state or the helper is null, no listener is registered.
        return suspendCancellableCoroutine { continuation ->
            PrivacyManager.instance.deviceManagementState?.let { state ->
                PrivacyManager.instance.deviceManagementHelper?.let { helper ->
                    val callback = ApiResultCallback(continuation)
                    helper.addListener(callback, state)
                    // Cancelled when the view model is cleared: the listener goes, so it no longer
                    // holds this view model.
                    continuation.invokeOnCancellation {
                        // Replaces the list stored under this state with a new list that lacks
                        // this callback.
                        helper.listeners[state] = (helper.listeners[state] as List<*>) - callback
                    }
                }
            }
        }
    }


    fun updateItems() {
        // latestDownloadedMitaNo is used if present, otherwise acceptedMitaNo. If both are null,
        // the items are left unchanged.
        val response = with(PrivacyManager.instance.privacySettings) { this.latestDownloadedMitaNo ?: this.acceptedMitaNo }
        response?.apply {
            // WHAT_WE_COLLECT picks whatWeCollect and WHAT_WE_CANNOT_SEE picks whatWeCannotSee.
            // Any other value, including no selection, falls to howWeCanProtectYou.
            items.value = when( selectedType.value) {
                AWPrivacyData.DeviceManagementItemType.WHAT_WE_COLLECT -> mapToViewModels(whatWeCollect)
                AWPrivacyData.DeviceManagementItemType.WHAT_WE_CANNOT_SEE -> mapToViewModels(whatWeCannotSee)
                else -> mapToViewModels(howWeCanProtectYou)
            }
        }
    }

    fun loadPrivacyData() {
        // You can set a Dispatcher inside of your Coroutine Context
        val coroutineScope = ownedScope
        coroutineScope.launch {
            // This suspends until a success result arrives or the scope is cancelled. Cancellation
            // skips updateItems.
            val succeeded = requestPrivacyData()
            if (succeeded) {
                updateItems()
            }
        }
    }

    private class ApiResultCallback(private val continuation: Continuation<Boolean>) : ApiResultListener {
        override fun onResult(result: PrivacyApiResult, api: PrivacyApi) {
            // Results for other APIs, and results other than Success, are ignored, and the
            // coroutine stays suspended.
            if (PrivacyManager.instance.deviceManagementState == api && result is PrivacyApiResult.Success) {
                // Resume once the device management request succeeds.
                continuation.resume(true)
            }
        }
    }
}
