/*
 * Two outcome values, SUCCESS and CANCEL, with no data attached.
 */
package com.lanrilor.privacy

enum class AWPrivacyResultType {
    SUCCESS,
    CANCEL
}
