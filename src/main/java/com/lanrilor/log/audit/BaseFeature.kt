/*
 * Implements LogFeature with a single DEFAULT entry and no other constants.
 */
package com.lanrilor.log.audit

import app.logs2.LogFeature

enum class BaseFeature(private val featureName: String, private val value: Int) : LogFeature{
    DEFAULT("", 0);
}
