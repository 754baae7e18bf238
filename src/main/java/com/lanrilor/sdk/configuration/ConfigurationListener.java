/*
 * Callback given the section.key names that changed in one settings update.
 */
package com.lanrilor.sdk.configuration;

import java.util.Set;

public interface ConfigurationListener {
    void onChanged(Set keys);
}
