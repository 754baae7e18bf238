package com.lanrilor.core.compliance.policymodel

/**
 * How the rules of a rule set combine: any one rule, or all of them.
 */
enum class Combination {
    ANY, ALL, UNKNOWN
}
