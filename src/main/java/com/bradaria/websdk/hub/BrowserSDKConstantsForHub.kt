/*
 * Client name used to build the hub client, and message name used to request the browser SDK
 * config.
 */
package com.bradaria.websdk.hub

const val BROWSER_SDK_CLIENT_NAME: String = "Browser_SDK_Client_Name"
const val BROWSER_SDK_GET_SETTINGS: String = "Browser_SDK_Get_Settings"
