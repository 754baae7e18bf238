/*
 * Shows one RecyclerView row per PDF page, with the row count taken from the PdfViewHost, and
 * overlays find-in-page highlights on rendered pages. Binding clears the row and asks the host to
 * render the holder's position asynchronously, passing a check callback and a completion callback.
 * When the bitmap arrives, the row is sized to the screen width and given that page's search
 * matches. Only the current match page also gets the highlight rectangle.
 */
package app.pdf

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.browser.util2.Logger2.logDebug
import app.browser.util2.ViewUtils
import app.databinding.AbstractPdfImageBinding
import app.pdf.contract.PdfViewHost
import com.lanrilor.browser.ui.views.HighlightImageView
import pdf.search.FindInPageResult
import pdf.search.SearchData

class PdfPageAdapter(private val pageSource: PdfViewHost) :
    RecyclerView.Adapter<PdfPageAdapter.PageViewHolder>() {
    /**
     * Assigning a value recomputes highlightRect and currentPage; null clears the rectangle and
     * resets the page to 0.
     */
    var viewState: FindInPageResult? = null
        set(value) {
            field = value
            updateHighlight()
        }
    var bitmapSize: Pair<Int, Int>? = null
    var highlightRect: RectF? = null
        private set
    var currentPage: Int = 0
    private fun updateHighlight() {
        highlightRect = viewState?.searchData?.searchBounds
        currentPage = viewState?.searchData?.pageNumber?:0
    }

    /**
     * Clears the search state and rebinds every row so no highlight stays on screen.
     */
    fun reset() {
        viewState = null
        currentPage = 0
        highlightRect = null
        notifyDataSetChanged()
    }

    fun bindPage(holder: PageViewHolder, position: Int) {
        logDebug(PdfViewLog.getTag(), "onBindViewHolder " + position)
        holder.renderPage()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val binding = AbstractPdfImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        bindPage(holder, position)
    }

    override fun getItemCount(): Int {
        return pageSource.pageCount
    }

    /**
     * Stores the new data inside the existing viewState, leaving the state untouched when it is
     * null, then refreshes the current page and the pages on either side.
     */
    fun applySearchResults(searches: SearchData) {
        viewState?.setSearchData(searches)

        updateHighlight()
        notifyItemChanged(currentPage)
        notifyItemChanged(currentPage - 1)
        notifyItemChanged(currentPage + 1)
    }

    inner class PageViewHolder(private val binding: AbstractPdfImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * A render is still wanted only while the holder is bound to the same adapter position
         * that requested it.
         */
        private fun shouldContinueRender(renderToken: Int) = renderToken == adapterPosition

        fun getPageView(): HighlightImageView {
            return binding.image
        }

        fun renderPage() {
            binding.image.setImageBitmap(null)
            binding.image.setCurrentBoundToHighLight(null)
            pageSource.renderPage(adapterPosition, ::shouldContinueRender, ::onBitmapReady)
        }

        /**
         * If the holder now shows another position, the bitmap is dropped and pos is marked
         * changed, so it renders again in whichever holder displays it.
         */
        fun onBitmapReady(bitmap: Bitmap?, pos: Int) {
            if (!shouldContinueRender(pos)) {
                logDebug(PdfViewLog.getTag(), "shouldContinueRender $pos")
                notifyItemChanged(pos)
                return
            }
            if(bitmap!=null) {
                binding.image.let { pageView ->
                    logDebug(
                        PdfViewLog.getTag(),
                        "bitmap height " + bitmap.height + " and width " + bitmap.width
                    )
                    pageView.layoutParams.width = ViewUtils.getScreenWidth(pageView.context)
                    // Keeps the bitmap's aspect ratio: a 600x800 bitmap on a 1080-pixel-wide
                    // screen gives 1080 / 0.75 = 1440.
                    pageView.layoutParams.height = (ViewUtils.getScreenWidth(pageView.context) / (bitmap.width.toFloat()/ bitmap.height)).toInt()
                    logDebug(
                        PdfViewLog.getTag(),
                        "pdf page viewheight " + pageView.layoutParams.height
                    )
                    pageView.setPdfBitMapWidthHeight(Pair(bitmap.width, bitmap.height))
                    pageView.setSearchHighLights(
                        viewState?.searchResults?.getPageOrEmpty(pos),
                        if (currentPage == pos) highlightRect else null,
                        this@PdfPageAdapter.bitmapSize,
                        this@PdfPageAdapter.currentPage
                    )
                    pageView.setImageBitmap(bitmap)
                    logDebug(
                        PdfViewLog.getTag(),
                        "layout pdf page view width " + pageView.layoutParams.width
                    )
                }
            }
        }
    }
}
