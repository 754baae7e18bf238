package app.util;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the compliance URL for a given rule, using staging or production based on the staging flag.
 * Uses the endpoint /rules/{id}.
 */
public final class ComplianceUrlBuilder {

    public static final ComplianceUrlBuilder INSTANCE = new ComplianceUrlBuilder();

    private ComplianceUrlBuilder() {
    }

    public static String buildRuleUrl(String stagingUrl, String prodUrl, String ruleId) {
        // Each null argument is rejected before any URL is built.
        Intrinsics.checkNotNullParameter(stagingUrl, "stagingUrl");
        Intrinsics.checkNotNullParameter(prodUrl, "prodUrl");
        Intrinsics.checkNotNullParameter(ruleId, "ruleId");
        String baseUrl = isStagingEnvironment() ? stagingUrl : prodUrl;
        String format = String.format("https://%s/api/v1/sdk/compliance/rules/%s", Arrays.copyOf(new Object[]{baseUrl, ruleId}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static boolean isStagingEnvironment() {
        return false;
    }
}
