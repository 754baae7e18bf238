/*
 * Mutable holder for one download: the strings start empty and the length at 0, and downloadData
 * stays null unless a data: URL is decoded into it.
 */
package com.bradaria.websdk.download

import org.apache.commons.lang3.StringUtils

/**
 * Model class to hold download details
 */
class DownloadDetails {

    var url = StringUtils.EMPTY
    var userAgent = StringUtils.EMPTY
    var contentDisposition = StringUtils.EMPTY
    var mimeType = StringUtils.EMPTY
    var contentLength = 0L
    var downloadData : ByteArray? = null
}
