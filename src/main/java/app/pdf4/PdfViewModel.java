package app.pdf4;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.d1_2;
import androidx.lifecycle.m_2;

import kotlin.jvm.internal.Intrinsics;

import app.coroutines2.DispatcherProvider;
import app.pdf2.PdfPageRenderer;
import app.pdfengine.PdfRenderEngine;

public final class PdfViewModel extends c1_2 {
    public DispatcherProvider contextProvider;

    private PdfRenderEngine pdfRenderEngine;

    private c0_2 pdfStatus;

    private c0_2 progressState;

    public PdfViewModel() {
        setContextProvider(new DispatcherProvider());
    }

    private final void observeState() {
        this.pdfStatus = m_2.b(getPdfRenderEngine().getPageCountState(), this.getContextProvider().getIoDispatcher(), 0L, 2, null);
        this.progressState = m_2.b(getPdfRenderEngine().getLoading(), this.getContextProvider().getIoDispatcher(), 0L, 2, null);
    }

    @Override
    public void e() {
        super.e();
        this.getPdfRenderEngine().close();
    }

    public final DispatcherProvider getContextProvider() {
        DispatcherProvider dispatcherProvider = this.contextProvider;
        if (dispatcherProvider != null) {
            return dispatcherProvider;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contextProvider");
        return null;
    }

    public final PdfRenderEngine getPdfRenderEngine() {
        PdfRenderEngine pdfRenderEngine = this.pdfRenderEngine;
        if (pdfRenderEngine != null) {
            return pdfRenderEngine;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pdfRenderEngine");
        return null;
    }

    public final c0_2 getPdfStatus() {
        c0_2 status = this.pdfStatus;
        if (status != null) {
            return status;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pdfStatus");
        return null;
    }

    public final c0_2 getProgressState() {
        c0_2 progress = this.progressState;
        if (progress != null) {
            return progress;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressState");
        return null;
    }

    public final void openPdf(String filePath, int renderSize) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        this.pdfRenderEngine = new PdfPageRenderer(renderSize, d1_2.a(this), this.getContextProvider());
        this.observeState();
        this.getPdfRenderEngine().loadPdf(filePath);
    }

    public final void setContextProvider(DispatcherProvider dispatcherProvider) {
        Intrinsics.checkNotNullParameter(dispatcherProvider, "<set-?>");
        this.contextProvider = dispatcherProvider;
    }
}
