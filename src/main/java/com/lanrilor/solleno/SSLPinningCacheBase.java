/*
 * Abstract class with no members, so it adds no state or behavior.
 */
package com.lanrilor.solleno;

public abstract class SSLPinningCacheBase {
}
