/*
 * Declares an empty interface with no methods for callers to implement.
 */
package com.lanrilor.sdk;

public interface CertificateCallback {
}
