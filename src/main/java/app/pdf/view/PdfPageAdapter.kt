/*
 * Shows PDF pages in a RecyclerView, one image per page, with the page count taken from the render
 * engine. Each bind clears the holder's image and asks the engine for the page at the holder's
 * position, passing it a still-wanted check and a bitmap callback. A result arriving after the
 * holder moved to another position is not shown, and that page is marked changed so it renders
 * again.
 */
package app.pdf.view

import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pdf.PdfRenderEngine
import app.pdf.PdfViewLog
import app.privacy.binding.ImageOnlyBinding

class PdfPageAdapter(
    private val renderEngine: PdfRenderEngine
) : RecyclerView.Adapter<PdfPageAdapter.PageViewHolder>() {

    override fun onCreateViewHolder(p: ViewGroup, v: Int): PageViewHolder =
        PageViewHolder(
            ImageOnlyBinding.inflate(LayoutInflater.from(p.context), p, false)
        )

    override fun getItemCount() = renderEngine.pageCount

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        Log.d(PdfViewLog.getTag(), "onBindViewHolder $position")
        holder.renderPage()
    }

    inner class PageViewHolder(
        private val binding: ImageOnlyBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // عرض الصورة الجاهزة
        private fun onBitmapReady(bitmap: Bitmap?, pageIndex: Int) {
            if (!shouldContinueRender(pageIndex)) {
                Log.d(PdfViewLog.getTag(), "shouldContinueRender $pageIndex")
                notifyItemChanged(pageIndex)
                return
            }
            bitmap?.let { bmp ->
                val iv = binding.imageView
                Log.d(PdfViewLog.getTag(), "bitmap height ${bmp.height} and width ${bmp.width}")

                // The view fills the screen width and its height keeps the page's aspect ratio,
                // e.g. a 1080 px screen and a 600x800 bitmap give 1080 / 0.75 = 1440 px.
                iv.layoutParams.width = iv.context.resources.displayMetrics.widthPixels
                iv.layoutParams.height =
                    (iv.context.resources.displayMetrics.widthPixels / (bmp.width.toFloat() / bmp.height)).toInt()

                Log.d(PdfViewLog.getTag(), "pdf page viewheight ${iv.layoutParams.height}")
                iv.setImageBitmap(bmp)
                Log.d(PdfViewLog.getTag(), "layout pdf page view width ${iv.layoutParams.width}")
            }
        }

        // فحص إن ما زالت هذه الصفحة مطلوبة
        private fun shouldContinueRender(pageIndex: Int) =
            pageIndex == bindingAdapterPosition

        // بدء عملية الـ Render
        fun renderPage() {
            // Clearing first stops a recycled holder from showing the previous page's bitmap while
            // this one renders.
            binding.imageView.setImageBitmap(null)
            renderEngine.requestPage(
                bindingAdapterPosition,
                ::shouldContinueRender,
                ::onBitmapReady
            )
        }
    }
}
