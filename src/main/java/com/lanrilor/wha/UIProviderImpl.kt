/*
 * Answers the UIProvider callbacks by resolving objects from Koin on every call, so nothing is
 * held between calls.
 */
package com.lanrilor.wha

import android.app.Application
import com.lanrilor.core.compliance.AppForegroundTracker
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper
import com.vmware.ws1.wha.ui.BlockUI
import com.vmware.ws1.wha.ui.UIProvider
import org.koin.java.KoinJavaComponent

class UIProviderImpl : UIProvider {

    override fun getCustomBlockUI(): BlockUI? {
        // Throws ClassCastException unless the Application held by Koin implements
        // SDKContextHelper.AppDetails.
        return (KoinJavaComponent.get<Application>(Application::class.java) as SDKContextHelper.AppDetails).getCustomBlockUI()
    }

    override fun isAppInForeground(): Boolean {
        return KoinJavaComponent.get<AppForegroundTracker>(AppForegroundTracker::class.java).isAppInForeground
    }
}
