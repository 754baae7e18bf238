package com.lanrilor.core.security.cdd.model

/**
 * The device and app details the detection engine reports its results with.
 */
data class PlatformDetails(
    val platform: String,
    val osVersion: String,
    val appId: String,
    val source: String,
    val processId: String,
    val manufacturer: String,
    val model: String,
    val groupId: String?,
    val groupName: String?
)
