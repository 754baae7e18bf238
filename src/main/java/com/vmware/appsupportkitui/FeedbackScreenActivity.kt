/*
 * Runs a feedback form: it loads a feedback model from the launching intent, lets the user write a
 * message and an email, attach screenshots and choose whether to include logs, and then hands the
 * model off for submission. Attached images live in screenshotPreviews as thumbnails keyed by file
 * path or content URI string. resetPreviews redraws the three image slots from that map and then
 * calls updateSendState, which enables the Send menu item. Picking or previewing an image goes
 * through startActivityForResult and comes back in onActivityResult, which adds or removes a map
 * entry.
 */
package com.vmware.appsupportkitui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri

import com.vmware.appsupportkit.AppSupportKitResultType
import com.vmware.appsupportkit.FeedbackCollector
import com.vmware.appsupportkit.FeedbackModel

import databinding.ActivityFeedbackBinding

import app.feedback.AppSupportKitResult
import app.feedback.BitmapCompressor
import app.feedback.FeedbackManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Back and Up report a cancelled result to FeedbackManager. Send submits the form and finishes
 * without going through onBackPressed, so no cancel result is sent on that path.
 */
class FeedbackScreenActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFeedbackBinding
    private lateinit var onMessageEditTextChange: TextWatcher
    private lateinit var onEmailEditTextChange: TextWatcher
    /**
     * Stays null until onCreateOptionsMenu runs, so any updateSendState call made before the menu
     * exists changes nothing.
     */
    private var sendMenuItem: MenuItem? = null
    /**
     * Read from the "email_required" extra and defaults to false. When true, Send also needs a
     * non-blank email, and the email field gets a watcher.
     */
    private var emailRequired = false

    /**
     * These request codes let onActivityResult tell a return from the image picker apart from a
     * return from the preview screen.
     */
    private val requestPickImage = 123
    private val requestPreview = 789

    /**
     * Passed to extractThumbnail as width 160 and height 90, so every preview is cropped to a 16:9
     * shape.
     */
    internal val thumbnailHeight = 90
    internal val thumbnailWidth = 160

    internal val feedbackCollector = FeedbackCollector()
    /**
     * Each key is also stored as the tag of the slot that shows it, so a remove button or the
     * preview screen can delete the entry by that key. The insertion order of this map decides
     * which slot each thumbnail fills.
     */
    internal var screenshotPreviews = mutableMapOf<String, Bitmap?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        println("THREADCHECK :: main :: onCreate : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        // The model is replaced only when the "bundle" extra carries "feedbackdata". Otherwise the
        // collector keeps its own default model.
        val feedbackBundle = intent.getBundleExtra("bundle")
        if (feedbackBundle != null) {
            if (feedbackBundle.containsKey("feedbackdata")) {
                feedbackCollector.feedbackModel = feedbackBundle.getParcelable<FeedbackModel>("feedbackdata")!!
            }
        }

        val extras = intent.extras
        if (extras != null) {
            emailRequired = extras.getBoolean("email_required", false)
        }

        // Email field: hint update + validation
        onEmailEditTextChange = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSendState()
            }
        }
        // The email watcher is attached only when the email is required, because updateSendState
        // ignores the email field otherwise.
        if (emailRequired) {
            binding.content.txtEmailInputLayout.hint = getString(R.string.mail_hint)
            binding.content.emailId.addTextChangedListener(onEmailEditTextChange)
        }
        // Prefills the sender from the model and puts the cursor at the end of the text.
        binding.content.emailId.setText(feedbackCollector.feedbackModel.sender)
        binding.content.emailId.text?.let { text ->
            binding.content.emailId.setSelection(text.length)
        }

        val appName = this.applicationInfo.loadLabel(this.packageManager).toString()
        binding.content.txtFeedbackTitle.text = resources.getString(R.string.feedbackHint, appName)

        onMessageEditTextChange = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSendState()
            }
        }
        binding.content.feedbackText.addTextChangedListener(onMessageEditTextChange)

        // The "view logs" link and its divider are shown only while the log checkbox is checked.
        binding.content.sendLogCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.content.msgViewLogs.visibility = View.VISIBLE
                binding.content.divider.visibility = View.VISIBLE
            } else {
                binding.content.msgViewLogs.visibility = View.GONE
                binding.content.divider.visibility = View.GONE
            }
        }

        // Opens the log viewer for the first log file only. The activity is started from the
        // application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        binding.content.msgViewLogs.setOnClickListener { view: View ->
            val logIntent = Intent()
            logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            logIntent.setClass(FeedbackManager.getAppContext()!!, ShowLogActivity::class.java)
            logIntent.putExtra("logpath", feedbackCollector.feedbackModel.logFiles[0].path)
            FeedbackManager.getAppContext()?.startActivity(logIntent)
        }

        // A slot that holds a thumbnail opens the preview screen. An empty slot opens the image
        // picker. Each remove button clears its slot's entry.
        binding.content.imageViewOne.setOnClickListener { view: View -> pickPreviewScreenshot(view) }

        binding.content.remove1.setOnClickListener { view: View -> clearPreview(view) }

        binding.content.imageViewTwo.setOnClickListener { view: View -> pickPreviewScreenshot(view) }

        binding.content.remove2.setOnClickListener { view: View -> clearPreview(view) }

        binding.content.imageViewThree.setOnClickListener { view: View -> pickPreviewScreenshot(view) }

        binding.content.remove3.setOnClickListener { view: View -> clearPreview(view) }

        binding.content.privacyNotes.setOnClickListener { _: View ->
            val url = "https://www.vendor.example/trust-center/#privacy-notes"
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            // The intent is started only when some installed app can handle it, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }

        // No Logs, hence disable the sendLogCheckBox
        if (!feedbackCollector.feedbackModel.logFiles.any()) {
            binding.content.sendLogCheckbox.isChecked = false
            binding.content.sendLogCheckbox.isClickable = false
        }

        // Screenshots are decoded on the IO dispatcher, while the map and the views are updated
        // back on the main thread. Files that fail to decode get no entry, and the previews appear
        // only after onCreate has returned.
        CoroutineScope(Dispatchers.Main).launch {
            val decoded = withContext(Dispatchers.IO) {
                val thumbs = mutableMapOf<String, Bitmap?>()
                // Build preview thumbnails for the screenshots already attached to the model
                feedbackCollector.feedbackModel.screenshots?.map { it.path }?.forEach { path ->
                    val bitmap = BitmapFactory.decodeFile(path)
                    if (bitmap != null) {
                        thumbs[path] =
                            ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight)
                    }
                }
                thumbs
            }
            screenshotPreviews.putAll(decoded)
            resetPreviews()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_feedback, menu)
        super.onCreateOptionsMenu(menu)
        val item = menu.findItem(R.id.send) as MenuItem
        // A provisional state requires model screenshots and a filled email whatever emailRequired
        // is. The updateSendState call below and each later one replace it.
        val imageExist = feedbackCollector.feedbackModel.screenshots?.any() ?: false
        item.isEnabled = imageExist && isEmailFilled()
        sendMenuItem = item
        updateSendState()
        return true
    }

    /**
     * Send is enabled when at least one thumbnail exists or the message is non-blank, and also, if
     * the email is required, when the email is non-blank. Example: with the email required, one
     * screenshot, an empty message and an email filled in, Send is enabled. Removing the
     * screenshot disables it until a message is typed.
     */
    fun updateSendState() {
        Log.d(TAG, "setting Send label status.")
        if (emailRequired) {
            sendMenuItem?.run {
                val emailOk = isEmailFilled()
                val feedbackOk =
                    if (!screenshotPreviews.any()) !binding.content.feedbackText.text.isNullOrBlank()
                    else true
                isEnabled = emailOk && feedbackOk
            }
            Log.i(TAG, "Email ID is a mandatory field.")
        } else {
            sendMenuItem?.run {
                val feedbackOk =
                    if (!screenshotPreviews.any()) !binding.content.feedbackText.text.isNullOrBlank()
                    else true
                isEnabled = feedbackOk
            }
            Log.i(TAG, "Email ID is an optional field.")
        }
    }

    fun isEmailFilled(): Boolean {
        Log.d(TAG, "checking whether email field is empty.")
        // An email made only of whitespace counts as empty.
        return !binding.content.emailId.text.toString().isBlank()
    }

    /**
     * Both values fall back to "unknown" if the package lookup fails. The version can still be
     * null when versionName is null, and submitFeedback replaces that null with "unknown".
     */
    private fun appNameAndVersion(): Pair<String, String?> {
        val appName: String
        val version: String?
        val pm: PackageManager = this.packageManager

        val pkgInfo: PackageInfo?
        val appInfo: ApplicationInfo?
        try {
            appInfo = pm.getApplicationInfo(applicationInfo.packageName, 0)
            pkgInfo = pm.getPackageInfo(applicationInfo.packageName, 0)
        } catch (ex: PackageManager.NameNotFoundException) {
            return Pair("unknown", "unknown")
        }
        appName = if (appInfo != null) pm.getApplicationLabel(appInfo).toString() else "unknown"
        version = if (pkgInfo != null) pkgInfo.versionName else "unknown"

        return Pair(appName, version)
    }

    /**
     * clearPreview passes the clicked remove button's tag here. The tags "1", "2" and "3" select
     * the matching slot, and any other tag gives null, so nothing is removed.
     */
    private fun thumbnailFor(tag: String): ImageView? = when (tag) {
        "1" -> binding.content.imageViewOne
        "2" -> binding.content.imageViewTwo
        "3" -> binding.content.imageViewThree
        else -> null
    }

    /**
     * Sender, app info and platform info are set on the calling thread. Platform info gets the
     * first log file's name, or null when there are no logs. The message text is stored as
     * feedbackType.
     */
    private fun submitFeedback(message: String, sendLog: Boolean, sender: String) {
        println("THREADCHECK :: main :: submitFeedback before launch : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        feedbackCollector.feedbackModel.sender = sender
        val logFiles: MutableList<String>? =
            if (feedbackCollector.feedbackModel.logFiles.any()) {
                feedbackCollector.feedbackModel.logFiles.map { it.name }.toMutableList()
            } else {
                null
            }
        val nameAndVersion = appNameAndVersion()
        val appName = nameAndVersion.first
        val appVersion = nameAndVersion.second

        feedbackCollector.setAppInfo(appName, appVersion ?: "unknown")
        val osVersion = android.os.Build.VERSION.RELEASE
        feedbackCollector.setPlatformInfo(osVersion, logFiles?.get(0))

        feedbackCollector.feedbackModel.feedbackType = message

        // This scope is not tied to the activity's lifecycle, so the attachment processing and
        // submission keep running after finish() is called.
        CoroutineScope(Dispatchers.IO).launch {
            println("THREADCHECK :: worker :: submitFeedback before IN launch : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")

            // Only the map keys are used here. Each path or URI string is passed to
            // updateScreenShot with a new BitmapCompressor, and log files are added only when the
            // checkbox was checked.
            for (entry in screenshotPreviews.entries) {
                feedbackCollector.updateScreenShot(entry.key, BitmapCompressor())
            }
            if (sendLog) {
                for (path in feedbackCollector.feedbackModel.logFiles) {
                    feedbackCollector.updateLogFile(path.path)
                }
            }

            FeedbackManager.submitFeedback(feedbackCollector.feedbackModel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("requestCode: $requestCode resultCode: $resultCode data is null : ${data == null}")
        // The picked image is decoded off the main thread, and its thumbnail is keyed by the URI
        // string. An unreadable image adds no entry, but the slots are still redrawn.
        if (requestCode == requestPickImage && resultCode == RESULT_OK) {
            val photoUri = data?.data!!
            CoroutineScope(Dispatchers.Main).launch {
                val thumbnail = withContext(Dispatchers.IO) {
                    // Build a preview thumbnail for the picked image
                    contentResolver.openInputStream(photoUri)?.use { stream ->
                        val bitmap = BitmapFactory.decodeStream(stream)
                        if (bitmap != null) {
                            ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight)
                        } else {
                            null
                        }
                    }
                }
                if (thumbnail != null) {
                    screenshotPreviews[photoUri.toString()] = thumbnail
                }
                resetPreviews()
            }
        } else if (requestCode == requestPreview && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.extras != null) {
                    val extras = data.extras!!
                    if (extras.containsKey("imgpath")) {
                        val imgPath = extras["imgpath"] as String
                        removeScreenshot(imgPath)
                    }
                }
            }
        }

    }

    /**
     * A slot's tag holds a map key only while it shows a thumbnail. resetPreviews clears the tag
     * of the empty "add" slot, so clicking that slot opens the picker instead. If the app context
     * is null, the preview intent gets no target class.
     */
    fun pickPreviewScreenshot(view: View) {
        val target = (view as ImageView).tag
        if (target != null && screenshotPreviews.containsKey(target)) {
            val showIntent = Intent()
            FeedbackManager.getAppContext()?.let { context ->
                showIntent.setClass(context, Screenshot::class.java)
            }
            showIntent.putExtra("imgpath", target.toString())
            startActivityForResult(showIntent, requestPreview)
            return
        }
        val pickImageIntent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickImageIntent.type = "image/*"
        startActivityForResult(pickImageIntent, requestPickImage)
    }

    /**
     * The clicked view is a remove button. Its tag chooses the slot, and the slot's own tag is the
     * map key to delete.
     */
    private fun clearPreview(view: View) {
        view as ImageView
        if (view.tag != null) {
            val thumbnail = thumbnailFor(view.tag.toString())
            if (thumbnail?.tag != null) {
                removeScreenshot(thumbnail.tag!!.toString())
            }
        }
    }

    private fun removeScreenshot(imagePath: String) {
        screenshotPreviews.remove(imagePath)
        resetPreviews()
    }

    /**
     * First every slot is cleared and only the first one is shown as an "add" button. Then the map
     * entries are placed in order, and filling slot n reveals slot n+1 as the next "add" button.
     * Example: with two entries, slots one and two show thumbnails with remove buttons, and slot
     * three is visible and empty. With four or more entries, every entry from the third on goes
     * into slot three, so the last one placed is the one shown.
     */
    private fun resetPreviews() {
        binding.content.imageViewOne.visibility = View.VISIBLE
        binding.content.imageViewOne.setTag(null)
        binding.content.imageViewOne.setImageBitmap(null)
        val addText = resources.getString(R.string.attach_text)
        binding.content.imageViewOne.contentDescription = addText

        binding.content.imageViewTwo.visibility = View.GONE
        binding.content.imageViewTwo.setTag(null)
        binding.content.imageViewTwo.setImageBitmap(null)
        binding.content.imageViewTwo.contentDescription = addText

        binding.content.imageViewThree.visibility = View.GONE
        binding.content.imageViewThree.setTag(null)
        binding.content.imageViewThree.setImageBitmap(null)
        binding.content.imageViewThree.contentDescription = addText
        binding.content.remove1.visibility = View.GONE
        binding.content.remove2.visibility = View.GONE
        binding.content.remove3.visibility = View.GONE

        var index = 1
        for (img in screenshotPreviews.entries) {
            var imageView : ImageView
            if (index == 1) {
                imageView = binding.content.imageViewOne
                binding.content.remove1.visibility = View.VISIBLE
                binding.content.imageViewTwo.visibility = View.VISIBLE
            } else if (index == 2) {
                imageView = binding.content.imageViewTwo
                binding.content.remove2.visibility = View.VISIBLE
                binding.content.imageViewThree.visibility = View.VISIBLE
            } else {
                imageView = binding.content.imageViewThree
                binding.content.remove3.visibility = View.VISIBLE
            }
            imageView.setImageBitmap(img.value)
            imageView.visibility = View.VISIBLE
            imageView.setTag(img.key)
            imageView.contentDescription = resources.getString(R.string.added_text)
            index++
        }
        // Send is re-evaluated here because the number of thumbnails changes whether it may be
        // enabled.
        updateSendState()
    }

    /**
     * The watchers are removed under the same conditions in which they were added.
     */
    override fun onDestroy() {
        if (emailRequired) {
            binding.content.emailId.removeTextChangedListener(onEmailEditTextChange)
        }
        binding.content.feedbackText.removeTextChangedListener(onMessageEditTextChange)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == R.id.send) {
            println("THREADCHECK :: main :: onOptionsItemSelected : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
            val message = binding.content.feedbackText.text.toString()
            val sendLog = binding.content.sendLogCheckbox.isChecked
            val sender = binding.content.emailId.text.toString()
            submitFeedback(message, sendLog, sender)
            // The screen closes right away, without waiting for the submission started in the
            // background.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        FeedbackManager.deliverResult(AppSupportKitResult(AppSupportKitResultType.USER_CANCELLED))
        super.onBackPressed()
    }

    companion object {
        private const val TAG = "FeedbackScreenActivity"
    }
}
