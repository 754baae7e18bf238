/*
 * Pairs a result type with the user's opt-in status, both required to be non-null at construction.
 * Only the opt-in status can be read back here.
 */
package com.lanrilor.privacy;

import kotlin.jvm.internal.Intrinsics;

 public final class PrivacyResult {


    private AWPrivacyResultType resultType;

    private AWPrivacyUserOptInStatus optInStatus;


    public PrivacyResult(AWPrivacyResultType privacyResultType, AWPrivacyUserOptInStatus awPrivacyUserOptInStatus) {
        Intrinsics.checkNotNullParameter(privacyResultType, "privacyResultType");
        Intrinsics.checkNotNullParameter(awPrivacyUserOptInStatus, "privacyUserOptInStatus");
        this.resultType = privacyResultType;
        this.optInStatus = awPrivacyUserOptInStatus;

    }


    public AWPrivacyUserOptInStatus getOptInStatus() {
        return optInStatus;
    }


}
