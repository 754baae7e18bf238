/*
 * Implements the PdfRenderer2 contract on the platform PdfRendererPreV and adds password-protected
 * opening and full-text search. openDescriptor or openFile installs the renderer that every other
 * call reads through getRenderer, so one of them must succeed first. renderBitmap also records the
 * size of the last rendered page, which getPageSize returns. Opening failures become PdfStatus
 * values, and search logs per-page errors and continues.
 */
package app.pdfrender;

import kotlin.collections.CollectionsKt;

import android.graphics.Bitmap;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRendererPreV;
import android.graphics.pdf.models.PageMatchBounds;
import android.os.ParcelFileDescriptor;

import com.lanrilor.browser.ui.features.pdf.PdfFeature;
import com.lanrilor.browser.ui.features.pdf.PdfStatus;
import com.lanrilor.browser.ui.features.pdf.model.SearchResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import app.browser.util2.Logger2;
import app.pdf.contract.PdfRenderer2;

public final class PreVPdfRenderer implements PdfRenderer2 {

    /**
     * Null until openDescriptor succeeds. Every page operation reads it through getRenderer.
     */
    public PdfRendererPreV renderer;
    /**
     * Holds (width, height) of the most recently rendered page. It is null before the first
     * renderBitmap call.
     */
    public Pair pageWidthHeight;


    @Override
    public int getPageCount() {
        return getRenderer().getPageCount();
    }

    @Override
    public SearchResults search(String searchKey) {
        SearchResults result = new SearchResults();
        int i = 0;
        // Pages are searched in order, and a page with no matches gets no entry. An empty result
        // therefore means no hits, or only failed pages.
        for (int count = getRenderer().getPageCount(); i < count; i++) {
            // A failure on one page is logged and the search goes on with the next page
            try (PdfRendererPreV.Page page = getRenderer().openPage(i)) {
                List<PageMatchBounds> matches = page.searchText(searchKey);
                if (!matches.isEmpty()) {
                    Integer index = i;
                    ArrayList bounds = new ArrayList<>();
                    for (PageMatchBounds match : matches) {
                        // The bounds of every match on a page are flattened into a single list for
                        // that page index.
                        CollectionsKt.addAll(bounds, match.getBounds());
                    }
                    // Each index occurs once in this loop, so putIfAbsent always stores the list.
                    result.putIfAbsent(index, bounds);
                }
            } catch (Throwable error) {
                Logger2.logError(PdfRenderStrategyTag.getLogTag(), "Error occurred while searching page " + i + ": " + error.getMessage());
            }
        }

        return result;
    }

    @Override
    public Pair getPageSize() {
        // This stays null until renderBitmap has run at least once.
        return pageWidthHeight != null ? getPageWidthHeight() : null;
    }

    @Override
    public void close() {
        try {
            // A failure while closing is logged and swallowed.
            getRenderer().close();
        } catch (Exception exception) {
            Logger2.logErrorWithThrowable(PdfRenderStrategyTag.getLogTag(), "error closing pdf rendere", exception);
        }
    }

    @Override
    public PdfStatus openDescriptor(ParcelFileDescriptor pdfDescriptor, String password) {
        try {
            // Only a non-empty password goes through LoadParams. A null or "" password falls
            // through to the plain constructor below.
            if (password != null) {
                if (password.length() != 0) {
                    PdfRenderInit.init();
                    LoadParams.Builder builder = LoadParamsFactory.newLoadParamsBuilder();
                    builder.setPassword(password);
                    LoadParams params = builder.build();
                    PdfRenderInit.init();
                    PdfRendererPreV pdfRenderer = PreVRendererWithParamsFactory.createPreVRendererWithParams(pdfDescriptor, params);
                    setRenderer(pdfRenderer);
                    return PdfStatus.SUCCESS_PDF_FILE_OPEN;
                }
            }
                PdfRenderInit.init();
                // Without a password the descriptor is opened directly, and on success the
                // renderer keeps it.
                PdfRendererPreV pdfRenderer = PreVRendererFactory.createPreVRenderer(pdfDescriptor);
                setRenderer(pdfRenderer);
                return PdfStatus.SUCCESS_PDF_FILE_OPEN;

        } catch (SecurityException exception) {
            Logger2.logErrorWithThrowable(PdfRenderStrategyTag.getLogTag(), "security exception", exception);
            // With no password supplied the file is reported as protected. With one, even an empty
            // one, the password is reported as wrong.
            return password == null ? PdfStatus.ERROR_PASSWORD_PROTECTED : PdfStatus.ERROR_INCORRECT_PASSWORD;
        } catch (IOException exception) {
            Logger2.logErrorWithThrowable(PdfRenderStrategyTag.getLogTag(), "error reading renderer", exception);
            return PdfStatus.ERROR_READING_PDF;
        } catch (Exception exception) {
            Logger2.logErrorWithThrowable(PdfRenderStrategyTag.getLogTag(), "unknown renderer error", exception);
            return PdfStatus.ERROR_UNKNOWN;
        }
    }

    @Override
    public boolean isFeatureEnabled(PdfFeature feature) {
        // Both listed features are supported. Any other PdfFeature throws
        // NoWhenBranchMatchedException instead of returning false.
        switch (feature) {
            case PASSWORD_PROTECTED:
            case SEARCH:
                return true;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public PdfStatus openFile(String filePath, String password) {
        try {
            File pdfFile = new File(filePath);
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfStatus status = openDescriptor(descriptor, password);
            // The descriptor is closed only on failure, because a successful renderer keeps using
            // it. A close error is logged, and the earlier status is still returned.
            if (status != PdfStatus.SUCCESS_PDF_FILE_OPEN) {
                try {
                    descriptor.close();
                } catch (IOException closeException) {
                    Logger2.logErrorWithThrowable(PdfRenderStrategyTag.getLogTag(), "error closing descriptor", closeException);
                }
            }
            return status;
        } catch (IOException exception) {
            Logger2.logErrorWithThrowable(PdfRenderStrategyTag.getLogTag(), "error reading renderer", exception);
            return PdfStatus.ERROR_READING_PDF;

        }
    }

    @Override
    public Bitmap renderBitmap(int pageNumber, int width) {
        PdfRendererPreV renderer1 = getRenderer();
        PdfRendererPreV.Page page = renderer1.openPage(pageNumber);
        // The size is recorded before rendering, so getPageSize reports this page from this point
        // on.
        setPageWidthHeight(new Pair(page.getWidth(), page.getHeight()));
        Bitmap bitmap;
        if (width != 0) {
            // Height follows the page's aspect ratio: width 300 on a 600x800 page gives height
            // 400. The int cast truncates any fraction.
            int targetHeight = (int) (width / (float) page.getWidth() * page.getHeight());
            bitmap = Bitmap.createBitmap(width, targetHeight, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Bitmap bitmap1 = bitmap;
        // render mode 1: for display
        page.render(bitmap1, null, null, RenderParamsFactory.newRenderParamsBuilder(1).build());
        // The page is closed once its pixels are in the bitmap, and the bitmap is handed to the
        // caller.
        page.close();
        return bitmap1;
    }

    /**
     * Returns the stored page size, or null before any page has been rendered.
     */
    public final Pair getPageWidthHeight() {
        Pair value = this.pageWidthHeight;
        if (value != null) {

            return value;
        } else {

            return null;
        }
    }

    /**
     * Returns the current renderer, or null before a successful open.
     */
    public final PdfRendererPreV getRenderer() {
        PdfRendererPreV value = this.renderer;
        if (value != null) {

            return value;
        } else {

            return null;
        }
    }

    public final void setPageWidthHeight(Pair value) {
        this.pageWidthHeight = value;
    }

    public final void setRenderer(PdfRendererPreV value) {
        this.renderer = value;
    }

}
