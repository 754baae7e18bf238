/*
 * Brings a search match into view in a RecyclerView of PDF pages. scrollToMatch maps the match
 * rectangle, which is given relative to its page, into view coordinates and scrolls so the match
 * sits mid-viewport. If the page's holder is not bound, it jumps to the position and retries after
 * 100 ms. Either way it then tells the adapter that the page changed. scrollToCurrentMatch passes
 * the adapter's current highlight rectangle through the same path.
 */
package app.pdf5;

import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pdf.PdfPageAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scrolls the PDF RecyclerView to a search match and notifies the adapter of the matched page.
 */
public final class SearchMatchScroller {

    @NotNull
    private final RecyclerView recyclerView;

    /**
     * This may be null, in which case no change is notified and scrollToCurrentMatch does nothing.
     */
    @Nullable
    private final PdfPageAdapter listener;

    public SearchMatchScroller(@NotNull RecyclerView recyclerView, @Nullable PdfPageAdapter listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * A null position is ignored. This method scrolls the recyclerView argument, not the field.
     */
    public final void scrollToMatch(@NotNull RecyclerView recyclerView, @Nullable Integer selectedPosition, @Nullable RectF relativeRect) {
        if (selectedPosition == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        // Only a PageViewHolder can map the rectangle. Any other holder, or none at all, takes the
        // retry path below.
        PdfPageAdapter.PageViewHolder pdfPageViewHolder = viewHolder instanceof PdfPageAdapter.PageViewHolder ? (PdfPageAdapter.PageViewHolder) viewHolder : null;

        if (pdfPageViewHolder != null) {
            RectF absRect = pdfPageViewHolder.getPageView().mapRectToView(relativeRect);
            // When mapping yields null, no scroll happens, but the adapter is still notified.
            if (absRect != null) {
                View view = pdfPageViewHolder.itemView;
                int offset = view != null ? view.getTop() : 0;
                // Example: item top 300, match top 400, match height 40, viewport 1000. Note that
                // viewportHeight / 2 is integer division. The scroll is 300 + 400 - 500 + 20 = 220
                // pixels down, truncated to int.
                int viewportHeight = recyclerView.getHeight();
                // Centres the match vertically in the viewport
                recyclerView.smoothScrollBy(0, (int) (offset + absRect.top - viewportHeight / 2 + absRect.height() / 2));
            }
        } else {
            // The page is not bound yet: bring it into view and try again shortly
            recyclerView.scrollToPosition(selectedPosition);
            // Each retry runs scrollToMatch again, so the adapter notification below fires again
            // too.
            recyclerView.postDelayed(() -> retryScrollToMatch(this, recyclerView, selectedPosition, relativeRect), 100);
        }
        // The notification runs whether or not a scroll happened, so the adapter rebinds that
        // position every call.
        RecyclerView.Adapter pdfPageHighlightListener = listener;
        if (pdfPageHighlightListener != null) {
            pdfPageHighlightListener.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Helper for the delayed lambda. It keeps the same scroller, so the retry uses the same
     * adapter.
     */
    private static final void retryScrollToMatch(SearchMatchScroller searchMatchScroller, RecyclerView recyclerView, Integer selectedPosition, RectF relativeRect) {
        searchMatchScroller.scrollToMatch(recyclerView, selectedPosition, relativeRect);
    }

    public final void scrollToCurrentMatch(@Nullable Integer selectedPosition) {
        RectF activeHighlightRect;
        if (selectedPosition != null) {

            int intValue = selectedPosition.intValue();
            PdfPageAdapter pdfPageHighlightListener2 = listener;
            // Does nothing when there is no adapter or it has no highlight rectangle. Scrolls the
            // RecyclerView given at construction.
            if (pdfPageHighlightListener2 != null && (activeHighlightRect = pdfPageHighlightListener2.getHighlightRect()) != null) {
                scrollToMatch(recyclerView, intValue, activeHighlightRect);
            }
        }
    }
}
