package com.vmware.appsupportkit.exceptions

/**
 * @exclude
 */
class MaxImageLimitException(message: String) : Exception(message)
