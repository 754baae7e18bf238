package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

/**
 * Loads an image from a URL that needs a credential header (Authorization or Cookie).
 */
object AuthenticatedImageLoader {

    fun loadAuthenticatedImage(
        context: Context,
        url: String,
        headerName: String,
        headerValue: String,
        placeholder: Drawable,
        error: Drawable,
        target: ImageView,
    ) {
        val glideUrl = GlideUrl(url, LazyHeaders.Builder().addHeader(headerName, headerValue).build())
        Glide.with(context)
            .load(glideUrl)
            .placeholder(placeholder)
            .error(error)
            .into(target)
    }
}
