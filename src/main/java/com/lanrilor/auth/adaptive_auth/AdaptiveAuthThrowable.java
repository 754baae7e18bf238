/*
 * Checked exception pairing a message with an integer code that callers read back through getCode.
 */
package com.lanrilor.auth.adaptive_auth;

public class AdaptiveAuthThrowable extends Exception
{
    private int code;

    public AdaptiveAuthThrowable(String message, int code)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
