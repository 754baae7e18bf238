package com.lanrilor.privacy;

import mp.o_2;

 public final class PrivacyResult {


    private AWPrivacyResultType resultType;

    private AWPrivacyUserOptInStatus optInStatus;


    public PrivacyResult(AWPrivacyResultType privacyResultType, AWPrivacyUserOptInStatus awPrivacyUserOptInStatus) {
        o_2.f(privacyResultType, "privacyResultType");
        o_2.f(awPrivacyUserOptInStatus, "privacyUserOptInStatus");
        // Both values are required non-null; only the opt-in status has a getter.
        this.resultType = privacyResultType;
        this.optInStatus = awPrivacyUserOptInStatus;

    }


    public AWPrivacyUserOptInStatus getOptInStatus() {
        return optInStatus;
    }


}
