/*
 * Gson-mapped backend reply carrying a status string and its reason text.
 */
package com.vmware.appsupportkit

import com.google.gson.annotations.SerializedName

data class FeedbackBackendResult(@SerializedName("status") var status: String,
                                 @SerializedName("reason") var reason:String)
