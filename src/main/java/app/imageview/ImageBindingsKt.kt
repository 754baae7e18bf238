/*
 * Binds icons into ImageViews: lock, cross and action icons from drawable resources, and favicons
 * loaded through Glide. loadImageFromUrl looks up a favicon URI off the main thread, then passes
 * it with a generated default icon to loadImage.
 */
@file:JvmName("ImageBindingsKt")

package app.imageview

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.bookmark2.BookmarkStore
import app.browser.util2.FavIconStore
import app.browser.util2.UrlMatcher
import app.state.AppState
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.ws1.wha.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun setLockIcon(icon: ImageView, isWhiteList: Int) {
    // 0 shows the lock and any other value shows the cross. The icon is clickable only for exactly
    // 1, so a value of 2 shows the cross but is not clickable.
    val resource = if (0 == isWhiteList) R.drawable.ic_meta_lock_fill else com.lanrilor.browser.R.drawable.delete_cross

    val status = 1 == isWhiteList

    icon.isClickable = status

    icon.setImageResource(resource)
}

fun loadImage(icon: ImageView, uri: Uri?, errorImage: Drawable) {
    // errorImage serves both as the placeholder while loading and as the image shown when the load
    // fails.
    Glide.with(icon).load(uri).priority(Priority.IMMEDIATE).placeholder(errorImage).error(errorImage).into(icon)
}

fun loadImageFromUrl(icon: ImageView, urlStr: String) {
    // A view with no lifecycle owner loads nothing, and the coroutine is cancelled when that
    // lifecycle is destroyed.
    icon.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        val normalisedUrl = UrlMatcher.normalizeUrl(urlStr)
        val context = AppState.getInstance().context
        val uri = withContext(Dispatchers.IO) {
            // The lookup uses the normalized url, but the predefined-bookmark check uses the raw
            // urlStr.
            FavIconStore.obtain(context).getFavIconUri(normalisedUrl,
                    BookmarkStore.getInstance().isPredefinedBookmark(urlStr))
        }
        // The default icon is built after the lookup returns, back on the scope's own dispatcher.
        val imgLtr = FavIconStore.obtain(context).createDefaultIcon(urlStr)
        loadImage(icon, uri, imgLtr)
    }
}

fun setActionIcon(icon: ImageView, iconType: Int) {
    val resId = when (iconType) {
        0 -> R.drawable.ic_security_lock_fill
        1 -> R.drawable.ic_action_edit
        else -> -1
    }
    icon.setImageResource(resId)
}
