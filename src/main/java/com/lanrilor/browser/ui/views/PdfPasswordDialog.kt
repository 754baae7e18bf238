/*
 * Asks for a PDF password in a modal dialog and hands any non-empty entry to the onPasswordEntered
 * callback. show() first tears down any previous dialog, then inflates the binding and builds the
 * dialog, and wires its Open button only once the dialog is on screen. The dialog and binding are
 * the shared state, and dismiss() clears both. A text watcher disables Open past 25 characters and
 * clears the error styling, while onSubmit and showError put error text and a red outline on the
 * field. Cancel finishes the hosting activity when the context is one.
 */
package com.lanrilor.browser.ui.views

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.databinding.PasswordPromptBinding
import com.lanrilor.browser.R

class PdfPasswordDialog(private val onPasswordEntered: (String) -> Unit) {

    private var dialog: AlertDialog? = null
    private var binding: PasswordPromptBinding? = null

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
        binding = null
    }

    private fun showError(message: String) {
        binding?.passwordLayout?.error = message
        binding?.passwordLayout?.boxStrokeColor = Color.RED
    }

    /**
     * Passing showIncorrectPassword as true opens the dialog already showing the wrong-password
     * error instead of the normal colours. Below Android 11 (API 30) no dialog is built and only a
     * toast appears.
     */
    fun show(context: Context, showIncorrectPassword: Boolean = false) {
        dismiss()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            binding = PasswordPromptBinding.inflate(LayoutInflater.from(context))

            dialog = createDialog(context)

            // getButton only returns the button once the dialog is shown, so the click handler and
            // the watcher are attached here.
            dialog?.setOnShowListener { onDialogShown(context) }

            binding?.passwordInput?.requestFocus()

            if (showIncorrectPassword)
                showIncorrectPassword()
            else
                applyInputColors(context)

            dialog?.show()
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.password_protected_pdf),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The Open button gets no listener here, since a button set through the builder always closes
     * the dialog; onDialogShown replaces it so an empty entry can keep the dialog open. The dialog
     * is not cancelable, so back and outside taps do nothing, and Open and Cancel are the only
     * ways out.
     */
    private fun createDialog(context: Context): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle("This file is password protected")
            .setView(binding?.root)
            .setPositiveButton("Open", null)
            .setNegativeButton("Cancel") { _, _ -> finishActivity(context) }
            .setCancelable(false)
            .create()
    }

    private fun onDialogShown(context: Context) {
        val ok = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        ok.setOnClickListener { onSubmit() }

        // attach watcher
        binding?.passwordInput?.addTextChangedListener(
            PasswordLengthWatcher(ok,this, context)
        )
    }

    private fun applyInputColors(context: Context?) {
        // Reset hint and stroke color
        resetInputStyle(context)

        if (context != null) {
            binding?.passwordLayout?.hintTextColor = ContextCompat.getColorStateList(context, R.color.browser_color)
            binding?.passwordLayout?.boxStrokeColor = ContextCompat.getColor(context, R.color.browser_color)
        }
    }

    /**
     * Clears any error text and restores the browser colour on the hint and outline. The watcher
     * calls this each time the text length is back within the limit.
     */
    private fun resetInputStyle(context: Context?) {
        binding?.passwordLayout?.error = null

        if (context != null) {
            binding?.passwordLayout?.hintTextColor = ContextCompat.getColorStateList(context, R.color.browser_color)
            binding?.passwordLayout?.boxStrokeColor = ContextCompat.getColor(context, R.color.browser_color)
        }
    }

    private fun showIncorrectPassword() {
        showError("Incorrect password. Please try again.")
    }

    private fun finishActivity(context: Context) {
        (context as? Activity)?.finish()
    }

    /**
     * Only non-empty text reaches the callback, and the dialog closes right after it. Empty text
     * keeps the dialog open and shows an error.
     */
    private fun onSubmit() {
        val text = binding?.passwordInput?.text

        if (text?.isNotEmpty() == true) {
            onPasswordEntered(text.toString())

            dismiss()
        } else {
            showError("Empty password. Please try again.")
        }
    }

    class PasswordLengthWatcher(
        private val button: Button,
        private val dialog: PdfPasswordDialog,
        private val context: Context?
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // For example, 25 characters keeps Open enabled and 26 disables it; a null Editable
            // counts as length 0.
            val ok = (s?.length ?: 0) <= 25

            button.isEnabled = ok

            // if the user correct the password to adhere to length restriction
            if (ok) {
                dialog.resetInputStyle(context)
            }
        }
    }
}
