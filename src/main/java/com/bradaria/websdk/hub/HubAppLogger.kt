package com.bradaria.websdk.hub

import com.bradaria.websdk.logging.AppLogger

import app.log.Logger2

/**
 * Sends every AppLogger call to Logger2.logger at the matching level: d to debug, e to error, i to
 * info, v to verbose and w to warn. Each overload keeps its argument shape, so formatting and
 * throwable handling are left to Logger2. BrowserSDKHubClient registers an instance when its
 * client is first built.
 */
class HubAppLogger : AppLogger {

    override fun d(tag: String, message: String) =
        Logger2.logger.debug(tag, message)

    override fun e(tag: String, message: String) =
        Logger2.logger.error(tag, message)

    override fun i(tag: String, message: String) =
        Logger2.logger.info(tag, message)

    override fun v(tag: String, message: String) =
        Logger2.logger.verbose(tag, message)

    override fun w(tag: String, message: String) =
        Logger2.logger.warn(tag, message)

    override fun d(tag: String, message: String, throwable: Throwable) =
        Logger2.logger.debug(tag, message, throwable)

    override fun e(tag: String, message: String, throwable: Throwable) =
        Logger2.logger.error(tag, message, throwable)

    override fun i(tag: String, message: String, throwable: Throwable) =
        Logger2.logger.info(tag, message, throwable)

    override fun v(tag: String, message: String, throwable: Throwable) =
        Logger2.logger.verbose(tag, message, throwable)

    override fun w(tag: String, message: String, throwable: Throwable) =
        Logger2.logger.warn(tag, message, throwable)

    override fun d(tag: String, format: String, arg1: Any) =
        Logger2.logger.debug(tag, format, arg1)

    override fun e(tag: String, format: String, arg1: Any) =
        Logger2.logger.error(tag, format, arg1)

    override fun i(tag: String, format: String, arg1: Any) =
        Logger2.logger.info(tag, format, arg1)

    override fun v(tag: String, format: String, arg1: Any) =
        Logger2.logger.verbose(tag, format, arg1)

    override fun w(tag: String, format: String, arg1: Any) =
        Logger2.logger.warn(tag, format, arg1)

    override fun d(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.logger.debug(tag, format, arg1, arg2)

    override fun e(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.logger.error(tag, format, arg1, arg2)

    override fun i(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.logger.info(tag, format, arg1, arg2)

    override fun v(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.logger.verbose(tag, format, arg1, arg2)

    override fun w(tag: String, format: String, arg1: Any, arg2: Any) =
        Logger2.logger.warn(tag, format, arg1, arg2)

    /**
     * The spread operator passes each element as its own argument. Without it, the whole array
     * would arrive as a single argument.
     */
    override fun d(tag: String, format: String, vararg args: Any?) =
        Logger2.logger.debug(tag, format, *args)

    override fun e(tag: String, format: String, vararg args: Any?) =
        Logger2.logger.error(tag, format, *args)

    override fun i(tag: String, format: String, vararg args: Any?) =
        Logger2.logger.info(tag, format, *args)

    override fun v(tag: String, format: String, vararg args: Any?) =
        Logger2.logger.verbose(tag, format, *args)

    override fun w(tag: String, format: String, vararg args: Any?) =
        Logger2.logger.warn(tag, format, *args)

}
