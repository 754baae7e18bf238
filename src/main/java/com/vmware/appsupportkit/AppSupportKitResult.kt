/*
 * Result holder pairing a result type with optional extra text.
 */
package com.vmware.appsupportkit

class AppSupportKitResult(var appSupportKitResultType: AppSupportKitResultType) {
    var additionalInfo: String? = null
}
