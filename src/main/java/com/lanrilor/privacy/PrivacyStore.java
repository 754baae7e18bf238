/*
 * Persists privacy data as JSON strings through a PreferenceProvider: the accepted config, its
 * version hash, and two PrivacyAPIResponse snapshots, the latest downloaded one and the accepted
 * one. One Moshi instance built in the constructor supplies both adapters. Parse errors are
 * rethrown unchecked through sneakyThrow, so PrivacyManager.hasAcceptedConfig can catch
 * JsonEncodingException even though no method declares it. saveConfig is the accept step: it
 * writes the hash, promotes the latest downloaded response to accepted, and stores the config.
 */
package com.lanrilor.privacy;

import com.lanrilor.privacy.datamodels.PrivacyAPIResponse;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public class PrivacyStore {

    private final PreferenceProvider preferenceProvider;

    private final Moshi moshi;
    private final JsonAdapter responseAdapter;
    private final ParameterizedType configListType;
    private final JsonAdapter configAdapter;

    public PrivacyStore(PreferenceProvider preferenceProvider) {
        Intrinsics.checkNotNullParameter(preferenceProvider, "preferenceProvider");

        this.preferenceProvider = preferenceProvider;

        // Registers a CollectionAdapterFactory for ArrayList, with createList as the supplier of
        // new lists.
        moshi = new Moshi.Builder()
                .add(new KotlinJsonAdapterFactory())
                .add(new CollectionAdapterFactory(ArrayList.class,() -> createList()))
                .build();
        Intrinsics.checkNotNullExpressionValue(moshi, "build(...)");

        responseAdapter = moshi.adapter(PrivacyAPIResponse.class);
        Intrinsics.checkNotNullExpressionValue(responseAdapter, "adapter(...)");

        // configAdapter is built from this type, and its fromJson results are cast to
        // AWPrivacyConfig.
        configListType = Types.newParameterizedType(AWPrivacyConfig.class, ArrayList.class);
        Intrinsics.checkNotNullExpressionValue(configListType, "newParameterizedType(...)");

        configAdapter = moshi.adapter(configListType);
        Intrinsics.checkNotNullExpressionValue(configAdapter, "adapter(...)");

    }

    public String getStoredConfigHash() {
        return this.preferenceProvider.getString("configdatahash", null);
    }

    public void setDeviceManagementLinkPresent(boolean present) {
        hasDeviceManagementLink = present;
    }

    public boolean isDeviceManagementLinkPresent() {
        return hasDeviceManagementLink;
    }

    /**
     * Held only in memory, never written to the provider, so it starts false for each new store.
     */
    private boolean hasDeviceManagementLink = false;

    /**
     * Returns null when nothing is stored. Malformed JSON throws, unchecked, out of the adapter.
     */
    public PrivacyAPIResponse getAcceptedMitaNo() {
        try {
            String json = this.preferenceProvider.getString("PRIVACY_MITANO_JSON_ACCEPTED", null);
            if (json != null) {
                return (PrivacyAPIResponse) responseAdapter.fromJson(json);
            }

            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public AWPrivacyConfig parseConfig(String json) {
        try {
            // The null check sits inside the try, so its exception also passes through sneakyThrow
            // unchanged.
            Intrinsics.checkNotNullParameter(json, "json");
            return (AWPrivacyConfig) configAdapter.fromJson(json);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public PrivacyAPIResponse getLatestDownloadedMitaNo() {
        try {
            String json = this.preferenceProvider.getString("PRIVACY_MITANO_JSON_LATEST_DOWNLOADED", null);
            if (json != null) {
                return (PrivacyAPIResponse) this.responseAdapter.fromJson(json);
            }

            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public AWPrivacyConfig getStoredConfig() {
        try {
            String json = this.preferenceProvider.getString(PrivacyConstants.PRIVACY_KEY_CONFIG, null);
            if (json != null) {
                return (AWPrivacyConfig) this.configAdapter.fromJson(json);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void saveConfig(AWPrivacyConfig awPrivacyConfig) {
        Intrinsics.checkNotNullParameter(awPrivacyConfig, "privacyConfig");
        // The hash is written first and the config last. If latest-downloaded JSON is stored, it
        // becomes the accepted copy and the link flag is cleared. Otherwise the flag records
        // whether the config's link is non-empty, so a link of "" gives false.
        saveConfigHash(awPrivacyConfig.versionHash());
        PrivacyAPIResponse latestDownloadedMitaNo = this.getLatestDownloadedMitaNo();
        boolean linkMissing = false;
        if (latestDownloadedMitaNo != null) {
            this.saveAcceptedMitaNo(latestDownloadedMitaNo);
            this.setDeviceManagementLinkPresent(false);
        } else {
            final CharSequence deviceManagementLink = awPrivacyConfig.getDeviceManagementLink();

            if (deviceManagementLink == null || deviceManagementLink.length() == 0) {
                linkMissing = true;
            }
            this.setDeviceManagementLinkPresent(!linkMissing);
        }
        this.saveAcceptedConfig(awPrivacyConfig);
    }

    public void saveAcceptedConfig(AWPrivacyConfig awPrivacyConfig) {
        // The null check below passes json through unchanged either way.
        String json = configAdapter.toJson(awPrivacyConfig);
        preferenceProvider.putString(
                PrivacyConstants.PRIVACY_KEY_CONFIG,
                json == null ? null : json);
    }

    public void saveConfigHash(String hash) {
        this.preferenceProvider.putString("configdatahash", hash);
    }

    public void saveAcceptedMitaNo(PrivacyAPIResponse privacyAPIResponse) {
        String json = responseAdapter.toJson(privacyAPIResponse);
        this.preferenceProvider.putString("PRIVACY_MITANO_JSON_ACCEPTED", json == null ? null : json);
    }

    public void saveLatestDownloadedMitaNo(PrivacyAPIResponse privacyAPIResponse) {
        String json = this.responseAdapter.toJson(privacyAPIResponse);
        this.preferenceProvider.putString("PRIVACY_MITANO_JSON_LATEST_DOWNLOADED", json == null ? null : json);
    }

    private static final Collection createList() {
        return new ArrayList<>();
    }

    // Rethrows checked exceptions from the JSON adapters without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates as-is. T is inferred
        // as RuntimeException at the call sites, so callers need no throws clause. The return type
        // lets them write "throw sneakyThrow(...)" so the compiler sees that the branch ends.
        throw (T) thrown;
    }
}
