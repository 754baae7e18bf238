package com.lanrilor.core.compliance.policymodel

/**
 * Comparison the console sets on a rule; value is the text shown in the rule's message.
 */
enum class Operators(val value: String) {
    LESS_THAN("less than"),
    LESS_THAN_OR_EQUAL_TO("less than or equal to"),
    IS("is"),
    IS_NOT("is not"),
    GREATER_THAN_OR_EQUAL_TO("greater than or equal to"),
    GREATER_THAN("greater than"),
    IS_BEFORE("is before"),
    UNKNOWN("unknown")
}
