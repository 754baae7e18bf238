package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;

import app.certs.CertificateManager2;
import app.crypto.EncryptedKeyStore;

import com.lanrilor.solleno.SSLPinningSettings;
import com.lanrilor.mutualtls.ClientTLSCertificateStorageException;
import revocation.RevocationChecker;
import com.lanrilor.sdk.SDKClearAction;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.LifecycleListener;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.storage.SDKKeyStore;

import java.util.Map;

import task.queue.SuccessCallback;

/**
 * An SDK context defines the way how the sdk functionality is provided to the application.
 * An SDK context represents an encapsulation of the required controls that is required to operate a specific kit according to valid scenarios.
 */
public abstract class SDKContext {

    public abstract boolean isFlagSet(int flag);

    /**
     * Clear a flag.
     * @param flag A predefined persisted flag int value to be cleared.
     */
    public abstract void clearFlag(int flag);

    /**
     * Set a flag.
     * @param flag A predefined persisted flag int value to be set.
     */
    public abstract void setFlag(int flag);


    /**
     * Initializes the internal storage required by the sdk.
     *
     * @param context The application context.
     */
    public abstract void initializeStorage(Context context);

    /**
     * Initialize the keys required by the SDK to encrypt and decrypt data.
     * @param context The application context.
     * @param encryptedKeysBytes The encrypted keystore storing encryption and decryption keys.
     * @param encryptionMetaDataBytes The meta data used to re create encryption and decryption keys.
     * @return True if the keys were successfully imported, false otherwise.
     */
    public abstract boolean importKeyMaterial(Context context, final byte[] encryptedKeysBytes, final byte[] encryptionMetaDataBytes);

    /**
     * Determines whether the SDK should be deleted based on the application lifecycle event and determined policy.
     * @param event The lifecycle DestroyPolicy.Event to check against.
     * @return True if the SDK should be deleted, false otherwise.
     */
    public abstract boolean shouldDestroy(final DestroyPolicy.Event event);

    /** Clear out all the data associated with the current context. It is up to the implementer to determine what state should be cleared
     * within their context.
     */
    public abstract void clearState();

    /**
     * @param destroyPolicy Defines policy instructions that define how the SDK shall behave for given Activity Lifecycle events.
     * @param defaultAction Defines default operation if a specific Event is not defined in the destroyPolicy.
     */
    public abstract void setDestroyPolicy(final DestroyPolicy destroyPolicy, final LifecycleListener defaultAction);

    /**
     * Registers a callback to be invoked when part of the sdk startup sequence is completed, including
     * success and failure.
     * @param callback The #SuccessCallback to be invoked.
     */
    public abstract void registerCallback(SuccessCallback callback);

    /**
     * Retrieves a set of properties configured in this context.
     * @return A key value map consisting of string parameterized properties.
     */
    public abstract Map getProperties();

    /**
     * Retrieves the current sdk configuration mappings.
     * @return A read only view of the current sdk configuration items.
     */
    public abstract ExtendedConfiguration getConfiguration();

    public abstract SharedPreferences getPreferences();

    /**
     * Retrieves the registered client certificate used by the application using the kit to communicate to various endpoints.
     *
     * @return The client certificate or null if an error occurred retrieving the certificate.
     * @throws com.lanrilor.mutualtls.ClientTLSCertificateStorageException
     */
    public abstract CertificateManager2 getClientCertificate() throws ClientTLSCertificateStorageException;

    /**
     * Returns a reference to the app context associated with the current state.
     * @return The current application (host app) context.
     */
    public abstract Context getContext();

    /**
     * Retrieve the default shared preferences.
     */
    public abstract SharedPreferences getDefaultPreferences();

    /**
     * Returns the current state of the sdk model.
     *
     * @return The current state of the sdk.
     */
    public abstract State getState();

    public abstract SDKIdentity getServiceLocator();

    /**
     * Retrieves the encrypted key store used by the SDK.
     */
    public abstract EncryptedKeyStore getKeyProvider();

    /**
     * Get the SDK Keystore that contains all encryption and decryption keys.
     */
    public abstract SDKKeyStore getKeyStore();

    /**
     * Retrieves an instance of the current RevocationChecker.
     * @return A RevocationChecker instance with the current configuration.
     */
    public abstract RevocationChecker getRevocationChecker();

    /**
     * Retrieves the action used to clear the SDK state.
     * @return The current clear action.
     */
    public abstract SDKClearAction getClearAction();
    public abstract ExtendedConfiguration getSdkConfiguration();
    public abstract SharedPreferences getSecurePreferences();
    public abstract SSLPinningSettings getPinningManager();

    /**
     * Methods against the state manager.
     */
    public abstract SDKStateManager getStateManager();

    /**
     * Performs an initialization sequence to setup the SDK using a predetermined initialization model.
     * @param appContext The host application context.
     */
    public abstract void startup(Context appContext);

    /**
     * Configures the following subscribers with appropriate values to complete the configuration phase of the sdk startup sequence.
     * @param appContext The context to be used within the configuration phase.
     */
    public abstract void configure(Context appContext, EncryptedKeyStore keyStore);

    /**
     * Add input secret to the kit keychain component.
     * @param context The application context.
     * @param secret The secret to store.
     */
    public abstract void saveSecret(Context context, byte[] secret);

    /**
     * Is the current context configured?
     * @return True if the current context is configured, false otherwise.
     */
    public abstract boolean isConfigured();

    /**
     * Is the current context initialized?
     * @return True if that current context is initialized, false otherwise.
     */
    public abstract boolean isInitialized();

    /**
     * A blueprint to invoke code against well-known external components.
     */
    public abstract void invokeHandler(int requestCode) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;


    /**
     * Enum representing the state of the SDK within a context
     */
    public enum State
    {
        IDLE(1), INITIALIZED(2), CONFIGURED(3);

        public interface StateListener{
            void onStateChanged(State state);
        }

        private int code;

        State(int code){

            this.code = code;
        }
    }

    public enum ErrorCode
    {
        INITIALIZATION_FAILED,
        SDK_CONFIGURATION_FETCH_FAILED,
        START_PROXY_FAILED,
        SDK_MANAGER_INIT_FAILED,
        APP_CONFIGURATION_FETCH_FAILED
    }

}
