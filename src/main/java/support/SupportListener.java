/*
 * Receives support settings whenever a data source loads or refreshes them.
 */
package support;

import app.settings.SupportSettings;

interface SupportListener {
    void onSupportUpdated(SupportSettings supportSettings);
}
