/*
 * Decides whether the device counts as managed from the anchor app's enrollment state, and reads
 * the EMM feature flag. anchorAppState gets a Context through Koin, initializes SDKManager and
 * maps the enrollment state to MANAGED or UNMANAGED. If the SDK throws LanriLorSDKException, the
 * result falls back to whether the anchor app is present. It never returns ERROR.
 */
@file:JvmName("EMMExtKt")

package com.lanrilor.sdk.emm

import anchor.AnchorAppChecker
import android.app.Application
import android.content.Context
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.AnchorAppEnrollmentState
import com.lanrilor.sdk.SDKManager
import com.lanrilor.sdk.configuration.FlagsProvider
import app.util.Logger2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

fun anchorAppState(): State{
    // resolves the application context through Koin
    val context = object : KoinComponent {
        val context: Context by inject()
    }.context
    return try {

        val sdkManager = SDKManager.init(context)
        val anchorEnrolledState = sdkManager.anchorAppEnrollmentStatus

        Logger2.debug("EMMStatusAppEMMTsk", "Anchor app Enrollment status $anchorEnrolledState")

        // Profile owner, COPE profile owner and device owner enrollments count as managed in every
        // case.
        val supervisedAnchorState = arrayOf(
            AnchorAppEnrollmentState.PROFILE_OWNER,
            AnchorAppEnrollmentState.PROFILE_OWNER_COPE,
            AnchorAppEnrollmentState.DEVICE_OWNER
        )

        // legacy enrollment only counts as managed while the anchor app is present
        if (anchorEnrolledState in supervisedAnchorState || anchorEnrolledState == AnchorAppEnrollmentState.LEGACY_ENROLLED && AnchorAppChecker.isAnchorAppPresent())
            State.MANAGED
        else
            State.UNMANAGED
    }catch (e: LanriLorSDKException){
        val isAnchorAppPresent = AnchorAppChecker.isAnchorAppPresent()
        Logger2.warning("EMMStatusAppEMMTsk", "Anchor app found $isAnchorAppPresent")
        if (isAnchorAppPresent)
            State.MANAGED else State.UNMANAGED
    }
}

/**
 * The Application registered in Koin is cast to FlagsProvider. A null flags object and an unset
 * key both give false.
 */
fun isEmmFeatureEnabled() = (KoinJavaComponent.get<Any?>(Application::class.java) as FlagsProvider).flags?.isSetOrDefault("AppEMMFeatureEnabled", false) ?: false
