/*
 * Abstract base type with no members; it only marks subclasses.
 */
package com.lanrilor.net;

public abstract class BaseNetHandler {
}
