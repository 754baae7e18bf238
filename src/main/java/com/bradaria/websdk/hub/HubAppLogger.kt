/*
 * Adapts the SDK's AppLogger contract to Logger2, with no state and no filtering of its own. Each
 * of the twenty-five overrides is one delegating expression, so which messages are kept, and how
 * tags and formats are rendered, is decided inside Logger2.
 */
package com.bradaria.websdk.hub

import com.bradaria.websdk.logging.AppLogger

import app.log.Logger2

/**
 * Sends every AppLogger call to Logger2 at the matching level: d to debug, e to error, i to
 * info, v to verbose and w to warn. Each overload keeps its argument shape, so formatting and
 * throwable handling are left to Logger2. BrowserSDKHubClient registers an instance when its
 * client is first built.
 */
class HubAppLogger : AppLogger {

    /**
     * Expression bodies return whatever the Logger2 call returns, so each override's type is
     * inferred from that call and must match the type AppLogger declares.
     */
    override fun d(tag: String, message: String) =
        Logger2.debug(tag, message)

    override fun e(tag: String, message: String) =
        Logger2.error(tag, message)

    override fun i(tag: String, message: String) =
        Logger2.info(tag, message)

    override fun v(tag: String, message: String) =
        Logger2.verbose(tag, message)

    override fun w(tag: String, message: String) =
        Logger2.warn(tag, message)

    /**
     * The throwable is passed to Logger2 as its own argument rather than being turned into text
     * here.
     */
    override fun d(tag: String, message: String, throwable: Throwable) =
        Logger2.debugThrowable(tag, message, throwable)

    override fun e(tag: String, message: String, throwable: Throwable) =
        Logger2.errorThrowable(tag, message, throwable)

    override fun i(tag: String, message: String, throwable: Throwable) =
        Logger2.infoThrowable(tag, message, throwable)

    override fun v(tag: String, message: String, throwable: Throwable) =
        Logger2.verboseThrowable(tag, message, throwable)

    override fun w(tag: String, message: String, throwable: Throwable) =
        Logger2.warnThrowable(tag, message, throwable)

    /**
     * The format string and its argument are handed over unformatted.
     */
    override fun d(tag: String, format: String, arg1: Any) =
        Logger2.debugArg(tag, format, arg1)

    override fun e(tag: String, format: String, arg1: Any) =
        Logger2.errorArg(tag, format, arg1)

    override fun i(tag: String, format: String, arg1: Any) =
        Logger2.infoArg(tag, format, arg1)

    override fun v(tag: String, format: String, arg1: Any) =
        Logger2.verboseArg(tag, format, arg1)

    override fun w(tag: String, format: String, arg1: Any) =
        Logger2.warnArg(tag, format, arg1)

    override fun d(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.debugArgs(tag, format, arg1, arg2)

    override fun e(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.errorArgs(tag, format, arg1, arg2)

    override fun i(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.infoArgs(tag, format, arg1, arg2)

    override fun v(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.verboseArgs(tag, format, arg1, arg2)

    override fun w(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.warnArgs(tag, format, arg1, arg2)

    /**
     * The spread operator unpacks the vararg array into separate arguments; without it the array
     * would be passed as one element.
     */
    override fun d(tag: String, format: String, vararg args: Any) =
        Logger2.debugVarargs(tag, format, *args)

    override fun e(tag: String, format: String, vararg args: Any) =
        Logger2.errorVarargs(tag, format, *args)

    override fun i(tag: String, format: String, vararg args: Any) =
        Logger2.infoVarargs(tag, format, *args)

    override fun v(tag: String, format: String, vararg args: Any) =
        Logger2.verboseVarargs(tag, format, *args)

    override fun w(tag: String, format: String, vararg args: Any) =
        Logger2.warnVarargs(tag, format, *args)

}
