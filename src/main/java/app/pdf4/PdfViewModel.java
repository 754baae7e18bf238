/*
 * Opens a PDF through a PdfPageRenderer and exposes the engine's page-count and loading flows as
 * LiveData collected on the IO dispatcher. openPdf must run before getPdfStatus, getProgressState
 * or getPdfRenderEngine. Until then those fields are null and the getters throw
 * UninitializedPropertyAccessException, and onCleared throws the same way. Each openPdf call
 * creates new LiveData objects, so observers must fetch them again after it.
 */
package app.pdf4;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.FlowLiveDataConversions;

import kotlin.jvm.internal.Intrinsics;

import app.coroutines2.DispatcherProvider;
import app.pdf2.PdfPageRenderer;
import app.pdf.PdfRenderEngine;

public final class PdfViewModel extends ViewModel {
    public DispatcherProvider contextProvider;

    private PdfRenderEngine pdfRenderEngine;

    private LiveData pdfStatus;

    private LiveData progressState;

    public PdfViewModel() {
        setContextProvider(new DispatcherProvider());
    }

    private final void observeState() {
        // asLiveData collects each flow with the IO dispatcher as its context while the LiveData
        // has active observers.
        this.pdfStatus = FlowLiveDataConversions.asLiveData(getPdfRenderEngine().getPageCountState(), this.getContextProvider().getIoDispatcher());
        this.progressState = FlowLiveDataConversions.asLiveData(getPdfRenderEngine().getLoading(), this.getContextProvider().getIoDispatcher());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the engine when the ViewModel is cleared.
        this.getPdfRenderEngine().close();
    }

    public final DispatcherProvider getContextProvider() {
        DispatcherProvider dispatcherProvider = this.contextProvider;
        if (dispatcherProvider != null) {
            return dispatcherProvider;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contextProvider");
        // Unreachable: the preceding call always throws.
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

    public final LiveData getPdfStatus() {
        LiveData status = this.pdfStatus;
        if (status != null) {
            return status;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pdfStatus");
        return null;
    }

    public final LiveData getProgressState() {
        LiveData progress = this.progressState;
        if (progress != null) {
            return progress;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressState");
        return null;
    }

    public final void openPdf(String filePath, int renderSize) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // The renderer receives viewModelScope, which is cancelled when this ViewModel is cleared.
        this.pdfRenderEngine = new PdfPageRenderer(renderSize, ViewModelKt.getViewModelScope(this), this.getContextProvider());
        // Must run after the engine is assigned and before loadPdf, so that the LiveData wrap the
        // new engine's flows before loading starts.
        this.observeState();
        this.getPdfRenderEngine().loadPdf(filePath);
    }

    public final void setContextProvider(DispatcherProvider dispatcherProvider) {
        Intrinsics.checkNotNullParameter(dispatcherProvider, "<set-?>");
        this.contextProvider = dispatcherProvider;
    }
}
