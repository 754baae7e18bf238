package com.ws1.wha.authorize

// Callback for the sign-in page: the loading indicator and the result of the authorization
interface IPageLoadingHandler {
    fun showLoading()
    fun hideLoading()
    fun onSuccess()
    fun onFailure()
}
