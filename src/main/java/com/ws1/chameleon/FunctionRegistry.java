/*
 * Keeps one process-wide map from function names to factories and mirrors each registration into
 * native code, passing a flag for whether the function is async. invoke looks the name up, builds
 * a new Function from the factory with the context last given to setContext, and runs it with the
 * arguments. An unknown name yields null rather than an exception. Registering a name again
 * replaces the earlier factory.
 */
package com.ws1.chameleon;

import com.lanrilor.sdk.LanriLorSDKException;
import com.ws1.chameleon.function.Function;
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

class FunctionRegistry {
    private static FunctionRegistry _instance;
    /**
     * The map is synchronized, and the methods also lock on it explicitly so that compound steps
     * stay atomic.
     */
    private final Map<String, FunctionFactory>
            functions = Collections.synchronizedMap(new HashMap<String, FunctionFactory>());
    private Object _context;

    private FunctionRegistry() {
    }

    /**
     * Lazy singleton, and the method lock keeps concurrent first calls from creating two
     * registries.
     */
    static synchronized FunctionRegistry getInstance() {
        if (_instance == null) {
            _instance = new FunctionRegistry();
        }
        return _instance;
    }

    FunctionOutput invoke(String functionName, FunctionArg args[]) throws LanriLorSDKException, IOException, InterruptedException, KeyManagementException, NoSuchAlgorithmException, JSONException {
        // The map lock is held only for the lookup; create and invoke run outside it so that
        // slow or nested calls do not block other invocations.
        FunctionFactory factory;
        synchronized (functions) {
            factory = functions.get(functionName);
        }
        if (factory == null) {
            return null;
        }

        // create runs on every invoke with the current context, which is null if setContext was
        // never called.
        Function f = factory.create(_context);
        return f.invoke(args);
    }

    protected native void nativeRegisterFunction(String functionName, boolean isAsync);

    void register(String functionName, FunctionFactory provider) {
        // put and the native call share the lock that invoke uses for lookup, so invoke cannot
        // find a name before its native registration has run.
        synchronized (functions) {
            functions.put(functionName, provider);
            FunctionRegistry.this.nativeRegisterFunction(functionName, false);
        }
    }

    void registerAsync(String functionName, FunctionFactory provider) {
        synchronized (functions) {
            functions.put(functionName, provider);
            // Same as register except that the native side is told the function is async.
            FunctionRegistry.this.nativeRegisterFunction(functionName, true);
        }
    }

    void setContext(Object ctx) {
        _context = ctx;
    }
}
