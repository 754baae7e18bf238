/*
 * Adapts AppLogger onto static Logger2 calls, mapping i, d, e and w onto Logger2's info, debug,
 * error and warn. The plain and throwable variants pass their arguments through unchanged. The
 * format variants first build the finished string with String.format and then hand only that text
 * to Logger2. The class is internal, so code outside the module reaches it only through the
 * AppLogger type.
 */
package com.bradaria.websdk.logging

import app.util.Logger2

//Simple/default Logger class to log Messages using Logger2
internal class DefaultLogger : AppLogger {

    //Message Logs
    override fun i(tag: String, message: String) {
        // Tag and message are passed exactly as received. When WebSdkLogger is the caller, the tag
        // already carries its WebSDK_ prefix.
        Logger2.info(tag, message)
    }

    override fun d(tag: String, message: String) {
        Logger2.debug(tag, message)
    }

    override fun e(tag: String, message: String) {
        Logger2.error(tag, message)
    }

    override fun w(tag: String, message: String) {
        Logger2.warn(tag, message)
    }

    override fun v(tag: String, message: String) {
        Logger2.verbose(tag, message)
    }

    //Message with throwable
    override fun i(tag: String, message: String, throwable: Throwable) {
        // The throwable goes to Logger2 next to the message rather than being folded into the
        // text.
        Logger2.info(tag, message, throwable)
    }

    override fun d(tag: String, message: String, throwable: Throwable) {
        Logger2.debug(tag, message, throwable)
    }

    override fun e(tag: String, message: String, throwable: Throwable) {
        Logger2.error(tag, message, throwable)
    }

    override fun w(tag: String, message: String, throwable: Throwable) {
        Logger2.warn(tag, message, throwable)
    }

    override fun v(tag: String, message: String, throwable: Throwable) {
    }



    //format and 1 arg
    override fun i(tag: String, format: String, arg1: Any) {
        // The format is expanded with String.format before it reaches Logger2.
        Logger2.info(tag, String.format(format, arg1))
    }

    override fun d(tag: String, format: String, arg1: Any) {
        // String.format uses the default locale and throws if the format needs more arguments than
        // it is given. For example, "%s=%s" with one argument throws, and that exception reaches
        // the caller.
        Logger2.debug(tag, String.format(format, arg1))
    }

    override fun e(tag: String, format: String, arg1: Any) {
        Logger2.error(tag, String.format(format, arg1))
    }

    override fun w(tag: String, format: String, arg1: Any) {
        Logger2.warn(tag, String.format(format, arg1))
    }

    override fun v(tag: String, format: String, arg1: Any) {
        Logger2.verbose(tag, String.format(format, arg1))
    }

    //format and 2 arg
    override fun i(tag: String, format: String, arg1: Any, arg2: Any) {
        // String.format ignores surplus arguments: "id=%s" with arg1 7 and arg2 8 yields "id=7".
        Logger2.info(tag, String.format(format, arg1, arg2))
    }

    override fun d(tag: String, format: String, arg1: Any, arg2: Any) {
        Logger2.debug(tag, String.format(format, arg1, arg2))
    }

    override fun e(tag: String, format: String, arg1: Any, arg2: Any) {
        Logger2.error(tag, String.format(format, arg1, arg2))
    }

    override fun w(tag: String, format: String, arg1: Any, arg2: Any) {
        Logger2.warn(tag, String.format(format, arg1, arg2))
    }

    override fun v(tag: String, format: String, arg1: Any, arg2: Any) {
    }

    //format and varargs
    override fun i(tag: String, format: String, vararg args: Any) {
        // The spread passes each element as a separate format argument.
        Logger2.info(tag, String.format(format, *args))
    }

    override fun d(tag: String, format: String, vararg args: Any) {
        // With an empty args array, a format without specifiers such as "ready" comes out as
        // "ready", while "%%" still collapses to a single percent sign.
        Logger2.debug(tag, String.format(format, *args))
    }

    override fun e(tag: String, format: String, vararg args: Any) {
        Logger2.error(tag, String.format(format, *args))
    }

    override fun w(tag: String, format: String, vararg args: Any) {
        Logger2.warn(tag, String.format(format, *args))
    }

    override fun v(tag: String, format: String, vararg args: Any) {
        args.copyOf()
    }


}
