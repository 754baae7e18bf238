/*
 * Shows the certificate list, or a placeholder when there is none, for the certificate type held
 * in a shared view model, and lets the user re-request the IA_CERT certificate. onCreate picks the
 * view model scope, and onCreateView binds the views and starts observing the placeholder and the
 * certificate list. A certificate fetcher is set up only when the type is IA_CERT. Its results and
 * re-fetch requests go through a presenter that exists only when the host is
 * SettingsHeadersActivity. Every fetcher call is guarded by the same IA_CERT check because the
 * fetcher is assigned only in that case.
 */
package app.certinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.coroutines.CertInfoSourceProvider
import app.databinding.BrowseContentBinding
import app.util2.SingleUseValue
import certificate.CertificateFetchCallback
import certificate.CertificateFetcher
import certificate.CertificateModule
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.SettingsHeadersActivity
import com.lanrilor.browser.ui.presenter.CertInfoPresenter
import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel
import com.lanrilor.sdk.certificate.CertificateFetchResult
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class CertInfoFragment : Fragment() {

    /**
     * Filled by AndroidSupportInjection in onCreate, so it is usable only after that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var model: CertInfoViewModel
    private lateinit var binding: BrowseContentBinding
    private lateinit var text1: TextView
    private lateinit var text2: TextView
    private lateinit var imageView: ImageView
    private lateinit var reFetchButtonNoCert: Button
    private lateinit var reFetchButtonWithCert: Button
    private lateinit var certPendingBanner: RelativeLayout
    private lateinit var certificateFetcher: CertificateFetcher
    private lateinit var certFetchProgressBar: ProgressBar

    /**
     * Lazy, so the presenter is built on first use, once the fragment is attached. Callers reach
     * it only behind isInSettingsHost, which keeps the activity cast in createPresenter valid.
     */
    private val presenterLazy = lazy { createPresenter() }
    /**
     * One callback instance for the fragment's life, so the object unregistered in onDestroy is
     * the same one registered in onCreateView.
     */
    private val certificateCallbackLazy = lazy { createCertificateCallback() }
    /**
     * A single observer instance, so the repeated observe calls from onResume do not add duplicate
     * observers.
     */
    private val messageObserver = Observer { message: SingleUseValue<*>? -> onMessageChanged(message) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because the factory it fills is used just below.
        AndroidSupportInjection.inject(this)
        // When hosted by the settings screen, the view model is shared with that activity
        if (isInSettingsHost()) {
            model = ViewModelProvider(activity as SettingsHeadersActivity,
                    viewModelFactory)[CertInfoViewModel::class.java]
        } else {
            model = ViewModelProvider(this, viewModelFactory)[CertInfoViewModel::class.java]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cert_info, container, false)
        text1 = binding.titleText
        text2 = binding.subtitleText
        imageView = binding.iconView
        certFetchProgressBar = binding.progressBar
        reFetchButtonNoCert = binding.forwardButton
        reFetchButtonWithCert = binding.backButton
        certPendingBanner = binding.overlayLayout

        // certificateFetcher is assigned only on this path; the retry count and timeout come from
        // the configuration before any fetch starts.
        if (model.certTypeData.value == CertInfoViewModel.CertType.IA_CERT) {
            certificateFetcher = CertificateModule.getInstance().certificateFetcher
            certificateFetcher.registerCallback(certificateCallback)
            certificateFetcher.setRetryAttempts(ConfigurationManager.getInstance().scepMaxRetryAttempts)
            certificateFetcher.setFetchTimeout(ConfigurationManager.getInstance().scepRetryTimeout)
        }

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again when it is recreated.
        model.placeholderData.observe(viewLifecycleOwner, Observer { placeholder: CertInfoViewModel.CertPlaceholder? ->
            onCertInfoChanged(placeholder)
        })
        model.observeItems(CertInfoSourceProvider.getCertInfoSource())
                .observe(viewLifecycleOwner, Observer { certificates: ArrayList<*>? ->
                    onCertListReceived(certificates)
                })

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (model.certTypeData.value == CertInfoViewModel.CertType.IA_CERT) {
            // Uses the same IA_CERT guard as the assignment, so the lateinit fetcher is touched
            // only when it was set.
            certificateFetcher.unregisterCallback(certificateCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        if (model.certTypeData.value == CertInfoViewModel.CertType.IA_CERT) {
            setActionBarTitle(R.string.ia_cert)
            observeCertChanges()
            // A fetch that was already under way is resumed when the screen returns to the
            // foreground.
            if (certificateFetcher.isFetchInProgress) {
                certificateFetcher.resume()
            }
        } else if (model.certTypeData.value == CertInfoViewModel.CertType.MAG_CLIENT) {
            setActionBarTitle(R.string.mag_client_cert)
        } else if (model.certTypeData.value == CertInfoViewModel.CertType.TUNNEL_SDK) {
            setActionBarTitle(R.string.tunnel_client_cert)
        }
    }

    private fun createPresenter(): CertInfoPresenter {
        val activity = requireActivity() as SettingsHeadersActivity
        return CertInfoPresenter(activity, model)
    }

    private fun createCertificateCallback(): CertificateFetchCallback {
        return CertificateFetchCallback { result: CertificateFetchResult -> onCertificateFetched(result) }
    }

    private fun onCertificateFetched(result: CertificateFetchResult) {
        if (isInSettingsHost()) {
            // The banner is handed over so the presenter can update it when the fetch finishes;
            // outside the settings host the result is ignored.
            presenter.handleScepResult(result, certPendingBanner)
        }
    }

    private val presenter: CertInfoPresenter
        get() = presenterLazy.value

    private val certificateCallback: CertificateFetchCallback
        get() = certificateCallbackLazy.value

    private fun onReFetchWithCertClicked(view: View) {
        // Swaps the re-fetch button for the loading bar before the request, so the user cannot
        // start a second fetch from this button.
        reFetchButtonWithCert.visibility = View.GONE
        binding.loadingBar.visibility = View.VISIBLE
        if (isInSettingsHost()) {
            presenter.fetchIaCertificate(certPendingBanner)
        }
    }

    /**
     * Hides the placeholder views but not the progress bar; callers decide what happens to that
     * bar.
     */
    private fun hideCertViews() {
        reFetchButtonNoCert.visibility = View.GONE
        text1.visibility = View.GONE
        text2.visibility = View.GONE
        imageView.visibility = View.GONE
    }

    private fun isInSettingsHost(): Boolean {
        return requireActivity() is SettingsHeadersActivity
    }

    private fun observeCertChanges() {
        // Bound to the fragment's lifecycle, not the view's; the same observer instance is passed
        // on every onResume, so it is registered only once.
        model.messages.observe(this, messageObserver)
    }

    private fun onMessageChanged(message: SingleUseValue<*>?) {
        (message?.take() as String?)?.also { showToast(it) }
    }

    private fun onCertListReceived(certificates: ArrayList<*>?) {
        // A null list is ignored, which leaves the current placeholder or list on screen.
        certificates?.also { showCertificates(it) }
    }

    private fun onCertInfoChanged(placeholder: CertInfoViewModel.CertPlaceholder?) {
        placeholder?.also {
            text1.text = it.heading
            text1.visibility = View.VISIBLE
            text2.text = it.subText
            text2.visibility = View.VISIBLE
            // The placeholder always shows the empty-certificate icon and hides the progress bar,
            // whatever the certificate type.
            imageView.setImageDrawable(requireActivity().getDrawable(R.drawable.cert_info_empty))
            imageView.visibility = View.VISIBLE
            certFetchProgressBar.visibility = View.GONE
            if (model.certTypeData.value == CertInfoViewModel.CertType.IA_CERT) {
                // Only IA_CERT can be fetched again, so only that type gets a retry button under
                // the placeholder.
                reFetchButtonNoCert.setVisibility(View.VISIBLE)
                reFetchButtonNoCert.setOnClickListener { view: View -> onReFetchNoCertClicked(view) }
            }
        }
    }

    private fun onReFetchNoCertClicked(view: View) {
        hideCertViews()
        if (isInSettingsHost()) {
            // The progress bar is passed to the presenter, which controls its display for this
            // request.
            presenter.fetchIaCertificate(certFetchProgressBar)
        }
    }

    private fun setActionBarTitle(@StringRes title: Int) {
        // Outside the settings host, or when the activity has no action bar, the title stays as it
        // is.
        if (isInSettingsHost()) {
            (requireActivity() as SettingsHeadersActivity).supportActionBar?.setTitle(title)
        }
    }

    private fun showToast(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun showCertificates(certificates: ArrayList<*>?) {
        // Clears the placeholder and progress bar before showing the list. Each call installs a
        // new layout manager and adapter built from the given list.
        hideCertViews()
        certFetchProgressBar.visibility = View.GONE
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = CertInfoAdapter(requireContext(), certificates)
        if (model.certTypeData.value == CertInfoViewModel.CertType.IA_CERT) {
            if (certificateFetcher.isFetchInProgress) {
                // The pending banner is only shown here, never hidden, so the presenter is left to
                // clear it once the fetch ends.
                certPendingBanner.visibility = View.VISIBLE
            }
            reFetchButtonWithCert.visibility = View.VISIBLE
            reFetchButtonWithCert.setOnClickListener { view: View -> onReFetchWithCertClicked(view) }
        }
    }
}
