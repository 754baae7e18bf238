// Stand-in for the crash-report client's telemetry feature names (the client is not served):
// only the feature CrashReporter opts in and out of.
package com.crittercism.constants.telemetry;

public enum TelemetryFeature {
    DEX
}
