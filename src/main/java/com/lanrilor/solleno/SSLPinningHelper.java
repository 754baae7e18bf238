/*
 * Abstract class with no members, adding neither state nor behavior.
 */
package com.lanrilor.solleno;

public abstract class SSLPinningHelper {
}
