/*
 * Shared integer constants: a port range, a count of ports to check and default log levels.
 */
package com.lanrilor.proxy.utils;

public interface ConfigConsts
{
    final int CN_LP_MIN_PORT = 49152;
    final int CN_LP_MAX_PORT = 65535;
    final int CN_LP_MAX_PORT_TO_CHECK = 20;
    final int CN_LP_DEFAULT_LOG_LEVEL = 1;
    final int CN_LIB_DEFAULT_LOG_LEVEL = 1;
}
