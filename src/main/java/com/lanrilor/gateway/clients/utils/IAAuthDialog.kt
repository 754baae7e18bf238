/*
 * Shows a modal sign-in dialog for one host, collects a username and password, and reports the
 * result to an IADialogActionListener. The constructor sets up the layout and buttons once. show()
 * fills in the title and prefills the username from LandeRelDataModelImpl each time the dialog
 * appears. Cancelling with the back key or the cancel button calls onCancel. A sign-in with both
 * fields filled passes the trimmed username and the CharArray from KeyGuard to onSave, then
 * dismisses the dialog.
 */
package com.lanrilor.gateway.clients.utils

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import app.landerel.LandeRelDataModelImpl

import app.res.LayoutRes
import app.res.ResourceIds
import res.ViewIds

import keyguard.KeyGuard

class IAAuthDialog(private val ctx: Context, private val host: String, private val dialogActionListener: IADialogActionListener):Dialog(ctx) {

    private val credentials: LandeRelDataModelImpl

    init {
        credentials = LandeRelDataModelImpl()
        setupViews()
        // Taps outside the dialog do not dismiss it, so it closes only through the buttons or a
        // cancel.
        setCanceledOnTouchOutside(false)
    }

    private fun setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutRes.LAYOUT_ID)
        setOnCancelListener { dialogActionListener.onCancel() }

        val btnSignIn = findViewById<Button>(ViewIds.signInButton)
        val btnCancel = findViewById<Button>(ViewIds.cancelButton)
        val edtUsername = findViewById<EditText>(ViewIds.usernameInput)
        val edtPassword = findViewById<EditText>(ViewIds.passwordInput)
        btnCancel.setOnClickListener {
            (dialogActionListener)
            .onCancel()
            dismiss()
        }
        btnSignIn.setOnClickListener {
            // Becomes true when either field is empty. Both fields are checked before returning,
            // so both error messages can show at once.
            var valid = false
            val username = edtUsername.text.toString().trim()

            if (TextUtils.isEmpty(username)) {
                edtUsername.error = context.getString(ResourceIds.usernameRequiredError)
                valid = true
            }
            // The password stays an untrimmed Editable, so a password made only of spaces passes
            // the emptiness check.
            val password = edtPassword.text
            if (TextUtils.isEmpty(password)) {
                edtPassword.error = context.getString(ResourceIds.passwordRequiredError)
                valid = true
            }
            if (valid) {
                return@setOnClickListener
            }
            // Save the password.
            val passwordBytes = KeyGuard.storeEditable(password, 101)
            dialogActionListener.onSave(username, passwordBytes)
            dismiss()
        }

    }

    override fun show() {
        val titleString = context.getString(ResourceIds.authDialogTitle)


        val title = String.format(titleString, host)
        val message = findViewById<TextView>(ViewIds.titleText)
        message.text = title

        //Prefill username if user has configured username earlier.
        val username: String =
            if (credentials.isLandeRelEnabled && credentials.isHostLandeRelEnabled(host)) {
                credentials.usernameWithoutDomain
            } else if (credentials.getNonLandeRelCache(host) != null) {
                credentials.getNonLandeRelCache(host).username
            } else {
                ""
            }
        findViewById<EditText>(ViewIds.usernameInput).setText(username)
        // The password field is cleared on every show, so a reopened dialog never shows an earlier
        // entry.
        findViewById<EditText>(ViewIds.passwordInput).setText("")
        super.show()
    }

    interface IADialogActionListener{
        fun onSave(username: String, password: CharArray)

        fun onCancel()
    }
}
