/*
 * Abstract class with no members, fields or methods of its own.
 */
package com.lanrilor.solleno;

public abstract class SSLPinningStore {

}
