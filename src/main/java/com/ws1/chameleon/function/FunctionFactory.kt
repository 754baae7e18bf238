package com.ws1.chameleon.function

/**
 * Factory for creating functions.
 */
interface FunctionFactory {

    /**
     * Create a function instance.
     *
     * @param context (optional) context to initialize function with.
     */
    fun create(context: Any?): Function

}
