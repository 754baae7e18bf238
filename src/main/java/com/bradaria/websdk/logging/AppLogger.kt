/*
 * Defines the logging contract that WebSdkLogger fans out to. It has five levels, i, d, e, w and
 * v, and each level comes with a plain message, a message with a throwable, a format with one or
 * two arguments, or a format with any number of arguments. Implementations decide how formats are
 * expanded.
 */
package com.bradaria.websdk.logging

public interface AppLogger {
    public fun i(tag: String, message: String)
    public fun d(tag: String, message: String)
    public fun e(tag: String, message: String)
    public fun w(tag: String, message: String)
    public fun v(tag: String, message: String)

    /**
     * Throwable is more specific than Any, so a call whose third argument is a Throwable binds
     * here, not to the one-argument format overload.
     */
    public fun i(tag: String, message: String, throwable: Throwable)
    public fun d(tag: String, message: String, throwable: Throwable)
    public fun e(tag: String, message: String, throwable: Throwable)
    public fun w(tag: String, message: String, throwable: Throwable)
    public fun v(tag: String, message: String, throwable: Throwable)

    /**
     * Kotlin prefers these fixed-arity overloads to the vararg ones, so one or two format
     * arguments never reach the vararg versions.
     */
    public fun i(tag: String, format: String, arg1: Any)
    public fun d(tag: String, format: String, arg1: Any)
    public fun e(tag: String, format: String, arg1: Any)
    public fun w(tag: String, format: String, arg1: Any)
    public fun v(tag: String, format: String, arg1: Any)

    public fun i(tag: String, format: String, arg1: Any, arg2: Any)
    public fun d(tag: String, format: String, arg1: Any, arg2: Any)
    public fun e(tag: String, format: String, arg1: Any, arg2: Any)
    public fun w(tag: String, format: String, arg1: Any, arg2: Any)
    public fun v(tag: String, format: String, arg1: Any, arg2: Any)

    public fun i(tag: String, format: String, vararg args: Any)
    public fun d(tag: String, format: String, vararg args: Any)
    public fun e(tag: String, format: String, vararg args: Any)
    public fun w(tag: String, format: String, vararg args: Any)
    public fun v(tag: String, format: String, vararg args: Any)

}
