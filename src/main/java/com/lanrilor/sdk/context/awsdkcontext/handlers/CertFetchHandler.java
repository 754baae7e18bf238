/*
 * One step in a chain of SDK handlers. It reports progress, asks the CertificateManager from the
 * Koin root scope to fetch SDK certificates, then passes the model to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import app.util.Logger2;
import com.lanrilor.sdk.certificate.CertificateManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class CertFetchHandler extends SDKBaseHandler implements KoinComponent {

    private final String logTag = "CertFetchHandler";

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
    public void handle(SDKDataModel dataModel) {
        reportProgress(dataModel);
        Logger2.log(logTag, "fetch certs");
        ((CertificateManager) getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CertificateManager.class), null, null)).fetchSDKCertificates(false);
        handleNextHandler(dataModel);
    }
}
