/*
 * Enum with exactly two constants, CURRENT at ordinal 0 and HISTORY at ordinal 1.
 */
package com.lanrilor.core.compliance.policymodel

enum class SampleType {
    CURRENT, HISTORY
}
