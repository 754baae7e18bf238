/*
 * Top-level entry points that register a logger, or log through Logger with a level's number.
 */
@file:JvmName("LoggerKt")

package com.ws1.chameleon.logger

fun ChameleonLoggerSet(logger: CustomLogger) = Logger.set(logger)

fun ChameleonLog(level: LoggerLevel, log: String) = Logger.log(level.value, log)
