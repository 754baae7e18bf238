/*
 * Hosts an OAuth authorization page in a WebView inside a fragment. newInstance packs the
 * serialized request, the completion Intent and OAuthData into the arguments. onCreate unpacks
 * them and rebuilds the AuthorizationRequest, and onCreateView loads the request's URI while a
 * LoginWebviewClient watches for the redirect. When the redirect arrives, onCompletion builds an
 * AuthorizationResponse, attaches it to the completion Intent, starts that Intent and finishes the
 * host activity. onCreate must run before the other methods, because they read the lateinit fields
 * it sets.
 */
package com.bradaria.websdk.appauth.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import com.bradaria.websdk.R
import com.bradaria.websdk.appauth.data.OAuthData
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse

private const val EXTRA_AUTH_URL = "extra_auth_full_url"
private const val EXTRA_COMPLETION_INTENT = "extra_completion_intent"

open class OAuthFragment : Fragment(), AuthResponseCallback {

    private lateinit var oAuthData: OAuthData
    private lateinit var authUrl: String
    @VisibleForTesting
    internal lateinit var completionIntent: Intent

    @VisibleForTesting
    internal lateinit var authReq: AuthorizationRequest
    /**
     * Open so that a subclass can supply its own client, for example one that overrides
     * matchesRedirectUri.
     */
    protected open fun getWebViewClient(): LoginWebviewClient {
        return LoginWebviewClient(oAuthData.redirectUri.toString(), this)
    }

    override fun onCompletion(responseUri: Uri) {
        val response = AuthorizationResponse.Builder(authReq)
                .fromUri(responseUri)
                .build()

        completionIntent.run {
            // The response is stored as JSON under AppAuth's EXTRA_RESPONSE key, and the same JSON
            // string is also set as the Intent data.
            putExtra(AuthorizationResponse.EXTRA_RESPONSE, response.jsonSerializeString())
            data = Uri.parse(response.jsonSerializeString())
        }

        startActivity(completionIntent)
        // Finishing the activity removes the login page from the back stack once the completion
        // Intent has been started.
        requireActivity().finish()
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, none of the lateinit fields is set, and any later access throws
        // UninitializedPropertyAccessException.
        arguments?.let {
            oAuthData = OAuthData.fromBundle(it)
            authUrl = it.getString(EXTRA_AUTH_URL) ?: ""
            completionIntent = checkNotNull(it.getParcelable(EXTRA_COMPLETION_INTENT)) { "Completion intent must be provided" }
            // authUrl is read as the JSON form of an AuthorizationRequest, not as a plain URL.
            authReq = AuthorizationRequest.jsonDeserialize(authUrl)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_o_auth, container, false)

        view.findViewById<WebView>(R.id.oauth_webview).apply {
            settings.javaScriptEnabled = true
            webViewClient = this@OAuthFragment.getWebViewClient()
            webChromeClient = WebChromeClient()
            loadUrl(authReq.toUri().toString())
        }
        return view
    }

    /**
     * @param oAuthData  provide all the necessary data to the fragment
     * @param authUrl full auth parameterized url
     * @param completionIntent completion intent which will be launched when auth completes
     *
     * @return [OAuthFragment] with these values as its arguments
     */
    companion object {
        @JvmStatic
        fun newInstance(
            oAuthData: OAuthData,
            authUrl: String,
            completionIntent: Intent
        ) = OAuthFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_AUTH_URL, authUrl)
                putParcelable(EXTRA_COMPLETION_INTENT, completionIntent)
                oAuthData.addAsExtrasToBundle(this)
            }
        }
    }
}
