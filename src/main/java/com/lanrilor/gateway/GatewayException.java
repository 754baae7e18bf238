/*
 * An exception that carries an integer error code, with getMessage returning the message stored in
 * its own field instead of the superclass message.
 */
package com.lanrilor.gateway;

public class GatewayException extends Exception
{

	private static final long serialVersionUID = 1L;

    /**
     * init missing
     */
    public static final int ERROR_CODE_INIT_MISSING = 1;

    /**
     * Invalid argument
     */
    public static final int ERROR_CODE_INVALID_ARGUMENT = 2;

    /**
     * Unknown error
     */
    public static final int ERROR_CODE_UNKNOWN = 3;

    /**
     * No error
     */
    public static final int ERROR_CODE_NONE = 4;

    /**
     * Invalid configuration
     */
    public static final int ERROR_CODE_INVALID_CONFIG = 5;
    /*
     *Certificate error.
     */
    public static final int ERROR_CODE_CERTIFICATE_ERROR = 6;

    String message;
    int errCode;

    /**
     * Wraps another exception. The message is copied from it, and errCode stays 0, which matches
     * none of the ERROR_CODE constants.
     */
    public GatewayException(Exception ex)
    {
        super(ex);
        message = null;
        message = ex.getMessage();
    }

    public GatewayException(int code, String msg)
    {
        super(msg);
        this.message = msg;
        setErrCode(code);
    }

    /**
     * Exceptions built from a message alone get ERROR_CODE_NONE.
     */
    public GatewayException(String msg)
    {
        super(msg);
        this.message = msg;
        setErrCode(ERROR_CODE_NONE);
    }

    void setErrCode(int code)
    {
        this.errCode = code;
    }

    public int getErrCode()
    {
        return errCode;
    }

    @Override
    public String getMessage()
    {
        return message;
    }
}
