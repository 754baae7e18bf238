/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.lanrilor.browser;

public class LanrilorBrowserAppException extends RuntimeException
{
    public LanrilorBrowserAppException(final String message)
    {
        super(message);
    }
}
