/*
 * Supplies support settings and reports updates to a registered listener.
 */
package support;

import app.settings.SupportSettings;

interface SupportDataSource {

    void loadSettings(SupportListener listener);

    SupportSettings getSupportSettings();
}
