/*
 * Activity that shows a FeatureFragment. As that fragment's Provider, it exposes an injected
 * UrlFilter's policy as the feature store and supplies no channel.
 */
package com.lanrilor.browser.ui

import android.os.Bundle
import com.lanrilor.browser.R
import com.lanrilor.feature.FeatureChannel
import com.lanrilor.feature.FeatureFragment
import app.browser.util2.UrlFilter
import dagger.android.AndroidInjection
import feature.FeatureRegistry
import javax.inject.Inject

class FeaturesActivity : BaseActivity(), FeatureFragment.Provider {
    @Inject
    lateinit var browserFeaturesRegistry: UrlFilter
    override val channel: FeatureChannel.ChannelInfo? = null

    /**
     * Calls getPolicy on every read rather than caching the result.
     */
    override val featureStore: FeatureRegistry
        get() = browserFeaturesRegistry.getPolicy()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fragment is added, since featureStore reads the lateinit registry and would
        // throw if it were uninitialized.
        AndroidInjection.inject(this)
        setContentView(R.layout.features_activity)
        // Skipped on recreation because the fragment manager restores the earlier FeatureFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.features_frame_layout, FeatureFragment()).commit()
        }
    }
}
