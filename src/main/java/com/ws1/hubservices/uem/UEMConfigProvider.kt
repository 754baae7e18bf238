/*
 * Supplies Hub Services with an environment config and credentials built from stored SDK data.
 * getConfig turns a stored URL string into an Environment2 and passes, as its first argument,
 * whether that URL is non-empty, along with client info and the token provider helper.
 * getClientInfo and getCredentials both call getEnrollmentInfo. That method combines the server
 * URL and group id from the injected SDKDataModel, the device uid, and a package name read by
 * reflectively calling a method on the Context. Nothing is cached, so each call rebuilds this
 * data.
 */
package com.ws1.hubservices.uem

import android.content.Context
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.ws1.hubservices.HubServicesConfigSource
import com.ws1.hubservices.model.Credentials
import com.ws1.hubservices.model.DeviceType
import com.ws1.wha.HubServicesTokenProviderHelper
import app.hubclient.info.ClientInfo
import app.hubclient.info.Environment2
import app.hubclient.info.EnvironmentConfig
import loader.CharCursor
import loader.KeyProvider
import loader.SeedProvider
import loader.StringDecoder
import app.loader.Transform
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Provides Hub Services SDK with the parameters required to call the Hub Services APIs
 */
class UEMConfigProvider(private val sdkContext: SDKContext) : HubServicesConfigSource, KoinComponent {
   /**
    * Resolved from Koin when the provider is constructed, so a SDKDataModel definition must be
    * registered first or get() throws.
    */
   private var sdkDataInfo: SDKDataModel = get()

   override fun getConfig(): EnvironmentConfig {
      val environmentInfo = getEnvironmentInfo()
      return EnvironmentConfig(environmentInfo.url.isNotEmpty(),
                               environmentInfo,
                               getClientInfo(),
                               HubServicesTokenProviderHelper)
   }

   private fun getClientInfo(): ClientInfo {
      val enrollmentInfo = getEnrollmentInfo()
      val clientInfoUid = enrollmentInfo.uuid
      val identifierClass = enrollmentInfo.deviceType
      val identifierPackage = enrollmentInfo.packageName
      return ClientInfo(clientInfoUid, identifierClass, identifierPackage)
   }

   override fun getCredentials(): Credentials {
      return OTACredentials(getEnrollmentInfo())
   }

   private fun getEnvironmentInfo(): Environment2 {
      // The !! makes a null stored value throw a NullPointerException instead of building an
      // Environment2.
      val string = sdkContext.preferences.getString("", "")!!
      return Environment2(string)
   }

   private fun getEnrollmentInfo(): EnrollmentInfo {
      val serverUrl = sdkDataInfo.serverUrl
      val groupId = sdkDataInfo.groupId
      val uuid = LanriLorDevice.getAwDeviceUid(sdkContext.context)
      val context: Context = sdkContext.context
      // The value is read reflectively; class and method names are decoded at runtime
      val contextClass = Class.forName(StringDecoder.decode("", (KeyProvider.key() xor 0xfffff30e.toInt()).toShort()))
      // The method name is rebuilt one character at a time: for the character at position n, the
      // offset ((n * step) xor first) is added to its transformed value. The cursor must yield at
      // most 14 characters, the size of codePoints.
      val first = (SeedProvider.seed() xor 0xffffd503.toInt()).toShort()
      val step = (SeedProvider.seed() xor 0xffffebd4.toInt()).toShort()
      val codePoints = IntArray(14)
      val cursor = CharCursor("")
      var length = 0
      while (cursor.hasNext()) {
         val code = cursor.next()
         val transform = Transform.of(code)
         codePoints[length] = transform.fromValue(((length * step) xor first.toInt()) + transform.toValue(code))
         length++
      }
      val method: Method = contextClass.getMethod(String(codePoints, 0, length))
      val packageName = try {
         method.isAccessible = true
         method.invoke(context) as String
      } catch (e: InvocationTargetException) {
         // Unwraps the reflection wrapper so callers see the Context method's own exception; it
         // assumes a cause is always present.
         throw e.cause!!
      }
      // The hmac lambda reads authToken each time it is invoked, so a token that changes after
      // this call is still picked up.
      return EnrollmentInfo(serverURL = serverUrl,
                            groupID = groupId,
                            uuid = uuid,
                            deviceType = DeviceType.ANDROID,
                            packageName = packageName,
                            hmac = { sdkDataInfo.authToken.toByteArray() })
   }
}
