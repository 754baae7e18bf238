/*
 * Declares no methods; startChecksWithCallback takes an instance as a parameter.
 */
package com.lanrilor.core.security;

public interface CompromiseCallback {
}
