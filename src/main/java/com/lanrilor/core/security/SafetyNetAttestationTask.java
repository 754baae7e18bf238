/*
 * Runnable step that starts an online SafetyNet attestation for a package, using an API key read
 * from app metadata, and reports completion to the owning CompromiseChecker either through
 * AttestationResultListener or directly.
 */
package com.lanrilor.core.security;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.sdk.AppMetaDataLoader;

import attestation.OnlineAttestationRequest;

import app.util.Logger2;
import app.util.ReflectionInvoker;

class SafetyNetAttestationTask implements Runnable {
    final CompromiseChecker checker;
    final Context context;
    final String packageName;
    final byte[] certificateHash;

    SafetyNetAttestationTask(final CompromiseChecker checker, final Context context,
                             final String packageName, final byte[] certificateHash) {
        this.checker = checker;
        this.context = context;
        this.packageName = packageName;
        this.certificateHash = certificateHash;
    }

    @Override
    public void run() {
        final String safetynetApiKey = AppMetaDataLoader.getAppMetaData(context).getString("safetyNetApiKey");
        // All three inputs must be present: a non-empty key, a non-empty package name and a
        // certificate hash that is not all zeros.
        if (!TextUtils.isEmpty(safetynetApiKey) && !TextUtils.isEmpty(packageName) && !ReflectionInvoker.isAllZero(certificateHash)) {
            final OnlineAttestationRequest safetyNetOnlineAttestationTask = new OnlineAttestationRequest(context,packageName,certificateHash,new AttestationResultListener(this));
            safetyNetOnlineAttestationTask.execute(safetynetApiKey);
        } else {
            Logger2.info("AWCompromiseChecker", "SafetyNet online attestation required parameters missing");
            // Without this arrival the barrier would be one party short and the whole check would
            // time out after a minute.
            CompromiseChecker.onStepComplete(this.checker);
        }
    }
}
