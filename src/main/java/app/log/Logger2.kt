package app.log

import app.config.LogSettings

/**
 * Static logging API.
 * The first logging call sets up the backend from the default settings
 * when no logger has been set yet.
 */
abstract class Logger2 {

    /**
     * Every entry point calls ensureConfigured before LogBackend.logger(), so logging works
     * without an explicit setup call.
     */
    companion object {

        /**
         * Leaves an already configured logger in place. Defaults apply only when nothing has been
         * set, so any configure call must run before the first log call to take effect from the
         * start.
         */
        private fun ensureConfigured() {
            if (LogBackend.loggerOrNull() == null) {
                // No logger set yet - use defaults
                LogBackend.configure(LogSettings.default().createLogger())
            }
        }

        /** Log verbose message */
        fun verbose(tag: String, message: String) {
            // Must stay ahead of logger(), which is reached only after a logger exists.
            ensureConfigured()
            LogBackend.logger().v(tag, message)
        }

        /** Log verbose message with single argument */
        fun verboseArg(tag: String, format: String, arg1: Any) {
            // Each argument count has its own overload, so one or two arguments avoid allocating a
            // vararg array.
            ensureConfigured()
            LogBackend.logger().v(tag, format, arg1)
        }

        /** Log verbose message with two arguments */
        fun verboseArgs(tag: String, format: String, arg1: Any, arg2: Any) {
            ensureConfigured()
            LogBackend.logger().v(tag, format, arg1, arg2)
        }

        /** Log verbose message with vararg arguments */
        fun verboseVarargs(tag: String, format: String, vararg args: Any?) {
            // Arguments may be null, unlike in the fixed-count overloads.
            ensureConfigured()
            // The spread passes the elements themselves, not one array argument, so the backend
            // formats each value separately.
            LogBackend.logger().v(tag, format, *args.map { it ?: "null" }.toTypedArray())
        }

        /** Log verbose exception */
        fun verboseThrowable(tag: String, message: String, throwable: Throwable) {
            // The throwable goes to the backend as its own argument and is not formatted into the
            // message.
            ensureConfigured()
            LogBackend.logger().v(tag, message, throwable)
        }

        /** Log debug message */
        fun debug(tag: String, message: String) {
            ensureConfigured()
            LogBackend.logger().d(tag, message)
        }

        /** Log debug message with single argument */
        fun debugArg(tag: String, format: String, arg1: Any) {
            ensureConfigured()
            LogBackend.logger().d(tag, format, arg1)
        }

        /** Log debug message with two arguments */
        fun debugArgs(tag: String, format: String, arg1: Any, arg2: Any) {
            ensureConfigured()
            LogBackend.logger().d(tag, format, arg1, arg2)
        }

        /** Log debug message with vararg arguments */
        fun debugVarargs(tag: String, format: String, vararg args: Any?) {
            ensureConfigured()
            LogBackend.logger().d(tag, format, *args.map { it ?: "null" }.toTypedArray())
        }

        /** Log debug exception */
        fun debugThrowable(tag: String, message: String, throwable: Throwable) {
            ensureConfigured()
            LogBackend.logger().d(tag, message, throwable)
        }

        /** Log info message */
        fun info(tag: String, message: String) {
            ensureConfigured()
            LogBackend.logger().i(tag, message)
        }

        /** Log info message with single argument */
        fun infoArg(tag: String, format: String, arg1: Any) {
            ensureConfigured()
            LogBackend.logger().i(tag, format, arg1)
        }

        /** Log info message with two arguments */
        fun infoArgs(tag: String, format: String, arg1: Any, arg2: Any) {
            ensureConfigured()
            LogBackend.logger().i(tag, format, arg1, arg2)
        }

        /** Log info message with vararg arguments */
        fun infoVarargs(tag: String, format: String, vararg args: Any?) {
            ensureConfigured()
            LogBackend.logger().i(tag, format, *args.map { it ?: "null" }.toTypedArray())
        }

        /** Log info exception */
        fun infoThrowable(tag: String, message: String, throwable: Throwable) {
            ensureConfigured()
            LogBackend.logger().i(tag, message, throwable)
        }

        /** Log warn message */
        fun warn(tag: String, message: String) {
            ensureConfigured()
            LogBackend.logger().w(tag, message)
        }

        /** Log warn message with single argument */
        fun warnArg(tag: String, format: String, arg1: Any) {
            ensureConfigured()
            LogBackend.logger().w(tag, format, arg1)
        }

        /** Log warn message with two arguments */
        fun warnArgs(tag: String, format: String, arg1: Any, arg2: Any) {
            ensureConfigured()
            LogBackend.logger().w(tag, format, arg1, arg2)
        }

        /** Log warn message with vararg arguments */
        fun warnVarargs(tag: String, format: String, vararg args: Any?) {
            ensureConfigured()
            LogBackend.logger().w(tag, format, *args.map { it ?: "null" }.toTypedArray())
        }

        /** Log warn exception */
        fun warnThrowable(tag: String, message: String, throwable: Throwable) {
            ensureConfigured()
            LogBackend.logger().w(tag, message, throwable)
        }

        /** Log error message */
        fun error(tag: String, message: String) {
            ensureConfigured()
            LogBackend.logger().e(tag, message)
        }

        /** Log error message with single argument */
        fun errorArg(tag: String, format: String, arg1: Any) {
            ensureConfigured()
            LogBackend.logger().e(tag, format, arg1)
        }

        /** Log error message with two arguments */
        fun errorArgs(tag: String, format: String, arg1: Any, arg2: Any) {
            ensureConfigured()
            LogBackend.logger().e(tag, format, arg1, arg2)
        }

        /** Log error message with vararg arguments */
        fun errorVarargs(tag: String, format: String, vararg args: Any?) {
            ensureConfigured()
            LogBackend.logger().e(tag, format, *args.map { it ?: "null" }.toTypedArray())
        }

        /** Log error exception */
        fun errorThrowable(tag: String, message: String, throwable: Throwable) {
            ensureConfigured()
            LogBackend.logger().e(tag, message, throwable)
        }
    }
}
