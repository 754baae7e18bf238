/*
 * Hands out one client-certificate key manager per host for TLS, caching it and checking its
 * certificate before each use. getKeyManagers reads the certificate manager from the SDK context,
 * reuses a cached AliasKeyManager for the host or builds one when the host has a renewal policy
 * and a certificate alias, gives it the current key store, and returns it only if
 * validateKeyManager passes. Validation looks at the first certificate in the chain, reads dates
 * from it by reflection, and tells the application's RenewalListener, once per host, when the
 * certificate is invalid or due for rotation. The cache and the list of notified hosts live on one
 * shared instance.
 */
package app.certs

import app.loader.CharCursor
import app.loader.CharMapper
import app.loader.CipherText
import app.loader.KeyBase
import app.loader.KeyMask
import app.loader.KeyOffset
import app.loader.KeySalt
import app.loader.KeySeed
import app.loader.KeyShift
import app.loader.StringCodec
import app.loader.StringTables
import app.loader.TextCodec
import app.loader.TextDecoder
import app.util.CertificateChains
import app.util.Logger2 as Logger
import com.lanrilor.sdk.context.SDKContext
import java.lang.reflect.InvocationTargetException
import java.security.KeyStoreException
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.KeyManager

/**
 * Factory for creating and maintaining {@link AliasKeyManager} instances.
 */
class ClientKeyManagerFactory {

    /**
     * Hosts already reported to the RenewalListener; entries are only ever added, so each host is
     * reported at most once for the life of this instance.
     */
    private val notifiedHosts = ArrayList<String>()
    /**
     * Cache keyed by host, filled by buildKeyManager only when autoCreate is true; a host already
     * in it is reused whatever autoCreate says.
     */
    private val keyManagers = LinkedHashMap<String, AliasKeyManager>()

    companion object {

        // Shared instance, created lazily by getOrCreateInstance and replaceable or clearable
        // through setInstance.
        private var instance: ClientKeyManagerFactory?= null

        /**
         * @return the single shared instance
         */
        @JvmStatic
        val sharedInstance: ClientKeyManagerFactory
            get() {
                synchronized(ClientKeyManagerFactory::class.java) {
                    return getOrCreateInstance()
                }
            }

        /**
         *
         * @return get instance of the class
         */
        @JvmStatic
        fun getInstance(): ClientKeyManagerFactory? {
            // Returns null if nothing has been created yet or setInstance cleared it, unlike
            // sharedInstance, which creates one.
            return instance
        }

        /**
         *
         * @param instance set instance of class
         */
        @JvmStatic
        fun setInstance(instance: ClientKeyManagerFactory?) {
            this.instance = instance
        }
        /**
         * @return the existing shared instance or creates if not present
         */
        @JvmStatic
        fun getOrCreateInstance(): ClientKeyManagerFactory {
            // Create-if-absent runs under the companion's lock, so a single caller wins and the
            // others get its object.
            synchronized(this) {
                if (instance == null) {
                    instance = ClientKeyManagerFactory()
                }
                return instance!!
            }
        }
    }

    @Synchronized
    fun getKeyManagers(host: String, sdkContext: SDKContext, autoCreate: Boolean): Array<KeyManager>? {
        try {
            // Without a client certificate in the SDK context there is nothing to present, so the
            // caller gets null.
            val certificateManager = sdkContext.clientCertificate ?: return null
            val km: AliasKeyManager?
            if (keyManagers.containsKey(host)) {
                km = keyManagers[host]!!
            } else {
                km = buildKeyManager(host, certificateManager, autoCreate)
            }
            if (km != null) {
                // The key store is assigned on every call, for cached and new managers alike, so
                // the manager uses the certificate manager's current store.
                km.setKeyStore(certificateManager.keyStore)
                // A failed check falls through to the null return; a manager that passes is still
                // returned when rotation is due.
                if (validateKeyManager(km, sdkContext, certificateManager.getPolicy(host))) {
                    return arrayOf<KeyManager>(km)
                }
            }
        } catch (e: Exception) {
            // Any exception while building or validating is logged and ends as a null result, the
            // same as a failed check.
            Logger.error("ClientKeyMngrFactry", "Unable to create key manager ", e)
        }
        return null
    }

    /**
     * Checks whether the certificate of the aliasKeyManager is still valid and notifies
     * the rotation listener when it is invalid or due for rotation.
     * @param aliasKeyManager the AliasKeyManager
     * @param sdkContext the UEM SDK context
     * @param policy the renewal policy for the host
     * @return true if the certificate chain is valid, false otherwise.
     */
    fun validateKeyManager(aliasKeyManager: AliasKeyManager, sdkContext: SDKContext, policy: CertificateRenewalPolicy?): Boolean {
        // Returns false when there is no chain, when the first certificate fails
        // CertificateChains.isValid, or on KeyStoreException; a valid certificate returns true
        // whether or not rotation is due. An empty chain makes the index on the next line throw,
        // which getKeyManagers catches.
        try {
            val certificateChain = aliasKeyManager.getCertificateChain(aliasKeyManager.alias) ?: return false
            val firstCertificate = certificateChain[0]
            if (!CertificateChains.isValid(firstCertificate)) {
                val host = aliasKeyManager.host
                // The class and method are looked up by name through reflection; the invoked value
                // is cast to Date and its millisecond time is passed as the expiry.
                val certificateClass = Class.forName(TextDecoder.unmask("",
                    (KeyOffset.get() xor 0xffffebcf.toInt()).toShort()))
                val method = certificateClass.getMethod(StringTables.decode("",
                    (KeyBase.get() xor 0xfffffb58.toInt()).toShort()))
                val result = try {
                    method.isAccessible = true
                    method.invoke(firstCertificate)
                } catch (invocationError: InvocationTargetException) {
                    // Rethrows the exception raised inside the invoked method rather than the
                    // reflection wrapper, so a KeyStoreException reaches the catch below.
                    throw invocationError.cause!!
                }
                // Status 0 marks the certificate as invalid for the listener.
                notifyRotationListener(sdkContext, host, 0, (result as Date).time)
                return false
            } else {
                if (isRotationDue(firstCertificate, policy)) {
                    val host = aliasKeyManager.host
                    val certificateClass = Class.forName(TextDecoder.decode("",
                        (KeySalt.get() xor 0xfffffa75.toInt()).toShort()))
                    val method = certificateClass.getMethod(CipherText.decode("",
                        (KeyShift.get() xor 0xffffe58a.toInt()).toShort(),
                        (KeyShift.get() xor 0xffff8fd8.toInt()).toShort()))
                    val result = try {
                        method.isAccessible = true
                        method.invoke(firstCertificate)
                    } catch (invocationError: InvocationTargetException) {
                        throw invocationError.cause!!
                    }
                    // Status 1 reports rotation as due, yet the certificate stays usable, so true
                    // is returned.
                    notifyRotationListener(sdkContext, host, 1, (result as Date).time)
                    return true
                } else {
                    return true
                }
            }
        } catch (e: KeyStoreException) {
            // Any KeyStoreException is logged together with the exception and treated as a failed
            // check.
            val shift = (KeyMask.get() xor 0xfffff3cc.toInt()).toShort()
            val offset = (KeyMask.get() xor 0xfffff53b.toInt()).toShort()
            val codePoints = IntArray(14)
            val cursor = CharCursor("")
            var length = 0
            while (cursor.hasNext()) {
                val codePoint = cursor.next()
                val mapper = CharMapper.forCodePoint(codePoint)
                codePoints[length] = mapper.encode(shift + length + mapper.decode(codePoint) + offset)
                length++
            }
            val message = String(codePoints, 0, length)
            Logger.logException(TextCodec.unmask("", (KeyOffset.get() xor 0xffffd67e.toInt()).toShort()), message, e)
            return false
        }
    }

    /**
     * Notifies the application, if it implements the rotation listener, about the certificate
     * status of a host. Each host is notified only once.
     *
     * @param sdkContext the UEM SDK context
     * @param host       the target host
     * @param status     0 when the certificate is invalid, 1 when it is due for rotation
     * @param expiry     expiry time of the certificate in milliseconds
     */
    private fun notifyRotationListener(sdkContext: SDKContext, host: String, status: Int, expiry: Long) {
        // Only an application context implementing RenewalListener is notified; otherwise a
        // warning is logged and the host is not recorded, so every later call warns again.
        if(sdkContext.context is RenewalListener) {
            if(!notifiedHosts.contains(host)){
                (sdkContext.context as RenewalListener).onCertificateRenewed(host, status, expiry)
                Logger.warn("ClientKeyMngrFactry", "Notified caller about the cert expiry")
                // The host is recorded only after the callback returns; if the callback throws,
                // the host is not marked and a later call tries again.
                notifiedHosts.add(host)
            }
        } else {
            Logger.warn("ClientKeyMngrFactry", "Unable to notify the caller, as application class is not implementing ClientTLSCertificateRotationListener")
        }
    }


    /**
     * @return true if the certificate should be rotated according to the policy.
     */
    private fun isRotationDue(
        x509Certificate: X509Certificate,
        policy: CertificateRenewalPolicy?
    ): Boolean {
        // Without a policy for the host, rotation is never due.
        if(policy == null){
            return false;
        }
        val shift = (KeySeed.get() xor 0x777c).toShort()
        val offset = (KeySeed.get() xor 0x5ee9).toShort()
        val classCodePoints = IntArray(34)
        val classCursor = CharCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val codePoint = classCursor.next()
            val mapper = CharMapper.forCodePoint(codePoint)
            classCodePoints[classLength] = mapper.encode(mapper.decode(codePoint) - (shift + classLength) + offset)
            classLength++
        }
        val startClass = Class.forName(String(classCodePoints, 0, classLength))
        val nameKey = (KeySalt.get() xor 0xffffb89d.toInt()).toShort()
        val nameCodePoints = IntArray(12)
        val nameCursor = CharCursor("")
        var nameLength = 0
        while (nameCursor.hasNext()) {
            val codePoint = nameCursor.next()
            val mapper = CharMapper.forCodePoint(codePoint)
            nameCodePoints[nameLength] = mapper.encode(nameKey + nameKey + nameKey + nameLength + mapper.decode(codePoint))
            nameLength++
        }
        val startMethod = startClass.getMethod(String(nameCodePoints, 0, nameLength))
        val startValue = try {
            startMethod.isAccessible = true
            startMethod.invoke(x509Certificate)
        } catch (invocationError: InvocationTargetException) {
            throw invocationError.cause!!
        }
        // Start and end dates are read by reflection on the certificate; their difference is the
        // full validity span in milliseconds.
        val startDate = startValue as Date
        val endClass = Class.forName(StringCodec.decode("", (KeySeed.get() xor 0x5ba1).toShort()))
        val endMethod = endClass.getMethod(TextCodec.decode("",
            (KeyShift.get() xor 0xffffbad1.toInt()).toShort(),
            (KeyShift.get() xor 0xffff9b76.toInt()).toShort()))
        val endValue = try {
            endMethod.isAccessible = true
            endMethod.invoke(x509Certificate)
        } catch (invocationError: InvocationTargetException) {
            throw invocationError.cause!!
        }
        val endDate = endValue as Date
        //get validity of cert
        val validity = endDate.time - startDate.time
        //get current time
        val now = System.currentTimeMillis()
        // check whether validity is greater than minimum validity period
        if (validity > policy.minCertValidityPeriodMillis) {
            // Long-lived certificate: rotation is due once less than rotateBeforeExpiryMillis
            // remains. Example: 365-day validity, 30-day window; 40 days left is not due, 20 days
            // left is due.
            val timeLeft = endDate.time - now
            if (timeLeft >= policy.rotateBeforeExpiryMillis) {
                return false
            }
        } else {
            // Validity equal to or below the minimum takes this branch: rotation is due once the
            // elapsed share of validity exceeds rotatePercentage percent. Example: 10 days, 80
            // percent; after 7 days 10*80=800 ≥ 700, not due; after 9 days 800 < 900, due.
            var timePassed = now - startDate.time
            // Scaling elapsed time by 100 instead of dividing validity keeps the percentage
            // comparison in whole numbers without losing the fraction.
            timePassed *= 100
            if (validity * policy.rotatePercentage >= timePassed) {
                return false
            }
        }
        // Reached when neither early return fired, meaning the rotation threshold has been
        // crossed.
        return true
    }

    /**
     * Returns null when the host has no policy or no certificate alias; nothing is cached in that
     * case.
     */
    private fun buildKeyManager(host: String, certificateManager: CertificateManager2, autoCreate: Boolean): AliasKeyManager? {
        var km: AliasKeyManager? = null
        val policy = certificateManager.getPolicy(host)
        if (policy != null) {
            Logger.info("ClientKeyMngrFactry", "Building KeyManager for $host")
            val alias: String? = certificateManager.getCertificate(host)
            if (alias != null) {
                km = AliasKeyManager(host, alias)
                if (autoCreate) {
                    // With autoCreate, the manager is cached, so later calls for this host skip
                    // the build.
                    keyManagers[host] = km
                } else {
                    keyManagers.remove(host)
                }
            }
        }

        return km
    }
}
