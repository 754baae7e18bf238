package com.norderia.framework.security

import androidx.annotation.Keep

/**
 * Implement custom implementation of framework setting interface.
 */

@Keep
public interface IHubBaseCustomSettings
