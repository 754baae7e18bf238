package com.ws1.hubservices.authentication

import com.google.gson.annotations.SerializedName as c_2

data class AuthenticationResponse(
    @c_2("access_token")
    val access: String,
    @c_2("refresh_token")
    val refresh: String,
    @c_2("token_type")
    val tokenType: String,
    @c_2("expires_in")
    val expiration: Long)
