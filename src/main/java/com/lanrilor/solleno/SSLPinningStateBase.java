/*
 * Abstract class with no members and so no state or behavior.
 */
package com.lanrilor.solleno;

public abstract class SSLPinningStateBase {
}
