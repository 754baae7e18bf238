package com.vmware.appsupportkit.exceptions

/**
 * @exclude
 */
class MimeTypeNotSupportedException(message: String) : Exception(message)
