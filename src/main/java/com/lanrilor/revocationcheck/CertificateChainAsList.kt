package com.lanrilor.revocationcheck

import androidx.annotation.Keep

import app.util.CertificateEncoder
import app.util.Logger2

import java.io.IOException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.Collections

/**
 * Class used to represent a certificate chain.
 *
 * Among other functions, responsible for maintaining the list of certificates in the chain.
 */
@Keep
open class CertificateChainAsList() {
    private val certificateList =
        Collections.synchronizedList(mutableListOf<Certificate>())

    /**
     * Constructor which adds a list of certificates
     * @param certList The list of certificates to add
     */
    constructor(certList: List<X509Certificate>) : this() {
        certList.forEach {
            addCertificate(it)
        }
    }

    /**
     * Adds a certificate to the list
     * @param cert The certificate to add.
     */
    open fun addCertificate(cert: Certificate) {
        certificateList.add(cert)
    }

    /**
     * Returns the certificate at the index as an encoded ByteArray. If this certificate is
     * bad and cannot be encoded, this will return null.
     * @param index The index of the certificate to return.
     * @return The encoded certificate, or null.
     */
    open fun getCertificate(index: Int): ByteArray? {
        var exception: Exception? = null
        val bytesCert = certificateList[index]
        var errorMessage: String = "unable to retrieve recipient certificate returning null"
        try {
            return CertificateEncoder.toPemBytes(bytesCert)
        }catch (e: CertificateEncodingException) {
            exception = e
            errorMessage = "unable to retrieve recipient certificate due to bad encoding, return null"
        }catch (e: IOException) {
            exception = e
        }
        Logger2.error(TAG, errorMessage, exception)
        return null
    }

    /**
     * Returns the number of certificates in this list.
     * @return The number of certificates in this list.
     */
    open fun getSize(): Int = certificateList.size

    /**
     * Removes the certificate at the given index.
     * @param index The index, where the certificate will be removed.
     */
    open fun removeCertificate(index: Int) {
        certificateList.removeAt(index)
    }

    companion object {
        private const val TAG = "CertificateChainLst"
    }
}
