package com.lanrilor.sdk.context.awsdkcontext.handlers;

import app.util.Logger2;
import com.lanrilor.sdk.certificate.CertificateManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import mp.Reflection;
import yr.Koin;
import zr.KoinComponent;

public final class CertFetchHandler extends BaseHandler2 implements KoinComponent {

    private final String logTag = "CertFetchHandler";

    @Override // zr.KoinComponent
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.handlers.BaseHandler2
    public void handle(SDKDataModel dataModel) {
        reportProgress(dataModel);
        Logger2.log(logTag, "fetch certs");
        CertificateManager.fetchCertificates((CertificateManager) getKoin().i().f().e(Reflection.b(CertificateManager.class), null, null), false, 1, null);
        handleNextHandler(dataModel);
    }
}
