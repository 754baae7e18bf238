/*
 * An exception type with no message or cause, and an empty companion object.
 */
package com.lanrilor.tunnel

class TunnelException : Exception() {

    companion object
}
