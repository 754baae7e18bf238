/*
 * Abstract class without members; it holds no state and defines no behavior.
 */
package com.lanrilor.solleno;

public abstract class SSLPinningStateHolder {
}
