/*
 * Shows a modal dialog that asks for proxy credentials and hands them to the TunnelManager for the
 * given proxy host and port. show() formats the title with proxyHost rather than mHost. A cancel
 * only dismisses the dialog and notifies no listener.
 */
package com.lanrilor.gateway.clients.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import app.res.LayoutRes
import app.res.ResourceIds
import res.ViewIds

import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.tunnel.TunnelManager

import keyguard.KeyGuard

class ProxyAuthTunnelDialog(private val mContext: Context, private val mHost: String, private var proxyHost: String,private val proxyPort:Int):Dialog(mContext) {



    init {
        setupViews()
        setCanceledOnTouchOutside(false)
    }

    private fun setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutRes.LAYOUT_ID)
        setOnCancelListener { dismiss() }

        val btnSignIn = findViewById<Button>(ViewIds.signInButton)
        val edtUsername = findViewById<EditText>(ViewIds.usernameInput)
        val edtPassword = findViewById<EditText>(ViewIds.passwordInput)


        btnSignIn.setOnClickListener {
            // Trims every leading and trailing character up to and including a space, so control
            // characters are removed as well as spaces.
            val username = edtUsername.text.toString().trim { it <= ' ' }

            val passwordBytes = KeyGuard.storeEditable(edtPassword.text, 101)

            // The CharArray from KeyGuard is turned back into a String here. An empty username or
            // password is passed on as it is, since this listener does no emptiness check.
            TunnelManager.getInstance(SDKContextHolder.getInstance().context).setProxyCredentials(proxyHost,proxyPort,username,String(passwordBytes))
            dismiss()
        }

    }

    override fun show() {
        val titleString = mContext.getString(ResourceIds.proxyAuthDialogTitle)


        val title = String.format(titleString, proxyHost)
        val message = findViewById<TextView>(ViewIds.titleText)
        message.text = title

        super.show()
    }
}
