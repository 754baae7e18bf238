package com.lanrilor.gateway.clients;

/**
 * Empty abstract base type for client classes.
 */
public abstract class AbstractClientBase
{
}
