/*
 * Pairs a single-sign-on enabled flag with the authentication URL string.
 */
package com.lanrilor.net

import androidx.annotation.Keep

@Keep
data class Authentication(val ssoenabled: Boolean , val authenticationurl: String) {

}
