/*
 * Parses dotted version strings into integer parts and compares them, either against one policy
 * version under an operator or against a list of console versions. compareWith pads the shorter
 * part list with zeros in place, so any comparison can lengthen the parts of either object, and
 * later steps in isCompliantWith read those padded parts.
 */
package compliance

import app.util.Logger2
import com.lanrilor.core.compliance.ComplianceException
import com.lanrilor.core.compliance.policymodel.Operators

internal class ComplianceVersion(private val version: String) : Comparable<ComplianceVersion> {
    private val parts: ArrayList<Int> = ArrayList()

    /**
     * Parsing stops at the first non-numeric segment, and a negative segment is kept but ends the
     * parse; for example, "4.2.beta.7" gives [4, 2] and "4.-1.3" gives [4, -1].
     */
    init {
        val splitVersions = version.split(".")
        for (sVersion in splitVersions) {
            try {
                parts.add(sVersion.toInt())
                if (sVersion.toInt() >= 0) continue
                else  break
            } catch (e: NumberFormatException) {
                break
            }
        }
    }

    /**
     * Comparing [1, 2] with [1, 2, 3] turns this object's parts into [1, 2, 0], then compares 0
     * with 3 and returns a negative value.
     */
    fun compareWith(other: ComplianceVersion): Int {
        val minLength: Int
        if (parts.size > other.parts.size) {
            minLength = parts.size - other.parts.size
            for (i in 0 until minLength) {
                other.parts.add(0)
            }
        } else if (parts.size < other.parts.size) {
            minLength = other.parts.size - parts.size
            for (i in 0 until minLength) {
                parts.add(0)
            }
        }
        var result = 0
        var index = 0
        for (part in parts) {
            result = part.compareTo(other.parts[index++])
            if (result != 0) {
                break
            }
        }

        return result
    }

    fun isCompliantWith(versionList: Array<ComplianceVersion>): Boolean {
        if (versionList.isEmpty()) {
            Logger2.error("ComplianceVersion", "Console version list is empty!")
            return false
        }
        // The first entry sets full support and the last entry is the floor. For example, 5.3.2
        // against [6.0, 5.3.1, 4.0] is below 6.0 and not below 4.0, so it is decided by 5.3.1 and
        // returns true.
        if (compareWith(versionList.first()) >= 0) {
            Logger2.info("ComplianceVersion", "Console version is fully supporting!")
            return true
        }
        if (compareWith(versionList.last()) < 0) {
            Logger2.warn("ComplianceVersion", "Console version is not supporting!")
            return false
        }
        // Earlier comparisons have already padded parts, so "5" compared with "6.0" reads as [5,
        // 0] here.
        val featureVersion: ComplianceVersion = if (this.parts.size > 1) {
            ComplianceVersion(this.parts[0].toString() + "." + this.parts[1])
        } else {
            ComplianceVersion(this.parts[0].toString())
        }
        // Only the first candidate with the same major.minor decides the result, and candidates
        // with fewer than two parts are skipped.
        for (candidateVersion in versionList) {
            if (candidateVersion.parts.size <= 1) {
                Logger2.warn("ComplianceVersion", "Candidate console version is invalid, skipping it!")
            } else if (featureVersion.compareWith(ComplianceVersion(candidateVersion.parts[0].toString() + "." + candidateVersion.parts[1])) == 0) {
                Logger2.info("ComplianceVersion", "Found a console version, which is a candidate with feature!")
                return if (compareWith(candidateVersion) >= 0) {
                    Logger2.info("ComplianceVersion", "Console version is patched with feature!")
                    true
                } else {
                    Logger2.warn("ComplianceVersion", "Console version is not patched with feature!")
                    false
                }
            }
        }
        Logger2.warn("ComplianceVersion", "None of Console version is not patched with feature!")
        return false

    }

    companion object {
        fun isVersionCompliant(currentVersion: ComplianceVersion, policyVersion: ComplianceVersion, versionOperator: Operators, exactVersionMatchFlag: Boolean): Boolean {
            var flag = false
            // The difference is policy relative to current. For example, policy 2.0 and current
            // 3.0 give a negative value, which sets flag for LESS_THAN and LESS_THAN_OR_EQUAL_TO
            // only. Any operator not listed throws ComplianceException.
            val versionDiff = policyVersion.compareWith(currentVersion)
            when (versionOperator) {
                Operators.LESS_THAN -> if (versionDiff <= 0) {
                    flag = true
                }
                Operators.LESS_THAN_OR_EQUAL_TO -> if (versionDiff < 0) {
                    flag = true
                }
                // With exactVersionMatchFlag the raw strings are compared, so "1.0" and "1.0.0"
                // differ, while without it they compare equal through padding.
                Operators.IS -> if (exactVersionMatchFlag && policyVersion.version != currentVersion.version || !exactVersionMatchFlag && versionDiff != 0) {
                    flag = true
                }
                Operators.IS_NOT -> if (exactVersionMatchFlag && policyVersion.version == currentVersion.version || !exactVersionMatchFlag && versionDiff == 0) {
                    flag = true
                }
                Operators.GREATER_THAN_OR_EQUAL_TO -> if (versionDiff > 0) {
                    flag = true
                }
                Operators.GREATER_THAN -> if (versionDiff >= 0) {
                    flag = true
                }
                else -> throw ComplianceException("Unknown operator found")
            }
            ComplianceLogger.logDebug("ComplianceVersion", "isVersionCompliant currentVersion:" + currentVersion.version + " policyVersion:" + policyVersion.version + " operator:" + versionOperator + " isCompliant:" + flag)
            return flag
        }
    }

    /**
     * Sorting these objects therefore also pads their parts.
     */
    override fun compareTo(other: ComplianceVersion): Int {
        return compareWith(other)
    }
}
