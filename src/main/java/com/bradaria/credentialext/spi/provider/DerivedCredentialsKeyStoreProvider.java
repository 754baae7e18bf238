/*
 * Key store provider that registers three key store types and reads key store state from a content
 * provider. A static weak reference to an Android context supplies the content resolver and the
 * string resource that names the provider authority. setContext must run before any query, and
 * that context must still be reachable, or the dereference fails. Each query builds a content URI
 * with a fixed path, reads the first column of the first row and closes the cursor.
 */
package com.bradaria.credentialext.spi.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.security.Provider;

public class DerivedCredentialsKeyStoreProvider extends Provider {
    /**
     * The reference is weak, so the provider does not keep the context alive, and get() returns
     * null once the context is collected.
     */
    private static WeakReference<Context> contextRef;

    public DerivedCredentialsKeyStoreProvider(){
        super("BradaRiaKeyStore", 1.0, "BradaRia KeyStore");
        put("KeyStore.BradaRiaDerivedCredentialSignature", SignatureKeyStore.class.getName());
        put("KeyStore.BradaRiaDerivedCredentialEncryption", EncryptionKeyStore.class.getName());
        put("KeyStore.BradaRiaDerivedCredentialAuthentication", AuthenticationKeyStore.class.getName());
    }


    public abstract static class EncryptionKeyStore extends keystore.DerivedCredentialKeyStoreSpi {
    }

    public abstract static class SignatureKeyStore extends keystore.DerivedCredentialKeyStoreSpi {
    }

    public abstract static class AuthenticationKeyStore extends keystore.DerivedCredentialKeyStoreSpi {
    }

    private static Uri.Builder buildKeyStoreConfiguredUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content").authority(contextRef.get().getString(resources.ProviderStrings.providerAuthority)).appendEncodedPath("keystore_configured");
        return uriBuilder;
    }

    private static Uri.Builder buildKeyStorePasswordUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content").authority(contextRef.get().getString(resources.ProviderStrings.providerAuthority)).appendEncodedPath("key_store_pwd");
        return uriBuilder;
    }

    public static void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public String getKeyStorePassword(){
        Uri.Builder uriBuilder = buildKeyStorePasswordUri();
        Cursor cursor = contextRef.get().getContentResolver().query(uriBuilder.build(), null, null, null, null);
        // Only the first row is read; a null or empty cursor falls through to the error path,
        // which still closes any non-null cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String data = cursor.getString(0);
            cursor.close();
            return data;
        }
        if (cursor != null) {
            cursor.close();
        }
        app.util.Logger2.error("DCKeyStoreProvider", "Failed to get keystore password.");
        // When no row is available, callers get an empty string rather than null.
        return "";
    }

    public boolean isConfigured(){
        Uri.Builder uriBuilder = buildKeyStoreConfiguredUri();
        int isConfigured = 0;
        Cursor cursor = contextRef.get().getContentResolver().query(uriBuilder.build(), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            isConfigured = cursor.getInt(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            app.util.Logger2.error("DCKeyStoreProvider", "Failed to get PIVD provider configuration status.");
        }
        // Any positive value counts as configured: a row holding 1 gives true, while a row holding
        // 0, or no row at all, leaves 0 and gives false.
        return isConfigured > 0;
    }
}
