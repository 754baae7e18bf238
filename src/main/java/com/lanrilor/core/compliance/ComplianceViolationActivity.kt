/*
 * Shows a screen that stands over the app while the compliance store reports a block or wipe
 * violation, and chooses which violation intent to launch. resolveIntent checks the store for
 * WIPE, then BLOCK, then WIPE_APP_DATA failures and returns one of the companion's intents.
 * updateUi then renders whichever action the activity was started with. Rendering runs on every
 * resume and, while the activity is started, on each results change from ComplianceManager. The
 * wipeActive flag is set by a wipe intent and cleared only by the continue button, and while it is
 * set a block intent cannot replace the wipe screen.
 */
package com.lanrilor.core.compliance

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import compliance.ComplianceDrawables
import compliance.ComplianceIds
import compliance.ComplianceManager
import compliance.ComplianceMessages
import compliance.ComplianceResultStore
import compliance.ComplianceResultsListener
import compliance.ComplianceStrings
import binding.ScrollViewBinding
import app.util.Logger2

/**
 * This Activity blocks interaction with the app while a compliance violation (UI block or wipe)
 * is reported.
 */
class ComplianceViolationActivity : AppCompatActivity(), ComplianceResultsListener {

    private val logTag = "ComplianceActivity"

    /**
     * True once a wipe screen has been shown. While it is set, block intents render nothing, and
     * only onContinueButtonClicked clears it.
     */
    private var wipeActive = false

    private lateinit var binding: ScrollViewBinding

    /**
     * Chooses what to render by the intent's action, compared ignoring case. A null action matches
     * neither branch, and any other action falls to the empty else branch, leaving the view
     * untouched.
     */
    private fun updateUi(intent: Intent) {

        when {
            intent.action.equals("com.lanrilor.compliance.ACTION_WIPE", true) -> {

                // Wipe text comes from extras put in when the intent was built, so later result
                // changes do not alter it. Missing extras leave both text views empty.
                val extras = intent.extras
                wipeActive = true

                binding.icon.setImageResource(ComplianceDrawables.complianceIcon)
                supportActionBar?.title = getString(ComplianceMessages.wipeTitle)
                // Only the wipe screen shows the continue button, which is the way out of that
                // screen that this activity provides.
                binding.button.visibility = View.VISIBLE
                binding.title.text = extras?.getString("policy_action")
                binding.subtitle.text = extras?.getString("result_details")
                return
            }
            !wipeActive && intent.action.equals("com.lanrilor.compliance.ACTION_UI_BLOCK", true) -> {

                supportActionBar?.title = getString(ComplianceMessages.blockTitle)
                binding.title.setText(ComplianceMessages.blockMessage)
                binding.title.setTypeface(null, Typeface.BOLD)
                // Block text is read from the store at each render, so a call from
                // onResultsChanged refreshes it.
                var message = ComplianceResultStore.INSTANCE.getFailureMessages(
                    ComplianceAction.BLOCK
                )
                // No remaining block failure messages means the block is lifted, so the activity
                // closes itself.
                if (message.isBlank()) {
                    finish()
                }
                binding.subtitle.text = message
                binding.button.visibility = View.GONE
                return
            }
            else -> {
                return
            }
        }
    }

    /**
     * Called by ComplianceManager only while registered between onStart and onStop. It re-renders
     * from the intent that started this activity rather than from the list passed in.
     */
    override fun onResultsChanged(taskResultList: List<ComplianceTaskResult>) {

        intent?.let {
            updateUi(it)
        }
    }

    /**
     * Public with a single View parameter, the shape a layout's onClick attribute expects.
     */
    fun onContinueButtonClicked(view: View) {

        wipeActive = false
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScrollViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An enabled callback consumes every back press, so back only logs and never closes this
        // screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Logger2.log(logTag, "Back pressed callback received")
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        val inflater: MenuInflater = menuInflater
        inflater.inflate(ComplianceStrings.complianceTitle, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            ComplianceIds.resultsMenuItemId -> {

                // Opens the results screen on top, leaving this activity on the back stack.
                val intent = Intent(this, AWComplianceResultActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        intent?.let {
            updateUi(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to the started state, so the manager does not call into a stopped
        // activity.
        ComplianceManager.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        ComplianceManager.removeListener(this)
    }

    /**
     * The block intent is built once, when the companion object first loads.
     * ComplianceManager.appContext must be set by then, or the !! throws. The wipe intents are
     * built on each access, so the failure messages put into their extras are read at that moment.
     */
    companion object {

        val blockIntent: Intent = Intent("com.lanrilor.compliance.ACTION_UI_BLOCK").apply {

            // Assigning flags replaces any earlier ones, then NEW_TASK is added so the intent can
            // be started from a context that is not an activity.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Setting the package limits resolution to components in this app.
            `package` = ComplianceManager.appContext!!.packageName
        }

        /**
         * Built from the WIPE failure messages with the policyActionWipe text. resolveIntent
         * returns this one when WIPE results exist.
         */
        val wipeAppDataIntent: Intent get() = Intent("com.lanrilor.compliance.ACTION_WIPE").apply {

            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                "policy_action",
                ComplianceManager.appContext!!.getString(ComplianceMessages.policyActionWipe)
            )
            putExtra(
                "result_details",
                ComplianceResultStore.INSTANCE.getFailureMessages(*arrayOf(ComplianceAction.WIPE))
            )
            `package` = ComplianceManager.appContext!!.packageName
        }

        /**
         * Same shape as wipeAppDataIntent but filled from WIPE_APP_DATA failures and the
         * policyActionWipeAppData text.
         */
        val wipeIntent: Intent get() = Intent("com.lanrilor.compliance.ACTION_WIPE").apply {

            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                "policy_action",
                ComplianceManager.appContext!!.getString(ComplianceMessages.policyActionWipeAppData)
            )
            putExtra(
                "result_details",
                ComplianceResultStore.INSTANCE.getFailureMessages(
                    *arrayOf(ComplianceAction.WIPE_APP_DATA)
                )
            )
            `package` = ComplianceManager.appContext!!.packageName
        }

        /**
         * Checks in a fixed priority: WIPE, then BLOCK, then WIPE_APP_DATA. For example, with both
         * BLOCK and WIPE_APP_DATA failures the block intent wins, and with none of the three it
         * returns null. JvmStatic exposes it as a static method to Java callers.
         */
        @JvmStatic
        fun resolveIntent(): Intent? = when {

            ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.WIPE).isNotEmpty() -> {

                wipeAppDataIntent
            }
            ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.BLOCK).isNotEmpty() -> {

                blockIntent
            }

            ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.WIPE_APP_DATA)
                .isNotEmpty() -> {

                wipeIntent
            }
            else -> null
        }
    }
}
