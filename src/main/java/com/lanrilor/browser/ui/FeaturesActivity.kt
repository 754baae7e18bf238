package com.lanrilor.browser.ui

import android.os.Bundle
import com.lanrilor.browser.R
import com.lanrilor.feature.FeatureChannel
import com.lanrilor.feature.FeatureFragment
import app.browser.util2.UrlFilter
import dagger.android.AndroidInjection
import feature.FeatureRegistry
import javax.inject.Inject

class FeaturesActivity : BaseActivity(), FeatureFragment.a_2 {
    @Inject
    lateinit var browserFeaturesRegistry: UrlFilter
    /**
     * No feature channel is supplied.
     */
    public override fun v(): FeatureChannel.a_2? {
        return null
    }

    override fun o1(): FeatureRegistry {
        return browserFeaturesRegistry.featureRegistry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fragment is added, since o1() reads the lateinit registry and would
        // throw if it were uninitialized.
        AndroidInjection.inject(this)
        setContentView(R.layout.features_activity)
        supportFragmentManager.beginTransaction().add(R.id.features_frame_layout, FeatureFragment()).commit()
    }
}
