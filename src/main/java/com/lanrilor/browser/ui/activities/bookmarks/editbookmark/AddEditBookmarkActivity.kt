/*
 * Base screen for adding or editing a bookmark, where subclasses supply the view model, the
 * toolbar title and whether delete shows. onCreate inflates the binding and wires the toolbar and
 * the icon click. It then seeds the view model with the name and URL extras, binds it and observes
 * its LiveData. Intent events become snackbars or a dialog, validation events become field errors,
 * result states finish the activity and published URIs are loaded into the icon view with Glide. A
 * favicon picked through the registered launcher goes back to the view model.
 */
package com.lanrilor.browser.ui.activities.bookmarks.editbookmark

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.bookmark.BookmarkEditViewModel
import app.browser.util2.FaviconFileManager
import app.databinding.BookmarkEditActivityBinding
import app.snackbar.AccessibleSnackbar
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import dagger.android.AndroidInjection
import javax.inject.Inject

abstract class AddEditBookmarkActivity : BaseActivity() {
    // while launching activity for adding bookmark the following keys must be passed as intent extras.
    // refer the constant defined to know the type of value it holds

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned in onCreate before setupViews, and subclass hooks such as setEditMode write to it.
     */
    lateinit var binding: BookmarkEditActivityBinding
    /**
     * Assigned in setupViews before setToolbarTitle, which subclasses implement by calling
     * setTitle on it.
     */
    lateinit var toolbar: Toolbar
    private lateinit var addEditBookmarkBookmarkViewModel: BookmarkEditViewModel

    /**
     * Registered as a property initializer, so the launcher exists before the activity is started,
     * as the result API requires.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleImagePickResult(result)
    }

    /**
     * Called once in onCreate, after the binding is inflated and the factory injected.
     */
    abstract fun getBookmarkViewModel(): BookmarkEditViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)

        binding = BookmarkEditActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must come before initBookmarkFromIntent and every observe call, since they all use this
        // field.
        addEditBookmarkBookmarkViewModel = getBookmarkViewModel()

        setupViews()
        initBookmarkFromIntent()
        binding.setViewModel(addEditBookmarkBookmarkViewModel)

        observeEvents()
        observeValidationEvents()
        observeResultAction()
        observeImageUris()
    }

    abstract fun setToolbarTitle()
    abstract fun setEditMode()

    fun setupViews() {
        // The cast throws unless the layout's toolbar view is an appcompat Toolbar.
        toolbar = binding.toolbar as Toolbar

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color))
        setToolbarTitle()
        // Stays hidden until a pick starts, and handleImagePickResult hides it again whatever the
        // result.
        binding.iconLoadProgress.visibility = View.GONE

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        setEditMode()

        binding.setClickListener(View.OnClickListener {
            FaviconFileManager.instance.pickFavicon(this, binding.iconLoadProgress, activityResultLauncher)
        })
    }

    private fun observeEvents() {
        addEditBookmarkBookmarkViewModel.intentUrlErrorEvent.observe(this) { data: String ->
            handleSaveEvent(
                data
            )
        }
    }

    private fun initBookmarkFromIntent() {
        // Either extra may be missing, and then null is passed on to setNameAndUrl.
        val name = intent.getStringExtra(ADD_BOOKMARK_NAME)
        val url = intent.getStringExtra(ADD_BOOKMARK_URL)

        addEditBookmarkBookmarkViewModel.setNameAndUrl(name, url)
    }

    private fun observeValidationEvents() {
        addEditBookmarkBookmarkViewModel.errorEvent.observe(this) { event: String -> showValidationError(event) }
    }

    private fun observeResultAction() {
        addEditBookmarkBookmarkViewModel.resultState.observe(this) { action: Int -> finishWithResult(action) }
    }

    private fun observeImageUris() {
        addEditBookmarkBookmarkViewModel.getBitmap().observe(this) { uri: Uri -> loadImage(uri) }
        addEditBookmarkBookmarkViewModel.getFavIconUri().observe(this) { uri: Uri -> loadImageWithoutCache(uri) }
    }

    private fun handleSaveEvent(data: String) {
        // Three of these keys end the screen through showSnackbar. "predefinedBookmark" keeps it
        // open behind a dialog, and any other value is ignored.
        when (data) {
            "bookmarkIntentUrlEmpty" -> {
                showSnackbar(R.string.bookmark_url_empty)
            }
            "predefinedBookmark" -> {
                showPredefinedError()
            }
            "bookmarkSaved" -> {
                showSnackbar(R.string.new_bookmark_added)
            }
            "editedBookmarkIsSame" -> {
                showSnackbar(R.string.bookmark_exist)
            }
        }
    }

    fun showPredefinedError() {
        AlertDialog.Builder(this)
            .setMessage(R.string.cannot_edit_predefined_bookmark)
            .setPositiveButton(R.string.awsdk_dialog_okay, null)
            .create().show()
    }

    fun showSnackbar(resource: Int) {
        AccessibleSnackbar.makeFromResource(binding.root, resource, Snackbar.LENGTH_SHORT)
            .dismissWithAnnouncement()
        // The activity finishes right after the snackbar is shown, so the message is announced
        // while the screen closes.
        finish()
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun handleImagePickResult(result: ActivityResult) {
        // A cancelled pick, or a result with no data URI, leaves the favicon unchanged.
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            val uri = data?.data
            if (uri != null) {
                addEditBookmarkBookmarkViewModel.setFavIconUri(uri)
            }
        }
        binding.iconLoadProgress.visibility = View.GONE
    }

    private fun loadImage(uri: Uri) {
        // The placeholder comes from the URL extra, not the edited URL. It is also used for errors
        // and null URIs, so a failed load still shows an icon.
        val placeholder = addEditBookmarkBookmarkViewModel.getFavIconDrawable(intent.getStringExtra(ADD_BOOKMARK_URL))
        Glide.with(binding.iconView).load(uri).priority(Priority.IMMEDIATE)
            .placeholder(placeholder)
            .error(placeholder)
            .fallback(placeholder)
            .into(binding.iconView)
    }

    private fun loadImageWithoutCache(uri: Uri) {
        val placeholder = addEditBookmarkBookmarkViewModel.getFavIconDrawable(intent.getStringExtra(ADD_BOOKMARK_URL))
        // With both caches off, each load reads the URI again instead of reusing an image cached
        // for the same URI.
        Glide.with(binding.iconView)
            .load(uri)
            .priority(Priority.IMMEDIATE)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .placeholder(placeholder)
            .error(placeholder)
            .fallback(placeholder)
            .into(binding.iconView)
    }

    fun finishWithResult(action: Int) {
        // Action 0 sets RESULT_CANCELED and shows a toast, and action 1 sets result code 1. Any
        // other value finishes without setting a result.
        when (action) {
            0 -> {
                setResult(RESULT_CANCELED)
                val toastMessage = String.format(getString(R.string.new_bookmark_added))
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
            }
            1 -> setResult(1)
        }
        finish()
    }

    fun showValidationError(event: String) {
        // Only these two events are handled. Errors are set here but never cleared.
        if ("bookmarkNameEmpty" == event) {
            binding.nameEdit.error = getString(R.string.bookmark_name_null)
        } else if ("bookmarkUrlEmpty" == event) {
            binding.urlEdit.error = getString(R.string.bookmark_url_null)
        }
    }

    companion object {
        /**
         * Intent extra keys: both hold Strings, read in initBookmarkFromIntent and when building
         * the placeholder.
         */
        const val ADD_BOOKMARK_NAME = "bookmark_name"
        const val ADD_BOOKMARK_URL = "bookmark_url"
    }
}
