package com.vmware.appsupportkit.exceptions

/**
 * @exclude
 */
class MaxFileSizeLimitException(message: String) : Exception(message)
