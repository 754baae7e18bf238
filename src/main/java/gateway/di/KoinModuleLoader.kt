/*
 * Registers the gateway, credential, certificate and tunnel dependencies as one Koin module in the
 * global Koin context. Callers get instances by type, and definitions with parameters get their
 * values from the caller's parametersOf.
 */
package gateway.di

import android.content.Context
import com.lanrilor.gateway.GatewayConfigurationAdaptor
import com.lanrilor.gateway.GatewayManager
import com.lanrilor.gateway.cert.ClientCertRequestMessage
import com.lanrilor.gateway.clients.utils.DefaultIACredentialsManager
import com.lanrilor.gateway.clients.utils.IAAuthDialog
import com.lanrilor.gateway.clients.utils.IACredentialsManager
import com.lanrilor.gateway.datamodel.GatewayDataModel
import com.lanrilor.login.Credentials2
import com.lanrilor.sdk.context.awsdkcontext.GatewayHelper
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.SdkServiceClient
import app.landerel.LandeRelDataModel
import app.landerel.LandeRelDataModelImpl
import app.login.check.ValidateCredentialsTask
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import app.tunnel.cert.ClientCertFetcher
import app.tunnel.cert.TunnelSdkConfFetch

object KoinModuleLoader {
    // Every definition is a factory: a new instance is created on each request.
    private val gatewayModule = module {
        factory<IACredentialsManager> { DefaultIACredentialsManager() }
        // Parameters are bound by position, so callers must pass context, url and listener in this
        // order.
        factory { (context: Context, url: String, listener: IAAuthDialog.IADialogActionListener) ->
            IAAuthDialog(
                context, url, listener
            )
        }

        // All five values come from the caller in this order; a wrong count or type fails when the
        // definition is resolved.
        factory { (context: Context, login: Credentials2, code: Int, model: SDKDataModel, flag: Boolean) ->
            ValidateCredentialsTask(context, login, code, model, flag)
        }
        // Each request calls getInstance, so whether callers share one client depends on that
        // method.
        factory<SdkServiceClient> { SdkServiceClient.getInstance() }

        factory<LandeRelDataModel> { LandeRelDataModelImpl() }

        factory { (context: Context) -> GatewayDataModel(context) }
        factory { (context: Context, name: String) -> ClientCertRequestMessage(context, name) }
        // Unlike the other Context-based entries, the Context comes from the container rather than
        // from the caller, so a Context definition must already be registered.
        factory<GatewayManager> { GatewayManager.getInstance(get<Context>()) }
        factory { (context: Context, model: SDKDataModel, flag: Boolean) ->
            TunnelSdkConfFetch(context, model, flag)
        }
        factory { ClientCertFetcher() }
        // Builds its own GatewayDataModel instead of resolving the definition above.
        factory { (context: Context) -> GatewayConfigurationAdaptor(context, GatewayDataModel(context)) }
        factory { GatewayHelper() }
    }

    fun loadModule() {
        // Koin must already be started, because this loads into the global context.
        loadKoinModules(gatewayModule)
    }
}
