/*
 * Names network states: mobile data, roaming, Wi-Fi errors, or none.
 */
package com.lanrilor.browser.util;

public enum  NetworkErrorType {

    MOBILE_DATA_ERROR, MOBILE_DATA_ROAMING_ERROR, WIFI_ERROR, NO_ERROR
}
