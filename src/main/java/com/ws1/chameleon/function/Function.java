/*
 * Single-method contract that FunctionRegistry runs with the caller's argument array, returning
 * its output to the caller.
 */
package com.ws1.chameleon.function;

import com.lanrilor.sdk.LanriLorSDKException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public interface Function {
    FunctionOutput invoke(FunctionArg args[]) throws LanriLorSDKException, IOException, InterruptedException, KeyManagementException, NoSuchAlgorithmException, JSONException;
}
