package com.lanrilor.feature.models

/**
 * The feature-module rules fetched by app.state2.RemoteConfigFetcher: the rules payload (null when
 * none could be had), its version, and its creation and modification times in seconds.
 */
data class FeatureConfigFromServer(
    val rulesPayload: String?,
    val payloadVersion: Int,
    val createdAt: Long,
    val modifiedAt: Long
)
