/*
 * Receives SafetyNet attestation callbacks for one SafetyNetAttestationTask and, on either
 * outcome, arrives at the owning checker's barrier so the run can finish.
 */
package com.lanrilor.core.security;

import com.lanrilor.safetynet.online.SafetyNetAttestation;

import app.util.Logger2;

class AttestationResultListener implements SafetyNetAttestation.AttestationCallback {

    final SafetyNetAttestationTask task;

    AttestationResultListener(SafetyNetAttestationTask task) {
        this.task = task;
    }

    @Override
    public void onOutcome(int resultCode) {
        Logger2.verbose("AWCompromiseChecker", "SafetyNet Attestation resultCode " + resultCode);
        CompromiseChecker.onStepComplete(task.checker);
    }

    @Override
    public void onFailure(int code) {
        Logger2.info("AWCompromiseChecker", "Compromised error code received from console " + code);
        // The code is added before the barrier wait, so runCompromiseChecks, which is released
        // only afterwards, sees it.
        CompromiseChecker.getErrorCodes(task.checker).add(code);
        CompromiseChecker.onStepComplete(task.checker);
    }
}
