package com.lanrilor.browser.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.coroutines.CertInfoSource
import app.util2.SingleUseValue
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.presenter.CertInfoPresenter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.security.cert.X509Certificate
import java.text.DateFormat

/**
 * State of the certificate screen: the certificate type the advanced settings chose, the rows of
 * that type's certificates (or a placeholder when there are none) and one-time messages.
 */
class CertInfoViewModel(application: Application) : AndroidViewModel(application) {

    enum class CertType { IA_CERT, MAG_CLIENT, TUNNEL_SDK }

    class CertPlaceholder(val heading: String, val subText: String)

    class CertDetailRow(val label: String, val value: String)

    val certTypeData = MutableLiveData<CertType>()

    private val placeholder = MutableLiveData<CertPlaceholder>()
    val placeholderData: LiveData<CertPlaceholder> = placeholder

    private val items = MutableLiveData<ArrayList<CertDetailRow>>()

    private val messageData = MutableLiveData<SingleUseValue<String>>()
    val messages: LiveData<SingleUseValue<String>> = messageData

    private var source: CertInfoSource? = null

    /** Lists the chosen type's certificates from source, read off the main thread. */
    fun observeItems(source: CertInfoSource): LiveData<ArrayList<CertDetailRow>> {
        this.source = source
        load(Dispatchers.IO)
        return items
    }

    /** A fetched certificate is listed at once; a pending or failed fetch leaves the screen as it is. */
    fun handleFetchStatus(status: CertInfoPresenter.CertFetchStatus, dispatcher: CoroutineDispatcher) {
        if (status == CertInfoPresenter.CertFetchStatus.SUCCESS) {
            load(dispatcher)
        }
    }

    fun postMessage(message: String) {
        messageData.postValue(SingleUseValue(message))
    }

    private fun load(dispatcher: CoroutineDispatcher) {
        val type = certTypeData.value ?: return
        val certSource = source ?: return
        viewModelScope.launch(dispatcher) {
            val certificates = certSource.getCertificates(type)
            if (certificates.isEmpty()) {
                val context = getApplication<Application>()
                placeholder.postValue(CertPlaceholder(context.getString(R.string.cert_info_none),
                    context.getString(R.string.cert_info_none_detail)))
            } else {
                items.postValue(certificates.flatMapTo(ArrayList()) { rows(it) })
            }
        }
    }

    private fun rows(cert: X509Certificate): List<CertDetailRow> {
        val context = getApplication<Application>()
        val dates = DateFormat.getDateTimeInstance()
        return listOf(
            CertDetailRow(context.getString(R.string.cert_info_issued_to), cert.subjectX500Principal.name),
            CertDetailRow(context.getString(R.string.cert_info_issued_by), cert.issuerX500Principal.name),
            CertDetailRow(context.getString(R.string.cert_info_serial_number), cert.serialNumber.toString(16)),
            CertDetailRow(context.getString(R.string.cert_info_valid_from), dates.format(cert.notBefore)),
            CertDetailRow(context.getString(R.string.cert_info_valid_until), dates.format(cert.notAfter))
        )
    }
}
