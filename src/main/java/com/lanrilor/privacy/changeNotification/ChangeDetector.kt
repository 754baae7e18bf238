/*
 * Decides whether the privacy configuration the app now holds differs from what was stored or
 * accepted earlier, and returns a SyncResult: reset, no change, or a set of item changes.
 * detectChanges is the only public entry point; it runs ordered checks against PrivacyStore and
 * stops at the first one that asks for a reset. The checks go from the stored hash, locale and
 * policy link, through the additional configs, to the device-management lists. Only when none asks
 * for a reset are data-collection and app-permission items diffed with ListDiffer and merged with
 * the device-management changes into one ChangeSet.
 */
package com.lanrilor.privacy.changeNotification

import com.lanrilor.privacy.AWPrivacyConfig
import com.lanrilor.privacy.AWPrivacyContent
import com.lanrilor.privacy.PrivacyStore
import com.lanrilor.privacy.changeNotification.SyncResult.ChangesResult
import com.lanrilor.privacy.changeNotification.SyncResult.NoChangeResult
import com.lanrilor.privacy.changeNotification.SyncResult.ResetResult
import com.lanrilor.privacy.datamodels.AdditionalConfig
import com.lanrilor.privacy.datamodels.PrivacyItem

/**
 * Reads stored state from settings on every call, so each check sees the store as it is at that
 * moment; config is the current configuration being compared.
 */
class ChangeDetector(private val settings: PrivacyStore, private val config: AWPrivacyConfig) {

    private fun compareAdditionalConfigs(): SyncResult {
        // A missing stored config counts as an empty list, so any non-empty current list then
        // forces a reset through the size check.
        val storedConfigs = settings.getStoredConfig()?.additionalConfig ?: emptyList()
        val latestConfigs = config.additionalConfig

        // A size mismatch alone means reset; equal sizes go on to a content comparison.
        if (storedConfigs.size != latestConfigs.size) {
            return ResetResult()
        } else {
            return compareConfigLists(storedConfigs, latestConfigs)
        }
    }

    private fun compareServerResponses(): SyncResult {
        // Without a device-management link this check never yields changes or a reset.
        if (config.deviceManagementLink == null) {
            return NoChangeResult()
        }

        val local = settings.getLatestDownloadedMitaNo()
        // If a stored list is missing, a changed version hash means reset; otherwise the check
        // counts as no change.
        local ?: return if (hasVersionChanged()) {
            ResetResult()
        } else {
            NoChangeResult()
        }

        val remote = settings.getAcceptedMitaNo()
        remote ?: return if (hasVersionChanged()) {
            ResetResult()
        } else {
            NoChangeResult()
        }

        // The accepted list is the old side and the latest downloaded list the new side, so items
        // only in the download count as added.
        val changeRequest = ListDiffer.ChangeRequest(remote.whatWeCollect, local.whatWeCollect)
        val listDiffer = ListDiffer(changeRequest)
        val hasDiffs = listDiffer.computeChanges()

        return if (hasDiffs != null) {
            // Only the device-management slot of the ChangeSet is filled here; detectChanges reads
            // it back from that slot.
            ChangesResult(ChangeSet(hasDiffs.toDelta<PrivacyItem>(), null, null))
        } else {
            NoChangeResult()
        }
    }

    /**
     * A missing stored config makes the stored side null in this comparison.
     */
    private fun hasVersionChanged() = settings.getStoredConfig()?.versionHash() != config.versionHash()

    private fun compareConfigLists(storedConfigs: List<AdditionalConfig>, latestConfigs: List<AdditionalConfig>): SyncResult {
        // Sizes are already equal here, so an empty side means both are empty. Sorting by hashCode
        // puts equal lists in the same order before element-wise equality, e.g. [A, B] and [B, A]
        // compare equal.
        if (storedConfigs.isEmpty() || latestConfigs.isEmpty() ||
            storedConfigs.sortedBy { it.hashCode() } == latestConfigs.sortedBy { it.hashCode() }
        ) {
            return NoChangeResult()
        }

        return ResetResult()
    }

    fun detectChanges(): SyncResult {
        val storedConfigKey = settings.getStoredConfigHash()
        // No stored hash, or the stored value "default", sends detection straight to a reset.
        if (storedConfigKey == null || storedConfigKey == "default") {
            return ResetResult()
        }

        val storedConfig = settings.getStoredConfig()
        if (storedConfig != null) {
            // A locale change, or a stored policy link other than the fixed expected one, forces a
            // reset.
            if (config.locale != storedConfig.locale
                || storedConfig.dataSharingPolicyLink != "https://www.examplesoft.example/trust-center/#privacy-notices"
            ) {
                return ResetResult()
            }
        }

        if (compareAdditionalConfigs() is ResetResult) {
            return ResetResult()
        }

        // The result is kept because its device-management changes are merged into the final
        // ChangeSet.
        val serverTest = compareServerResponses()
        if (serverTest is ResetResult) {
            return ResetResult()
        }
        // Fast path: same version and no device-management difference.
        if (!hasVersionChanged() && serverTest is NoChangeResult) {
            return NoChangeResult()
        }

        // With no stored config and a changed version there is nothing to diff against, so reset.
        if (settings.getStoredConfig() == null && hasVersionChanged()) {
            return ResetResult()
        }

        var appChangeList: ChangeList? = null
        var dataChangeList: ChangeList? = null
        // Both diffs use stored items as old and current items as new; a null ChangeList means no
        // difference.
        val currentStoredConfig = settings.getStoredConfig()
        if (currentStoredConfig != null) {
            dataChangeList = ListDiffer(
                ListDiffer.ChangeRequest(
                    currentStoredConfig.dataCollectionItems,
                    config.dataCollectionItems
                )
            ).computeChanges()
            appChangeList = ListDiffer(
                ListDiffer.ChangeRequest(
                    currentStoredConfig.appPermissionItems,
                    config.appPermissionItems
                )
            ).computeChanges()
        }
        val mdmChanges = (serverTest as? ChangesResult)?.changes?.deviceManagementItems

        // Any non-null part yields ChangesResult; each missing part stays null in the ChangeSet.
        return if (appChangeList == null && dataChangeList == null && mdmChanges == null) {
            NoChangeResult()
        } else {
            ChangesResult(
                ChangeSet(
                    mdmChanges,
                    appChangeList?.toDelta<AWPrivacyContent>(),
                    dataChangeList?.toDelta<AWPrivacyContent>()
                )
            )
        }
    }

    /**
     * reified lets each as T cast check the real element type at runtime, so an element of another
     * type throws ClassCastException. Null added or removed lists stay null.
     */
    private inline fun <reified T : MainItem> ChangeList.toDelta() = ChangeSet.Delta(
        added?.map { it as T },
        removed?.map { it as T }
    )
}
