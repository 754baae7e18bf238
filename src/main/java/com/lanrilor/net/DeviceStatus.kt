/*
 * One device setting name paired with its value, both kept as strings.
 */
package com.lanrilor.net

import androidx.annotation.Keep

@Keep
data class DeviceStatus(val setting: String, val value: String) {

}
