package com.ws1.wha.authorize

// Callback to reload the sign-in page
interface IPageRefresherHandler {
    fun refresh()
}
