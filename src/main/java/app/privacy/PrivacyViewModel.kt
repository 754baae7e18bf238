/*
 * Holds the text, optional permission type and optional webclip id for one privacy entry.
 */
package app.privacy

import com.lanrilor.privacy.AWPrivacyPermissionType

data class PrivacyViewModel(val title : String,
                            val subTitle : String?,
                            val permissionType: AWPrivacyPermissionType?,
                            val webclipsId: Int ?= null)
