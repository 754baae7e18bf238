/*
 * Two fixed lookup tables relate scan error codes to check names and check names back to numeric
 * codes. getDescription maps a code string such as "90409-8" to its name, and getCode maps a name
 * to one integer. Since many codes share a name, the round trip loses detail: "90413-2" gives
 * "magisk", which gives 90422. Unknown keys in either direction return null.
 */
package app.scan;

import java.util.Map;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;

public final class ErrorCodes {
    public static final ErrorCodes instance = new ErrorCodes();
    private static final Map codesByName;
    private static final Map descriptionsByCode;

    static {
        // Keys are "number-suffix" strings and all are distinct, while several keys share one
        // name; for example, eight codes map to "installedPackages".
        descriptionsByCode = MapsKt.mapOf(new Pair("90101-1", "superUserScan"),
                new Pair("90201-1", "roSecureFlag"),
                new Pair("90101-2", "superUserFilePath"),
                new Pair("90300-1", "writableFilePaths"),
                new Pair("90414-1", "superUser"),
                new Pair("90401-1", "installedPackages"),
                new Pair("90402-1", "installedPackages"),
                new Pair("90403-1", "installedPackages"),
                new Pair("90404-1", "installedPackages"),
                new Pair("90405-1", "installedPackages"),
                new Pair("90406-1", "installedPackages"),
                new Pair("90407-1", "installedPackages"),
                new Pair("90421-1", "installedPackages"),
                new Pair("90408-1", "maliciousFiles"),
                new Pair("90409-1", "maliciousFiles"),
                new Pair("90409-2", "maliciousFiles"),
                new Pair("90409-3", "maliciousFiles"),
                new Pair("90409-4", "maliciousFiles"),
                new Pair("90409-5", "maliciousFiles"),
                new Pair("90409-6", "maliciousFiles"),
                new Pair("90409-9", "maliciousFiles"),
                new Pair("90409-7", "maliciousFiles"),
                new Pair("90413-1", "superUser"),
                new Pair("90409-8", "xposed"),
                new Pair("90413-2", "magisk"),
                new Pair("90411-1", "superUser"),
                new Pair("90412-1", "superUser"),
                new Pair("90422-1", "magisk"),
                new Pair("90423-1", "magisk"));
        // Each name carries one number, which need not match every code that names it; both
        // "superUserScan" and "superUserFilePath" map to 90101.
        codesByName = MapsKt.mapOf(new Pair("superUserScan", Integer.valueOf(90101)),
                new Pair("roSecureFlag", Integer.valueOf(90201)),
                new Pair("superUserFilePath", Integer.valueOf(90101)),
                new Pair("writableFilePaths", Integer.valueOf(90300)),
                new Pair("superUser", Integer.valueOf(90414)),
                new Pair("installedPackages", Integer.valueOf(90401)),
                new Pair("maliciousFiles", Integer.valueOf(90408)),
                new Pair("xposed", Integer.valueOf(90409)),
                new Pair("magisk", Integer.valueOf(90422)));
    }

    private ErrorCodes() {
    }

    public static final Integer getCode(String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        // Returns null when the name has no entry, so callers must check before unboxing.
        return (Integer) codesByName.get(description);
    }

    public static final String getDescription(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // For example, "90300-1" gives "writableFilePaths", but a bare number such as "90300" has
        // no entry and yields null.
        return (String) descriptionsByCode.get(error);
    }
}
