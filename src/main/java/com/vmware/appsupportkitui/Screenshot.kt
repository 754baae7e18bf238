/*
 * Shows one image file at full size and lets the user pick it, returning its path to the calling
 * activity. onCreate reads the path from the imgpath extra and waits for the first pre-draw pass,
 * so the image view has been measured. showImage then decodes the file at that size on the IO
 * dispatcher and sets the bitmap on the main thread. The options menu closes the screen either
 * with the chosen path or with an empty result.
 */
package com.vmware.appsupportkitui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import app.feedback.BitmapCompressor
import app.feedback.IdRes
import app.feedback.MenuRes
import databinding.ScreenshotBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class is to show the screenshot present in device local path
 */
internal class Screenshot : AppCompatActivity() {

    private lateinit var binding: ScreenshotBinding
    /**
     * Stays empty until the imgpath extra is read, so selecting without that extra returns an
     * empty path.
     */
    private var _imagePath = ""

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding= ScreenshotBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val bundleFromIntent = intent.extras
        if (bundleFromIntent != null && bundleFromIntent
                .containsKey("imgpath")
        ) {
            _imagePath = bundleFromIntent["imgpath"] as String
            // By the first pre-draw pass, measuredWidth and measuredHeight are set, so the decode
            // target matches the view. Removing the listener makes it run only once, and returning
            // true lets this draw go ahead.
            binding.image.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.image.viewTreeObserver.removeOnPreDrawListener(this)
                    showImage(
                        _imagePath,
                        binding.image.measuredWidth,
                        binding.image.measuredHeight
                    )
                    return true
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.menu_screenshot, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // Up navigation also reports RESULT_OK, but without an imgpath extra, so the
                // caller can tell it apart from a selection.
                setResult(RESULT_OK, Intent())
                finish()
            }

            IdRes.action_select -> {
                val intent = Intent()
                intent.putExtra("imgpath", _imagePath)
                setResult(RESULT_OK, intent)
                finish()
            }

           else -> {}
        }
        return super.onOptionsItemSelected(menuItem)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
    }


    private fun showImage(path: String, DISPLAY_SCREEN_WIDTH: Int, DISPLAY_SCREEN_HEIGHT: Int) {
            println("THREADCHECK :: main :: showImage in preview activity : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
            CoroutineScope(Dispatchers.Main).launch {
                // Decoding a file can be slow, so it runs off the main thread; setImageBitmap
                // below runs back on Main.
                val bitmap = withContext(Dispatchers.IO){
                    println("THREADCHECK :: worker :: getScaledImageAsync in preview activity : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
                    BitmapCompressor().decodeFile(path,DISPLAY_SCREEN_WIDTH,DISPLAY_SCREEN_HEIGHT)
                }
                binding.image.setImageBitmap(bitmap)
            }
    }
}
