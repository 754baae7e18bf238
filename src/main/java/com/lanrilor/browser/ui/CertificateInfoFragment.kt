/*
 * Shows certificate details in the settings screen, using a CertInfoViewModel shared with the
 * hosting settings activity. onCreate obtains the model only if the activity reports it is ready,
 * and each later step checks that the model exists, so an unready activity yields a bare layout.
 * For the IA_CERT type, view setup hands the shared SCEP fetcher the status listener plus URL and
 * challenge from ConfigurationManager, onResume may call it again, and onDestroy passes the
 * listener to it once more. onResume also picks the action bar title from the certificate type.
 */
package com.lanrilor.browser.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.presenter.CertInfoPresenter
import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel
import com.lanrilor.sdk.certificate.SCEPCertificateFetcher
import com.lanrilor.sdk.certificate.SCEPContext

class CertificateInfoFragment : Fragment() {
  /**
   * Each delegate is built from a provider given this fragment and runs on first access, not at
   * construction.
   */
  private val settingsActivity by lazy(SettingsActivityProvider(this))
  private val certInfoPresenter by lazy(CertInfoPresenterProvider(this))
  private val certStatusListener by lazy(CertStatusListenerProvider(this))

  /**
   * Set only when the activity was ready in onCreate, so callers test isInitialized first.
   */
  private lateinit var model: CertInfoViewModel
  private lateinit var certificateFetcher: SCEPCertificateFetcher

  private lateinit var certPendingBanner: RelativeLayout
  private lateinit var reFetchButtonNoCert: Button
  private lateinit var reFetchButtonWithCert: Button

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (settingsActivity.isAppReady) {
      // Scoping to the activity lets the model outlive this fragment's recreation and be shared
      // with others using the same activity.
      model = ViewModelProviders.of(settingsActivity).get(CertInfoViewModel::class.java)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

    val view = inflater.inflate(R.layout.fragment_cert_info, container, false)

    // Without a model, the inflated layout is returned with no bindings or observers.
    if (::model.isInitialized) {
      configureViews(view)
    }

    return view

  }

  private fun configureViews(view: View) {
    val certSubjectHeader = view.findViewById<TextView>(R.id.common_screen_text1)
    val certSubject = view.findViewById<TextView>(R.id.common_screen_text2)
    val certImage = view.findViewById<ImageView>(R.id.common_screen_image)
    val pbar = view.findViewById<ProgressBar>(R.id.certFetchProgressBar)
    reFetchButtonNoCert = view.findViewById(R.id.btnCertRefetchEmpty)
    reFetchButtonWithCert = view.findViewById(R.id.btnCertRefetch)
    certPendingBanner = view.findViewById(R.id.scepBannerCertInfo)

    // A null type value matches no branch, so no fetcher is set up.
    if (model.getCertType().value === CertInfoViewModel.CertType.IA_CERT) {
      // The guard passes the listener once per fragment, while URL and challenge are re-read on
      // every view creation.
      if (!::certificateFetcher.isInitialized) {
        certificateFetcher = SCEPContext.getInstance().scepCertificateFetcher
        certificateFetcher.a(certStatusListener)
      }
      certificateFetcher.b(ConfigurationManager.getInstance().scepUrl)
      certificateFetcher.a(ConfigurationManager.getInstance().scepChallenge)
    }

    // Both observations are bound to the view's lifecycle, so updates arrive only while it is
    // started and stop once the view is destroyed.
    model.certInfo.observe(viewLifecycleOwner, CertInfoObserver(this,
        certSubjectHeader, certSubject, certImage, pbar))
    // loadCertInfo is called on each view creation and its returned LiveData is observed apart
    // from certInfo.
    model.loadCertInfo(kotlinx.coroutines.sa.e()).observe(viewLifecycleOwner, CertFetchObserver(this,
        certSubjectHeader, certSubject, certImage, pbar, view))
  }

  override fun onDestroy() {
    super.onDestroy()
    // Same type check as setup, so the listener call is made only for IA_CERT.
    if (::model.isInitialized && model.getCertType().value === CertInfoViewModel.CertType.IA_CERT) {
      certificateFetcher.b(certStatusListener)
    }
  }

  override fun onResume() {
    super.onResume()
    // The title stays unchanged when the activity was not ready in onCreate.
    if (!::model.isInitialized) return
    // Types outside these three leave the activity's title as it is.
    if (model.getCertType().value === CertInfoViewModel.CertType.IA_CERT) {
      val actionBar = settingsActivity.supportActionBar
      if (actionBar != null) {
        actionBar!!.setTitle(R.string.ia_cert)
      }

      // The b() call is made only when c() returns true, checked on every resume.
      if (certificateFetcher.c()) {
        certificateFetcher.b()
      }
    } else if (model.getCertType().value === CertInfoViewModel.CertType.MAG_CLIENT) {
      val actionBar = settingsActivity.supportActionBar
      if (actionBar != null) {
        actionBar!!.setTitle(R.string.mag_client_cert)
      }
    } else if (model.getCertType().value === CertInfoViewModel.CertType.TUNNEL_SDK) {
      val actionBar = settingsActivity.supportActionBar
      if (actionBar != null) {
        actionBar!!.setTitle(R.string.tunnel_client_cert)
      }
    }
  }
}
