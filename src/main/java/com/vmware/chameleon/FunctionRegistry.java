package com.vmware.chameleon;

import com.lanrilor.sdk.LanriLorSDKException;
import com.ws1.chameleon.function.FunctionArg;
import com.ws1.chameleon.function.FunctionFactory;
import com.ws1.chameleon.function.FunctionOutput;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Process-wide registry from function names to factories. Each registration is also passed to
 * native code.
 */
class FunctionRegistry {
    private static FunctionRegistry _instance;

    /**
     * Mapping of function names to their factories.
     */
    private final Map<String, FunctionFactory> functions;

    /**
     * Context for factory instances.
     */
    private Object context;

    private FunctionRegistry() {
        // The synchronized wrapper guards single calls. Compound steps below also lock on the map,
        // which is the same lock the wrapper uses.
        functions = Collections.synchronizedMap(new HashMap<String, FunctionFactory>());
    }

    /**
     * Returns shared FunctionRegistry instance.
     * 
     * @return FunctionRegistry instance.
     */
    static synchronized FunctionRegistry getInstance() {
        if (_instance == null) {
            _instance = new FunctionRegistry();
        }
        return _instance;
    }

    /**
     * Invoke function <em>functionName</em> with the given arguments.
     * 
     * @param functionName
     *        Function name.
     * @param args
     *        Function args.
     * @return Instance of {@link FunctionOutput} returned by the created function, or null if no function is
     *         registered under that name.
     * @throws IOException
     *         if an I/O error occurs.
     * @throws InterruptedException
     *         if any thread has interrupted the current thread.
     * @throws KeyManagementException
     *         if there is a problem with the key management
     * @throws NoSuchAlgorithmException
     *         if the algorithm for the key management is not found
     * @throws JSONException
     *         if there is a problem with the JSON format
     */
    FunctionOutput invoke(String functionName, FunctionArg[] args) throws LanriLorSDKException, IOException, InterruptedException,
                                                                          KeyManagementException,
                                                                          NoSuchAlgorithmException, JSONException {
        // Only the lookup runs under the map lock; the function itself runs outside it.
        FunctionFactory ff;
        synchronized (functions) {
            ff = functions.get(functionName);
        }
        if (ff == null) {
            return null;
        }

        // Each call creates a new function instance from the factory, using the context
        // current at that moment.
        return ff.create(context).invoke(args);
    }

    /**
     * Register function.
     * 
     * @param functionName
     *        Function name.
     * @param ff
     *        Factory to use to create instances of the function.
     */
    void register(String functionName, FunctionFactory ff) {
        // The map entry and native registration are made as one step with respect to invoke and
        // other register calls. Re-registering a name replaces its factory.
        synchronized (functions) {
            functions.put(functionName, ff);
            nativeRegisterFunction(functionName, false);
        }
    }

    /**
     * Register async function.
     * 
     * @param functionName
     *        Function name.
     * @param ff
     *        Factory to use to create instances of the function.
     */
    void registerAsync(String functionName, FunctionFactory ff) {
        synchronized (functions) {
            functions.put(functionName, ff);
            // true flags the function as async on the native side.
            nativeRegisterFunction(functionName, true);
        }
    }

    /**
     * Sets context for factory instances.
     * 
     * @param context
     *        Context.
     */
    void setContext(Object context) {
        // Only factories created after this call receive the new context.
        this.context = context;
    }

    /**
     * Calling this before the native library is loaded throws UnsatisfiedLinkError.
     */
    protected native void nativeRegisterFunction(String functionName, boolean async);
}
