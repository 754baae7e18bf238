/*
 * Shows the contents of a log file whose path arrives as the "logpath" intent extra. The file is
 * read on the IO dispatcher inside a coroutine started on the main thread, and the text is then
 * written into the view. A progress indicator is shown before the read and hidden when it
 * finishes. The launched job is kept so onDestroy can cancel it.
 */
package com.vmware.appsupportkitui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import om.ShowLogBinding
import java.io.File
import java.io.IOException

class ShowLogActivity : AppCompatActivity() {
    private lateinit var binding: ShowLogBinding
    /**
     * Kept so onDestroy can cancel a read that is still running when the activity is destroyed.
     */
    private var loadJob: Job? = null

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShowLogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val actionbar = supportActionBar
        //set back button
        actionbar?.setDisplayHomeAsUpEnabled(true)
        val extra = intent.extras
        if (extra != null) {
            if (extra.containsKey("logpath")) {
                showLogFile(extra["logpath"] as String)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate behaves like the back button.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showLogFile(logpath: String) {
        println("THREADCHECK :: main :: showLogFile in log view activity : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        //read log content from log file and show it on appSupportKit view activity
        binding.progress.visibility = View.VISIBLE
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            //read file data
            val logText = try {
                // An IOException from the read becomes an empty string, so the view shows blank
                // text and the progress indicator is still hidden.
                withContext(Dispatchers.IO) { readFileAsync(logpath) }
            } catch (e: IOException) {
                ""
            }
            binding.progress.visibility = View.INVISIBLE
            //show it to activity
            binding.fileTxt.setText(logText)
        }
    }

    private suspend fun readFileAsync(logpath: String): String {
        println("THREADCHECK :: worker :: readFileAsync in log view activity : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        return File(logpath).readText()
    }
}
